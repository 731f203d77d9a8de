/*
 * Maps the edit screen's seek bar to the filter view's intensity. Only progress changes act; the
 * touch start and stop callbacks do nothing.
 */
package app.editor.ui;

import android.widget.SeekBar;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;

public class FilterIntensityListener implements SeekBar.OnSeekBarChangeListener {
    public final Activity_EditImage activity;

    public FilterIntensityListener(Activity_EditImage activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is scaled by 1/100, so a bar at 75 gives an intensity of 0.75.
        this.activity.filterView.setFilterIntensity(progress / 100.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
