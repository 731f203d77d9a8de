/*
 * Narrows or widens each sticker's region of the image by dragging the deform filter at the left
 * and right edges of the sticker's on-canvas bounds. The dial value carried in direction picks the
 * sense by its sign and the number of passes by its magnitude. The filter is restored first, so
 * each run rebuilds the whole effect from the undeformed image. If the fragment has no filter yet,
 * the task does nothing.
 */
package app.beauty.body;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import org.wysaid.nativePort.CGEDeformFilterWrapper;

import app.editor.photo.beauty.camera.sticker.ImageSticker;

public class EdgeDeformTask implements Runnable {


    public final app.beauty.body.BodyShapeFragment.DeformContext outer;
    public final int direction;
    public final float canvasWidth;
    public final float canvasHeight;

    public EdgeDeformTask(final app.beauty.body.BodyShapeFragment.DeformContext deformContext, final int direction, float canvasWidth, float canvasHeight) {
        super();
        this.outer = deformContext;
        this.direction = direction;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    @Override
    public void run() {
        CGEDeformFilterWrapper deformFilter = this.outer.fragment.deformFilter;

        if (deformFilter != null) {
            deformFilter.nativeRestore(deformFilter.nativeAddress);
            // The double cast means every sticker must be an ImageSticker; any other type throws
            // ClassCastException while iterating.
            for (ImageSticker s : (List<ImageSticker>) (List) outer.fragment
                    .photoEditorView.getStickers()) {
                PointF pointF = s.center;
                RectF rectF = new RectF();
                RectF rec = s.getBounds();

                // Maps the sticker's local bounds through its matrix into canvas coordinates, e.g.
                // bounds 0..100 with a translation of 200 give left 200 and right 300.
                s.matrix.mapRect(rectF, rec);
                // Pushes the left and right edges outwards (positive) or inwards (negative) at the sticker's center height
                for (int i = 0; i < Math.abs(this.direction); i++) {

                    // Positive drags point outwards on both sides, so the region widens; the else
                    // branch also takes 0, but then the loop never runs.
                    if (this.direction > 0) {
                        // Each drag spans 40 px across the edge, e.g. right 300 goes from 280 to
                        // 320.
                        deformFilter.forwardDeform(rectF.right-20,
                                pointF.y, rectF.right+20, pointF.y,
                                canvasWidth, canvasHeight, s.size, 0.01f);

                        deformFilter.forwardDeform(rectF.left+20,
                                pointF.y, rectF.left-20, pointF.y,
                                canvasWidth, canvasHeight, s.size, 0.01f);
                    } else {

                        // Negative values reverse both drags, pulling each edge towards the
                        // center.
                        deformFilter.forwardDeform(rectF.right+20,
                                pointF.y, rectF.right-20, pointF.y,
                                canvasWidth, canvasHeight, s.size, 0.01f);


                        deformFilter.forwardDeform(rectF.left-20,
                                pointF.y, rectF.left+20, pointF.y,
                                canvasWidth, canvasHeight, s.size, 0.01f);
                    }
                }
            }
        }
    }
}
