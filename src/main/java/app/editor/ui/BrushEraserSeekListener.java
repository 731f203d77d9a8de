/*
 * Maps the seek bar position straight to the brush view's eraser size, and saves the editor state
 * once the user lets go of the bar.
 */
package app.editor.ui;

import android.widget.SeekBar;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;

import app.editor.brush.BrushView;
import app.editor.brush.EditorState;

public class BrushEraserSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Activity_EditImage activity;

    public BrushEraserSeekListener(Activity_EditImage activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        EditorState editorState = activity.editorState;
        // Progress is used unscaled, so progress 0 gives an eraser size of 0; nothing happens
        // while the editor has no brush view.
        float size = progress;
        BrushView brushView = editorState.brushView;
        if (brushView != null) {
            brushView.setBrushEraserSize(size);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.editorState.saveState();
    }
}
