package app.editor.ui;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_Exit;

import e.e.a.i.a;

/**
 * Keeps the exit activity. The class declares no methods of its own.
 */
public class ExitItemClickListener implements a {
    public final Activity_Exit activity;

    public ExitItemClickListener(Activity_Exit activity) {
        this.activity = activity;
    }
}
