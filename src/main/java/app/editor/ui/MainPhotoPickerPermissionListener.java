/*
 * Handles the permission result for picking a single photo from the main screen. Once all
 * permissions are granted, it starts PhotoPicker for one photo, with preview and camera turned
 * off. Any permanent denial goes to AppUtils.handlePermanentDenial.
 */
package app.editor.ui;

import com.app.common.util.AppUtils;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brarinex.sweetface.beautyplus.camera.activities.Activity_Main;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.PhotoPicker;

import java.util.List;

public class MainPhotoPickerPermissionListener implements MultiplePermissionsListener {
    public final Activity_Main activity;

    public MainPhotoPickerPermissionListener(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
        // The request continues without a rationale being shown.
        permissionToken.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            PhotoPicker.builder().setPhotoCount(1).setPreviewEnabled(false).setShowCamera(false).start(this.activity);
        }
        // If a denial is not permanent, neither branch runs, so the picker does not open.
        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
            AppUtils.handlePermanentDenial(this.activity);
        }
    }
}
