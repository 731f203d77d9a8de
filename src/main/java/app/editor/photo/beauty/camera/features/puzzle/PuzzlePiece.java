/*
 * Keeps one drawable and a Matrix that maps its intrinsic pixels onto the canvas. Callers move,
 * scale, flip and rotate it by composing post-transforms. needsFit records whether the matrix must
 * still be built from scratch; ensureFill either does that or nudges the current placement so the
 * image covers the area's padded bounds. Drawing clips to the area's path, so anything outside the
 * area is hidden.
 */
package app.editor.photo.beauty.camera.features.puzzle;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.puzzle.base.PuzzleArea;

/**
 * One photo of a collage: its drawable, placed in its area by matrix and clipped to the area's
 * (padded, rounded) shape.
 */
public class PuzzlePiece {
    public Drawable drawable;
    public final Matrix matrix = new Matrix();
    public PuzzleArea area;

    public PuzzlePiece(Drawable drawable, PuzzleArea area) {
        this.area = area;
        setDrawable(drawable);
    }

    /** A drawable of another size is fitted to the area afresh; one of the same size keeps its place. */
    public void setDrawable(Drawable drawable) {
        // The constructor's call finds this.drawable null, so a first drawable is always fitted
        // afresh.
        boolean sameSize = this.drawable != null && drawable != null
                && this.drawable.getIntrinsicWidth() == drawable.getIntrinsicWidth()
                && this.drawable.getIntrinsicHeight() == drawable.getIntrinsicHeight();
        this.drawable = drawable;
        // With bounds at intrinsic size the matrix is the only transform; getMappedBounds starts
        // from the same rectangle.
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (!sameSize) matrix.reset();
        needsFit = !sameSize;
    }

    /**
     * Field initialisers run before the constructor body, so the value set by the constructor's
     * setDrawable call is the one that stays.
     */
    public boolean needsFit = true;

    public RectF getMappedBounds() {
        RectF r = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(r);
        return r;
    }

    /** Scales and centres the image so it just covers the area (centre crop). */
    public void fillArea(float padding) {
        RectF a = area.getBounds(padding);
        float w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        // A zero-sized drawable leaves the matrix and needsFit unchanged.
        if (w <= 0 || h <= 0) return;
        // The larger ratio covers both sides. Example: area 300x200, image 600x600: max(0.5, 0.33)
        // = 0.5 gives 300x300, centred, with 50px spilling over the top and bottom.
        float scale = Math.max(a.width() / w, a.height() / h);
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(a.centerX() - w * scale / 2, a.centerY() - h * scale / 2);
        needsFit = false;
    }

    /** Keeps the user's placement but scales up / moves the image so no gap shows in the area. */
    public void ensureFill(float padding) {
        if (needsFit) {
            fillArea(padding);
            return;
        }
        RectF a = area.getBounds(padding);
        RectF m = getMappedBounds();
        // mapRect gives the axis-aligned box of the transformed image; if either side is short, it
        // is scaled about its own centre by the larger shortfall ratio.
        if (m.width() < a.width() || m.height() < a.height()) {
            float s = Math.max(a.width() / m.width(), a.height() / m.height());
            matrix.postScale(s, s, m.centerX(), m.centerY());
            m = getMappedBounds();
        }
        float dx = 0, dy = 0;
        // After scaling the box is at least as large as the area, so at most one side per axis can
        // gap. Example: m.left 20 and a.left 0 give dx -20.
        if (m.left > a.left) dx = a.left - m.left;
        else if (m.right < a.right) dx = a.right - m.right;
        if (m.top > a.top) dy = a.top - m.top;
        else if (m.bottom < a.bottom) dy = a.bottom - m.bottom;
        matrix.postTranslate(dx, dy);
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    public void scale(float s) {
        // Pivots on the area's centre, not the image's, and makes no fill check, unlike flip and
        // rotate.
        matrix.postScale(s, s, area.centerX(), area.centerY());
    }

    public void flip(boolean horizontally, float padding) {
        RectF m = getMappedBounds();
        // Mirrors about the image's own centre so it stays in place.
        matrix.postScale(horizontally ? -1 : 1, horizontally ? 1 : -1, m.centerX(), m.centerY());
        ensureFill(padding);
    }

    public void rotate(float degrees, float padding) {
        matrix.postRotate(degrees, area.centerX(), area.centerY());
        ensureFill(padding);
    }

    public boolean contains(float x, float y) {
        return area.contains(x, y);
    }

    public void draw(Canvas canvas, float padding, float radian) {
        if (drawable == null) return;
        // save and restore keep this clip and matrix from reaching whatever is drawn next.
        canvas.save();
        canvas.clipPath(area.getPath(padding, radian));
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }
}
