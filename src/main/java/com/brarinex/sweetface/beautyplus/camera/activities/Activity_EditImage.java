/*
 * Loads the photo whose path arrives in the intent, shrunk and turned upright, into the editor
 * view, and runs a horizontal tool bar where each tool opens one bottom panel or a dialog
 * fragment. onEditModeSelected always calls closePanels first, so at most one panel is visible,
 * and the mode, brush drawing flag and view lock are reset before the new tool sets them. Filter
 * and adjust results meet in applyFilterConfig, which joins the adjust chain and the chosen filter
 * into one config string for the GL view. Mosaic strokes are drawn on a separate layer laid over
 * the photo and are baked in only on Done. Saving asks the editor view for its bitmap, writes it
 * on a background task, has the media scanner index the file, and a main-thread handler then opens
 * Save and share.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.common.util.AppUtils;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.CarouselPicker;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.mosaic.MosaicView;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.sticker.adapter.RecyclerTabLayout;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.PhotoEditorView;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.utils.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.BaseActivity;
import app.beauty.body.BodyShapeFragment;
import app.crop.CropDialogFragment;
import app.cyretor.CyreTorFragment;
import app.editor.brush.EditorState;
import app.editor.photo.beauty.camera.features.sticker.adapter.StickerAdapter;
import app.editor.photo.beauty.camera.features.sticker.adapter.StickerTabAdapter;
import app.editor.photo.beauty.camera.features.text.TextAttributes;
import app.editor.photo.beauty.camera.features.text.TextEditorDialogFragment;
import app.editor.photo.beauty.camera.filter.BlurUtil;
import app.editor.photo.beauty.camera.filter.FilterAdapter;
import app.editor.photo.beauty.camera.filter.ImageSelectListener;
import app.editor.photo.beauty.camera.sticker.DrawableSticker;
import app.editor.photo.beauty.camera.sticker.StickerIcon;
import app.editor.photo.beauty.camera.sticker.StickerItem;
import app.editor.photo.beauty.camera.sticker.icon.DeleteIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.FlipIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.IconEventHandler;
import app.editor.photo.beauty.camera.tools.EditMode;
import app.editor.photo.beauty.camera.tools.ToolsAdapter;
import app.editor.tools.color.ColorTool;
import app.editor.ui.BrushEraserSeekListener;
import app.editor.ui.BrushSizeSeekListener;
import app.editor.ui.FilterIntensityListener;
import app.editor.ui.GradientSeekListener;
import app.editor.ui.MediaScanClient;
import app.editor.ui.StickerEventListener;
import app.editor.ui.StickerOpacitySeekListener;
import app.editor.ui.StickerPagerAdapter;
import editor.lib.app.main.core.features.mosaic.MosaicModel;
import render.gl.ColorGLView;

/**
 * The photo editor: opens the photo named by the "SELECTED_PHOTOS" extra and offers its tools from
 * the tool bar; save writes the result under the app's photo folder and opens Save and share.
 */
public class Activity_EditImage extends BaseActivity implements BodyShapeFragment.EditorHost,
        StickerAdapter.StickerSelectListener, CropDialogFragment.CropCallback, ToolsAdapter.ToolsSelectListener,
        ImageSelectListener {

    /**
     * Longest side, in pixels, that loadPhoto decodes to; the sample size is doubled until the
     * longer side divided by it is at or below this.
     */
    public static final int MAX_SIZE = 1600;
    /**
     * Swatches for BrushColorAdapter; a swatch gets the ring only when it equals the brush's
     * current colour exactly, so a brush colour outside this list marks none.
     */
    public static final int[] BRUSH_COLORS = {Color.RED, Color.WHITE, Color.BLACK, 0xFFFFEB3B, 0xFF4CAF50,
            0xFF2196F3, 0xFF9C27B0, 0xFFFF9800};

    public PhotoEditorView photoEditorView;
    public EditorState editorState;
    public ColorGLView filterView;
    /**
     * Holds the adjust stops and the selected index; its config is placed ahead of filterConfig in
     * applyFilterConfig.
     */
    public ColorTool colorTool = new ColorTool();
    /** The selected sticker's opacity bar. */
    public SeekBar seekBar;
    /**
     * Built fresh each time the TEXT tool is chosen, together with stickerActionListener.
     */
    public TextEditorDialogFragment editorDialog;
    public TextEditorDialogFragment.StickerActionListener stickerActionListener;
    /**
     * Reset to NONE by closePanels, onCropped and both text dialog callbacks; onEditModeSelected
     * sets it only after closePanels has cleared it.
     */
    public EditMode currentMode = EditMode.NONE;

    public String photoPath;
    /** The chosen filter's renderer config; it follows the adjust chain in one filter config. */
    public String filterConfig = "";
    public ToolsAdapter toolsAdapter;
    public RecyclerView toolsList, filterList, adjustList, brushColorList;
    public View filterPanel, adjustPanel, brushPanel, stickerPanel, mosaicPanel, loadingView;
    public SeekBar filterIntensity, adjustSeekBar, brushSize, eraserSize, mosaicSize;
    public TextView brushButton, eraserButton, adjustName;
    public ViewPager stickerPager;
    public FrameLayout mosaicLayout;
    public ImageView mosaicLayer;
    /**
     * Built by selectMosaicItem from the current photo; applyMosaic hands it to the mosaic view to
     * produce the result.
     */
    public Bitmap mosaicLayerBitmap;
    public MosaicView mosaicView;
    public CarouselPicker mosaicPicker;
    /**
     * Same order as the picker pages built in onCreate, so a page index is also an index into this
     * list.
     */
    public List<MosaicModel.MosaicItem> mosaicItems = MosaicModel.getMosaicItems();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        photoEditorView = findViewById(R.id.photoEditorView);
        // The brush view and the GL filter view are shared through editorState, so tools and
        // adapters reach them from one place.
        filterView = photoEditorView.getGLSurfaceView();
        editorState = new EditorState(photoEditorView.brushView, filterView);
        loadingView = findViewById(R.id.loadingView);
        // Stays hidden until SaveTask shows it for the write and scan.
        loadingView.setVisibility(View.GONE);

        photoEditorView.stickerEventListener = new StickerEventListener(this);
        // Three corner icons for the selected sticker: remove at top left, zoom at bottom right,
        // flip at top right, each with its own handler.
        StickerIcon removeIcon = new StickerIcon(getDrawable(R.drawable.ic_clear_sticker), StickerIcon.LEFT_TOP, "REMOVE");
        removeIcon.handler = new DeleteIconHandler();
        StickerIcon zoomIcon = new StickerIcon(getDrawable(R.drawable.ic_scale_sticker), StickerIcon.RIGHT_BOTTOM, "ZOOM");
        zoomIcon.handler = new IconEventHandler();
        StickerIcon flipIcon = new StickerIcon(getDrawable(R.drawable.ic_flip), StickerIcon.RIGHT_TOP, "FLIP");
        flipIcon.handler = new FlipIconHandler();
        photoEditorView.setIcons(Arrays.asList(removeIcon, zoomIcon, flipIcon));

        toolsList = findViewById(R.id.rvTools);
        toolsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolsAdapter = new ToolsAdapter(this, false);
        toolsList.setAdapter(toolsAdapter);

        seekBar = findViewById(R.id.stickerOpacity);
        // The bar runs 0 to 255, matching an 8-bit alpha range.
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(new StickerOpacitySeekListener(this));
        seekBar.setVisibility(View.GONE);

        filterPanel = findViewById(R.id.filterPanel);
        filterList = findViewById(R.id.rvFilters);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterIntensity = findViewById(R.id.filterIntensity);
        // Intensity runs 0 to 100 and starts full; onFilterSelected puts it back to 100 for every
        // new filter.
        filterIntensity.setMax(100);
        filterIntensity.setProgress(100);
        filterIntensity.setOnSeekBarChangeListener(new FilterIntensityListener(this));

        adjustPanel = findViewById(R.id.adjustPanel);
        adjustName = findViewById(R.id.adjustName);
        adjustList = findViewById(R.id.rvAdjust);
        adjustList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adjustList.setAdapter(new AdjustAdapter());
        adjustSeekBar = findViewById(R.id.adjustSeekBar);
        // Starts at the middle, but selectAdjustment overwrites it with the chosen stop's stored
        // value whenever ADJUST opens.
        adjustSeekBar.setMax(100);
        adjustSeekBar.setProgress(50);
        adjustSeekBar.setOnSeekBarChangeListener(new GradientSeekListener(this));

        brushPanel = findViewById(R.id.brushPanel);
        brushSize = findViewById(R.id.brushSize);
        // Brush size runs 0 to 90 from 15, eraser size 0 to 100 from 50; each bar has its own
        // listener and only one is shown at a time.
        brushSize.setMax(90);
        brushSize.setProgress(15);
        brushSize.setOnSeekBarChangeListener(new BrushSizeSeekListener(this));
        eraserSize = findViewById(R.id.eraserSize);
        eraserSize.setMax(100);
        eraserSize.setProgress(50);
        eraserSize.setOnSeekBarChangeListener(new BrushEraserSeekListener(this));
        brushButton = findViewById(R.id.btnBrush);
        eraserButton = findViewById(R.id.btnEraser);
        // Both buttons go through onEditModeSelected, so switching between brush and eraser closes
        // and reopens the brush panel and swaps the visible bar.
        brushButton.setOnClickListener(v -> onEditModeSelected(EditMode.BRUSH));
        eraserButton.setOnClickListener(v -> onEditModeSelected(EditMode.ERASER));
        brushColorList = findViewById(R.id.rvBrushColors);
        brushColorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        brushColorList.setAdapter(new BrushColorAdapter());

        stickerPanel = findViewById(R.id.stickerPanel);
        stickerPager = findViewById(R.id.stickerPager);
        stickerPager.setAdapter(new StickerPagerAdapter(this));
        RecyclerTabLayout tabLayout = findViewById(R.id.stickerTabs);
        tabLayout.setUpWithAdapter(new StickerTabAdapter(stickerPager, getApplicationContext()));

        // mosaicLayout is assigned further down; the lambda reads it only when a layout change
        // fires later. The fit is posted so it runs after the current layout pass, with the editor
        // view's new size.
        photoEditorView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (mosaicLayout.getVisibility() == View.VISIBLE) mosaicLayout.post(this::fitMosaicLayout);
        });
        mosaicPanel = findViewById(R.id.mosaicPanel);
        mosaicLayout = findViewById(R.id.mosaicLayout);
        mosaicLayer = findViewById(R.id.mosaicLayer);
        mosaicView = findViewById(R.id.mosaicView);
        mosaicPicker = findViewById(R.id.mosaicPicker);
        List<CarouselPicker.PickerItem> pickerItems = new ArrayList<>();
        for (MosaicModel.MosaicItem item : mosaicItems) {
            // One picker page per mosaic item, in list order, which lets the selected page index
            // pick the item.
            pickerItems.add(new CarouselPicker.DrawableItem(getDrawable(item.resId)));
        }
        mosaicPicker.setAdapter(new CarouselPicker.PickerAdapter(this, pickerItems, 0));
        mosaicPicker.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Choosing a page rebuilds the layer for that item from the current photo.
                selectMosaicItem(position);
            }
        });
        mosaicSize = findViewById(R.id.mosaicSize);
        mosaicSize.setMax(150);
        mosaicSize.setProgress(55);
        mosaicSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Brush size is progress plus 10, so the bar gives 10 to 160; for example the
                // starting 55 maps to 65.
                mosaicView.setBrushBitmapSize(progress + 10);
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        // Filter, adjust, brush and sticker changes are already applied live, so their Done only
        // returns to the tool bar; mosaic Cancel does the same and discards the strokes, while
        // mosaic Done bakes them first.
        View.OnClickListener closePanel = v -> closePanels();
        findViewById(R.id.filterDone).setOnClickListener(closePanel);
        findViewById(R.id.adjustDone).setOnClickListener(closePanel);
        findViewById(R.id.brushDone).setOnClickListener(closePanel);
        findViewById(R.id.stickerDone).setOnClickListener(closePanel);
        findViewById(R.id.mosaicCancel).setOnClickListener(closePanel);
        findViewById(R.id.mosaicDone).setOnClickListener(v -> applyMosaic());
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.imgSave).setOnClickListener(v -> saveImage());

        // The path comes from the "SELECTED_PHOTOS" string extra.
        photoPath = getIntent().getStringExtra("SELECTED_PHOTOS");
        photoEditorView.setImageSource(loadPhoto(photoPath));
    }

    /** The photo scaled to at most MAX_SIZE on its longer side and turned upright. */
    public static Bitmap loadPhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: with inJustDecodeBounds set, only outWidth and outHeight are filled and no
        // pixels are decoded.
        options.inJustDecodeBounds = true;
        decode(path, options);
        // Example: a 4000 by 3000 photo gives 4000 at size 1, 2000 at size 2, then 1000 at size 4,
        // which is within 1600, so it decodes at about 1000 by 750.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        // Second pass decodes the pixels at the chosen sample size; decode opens a new stream from
        // the file for each pass.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(path, options);
        try {
            // The EXIF orientation defaults to normal when the tag is absent; if the EXIF data
            // can't be read, the bitmap is returned as decoded, without rotation.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            bitmap = AppUtils.rotateBitmap(bitmap, orientation);
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    /**
     * Opens and closes its own stream per call through try-with-resources; returns null when the
     * file can't be opened or read.
     */
    public static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    // ---- tools ----

    @Override
    public void onEditModeSelected(EditMode mode) {
        // Starting from closePanels means every case begins in the tool bar state, with drawing
        // off, the view unlocked and the mode NONE, before it sets its own.
        closePanels();
        currentMode = mode;
        switch (mode) {
            case FILTER:
                // Filter thumbnails are built once, at first open, from a 100 by 100 centre crop
                // of the photo as it is then; later crops or mosaics don't rebuild them.
                if (filterList.getAdapter() == null) {
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(photoEditorView.currentBitmap, 100, 100);
                    filterList.setAdapter(new FilterAdapter(BlurUtil.createFilterThumbnails(thumbnail), this,
                            getApplicationContext(), Arrays.asList(BlurUtil.filterNames)));
                }
                showPanel(filterPanel);
                break;
            case ADJUST:
                // Reapplies the combined config and loads the selected stop onto the bar, so the
                // bar shows that stop's stored value.
                applyFilterConfig();
                selectAdjustment(colorTool.selectedIndex);
                showPanel(adjustPanel);
                break;
            case BRUSH:
                // The editor view is locked while brushing or erasing; closePanels unlocks it and
                // turns drawing off.
                photoEditorView.locked = true;
                editorState.brushView.setBrushDrawingMode(true);
                brushSize.setVisibility(View.VISIBLE);
                eraserSize.setVisibility(View.GONE);
                brushColorList.setVisibility(View.VISIBLE);
                brushButton.setSelected(true);
                eraserButton.setSelected(false);
                showPanel(brushPanel);
                break;
            case ERASER:
                photoEditorView.locked = true;
                // Erasing is switched on through brushEraser rather than setBrushDrawingMode.
                editorState.brushView.brushEraser();
                brushSize.setVisibility(View.GONE);
                eraserSize.setVisibility(View.VISIBLE);
                brushColorList.setVisibility(View.GONE);
                brushButton.setSelected(false);
                eraserButton.setSelected(true);
                showPanel(brushPanel);
                break;
            case STICKER:
                showPanel(stickerPanel);
                break;
            case TEXT:
                // No panel opens for text; a text sticker built from the dialog's attributes is
                // added on done, and both done and cancel return the mode to NONE.
                editorDialog = TextEditorDialogFragment.newInstance(this);
                stickerActionListener = new TextEditorDialogFragment.StickerActionListener() {
                    @Override
                    public void onDone(TextAttributes textAttributes) {
                        photoEditorView.addSticker(new StickerItem(Activity_EditImage.this, textAttributes));
                        currentMode = EditMode.NONE;
                    }

                    @Override
                    public void onCancel() {
                        currentMode = EditMode.NONE;
                    }
                };
                editorDialog.actionListener = stickerActionListener;
                break;
            case CROP: {
                // The crop dialog works on the current photo and reports back through onCropped.
                CropDialogFragment crop = new CropDialogFragment();
                crop.sourceBitmap = photoEditorView.currentBitmap;
                crop.callback = this;
                crop.show(getSupportFragmentManager(), "CropDialogFragment");
                break;
            }
            case BODY: {
                // This activity is passed as the body tool's host.
                BodyShapeFragment body = new BodyShapeFragment();
                body.sourceBitmap = photoEditorView.currentBitmap;
                body.host = this;
                body.show(getSupportFragmentManager(), "BodyShapeFragment");
                break;
            }
            case SPLASH: {
                CyreTorFragment splash = new CyreTorFragment();
                splash.sourceBitmap = photoEditorView.currentBitmap;
                splash.show(getSupportFragmentManager(), "CyreTorFragment");
                break;
            }
            case MOSAIC:
                // Fits the layer to the editor view, drops strokes from any earlier session, loads
                // the current photo, and rebuilds the layer for the picker's current page before
                // showing it.
                fitMosaicLayout();
                mosaicView.drawnPaths.clear();
                mosaicView.setImageBitmap(photoEditorView.currentBitmap);
                selectMosaicItem(mosaicPicker.getCurrentItem());
                mosaicLayout.setVisibility(View.VISIBLE);
                showPanel(mosaicPanel);
                break;
            default:
                break;
        }
    }

    /**
     * Hiding the tool bar is also what onBackPressed checks to tell that a panel is open.
     */
    public void showPanel(View panel) {
        panel.setVisibility(View.VISIBLE);
        toolsList.setVisibility(View.GONE);
    }

    /** Back to the tool bar; the brush stops drawing (its strokes stay). */
    public void closePanels() {
        filterPanel.setVisibility(View.GONE);
        adjustPanel.setVisibility(View.GONE);
        brushPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        mosaicPanel.setVisibility(View.GONE);
        mosaicLayout.setVisibility(View.GONE);
        toolsList.setVisibility(View.VISIBLE);
        // The drawing flag is cleared directly on the brush view.
        editorState.brushView.drawingMode = false;
        photoEditorView.locked = false;
        currentMode = EditMode.NONE;
    }

    @Override
    public void onFilterSelected(String filterName) {
        // The filter's name is looked up in filterNames and its config read at the same index in
        // filterConfigs, so the two arrays must line up; a name not in the list gives index -1 and
        // an out-of-bounds exception.
        filterConfig = BlurUtil.filterConfigs[Arrays.asList(BlurUtil.filterNames).indexOf(filterName)];
        applyFilterConfig();
        filterIntensity.setProgress(100);
    }

    /** One renderer config: the adjust chain first (its stops are indexes 0..n-1), then the filter. */
    public void applyFilterConfig() {
        // Example: adjust config "A" and filter config "B" give "A B"; trim drops the joining
        // space when either part is empty.
        filterView.setFilterWithConfig((colorTool.getFilterConfig() + " " + filterConfig).trim());
    }

    public void selectAdjustment(int index) {
        colorTool.selectedIndex = index;
        // Stop progress is a fraction scaled by the bar's max of 100, so 0.5 shows as 50; the list
        // is then rebound so the highlight moves to the chosen stop.
        ColorTool.ColorStop stop = colorTool.stops.get(index);
        adjustName.setText(stop.name);
        adjustSeekBar.setProgress(Math.round(stop.progress * adjustSeekBar.getMax()));
        adjustList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onStickerImageSelected(Bitmap bitmap) {
        // The picked sticker bitmap is wrapped in a BitmapDrawable with the app's resources and
        // added as a drawable sticker.
        photoEditorView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
    }

    @Override
    public void onCropped(Bitmap bitmap) {
        // The cropped bitmap replaces the photo outright.
        photoEditorView.setImageSource(bitmap);
        currentMode = EditMode.NONE;
    }

    /** The mosaic layer lies exactly over the photo. */
    public void fitMosaicLayout() {
        ViewGroup.LayoutParams params = mosaicLayout.getLayoutParams();
        // Returning early when the size already matches keeps the posted fit from requesting
        // another layout pass each time the layout listener fires.
        if (params.width == photoEditorView.getWidth() && params.height == photoEditorView.getHeight()) return;
        params.width = photoEditorView.getWidth();
        params.height = photoEditorView.getHeight();
        mosaicLayout.setLayoutParams(params);
    }

    public void selectMosaicItem(int position) {
        // The layer is made from the current photo with the item's type, and the mosaic view is
        // redrawn with it.
        MosaicModel.MosaicItem item = mosaicItems.get(position);
        mosaicView.setMosaicItem(item);
        mosaicLayerBitmap = MosaicModel.createLayer(photoEditorView.currentBitmap, item.type);
        mosaicLayer.setImageBitmap(mosaicLayerBitmap);
        mosaicView.invalidate();
    }

    /** Bakes the mosaic strokes into the photo. */
    public void applyMosaic() {
        // The result merges the strokes with the layer, becomes the new photo, and closePanels
        // then hides the mosaic layer.
        photoEditorView.setImageSource(mosaicView.getResultBitmap(mosaicLayerBitmap));
        closePanels();
    }

    // ---- back and save ----

    @Override
    public void onBackPressed() {
        // With a panel open, Back only returns to the tool bar; only from the tool bar does it ask
        // whether to discard the edits and finish.
        if (toolsList.getVisibility() != View.VISIBLE) {
            closePanels();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_discard_title)
                .setPositiveButton(R.string.discard, (dialog, which) -> finish())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void saveImage() {
        // Panels are closed and the selected sticker cleared before the bitmap is requested; it
        // arrives through the callback and is handed to a new SaveTask.
        closePanels();
        photoEditorView.setHandlingSticker(null);
        photoEditorView.requestBitmap(bitmap -> new SaveTask().execute(bitmap));
    }

    /**
     * Shows the loading view, writes the bitmap off the main thread, then starts a media scan of
     * the written file.
     */
    public class SaveTask extends AsyncTask<Bitmap, Void, File> {
        @Override
        public void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public File doInBackground(Bitmap... bitmaps) {
            // A null file from AppUtils.saveBitmapToFile is treated as failure in onPostExecute.
            return AppUtils.saveBitmapToFile(bitmaps[0]);
        }

        @Override
        public void onPostExecute(File file) {
            // On failure the loading view is hidden and nothing else happens.
            if (file == null) {
                loadingView.setVisibility(View.GONE);
                return;
            }
            // The handler keeps the scanner connection, and MediaScanClient is given the handler
            // so the scan result can be delivered to it.
            ScanHandler scanHandler = new ScanHandler(file.getAbsolutePath());
            scanHandler.connection = new MediaScannerConnection(getApplicationContext(), new MediaScanClient(scanHandler));
            scanHandler.connection.connect();
        }
    }

    /** Gets the scanned file's path from MediaScanClient on the main thread and opens Save and share with it. */
    public class ScanHandler extends Handler {
        public final String path;
        public MediaScannerConnection connection;

        public ScanHandler(String path) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // sends the message.
            super(Looper.getMainLooper());
            this.path = path;
        }

        @Override
        public void handleMessage(Message msg) {
            loadingView.setVisibility(View.GONE);
            MyApplication.returnToMain = true;
            Intent intent = new Intent(Activity_EditImage.this, Activity_SaveAndShare.class);
            // The path is read from the message object as a String.
            intent.putExtra("path", (String) msg.obj);
            startActivity(intent);
        }
    }

    // ---- small lists ----

    /** The adjustments of colorTool; a tap puts that one on the bar. */
    public class AdjustAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_adjust, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The item layout's root is itself the TextView.
            TextView name = (TextView) holder.itemView;
            name.setText(colorTool.stops.get(position).name);
            name.setSelected(position == colorTool.selectedIndex);
            // The position is read at tap time, not when bound, so it stays right after the list
            // changes.
            name.setOnClickListener(v -> selectAdjustment(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return colorTool.stops.size();
        }
    }

    /** Brush colour swatches. */
    public class BrushColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_brush_color, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // a ring shows the colour in use; a thin grey edge keeps black visible on the dark panel
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(BRUSH_COLORS[position]);
            boolean selected = BRUSH_COLORS[position] == editorState.brushView.brushColor;
            swatch.setStroke(AppUtils.dpToPx(Activity_EditImage.this, selected ? 3 : 1), selected ? Color.WHITE : Color.GRAY);
            holder.itemView.setBackground(swatch);
            holder.itemView.setOnClickListener(v -> {
                // Rebinding every swatch moves the ring to the newly chosen colour.
                editorState.brushView.setBrushColor(BRUSH_COLORS[holder.getAdapterPosition()]);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return BRUSH_COLORS.length;
        }
    }
}
