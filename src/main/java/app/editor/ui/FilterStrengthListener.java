/*
 * Drives the filter view's intensity from a seek bar on the edit screen, applying every progress
 * change.
 */
package app.editor.ui;

import android.widget.SeekBar;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;

public class FilterStrengthListener implements SeekBar.OnSeekBarChangeListener {
    public final Activity_EditImage activity;

    public FilterStrengthListener(Activity_EditImage activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so changes set from code apply too; for example, progress 40
        // becomes intensity 0.4.
        this.activity.filterView.setFilterIntensity(progress / 100.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
