/*
 * On release of its icon, asks the sticker view to remove the current sticker; press and move stay
 * no-ops.
 */
package app.editor.photo.beauty.camera.sticker.icon;

import android.view.MotionEvent;

import app.editor.photo.beauty.camera.sticker.StickerView;

/** Removes the selected sticker. */
public class DeleteIconHandler implements StickerIconHandler {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
