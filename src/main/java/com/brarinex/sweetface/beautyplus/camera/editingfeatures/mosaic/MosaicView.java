/*
 * Brush view drawn over a photo: touch moves build a smoothed path, and on release commitPath
 * stores it with a copy of the paint for the current mosaic type. Blur and mosaic strokes use a
 * blurred DST_OUT paint that erases the photo's pixels, so whatever is shown beneath this view
 * shows through, while shader strokes paint a tiled pattern bitmap. onDraw replays the committed
 * strokes, then the live one, then a brush-size circle. getResultBitmap flattens the strokes onto
 * the photo and lays the result over a given layer bitmap.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.mosaic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.app.common.util.AppUtils;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.editor.brush.BrushView;
import editor.lib.app.main.core.features.mosaic.MosaicModel;

import java.util.Iterator;
import java.util.Stack;

public class MosaicView extends ImageView {
    public Paint blurPaint;
    public Paint shaderPaint;
    public Paint circlePaint;
    public Path currentPath;
    /**
     * Stroke width in pixels for both brush paints; the preview circle's radius is half of it, 65
     * / 2 = 32 by integer division.
     */
    public int brushSize = 65;
    public MosaicModel.MosaicItem mosaicItem;
    public Stack<BrushView.PaintedPath> historyStack;
    public Stack<BrushView.PaintedPath> drawnPaths;
    public Stack<BrushView.PaintedPath> redoStack;
    public float prevX;
    public float prevY;
    public float touchX;
    public float touchY;
    public boolean touchActive;

    public MosaicView(Context context, AttributeSet attrs){
        super(context, attrs);

        this.historyStack = new Stack<>();
        this.drawnPaths = new Stack<>();
        this.redoStack = new Stack<>();
        this.touchActive = false;

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // This second call overrides the first, leaving the view on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        blurPaint = new Paint();
        blurPaint.setAntiAlias(true);
        blurPaint.setDither(true);
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);
        blurPaint.setStrokeCap(Paint.Cap.ROUND);
        blurPaint.setStrokeWidth(brushSize);
        // Math.max(1, 15) gives a fixed blur radius of 15, which softens the stroke edges; DST_OUT
        // makes the stroke remove the photo's pixels instead of painting colour.
        blurPaint.setMaskFilter(new BlurMaskFilter(Math.max(1, 15), BlurMaskFilter.Blur.NORMAL));
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // This later setStyle overrides the FILL above, so the path is stroked, not filled; the
        // same holds for shaderPaint below.
        blurPaint.setStyle(Paint.Style.STROKE);

        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        shaderPaint.setDither(true);
        shaderPaint.setStyle(Paint.Style.FILL);
        shaderPaint.setStrokeJoin(Paint.Join.ROUND);
        shaderPaint.setStrokeCap(Paint.Cap.ROUND);
        shaderPaint.setStrokeWidth(brushSize);
        // Paints over the photo with whatever BitmapShader setMosaicItem installed, tiling the
        // pattern.
        shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        shaderPaint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // Outline of the brush-size preview circle, 2 dp wide.
        circlePaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2));
        circlePaint.setStyle(Paint.Style.STROKE);

        currentPath = new Path();
    }

    public synchronized void addPoint(float x, float y)
    {
        // Smooths the stroke by curving to the midpoint, with the previous point as the control:
        // from (10,10), a new point (20,30) adds a curve ending at (15,20).
        this.currentPath.quadTo(this.prevX, this.prevY, (this.prevX + x) / 2.0f, (this.prevY + y) / 2.0f);
        this.prevX = x;
        this.prevY = y;
    }

    public void commitPath() {
        this.touchActive = false;
        BrushView.PaintedPath paintedPath;
        // mosaicItem must be set before the first touch or draw, because onDraw reads it too.
        // Each stroke keeps a copy of the paint, so a later size or pattern change leaves it as drawn.
        if(this.mosaicItem.type == MosaicModel.MosaicType.BLUR || this.mosaicItem.type == MosaicModel.MosaicType.MOSAIC)
            paintedPath = new BrushView.PaintedPath(this.currentPath, new Paint(this.blurPaint));
        else
            paintedPath = new BrushView.PaintedPath(this.currentPath, new Paint(this.shaderPaint));
        this.drawnPaths.push(paintedPath);
        this.historyStack.push(paintedPath);
        // A fresh Path is needed because the committed PaintedPath keeps the old object; resetting
        // it on the next touch-down would otherwise wipe the stored stroke.
        this.currentPath = new Path();
        invalidate();
    }

    @Override
    @SuppressLint({"CanvasSize"})
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Strokes are replayed in commit order over the image drawn by super.onDraw, so later
        // strokes paint or erase on top of earlier ones.
        Iterator<BrushView.PaintedPath> it = this.drawnPaths.iterator();
        while (it.hasNext()) {
            BrushView.PaintedPath paintedPath = it.next();
            canvas.drawPath(paintedPath.path, paintedPath.paint);
        }

        if(this.mosaicItem.type == MosaicModel.MosaicType.BLUR || this.mosaicItem.type == MosaicModel.MosaicType.MOSAIC)
            canvas.drawPath(this.currentPath, this.blurPaint);
        else
            canvas.drawPath(this.currentPath, this.shaderPaint);
        if (this.touchActive) {
            canvas.drawCircle(this.touchX, this.touchY, (float) (this.brushSize / 2), this.circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        this.touchX = x;
        this.touchY = y;
        switch (action) {
            // Cancel and multi-touch pointer actions are ignored, so a cancelled stroke stays
            // uncommitted until the next down resets it.
            case MotionEvent.ACTION_DOWN:
                this.touchActive = true;
                this.prevX = x;
                this.prevY = y;
                this.touchX = x;
                this.touchY = y;
                // A new stroke drops any redo history.
                this.redoStack.clear();
                this.currentPath.reset();
                this.currentPath.moveTo(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                commitPath();
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(x, y);
                invalidate();
                break;
        }
        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }

    public void setBrushBitmapSize(int size) {
        this.brushSize = size;
        this.blurPaint.setStrokeWidth((float) this.brushSize);
        this.shaderPaint.setStrokeWidth((float) this.brushSize);
        // Shows the new size as a circle centred in the view; it stays until the next touch
        // release clears touchActive in commitPath.
        this.touchActive = true;
        this.touchX = getWidth() / 2;
        this.touchY = getHeight() / 2;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    /**
     * The photo with its strokes, at the photo's size, laid over layer (the image shown under this view,
     * MosaicModel.createLayer), which shows where strokes erased the photo.
     */
    public Bitmap getResultBitmap(Bitmap layer) {
        // The drawable must be a BitmapDrawable; copying gives a mutable ARGB_8888 bitmap, which a
        // Canvas needs and whose alpha keeps the erased pixels.
        Bitmap photo = ((BitmapDrawable) getDrawable()).getBitmap();
        Bitmap top = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(top);
        // Strokes are in view coordinates; the inverse image matrix takes them to the photo's.
        Matrix toImage = new Matrix();
        getImageMatrix().invert(toImage);
        canvas.concat(toImage);
        for (BrushView.PaintedPath paintedPath : this.drawnPaths) {
            canvas.drawPath(paintedPath.path, paintedPath.paint);
        }
        Bitmap result = layer.copy(Bitmap.Config.ARGB_8888, true);
        // With a null paint the top bitmap is drawn source-over, so pixels that strokes erased to
        // transparent let the layer show through.
        new Canvas(result).drawBitmap(top, 0, 0, null);
        return result;
    }

    public void setMosaicItem(MosaicModel.MosaicItem mosaicItem) {
        this.mosaicItem = mosaicItem;
        // Only SHADER items install a pattern shader; for other types shaderPaint keeps its
        // previous shader.
        if(this.mosaicItem.type == MosaicModel.MosaicType.SHADER)
            this.shaderPaint.setShader(new BitmapShader(BitmapFactory.decodeResource(this.getResources(), this.mosaicItem.resId), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
}
