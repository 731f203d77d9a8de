package app.editor.photo.beauty.camera.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import app.editor.photo.beauty.camera.sticker.icon.StickerIconHandler;

/** A control drawn at one corner of the selected sticker; its handler acts when it is touched. */
public class StickerIcon extends DrawableSticker implements StickerIconHandler {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;
    public static final float DEFAULT_RADIUS = 30f;

    public StickerIconHandler handler;
    public int gravity;
    public String event;
    public float radius = DEFAULT_RADIUS;
    public float x;
    public float y;

    public StickerIcon(Drawable drawable, int gravity, String event) {
        super(drawable);
        this.gravity = gravity;
        this.event = event;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
        draw(canvas);
    }

    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
        if (handler != null) handler.onActionDown(view, event);
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        if (handler != null) handler.onActionMove(view, event);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        if (handler != null) handler.onActionUp(view, event);
    }
}
