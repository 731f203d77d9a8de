/*
 * Renders the launch sequence to files. A media content provider is registered, then the splash is
 * shown and drawn, and four seconds of looper time let it start its successor. That successor,
 * whatever class the intent names, is built, given one more second to settle and drawn in turn.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.stub.media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher would, under Robolectric (with the media-store stand-in registered): the splash
 * screen, its 4 s, then the screen it opens.
 * Writes a PNG of each screen to target/screens/. Run: mvn test -Dtest=StartApp (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Registered before the first activity so that queries on the media authority resolve from
        // the start.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().visible().get();
        snap(splash, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent's component, so the second image follows wherever the
        // splash leads; asSubclass throws if the class is not an Activity.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        snap(home, "2-home");
    }

    static void snap(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, so the activity must be visible first;
        // createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + new File(dir, name + ".png").getAbsolutePath());
    }
}
