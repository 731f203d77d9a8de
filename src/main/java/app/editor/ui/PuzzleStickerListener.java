/*
 * Receives the text editor dialog's outcome for the puzzle screen. A finished text becomes a
 * sticker added to the puzzle view. A cancel leaves the screen only when no stickers exist yet.
 */
package app.editor.ui;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;

import app.editor.photo.beauty.camera.features.text.TextAttributes;
import app.editor.photo.beauty.camera.features.text.TextEditorDialogFragment;
import app.editor.photo.beauty.camera.sticker.StickerItem;

public class PuzzleStickerListener implements TextEditorDialogFragment.StickerActionListener {
    public final Activity_PuzzleView activity;

    public PuzzleStickerListener(Activity_PuzzleView activity) {
        this.activity = activity;
    }

    @Override
    public void onDone(TextAttributes sticker) {
        this.activity.puzzleView.addSticker(new StickerItem(this.activity.getApplicationContext(), sticker));
    }

    @Override
    public void onCancel() {
        // Cancelling when stickers are already placed keeps the user on the puzzle screen.
        if (this.activity.puzzleView.getStickers().isEmpty()) {
            this.activity.onBackPressed();
        }
    }
}
