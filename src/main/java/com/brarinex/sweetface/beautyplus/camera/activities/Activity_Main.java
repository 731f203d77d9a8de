/*
 * Home screen whose nine tappable views all share one click listener that picks an action by view
 * id. The edit and collage entries first request storage permissions through Dexter, each with its
 * own result listener. The others start an activity directly or open the privacy page in a
 * browser. On each resume while online, it counts visits and shows a rate dialog on every sixth
 * one until the rated flag is set. Back opens the exit screen instead of closing the app.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Entername;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.base.BaseActivity;
import app.dialog.RateDialog;
import app.editor.ui.MainImagePermissionListener;
import app.editor.ui.MainPhotoPickerPermissionListener;

public class Activity_Main extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Back does not finish this screen. It opens Activity_Exit on top, whose own back returns
        // here with CLEAR_TOP.
        startActivity(new Intent(Activity_Main.this, Activity_Exit.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired views such as editFunction and btnEdit map to the same case, so either one
        // triggers the same action.
        findViewById(R.id.editFunction).setOnClickListener(clickListener);
        findViewById(R.id.btnEdit).setOnClickListener(clickListener);
        findViewById(R.id.rel_nameart).setOnClickListener(clickListener);
        findViewById(R.id.ll_nameart).setOnClickListener(clickListener);
        findViewById(R.id.btnPolicy).setOnClickListener(clickListener);
        findViewById(R.id.btnCollage).setOnClickListener(clickListener);
        findViewById(R.id.collage).setOnClickListener(clickListener);
        findViewById(R.id.btncreation).setOnClickListener(clickListener);
        findViewById(R.id.btnmoreapps).setOnClickListener(clickListener);
    }


    /**
     * This field initializer runs during construction, before onCreate, so the listener is already
     * non-null when onCreate assigns it to the views.
     */
    public View.OnClickListener clickListener = view -> {

        switch (view.getId()) {
            case R.id.editFunction:
            case R.id.btnEdit:
                // Read and write storage are requested together, and
                // MainPhotoPickerPermissionListener decides what happens on grant or denial.
                // onSameThread delivers the result on the calling thread. Only errors from Dexter
                // itself reach the toast.
                Dexter.withContext(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MainPhotoPickerPermissionListener(this))
                        .withErrorListener(error -> Toast.makeText(this, "Error occurred! ", Toast.LENGTH_SHORT).show())
                        .onSameThread()
                        .check();
                break;


            case R.id.btncreation:
                startActivity(new Intent(this, Activity_MyCreation.class));
                break;
            case R.id.collage:
            case R.id.btnCollage:
                // This is the same permission request as the edit entries, but the result goes to
                // MainImagePermissionListener instead.
                Dexter.withContext(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MainImagePermissionListener(this))
                        .withErrorListener(error -> Toast.makeText(this, "Error occurred! ", Toast.LENGTH_SHORT).show())
                        .onSameThread()
                        .check();
                break;

            case R.id.btnPolicy:
                // If no app can open the link, startActivity throws. The exception is caught and
                // logged, so the tap does nothing rather than crashing.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/sample-app-privacy/home"));
                    startActivity(browserIntent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rel_nameart:
            case R.id.ll_nameart:
                startActivity(new Intent(this, Activity_Entername.class));
                break;
            case R.id.btnmoreapps:
                startActivity(new Intent(Activity_Main.this, Activity_Moreapp.class));
                break;
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, and the null check treats
        // that as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            // The counter defaults to 1 and rises only on connected resumes. Reads of 1 through 5
            // show nothing, and the read of 6 (the sixth connected resume) shows the dialog, then
            // 12, 18, and so on, until is_rated_2 becomes true.
            if (!getApplicationContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getBoolean("is_rated_2", false) && getApplicationContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getInt("counter", 1) % 6 == 0) {
                new RateDialog(this, false).show();
            }
            Context context = getApplicationContext();
            SharedPreferences preferences = context.getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();

            // The counter is read again and written back plus one. apply updates the in-memory
            // preferences at once and writes to disk in the background.
            edit.putInt("counter", context.getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getInt("counter", 1) + 1);
            edit.apply();
        }
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

}
