/*
 * Slims or widens each sticker's region using six drag points per pass, three on each side of the
 * sticker's on-canvas bounds. The points sit at the top corners, at a quarter-height row and at
 * the vertical middle, and their strengths grow from 0.002 through 0.005 to 0.007 going down.
 * Every point is dragged horizontally by half the sticker size. The filter is restored first, so
 * repeated runs do not stack. The sign convention is the reverse of the edge task: here a positive
 * value pulls the sides inward.
 */
package app.beauty.body;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import org.wysaid.nativePort.CGEDeformFilterWrapper;

import app.editor.photo.beauty.camera.sticker.ImageSticker;

public class GridDeformTask implements Runnable {


    public final app.beauty.body.BodyShapeFragment.DeformContext outer;
    public final int direction;
    public final float canvasWidth;
    public final float canvasHeight;

    public GridDeformTask(final app.beauty.body.BodyShapeFragment.DeformContext deformContext, final int direction, float canvasWidth, float canvasHeight) {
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
            // As in the edge task, every element must be an ImageSticker or the loop throws
            // ClassCastException.
            for (ImageSticker s : (List<ImageSticker>) (List) outer.fragment
                    .photoEditorView.getStickers()) {
                PointF pointF = s.center;
                RectF rectF = new RectF();
                RectF rec = s.getBounds();

                s.matrix.mapRect(rectF, rec);
                // Integer division, so an odd size loses half a pixel, e.g. size 101 gives a drag
                // length of 50.
                int halfWidth = s.size / 2;

                // Midpoint between the left edge and the center, and halfway again towards the left edge
                float spaceBetweenFiveToOneX = (rectF.left + pointF.x) / 2;
                // Example with left 100, center x 200 and right 300: the midpoint is 150, and this
                // quarter point is 125.
                float quarterLeftX = rectF.left + (spaceBetweenFiveToOneX - rectF.left) / 2;

                // Vertical middle of the bounds, and halfway between the top and that middle
                float spaceBetweenFiveToOneY = (rectF.bottom + rectF.top) / 2;
                // This row uses the middle of the bounds, not the sticker center; with top 50 and
                // bottom 250 the middle is 150 and this row is 100.
                float quarterY = (spaceBetweenFiveToOneY - rectF.top) / 2 + rectF.top;

                // Midpoint between the center and the right edge, and halfway again towards the right edge
                float spaceBetweenSevenToOneX = (pointF.x + rectF.right) / 2;
                // With the same example, the right midpoint is 250 and this quarter point is 275,
                // mirroring 150 and 125 on the left.
                float quarterRightX = rectF.right - (rectF.right - spaceBetweenSevenToOneX) / 2;
                float spaceBetweenSevenToOneY = spaceBetweenFiveToOneY;

                // The outermost right drag starts at the top-right corner of the mapped bounds.
                float rightOneY = rectF.top;
                float rightOneX = rectF.right;

                float leftOneX = rectF.left;
                float leftOneY = rectF.top;
                // A dial value of 0 skips the loop, leaving only the restore, i.e. the unmodified
                // image.
                for (int i = 0; i < Math.abs(this.direction); i++) {

                    // Right-side points drag left and left-side points drag right, so all six pull
                    // towards the center and the region narrows.
                    if (this.direction > 0) {

                        deformFilter.forwardDeform(rightOneX,
                                rightOneY,
                                rightOneX - halfWidth, rightOneY,
                                canvasWidth, canvasHeight, s.size, 0.002f);

                        deformFilter.forwardDeform(quarterRightX,
                                quarterY,
                                quarterRightX - halfWidth, quarterY,
                                canvasWidth, canvasHeight, s.size, 0.005f);

                        deformFilter.forwardDeform(spaceBetweenSevenToOneX,
                                spaceBetweenSevenToOneY,
                                spaceBetweenSevenToOneX - halfWidth, spaceBetweenSevenToOneY,
                                canvasWidth, canvasHeight, s.size, 0.007f);

                        // The left corner uses the same weakest strength as the right one, so the
                        // top changes least.
                        deformFilter.forwardDeform(leftOneX,
                                leftOneY,
                                leftOneX + halfWidth, leftOneY,
                                canvasWidth, canvasHeight, s.size, 0.002f);

                        deformFilter.forwardDeform(quarterLeftX,
                                quarterY,
                                quarterLeftX + halfWidth, quarterY,
                                canvasWidth, canvasHeight, s.size, 0.005f);

                        deformFilter.forwardDeform(spaceBetweenFiveToOneX,
                                spaceBetweenFiveToOneY,
                                spaceBetweenFiveToOneX + halfWidth, spaceBetweenFiveToOneY,
                                canvasWidth, canvasHeight, s.size, 0.007f);
                    } else {

                        // In the negative branch every drag is mirrored outward, so the same six
                        // points widen the region.
                        deformFilter.forwardDeform(rightOneX,
                                rightOneY,
                                rightOneX + halfWidth, rightOneY,
                                canvasWidth, canvasHeight, s.size, 0.002f);

                        deformFilter.forwardDeform(quarterRightX,
                                quarterY,
                                quarterRightX + halfWidth, quarterY,
                                canvasWidth, canvasHeight, s.size, 0.005f);

                        deformFilter.forwardDeform(spaceBetweenSevenToOneX,
                                spaceBetweenSevenToOneY,
                                spaceBetweenSevenToOneX + halfWidth, spaceBetweenSevenToOneY,
                                canvasWidth, canvasHeight, s.size, 0.007f);

                        deformFilter.forwardDeform(leftOneX,
                                leftOneY,
                                leftOneX - halfWidth, leftOneY,
                                canvasWidth, canvasHeight, s.size, 0.002f);

                        deformFilter.forwardDeform(quarterLeftX,
                                quarterY,
                                quarterLeftX - halfWidth, quarterY,
                                canvasWidth, canvasHeight, s.size, 0.005f);

                        deformFilter.forwardDeform(spaceBetweenFiveToOneX,
                                spaceBetweenFiveToOneY,
                                spaceBetweenFiveToOneX - halfWidth, spaceBetweenFiveToOneY,
                                canvasWidth, canvasHeight, s.size, 0.007f);
                    }
                }
            }
        }
    }
}
