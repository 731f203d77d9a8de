/*
 * Colour splash editor shown as a full-screen dialog. onCreateView wires the two image layers, the
 * colour list, the shape and brush buttons and the size bar, then clicks the shape button once so
 * editing starts in shape mode. Picking a colour rebuilds the tinted top layer in onColorClick.
 * Save composites the shape or strokes in getResultBitmap, hands the result to the host
 * Activity_EditImage and closes. The listeners, showMode and getResultBitmap all use the views
 * onCreateView finds, so they work only after it has run.
 */
package app.cyretor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.splash.SplashView;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.cyretor.brush.ColorBrushAdapter;
import app.cyretor.brush.ColorBrushListener;
import app.editor.brush.BrushView;
import app.editor.photo.beauty.camera.sticker.DrawableSticker;
import app.editor.photo.beauty.camera.tools.EditMode;

/**
 * Colour splash: shows sourceBitmap full-screen above a horizontal list of brush colours. The photo in
 * colour lies under a SplashView showing it without colour; a shape (shape mode) or brush strokes (brush
 * mode) bring the colour back. sourceBitmap must be set before onCreateView and onColorClick run, since
 * both read it without a null check.
 */
public class CyreTorFragment extends DialogFragment implements ColorBrushListener {
    /** The shapes the shape button places in turn. */
    public static final int[] SHAPES = {R.drawable.splash_circle, R.drawable.splash_square, R.drawable.splash_triangle};

    public Bitmap sourceBitmap = null;
    public SplashView previewView;
    public ImageView baseView;
    public RecyclerView colorList;
    public TextView shapeButton, brushButton;
    public SeekBar brushSizeBar;
    /**
     * Index into SHAPES of the last placed shape. Starting at -1 makes the first tap, the
     * performClick at the end of onCreateView, pick SHAPES[0]; later taps go 1, 2, 0 and so on.
     */
    public int shapeIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window.requestFeature must run before the window gets its content, which DialogFragment
        // sets after onCreateView returns, so it comes first here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = inflater.inflate(R.layout.color_splash, container, false);

        previewView = view.findViewById(R.id.preview);
        colorList = view.findViewById(R.id.rvColorBush);
        previewView.setImageBitmap(sourceBitmap);
        // DST_OUT shapes and strokes clear only this view's own layer, showing the colour photo below.
        previewView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        baseView = view.findViewById(R.id.splashBase);
        baseView.setImageBitmap(sourceBitmap);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        colorList.setHasFixedSize(true);
        colorList.setAdapter(new ColorBrushAdapter(getContext(),this));
        // Replaces the untinted sourceBitmap set on previewView above with the tint of the first
        // listed colour, so the top layer starts desaturated.
        onColorClick(ColorBrushAdapter.COLORS[0]);

        shapeButton = view.findViewById(R.id.splashShape);
        brushButton = view.findViewById(R.id.splashBrush);
        brushSizeBar = view.findViewById(R.id.splashBrushSize);
        shapeButton.setOnClickListener(v -> {
            // Each tap places the next shape.
            shapeIndex = (shapeIndex + 1) % SHAPES.length;
            // mutate() gives this drawable its own state, so the xfermode set next doesn't reach
            // other drawables loaded from the same resource. The cast requires each SHAPES entry
            // to be a bitmap resource.
            BitmapDrawable shape = (BitmapDrawable) ContextCompat.getDrawable(getContext(), SHAPES[shapeIndex]).mutate();
            shape.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            previewView.setCurrentSplashMode(0);
            previewView.addSticker(new DrawableSticker(shape));
            showMode(0);
        });
        brushButton.setOnClickListener(v -> {
            previewView.setCurrentSplashMode(1);
            previewView.invalidate();
            showMode(1);
        });
        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the size: progress 0 gives 20, progress 30 gives 50.
                if (fromUser) previewView.setBrushBitmapSize(progress + 20);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.imgClose).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.imgSave).setOnClickListener(v -> {
            // The cast requires the host activity to be Activity_EditImage. The result replaces
            // its editor image, and its mode is reset to NONE before the dialog closes.
            Activity_EditImage editImage = (Activity_EditImage) getActivity();
            editImage.photoEditorView.setImageSource(getResultBitmap());
            editImage.currentMode = EditMode.NONE;
            dismiss();
        });
        // Runs the shape listener once, so the screen opens with the first shape placed, shape
        // mode set and the size bar hidden.
        shapeButton.performClick();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /** Shape mode (0) shows the shape button selected and hides the brush size. */
    public void showMode(int mode) {
        shapeButton.setSelected(mode == 0);
        brushButton.setSelected(mode != 0);
        brushSizeBar.setVisibility(mode == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /** The photo as shown: in colour under the shape or strokes, the rest as the splash view shows it. */
    public Bitmap getResultBitmap() {
        // Both copies are ARGB_8888 and mutable, so a Canvas can draw on them without touching the
        // bitmaps the views hold.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap top = previewView.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(top);
        // Shapes and strokes are in view coordinates; the inverse image matrix takes them to the photo's.
        Matrix toImage = new Matrix();
        previewView.getImageMatrix().invert(toImage);
        canvas.concat(toImage);
        // Mode 0 draws previewView.sticker, whose shape drawable carries the DST_OUT mode set in
        // the shape listener. Any other mode draws every recorded brush path with that path's own
        // paint.
        if (previewView.splashMode == 0) {
            if (previewView.sticker != null) previewView.sticker.draw(canvas);
        } else {
            for (BrushView.PaintedPath path : previewView.drawnPaths) {
                canvas.drawPath(path.path, path.paint);
            }
        }
        // Drawn at the origin without scaling, so the top copy lies over the colour photo pixel
        // for pixel from the top-left corner. Wherever the top copy was cleared, the colour shows
        // through.
        new Canvas(result).drawBitmap(top, 0, 0, null);
        return result;
    }

    // Shows the source image desaturated to grayscale, tinted by the colour (white leaves it grey).
    @Override
    public void onColorClick(String color) {

        // Same size as the source, so the tinted layer matches the base layer pixel for pixel.
        Bitmap bmpMonochrome = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpMonochrome);

        ColorMatrix colorMatrix = new ColorMatrix();
        // setSaturation(0) makes red, green and blue equal, and the scale applied after it tints
        // that grey. For #FF8000 the scales are 1, about 0.5 and 0, so a grey of 200 becomes about
        // (200, 100, 0).
        colorMatrix.setSaturation(0);
        // Color.parseColor throws IllegalArgumentException for strings it can't parse.
        int tint = Color.parseColor(color);
        ColorMatrix tintMatrix = new ColorMatrix();
        tintMatrix.setScale(Color.red(tint) / 255f, Color.green(tint) / 255f, Color.blue(tint) / 255f, 1);
        colorMatrix.postConcat(tintMatrix);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        previewView.setImageBitmap(bmpMonochrome);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // getDialog() is null when the fragment isn't shown as a dialog. The window gets
        // full-screen size and a black background only when it is.
        if (dialog != null)
        {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
