package app.beauty.body;

import android.graphics.PointF;

import org.wysaid.nativePort.CGEDeformFilterWrapper;

import app.editor.photo.beauty.camera.sticker.ImageSticker;
import app.editor.photo.beauty.camera.sticker.Sticker;

/**
 * Rebuilds the bloat or wrinkle deformation from scratch around the center of every sticker on the
 * photo view.
 */
public class BloatWrinkleTask implements Runnable {
    public final float canvasWidth;
    public final float canvasHeight;
    public final app.beauty.body.BodyShapeFragment.DeformContext outer;
    public final int direction;

    public BloatWrinkleTask(final app.beauty.body.BodyShapeFragment.DeformContext deformContext, final int direction, final float canvasWidth, final float canvasHeight) {
        super();
        this.outer = deformContext;
        this.direction = direction;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    @Override
    public final void run() {
        CGEDeformFilterWrapper deformFilter = this.outer.fragment.deformFilter;
        if (deformFilter != null) {
            // Restore before the passes so each run starts over instead of adding to the previous
            // result. With a dial value of 0, only this restore takes effect.
            deformFilter.nativeRestore(deformFilter.nativeAddress);
            for (Sticker s : outer.fragment
                    .photoEditorView.getStickers()) {
                // Every sticker must be an ImageSticker or this cast throws.
                ImageSticker imageSticker = (ImageSticker) s;
                PointF pointF = imageSticker.center;

                // A positive dial value bloats, a negative one wrinkles; the magnitude is the number of passes
                for (int i = 0; i < Math.abs(direction); i++)
                    if (direction > 0) {
                        // The radius is half the sticker width, e.g. 200 wide gives 100.
                        float radius = s.getWidth() / 2;
                        deformFilter.nativeBloatDeform(deformFilter.nativeAddress, pointF.x, pointF.y, canvasWidth, canvasHeight, radius, 0.03f);
                    } else if (direction < 0) {
                        float radius = s.getWidth() / 2;
                        deformFilter.nativeWrinkleDeform(deformFilter.nativeAddress, pointF.x, pointF.y, canvasWidth, canvasHeight, radius, 0.03f);
                    }
            }
        }
    }
}
