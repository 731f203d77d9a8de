/*
 * The argument is one of ColorBrushAdapter.COLORS, a #RRGGBB string.
 */
package app.cyretor.brush;

/** Told which colour of the colour-splash list was tapped. */
public interface ColorBrushListener {
    void onColorClick(String color);
}
