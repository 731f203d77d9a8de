/*
 * On release of its icon, asks the sticker view to edit the current sticker; press and move stay
 * no-ops.
 */
package app.editor.photo.beauty.camera.sticker.icon;

import android.view.MotionEvent;

import app.editor.photo.beauty.camera.sticker.StickerView;

/** Opens the selected sticker for editing, as a double tap does. */
public class EditIconHandler implements StickerIconHandler {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.editCurrentSticker();
    }
}
