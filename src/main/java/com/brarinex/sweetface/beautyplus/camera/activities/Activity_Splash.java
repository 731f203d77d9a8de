/*
 * Launch screen that animates the logo and tagline, then hands off to the main screen after a
 * fixed delay. It extends AppCompatActivity directly rather than the app's BaseActivity.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

public class Activity_Splash extends AppCompatActivity {
    public ImageView logoView;
    public TextView taglineView;
    /**
     * This handler is created in onCreate and used in onDestroy, which relies on onCreate having
     * run.
     */
    public Handler handler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar is set to white before the layout is inflated.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        setContentView(R.layout.activity_splash);
        logoView = findViewById(R.id.app_logo);
        taglineView = findViewById(R.id.tag_line);
        logoView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_pop_enter));
        taglineView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_original));
        // After 4000 ms (4 s) the main screen opens and the splash finishes, so back from the main
        // screen never returns here. Closing the splash sooner (back) cancels it in onDestroy.
        handler = new Handler();
        handler.postDelayed(() -> goToMain(), 4000);

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed goToMain.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * startActivity runs before finish, so the main screen opens before the splash screen is
     * removed.
     */
    public void goToMain() {
        startActivity(new Intent(this, Activity_Main.class));
        finish();
    }
}
