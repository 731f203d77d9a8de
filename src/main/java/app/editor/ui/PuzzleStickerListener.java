package app.editor.ui;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;

import app.features.sticker.Sticker;
import app.features.sticker.StickerView;
import app.items.StickerItem;

public class PuzzleStickerListener implements StickerView.StickerActionListener {
    public final Activity_PuzzleView activity;

    public PuzzleStickerListener(Activity_PuzzleView activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        // A new StickerItem is made on each selection, so picking the same sticker twice adds two.
        this.activity.puzzleView.addSticker(new StickerItem(this.activity.getApplicationContext(), sticker));
    }

    @Override
    public void onStickersCleared() {
        // The screen is left only when no stickers remain after clearing.
        if (this.activity.puzzleView.getStickers().isEmpty()) {
            this.activity.onBackPressed();
        }
    }
}
