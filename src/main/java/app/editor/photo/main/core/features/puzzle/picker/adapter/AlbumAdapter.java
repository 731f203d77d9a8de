/*
 * Reuses a cell the list passes back or inflates layoutRes, fills it with the album's name and a
 * centre-cropped thumbnail, and rewires the click on every bind so the cell reports the album it
 * now shows.
 */
package app.editor.photo.main.core.features.puzzle.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.editor.photo.main.core.features.puzzle.picker.listener.AlbumSelectListener;
import app.editor.photo.main.core.features.puzzle.picker.model.ImageItem;

/** The album grid: each folder with its first image and name; a tap opens the folder. */
public class AlbumAdapter extends ArrayAdapter<ImageItem> {
    /**
     * Assigned after construction, with no setter; it must be set before the first tap, because it
     * is dereferenced when the click happens.
     */
    public AlbumSelectListener listener;
    public final int layoutRes;

    public AlbumAdapter(Context context, int layoutRes, ArrayList<ImageItem> albums) {
        super(context, layoutRes, albums);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated without attaching to the parent, because the list adds the returned view
        // itself.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        final ImageItem album = getItem(position);
        ((TextView) view.findViewById(R.id.tvAlbumName)).setText(album.name);
        // Glide replaces any earlier request on this ImageView, so a reused cell ends up showing
        // this album's image.
        Glide.with(getContext()).load(new File(album.path)).centerCrop().into((ImageView) view.findViewById(R.id.imgAlbum));
        view.setOnClickListener(v -> listener.onAlbumSelected(album));
        return view;
    }
}
