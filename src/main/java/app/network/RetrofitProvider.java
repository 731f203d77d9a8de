/*
 * Lazily builds one Retrofit for the ad backend and hands the same instance to every caller.
 */
package app.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit for the ad backend, built on first use.
 */
public class RetrofitProvider {
    public static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            // Gson converts reply bodies such as AdResponse, and callbacks are handed to
            // ApiClient.MAIN_THREAD rather than run on the network thread.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty(ApiClient.BASE_URL_PROPERTY, "http://backend.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(ApiClient.MAIN_THREAD)
                    .build();
        }
        return retrofit;
    }
}
