// Stand-in for the wysaid GPU library's GL image view (ImageGLSurfaceView): a plain View
// that shows its bitmap fitted in the centre, keeps the filter config and intensity it is given and runs
// queued work at once. Its "surface" exists once the view has a size: then the image handler is made and
// the surface-created callback runs.
package render.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.nativePort.CGEImageHandler;

import glkit.render.view.RenderViewport;

public class ColorGLView extends View {
    /** Called once the surface exists. */
    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    /** The image handler; null until the surface exists. */
    public CGEImageHandler filter;
    public float intensity = 1.0f;
    public final Object lock = new Object();
    public int pendingEvents = 1;
    public String filterConfig = "";
    public OnSurfaceCreatedCallback surfaceCreatedCallback;
    public final RenderViewport viewport = new RenderViewport();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ColorGLView(Context context) {
        super(context);
    }

    public ColorGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calcViewport();
        if (filter == null && w > 0 && h > 0) {
            filter = new CGEImageHandler();
            if (surfaceCreatedCallback != null) surfaceCreatedCallback.surfaceCreated();
        }
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
        if (filter != null && callback != null) callback.surfaceCreated();
    }

    public CGEImageHandler getImageHandler() {
        return filter;
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (filter == null) return;
        filter.setImageBitmap(bitmap);
        filter.setFilterWithConfig(filterConfig);
        calcViewport();
        requestRender();
    }

    /** The current (processed) image: the stand-in leaves it unchanged. */
    public Bitmap getResultBitmap() {
        return filter == null ? null : filter.getResultBitmap();
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
        if (filter != null) filter.setFilterWithConfig(config);
        requestRender();
    }

    public void setFilterIntensity(float value) {
        intensity = value;
        if (filter != null) filter.setFilterIntensity(value);
        requestRender();
    }

    public RenderViewport getRenderViewport() {
        return viewport;
    }

    /** Runs work "on the GL thread": here, at once. */
    public void queueEvent(Runnable r) {
        r.run();
    }

    /** Runs r, re-processes the image (reverting it first if asked) and renders (flush). */
    public void queueRenderTask(boolean revert, Runnable r) {
        if (filter == null) return;
        queueEvent(() -> {
            if (r != null) r.run();
            if (revert) filter.revertImage();
            filter.nativeProcessingFilters(filter.nativeAddress);
            requestRender();
        });
    }

    /** Frees the image handler. */
    public void release() {
        filter = null;
    }

    /**
     * Empty here, unlike GLSurfaceView.onPause, which pauses the rendering thread.
     */
    public void onPause() {
    }

    /**
     * GLSurfaceView.requestRender asks its GL render thread to draw a frame, but this stub only
     * posts an invalidate, so onDraw redraws the bitmap on the UI thread.
     */
    public void requestRender() {
        postInvalidate();
    }

    private void calcViewport() {
        Bitmap b = filter == null ? null : filter.getResultBitmap();
        int w = getWidth(), h = getHeight();
        if (b == null || w == 0 || h == 0) {
            viewport.x = 0; viewport.y = 0; viewport.width = w; viewport.height = h;
            return;
        }
        float s = Math.min((float) w / b.getWidth(), (float) h / b.getHeight());
        viewport.width = Math.round(b.getWidth() * s);
        viewport.height = Math.round(b.getHeight() * s);
        viewport.x = (w - viewport.width) / 2;
        viewport.y = (h - viewport.height) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap b = getResultBitmap();
        if (b == null || b.isRecycled()) return;
        canvas.drawBitmap(b, null, new Rect(viewport.x, viewport.y, viewport.x + viewport.width, viewport.y + viewport.height), paint);
    }
}
