/*
 * Reacts to a multi-permission request from the main screen. When every permission is granted, it
 * opens the image picker for two to nine images and awaits the result under request code 1001. A
 * permanent denial of any permission is handed to AppUtils.handlePermanentDenial.
 */
package app.editor.ui;

import android.content.Intent;

import com.app.common.util.AppUtils;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brarinex.sweetface.beautyplus.camera.activities.Activity_Main;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.photopicker.activity.PickImageActivity;

import java.util.List;

public class MainImagePermissionListener implements MultiplePermissionsListener {
    public final Activity_Main activity;

    public MainImagePermissionListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
        // The request goes on without showing a rationale first.
        permissionToken.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            Intent intent = new Intent(this.activity, PickImageActivity.class);
            intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
            intent.putExtra("KEY_LIMIT_MIN_IMAGE", 2);
            this.activity.startActivityForResult(intent, 1001);
        }
        // If some permissions are denied but none permanently, neither branch runs and nothing
        // opens.
        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
            AppUtils.handlePermanentDenial(this.activity);
        }
    }
}
