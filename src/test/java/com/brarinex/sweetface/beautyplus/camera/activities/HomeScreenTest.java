/*
 * Robolectric tests for Activity_Main: each tile's click and the back press are checked through
 * the intent the activity starts next, and the rate prompt is driven by pausing and resuming while
 * connectivity is switched. RateDialog's stars, submit and later buttons are then checked on their
 * own. next() consumes one started intent per call, and prefs() opens the file where the prompt's
 * counter and rated flag are asserted.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.dialog.RateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeScreenTest {

    /**
     * Each call pops one intent from the shadow's queue, so calls must match starts one for one,
     * and a missing intent throws. The greedy pattern drops everything up to the last dot, so a
     * component a.b.PickImageActivity becomes PickImageActivity. An intent without a component
     * yields its data URI instead.
     */
    static String next(Activity_Main home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getShortClassName().replaceAll(".*\\.", "") : next.getDataString();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE);
    }

    @Test
    public void eachTileReachesItsScreen() throws Exception {
        MainAreaTestKit.resetDexter();
        // Granted up front so that the tiles needing storage start their own screens as the next
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().visible().get();
        // These are parallel arrays: tile i must lead to screen i. The last entry is the data URI
        // of a view intent, not a class name.
        int[] tiles = {R.id.btnEdit, R.id.btnCollage, R.id.ll_nameart, R.id.btncreation, R.id.btnmoreapps, R.id.btnPolicy};
        String[] screens = {"PhotoPickerActivity", "PickImageActivity", "Activity_Entername", "Activity_MyCreation",
                "Activity_Moreapp", "https://sites.google.com/view/sample-app-privacy/home"};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], next(home));
        }
        // Back does not simply finish home; it starts the exit screen.
        home.onBackPressed();
        assertEquals("Activity_Exit", next(home));
    }

    @Test
    public void ratePromptShowsOnEverySixthOnlineResumeUntilRated() {
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).setup();
        // setup() is the first resume, so once this loop ends five online resumes have run.
        for (int resume = 2; resume <= 5; resume++) controller.pause().resume();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.pause().resume(); // offline: no prompt, no count
        // Five online resumes have left the counter at 6, and the offline resume added nothing.
        assertEquals(6, prefs().getInt("counter", 1));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, this sixth counted resume shows the prompt.
        controller.pause().resume();
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // four or five stars: this app's store page, recorded as rated, never shown again
        dialog.findViewById(R.id.star_5).performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + controller.get().getPackageName(), next(controller.get()));
        assertTrue(prefs().getBoolean("is_rated_2", false));
        assertFalse(dialog.isShowing());
        // Six more resumes would reach the next sixth online resume, so a single shown dialog
        // proves the rated flag suppresses the prompt.
        for (int i = 0; i < 6; i++) controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void starsFillAndFewStarsMailFeedbackNoneShakesLaterCloses() {
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        RateDialog dialog = new RateDialog(home, false);
        dialog.show();
        dialog.findViewById(R.id.star_3).performClick();
        // star_3 fills positions 0 to 2 and blurs 3 and 4, so i = 2 expects ic_star and i = 3
        // expects ic_star_blur.
        for (int i = 0; i < 5; i++) {
            assertEquals(i < 3 ? R.drawable.ic_star : R.drawable.ic_star_blur,
                    shadowOf(((ImageView) dialog.starViews[i]).getDrawable()).getCreatedFromResId());
        }
        dialog.findViewById(R.id.tv_submit).performClick();
        // The mail intent sits inside the started intent's EXTRA_INTENT extra, the way a chooser
        // carries it.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{home.getString(R.string.feedback)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(prefs().getBoolean("is_rated_2", false));

        RateDialog none = new RateDialog(home, false);
        none.show();
        // Cleared first so that the animation checked below can only come from submitting with no
        // star chosen.
        none.ratingBar.clearAnimation();
        none.findViewById(R.id.tv_submit).performClick();
        assertNotNull(none.ratingBar.getAnimation());
        assertNull(shadowOf(home).getNextStartedActivity());
        none.findViewById(R.id.tv_later).performClick();
        assertFalse(none.isShowing());
    }
}
