/*
 * A plain holder of a text sticker's content and style, with copy() for editing without touching
 * the original.
 */
package app.editor.photo.beauty.camera.features.text;

import android.graphics.Color;

/** What a text sticker shows: the text and how it is drawn. */
public class TextAttributes {
    /**
     * The values run 0 to 2 in order, so the dialog can cycle them with (textAlign + 1) % 3.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    public String text = "";
    public int textColor = Color.WHITE;
    /** In sp. */
    public int textSize = 32;
    /** A font family name: "sans-serif", "serif", "monospace", "sans-serif-condensed", "cursive". */
    public String fontName = "sans-serif";
    public boolean bold;
    public int textAlign = ALIGN_CENTER;
    /** Colour of the plate behind the text; transparent for none. */
    public int backgroundColor = Color.TRANSPARENT;
    /** In dp. */
    public int backgroundRadius = 8;
    /** In dp. */
    public int padding = 8;
    public boolean shadow;

    /**
     * A field-by-field copy; the strings are shared, which is harmless since they are immutable. A
     * new field must be added here too, or edits will drop it.
     */
    public TextAttributes copy() {
        TextAttributes t = new TextAttributes();
        t.text = text;
        t.textColor = textColor;
        t.textSize = textSize;
        t.fontName = fontName;
        t.bold = bold;
        t.textAlign = textAlign;
        t.backgroundColor = backgroundColor;
        t.backgroundRadius = backgroundRadius;
        t.padding = padding;
        t.shadow = shadow;
        return t;
    }
}
