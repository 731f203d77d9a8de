/*
 * Dialog button handler that cancels the dialog first and then passes the stored Activity_Display
 * to its static openAppSettings, so settings open only after dismissal.
 */
package app.dialog2;

import android.content.DialogInterface;

import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Display;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Activity_Display display;

    public ConfirmClickListener(Activity_Display display) {
        this.display = display;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Activity_Display.openAppSettings(display);
    }
}
