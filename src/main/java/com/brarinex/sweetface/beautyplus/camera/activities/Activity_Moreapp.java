/*
 * Screen that lists promoted apps. It requests ad data through RetrofitProvider, shuffles the
 * returned list, and shows it in a one-column grid through ExitAdapter. An empty list, a missing
 * list or a failed request shows the error view instead. The loading dialog is dismissed on every
 * callback path.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.model.model;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.retrofit.ApiInterface;

import app.base.BaseActivity;
import app.dialog.LoadingDialog;
import app.network.AdResponse;
import app.network.ExitAdapter;
import app.network.RetrofitProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Moreapp extends BaseActivity {

    public RecyclerView recyclerView;
    public ExitAdapter adapter;
    public RelativeLayout errorView;
    public List<model> apps;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapp);
        // This empty list is only a placeholder. onResponse replaces it with the response list or
        // with null.
        apps = new ArrayList<>();
        recyclerView = findViewById(R.id.recycleview);
        errorView = findViewById(R.id.adError_View);
        LoadingDialog.show(this);
        RetrofitProvider.getRetrofit()
                .create(ApiInterface.class)
                .getAdData()
                .enqueue(new Callback<AdResponse>() {
                    @Override
                    public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                        // An HTTP error gives a null body; it, and a body without a list, leave apps null.
                        apps = response.body() == null ? null : response.body().data;
                        if (apps != null) {
                            // The list is shuffled in place, so the order of the apps changes on
                            // each visit.
                            Collections.shuffle(apps);
                        }
                        // An empty or missing list shows the error view instead of an empty grid.
                        if (apps != null && apps.size() > 0) {
                            errorView.setVisibility(View.GONE);
                            // A span count of 1 puts one item per row, which behaves as a vertical
                            // list.
                            GridLayoutManager layoutManager = new GridLayoutManager(Activity_Moreapp.this, 1);
                            recyclerView.setLayoutManager(layoutManager);
                            adapter = new ExitAdapter(getApplicationContext(), apps);
                            recyclerView.setAdapter(adapter);
                        }
                        else {
                            errorView.setVisibility(View.VISIBLE);
                        }
                        // Dismissing the dialog in both branches ensures it never stays over the
                        // screen after a response.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<AdResponse> call, Throwable t) {
                        // Network errors and exceptions thrown while converting the body arrive
                        // here. In that case apps keeps the empty list from onCreate.
                        errorView.setVisibility(View.VISIBLE);
                        LoadingDialog.dismiss();
                    }
                });
    }

}
