/*
 * Reacts to sticker gestures in the image editor. Touches and deselection hide the activity's seek
 * bar, while clicks and seek updates show it set to the sticker's alpha. A double tap on a text
 * sticker opens the text editor dialog. Editing replaces the sticker in the photo editor view
 * rather than changing it in place, and the dialog reports back through a listener stored on the
 * activity. Most gesture callbacks take no action.
 */
package app.editor.ui;

import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.PhotoEditorView;

import app.editor.photo.beauty.camera.features.text.TextAttributes;
import app.editor.photo.beauty.camera.features.text.TextEditorDialogFragment;
import app.editor.photo.beauty.camera.sticker.Sticker;
import app.editor.photo.beauty.camera.sticker.StickerItem;
import app.editor.photo.beauty.camera.sticker.StickerView;

public class StickerEventListener implements StickerView.StickerEventListener {

    public final Activity_EditImage activity;

    public StickerEventListener(Activity_EditImage activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerAdded(Sticker sticker) {
    }

    @Override
    public void onStickerFlipped(Sticker sticker) {
    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {
    }

    @Override
    public void onStickerRotate(float x, float y) {
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
    }

    @Override
    public void onStickerMove(float x, float y) {
    }

    @Override
    public void onStickerScale(float scaleX, float scaleY) {
    }

    @Override
    public void onStickerSeekUpdate(Sticker sticker) {
        this.activity.seekBar.setVisibility(View.VISIBLE);
        // Showing the bar at the sticker's current alpha keeps its position in step with that
        // sticker before the user moves it.
        this.activity.seekBar.setProgress(sticker.getAlpha());
    }

    @Override
    public void onStickerDeselected() {
        this.activity.seekBar.setVisibility(View.GONE);
    }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) {
        if (sticker instanceof StickerItem) {
            // Controls are hidden and the handled sticker is cleared, so the sticker is drawn
            // without its frame while the dialog is open; onCancel turns the controls back on.
            sticker.showControls = false;
            this.activity.photoEditorView.setHandlingSticker(null);
            Activity_EditImage editActivity = this.activity;
            TextAttributes textInfo = ((StickerItem) sticker).textAttributes;
            TextEditorDialogFragment dialog = new TextEditorDialogFragment();
            dialog.textAttributes = textInfo;
            dialog.show(editActivity.getSupportFragmentManager(), "TextEditorDialogFragment");
            editActivity.editorDialog = dialog;
            // onDone replaces the sticker rather than editing it: it removes the last handled
            // sticker and adds a new StickerItem built from the returned attributes.
            this.activity.stickerActionListener = new TextEditorDialogFragment.StickerActionListener() {
                public void onDone(TextAttributes newText) {
                    StickerEventListener.this.activity.photoEditorView.getStickers().remove(StickerEventListener.this.activity.photoEditorView.getLastHandlingSticker());
                    StickerEventListener.this.activity.photoEditorView.addSticker(new StickerItem(StickerEventListener.this.activity, newText));
                }

                public void onCancel() {
                    PhotoEditorView editorView = StickerEventListener.this.activity.photoEditorView;
                    Sticker lastSticker = editorView.lastHandlingSticker;
                    // The view is redrawn only when the controls were hidden, which is the state
                    // the double tap left them in.
                    if (lastSticker != null && !lastSticker.showControls) {
                        lastSticker.showControls = true;
                        editorView.invalidate();
                    }
                }
            };
            // The same listener is stored on the activity and on the dialog instance kept as
            // editorDialog.
            this.activity.editorDialog.actionListener = this.activity.stickerActionListener;
        }
    }

    @Override
    public void onStickerTouchedDown(Sticker sticker) {
        this.activity.seekBar.setVisibility(View.GONE);
    }

    @Override
    public void onStickerClicked(Sticker sticker) {
        if (sticker instanceof StickerItem) {
            ((StickerItem) sticker).color = Color.RED;
            PhotoEditorView editorView = this.activity.photoEditorView;
            // When no sticker is being handled, the last handled one becomes the one to replace.
            if (editorView.handlingSticker == null) {
                editorView.handlingSticker = editorView.lastHandlingSticker;
            }
            // Replace the handled sticker with the selected one, keeping its transform.
            if (editorView.handlingSticker != null && sticker != null) {
                Matrix matrix = editorView.handlingSticker.matrix;
                // The clicked sticker takes over the previous sticker's matrix, its flip flags and
                // its slot in the stickers list, so it appears where the old one was.
                sticker.matrix.set(matrix);
                Sticker previous = editorView.handlingSticker;
                sticker.flippedHorizontally = previous.flippedHorizontally;
                sticker.flippedVertically = previous.flippedVertically;
                int index = editorView.stickers.indexOf(previous);
                editorView.stickers.set(index, sticker);
                editorView.handlingSticker = sticker;
                editorView.invalidate();
            }
            this.activity.photoEditorView.invalidate();
        }
        // For stickers that are not text items, only the seek bar is shown and set, and the
        // stickers list is left unchanged.
        this.activity.seekBar.setVisibility(View.VISIBLE);
        this.activity.seekBar.setProgress(sticker.getAlpha());
    }
}
