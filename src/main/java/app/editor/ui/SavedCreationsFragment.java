/*
 * Lists the app's saved images from the device media store in a two-column grid, newest first, and
 * shows an empty view in place of the grid when none are found. loadCreations replaces the files
 * list that the adapter reads. FragmentRefreshListener repeats the load and the visibility choice
 * on a pull-to-refresh.
 */
package app.editor.ui;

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

public class SavedCreationsFragment extends Fragment {
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public GridLayoutManager layoutManager;
    public MyImageAdapter adapter;
    /**
     * A new list is made on each load, so anything holding the old reference, such as the adapter,
     * must be given the new one.
     */
    public ArrayList<MediaItem> files;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * The query and the file checks run on the calling thread, which is the main thread for both
     * callers here.
     */
    public final void loadCreations() {
        files = new ArrayList<>();
        String[] projection = new String[]{"_data", "_id", "bucket_display_name", "title", "datetaken", "_display_name"};
        // Keeps only rows whose file path contains the app name folder followed by the photo
        // directory, ordered by capture time with the most recent first.
        Cursor query = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data like '%" + getString(R.string.app_name) + "/" + getString(R.string.photo_directory) + "%'", null, "datetaken DESC");
        if (query.moveToFirst()) {
            int columnIndex = query.getColumnIndex("_data");
            do {
                MediaItem mediaItem = new MediaItem();
                File file = new File(query.getString(columnIndex));
                mediaItem.file = new File(query.getString(columnIndex));
                // Rows whose file no longer exists on storage are skipped, so the list can be
                // shorter than the cursor.
                if (file.exists()) {
                    files.add(mediaItem);
                }
            } while (query.moveToNext());
        }
        query.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creation, container, false);
        loadCreations();
        swipeRefresh = view.findViewById(R.id.swipe_refresh_saver);
        recyclerView = view.findViewById(R.id.recyclersaved);
        emptyView = view.findViewById(R.id.videoEmpty_View);
        // Empty versus list visibility is chosen here, and again by FragmentRefreshListener on a refresh.
        if (files.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        layoutManager = new GridLayoutManager(getActivity(), 2);
        // The adapter holds the same list object that loadCreations just built, so a later reload
        // must also reassign adapter.items.
        adapter = new MyImageAdapter(files, getActivity());
        adapter.notifyDataSetChanged();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(new FragmentRefreshListener(this));
        return view;
    }
}
