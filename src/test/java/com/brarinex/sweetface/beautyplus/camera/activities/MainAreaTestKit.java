/*
 * Static helpers for the main area's tests. They serve a local HTTP backend from a JSON data file
 * and redirect the app's clients to it, poll a condition while draining the main looper, and reset
 * library statics by reflection. They also write small dated files to external storage. useBackend
 * takes effect on the next use of either client.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import app.network.ApiClient;
import app.network.RetrofitProvider;
import app.stub.backend.AdBackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared fixtures of the main area's tests. */
public final class MainAreaTestKit {
    public static HttpServer startBackend(File data) throws IOException {
        // Port 0 lets the system choose a free port; callers read the bound port from the returned
        // server.
        return AdBackendServer.start(0, data);
    }

    public static File backendData() {
        return new File("stubs/ad_backend/apps.json");
    }

    // Points the app at the given backend through its setting; both Retrofit holders are built afresh from it.
    public static void useBackend(String url) {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, url);
        ApiClient.retrofit = null;
        RetrofitProvider.retrofit = null;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This is a wall-clock deadline of 15 s; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // idle runs whatever background work posted to the main looper, and the 20 ms sleep
            // lets those threads advance between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    // Dexter and FileProvider keep state in static fields; each test starts afresh.
    static Object staticField(Class<?> type, String name, boolean clear) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // Clearing writes null to the static field, so the value returned is then null.
        if (clear) f.set(null, null);
        return f.get(null);
    }

    public static void resetDexter() throws Exception {
        staticField(com.karumi.dexter.Dexter.class, "instance", true);
    }

    public static void resetFileProvider() throws Exception {
        ((Map<?, ?>) staticField(androidx.core.content.FileProvider.class, "sCache", false)).clear();
    }

    /** A small file at <external>/<dir>/<name>, with the given time. */
    public static File savedImage(String dir, String name, long modified) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the opening bytes of a PNG signature are written, giving a named, dated file
            // rather than a complete image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The time set here is what date-ordered listings of the folder sort by; the return value
        // is not checked.
        file.setLastModified(modified);
        return file;
    }
}
