/*
 * Lists the device's images from MediaStore, newest first, and shows them in a grid. newInstance
 * stores the options in the arguments bundle. onCreate reads the column count and the max count,
 * queries the images once and builds the PhotoGridAdapter with the previously chosen paths and a
 * cell size. onCreateView then only attaches that adapter to a grid with the same column count.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.adapter.PhotoGridAdapter;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.entity.Photo;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

/** A grid of the media store's photos, newest first. */
public class PhotoPickerFragment extends Fragment {
    public PhotoGridAdapter photoGridAdapter;
    public RecyclerView recyclerView;
    public int column;

    /**
     * Every option goes into the arguments bundle so it survives the fragment being recreated;
     * onCreate reads them back by the same keys.
     */
    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnable, int column, int maxCount, ArrayList<String> originalPhotos) {
        Bundle args = new Bundle();
        args.putBoolean("camera", showCamera);
        args.putBoolean("gif", showGif);
        args.putBoolean("PREVIEW_ENABLED", previewEnable);
        args.putInt("column", column);
        args.putInt("count", maxCount);
        args.putStringArrayList("origin", originalPhotos);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        column = args.getInt("column", 3);
        // Cell size in pixels is the screen width split evenly, e.g. 1080 px over 3 columns gives
        // 360; column must be at least 1.
        int imageSize = getResources().getDisplayMetrics().widthPixels / column;
        // The image query runs here, on the calling thread; count defaults to 9, and origin is
        // null when no list was passed.
        photoGridAdapter = new PhotoGridAdapter(loadPhotos(args.getBoolean("gif")), args.getStringArrayList("origin"),
                args.getInt("count", 9), imageSize);
    }

    public List<Photo> loadPhotos(boolean showGif) {
        List<Photo> photos = new ArrayList<>();
        // Column order matters: the loop reads index 0 as the id, 1 as the file path and 2 as the
        // MIME type.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty grid instead of an error.
        if (cursor == null) return photos;
        while (cursor.moveToNext()) {
            String mime = cursor.getString(2);
            // GIFs are dropped by exact MIME match only when showGif is false; a row with a null
            // MIME never matches and is kept.
            if (!showGif && "image/gif".equals(mime)) continue;
            photos.add(new Photo(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return photos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picker_fragment_photo_picker, container, false);
        recyclerView = view.findViewById(R.id.rv_photos);
        // Same column count as the cell-size division in onCreate, so the cells together span the
        // screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), column));
        recyclerView.setAdapter(photoGridAdapter);
        return view;
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }
}
