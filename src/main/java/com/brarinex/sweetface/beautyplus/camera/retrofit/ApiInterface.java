/*
 * Retrofit service with two GET calls on paths relative to the client's base URL; each returns an
 * unstarted Call of AdResponse for the caller to run.
 */
package com.brarinex.sweetface.beautyplus.camera.retrofit;

import app.network.AdResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The ad backend: the promoted apps for the exit banner and the app list.
 */
public interface ApiInterface {
    @GET("api/apps")
    Call<AdResponse> getData();

    @GET("api/ads")
    Call<AdResponse> getAdData();
}
