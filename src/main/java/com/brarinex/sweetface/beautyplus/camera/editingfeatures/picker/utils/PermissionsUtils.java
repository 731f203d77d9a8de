/*
 * Checks the write-storage permission and, when it is missing, starts the system request in the
 * same call.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsUtils {
    /**
     * Request code the activity receives in onRequestPermissionsResult for this request.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 2;

    /** True when writing to storage is allowed; otherwise asks for it and returns false. */
    public static boolean checkWriteStoragePermission(Activity activity) {
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        // The request is asynchronous: false is returned at once and the answer arrives later
        // through the activity's result callback, where the caller has to try again.
        if (!granted) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE);
        }
        return granted;
    }
}
