package com.brarinex.sweetface.beautyplus.camera.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import app.network.ApiClient;
import app.network.RetrofitProvider;
import app.stub.backend.AdBackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Shared fixtures of the main area's tests. */
public final class MainAreaTestKit {
    private MainAreaTestKit() {
    }

    /** The local ad backend on a free port, serving the given data file. */
    public static HttpServer startBackend(File data) throws IOException {
        return AdBackendServer.start(0, data);
    }

    public static File backendData() {
        File f = new File("stubs/ad_backend/apps.json");
        return f.exists() ? f : new File("/work/main/stubs/ad_backend/apps.json");
    }

    /**
     * Points both Retrofit holders at the URL. On a device Retrofit answers on the main thread; off a device
     * it would answer on its own thread, so the tests give it the main looper, as the device does.
     */
    public static void useBackend(String url) {
        Handler main = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post).build();
        ApiClient.retrofit = retrofit;
        RetrofitProvider.retrofit = retrofit;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Dexter keeps one request in a static field; a fresh one per test. */
    public static void resetDexter() throws Exception {
        Field f = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** FileProvider keeps its roots in a static map; each test has its own storage folder. */
    public static void resetFileProvider() throws Exception {
        Field f = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
    }

    /** A small PNG at <external>/<dir>/<name>, with the given time. */
    public static File savedImage(String dir, String name, long modified) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        file.setLastModified(modified);
        return file;
    }
}
