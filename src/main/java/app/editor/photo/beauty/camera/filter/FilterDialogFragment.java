package app.editor.photo.beauty.camera.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.Arrays;
import java.util.List;

/**
 * Full-screen filter chooser for one image: a preview of source with the chosen filter, and the
 * thumbnail row. Save hands the filtered image to callback; close leaves the image as it was.
 */
public class FilterDialogFragment extends DialogFragment implements ImageSelectListener {
    public Bitmap source;
    public FilterCallback callback;
    public List<Bitmap> thumbnails;
    public Bitmap filtered;
    public ImageView preview;

    public interface FilterCallback {
        void onImageReady(Bitmap bitmap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filter_dialog, container, false);
        preview = v.findViewById(R.id.filterPreview);
        preview.setImageBitmap(source);
        RecyclerView list = v.findViewById(R.id.filterDialogList);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new FilterAdapter(thumbnails, this, getContext(), Arrays.asList(BlurUtil.filterNames)));
        v.findViewById(R.id.filterDialogClose).setOnClickListener(view -> dismiss());
        v.findViewById(R.id.filterDialogSave).setOnClickListener(view -> {
            callback.onImageReady(filtered != null ? filtered : source);
            dismiss();
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onFilterSelected(String filterName) {
        filtered = BlurUtil.applyFilter(source, filterName);
        preview.setImageBitmap(filtered);
    }
}
