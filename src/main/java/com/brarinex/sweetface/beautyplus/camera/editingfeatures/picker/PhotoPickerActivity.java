/*
 * Gallery picker screen: it reads its options from the launching intent, then hosts a
 * PhotoPickerFragment, reusing the one kept under the tag "tag" when the activity is recreated. A
 * check listener on the fragment's grid adapter acts on a tapped photo. Depending on the
 * MAIN_ACTIVITY extra, it opens the editor with that photo's path, or hands the path to the
 * current puzzle screen's loading task and closes itself.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;
import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.entity.Photo;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.event.OnItemCheckListener;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.fragment.ImagePagerFragment;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.fragment.PhotoPickerFragment;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import java.util.ArrayList;

public class PhotoPickerActivity extends AppCompatActivity {

    public int maxCount = 9;
    public ArrayList<String> originalPhotos = null;
    public PhotoPickerFragment pickerFragment;
    public ImagePagerFragment imagePagerFragment;
    public boolean showGif = false;
    public boolean forwardMain;

    @Override
    public void onBackPressed() {
        // while the image pager is showing, back is swallowed
        if (imagePagerFragment == null || !imagePagerFragment.isVisible()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra falls back to a default when absent: camera tile shown, GIFs hidden, preview
        // enabled, editor mode.
        final boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        boolean previewEnabled = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
        forwardMain = getIntent().getBooleanExtra("MAIN_ACTIVITY", false);

        this.setShowGif(showGif);
        setContentView(R.layout.activity_photo_picker);

        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        int column = getIntent().getIntExtra("column", 3);
        originalPhotos = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");

        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager()
                .findFragmentByTag("tag");
        // After a configuration change the fragment manager has restored the fragment, so a new
        // one is created only on first launch.
        if (pickerFragment == null) {
            pickerFragment = PhotoPickerFragment
                    .newInstance(showCamera, showGif, previewEnabled, column, maxCount, originalPhotos);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, pickerFragment, "tag")
                    .commit();
            // Runs the commit now instead of on a later pass, so the fragment is added before its
            // grid adapter is looked up below.
            getSupportFragmentManager().executePendingTransactions();
        }

        OnItemCheckListener onItemCheckListener = new OnItemCheckListener() {
            @Override
            public boolean onItemCheck(int position, final Photo photo, final int selectedItemCount) {


                // In editor mode the picker stays open underneath the editor; otherwise
                // Activity_PuzzleView.sCreatedInstance must be non-null, because the image is
                // loaded through that instance's task before this screen finishes.
                if (!forwardMain) {
                    Intent returnIntent = new Intent(PhotoPickerActivity.this, Activity_EditImage.class);

                    returnIntent.putExtra("SELECTED_PHOTOS", photo.getPath());
                    startActivity(returnIntent);
                } else {

                    Activity_PuzzleView.sCreatedInstance.new LoadImageTask().execute(photo.getPath());

                    finish();
                }
                return true;

            }
        };

        // The listener is attached again on every onCreate, since a restored fragment does not
        // carry this anonymous listener from the previous activity instance.
        pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(onItemCheckListener);
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public PhotoPickerActivity getActivity() {
        return this;
    }
}
