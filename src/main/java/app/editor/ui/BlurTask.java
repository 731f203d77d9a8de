/*
 * Blurs a background item's bitmap off the main thread and installs the result as the puzzle
 * view's background, showing the activity's loading indicator while the work runs.
 */
package app.editor.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;

import app.puzzle.adapter.BackgroundAdapter;
import app.editor.photo.beauty.camera.filter.BlurUtil;

public class BlurTask extends AsyncTask<Void, Void, Bitmap> {

    public final Activity_PuzzleView activity;
    public final BackgroundAdapter.BackgroundItem item;

    public BlurTask(Activity_PuzzleView activity, BackgroundAdapter.BackgroundItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onPreExecute() {
        activity.setLoadingVisible(true);
    }

    @Override
    public Bitmap doInBackground(Void... v) {
        Drawable drawable = item.drawable;
        // Runs on a worker thread, so it reads only the item and touches no view; the cast
        // requires the item's drawable to be a BitmapDrawable.
        return BlurUtil.blur(((BitmapDrawable) drawable).getBitmap(), 5.0f);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        activity.setLoadingVisible(false);
        activity.puzzleView.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
    }
}
