package app.editor.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;

import app.image.decode.d0;
import app.image.decode.u;

import java.util.ArrayList;

/**
 * Collects loaded bitmaps one at a time. When targetCount have arrived, it fills the puzzle view
 * with them.
 */
public class PuzzleBitmapCallback implements d0 {
    public final Activity_PuzzleView activity;
    public final ArrayList bitmaps;
    public final int targetCount;

    public PuzzleBitmapCallback(Activity_PuzzleView activity, ArrayList arrayList, int i) {
        this.activity = activity;
        this.bitmaps = arrayList;
        this.targetCount = i;
    }

    @Override
    public void a(Bitmap bitmap, u.d_2 loadedFrom) {
        Bitmap scaled;
        float width = (float) bitmap.getWidth();
        float height = (float) bitmap.getHeight();
        float max = Math.max(width / width, height / width);
        if (max > 1.0f) {
            scaled = Bitmap.createScaledBitmap(bitmap, (int) (width / max), (int) (height / max), false);
        } else {
            scaled = bitmap;
        }
        this.bitmaps.add(scaled);
        // A failed load adds nothing, so the count never reaches targetCount and the puzzle is not
        // filled.
        if (this.bitmaps.size() == this.targetCount) {
            if (this.activity.imagePaths.size() < this.activity.savedPuzzleLayout.getPieceCount()) {
                // Fewer images than pieces: reuse the loaded bitmaps in turn
                for (int i = 0; i < this.activity.savedPuzzleLayout.getPieceCount(); i++) {
                    // With 4 pieces and 2 bitmaps, the pieces get bitmaps 0, 1, 0, 1.
                    this.activity.puzzleView.addPiece((Bitmap) this.bitmaps.get(i % this.bitmaps.size()));
                }
            } else {
                this.activity.puzzleView.setBitmaps(this.bitmaps);
            }
        }
        // Each callback drops itself from loadedTargets once its bitmap is handled.
        this.activity.loadedTargets.remove(this);
    }

    @Override
    public void b(Exception exc, Drawable drawable) {
    }
}
