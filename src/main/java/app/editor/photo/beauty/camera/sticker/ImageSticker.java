package app.editor.photo.beauty.camera.sticker;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * The body tool's marker: a drawable with the tool mode it serves (0/1 left/right boob, 2 hip, 4 chin),
 * its size and the centre on the view the deformation is made around.
 */
public class ImageSticker extends DrawableSticker {
    public int mode;
    public int size;
    public int anchor;
    public PointF center = new PointF();

    public ImageSticker(Context context, int mode, Drawable drawable) {
        super(drawable);
        this.mode = mode;
        int w = drawable.getIntrinsicWidth();
        this.size = w > 0 ? w : (int) (100 * context.getResources().getDisplayMetrics().density);
        this.realBounds.set(0, 0, size, size);
    }

    @Override
    public int getWidth() {
        return size;
    }

    @Override
    public int getHeight() {
        return size;
    }
}
