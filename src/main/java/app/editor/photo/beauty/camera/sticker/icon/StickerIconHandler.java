/*
 * Press and move default to doing nothing, so a handler only has to implement the release, which
 * every icon must handle.
 */
package app.editor.photo.beauty.camera.sticker.icon;

import android.view.MotionEvent;

import app.editor.photo.beauty.camera.sticker.StickerView;

/** What a sticker icon does while it is touched. */
public interface StickerIconHandler {
    default void onActionDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    void onActionUp(StickerView view, MotionEvent event);
}
