/*
 * Checks the exit screen and the more-apps screen against a local HTTP server that MainAreaTestKit
 * starts from a data file. serve() stops any earlier server, starts a new one, and points the
 * app's base URL at the port it reports, so a test can swap response bodies midway by calling it
 * again. setUp clears the static LoadingDialog.dialog so no dialog carries over from an earlier
 * test. tearDown stops the server and clears the base-URL system property. MainAreaTestKit.waitFor
 * polls until the network results have reached the views.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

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
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExitAndMoreAppsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    HttpServer server;

    void serve(File data) throws Exception {
        // The old server stops with no delay before a new one replaces it.
        if (server != null) server.stop(0);
        server = MainAreaTestKit.startBackend(data);
        // The loopback address plus the bound port, with a trailing slash for the base path.
        MainAreaTestKit.useBackend("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Before
    public void setUp() throws Exception {
        // The field is static, so a dialog from an earlier test would otherwise still be set.
        LoadingDialog.dialog = null;
        serve(MainAreaTestKit.backendData());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the property returns RetrofitProvider to its default, which the next test
        // relies on.
        System.clearProperty(app.network.ApiClient.BASE_URL_PROPERTY);
    }

    @Test
    public void withoutTheSettingTheGivenUrlStaysTheDefault() {
        // Even after useBackend("x"), clearing the property leaves the default base URL, so the
        // URL comes from the property.
        MainAreaTestKit.useBackend("x");
        System.clearProperty(app.network.ApiClient.BASE_URL_PROPERTY);
        assertEquals("http://backend.example/", app.network.RetrofitProvider.getRetrofit().baseUrl().toString());
    }

    @Test
    public void exitScreenSlidesTheYesAppsEvery2500msListsTheAppsAndRates() throws Exception {
        Activity_Exit exit = Robolectric.buildActivity(Activity_Exit.class).setup().visible().get();
        // Waits until both the app list adapter and the slider's images are in place.
        MainAreaTestKit.waitFor(() -> exit.adapter != null && !exit.imageSlider.getImageList().isEmpty());
        assertEquals(5, exit.recyclerView.getAdapter().getItemCount());
        TreeSet<String> slides = new TreeSet<>();
        // Keeps only the file name after the last slash; the TreeSet sorts the names, so slide
        // order does not matter.
        for (SlideModel slide : exit.imageSlider.getImageList()) slides.add(slide.getImageUrl().replaceAll(".*/", ""));
        assertEquals(List.of("quick_collage.png", "selfie_cam.png", "sticker_maker.png"), List.copyOf(slides));
        assertEquals(0, exit.imageSlider.getCurrentPosition());
        // Slides advance every 2500 ms; 5000 ms more moves two steps from 1 and wraps back to 0
        // with three slides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, exit.imageSlider.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, exit.imageSlider.getCurrentPosition());
        // The loading dialog is closed once the load completes.
        assertNull(LoadingDialog.dialog);
        exit.rateButton.performClick();
        // Rate opens the store details page for this app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=" + exit.getPackageName(),
                shadowOf(exit).getNextStartedActivity().getDataString());
        // Exit goes to the home screen and ends the process: the test stops the exit itself
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            exit.exitButton.performClick();
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Removed in finally so the manager does not outlast this test.
            System.setSecurityManager(null);
        }
        // The home intent and the finish happen before the exit call that was stopped.
        assertTrue(shadowOf(exit).getNextStartedActivity().hasCategory(android.content.Intent.CATEGORY_HOME));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitScreenClosesTheLoadingDialogForABodyWithoutAList() throws Exception {
        File noList = tmp.newFile("nolist.json");
        // "{}" has no list field.
        Files.write(noList.toPath(), "{}".getBytes());
        serve(noList);
        Activity_Exit exit = Robolectric.buildActivity(Activity_Exit.class).setup().get();
        // Waits for the first load to close the dialog, then shows it again and calls the callback
        // directly with an empty AdResponse and a null call.
        MainAreaTestKit.waitFor(() -> LoadingDialog.dialog == null);
        LoadingDialog.show(exit);
        new app.editor.ui.ExitItemsCallback(exit).onResponse(null, retrofit2.Response.success(new app.network.AdResponse()));
        assertNull(LoadingDialog.dialog);
    }

    @Test
    public void moreAppsListsTheAppsAndATapOpensOne() throws Exception {
        Activity_Moreapp more = Robolectric.buildActivity(Activity_Moreapp.class).setup().visible().get();
        MainAreaTestKit.waitFor(() -> more.adapter != null);
        assertEquals(5, more.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, more.errorView.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        more.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts the app's link through the application, so the started intent is read
        // from its shadow.
        assertEquals(more.apps.get(0).getApplink(), shadowOf(more.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsShowsTheErrorViewForAnEmptyListOrAFailure() throws Exception {
        File empty = tmp.newFile("empty.json");
        // An empty data list shows the error view and never sets the adapter.
        Files.write(empty.toPath(), "{\"data\": []}".getBytes());
        serve(empty);
        Activity_Moreapp more = Robolectric.buildActivity(Activity_Moreapp.class).setup().get();
        MainAreaTestKit.waitFor(() -> more.errorView.getVisibility() == View.VISIBLE);
        assertNull(more.adapter);
        // A body without a list, then an HTTP error (404 under /images/), show it too and close the dialog
        Files.write(empty.toPath(), "{}".getBytes());
        Activity_Moreapp noList = Robolectric.buildActivity(Activity_Moreapp.class).setup().get();
        MainAreaTestKit.waitFor(() -> noList.errorView.getVisibility() == View.VISIBLE);
        // Under /images/ the server answers 404, so this screen takes the HTTP error path.
        MainAreaTestKit.useBackend("http://127.0.0.1:" + server.getAddress().getPort() + "/images/");
        Activity_Moreapp error = Robolectric.buildActivity(Activity_Moreapp.class).setup().get();
        MainAreaTestKit.waitFor(() -> error.errorView.getVisibility() == View.VISIBLE);
        assertNull(LoadingDialog.dialog);

        // With the server stopped, a failed connection also shows the error view.
        server.stop(0);
        Activity_Moreapp down = Robolectric.buildActivity(Activity_Moreapp.class).setup().get();
        MainAreaTestKit.waitFor(() -> down.errorView.getVisibility() == View.VISIBLE);
        assertNull(down.adapter);
    }
}
