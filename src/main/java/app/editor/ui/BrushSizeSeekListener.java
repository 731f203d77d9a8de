/*
 * Turns seek bar progress into the brush size of the editor's current brush view; unlike the
 * eraser listener, it saves no state when tracking stops.
 */
package app.editor.ui;

import android.widget.SeekBar;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;

import app.editor.brush.BrushView;
import app.editor.brush.EditorState;

public class BrushSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Activity_EditImage activity;

    public BrushSizeSeekListener(Activity_EditImage activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        EditorState editorState = activity.editorState;
        // The offset of 10 keeps the brush from going below size 10: progress 0 gives size 10, and
        // progress 40 gives 50.
        float size = progress + 10;
        BrushView brushView = editorState.brushView;
        if (brushView != null) {
            brushView.setBrushSize(size);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
