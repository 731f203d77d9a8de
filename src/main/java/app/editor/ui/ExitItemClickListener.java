/*
 * Holds the exit screen so that ExitItemsCallback can attach it to the ad slider as the slider's
 * item click listener.
 */
package app.editor.ui;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_Exit;

import com.denzcoskun.imageslider.interfaces.ItemClickListener;

public class ExitItemClickListener implements ItemClickListener {
    public final Activity_Exit activity;

    public ExitItemClickListener(Activity_Exit activity) {
        this.activity = activity;
    }
}
