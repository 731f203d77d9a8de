package app.editor.photo.beauty.camera.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A picture placed over a view: drawn through its matrix, hit-tested through the inverse. */
public abstract class Sticker {
    public Matrix matrix = new Matrix();
    public boolean showControls;
    public boolean showing = true;
    public boolean flippedHorizontally;
    public boolean flippedVertically;
    private final float[] matrixValues = new float[9];

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    /** 0..255 */
    public abstract int getAlpha();

    public abstract Sticker setAlpha(int alpha);

    /** Bounds in the sticker's own coordinates. */
    public RectF getBounds() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    /** Bounds on the view (the matrix applied). */
    public RectF getMappedBounds() {
        RectF dst = new RectF();
        matrix.mapRect(dst, getBounds());
        return dst;
    }

    /** Corners x0,y0 (left-top), x1,y1 (right-top), x2,y2 (left-bottom), x3,y3 (right-bottom) on the view. */
    public float[] getMappedCorners() {
        float w = getWidth(), h = getHeight();
        float[] pts = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(pts);
        return pts;
    }

    public PointF getCenterPoint(PointF dst) {
        dst.set(getWidth() / 2f, getHeight() / 2f);
        return dst;
    }

    public PointF getCenterPoint() {
        return getCenterPoint(new PointF());
    }

    /** The centre on the view: src gets the own centre, dst its mapped point, and center the result. */
    public void mapCenterPoint(PointF center, float[] dst, float[] src) {
        getCenterPoint(center);
        src[0] = center.x;
        src[1] = center.y;
        matrix.mapPoints(dst, src);
        center.set(dst[0], dst[1]);
    }

    public PointF getMappedCenterPoint() {
        PointF p = new PointF();
        mapCenterPoint(p, new float[2], new float[2]);
        return p;
    }

    /** Whether the view point {x, y} lies on the sticker, turned or not. */
    public boolean containsPoint(float[] point) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {point[0], point[1]};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    public float getCurrentScale() {
        matrix.getValues(matrixValues);
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        matrix.getValues(matrixValues);
        return (float) Math.toDegrees(-Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]));
    }
}
