package app.network;

import retrofit2.Retrofit;

/**
 * Holds the exit screen's Retrofit, built once by Activity_Exit.
 */
public class ApiClient {
    /** System property that points the app at another ad backend; the given URL is the default. */
    public static final String BASE_URL_PROPERTY = "ad.backend.url";

    public static Retrofit retrofit;
}
