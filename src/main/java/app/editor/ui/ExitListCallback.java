/*
 * Fills the exit screen's list from the ad response. The items are stored on the activity,
 * shuffled in place, and shown in a RecyclerView through an ExitAdapter with a single-column grid.
 * The loading dialog is closed once the list is set or the call fails.
 */
package app.editor.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_Exit;

import app.dialog.LoadingDialog;
import app.network.AdResponse;
import app.network.ExitAdapter;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExitListCallback implements Callback<AdResponse> {
    public final Activity_Exit activity;

    public ExitListCallback(Activity_Exit activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
        // Retrofit gives a null body for non-success responses; a body may also carry no list. The
        // dialog is dismissed on every path so it does not stay open.
        if (response.body() == null || response.body().data == null) {
            LoadingDialog.dismiss();
            return;
        }
        this.activity.dataList = response.body().data;
        // The shuffle runs before the adapter is built, so the adapter gets the list already in
        // random order.
        Collections.shuffle(this.activity.dataList);
        // A span count of 1 lays out one item per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity.getApplicationContext(), 1);
        this.activity.recyclerView.setLayoutManager(gridLayoutManager);
        this.activity.adapter = new ExitAdapter(this.activity.getApplicationContext(), this.activity.dataList);
        this.activity.recyclerView.setAdapter(this.activity.adapter);
        LoadingDialog.dismiss();
    }

    @Override
    public void onFailure(Call<AdResponse> call, Throwable throwable) {
        LoadingDialog.dismiss();
    }
}
