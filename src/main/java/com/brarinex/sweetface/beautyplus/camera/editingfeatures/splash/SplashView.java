/*
 * An image view with two touch modes chosen by splashMode. In mode 0 one sticker is dragged with
 * one finger and scaled and rotated with two. In any other mode soft strokes are recorded with a
 * DST_OUT paint that removes destination pixels under them. onTouchEvent updates the shared touch
 * state, matrices and paths, and onDraw draws them after the base image. Each sticker gesture
 * rebuilds stickerMatrix from the baseMatrix captured when the gesture began.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.app.common.util.AppUtils;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.editor.brush.BrushView;
import app.editor.photo.main.core.features.splash.StickerPlaceRunnable;
import app.editor.photo.beauty.camera.sticker.Sticker;

import java.util.Random;
import java.util.Stack;

public class SplashView extends AppCompatImageView {
    /**
     * Sticker matrix captured when a gesture starts; every move applies its change to this, not to
     * the previous frame.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Scratch arrays handed to the sticker for center mapping and hit tests.
     */
    public final float[] centerBuffer = new float[2];
    public final float[] pointBuffer = new float[2];
    public final Matrix stickerMatrix = new Matrix();
    public Bitmap bitmap;
    public Sticker sticker;
    public Paint brushPaint;
    public Paint cursorPaint;
    /**
     * Finished strokes in draw order; each commit also pushes the same stroke onto undoStack.
     */
    public Stack<BrushView.PaintedPath> drawnPaths;
    public Stack<BrushView.PaintedPath> redoStack;
    public Stack<BrushView.PaintedPath> undoStack;
    public Path currentPath;
    public float currentX, currentY;
    public boolean showCursor;
    /**
     * 0 means sticker mode; any other value means brush mode.
     */
    public int splashMode = 0;
    public int brushSize = 100;
    /**
     * Touch-down point in sticker mode; in brush mode it is updated to the previous point after
     * each move.
     */
    public float startX;
    public float startY;
    /**
     * Finger spread and angle at the start of a two-finger gesture, the reference for scale and
     * rotation.
     */
    public float initDistance;
    public float initAngle;
    /**
     * 0 means moves are ignored, 1 means a one-finger drag, and 2 means a two-finger scale and
     * rotate.
     */
    public int touchMode = 0;
    public PointF center = new PointF();

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.brushPaint = new Paint();
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setDither(true);
        this.brushPaint.setStyle(Paint.Style.FILL);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        this.brushPaint.setStrokeWidth((float) this.brushSize);
        this.brushPaint.setMaskFilter(new BlurMaskFilter(20.0f, BlurMaskFilter.Blur.NORMAL));
        this.brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // This replaces the FILL style set above, so strokes are lines brushSize wide. The blur of
        // radius 20 softens their edges.
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.cursorPaint = new Paint();
        this.cursorPaint.setAntiAlias(true);
        this.cursorPaint.setDither(true);
        this.cursorPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        this.cursorPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2));
        this.cursorPaint.setStyle(Paint.Style.STROKE);
        this.drawnPaths = new Stack();
        this.redoStack = new Stack();
        this.undoStack = new Stack();
        this.currentPath = new Path();
    }

    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    public float distance(float xs, float ys, float xe, float ye) {
        double x = xs - xe;
        double y = ys - ye;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 获取两点间的距离
     *
     */
    public float pointerDistance(MotionEvent event) {

        // Only pointers 0 and 1 are measured; fewer than two pointers gives 0.
        if (event == null || event.getPointerCount() < 2) {
            return 0;
        }
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * 获取两指之间的角度
     *
     */
    public float pointerAngle(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0;
        }
        // The angle of pointer 0 as seen from pointer 1, in degrees from -180 to 180; pointer 0
        // directly to the right gives 0.
        float xx = event.getX(0) - event.getX(1);
        float yy = event.getY(0) - event.getY(1);
        double radians = Math.atan2(yy, xx);
        return (float) Math.toDegrees(radians);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void addSticker(Sticker sticker) {
        // Before layout the width and height are 0, so placement is posted as a
        // StickerPlaceRunnable instead. Place 1 sets none of the shift flags, so the sticker is
        // centred.
        if (ViewCompat.isLaidOut(this)) {
            placeSticker(sticker, 1);
            return;
        }
        post(new StickerPlaceRunnable(this, sticker, 1));
    }

    // place flags: 4 / 8 shift left / right, 2 / 16 shift up / down, otherwise centred
    public void placeSticker(Sticker sticker, int place) {
        this.sticker = sticker;
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Fits 4/5 of the view's longer side to the matching sticker side. For example, a 1000x800
        // view with a sticker 400 high gives 800*0.8/400 = 1.6.
        float scale = (viewWidth > viewHeight) ? viewHeight * 4.0f / 5.0f / sticker.getHeight() : viewWidth * 4.0f / 5.0f / sticker.getWidth();
        this.center.set(0.0f, 0.0f);
        this.baseMatrix.reset();
        this.stickerMatrix.set(this.baseMatrix);
        this.stickerMatrix.postScale(scale, scale);
        // Random tilt from -10 to 9 degrees about the origin, applied before the sticker is moved
        // into place.
        this.stickerMatrix.postRotate(new Random().nextInt(20) - 10, this.center.x, this.center.y);
        int scaleWidth = (int) (((float) sticker.getWidth()) * scale);
        int scaleHeight = (int) (((float) sticker.getHeight()) * scale);
        float rangeWidth = viewWidth - scaleWidth;
        float rangeHeight = viewHeight - scaleHeight;
        // The free space comes from the unrotated scaled size. For example, a view 1000 wide and a
        // sticker scaled to 800 give a range of 200, so a centred sticker is offset by 100.
        this.stickerMatrix.postTranslate((place & 4) > 0 ? rangeWidth / 4.0f : (place & 8) > 0 ? rangeWidth * 0.75f : rangeWidth / 2.0f,
                (place & 2) > 0 ? rangeHeight / 4.0f : (place & 16) > 0 ? rangeHeight * 0.75f : rangeHeight / 2.0f);
        sticker.matrix.set(this.stickerMatrix);
        invalidate();
    }

    /**
     * 抬手
     * 记录绘制路径
     */
    public void commitPath() {
        this.showCursor = false;
        // In sticker mode, lifting the finger only ends the gesture.
        if (splashMode == 0) {
            touchMode = 0;
        } else {
            // The stroke keeps a copy of the paint, so a later size change leaves it as drawn.
            BrushView.PaintedPath pp = new BrushView.PaintedPath(this.currentPath, new Paint(this.brushPaint));
            this.drawnPaths.push(pp);
            this.undoStack.push(pp);
            // A fresh Path means the next ACTION_DOWN resets a new object, not the one handed to
            // the stored stroke.
            this.currentPath = new Path();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        currentX = x;
        currentY = y;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                startX = x;
                startY = y;
                currentX = x;
                currentY = y;
                if (splashMode == 0) {
                    Sticker sticker = this.sticker;
                    if (sticker != null) {
                        // center follows the sticker before initDistance and initAngle are measured from
                        // it.
                        sticker.mapCenterPoint(center, centerBuffer, pointBuffer);
                    }
                    initDistance = distance(center.x, center.y, startX, startY);
                    initAngle = (float) Math.toDegrees(Math.atan2((double) (center.y - startY), (double) (center.x - startX)));
                    sticker = null;
                    pointBuffer[0] = startX;
                    pointBuffer[1] = startY;
                    // The hit test uses view coordinates. On a hit, baseMatrix captures the
                    // sticker's matrix as the start of the drag.
                    if (this.sticker != null && this.sticker.containsPoint(pointBuffer)) {
                        sticker = this.sticker;
                    }
                    if (sticker != null) {
                        this.baseMatrix.set(this.sticker.matrix);
                    }
                    invalidate();
                    // An ACTION_DOWN that is not consumed gets no further events of that gesture.
                    if (sticker == null) {
                        // no sticker under the finger: the touch is not consumed
                        return false;
                    }
                } else {
                    showCursor = true;
                    // A new stroke empties the redo history.
                    this.redoStack.clear();
                    currentPath.reset();
                    currentPath.moveTo(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Runs in both modes.
                commitPath();
                break;
            case MotionEvent.ACTION_MOVE:
                synchronized (this) {
                    if (splashMode == 0) {
                        switch (touchMode) {
                            case 1:
                                if (sticker != null) {
                                    // Applies the total offset since the down event to baseMatrix,
                                    // so moves never add up drift.
                                    stickerMatrix.set(baseMatrix);
                                    stickerMatrix.postTranslate(event.getX() - startX, event.getY() - startY);
                                    sticker.matrix.set(stickerMatrix);
                                    break;
                                } else {
                                    break;
                                }
                            case 2:
                                if (sticker != null) {
                                    float newDist = pointerDistance(event);
                                    float angle = pointerAngle(event);
                                    stickerMatrix.set(baseMatrix);
                                    // Scales by the spread ratio about the midpoint taken at the
                                    // pointer-down. For example, fingers 200 apart moving to 300
                                    // apart give 1.5x, then the sticker rotates by the change in
                                    // angle.
                                    stickerMatrix.postScale(newDist / initDistance, newDist / initDistance, center.x, center.y);
                                    stickerMatrix.postRotate(angle - initAngle, center.x, center.y);
                                    sticker.matrix.set(stickerMatrix);
                                    break;
                                } else {
                                    break;
                                }
                        }
                    } else {
                        // The previous point is the control point, and the curve ends at the
                        // midpoint to the current one. For example, from (10,10) to (20,30) the
                        // curve ends at (15,20), which smooths the stroke.
                        currentPath.quadTo(startX, startY, (currentX + startX) / 2, (currentY + startY) / 2);
                        startX = currentX;
                        startY = currentY;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                initDistance = pointerDistance(event);
                initAngle = pointerAngle(event);
                if (event.getPointerCount() < 2) {
                    center.set(0.0f, 0.0f);
                } else {
                    // Midpoint of the first two pointers; for example, (100,100) and (300,200)
                    // give (200,150).
                    center.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                }
                Sticker sticker = this.sticker;
                if (sticker != null) {
                    pointBuffer[0] = event.getX(1);
                    pointBuffer[1] = event.getY(1);
                    if (sticker.containsPoint(pointBuffer)) {
                        // Two-finger mode starts only if the second pointer lands on the sticker,
                        // from where the sticker stands now. Otherwise touchMode 0 ignores moves
                        // until the next down.
                        baseMatrix.set(sticker.matrix);
                        touchMode = 2;
                        break;
                    }
                }
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger stops all sticker changes until the next ACTION_DOWN.
                touchMode = 0;
                break;
        }
        // Every other event is consumed, so the gesture keeps arriving.
        return true;
    }

    @Override
    @SuppressLint("CanvasSize")
    public void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the base image, until a bitmap that has not been recycled is
        // set.
        if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
            super.onDraw(canvas);
            // 贴图模式
            if (this.splashMode == 0) {
                if (this.sticker != null && this.sticker.showing) {
                    this.sticker.draw(canvas);
                }
                // Requesting another frame here makes sticker mode redraw continuously.
                invalidate();
            } else {
                // 画笔模式
                // 画笔与光标
                for (BrushView.PaintedPath paintedPath : this.drawnPaths) {
                    canvas.drawPath(paintedPath.path, paintedPath.paint);
                }
                // The in-progress stroke uses the live brushPaint; committed strokes keep their
                // own paint.
                canvas.drawPath(this.currentPath, this.brushPaint);
                if (this.showCursor) {
                    // Integer division gives the radius; for example, size 100 gives a cursor
                    // radius of 50.
                    canvas.drawCircle(this.currentX, this.currentY, (float) (this.brushSize / 2), this.cursorPaint);
                }
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Keeps the bitmap field in step, so onDraw's check passes for images set this way.
        super.setImageBitmap(bitmap);
        setBitmap(bitmap);
    }

    public void setBrushBitmapSize(int size) {
        this.brushSize = size;
        this.brushPaint.setStrokeWidth((float) this.brushSize);
        this.showCursor = true;
        // Shows the cursor at the view center as a preview of the new size.
        this.currentX = (float) (getWidth() / 2);
        this.currentY = (float) (getHeight() / 2);
        invalidate();
    }

    public void setCurrentSplashMode(int mode) {
        // No touch state is reset here, so the mode should change between gestures.
        this.splashMode = mode;
    }

    public Sticker getSticker() {
        return this.sticker;
    }
}
