/*
 * On release of its icon, asks the sticker view to align the current sticker; press and move stay
 * no-ops.
 */
package app.editor.photo.beauty.camera.sticker.icon;

import android.view.MotionEvent;

import app.editor.photo.beauty.camera.sticker.StickerView;

/** Moves the selected sticker to the centre of the view. */
public class AlignIconHandler implements StickerIconHandler {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.alignCurrentSticker();
    }
}
