package app.editor.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;

/**
 * Scans the saved file once the scanner is connected, then disconnects and hands the scanned path
 * to the scan handler on the main thread.
 */
public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    public final Activity_EditImage.ScanHandler scanHandler;

    @Override
    public void onMediaScannerConnected() {
        scanHandler.connection.scanFile(scanHandler.path, null);
    }

    public MediaScanClient(Activity_EditImage.ScanHandler scanHandler) {
        this.scanHandler = scanHandler;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanHandler.connection.disconnect();
        scanHandler.sendMessage(scanHandler.obtainMessage(0, path));
    }
}
