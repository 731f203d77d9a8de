package com.brarinex.sweetface.beautyplus.camera.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.brarinex.sweetface.beautyplus.camera.nameart.activity.Activity_Entername;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.dialog.RateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeScreenTest {
    static final String PREFS = "PHOTO_EDITOR_PRO_2019";
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainAreaTestKit.resetDexter();
    }

    String nextScreen(Activity_Main home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    @Test
    public void eachTileReachesItsScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().visible().get();
        home.findViewById(R.id.btnEdit).performClick();
        assertTrue(nextScreen(home).endsWith("PhotoPickerActivity"));
        home.findViewById(R.id.btnCollage).performClick();
        assertTrue(nextScreen(home).endsWith("PickImageActivity"));
        home.findViewById(R.id.ll_nameart).performClick();
        assertEquals(Activity_Entername.class.getName(), nextScreen(home));
        home.findViewById(R.id.btncreation).performClick();
        assertEquals(Activity_MyCreation.class.getName(), nextScreen(home));
        home.findViewById(R.id.btnmoreapps).performClick();
        assertEquals(Activity_Moreapp.class.getName(), nextScreen(home));
        home.findViewById(R.id.btnPolicy).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://sites.google.com/view/sample-app-privacy/home", nextScreen(home));
        home.onBackPressed();
        assertEquals(Activity_Exit.class.getName(), nextScreen(home));
    }

    @Test
    public void ratePromptShowsOnEverySixthOnlineResumeUntilRated() {
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).setup();
        for (int resume = 2; resume <= 5; resume++) controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        // offline resumes neither show it nor count
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals(6, prefs().getInt("counter", 1));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(cm).setActiveNetworkInfo(online);
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // five stars: the store page of this app, and never again
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.star_5).performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(prefs().getBoolean("is_rated_2", false));
        assertFalse(dialog.isShowing());
        for (int i = 0; i < 6; i++) controller.pause().resume();
        assertEquals(13, prefs().getInt("counter", 1));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateDialogStarsFeedbackShakeAndLater() {
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        RateDialog dialog = new RateDialog(home, false);
        dialog.show();
        dialog.findViewById(R.id.star_3).performClick();
        int[] shown = new int[5];
        for (int i = 0; i < 5; i++) shown[i] = shadowOf(((ImageView) dialog.findViewById(new int[]{R.id.star_1, R.id.star_2,
                R.id.star_3, R.id.star_4, R.id.star_5}[i])).getDrawable()).getCreatedFromResId();
        assertArrayEquals(new int[]{R.drawable.ic_star, R.drawable.ic_star, R.drawable.ic_star, R.drawable.ic_star_blur,
                R.drawable.ic_star_blur}, shown);
        // 1 to 3 stars: an e-mail chooser to the feedback address
        dialog.findViewById(R.id.tv_submit).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{home.getString(R.string.feedback)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(prefs().getBoolean("is_rated_2", false));
        // no star: the bar shakes and nothing opens
        RateDialog again = new RateDialog(home, false);
        again.show();
        again.ratingBar.clearAnimation();
        again.findViewById(R.id.tv_submit).performClick();
        assertNotNull(again.ratingBar.getAnimation());
        assertNull(shadowOf(home).getNextStartedActivity());
        again.findViewById(R.id.tv_later).performClick();
        assertFalse(again.isShowing());
    }

    android.content.SharedPreferences prefs() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
