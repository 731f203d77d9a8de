/*
 * Records finger strokes as Path objects and redraws them all on each draw, oldest first, then the
 * stroke in progress. Each finished stroke keeps the Paint it was drawn with, so later changes to
 * size, colour or mode affect only new strokes. The setters rebuild brushPaint through newPaint,
 * which reads the current mode and sizes. undo moves the newest stroke onto redoPaths, which a new
 * touch-down or clearAll empties.
 */
package app.editor.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Stack;

/**
 * Free-hand drawing layer over the photo. In drawing mode a touch paints a stroke with the brush,
 * or clears earlier strokes when the eraser is on.
 */
public class BrushView extends View {

    /** One finished stroke: its path and the paint it was drawn with. */
    public static class PaintedPath {
        public Path path;
        public Paint paint;

        public PaintedPath(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    /**
     * Drawn in stack order, so later strokes, eraser ones included, act on earlier ones.
     */
    public Stack<PaintedPath> drawnPaths = new Stack<>();
    public Stack<PaintedPath> redoPaths = new Stack<>();
    /**
     * Replaced by a new Path on finger-up, because the old one then belongs to a PaintedPath.
     */
    public Path currentPath = new Path();
    /**
     * Only ever replaced, never changed, since finished strokes hold references to it.
     */
    public Paint brushPaint;
    public float brushSize = 25.0f;
    public float brushEraserSize = 50.0f;
    public int brushColor = Color.RED;
    public int opacity = 255;
    public boolean drawingMode;
    public boolean eraserMode;
    public float lastX, lastY;

    public BrushView(Context context) {
        this(context, null);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The eraser's CLEAR strokes only punch through this view's own layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Hidden until setBrushDrawingMode(true); turning drawing mode off leaves the visibility
        // as it is.
        setVisibility(View.GONE);
        brushPaint = newPaint();
    }

    public Paint newPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The eraser paint gets no colour because CLEAR discards whatever it covers. setAlpha
        // comes after setColor, so opacity overrides the colour's own alpha.
        if (eraserMode) {
            paint.setStrokeWidth(brushEraserSize);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(brushSize);
            paint.setColor(brushColor);
            paint.setAlpha(opacity);
        }
        return paint;
    }

    public void setBrushDrawingMode(boolean drawingMode) {
        this.drawingMode = drawingMode;
        // Any call, on or off, also leaves eraser mode.
        this.eraserMode = false;
        if (drawingMode) setVisibility(View.VISIBLE);
        brushPaint = newPaint();
    }

    public void brushEraser() {
        this.drawingMode = true;
        this.eraserMode = true;
        brushPaint = newPaint();
    }

    public void setBrushSize(float size) {
        this.brushSize = size;
        // In eraser mode the size is only stored and takes effect when a brush paint is next
        // built.
        if (!eraserMode) brushPaint = newPaint();
    }

    public void setBrushEraserSize(float size) {
        this.brushEraserSize = size;
        if (eraserMode) brushPaint = newPaint();
    }

    public void setBrushColor(int color) {
        this.brushColor = color;
        if (!eraserMode) brushPaint = newPaint();
    }

    public void clearAll() {
        drawnPaths.clear();
        redoPaths.clear();
        currentPath.reset();
        invalidate();
    }

    public boolean undo() {
        if (drawnPaths.empty()) return false;
        redoPaths.push(drawnPaths.pop());
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (PaintedPath paintedPath : drawnPaths) {
            canvas.drawPath(paintedPath.path, paintedPath.paint);
        }
        canvas.drawPath(currentPath, brushPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the touch on to views below.
        if (!drawingMode) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                redoPaths.clear();
                currentPath.reset();
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control point and the midpoint the end. Example: last
                // (0,0), now (10,20) gives control (0,0) and end (5,10), so the curve trails half
                // a step behind the finger.
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Closes the remaining gap to the finger's final position before the path and
                // paint go to a PaintedPath.
                currentPath.lineTo(x, y);
                drawnPaths.push(new PaintedPath(currentPath, brushPaint));
                currentPath = new Path();
                brushPaint = newPaint();
                break;
        }
        invalidate();
        return true;
    }
}
