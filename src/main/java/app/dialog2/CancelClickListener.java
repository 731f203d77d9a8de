/*
 * Dialog button handler whose click only cancels the dialog, so any cancel listener registered on
 * that dialog runs next.
 */
package app.dialog2;

import android.content.DialogInterface;

import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Display;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final Activity_Display display;

    public CancelClickListener(Activity_Display display) {
        this.display = display;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
