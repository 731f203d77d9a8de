package app.editor.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

/**
 * Collects loaded bitmaps one at a time. When targetCount have arrived, it fills the puzzle view
 * with them.
 */
public class PuzzleBitmapCallback implements Target {
    public final Activity_PuzzleView activity;
    public final List<Bitmap> bitmaps;
    public final int targetCount;
    public final int index;

    public PuzzleBitmapCallback(Activity_PuzzleView activity, List<Bitmap> bitmaps, int targetCount, int index) {
        this.activity = activity;
        this.bitmaps = bitmaps;
        this.targetCount = targetCount;
        this.index = index;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        Bitmap scaled;
        float width = (float) bitmap.getWidth();
        float height = (float) bitmap.getHeight();
        float max = Math.max(width / this.activity.screenWidth, height / this.activity.screenWidth);
        if (max > 1.0f) {
            scaled = Bitmap.createScaledBitmap(bitmap, (int) (width / max), (int) (height / max), false);
        } else {
            scaled = bitmap;
        }
        // Each bitmap takes its pick position, so the pieces follow the pick order whatever order
        // the loads finish in.
        while (this.bitmaps.size() <= this.index) {
            this.bitmaps.add(null);
        }
        this.bitmaps.set(this.index, scaled);
        // Slots still loading are null; the puzzle is filled once every load has ended.
        if (this.bitmaps.size() == this.targetCount && !this.bitmaps.contains(null)) {
            if (this.activity.imagePaths.size() < this.activity.savedPuzzleLayout.getAreaCount()) {
                // Fewer images than pieces: reuse the loaded bitmaps in turn
                for (int i = 0; i < this.activity.savedPuzzleLayout.getAreaCount(); i++) {
                    // With 4 pieces and 2 bitmaps, the pieces get bitmaps 0, 1, 0, 1.
                    this.activity.puzzleView.addPiece(this.bitmaps.get(i % this.bitmaps.size()));
                }
            } else {
                this.activity.puzzleView.setBitmaps(this.bitmaps);
            }
        }
        // Each callback drops itself from loadedTargets once its bitmap is handled.
        this.activity.loadedTargets.remove(this);
    }

    @Override
    public void onBitmapFailed(Exception exc, Drawable drawable) {
        // A failed load takes a blank bitmap, so its piece is left empty and the puzzle still fills.
        onBitmapLoaded(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), null);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }
}
