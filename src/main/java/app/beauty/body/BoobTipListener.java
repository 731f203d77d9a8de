/*
 * Closes the boobs tool's first-use tip when its Done button is tapped, and stores false under
 * "first_boob" in the PHOTO_EDITOR_PRO_2019 preferences. BodyShapeFragment checks that key before
 * showing the tip.
 */
package app.beauty.body;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class BoobTipListener implements View.OnClickListener {
    public final BodyShapeFragment fragment;
    public final AlertDialog dialog;

    public BoobTipListener(BodyShapeFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        SharedPreferences.Editor editor = fragment.getContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first_boob", false);
        editor.apply();

    }
}
