package app.cyretor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import d.m.a.b;

import app.cyretor.brush.ColorBrushAdapter;
import app.cyretor.brush.ColorBrushListener;

/**
 * Shows sourceBitmap full-screen above a horizontal list of brush colours. sourceBitmap must be
 * set before onCreateView and onColorClick run, since both read it without a null check.
 */
public class CyreTorFragment extends b implements ColorBrushListener {

    public Bitmap sourceBitmap = null;
    public ImageView previewView;
    public RecyclerView colorList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, so these calls run before the
        // view is inflated and returned.
        a_4.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        a_4.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = inflater.inflate(R.layout.color_splash, container, false);

        previewView = view.findViewById(R.id.preview);
        colorList = view.findViewById(R.id.rvColorBush);
        previewView.setImageBitmap(sourceBitmap);
        // A horizontal list that is not reversed, so colours run left to right.
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        colorList.setHasFixedSize(true);
        colorList.setAdapter(new ColorBrushAdapter(getContext(),this));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Shows the source image desaturated to grayscale.
    @Override
    public void onColorClick(String color) {

        // The copy matches the source size and uses ARGB_8888, so transparency is kept and
        // sourceBitmap itself is not changed.
        Bitmap bmpMonochrome = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpMonochrome);

        ColorMatrix ma = new ColorMatrix();
        // Saturation 0 maps each pixel to its grey luminance.
        ma.setSaturation(0);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(ma));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        previewView.setImageBitmap(bmpMonochrome);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = a_4;

        if (dialog != null)
        {
            // The window is forced to fill the screen on a black background each time the fragment
            // starts.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enter and exit animations come from the DialogAnimation style.
        a_4.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
