/*
 * Each move of a touch on this icon goes whole to the view's zoomAndRotateCurrentSticker; the
 * press does nothing, and the release reports the finished zoom.
 */
package app.editor.photo.beauty.camera.sticker.icon;

import android.view.MotionEvent;

import app.editor.photo.beauty.camera.sticker.StickerView;

/** Zooms and turns the selected sticker around its centre as the icon is dragged. */
public class IconEventHandler implements StickerIconHandler {
    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        // The report is skipped unless both the listener and the handled sticker are set.
        if (view.stickerEventListener != null && view.handlingSticker != null) {
            view.stickerEventListener.onStickerZoomFinished(view.handlingSticker);
        }
    }
}
