/*
 * Shows a full-screen crop dialog around a CropImageView that loads sourceBitmap when its view is
 * created, so sourceBitmap must be set before the dialog is shown. Picking a ratio from the
 * horizontal list changes the crop mode, and the rotate button turns the image by 90 degrees. Save
 * runs SaveCropTask, which blocks touches while it crops off the main thread. It then hands the
 * result to callback and dismisses the dialog. Close dismisses without calling callback.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.editor.photo.beauty.camera.features.crop.adapter.RatioAdapter;
import app.geometry.AspectRatio;
import androidx.fragment.app.DialogFragment;

public class CropDialogFragment extends DialogFragment implements RatioAdapter.RatioSelectListener {
    /**
     * Set by the caller before showing; it is read only in onViewCreated.
     */
    public Bitmap sourceBitmap;
    public CropImageView cropView;
    public RelativeLayout loadingView;

    /**
     * While loading, the dialog's whole window ignores touches, so no second save or ratio change
     * can start until this is called with false.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            getDialog()
                    .getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);

        } else {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRatioChanged(AspectRatio ratio) {


        // 10:10 marks the free-form entry
        if (ratio.width == 10 && ratio.height == 10)
            cropView.setCropMode(CropImageView.CropMode.FREE);
        else
            cropView.setCustomRatio(ratio.width, ratio.height);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this same instance across configuration changes, so sourceBitmap and callback set
        // by the caller are not lost when the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The framework only accepts window features before content is added, so this must stay
        // ahead of the inflate below.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final View v = inflater.inflate(R.layout.crop_layout, container, false);
        RatioAdapter ratioAdapter = new RatioAdapter();
        // Ratio picks from the list come back to onRatioChanged on this fragment.
        ratioAdapter.listener = this;
        final RecyclerView cropRatioList = (RecyclerView) v.findViewById(R.id.fixed_ratio_list);
        cropRatioList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        cropRatioList.setAdapter(ratioAdapter);
        cropView = (CropImageView) v.findViewById(R.id.crop_view);
        cropView.setCropMode(CropImageView.CropMode.FREE);
        v.findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });
        v.findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new task; onPreExecute blocks further touches until that task
                // finishes.
                new SaveCropTask().execute();
            }
        });

        loadingView = (RelativeLayout) v.findViewById(R.id.loadingView);
        // Hidden at start; setLoading shows it again during a save.
        loadingView.setVisibility(View.GONE);

        v.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog may be absent when this fragment is not shown as a dialog, so the window is
        // only sized when it exists.
        if (getDialog() != null) {
            getDialog().getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cropView = (CropImageView) view.findViewById(R.id.crop_view);
        cropView.setImageBitmap(sourceBitmap);
    }

    /**
     * Must be set before a save completes, since onPostExecute calls it without a null check.
     */
    public CropCallback callback;

    public interface CropCallback {
        void onCropped(Bitmap bitmap);
    }

    /**
     * Inner class, so it reads cropView and calls setLoading and dismiss on the enclosing
     * fragment.
     */
    public class SaveCropTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Void... voids) {

            // Runs on a background thread so cropping a large image does not freeze the UI.
            return cropView.getCroppedBitmap();
        }

        @Override
        public void onPreExecute() {
            setLoading(true);

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            setLoading(false);


            // Loading is cleared before the callback, so the window takes touches again even if
            // the callback opens something new.
            callback.onCropped(bitmap);
            dismiss();
        }
    }


}
