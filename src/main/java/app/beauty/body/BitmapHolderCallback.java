package app.beauty.body;

import android.graphics.Bitmap;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.PhotoEditorView;

public class BitmapHolderCallback implements PhotoEditorView.BitmapHolderCallback {
    public final Bitmap[] result;

    /**
     * The task argument is not kept. The result array needs at least one slot for the caller to
     * read back.
     */
    public BitmapHolderCallback(app.beauty.body.BodyShapeFragment.ExportTask task, Bitmap[] result) {

        this.result = result;
    }

    // Hands the bitmap back through the first slot of the shared array
    @Override
    public void onReturnBitmap(Bitmap bitmap) {
        result[0] = bitmap;
    }
}
