/*
 * Shared settings for the ad backend's Retrofit: the property name RetrofitProvider reads for its
 * base URL and its callback executor.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Holds the exit screen's Retrofit, built once by Activity_Exit.
 */
public class ApiClient {
    /** System property that points the app at another ad backend; the given URL is the default. */
    public static final String BASE_URL_PROPERTY = "ad.backend.url";

    /** Answers on the main thread, as Retrofit does on a device; off one it would answer on OkHttp's thread. */
    public static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    /**
     * Separate from RetrofitProvider.retrofit and null until set elsewhere.
     */
    public static Retrofit retrofit;
}
