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
    public final float scaleX;
    public final float scaleY;
    public final app.beauty.body.BodyShapeFragment.DeformContext outer;
    public final int direction;

    public BloatWrinkleTask(final app.beauty.body.BodyShapeFragment.DeformContext deformContext, final int direction, final float scaleX, final float scaleY) {
        super();
        this.outer = deformContext;
        this.direction = direction;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public final void run() {
        CGEDeformFilterWrapper deformFilter = this.outer.fragment.deformFilter;
        if (deformFilter != null) {
            // Restore before the passes so each run starts over instead of adding to the previous
            // result. With a dial value of 0, only this restore takes effect.
            deformFilter.nativeRestore(deformFilter.a);
            for (Sticker s : outer.fragment
                    .photoEditorView.getStickers()) {
                // Every sticker must be an ImageSticker or this cast throws.
                ImageSticker stick1 = (ImageSticker) s;
                PointF pointF = stick1.center;

                // A positive dial value bloats, a negative one wrinkles; the magnitude is the number of passes
                for (int i = 0; i < Math.abs(direction); i++)
                    if (direction > 0) {
                        deformFilter = outer.fragment.deformFilter;
                        // The radius is half the sticker width, e.g. 200 wide gives 100.
                        float b = s.getWidth() / 2;
                        deformFilter.nativeBloatDeform(deformFilter.a, pointF.x, pointF.y, scaleX, scaleY, b, 0.03f);
                    } else if (direction < 0) {
                        deformFilter = outer.fragment.deformFilter;
                        float b = s.getWidth() / 2;
                        deformFilter.nativeWrinkleDeform(deformFilter.a, pointF.x, pointF.y, scaleX, scaleY, b, 0.03f);
                    }
            }
        }
    }
}
