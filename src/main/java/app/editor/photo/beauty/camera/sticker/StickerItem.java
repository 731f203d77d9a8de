package app.editor.photo.beauty.camera.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import app.editor.photo.beauty.camera.features.text.TextAttributes;

/** A text sticker: draws its TextAttributes (text, colour, font, size, alignment, plate behind). */
public class StickerItem extends Sticker {
    public TextAttributes textAttributes;
    /** Colour of the frame drawn around the sticker while it is selected. */
    public int color = Color.WHITE;
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public StaticLayout layout;
    public int alpha = 255;
    public final float density;
    public int width;
    public int height;

    public StickerItem(Context context, TextAttributes textAttributes) {
        this.textAttributes = textAttributes;
        this.density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textAttributes.textSize,
                context.getResources().getDisplayMetrics()));
        build();
    }

    /** Lays the text out again from textAttributes. */
    public void build() {
        TextAttributes t = textAttributes;
        textPaint.setColor(t.textColor);
        textPaint.setTypeface(Typeface.create(t.fontName, t.bold ? Typeface.BOLD : Typeface.NORMAL));
        if (t.shadow) textPaint.setShadowLayer(4 * density, 2 * density, 2 * density, Color.BLACK);
        else textPaint.clearShadowLayer();
        String text = t.text == null ? "" : t.text;
        int textWidth = 1;
        for (String line : text.split("\n", -1)) {
            textWidth = Math.max(textWidth, (int) Math.ceil(textPaint.measureText(line)));
        }
        Layout.Alignment align = t.textAlign == TextAttributes.ALIGN_LEFT ? Layout.Alignment.ALIGN_NORMAL
                : t.textAlign == TextAttributes.ALIGN_RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, textWidth).setAlignment(align).build();
        int pad = (int) (t.padding * density);
        width = textWidth + 2 * pad;
        height = layout.getHeight() + 2 * pad;
        backgroundPaint.setColor(t.backgroundColor);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        int pad = (int) (textAttributes.padding * density);
        if (Color.alpha(textAttributes.backgroundColor) != 0) {
            backgroundPaint.setAlpha(Color.alpha(textAttributes.backgroundColor) * alpha / 255);
            float r = textAttributes.backgroundRadius * density;
            canvas.drawRoundRect(new RectF(0, 0, width, height), r, r, backgroundPaint);
        }
        textPaint.setAlpha(Color.alpha(textAttributes.textColor) * alpha / 255);
        canvas.translate(pad, pad);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public StickerItem setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }
}
