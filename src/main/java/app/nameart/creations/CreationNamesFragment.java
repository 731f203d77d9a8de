/*
 * Shows saved images from the app's name-art folder in a grid. onCreateView wires the views and an
 * adapter built over the files list, then loadNames() refills that list from a MediaStore query
 * and showFiles() toggles the empty view and redraws; swipe-to-refresh repeats the same pair. The
 * files list is refilled in place and never reassigned, so the adapter keeps the same list object
 * across reloads.
 */
package app.nameart.creations;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.gallery.list.MediaItem;
import app.gallery.list.MyImageAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * The "Names" tab of My Creations: a two-column grid of the saved name-art images, newest first,
 * found through MediaStore under <app_name>/<name_directory>. An empty view shows when there are none.
 */
public class CreationNamesFragment extends Fragment {
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public MyImageAdapter adapter;
    public ArrayList<MediaItem> files = new ArrayList<>();
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Runs the query on the calling thread and rebuilds files from scratch; with a null cursor the
     * list stays empty, so showFiles() then shows the empty view.
     */
    public void loadNames() {
        files.clear();
        String[] projection = new String[]{"_data", "_id", "datetaken"};
        // The LIKE pattern matches any path containing <app_name>/<name_directory>/, so images in
        // deeper subfolders are included too.
        Cursor query = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                "_data like ?", new String[]{"%" + getString(R.string.app_name) + "/" + getString(R.string.name_directory) + "/%"},
                "datetaken DESC");
        if (query == null) return;
        // Only _data is read back; it holds the file path.
        int columnIndex = query.getColumnIndex("_data");
        while (query.moveToNext()) {
            File file = new File(query.getString(columnIndex));
            // A row whose file is gone is skipped.
            if (file.exists()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.file = file;
                files.add(mediaItem);
            }
        }
        query.close();
    }

    public void showFiles() {
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creation, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_saver);
        recyclerView = view.findViewById(R.id.recyclersaved);
        emptyView = view.findViewById(R.id.videoEmpty_View);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new MyImageAdapter(files, getActivity());
        recyclerView.setAdapter(adapter);
        loadNames();
        showFiles();
        swipeRefresh.setOnRefreshListener(() -> {
            // The spinner is stopped right away because the reload below finishes synchronously
            // before the handler returns.
            swipeRefresh.setRefreshing(false);
            loadNames();
            showFiles();
        });
        return view;
    }
}
