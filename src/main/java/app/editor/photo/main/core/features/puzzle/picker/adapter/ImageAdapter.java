/*
 * Reuses a passed-back cell or inflates layoutRes, loads the image file into it centre-cropped
 * with Glide, and sets a fresh click listener on every bind so the cell reports the image it now
 * shows.
 */
package app.editor.photo.main.core.features.puzzle.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.editor.photo.main.core.features.puzzle.picker.listener.ImageSelectListener;
import app.editor.photo.main.core.features.puzzle.picker.model.ImageItem;

/** The image grid of one folder; a tap picks the image. */
public class ImageAdapter extends ArrayAdapter<ImageItem> {
    public ImageSelectListener listener;
    public final int layoutRes;

    public ImageAdapter(Context context, int layoutRes, ArrayList<ImageItem> images) {
        super(context, layoutRes, images);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        final ImageItem image = getItem(position);
        Glide.with(getContext()).load(new File(image.path)).centerCrop().into((ImageView) view.findViewById(R.id.imgItem));
        // listener is a public field set after construction; it must be assigned before the first
        // tap, since it is dereferenced on click.
        view.setOnClickListener(v -> listener.onImageSelected(image));
        return view;
    }
}
