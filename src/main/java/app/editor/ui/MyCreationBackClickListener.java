/*
 * Makes a view click on the creations screen act like the back action by calling the activity's
 * onBackPressed.
 */
package app.editor.ui;

import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_MyCreation;

public class MyCreationBackClickListener implements View.OnClickListener {
    public final Activity_MyCreation activity;

    public MyCreationBackClickListener(Activity_MyCreation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
