/*
 * The view covers the whole layer but draws only its bitmap through matrix, placed once the view
 * has a size. A press picks a mode from the handle or body under the finger, moves then translate,
 * turn or scale matrix about the mapped bitmap centre, and release clears the mode. Selection goes
 * through the static StickerAdapter.currentSticker.
 */
package app.gradient.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Display;

import app.gradient.text.StickerAdapter;

/**
 * One name-art sticker: a bitmap drawn with its own matrix over the whole sticker layer. In edit
 * mode it shows a frame with three handles: delete (top left), turn (top right) and scale (bottom
 * right), and a drag moves it. A touch outside the sticker passes through to the views below.
 * At most one sticker is in edit mode: it is StickerAdapter.currentSticker.
 */
public class StickerView extends View {
    /** Declares no callbacks; the sticker handles its own moves and deletion. */
    public interface OperationListener {
    }

    /**
     * mode is chosen on ACTION_DOWN, drives every ACTION_MOVE of that gesture and returns to
     * MODE_NONE on release or cancel.
     */
    public static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ROTATE = 2, MODE_SCALE = 3;

    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public boolean inEdit;
    public boolean placed;
    public OperationListener operationListener;
    public int mode = MODE_NONE;
    /**
     * The last touch point is kept for drag deltas, and the last angle in degrees and the last
     * distance in pixels from the sticker centre are kept for turning and scaling.
     */
    public float lastX, lastY, lastAngle, lastDistance;
    public final float handleRadius;
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(14 * density);
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap is placed afresh on the next draw or touch; ensurePlaced replaces the whole
        // matrix, so any earlier move, turn or scale is dropped.
        placed = false;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    public boolean getEditMode() {
        return inEdit;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    // First placement: a third of the layer's shorter side, in its middle.
    public void ensurePlaced() {
        // Waits until layout has given the view a size. Example: a 500x250 bitmap on a 1080x1920
        // layer gets scale 1080 / 3 / 500 = 0.72, so it is 360x180 at (360, 870).
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min(getWidth(), getHeight()) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    /** The sticker's corners on screen: left-top, right-top, right-bottom, left-bottom. */
    public float[] corners() {
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    public float[] center() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    public boolean containsPoint(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch is mapped back into bitmap coordinates, so the test holds for a turned or
        // scaled sticker; a matrix that cannot be inverted, such as a zero scale, counts as a
        // miss.
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    public boolean nearHandle(float[] pts, int corner, float x, float y) {
        // corner indexes the pairs in pts (0 top left, 1 top right, 2 bottom right); the hit
        // radius is 1.5 times the drawn one, 18 dp.
        return Math.hypot(x - pts[corner * 2], y - pts[corner * 2 + 1]) <= handleRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        // Placement also runs here, not only on touch, because the size is known only after
        // layout.
        ensurePlaced();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) return;
        float[] pts = corners();
        Path frame = new Path();
        frame.moveTo(pts[0], pts[1]);
        for (int i = 2; i < 8; i += 2) frame.lineTo(pts[i], pts[i + 1]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        drawHandle(canvas, pts[0], pts[1], Color.parseColor("#E53935"), "X");
        drawHandle(canvas, pts[2], pts[3], Color.parseColor("#1E88E5"), "R");
        drawHandle(canvas, pts[4], pts[5], Color.parseColor("#43A047"), "S");
    }

    public void drawHandle(Canvas canvas, float x, float y, int color, String label) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        // ascent is negative, so this lowers the baseline by half the text height: with ascent -13
        // and descent 3 it sits 5 pixels below y, centring the label on the circle.
        canvas.drawText(label, x, y - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        ensurePlaced();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] pts = corners();
                // Delete is tested first, so where handles overlap on a small sticker delete wins;
                // it ends the touch at once without setting a mode.
                if (inEdit && nearHandle(pts, 0, x, y)) {
                    delete();
                    return true;
                }
                float[] c = center();
                // Handles are tested before the body, so a touch on the part of a handle that lies
                // outside the bitmap still counts.
                if (inEdit && nearHandle(pts, 1, x, y)) {
                    mode = MODE_ROTATE;
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                } else if (inEdit && nearHandle(pts, 2, x, y)) {
                    mode = MODE_SCALE;
                    lastDistance = (float) Math.hypot(x - c[0], y - c[1]);
                } else if (containsPoint(x, y)) {
                    select();
                    mode = MODE_DRAG;
                } else {
                    // Returning false on the press means this view gets none of the gesture's
                    // later events.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The centre is re-mapped on each move; turning and scaling about it leave it in
                // place.
                float[] mid = center();
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ROTATE) {
                    float angle = (float) Math.toDegrees(Math.atan2(y - mid[1], x - mid[0]));
                    // Only the change since the last event is applied; where atan2 jumps between
                    // 180 and -180 the step is near 360 degrees, which looks the same as the small
                    // real turn.
                    matrix.postRotate(angle - lastAngle, mid[0], mid[1]);
                    lastAngle = angle;
                } else if (mode == MODE_SCALE) {
                    float distance = (float) Math.hypot(x - mid[0], y - mid[1]);
                    // Zero distances are skipped, since a ratio with zero would divide by zero or
                    // collapse the matrix. Example: going from 100 to 120 pixels from the centre
                    // scales by 1.2.
                    if (lastDistance > 0 && distance > 0) {
                        float factor = distance / lastDistance;
                        matrix.postScale(factor, factor, mid[0], mid[1]);
                    }
                    lastDistance = distance;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        // Other actions, such as an extra finger going down, are consumed without effect.
        return true;
    }

    // Makes this the one sticker in edit mode.
    public void select() {
        // currentSticker is static and shared by every sticker, so turning off the previous one
        // keeps at most one frame showing.
        StickerView previous = StickerAdapter.currentSticker;
        if (previous != null && previous != this) previous.setInEdit(false);
        StickerAdapter.currentSticker = this;
        setInEdit(true);
    }

    public void delete() {
        // Clears the shared selection only if it is this sticker, then drops this view from the
        // display list when that list exists and from its parent, which must be a ViewGroup.
        if (StickerAdapter.currentSticker == this) StickerAdapter.currentSticker = null;
        if (Activity_Display.viewList != null) Activity_Display.viewList.remove(this);
        ((ViewGroup) getParent()).removeView(this);
    }
}
