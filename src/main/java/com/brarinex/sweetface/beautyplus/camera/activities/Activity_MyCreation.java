/*
 * Two-tab pager of the user's saved work. The first page is SavedCreationsFragment and the second
 * is CreationNamesFragment. The static tabTitles array sets both the page count and the tab
 * labels. Back, from the system button, returns to the home screen and closes this one.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.base.BaseActivity;
import app.editor.ui.MyCreationBackClickListener;
import app.editor.ui.SavedCreationsFragment;
import app.nameart.creations.CreationNamesFragment;

public class Activity_MyCreation extends BaseActivity {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView backButton;
    /**
     * The order here must match the cases in getItem: index 0 is the photos page and index 1 is
     * the names page.
     */
    public static final String[] tabTitles = {"Photos", "Names"};

    @Override
    public void onBackPressed() {
        // finish removes this screen, so it is not left under the home screen.
        startActivity(new Intent(Activity_MyCreation.this, Activity_Main.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        backButton = findViewById(R.id.ib_back);
        FragmentPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page. The adapter supplies no page
        // titles, so the loop below sets the text.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt returns null for an index with no tab, so a missing tab is skipped rather
            // than crashing.
            if (tab != null) {
                tab.setText(tabTitles[i]);
            }
        }
        backButton.setOnClickListener(new MyCreationBackClickListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * FragmentPagerAdapter keeps created pages in the FragmentManager, so getItem runs only when a
     * page has not been created yet.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter
    {

        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SavedCreationsFragment();
                case 1:
                    return new CreationNamesFragment();
            }
            // getCount limits positions to 0 and 1, so this null is never reached while tabTitles
            // has two entries.
            return null;
        }


        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
