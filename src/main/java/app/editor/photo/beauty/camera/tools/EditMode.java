package app.editor.photo.beauty.camera.tools;

// The ordinals are used as numbers by Activity_PuzzleView (0, 2, 4, 7, 15 to 18 and 23).
public enum EditMode {
    NONE, BRUSH, TEXT, ADJUST, FILTER, CROP, ERASER, STICKER, BODY, SPLASH, MOSAIC, BEAUTY, OVERLAY, FRAME, ROTATE,
    LAYOUT, BORDER, RATIO, BACKGROUND, PADDING, RADIAN, COLOR, GRADIENT, PIECE
}
