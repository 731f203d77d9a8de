/*
 * Applies the seek bar position of the color tool's selected stop. It maps the bar's fraction onto
 * the stop's value range, stores both on the stop, and hands the new intensity to the GL view as a
 * queued render task. The GL view's lock and pendingEvents counter limit how many tasks may be
 * queued.
 */
package app.editor.ui;

import android.widget.SeekBar;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;

import app.editor.brush.EditorState;
import app.editor.tools.color.ColorTool;

import render.gl.ColorGLView;
import render.gl.ColorTaskRunnable;

public class GradientSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Activity_EditImage activity;

    public GradientSeekListener(Activity_EditImage activity) {
        this.activity = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        ColorTool colorTool = activity.colorTool;
        ColorTool.ColorStop stop = colorTool.stops.get(colorTool.selectedIndex);
        EditorState editorState = activity.editorState;
        // Dividing by getMax keeps the fraction in 0..1 whatever the bar's maximum is.
        float fraction = progress / (float) seekBar.getMax();
        if (editorState != null) {
            stop.progress = fraction;
            // 0 maps to the minimum, 0.5 to the center and 1 to the maximum value.
            float value;
            if (fraction <= 0.0f) {
                value = stop.minValue;
            } else if (fraction >= 1.0f) {
                value = stop.maxValue;
            } else if (fraction <= 0.5f) {
                // Example with min 0, center 50 and max 100: fraction 0.25 gives 50*0.25*2+0 = 25,
                // and fraction 0.75 gives 0.25*(50-100)*2+100 = 75.
                float minValue = stop.minValue;
                value = (stop.centerValue - minValue) * fraction * 2.0f + minValue;
            } else {
                float maxValue = stop.maxValue;
                value = (1.0f - fraction) * (stop.centerValue - maxValue) * 2.0f + maxValue;
            }
            stop.value = value;
            int filterType = stop.filterType;
            ColorGLView glView = editorState.glView;
            if (glView.filter != null) {
                glView.intensity = value;
                synchronized (glView.lock) {
                    // When no event slot is left, the stop and intensity still keep the new value
                    // but no task is queued; each queued task uses one slot, taken under the lock.
                    if (glView.pendingEvents <= 0) {
                        return;
                    }
                    glView.pendingEvents--;
                }
                glView.queueEvent(new ColorTaskRunnable(glView, filterType, true));
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
