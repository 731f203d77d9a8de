/*
 * On release of its icon, flips the current sticker through the view with the FLIP_HORIZONTALLY
 * flag; press and move stay no-ops.
 */
package app.editor.photo.beauty.camera.sticker.icon;

import android.view.MotionEvent;

import app.editor.photo.beauty.camera.sticker.StickerView;

/** Mirrors the selected sticker left to right. */
public class FlipIconHandler implements StickerIconHandler {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker(StickerView.FLIP_HORIZONTALLY);
    }
}
