/*
 * Shows a list of file paths as a swipeable pager of images, opened at a chosen page. newInstance
 * packs the paths and the start index into the arguments bundle. onCreateView reads them back,
 * builds a ViewPager in code with an inline adapter, and returns it as the fragment's whole view.
 * Each page is a plain ImageView that Glide loads from the path's file; pages are created on
 * demand and removed when the pager lets them go.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/** Full-size preview of the picked photos, one per page. */
public class ImagePagerFragment extends Fragment {
    public ArrayList<String> paths = new ArrayList<>();

    public static ImagePagerFragment newInstance(ArrayList<String> paths, int currentItem) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("PATHS", paths);
        args.putInt("ARG_CURRENT_ITEM", currentItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here rather than in onCreate, so paths is only filled once the view exists; the
        // arguments must come from newInstance, or getArguments() returns null and this line
        // throws.
        paths = getArguments().getStringArrayList("PATHS");
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are matched by the ImageView itself, because instantiateItem returns the
                // very view it adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int position) {
                ImageView imageView = new ImageView(parent.getContext());
                // A fresh ImageView per page; it is added to the parent before being returned, as
                // PagerAdapter expects.
                Glide.with(imageView.getContext()).load(new File(paths.get(position))).into(imageView);
                parent.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup parent, int position, Object object) {
                // Undoes the addView of instantiateItem, so the pager keeps only the pages near
                // the current one.
                parent.removeView((View) object);
            }
        });
        // Set after the adapter is attached, so the index is taken against paths.size(); e.g. 5
        // paths with index 2 opens on the third image, and an index past the end lands on the last
        // page.
        pager.setCurrentItem(getArguments().getInt("ARG_CURRENT_ITEM"));
        return pager;
    }
}
