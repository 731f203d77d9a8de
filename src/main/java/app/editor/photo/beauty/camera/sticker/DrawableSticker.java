package app.editor.photo.beauty.camera.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its own size. */
public class DrawableSticker extends Sticker {
    public Drawable drawable;
    public final Rect realBounds;
    public int alpha = 255;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        this.realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(realBounds);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }
}
