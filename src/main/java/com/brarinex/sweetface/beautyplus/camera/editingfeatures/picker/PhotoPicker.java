/*
 * Builds a Bundle of picker options step by step and opens PhotoPickerActivity for a result with
 * those options as intent extras.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Starts PhotoPickerActivity with the options set on the builder. */
public class PhotoPicker {
    /**
     * The result comes back to the calling activity's onActivityResult with this request code.
     */
    public static final int REQUEST_CODE = 233;

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        /**
         * Filled under "MAX_COUNT", "PREVIEW_ENABLED" and "SHOW_CAMERA" and copied whole into the
         * intent in start.
         */
        public Bundle options = new Bundle();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            options.putInt("MAX_COUNT", photoCount);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            options.putBoolean("PREVIEW_ENABLED", previewEnabled);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            options.putBoolean("SHOW_CAMERA", showCamera);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtras(options);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
