/*
 * Receives the media scanner's completion callback for a saved collage and takes no action; the
 * constructor keeps no reference to its task.
 */
package app.editor.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public MediaScanListener(Activity_PuzzleView.SaveCollageTask saveCollageTask) {
    }

    public void onScanCompleted(String path, Uri uri) {

    }
}
