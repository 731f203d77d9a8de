package app.editor.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;

/**
 * Every callback is empty, and the scan handler passed to the constructor is not kept.
 */
public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    @Override
    public void onMediaScannerConnected() {
    }

    public MediaScanClient(Activity_EditImage.ScanHandler scanHandler) {
    }

    @Override
    public void onScanCompleted(String str, Uri uri) {
    }
}
