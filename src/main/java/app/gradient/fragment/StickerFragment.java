/*
 * newInstance stores the category name in the fragment's arguments, and onCreateView reads it back
 * to build a four-column grid backed by a StickerAdapter for that category.
 */
package app.gradient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.gradient.text.StickerAdapter;

import java.io.IOException;

/**
 * One sticker category: a grid of that category's asset images.
 */
public class StickerFragment extends Fragment {
    public static final String ARG_CATEGORY = "category";

    public static Fragment newInstance(String category) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        // The category is kept in the arguments, not in a field, so the framework restores it when
        // it recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a RecyclerView, because the inflated root is cast to
        // one.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_sticker, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        try {
            recyclerView.setAdapter(new StickerAdapter(getActivity(), getArguments().getString(ARG_CATEGORY)));
        } catch (IOException e) {
            // If the adapter cannot be built, the grid is still returned, with no adapter and so
            // no items.
            e.printStackTrace();
        }
        return recyclerView;
    }
}
