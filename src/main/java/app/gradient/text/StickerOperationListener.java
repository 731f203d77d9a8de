/*
 * Listens for operations on one StickerView, keeping a reference to that view.
 */
package app.gradient.text;

import app.gradient.sticker.StickerView;

public class StickerOperationListener implements StickerView.OperationListener {
    public final StickerView stickerView;

    public StickerOperationListener(StickerAdapter adapter, StickerView stickerView) {
        this.stickerView = stickerView;
    }
}
