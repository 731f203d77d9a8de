/*
 * Shows one shared, non-cancelable spinner dialog across the app. show builds the dialog on first
 * use and then shows it. dismiss closes it and drops the reference, so the next show builds a
 * fresh one for the context it is given.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

public class LoadingDialog {

    public static Dialog dialog;

    public static void show(Context context) {
        // A second show while the dialog exists reuses it and ignores the new context.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.TransDialog);
            ProgressBar progressBar = new ProgressBar(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);
            dialog.addContentView(progressBar, layoutParams);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
