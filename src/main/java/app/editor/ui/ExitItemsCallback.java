/*
 * Handles the ad list response for the exit screen. It stores the returned items on the activity,
 * shuffles them, and turns each item whose status is "Yes" into a fit-scaled slide. It then starts
 * the image slider, which advances every 2.5 seconds. The loading dialog is dismissed on every
 * path, including a null body and a network failure.
 */
package app.editor.ui;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_Exit;

import app.dialog.LoadingDialog;
import app.network.AdResponse;

import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExitItemsCallback implements Callback<AdResponse> {
    public final Activity_Exit activity;

    public ExitItemsCallback(Activity_Exit activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
        // A null body, as Retrofit gives for a non-success response, leaves the slider and adList
        // untouched.
        if (response.body() == null) {
            LoadingDialog.dismiss();
            return;
        }
        ScaleTypes fit = ScaleTypes.FIT;
        this.activity.moreAppsList = response.body().data;
        if (this.activity.moreAppsList != null) {
            Collections.shuffle(this.activity.moreAppsList);
        }
        if (this.activity.moreAppsList != null && this.activity.moreAppsList.size() > 0) {
            for (int i = 0; i < this.activity.moreAppsList.size(); i++) {
                // Status is matched ignoring case, so "yes" also passes, and non-matching items
                // stay in moreAppsList without a slide.
                if (this.activity.moreAppsList.get(i).getStatus().equalsIgnoreCase("Yes")) {
                    // Slides are appended to the activity's existing adList rather than to a new
                    // list.
                    this.activity.adList.add(new SlideModel(this.activity.moreAppsList.get(i).getImagelink(), fit));
                }
            }
            this.activity.imageSlider.setImageList(this.activity.adList, fit);
            // The delay is in milliseconds: one slide every 2500 ms.
            this.activity.imageSlider.startSliding(2500L);
            this.activity.imageSlider.setItemClickListener(new ExitItemClickListener(this.activity));
        }
        LoadingDialog.dismiss();
    }

    @Override
    public void onFailure(Call<AdResponse> call, Throwable throwable) {
        LoadingDialog.dismiss();
    }
}
