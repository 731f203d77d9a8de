/*
 * Five-star rating prompt. Star taps set rating and redraw the stars through updateStars, and the
 * submit button then acts on the stored rating. Four or five stars open the store page, one to
 * three open an email chooser, and with no star chosen submit only shakes the star row. Later,
 * like submit with a low rating, finishes the host activity or only closes the dialog, depending
 * on finishOnExit.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

public class RateDialog extends Dialog implements View.OnClickListener {
    /**
     * When true, Later and submit with one to three stars finish the host activity instead of only
     * closing the dialog.
     */
    public final boolean finishOnExit;
    public final Activity activity;

    /**
     * Indexed so that starViews[i] is the star that sets rating i + 1.
     */
    public final ImageView[] starViews = new ImageView[5];
    public ViewGroup ratingBar;
    public TextView submitButton;
    /**
     * 0 means no star chosen yet; star taps set 1 to 5.
     */
    public int rating;

    public RateDialog(Activity activity,boolean finishOnExit) {
        super(activity);
        this.activity = activity;
        this.finishOnExit = finishOnExit;
        setContentView(R.layout.dialog_smart_rate);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        submitButton = findViewById(R.id.tv_submit);
        TextView laterButton = findViewById(R.id.tv_later);
        ratingBar = findViewById(R.id.scaleRatingBar);

        submitButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);

        ImageView star_1 = findViewById(R.id.star_1);
        ImageView star_2 = findViewById(R.id.star_2);
        ImageView star_3 = findViewById(R.id.star_3);
        ImageView star_4 = findViewById(R.id.star_4);
        ImageView star_5 = findViewById(R.id.star_5);

        star_1.setOnClickListener(this);
        star_2.setOnClickListener(this);
        star_3.setOnClickListener(this);
        star_4.setOnClickListener(this);
        star_5.setOnClickListener(this);

        starViews[0] = star_1;
        starViews[1] = star_2;
        starViews[2] = star_3;
        starViews[3] = star_4;
        starViews[4] = star_5;

        Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        // The row shakes once on opening, and submit with no star chosen repeats the shake.
        ratingBar.startAnimation(shakeAnimation);

        rating = 0;
    }

    /**
     * Fills the first rating stars and blurs the rest: with rating 3, indices 0 to 2 get ic_star
     * and 3 to 4 get ic_star_blur. Ratings below 4 switch the submit label to the feedback string,
     * matching the branch submit takes for those ratings.
     */
    public final void updateStars() {
        for (int i = 0; i < starViews.length; ++i) {
            if (i < rating) {
                starViews[i].setImageResource(R.drawable.ic_star);
            } else {
                starViews[i].setImageResource(R.drawable.ic_star_blur);
            }
        }

        if (rating < 4) {
            submitButton.setText(R.string.rating_dialog_feedback_title);
        } else {
            submitButton.setText(R.string.rating_dialog_submit);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.star_1:
                rating = 1;
                updateStars();
                break;
            case R.id.star_2:
                rating = 2;
                updateStars();
                break;
            case R.id.star_3:
                rating = 3;
                updateStars();
                break;
            case R.id.star_4:
                rating = 4;
                updateStars();
                break;
            case R.id.star_5:
                rating = 5;
                updateStars();
                break;
            case R.id.tv_submit:
                // Four or five stars open the store page for this package, record the rated flag
                // and close only the dialog, whatever finishOnExit says.
                if (rating >= 4) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    activity.startActivity(intent);

                    // apply() writes is_rated_2 to the PHOTO_EDITOR_PRO_2019 preferences in the
                    // background.
                    SharedPreferences.Editor editor = activity.getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("is_rated_2", true);
                    editor.apply();
                    dismiss();
                } else if (rating > 0) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getResources().getString(R.string.feedback)});
                    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                    activity.startActivity(Intent.createChooser(intent, "Send Email"));
                    if (finishOnExit) {
                        activity.finish();
                    } else {
                        dismiss();
                    }
                } else {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    ratingBar.startAnimation(shakeAnimation);
                }
                break;
            case R.id.tv_later:
                if (finishOnExit) {
                    activity.finish();
                } else {
                    dismiss();
                }
                break;
        }
    }
}
