/*
 * Lets the user pick several device images, grouped by folder, and passes their paths to
 * Activity_PuzzleView. Once storage read permission is held, MediaLoadTask scans the MediaStore
 * and builds one album entry per folder into albums, which albumAdapter shows in albumGrid.
 * Tapping an album clears the shared images list, and FolderLoadTask fills it from that folder for
 * imageGrid. Tapping an image appends it to selectedImages and to the thumbnail strip in
 * selectLayout. Done checks the count against minImage, and back returns from a folder to the
 * album list before it leaves the screen.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.photopicker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import app.editor.photo.main.core.features.puzzle.picker.adapter.AlbumAdapter;
import app.editor.photo.main.core.features.puzzle.picker.adapter.ImageAdapter;
import app.editor.photo.main.core.features.puzzle.picker.listener.AlbumSelectListener;
import app.editor.photo.main.core.features.puzzle.picker.listener.ImageSelectListener;
import app.editor.photo.main.core.features.puzzle.picker.model.ImageItem;
import app.editor.photo.main.core.features.puzzle.picker.sort.ImageNameComparator;
import app.editor.photo.main.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as the Done button's click listener and as the listener that albumAdapter and imageAdapter
 * report taps to.
 */
public class PickImageActivity extends AppCompatActivity implements View.OnClickListener, AlbumSelectListener, ImageSelectListener {

    public AlbumAdapter albumAdapter;
    public GridView albumGrid;
    public TextView totalText;
    public HorizontalScrollView scrollView;
    public ImageView backButton;
    public LinearLayout selectLayout;
    public GridView imageGrid;
    /**
     * Pixel height of the picked-image strip, also used as the width and height of each picked
     * thumbnail; it is set in onCreate.
     */
    public int scrollHeight;
    public TextView titleText;
    /**
     * One entry per folder, filled on MediaLoadTask's background thread and shown once
     * onPostExecute binds the adapter.
     */
    public ArrayList<ImageItem> albums = new ArrayList<>();
    /**
     * One folder's images, shared by reference with the current imageAdapter, so clearing or
     * filling it changes what imageGrid shows after a notify.
     */
    public ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Selection bounds; onCreate overwrites both whenever the intent carries extras.
     */
    public int maxImage = 30;
    public int minImage = 2;
    public ImageAdapter imageAdapter;
    /**
     * Picks in tap order, kept parallel to the child views of selectLayout.
     */
    public ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    /**
     * Folder paths already turned into albums, so each folder is added only once.
     */
    public ArrayList<String> folderPaths = new ArrayList<>();

    public class MediaLoadTask extends AsyncTask<Void, Void, String> {
        private MediaLoadTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(Void... voids) {
            // Requests only the file path and bucket name columns over all external images, with
            // no filter and no sort order.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                int columnDataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(columnDataIndex);
                    File imgFile = new File(filePath);
                    // Rows whose file no longer exists on disk are skipped.
                    if (imgFile.exists()) {
                        boolean isAddFile = isImageFile(imgFile);
                        boolean isInList = PickImageActivity.this.isInPathList(imgFile.getParent(), PickImageActivity.this.folderPaths);
                        // The first qualifying file seen in a folder becomes that album's cover
                        // path; later files from the same folder fail the folderPaths check.
                        if (!isInList && isAddFile) {
                            PickImageActivity.this.folderPaths.add(imgFile.getParent());
                            PickImageActivity.this.albums.add(new ImageItem(imgFile.getParentFile().getName(), filePath, imgFile.getParent()));
                        }
                    }
                }
                // Albums are put in ImageItem's natural order before the cursor is released.
                Collections.sort(PickImageActivity.this.albums);
                cursor.close();
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Void... voids) {
        }

        @Override
        public void onPostExecute(String result) {
            // Binding the adapter here, on the UI thread, is what makes the scanned albums appear.
            PickImageActivity.this.albumGrid.setAdapter(PickImageActivity.this.albumAdapter);
        }
    }

    public class FolderLoadTask extends AsyncTask<Void, Void, String> {
        public String folderPath;

        public FolderLoadTask(String folderPath) {
            this.folderPath = folderPath;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(Void... voids) {
            File folder = new File(folderPath);
            // A path that is not a directory yields no images.
            if (folder.isDirectory()) {
                File[] files = folder.listFiles();
                for (File file : files) {
                    if (file.exists()) {
                        boolean isAddFile = isImageFile(file);
                        // Subfolders are excluded here because isImageFile lets directories
                        // through. Each item gets the absolute path for both of its path
                        // arguments.
                        if (!file.isDirectory() && isAddFile) {
                            images.add(new ImageItem(file.getName(), file.getAbsolutePath(), file.getAbsolutePath()));
                            // onProgressUpdate does nothing, so the grid refreshes only once, in
                            // onPostExecute.
                            publishProgress();
                        }
                    }
                }
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Void... voids) {
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Any exception thrown while sorting is swallowed, so the grid is still refreshed,
                // unsorted.
                Collections.sort(images, new ImageNameComparator(this));
            } catch (Exception e) {
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    // Anything that is not a plain file passes; hidden and empty files are skipped.
    public boolean isImageFile(File file) {
        boolean isValidImage = false;
        if (file.isFile()) {
            String name = file.getName();
            if (!name.startsWith(".")) {
                if (file.length() == 0) {
                    isValidImage = false;
                } else {
                    isValidImage = false;
                    // String.endsWith makes this a case-sensitive suffix match against each entry
                    // of FileUtils.imageExtensions.
                    for (int i = 0; i < FileUtils.imageExtensions.size(); i++) {
                        if (name.endsWith(FileUtils.imageExtensions.get(i))) {
                            isValidImage = true;
                            break;
                        }
                    }
                }
            }
        } else {
            isValidImage = true;
        }
        return isValidImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.piclist_activity_album);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When extras are present, a missing max falls back to 9 rather than the field's 30.
            // Without extras, the defaults 30 and 2 stay.
            this.maxImage = bundle.getInt("KEY_LIMIT_MAX_IMAGE", 9);
            this.minImage = bundle.getInt("KEY_LIMIT_MIN_IMAGE", 2);
            // finish() only schedules the close, so the rest of onCreate still runs for invalid
            // limits such as min 5 with max 3, or min 0.
            if (this.minImage > this.maxImage) {
                finish();
            }
            if (this.minImage < 1) {
                finish();
            }
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 80 percent of a quarter of the screen height
        this.scrollHeight = (int) (((float) displayMetrics.heightPixels / 100.0f) * 25.0f) / 100 * 80;
        this.titleText = findViewById(R.id.title);
        this.titleText.setText(R.string.text_title_activity_album);
        this.imageGrid = findViewById(R.id.gridViewListAlbum);
        this.totalText = findViewById(R.id.txtTotalImage);
        findViewById(R.id.btnDone).setOnClickListener(this);
        this.selectLayout = findViewById(R.id.layoutListItemSelect);
        this.scrollView = findViewById(R.id.horizontalScrollView);
        // Sets the strip height before the first layout pass.
        this.scrollView.getLayoutParams().height = this.scrollHeight;
        this.albumGrid = findViewById(R.id.gridViewAlbum);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        try {
            Collections.sort(this.albums, new Comparator<ImageItem>() {
                @Override
                public int compare(ImageItem o1, ImageItem o2) {
                    return o1.name.compareToIgnoreCase(o2.name);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.backButton = findViewById(R.id.img_iconback);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickImageActivity.this.onBackPressed();
            }
        });
        this.albumAdapter = new AlbumAdapter(this, R.layout.piclist_row_album, this.albums);
        // Album taps come back to onAlbumSelected.
        this.albumAdapter.listener = this;
        // With the permission granted the scan starts now. Otherwise it is deferred to
        // onRequestPermissionsResult under code 1001.
        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            new MediaLoadTask().execute();
        } else {
            requestPermission();
        }
        // Shows a count of zero before anything is picked.
        updateCountText();
    }

    private void requestPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 1001 is the code onRequestPermissionsResult starts the scan for.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            // An empty result array (cancelled request) or a denied first result closes the
            // picker.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else {
                new MediaLoadTask().execute();
            }
        } else if (requestCode == 1002 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDone) {
            ArrayList<ImageItem> listSelectImages = this.selectedImages;
            ArrayList<String> listPath = new ArrayList();
            for (int i = 0; i < listSelectImages.size(); i++) {
                listPath.add(listSelectImages.get(i).path);
            }
            // For example, with minImage 2 a single pick shows the toast, and two or more open the
            // puzzle screen. The picker is not finished, so it stays on the back stack.
            if (listPath.size() >= this.minImage) {
                Intent resultIntent = new Intent(this, Activity_PuzzleView.class);
                resultIntent.putStringArrayListExtra("KEY_DATA_RESULT", listPath);
                startActivity(resultIntent);
                return;
            }
            Toast.makeText(this, "Please select at lease " + this.minImage + " images", Toast.LENGTH_SHORT).show();
        }
    }

    public void updateCountText() {
        // R.string.text_images is used as a format string that takes the selection count.
        this.totalText.setText(String.format(getResources().getString(R.string.text_images), this.selectedImages.size()));
    }

    private boolean isInPathList(String imgPath, ArrayList<String> pathList) {
        boolean isInList = false;
        // An empty list gives false. Otherwise contains does an equals scan over the whole list,
        // once per cursor row.
        if (!pathList.isEmpty()) {
            isInList = pathList.contains(imgPath);
        }
        return isInList;
    }

    /** An album tap: show that folder's images in imageGrid. */
    @Override
    public void onAlbumSelected(ImageItem album) {
        // Clearing first drops the previous folder's images before a new adapter is bound to the
        // same list.
        this.images.clear();
        this.imageAdapter = new ImageAdapter(this, R.layout.piclist_row_image, this.images);
        this.imageAdapter.listener = this;
        this.imageGrid.setAdapter(this.imageAdapter);
        this.imageGrid.setVisibility(View.VISIBLE);
        this.titleText.setText(album.name);
        // The grid shows the folder's images only when the task's onPostExecute notifies the
        // adapter.
        new FolderLoadTask(album.folderPath).execute();
    }

    /** An image tap: pick it (up to maxImage), show it in the picked strip, update the count. */
    @Override
    public void onImageSelected(ImageItem image) {
        // For example, with maxImage 9 a tenth tap only shows the toast. The same image can be
        // added more than once.
        if (this.selectedImages.size() >= this.maxImage) {
            Toast.makeText(this, "You can select up to " + this.maxImage + " images", Toast.LENGTH_SHORT).show();
            return;
        }
        this.selectedImages.add(image);
        final View item = LayoutInflater.from(this).inflate(R.layout.piclist_item_selected, this.selectLayout, false);
        // Thumbnails are square, matching the strip height.
        item.getLayoutParams().width = this.scrollHeight;
        item.getLayoutParams().height = this.scrollHeight;
        Glide.with(this).load(new File(image.path)).centerCrop().into((ImageView) item.findViewById(R.id.imageItem));
        item.findViewById(R.id.btnDelete).setOnClickListener(v -> {
            // the strip and selectedImages are in the same order
            this.selectedImages.remove(this.selectLayout.indexOfChild(item));
            this.selectLayout.removeView(item);
            updateCountText();
        });
        this.selectLayout.addView(item);
        // Posted so the scroll runs after the new child is laid out, keeping the newest pick in
        // view.
        this.scrollView.post(() -> this.scrollView.fullScroll(View.FOCUS_RIGHT));
        updateCountText();
    }

    @Override
    public void onBackPressed() {
        // While a folder's images are shown, back clears them and returns to the albums instead
        // of leaving.
        if (this.imageGrid.getVisibility() == View.VISIBLE) {
            this.images.clear();
            this.imageAdapter.notifyDataSetChanged();
            this.imageGrid.setVisibility(View.GONE);
            this.titleText.setText(getResources().getString(R.string.text_title_activity_album));
            return;
        }
        super.onBackPressed();
    }
}
