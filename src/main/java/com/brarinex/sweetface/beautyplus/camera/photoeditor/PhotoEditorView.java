/*
 * Stacks the photo's ImageView, a ColorGLView renderer and a BrushView, in that order, beneath the
 * stickers handled by StickerView. setImageSource feeds the same bitmap to both image layers and
 * re-measures, so the view takes the photo's proportions; onSizeChanged then rescales strokes and
 * stickers to match. Touches are recorded before dispatch to draw an optional circle over
 * everything. requestBitmap flattens the renderer output, the brush layer and the showing
 * non-ImageSticker stickers into a new bitmap at the image's pixel size and hands it to the
 * callback.
 */
package com.brarinex.sweetface.beautyplus.camera.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.editor.brush.BrushView;
import app.editor.photo.beauty.camera.sticker.ImageSticker;
import app.editor.photo.beauty.camera.sticker.Sticker;
import app.editor.photo.beauty.camera.sticker.StickerView;
import render.gl.ColorGLView;

/**
 * The edited photo: the image, the renderer view (filters, adjustments) over it, the brush layer,
 * and the stickers on top. It takes the photo's shape, so view and image points differ only by scale.
 */
public class PhotoEditorView extends StickerView {

    public interface BitmapHolderCallback {
        void onReturnBitmap(Bitmap bitmap);
    }

    public ImageView imageView;
    public ColorGLView glSurfaceView;
    public BrushView brushView;
    /**
     * The last bitmap given to setImageSource; it drives measuring, the fallback in requestBitmap
     * and the replay when the GL surface appears.
     */
    public Bitmap currentBitmap;
    public boolean drawCirclePoint;
    public int circleRadius = 30;
    public float circleX, circleY;
    /**
     * True from a touch going down until its UP or CANCEL; the circle is drawn only while it
     * holds.
     */
    public boolean touching;
    public Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhotoEditorView(Context context) {
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        glSurfaceView = new ColorGLView(context, null);
        brushView = new BrushView(context);
        addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(glSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(brushView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // the renderer drops an image given before its surface exists: give it the current one then
        glSurfaceView.setSurfaceCreatedCallback(() -> {
            if (currentBitmap != null) glSurfaceView.setImageBitmap(currentBitmap);
        });
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        circlePaint.setColor(0xFFFFFFFF);
    }

    public void setImageSource(Bitmap bitmap) {
        currentBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        glSurfaceView.setImageBitmap(bitmap);
        // A layout pass is needed because onMeasure sizes the view from the bitmap's proportions.
        requestLayout();
        invalidate();
    }

    public ColorGLView getGLSurfaceView() {
        return glSurfaceView;
    }

    public void setDrawCirclePoint(boolean drawCirclePoint) {
        this.drawCirclePoint = drawCirclePoint;
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    /** Fits the photo's shape into the space given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentBitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the spec sizes are used, so a spec of size 0 leads to a 1×1 view.
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a 4000×3000 photo in 1080×1920 gives min(0.27, 0.64) = 0.27, so the view
        // becomes 1080×810.
        float scale = Math.min((float) w / currentBitmap.getWidth(), (float) h / currentBitmap.getHeight());
        // Rounded and floored at 1 so a tiny scale never gives a zero-sized view.
        int fw = Math.max(1, Math.round(currentBitmap.getWidth() * scale));
        int fh = Math.max(1, Math.round(currentBitmap.getHeight() * scale));
        super.onMeasure(MeasureSpec.makeMeasureSpec(fw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fh, MeasureSpec.EXACTLY));
    }

    /** When panels make the view grow or shrink, strokes and stickers keep their place on the photo. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout, with an old size of 0, has nothing to rescale.
        if (oldw <= 0 || w <= 0) return;
        // One factor from the width serves both axes because the view keeps the photo's aspect;
        // e.g. 1080 to 720 wide gives 0.667.
        float scale = (float) w / oldw;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        for (BrushView.PaintedPath paintedPath : brushView.drawnPaths) {
            paintedPath.path.transform(matrix);
            // Stroke width is scaled too, so a line keeps its thickness relative to the photo.
            paintedPath.paint.setStrokeWidth(paintedPath.paint.getStrokeWidth() * scale);
        }
        for (Sticker sticker : stickers) {
            sticker.matrix.postConcat(matrix);
            updateCenter(sticker);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded before dispatch so the circle follows the finger even when a child or sticker
        // takes the event.
        circleX = event.getX();
        circleY = event.getY();
        int action = event.getActionMasked();
        // ACTION_POINTER_UP keeps touching true; only the final UP or CANCEL hides the circle.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        // Redraws only while the circle is on, so other moves do not invalidate the view.
        if (drawCirclePoint) invalidate();
        return super.dispatchTouchEvent(event);
    }

    /** While the touch circle is on (the body tool's free drag), a touch on no sticker is still followed. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN keeps the later events of that gesture coming to this
        // view.
        return super.onTouchEvent(event) || drawCirclePoint;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so it sits above the photo, renderer and brush layers;
        // circleRadius is in view pixels.
        if (drawCirclePoint && touching) canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);
    }

    /** The photo as shown (renderer output) with the brush strokes and stickers drawn on it, at the photo's size. */
    public void requestBitmap(BitmapHolderCallback callback) {
        // The renderer's result keeps filters and adjustments; the raw bitmap is used when it
        // returns null.
        Bitmap source = glSurfaceView.getResultBitmap();
        if (source == null) source = currentBitmap;
        // A mutable ARGB_8888 copy is drawn on, so the source bitmap is left unchanged.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Maps view coordinates to image pixels; e.g. a 3000-pixel-wide result under a
        // 1080-pixel-wide view scales by about 2.78, and with width 0 no scaling is applied.
        if (getWidth() > 0) canvas.scale((float) result.getWidth() / getWidth(), (float) result.getHeight() / getHeight());
        if (brushView.getVisibility() == View.VISIBLE && getWidth() > 0) {
            // on a layer of its own, so eraser strokes clear only brush strokes
            Bitmap layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            brushView.draw(new Canvas(layer));
            // The layer is drawn at view size and enlarged by the canvas scale, so strokes land
            // where they were seen.
            canvas.drawBitmap(layer, 0, 0, null);
        }
        // the body tool's ImageStickers only mark where it deforms: they are not part of the photo
        for (Sticker sticker : stickers) {
            // Only stickers marked showing are drawn, in list order.
            if (sticker.showing && !(sticker instanceof ImageSticker)) sticker.draw(canvas);
        }
        // The callback is called directly, before this method returns.
        callback.onReturnBitmap(result);
    }
}
