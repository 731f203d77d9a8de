/*
 * Exit screen that shows a loading dialog and fires two network requests, then offers rate and
 * exit buttons. The first request goes through the shared ApiClient.retrofit, which is built
 * lazily on first use and handled by ExitItemsCallback. The second goes through RetrofitProvider
 * for ad data and is handled by ExitListCallback. Both callbacks receive this activity. Rate opens
 * the store page for this package. Exit goes to the home screen and ends the process.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.denzcoskun.imageslider.ImageSlider;
import com.brarinex.sweetface.beautyplus.camera.model.model;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.retrofit.ApiInterface;

import app.base.BaseActivity;
import app.dialog.LoadingDialog;
import app.editor.ui.ExitItemsCallback;
import app.editor.ui.ExitListCallback;
import app.network.ApiClient;
import app.network.ExitAdapter;
import app.network.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Activity_Exit extends BaseActivity {
    /**
     * These are public view and data fields that are assigned in onCreate, so they are null before
     * it runs.
     */
    public List<model> dataList;
    public RecyclerView recyclerView;
    public ExitAdapter adapter;
    public TextView rateButton;
    public TextView exitButton;
    public ImageSlider imageSlider;

    public ArrayList adList = new ArrayList();
    public List<model> moreAppsList = new ArrayList<>();


    @Override
    public void onBackPressed() {
        // Back returns to the home screen below, closing this one, so the back stack does not grow.
        startActivity(new Intent(Activity_Exit.this, Activity_Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        dataList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycleview);


        rateButton = findViewById(R.id.btn_rate);
        exitButton = findViewById(R.id.btn_exit);
        imageSlider = findViewById(R.id.image_slider);

        // The dialog is shown before either request is enqueued, so it covers the wait for the
        // responses.
        LoadingDialog.show(this);
        // Shared client is built once, with 60-second timeouts and logging switched off
        if (ApiClient.retrofit == null) {
            // The base URL is read from the system property named by ApiClient.BASE_URL_PROPERTY,
            // falling back to the given default. Responses are delivered through the
            // ApiClient.MAIN_THREAD executor.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(System.getProperty(ApiClient.BASE_URL_PROPERTY, "http://backend.example/"))
                    .addConverterFactory(GsonConverterFactory.create()).callbackExecutor(ApiClient.MAIN_THREAD);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            clientBuilder.addInterceptor(loggingInterceptor);
            ApiClient.retrofit = retrofitBuilder.client(clientBuilder.build()).build();
        }
        // Because this client is static, later visits to this screen reuse it and skip the build
        // block above.
        ApiClient.retrofit.create(ApiInterface.class).getData().enqueue(new ExitItemsCallback(this));

        LoadingDialog.show(this);

        // Both requests run asynchronously with no ordering between them, so either callback may
        // fire first.
        RetrofitProvider.getRetrofit()
                .create(ApiInterface.class)
                .getAdData()
                .enqueue(new ExitListCallback(this));

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startMain);
                // finish closes this screen, and System.exit(0) then ends the whole process, so
                // static state such as ApiClient.retrofit is lost and rebuilt on the next launch.
                finish();
                System.exit(0);
            }
        });

    }
}
