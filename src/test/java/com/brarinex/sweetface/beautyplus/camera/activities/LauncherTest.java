/*
 * Follows the launch path: Activity_Splash starts Activity_Main and finishes after four seconds of
 * main-looper time. A home screen built from that very intent then shows all six tiles.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LauncherTest {

    @Test
    public void splashOpensHomeAfterFourSecondsAndHomeShowsItsTiles() {
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        // idleFor moves the paused looper's clock forward and runs the delayed posts it reaches;
        // with less time, next would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // visible() attaches the window; isShown needs the view and all its ancestors to be
        // visible.
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class, next).setup().visible().get();
        for (int id : new int[]{R.id.btnEdit, R.id.btnCollage, R.id.ll_nameart, R.id.btncreation, R.id.btnmoreapps, R.id.btnPolicy}) {
            assertTrue(home.findViewById(id).isShown());
        }
    }
}
