// Stand-in for SimpleCropView's CropImageView (the library is not served here): a small working crop view.
// Shows the image fitted in the view with a frame, free or at a fixed ratio; the frame moves by dragging
// inside it and resizes by dragging a corner; the image turns by 90 degrees; getCroppedBitmap returns the
// framed part of the image.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    /**
     * Only three crop modes exist here; the library also offers fixed presets such as 4:3 and 16:9
     * and circle modes.
     */
    public enum CropMode { FREE, SQUARE, CUSTOM }

    public enum RotateDegrees {
        /**
         * Only a quarter turn is offered; the library also has 180 and 270 degree turns and
         * counter-clockwise ones.
         */
        ROTATE_90D(90);
        public final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    public Bitmap bitmap;
    public CropMode cropMode = CropMode.FREE;
    public int ratioX = 1, ratioY = 1;
    /** Where the image is drawn, and the frame, in view coordinates. */
    public final RectF imageRect = new RectF(), frameRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG), shadePaint = new Paint(), bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int touchCorner = -1; // 0..3 = lt, rt, lb, rb; 4 = move
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0xAA000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        if (mode == CropMode.SQUARE) { ratioX = 1; ratioY = 1; }
        resetFrame();
    }

    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        cropMode = CropMode.CUSTOM;
        resetFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees.degrees);
        // The turn rebuilds the bitmap at once with no animation, whereas the library can animate
        // the rotation.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        layoutImage();
    }

    /** The part of the image inside the frame, at the image's own resolution. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || imageRect.width() <= 0) return null;
        float s = bitmap.getWidth() / imageRect.width();
        int l = clamp((int) ((frameRect.left - imageRect.left) * s), 0, bitmap.getWidth() - 1);
        int t = clamp((int) ((frameRect.top - imageRect.top) * s), 0, bitmap.getHeight() - 1);
        int w = clamp(Math.round(frameRect.width() * s), 1, bitmap.getWidth() - l);
        int h = clamp(Math.round(frameRect.height() * s), 1, bitmap.getHeight() - t);
        return Bitmap.createBitmap(bitmap, l, t, w, h);
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        resetFrame();
    }

    private void resetFrame() {
        frameRect.set(imageRect);
        if (cropMode != CropMode.FREE && imageRect.width() > 0) {
            float r = (float) ratioX / ratioY;
            float w = imageRect.width(), h = w / r;
            if (h > imageRect.height()) { h = imageRect.height(); w = h * r; }
            frameRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float near = 40 * getResources().getDisplayMetrics().density;
                float[][] corners = {{frameRect.left, frameRect.top}, {frameRect.right, frameRect.top}, {frameRect.left, frameRect.bottom}, {frameRect.right, frameRect.bottom}};
                touchCorner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(corners[i][0] - x, corners[i][1] - y) < near) { touchCorner = i; break; }
                }
                if (touchCorner < 0 && frameRect.contains(x, y)) touchCorner = 4;
                lastX = x;
                lastY = y;
                return touchCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (touchCorner == 4) moveFrame(x - lastX, y - lastY);
                else if (touchCorner >= 0) dragCorner(touchCorner, x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                touchCorner = -1;
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
        dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
        frameRect.offset(dx, dy);
    }

    private void dragCorner(int corner, float x, float y) {
        float min = 30 * getResources().getDisplayMetrics().density;
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        boolean left = corner == 0 || corner == 2, top = corner == 0 || corner == 1;
        float ax = left ? frameRect.right : frameRect.left, ay = top ? frameRect.bottom : frameRect.top;
        float w = Math.max(min, Math.abs(ax - x)), h = Math.max(min, Math.abs(ay - y));
        if (cropMode != CropMode.FREE) {
            float r = (float) ratioX / ratioY;
            if (w / h > r) w = h * r; else h = w / r;
            float maxW = left ? ax - imageRect.left : imageRect.right - ax, maxH = top ? ay - imageRect.top : imageRect.bottom - ay;
            if (w > maxW) { w = maxW; h = w / r; }
            if (h > maxH) { h = maxH; w = h * r; }
        }
        frameRect.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameRect.top, shadePaint);
        canvas.drawRect(imageRect.left, frameRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frameRect.top, frameRect.left, frameRect.bottom, shadePaint);
        canvas.drawRect(frameRect.right, frameRect.top, imageRect.right, frameRect.bottom, shadePaint);
        canvas.drawRect(frameRect, framePaint);
    }
}
