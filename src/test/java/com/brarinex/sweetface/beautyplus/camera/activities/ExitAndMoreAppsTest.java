package com.brarinex.sweetface.beautyplus.camera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.denzcoskun.imageslider.models.SlideModel;
import com.sun.net.httpserver.HttpServer;

import app.dialog.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExitAndMoreAppsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        LoadingDialog.dialog = null;
        server = MainAreaTestKit.startBackend(MainAreaTestKit.backendData());
        MainAreaTestKit.useBackend("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void exitScreenSlidesTheYesAppsListsTheAdAppsAndRates() throws Exception {
        Activity_Exit exit = Robolectric.buildActivity(Activity_Exit.class).setup().visible().get();
        MainAreaTestKit.waitFor(() -> exit.adapter != null && !exit.imageSlider.getImageList().isEmpty());
        assertEquals(5, exit.recyclerView.getAdapter().getItemCount());
        List<String> slides = new ArrayList<>();
        for (SlideModel slide : exit.imageSlider.getImageList()) slides.add(slide.getImageUrl().replaceAll(".*/", ""));
        slides.sort(null);
        assertEquals(List.of("quick_collage.png", "selfie_cam.png", "sticker_maker.png"), slides);
        assertEquals(0, exit.imageSlider.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, exit.imageSlider.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, exit.imageSlider.getCurrentPosition());
        assertTrue(LoadingDialog.dialog == null);

        exit.rateButton.performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + exit.getPackageName(), store.getDataString());
    }

    @Test
    public void moreAppsListsTheAppsOrShowsTheErrorView() throws Exception {
        Activity_Moreapp more = Robolectric.buildActivity(Activity_Moreapp.class).setup().visible().get();
        MainAreaTestKit.waitFor(() -> more.adapter != null);
        assertEquals(5, more.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, more.findViewById(R.id.adError_View).getVisibility());
        // a tap on a row opens that app's link
        shadowOf(Looper.getMainLooper()).idle();
        more.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(more.getApplication()).getNextStartedActivity();
        assertEquals(more.apps.get(0).getApplink(), open.getDataString());
    }

    @Test
    public void moreAppsShowsTheErrorViewForAnEmptyList() throws Exception {
        server.stop(0);
        File empty = tmp.newFile("empty.json");
        Files.write(empty.toPath(), "{\"data\": []}".getBytes());
        server = MainAreaTestKit.startBackend(empty);
        MainAreaTestKit.useBackend("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Activity_Moreapp more = Robolectric.buildActivity(Activity_Moreapp.class).setup().get();
        MainAreaTestKit.waitFor(() -> more.errorView.getVisibility() == View.VISIBLE);
        assertEquals(null, more.adapter);
    }

    @Test
    public void moreAppsShowsTheErrorViewWhenTheBackendFails() throws Exception {
        server.stop(0);
        Activity_Moreapp more = Robolectric.buildActivity(Activity_Moreapp.class).setup().get();
        MainAreaTestKit.waitFor(() -> more.errorView.getVisibility() == View.VISIBLE);
        assertEquals(null, more.adapter);
    }
}
