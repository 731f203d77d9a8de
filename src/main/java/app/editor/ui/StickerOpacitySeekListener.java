/*
 * Writes the seek bar progress as the alpha of the photo editor view's current sticker and redraws
 * the view; when there is no current sticker, a move does nothing.
 */
package app.editor.ui;

import android.widget.SeekBar;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;

import app.editor.photo.beauty.camera.sticker.Sticker;

public class StickerOpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Activity_EditImage activity;

    public StickerOpacitySeekListener(Activity_EditImage activity) {
        this.activity = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Sticker sticker = activity.photoEditorView.getCurrentSticker();
        if (sticker != null) {
            // Progress is passed unscaled, so the bar's maximum is the largest alpha it can set.
            sticker.setAlpha(progress);
            activity.photoEditorView.invalidate();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
