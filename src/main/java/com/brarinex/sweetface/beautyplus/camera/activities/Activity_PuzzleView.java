/*
 * Runs a photo collage editor. It takes image paths from the launching intent, picks layouts for
 * that many photos, and loads the photos asynchronously into the PuzzleView pieces. The tools list
 * switches between layout/border/ratio, sticker, text, background, filter and per-piece modes.
 * Each mode slides its own panel up and the tools list down. editMode records the open mode:
 * entering a mode snapshots what it can change, back restores that snapshot, and each panel's save
 * button commits the change. Slow work runs in AsyncTask subclasses, which show a loading overlay
 * that blocks touches until they finish. Saving renders the view into bitmaps, writes them to a
 * file, scans it and opens the share screen.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.PhotoPickerActivity;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.utils.PermissionsUtils;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleView;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.sticker.adapter.RecyclerTabLayout;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.utils.MyApplication;

import app.device.sensor.OrientationSensor;
import app.base.BaseActivity;
import app.editor.ui.MediaScanListener;
import app.editor.ui.PuzzleBitmapCallback;
import app.editor.ui.PuzzleStickerListener;
import app.crop.CropDialogFragment;
import app.editor.photo.beauty.camera.features.crop.adapter.RatioAdapter;
import app.editor.photo.beauty.camera.features.puzzle.PuzzlePiece;
import app.puzzle.adapter.BackgroundAdapter;
import app.puzzle.adapter.LayoutAdapter;
import app.editor.photo.beauty.camera.features.sticker.adapter.StickerAdapter;
import app.editor.photo.beauty.camera.features.sticker.adapter.StickerTabAdapter;
import app.editor.photo.beauty.camera.features.text.TextAttributes;
import app.editor.photo.beauty.camera.features.text.TextEditorDialogFragment;
import app.editor.photo.beauty.camera.filter.BlurUtil;
import app.editor.photo.beauty.camera.filter.FilterAdapter;
import app.editor.photo.beauty.camera.filter.FilterDialogFragment;
import app.editor.photo.beauty.camera.filter.ImageSelectListener;
import app.editor.photo.beauty.camera.sticker.DrawableSticker;
import app.editor.photo.beauty.camera.sticker.Sticker;
import app.editor.photo.beauty.camera.sticker.StickerIcon;
import app.editor.photo.beauty.camera.sticker.StickerItem;
import app.editor.photo.beauty.camera.sticker.StickerView;
import app.editor.photo.beauty.camera.sticker.icon.AlignIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.DeleteIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.EditIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.FlipIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.IconEventHandler;
import app.editor.photo.beauty.camera.tools.EditMode;
import app.editor.photo.beauty.camera.tools.PieceControlAdapter;
import app.editor.photo.beauty.camera.tools.ToolsAdapter;
import app.geometry.AspectRatio;
import com.app.common.util.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * The activity implements the adapters' and dialogs' listener interfaces itself, so tool, ratio,
 * sticker, background, layout, crop, filter and piece-control selections all call methods on this
 * one instance, and those methods share the fields below.
 */
@SuppressLint("StaticFieldLeak")
public class Activity_PuzzleView extends BaseActivity implements ToolsAdapter.ToolsSelectListener, RatioAdapter.RatioSelectListener, StickerAdapter.StickerSelectListener, BackgroundAdapter.BackgroundSelectListener, ImageSelectListener, CropDialogFragment.CropCallback, FilterDialogFragment.FilterCallback, PieceControlAdapter.ControlListener, LayoutAdapter.LayoutSelectListener {
    /**
     * onCreate sets this field and sCreatedInstance to this activity as its last steps, and
     * onDestroy leaves them set.
     */
    public static Activity_PuzzleView sInstance;
    public static Activity_PuzzleView sCreatedInstance;
    public ConstraintLayout backgroundPanel;
    public RecyclerView backgroundList;
    public RecyclerView colorList;
    public RecyclerView radianList;
    public RecyclerView layoutList;
    public RecyclerView ratioList;
    public RecyclerView toolsList;
    public ConstraintLayout layoutPanel;
    public TextView layoutTab;
    public TextView borderTab;
    public TextView ratioTab;
    public TextView colorTab;
    public TextView radianTab;
    public TextView blurTab;
    public LinearLayout borderPanel;
    public SeekBar borderSeekBar;
    public SeekBar radianSeekBar;
    // sticker
    public ConstraintLayout stickerPanel;
    public LinearLayout stickerListWrap;
    public ImageView addStickerButton;
    public SeekBar stickerAlphaBar;
    // constraints
    public ConstraintLayout puzzleWrapper;
    public ConstraintLayout puzzleContainer;
    public ConstraintLayout filterPanel;
    public RecyclerView filterList;
    public View adsContainer;
    /**
     * Set in onCreate from the display metrics, in pixels. It is the square target size for
     * Picasso piece loads and is also passed to each StickerAdapter.
     */
    public int screenWidth = 0;
    public RelativeLayout loadingView;
    public PuzzleView puzzleView;
    /**
     * Read from the "KEY_DATA_RESULT" intent extra in onCreate. Its size selects the layout list
     * and limits how many pieces loadPuzzlePieceImages fills.
     */
    public List<String> imagePaths;
    /**
     * Filled on a background thread by LoadThumbnailsTask, which clears it first, and then handed
     * to FilterAdapter to preview each filter.
     */
    public List<Bitmap> thumbnailBitmaps = new ArrayList<>();
    /**
     * Snapshot of every piece's drawable taken when filter mode opens. ApplyFiltersTask always
     * filters these originals, so choosing filter A and then filter B gives B on the original
     * photos, not B on top of A. Back in filter mode restores them by index.
     */
    public List<Drawable> pieceDrawables = new ArrayList<>();
    public TextView saveButton;
    public ImageView addTextButton;
    /**
     * Snapshot of the layout, restored by back in layout, border or ratio mode. onCreate first
     * sets it to the first layout for the photo count, and loadPuzzlePieceImages reads its area
     * count.
     */
    public PuzzleLayout savedPuzzleLayout;
    /**
     * Paired with savedPiecePadding: both are float snapshots re-applied on back, while
     * showBorderTab copies the live values into the seek bars as ints.
     */
    public float savedPieceRadian;
    public float savedPiecePadding;
    public ConstraintLayout textPanel;
    /**
     * Last committed aspect ratio, starting at 1:1 in onCreate. Back in layout modes passes it to
     * onRatioChanged so the view is resized as well as re-ratioed.
     */
    public AspectRatio aspectRatio;
    public TextEditorDialogFragment textEditorDialog;
    public OrientationSensor sensorHelper;
    public RecyclerView pieceControlList;
    public CGENativeLibrary.LoadImageCallback nativeCallback = new CGENativeLibrary.LoadImageCallback() {};
    public RelativeLayout saveControl;
    public EditMode editMode;
    /**
     * One listener serves both the border and the corner-radius seek bars. The bar id picks the
     * setter, and the view is redrawn after every change, whatever the id.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.sk_border_radius:
                    puzzleView.setPieceRadian(progress);
                    break;
                case R.id.sk_border:
                    puzzleView.setPiecePadding(progress);
                    break;
            }
            puzzleView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Holds a strong reference to each Picasso Target for the activity's lifetime. Picasso keeps
     * only weak references to targets, so an unreferenced target could be collected before its
     * image arrives.
     */
    public List<Target> loadedTargets = new ArrayList<>();
    public TextEditorDialogFragment.StickerActionListener textEditorListener;
    /**
     * Background snapshot for back in background mode. isSolid and hasDrawable together choose
     * which of the three restore branches onBackPressed takes. It is created as a solid white item
     * in onCreate.
     */
    public BackgroundAdapter.BackgroundItem backgroundState;

    /**
     * Sticker events drive the alpha seek bar. Touching or clicking a sticker shows the bar at
     * that sticker's alpha, deleting or deselecting hides it, and double-tapping a text sticker
     * opens the text editor on it.
     */
    public StickerView.StickerEventListener puzzleEventListener = new StickerView.StickerEventListener() {
        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public void onTouchDown(float x, float y) {

        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            stickerAlphaBar.setVisibility(View.GONE);
        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {
            stickerAlphaBar.setVisibility(View.VISIBLE);
            stickerAlphaBar.setProgress(sticker.getAlpha());
        }

        @Override
        public void onStickerDeselected() {
            stickerAlphaBar.setVisibility(View.GONE);
        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
            // Only StickerItem stickers carry TextAttributes, so a double-tap on an image sticker
            // does nothing.
            if (sticker instanceof StickerItem) {
                // Controls are hidden and the selection is cleared while the editor is open.
                // onCancel relies on showControls being false to know it must reselect the
                // sticker.
                sticker.showControls = false;
                puzzleView.setHandlingSticker(null);
                final Activity_PuzzleView context = Activity_PuzzleView.this;
                final TextAttributes textAttributes = ((StickerItem) sticker).textAttributes;
                final TextEditorDialogFragment dialog = new TextEditorDialogFragment();
                dialog.textAttributes = textAttributes;
                dialog.show(context.getSupportFragmentManager(), "TextEditorDialogFragment");
                context.textEditorDialog = dialog;

                // The listener is built after show() and attached to the dialog that
                // textEditorDialog now references, so the dialog's done and cancel actions reach
                // this instance.
                textEditorListener = new TextEditorDialogFragment.StickerActionListener() {
                    @Override
                    public void onDone(TextAttributes edited) {
                        // An edit replaces the sticker instead of changing it in place. The
                        // last-handled sticker is removed and a new StickerItem built from the
                        // edited attributes is added, so it moves to the end of the sticker list.
                        puzzleView.getStickers().remove(puzzleView.getLastHandlingSticker());
                        puzzleView.addSticker(new StickerItem(Activity_PuzzleView.this, edited));
                    }

                    @Override
                    public void onCancel() {
                        // select the double-tapped sticker again, so its controls show
                        Sticker handlingSticker = puzzleView.getLastHandlingSticker();
                        if (handlingSticker != null && !handlingSticker.showControls) {
                            puzzleView.setHandlingSticker(handlingSticker);
                            puzzleView.invalidate();
                        }
                    }
                };

                context.textEditorDialog.actionListener = textEditorListener;
            }
        }

        @Override
        public void onStickerClicked(Sticker sticker) {
            stickerAlphaBar.setVisibility(View.VISIBLE);
            stickerAlphaBar.setProgress(sticker.getAlpha());
        }

        @Override
        public void onTouchUp(float x, float y) {

        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {

        }

        @Override
        public void onTouchMove(float x, float y) {

        }
    };
    /**
     * Both adapters are created in field initializers with this activity as their listener, before
     * onCreate attaches them to their lists.
     */
    public ToolsAdapter toolsAdapter = new ToolsAdapter(this, true);
    public PieceControlAdapter pieceControlAdapter = new PieceControlAdapter(this);
    public View.OnClickListener controlClickListener = this::onControlClick;

    /**
     * make views shown above ads views
     */
    public void constrainPuzzleToAds() {
        // Cloning first keeps every other view's constraints. Only the four edges of the wrapper
        // are rewritten, so with all panels closed the puzzle gets the full height above the tools
        // list.
        ConstraintSet set = new ConstraintSet();
        set.clone(puzzleContainer);
        // The wrapper sits between the bottom of the ads view and the top of the tools list,
        // spanning the full container width.
        set.connect(puzzleWrapper.getId(), ConstraintSet.TOP, adsContainer.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(puzzleWrapper.getId(), ConstraintSet.LEFT, puzzleContainer.getId(), ConstraintSet.LEFT, 0);
        set.connect(puzzleWrapper.getId(), ConstraintSet.BOTTOM, toolsList.getId(), ConstraintSet.TOP, 0);
        set.connect(puzzleWrapper.getId(), ConstraintSet.RIGHT, puzzleContainer.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(puzzleContainer);
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore all touches while the overlay shows. Every
     * AsyncTask in this activity sets it in onPreExecute and clears it in onPostExecute, so a task
     * that never posts its result would leave the screen untouchable.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Same constraints as constrainPuzzleToAds except the bottom edge, which is tied to the given
     * panel's top, so the puzzle shrinks to stay visible above an open panel. It is called after
     * the panel is slid up.
     */
    public final void constrainPuzzleAbove(View view) {
        ConstraintSet set = new ConstraintSet();
        set.clone(puzzleContainer);
        set.connect(puzzleWrapper.getId(), ConstraintSet.TOP, adsContainer.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(puzzleWrapper.getId(), ConstraintSet.LEFT, puzzleContainer.getId(), ConstraintSet.LEFT, 0);
        set.connect(puzzleWrapper.getId(), ConstraintSet.BOTTOM, view.getId(), ConstraintSet.TOP, 0);
        set.connect(puzzleWrapper.getId(), ConstraintSet.RIGHT, puzzleContainer.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(puzzleContainer);
    }

    public void showSaveControl() {
        saveControl.setVisibility(View.VISIBLE);
    }

    public void hideSaveControl() {
        saveControl.setVisibility(View.GONE);
    }

    /**
     * The bitmap goes to puzzleView.setImage with an empty string as its second argument.
     * onCropped passes its result the same way.
     */
    @Override
    public void onImageReady(Bitmap bitmap) {
        puzzleView.setImage(bitmap, "");
    }

    @Override
    public void onCropped(Bitmap bitmap) {
        puzzleView.setImage(bitmap, "");
    }

    /** The piece bar: replace, crop, filter, flip or rotate the selected piece. */
    @Override
    public void onPieceControl(int control) {
        // CROP and FILTER dereference the handling piece and cast its drawable to BitmapDrawable,
        // so they need a selected piece holding a bitmap. The piece bar only shows while a piece
        // is selected.
        PuzzlePiece piece = puzzleView.getHandlingPiece();
        switch (control) {
            case PieceControlAdapter.REPLACE:
                // The picker hands the photo back through LoadImageTask, which replaces this piece.
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                // The picker is asked for at most one photo, with the camera option off and the
                // MAIN_ACTIVITY flag set.
                intent.putExtra("MAX_COUNT", 1);
                intent.putExtra("SHOW_CAMERA", false);
                intent.putExtra("MAIN_ACTIVITY", true);
                startActivity(intent);
                break;
            case PieceControlAdapter.CROP:
                CropDialogFragment cropDialog = new CropDialogFragment();
                cropDialog.sourceBitmap = ((BitmapDrawable) piece.drawable).getBitmap();
                cropDialog.callback = this;
                cropDialog.show(getSupportFragmentManager(), "CropDialogFragment");
                break;
            case PieceControlAdapter.FILTER:
                // Thumbnails for the filter dialog are built off the main thread first.
                // FilterDialogTask shows the dialog only when they are ready.
                new FilterDialogTask().execute();
                break;
            case PieceControlAdapter.FLIP_HORIZONTAL:
                puzzleView.flipHorizontally();
                break;
            case PieceControlAdapter.FLIP_VERTICAL:
                puzzleView.flipVertically();
                break;
            case PieceControlAdapter.ROTATE:
                // Each tap turns the piece a further 90 degrees, so four taps bring it back to its
                // start.
                puzzleView.rotate(90);
                break;
        }
    }

    @Override
    public void onFilterSelected(String filterName) {
        // The filter name goes to the background task, which applies it to every snapshot
        // drawable, not only to the selected piece.
        new ApplyFiltersTask().execute(filterName);
    }

    @Override
    public void onStickerImageSelected(Bitmap bitmap) {
        // The picked bitmap becomes a new DrawableSticker. The sticker grid is then hidden and the
        // add button shown, so the user can reopen the grid for another sticker.
        puzzleView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        slideDown(stickerListWrap);
        addStickerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEditModeSelected(EditMode mode) {
        // Stored before any branch runs, because onBackPressed and the save buttons decide what to
        // restore or commit from this value.
        editMode = mode;
        switch (mode) {
            // layout, border and ratio
            case LAYOUT:
            case BORDER:
            case RATIO:
                // This snapshots layout, ratio, radian and padding so that back in these modes can
                // restore them. imgSaveLayout overwrites the snapshot with the committed
                // values.
                savedPuzzleLayout = puzzleView.getPuzzleLayout();
                aspectRatio = puzzleView.getAspectRatio();
                savedPieceRadian = puzzleView.getPieceRadian();
                savedPiecePadding = puzzleView.getPiecePadding();

                // Both lists are scrolled to the start and their selection set to -1, so no layout
                // or ratio item shows as chosen when the panel opens.
                layoutList.scrollToPosition(0);
                ((LayoutAdapter) layoutList.getAdapter()).selectedIndex = -1;
                layoutList.getAdapter().notifyDataSetChanged();

                ratioList.scrollToPosition(0);
                ((RatioAdapter) ratioList.getAdapter()).selectedIndex = -1;
                ratioList.getAdapter().notifyDataSetChanged();

                // The three modes share one panel; only the first visible tab differs.
                if (mode == EditMode.LAYOUT) showLayoutTab();
                else if (mode == EditMode.BORDER) showBorderTab();
                else showRatioTab();

                hideSaveControl();
                slideUp(layoutPanel);
                slideDown(toolsList);
                constrainPuzzleAbove(layoutPanel);
                // Handles are hidden and touch is turned off so pieces cannot be dragged or
                // swapped while the panel is open. Each commit or back path turns both on again.
                puzzleView.showHandles = false;
                puzzleView.invalidate();
                puzzleView.setTouchEnable(false);
                break;
            // sticker
            case STICKER:
                puzzleView.setTouchEnable(false);
                hideSaveControl();
                slideDown(toolsList);
                slideUp(stickerPanel);
                puzzleView.showHandles = false;
                puzzleView.invalidate();
                puzzleView.setTouchEnable(false);
                break;
            // text
            case TEXT: {
                puzzleView.setTouchEnable(false);
                hideSaveControl();
                puzzleView.showHandles = false;
                puzzleView.invalidate();
                // Each entry into text mode creates a new editor dialog paired with a
                // PuzzleStickerListener. onAddTextClick makes the same pairing for each further
                // text.
                textEditorDialog = TextEditorDialogFragment.newInstance(this);
                textEditorListener = new PuzzleStickerListener(Activity_PuzzleView.this);
                textEditorDialog.actionListener = textEditorListener;
                slideDown(toolsList);
                slideUp(textPanel);
                addTextButton.setVisibility(View.VISIBLE);
                break;
            }
            // background
            case BACKGROUND: {
                // The panel opens on the colour tab, which also resets the colour list's
                // selection.
                puzzleView.showHandles = false;
                puzzleView.invalidate();
                puzzleView.setTouchEnable(false);
                hideSaveControl();
                showColorTab();
                slideDown(toolsList);
                slideUp(backgroundPanel);
                constrainPuzzleAbove(backgroundPanel);

                // Mode 0 assumes the background is a ColorDrawable, and any other drawable throws
                // here. The snapshot is what back in this mode restores.
                if (puzzleView.getBackgroundResourceMode() == 0) {
                    backgroundState.isSolid = true;
                    backgroundState.hasDrawable = false;
                    backgroundState.color = ((ColorDrawable) puzzleView.getBackground()).getColor();
                } else if (puzzleView.getBackgroundResourceMode() == 2 || puzzleView.getBackground() instanceof ColorDrawable) {
                    backgroundState.hasDrawable = true;
                    backgroundState.isSolid = false;
                    backgroundState.drawable = puzzleView.getBackground();
                } else if (puzzleView.getBackground() instanceof GradientDrawable) {
                    backgroundState.hasDrawable = false;
                    backgroundState.isSolid = false;
                    backgroundState.drawable = puzzleView.getBackground();
                }
                break;
            }
            // filter
            case FILTER:
                // The list is filled only while it is empty. Back and the check clear it, so each
                // filter session keeps the piece drawables it started from, and back restores
                // those.
                if (pieceDrawables.isEmpty()) {
                    for (PuzzlePiece piece : puzzleView.getPuzzlePieces()) {
                        pieceDrawables.add(piece.drawable);
                    }
                }
                // Thumbnails are built from the first piece's bitmap. The task's onPostExecute
                // slides the panels and disables touch again once they are ready.
                new LoadThumbnailsTask().execute();

                slideDown(toolsList);
                slideUp(filterPanel);
                hideSaveControl();
                break;
        }
    }

    /**
     * Sizes the puzzle view to the largest box with the chosen ratio that fits both the screen
     * width and the wrapper height. The code treats getRatio() as width divided by height.
     */
    @Override
    public void onRatioChanged(AspectRatio ratio) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int wrapperHeight = puzzleWrapper.getHeight();
        int[] generateSize;
        // Portrait case, worked through: getRatio() 0.5625 with a wrapper height of 1200 gives
        // width 675, which is under a 1080 screen, so the box is 675x1200. If the width reached
        // the screen width, the width is fixed and the height derived instead.
        if (ratio.height > ratio.width) {
            int width = (int) (ratio.getRatio() * wrapperHeight);
            if (width < size.x) {
                generateSize = new int[]{width, wrapperHeight};
            } else {
                generateSize = new int[]{size.x, (int) (size.x / ratio.getRatio())};
            }
        } else {
            // Landscape and square case, worked through: on a 1080 screen, getRatio() 1.7778 gives
            // height 607, which fits in 1200, so the box is 1080x607. A 1:1 ratio with a wrapper
            // height of 900 gives height 1080, which is too tall, so the box falls back to
            // 900x900.
            int height = (int) (size.x / ratio.getRatio());
            if (height > wrapperHeight) {
                generateSize = new int[]{(int) (ratio.getRatio() * wrapperHeight), wrapperHeight};
            } else {
                generateSize = new int[]{size.x, height};
            }
        }
        // New LayoutParams carry no constraints, so the ConstraintSet below reattaches all four
        // edges to the wrapper, centring the resized view.
        puzzleView.setLayoutParams(new ConstraintLayout.LayoutParams(generateSize[0], generateSize[1]));

        ConstraintSet set = new ConstraintSet();
        set.clone(puzzleWrapper);
        set.connect(puzzleView.getId(), ConstraintSet.TOP, puzzleWrapper.getId(), ConstraintSet.TOP, 0);
        set.connect(puzzleView.getId(), ConstraintSet.LEFT, puzzleWrapper.getId(), ConstraintSet.LEFT, 0);
        set.connect(puzzleView.getId(), ConstraintSet.BOTTOM, puzzleWrapper.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(puzzleView.getId(), ConstraintSet.RIGHT, puzzleWrapper.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(puzzleWrapper);

        // The ratio is applied after sizing so the view lays out its pieces in the new box.
        puzzleView.setAspectRatio(ratio);
    }

    /**
     * Close buttons all go through onBackPressed, which restores whatever editMode snapshotted.
     * Save buttons commit: they close the panel, restore handles and touch, and return editMode to
     * NONE.
     */
    public void onControlClick(View view) {
        switch (view.getId()) {
            case R.id.imgCloseSticker:
            case R.id.imgCloseLayout:
            case R.id.imgCloseText:
            case R.id.imgCloseFilter:
            case R.id.imgCloseBackground:
                showSaveControl();
                onBackPressed();
                break;
            case R.id.imgSaveSticker:
                // Committing stickers keeps them on the view. Only the selection, alpha bar, add
                // button and sticker grid are reset.
                puzzleView.setHandlingSticker(null);
                stickerAlphaBar.setVisibility(View.GONE);
                addStickerButton.setVisibility(View.GONE);
                slideUp(stickerListWrap);
                slideDown(stickerPanel);
                slideUp(toolsList);
                showSaveControl();
                puzzleView.showHandles = true;
                puzzleView.invalidate();
                puzzleView.setTouchEnable(true);
                editMode = EditMode.NONE;
                break;
            case R.id.imgSaveText:
                puzzleView.setHandlingSticker(null);
                puzzleView.showHandles = true;
                puzzleView.invalidate();
                addTextButton.setVisibility(View.GONE);
                slideDown(textPanel);
                slideUp(toolsList);
                showSaveControl();
                puzzleView.showHandles = true;
                puzzleView.invalidate();
                puzzleView.setTouchEnable(true);
                editMode = EditMode.NONE;
                break;
            case R.id.imgSaveLayout:
                slideUp(toolsList);
                slideDown(layoutPanel);
                showSaveControl();
                // The layout panel is closing, so the puzzle is reattached to the top of the tools
                // list.
                constrainPuzzleToAds();
                savedPuzzleLayout = puzzleView.getPuzzleLayout();
                savedPieceRadian = puzzleView.getPieceRadian();
                savedPiecePadding = puzzleView.getPiecePadding();
                puzzleView.showHandles = true;
                puzzleView.invalidate();
                puzzleView.setTouchEnable(true);
                aspectRatio = puzzleView.getAspectRatio();
                editMode = EditMode.NONE;
                break;
            case R.id.tv_change_layout:
                showLayoutTab();
                break;
            case R.id.tv_change_border:
                showBorderTab();
                break;
            case R.id.tv_change_ratio:
                showRatioTab();
                break;
            case R.id.imgSaveFilter:
                slideDown(filterPanel);
                slideUp(toolsList);
                // The filtered pieces are kept; the next filter session starts from them.
                pieceDrawables.clear();
                showSaveControl();
                puzzleView.showHandles = true;
                puzzleView.invalidate();
                puzzleView.setTouchEnable(true);
                editMode = EditMode.NONE;
                break;
            case R.id.tv_color:
                showColorTab();
                break;
            case R.id.tv_radian:
                showRadianTab();
                break;
            case R.id.tv_blur:
                showBackgroundTab();
                break;
            case R.id.imgSaveBackground:
                slideDown(backgroundPanel);
                slideUp(toolsList);
                showSaveControl();
                constrainPuzzleToAds();
                puzzleView.showHandles = true;
                puzzleView.invalidate();
                puzzleView.setTouchEnable(true);

                // The committed background is recorded so a later back restores it. Mode 0 stores
                // the colour, mode 1 stores the drawable with both flags off, and every other mode
                // stores it with hasDrawable set. onBackPressed maps these back to modes 0, 1 and
                // 2.
                if (puzzleView.getBackgroundResourceMode() == 0) {
                    backgroundState.isSolid = true;
                    backgroundState.hasDrawable = false;
                    backgroundState.color = ((ColorDrawable) puzzleView.getBackground()).getColor();
                    backgroundState.drawable = null;
                } else if (puzzleView.getBackgroundResourceMode() == 1) {
                    backgroundState.isSolid = false;
                    backgroundState.hasDrawable = false;
                    backgroundState.drawable = puzzleView.getBackground();
                } else {
                    backgroundState.isSolid = false;
                    backgroundState.hasDrawable = true;
                    backgroundState.drawable = puzzleView.getBackground();
                }
                editMode = EditMode.NONE;
                break;
        }
    }

    /**
     * Orientation-sensor callback. A negative value is stored under "height_of_notch" as its
     * positive size, so -24 saves 24. A non-negative value, while a text dialog exists, is added
     * to the notch AppUtils stores; the sum goes to the dialog and is stored. From a stored 0, two
     * calls with 10 leave 20.
     */
    public void applyNotchOffset(int n) {
        if (n < 0) {
            // a negative value is stored as the notch height
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("height_of_notch", -n);
            editor.apply();
        } else if (textEditorDialog != null) {
            textEditorDialog.setNotchOffset(AppUtils.getStoredNotch(getApplicationContext()) + n);
            AppUtils.setStoredNotch(getApplicationContext(), AppUtils.getStoredNotch(getApplicationContext()) + n);
        }
    }

    /**
     * Loads at most as many photos as the layout has areas. For example, 5 paths and a 4-area
     * layout load the first 4 paths. Each target gets the shared result list, the total count and
     * its own index, so it can tell its piece apart and see how many loads are expected.
     */
    public void loadPuzzlePieceImages() {
        final List<Bitmap> detailList = new ArrayList<>();
        int num = 0;
        if (imagePaths.size() > savedPuzzleLayout.getAreaCount()) {
            num = savedPuzzleLayout.getAreaCount();
        } else {
            num = imagePaths.size();
        }
        for (int i = 0; i < num; i++) {
            Target target = new PuzzleBitmapCallback(this, detailList, num, i);
            Picasso.get().load("file:///" + imagePaths.get(i)).resize(screenWidth, screenWidth).centerInside()
                    .config(Bitmap.Config.RGB_565).into(target);
            loadedTargets.add(target);
        }

    }

    /**
     * Clears the current sticker selection and opens another text editor with a fresh listener. It
     * is wired to the add-text button, which shows only in text mode.
     */
    public void onAddTextClick(View view) {
        puzzleView.setHandlingSticker(null);
        textEditorDialog = TextEditorDialogFragment.newInstance(this);
        textEditorListener = new PuzzleStickerListener(Activity_PuzzleView.this);
        textEditorDialog.actionListener = textEditorListener;
    }

    /**
     * Nothing happens unless the write-storage permission check passes. Selection state is cleared
     * and the view redrawn so no highlight, handle or swap marker is rendered into the image.
     */
    public void onSaveClick(View view) {
        if (PermissionsUtils.checkWriteStoragePermission(this)) {
            // clear the selection before rendering
            puzzleView.setHandlingSticker(null);
            puzzleView.selectedPiece = null;
            puzzleView.lastSelectedPiece = null;
            puzzleView.selectedLine = null;
            puzzleView.swapPiece = null;
            puzzleView.affectedPieces.clear();
            puzzleView.invalidate();
            // The output is 1920 pixels wide with the view's proportions kept: a 1080x1350 view
            // gives a ratio of 0.8 and a height of 1920 / 0.8 = 2400.
            Bitmap bitmap = Bitmap.createBitmap(1920, (int) (1920 / ((float) puzzleView.getWidth() / puzzleView.getHeight())),
                    Bitmap.Config.ARGB_8888);
            puzzleView.draw(new Canvas(bitmap));
            // After pieceLayer is nulled, the view is drawn again at its on-screen size. The
            // background task stretches this overlay across the first bitmap and saves the result.
            puzzleView.pieceLayer = null;
            Bitmap overlay = Bitmap.createBitmap(puzzleView.getWidth(), puzzleView.getHeight(), Bitmap.Config.ARGB_8888);
            puzzleView.draw(new Canvas(overlay));
            new SaveCollageTask().execute(bitmap, overlay);
        }
    }

    @Override
    public void onBackPressed() {
        // A null mode means the user already confirmed discarding, so back falls through to the
        // default activity behaviour.
        if (editMode == null) {
            super.onBackPressed();
            return;
        }
        try {
            switch (editMode) {
                // none
                case NONE:
                    // With no tool open, back asks before leaving. Discard clears editMode first,
                    // so a back press during finishing takes the null path above.
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.dialog_discard_title)
                            .setPositiveButton(R.string.discard, (dialog, which) -> {
                                editMode = null;
                                finish();
                            })
                            .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                            .create().show();
                    break;
                // text
                case TEXT:
                    // Back in text mode removes every sticker from the view, including image
                    // stickers added in sticker mode, and deselects before closing the panel.
                    if (!puzzleView.getStickers().isEmpty()) {
                        puzzleView.getStickers().clear();
                        puzzleView.setHandlingSticker(null);
                    }
                    slideDown(textPanel);
                    addTextButton.setVisibility(View.GONE);
                    puzzleView.setHandlingSticker(null);
                    slideUp(toolsList);
                    showSaveControl();
                    puzzleView.showHandles = true;
                    puzzleView.invalidate();
                    editMode = EditMode.NONE;
                    puzzleView.setTouchEnable(true);
                    break;
                // sticker
                case STICKER:
                    // Three cases. With no stickers the panel simply closes. If the add button is
                    // visible, the grid was already closed after a pick, so all stickers are
                    // dropped and the panel closes. Otherwise the grid is open over existing
                    // stickers, so only the grid is hidden and sticker mode stays open.
                    if (puzzleView.getStickers().size() <= 0) {
                        slideUp(stickerListWrap);
                        slideDown(stickerPanel);
                        addStickerButton.setVisibility(View.GONE);
                        puzzleView.setHandlingSticker(null);
                        slideUp(toolsList);
                        puzzleView.showHandles = true;
                        puzzleView.invalidate();
                        puzzleView.setTouchEnable(true);
                        editMode = EditMode.NONE;
                    } else if (addStickerButton.getVisibility() == View.VISIBLE) {
                        puzzleView.getStickers().clear();
                        addStickerButton.setVisibility(View.GONE);
                        puzzleView.setHandlingSticker(null);
                        slideUp(stickerListWrap);
                        slideDown(stickerPanel);
                        slideUp(toolsList);
                        puzzleView.showHandles = true;
                        puzzleView.invalidate();
                        puzzleView.setTouchEnable(true);
                        editMode = EditMode.NONE;
                    } else {
                        slideDown(stickerListWrap);
                        addStickerButton.setVisibility(View.VISIBLE);
                    }
                    showSaveControl();
                    break;
                // filter
                case FILTER:
                    slideUp(toolsList);
                    slideDown(filterPanel);
                    puzzleView.showHandles = true;
                    puzzleView.invalidate();
                    puzzleView.setTouchEnable(true);
                    // Restores each piece's pre-filter drawable by index, which assumes the piece
                    // list still matches the snapshot taken on entering filter mode.
                    for (int i = 0; i < pieceDrawables.size(); i++) {
                        puzzleView.getPuzzlePieces().get(i).setDrawable(pieceDrawables.get(i));
                    }
                    pieceDrawables.clear();
                    puzzleView.invalidate();
                    showSaveControl();
                    editMode = EditMode.NONE;
                    break;
                // layout, border and ratio
                case LAYOUT:
                case BORDER:
                case RATIO:
                    slideDown(layoutPanel);
                    slideUp(toolsList);
                    showSaveControl();
                    constrainPuzzleToAds();
                    // Layout, padding and radian are restored from the snapshots. onRatioChanged
                    // then resizes the view for the saved ratio, because restoring the ratio alone
                    // would leave the view at the size of the discarded one.
                    puzzleView.restorePuzzleLayout(savedPuzzleLayout);
                    puzzleView.setPiecePadding(savedPiecePadding);
                    puzzleView.setPieceRadian(savedPieceRadian);
                    editMode = EditMode.NONE;
                    onRatioChanged(aspectRatio);
                    puzzleView.setAspectRatio(aspectRatio);
                    puzzleView.showHandles = true;
                    puzzleView.invalidate();
                    puzzleView.setTouchEnable(true);
                    break;
                // piece
                case PIECE:
                    slideDown(pieceControlList);
                    slideUp(toolsList);
                    showSaveControl();
                    // The 10dp bottom margin added on piece selection is taken off again, matching
                    // the piece-unselected listener.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlList.getLayoutParams();
                    params.bottomMargin = 0;
                    pieceControlList.setLayoutParams(params);
                    editMode = EditMode.NONE;
                    puzzleView.setHandlingPiece(null);
                    puzzleView.setPreviousHandlingPiece(null);
                    puzzleView.invalidate();
                    editMode = EditMode.NONE;
                    break;
                // background
                case BACKGROUND:
                    slideUp(toolsList);
                    slideDown(backgroundPanel);
                    puzzleView.showHandles = true;
                    puzzleView.invalidate();
                    puzzleView.setTouchEnable(true);

                    // Restores the background captured on entering background mode, or at the last
                    // background save, choosing mode 0 for a solid colour, 2 for a drawable
                    // flagged hasDrawable, and 1 otherwise.
                    if (backgroundState.isSolid) {
                        puzzleView.setBackgroundResourceMode(0);
                        puzzleView.setBackgroundColor(backgroundState.color);
                    } else if (backgroundState.hasDrawable) {
                        puzzleView.setBackgroundResourceMode(2);
                        puzzleView.setBackground(backgroundState.drawable);
                    } else {
                        puzzleView.setBackgroundResourceMode(1);
                        if (backgroundState.drawable != null)
                            puzzleView.setBackground(backgroundState.drawable);
                        else
                            puzzleView.setBackgroundResource(backgroundState.color);
                    }
                    showSaveControl();
                    constrainPuzzleToAds();
                    editMode = EditMode.NONE;
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle_layout);

        // Below API 26 the window does not resize or pan for the keyboard, so the text editor does
        // not push the layout around.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);


        adsContainer = findViewById(R.id.adsContainer);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        if (AppUtils.shouldShowInterstitial(getApplicationContext())) {
            AppUtils.showInterstitial(this);
        }
        // The exit control behaves exactly like the back key, including the per-mode restores and
        // the discard prompt.
        findViewById(R.id.exitEditMode).setOnClickListener((v) -> {
            onBackPressed();
        });

        loadingView = (RelativeLayout) findViewById(R.id.loadingView);
        puzzleView = (PuzzleView) findViewById(R.id.puzzle_view);
        puzzleWrapper = (ConstraintLayout) findViewById(R.id.wrapPuzzleView);
        filterPanel = (ConstraintLayout) findViewById(R.id.filterLayout);
        filterList = (RecyclerView) findViewById(R.id.rvFilterView);
        toolsList = (RecyclerView) findViewById(R.id.rvConstraintTools);
        toolsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolsList.setAdapter(toolsAdapter);

        pieceControlList = (RecyclerView) findViewById(R.id.rvPieceControl);
        pieceControlList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pieceControlList.setAdapter(pieceControlAdapter);

        //piece setting
        borderSeekBar = findViewById(R.id.sk_border);
        borderSeekBar.setOnSeekBarChangeListener(seekBarListener);
        radianSeekBar = findViewById(R.id.sk_border_radius);
        radianSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // The extra must be present: its size is used right away to choose layouts, so a missing
        // list stops onCreate.
        imagePaths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        List<PuzzleLayout> puzzleLayouts = AppUtils.getPuzzleLayouts(imagePaths.size());
        savedPuzzleLayout = puzzleLayouts.get(0);
        puzzleView.setPuzzleLayout(savedPuzzleLayout);
        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(false);
        puzzleView.setNeedDrawOuterLine(false);
        // Starting look: 4px lines, 6 padding and 15 corner radius, which showBorderTab later
        // copies into the seek bars, and 300 ms animations.
        puzzleView.setLineSize(4);
        puzzleView.setPiecePadding(6);
        puzzleView.setPieceRadian(15);
        puzzleView.setLineColor(ContextCompat.getColor(this, R.color.white));
        puzzleView.setSelectedLineColor(ContextCompat.getColor(this, R.color.colorAccent));
        puzzleView.setHandleBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        puzzleView.setAnimateDuration(300);
        // Selecting a piece swaps the tools list for the piece control bar, lifts the bar by 10dp
        // and enters PIECE mode. Unselecting reverses each step.
        puzzleView.setOnPieceSelectedListener((puzzlePiece, position) -> {
            slideDown(toolsList);
            slideUp(pieceControlList);
            hideSaveControl();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlList.getLayoutParams();
            params.bottomMargin = AppUtils.dpToPx(getApplicationContext(), 10);
            pieceControlList.setLayoutParams(params);
            editMode = EditMode.PIECE;
        });
        puzzleView.setOnPieceUnSelectedListener(() -> {
            slideDown(pieceControlList);
            slideUp(toolsList);
            showSaveControl();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlList.getLayoutParams();
            params.bottomMargin = 0;
            pieceControlList.setLayoutParams(params);
            editMode = EditMode.NONE;
        });

        saveControl = (RelativeLayout) findViewById(R.id.saveControl);
        // Posted so the Picasso loads start after the first layout pass, once the view is
        // attached.
        puzzleView.post(this::loadPuzzlePieceImages);

        findViewById(R.id.imgCloseLayout).setOnClickListener(controlClickListener);
        findViewById(R.id.imgSaveLayout).setOnClickListener(controlClickListener);

        findViewById(R.id.imgCloseSticker).setOnClickListener(controlClickListener);
        findViewById(R.id.imgCloseFilter).setOnClickListener(controlClickListener);
        findViewById(R.id.imgCloseBackground).setOnClickListener(controlClickListener);
        findViewById(R.id.imgSaveSticker).setOnClickListener(controlClickListener);
        findViewById(R.id.imgCloseText).setOnClickListener(controlClickListener);
        findViewById(R.id.imgSaveText).setOnClickListener(controlClickListener);
        findViewById(R.id.imgSaveFilter).setOnClickListener(controlClickListener);
        findViewById(R.id.imgSaveBackground).setOnClickListener(controlClickListener);

        layoutPanel = (ConstraintLayout) findViewById(R.id.changeLayoutLayout);
        borderPanel = (LinearLayout) findViewById(R.id.change_border);

        layoutTab = (TextView) findViewById(R.id.tv_change_layout);
        layoutTab.setOnClickListener(controlClickListener);
        borderTab = (TextView) findViewById(R.id.tv_change_border);
        borderTab.setOnClickListener(controlClickListener);
        ratioTab = (TextView) findViewById(R.id.tv_change_ratio);
        ratioTab.setOnClickListener(controlClickListener);
        colorTab = (TextView) findViewById(R.id.tv_color);
        colorTab.setOnClickListener(controlClickListener);
        radianTab = (TextView) findViewById(R.id.tv_radian);
        radianTab.setOnClickListener(controlClickListener);
        blurTab = (TextView) findViewById(R.id.tv_blur);
        blurTab.setOnClickListener(controlClickListener);

        LayoutAdapter layoutAdapter = new LayoutAdapter();
        layoutList = (RecyclerView) findViewById(R.id.puzzleList);
        layoutList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        layoutList.setAdapter(layoutAdapter);
        layoutAdapter.layouts = AppUtils.getPuzzleLayouts(imagePaths.size());
        layoutAdapter.bitmaps = null;
        layoutAdapter.notifyDataSetChanged();
        layoutAdapter.listener = this;

        RatioAdapter ratioAdapter = new RatioAdapter(true);
        ratioAdapter.listener = this;
        ratioList = (RecyclerView) findViewById(R.id.radioLayout);
        ratioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ratioList.setAdapter(ratioAdapter);

        textPanel = (ConstraintLayout) findViewById(R.id.textControl);
        addTextButton = (ImageView) findViewById(R.id.addNewText);
        addTextButton.setVisibility(View.GONE);
        addTextButton.setOnClickListener(this::onAddTextClick);

        stickerListWrap = (LinearLayout) findViewById(R.id.wrapStickerList);
        ViewPager viewpager = (ViewPager) findViewById(R.id.sticker_viewpaper);

        stickerPanel = (ConstraintLayout) findViewById(R.id.stickerLayout);
        stickerAlphaBar = (SeekBar) findViewById(R.id.stickerAlpha);
        stickerAlphaBar.setVisibility(View.GONE);
        stickerAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Sticker currentSticker = puzzleView.getCurrentSticker();
                if (currentSticker != null) {
                    currentSticker.setAlpha(progress);
                    puzzleView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this::onSaveClick);

        addStickerButton = (ImageView) findViewById(R.id.addNewSticker);
        addStickerButton.setVisibility(View.GONE);
        addStickerButton.setOnClickListener(v -> {
            addStickerButton.setVisibility(View.GONE);
            slideUp(stickerListWrap);
        });

        // Six icons are created. Zoom and rotate share the bottom-right corner and the same
        // handler type, and flip and edit share the top-right corner.
        Drawable removeDrawable = getDrawable(R.drawable.ic_clear_sticker);
        StickerIcon removeIcon = new StickerIcon(removeDrawable, StickerIcon.LEFT_TOP, "REMOVE");
        removeIcon.handler = new DeleteIconHandler();

        Drawable zoomDrawable = getDrawable(R.drawable.ic_scale_sticker);
        StickerIcon zoomIcon = new StickerIcon(zoomDrawable, StickerIcon.RIGHT_BOTTOM, "ZOOM");
        zoomIcon.handler = new IconEventHandler();

        Drawable flipDrawable = getDrawable(R.drawable.ic_flip);
        StickerIcon flipIcon = new StickerIcon(flipDrawable, StickerIcon.RIGHT_TOP, "FLIP");
        flipIcon.handler = new FlipIconHandler();

        Drawable rotateDrawable = getDrawable(R.drawable.ic_rotate_sticker);
        StickerIcon rotateIcon = new StickerIcon(rotateDrawable, StickerIcon.RIGHT_BOTTOM, "ROTATE");
        rotateIcon.handler = new IconEventHandler();

        Drawable editDrawable = getDrawable(R.drawable.ic_edit_sticker);
        StickerIcon editIcon = new StickerIcon(editDrawable, StickerIcon.RIGHT_TOP, "EDIT");
        editIcon.handler = new EditIconHandler();


        Drawable alignDrawable = getDrawable(R.drawable.ic_align_stickers);
        StickerIcon alignIcon = new StickerIcon(alignDrawable, StickerIcon.LEFT_BOTTOM, "ALIGN_HORIZONTALLY");
        alignIcon.handler = new AlignIconHandler();

        puzzleView.setIcons(Arrays.asList(removeIcon, zoomIcon, flipIcon, editIcon, rotateIcon, alignIcon));
        puzzleView.showIcons = true;
        puzzleView.postInvalidate();

        puzzleView.stickerEventListener = puzzleEventListener;
        // The sticker pager has 13 pages, one per sticker set, each a four-column grid. getCount
        // must stay in step with the switch cases 0 to 12, or extra pages get an empty grid.
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object view) {
                container.removeView((View) view);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.sticker_items, null, false);

                RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
                rv.setHasFixedSize(true);
                rv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));

                switch (position) {
                    case 0:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet0(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 1:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet1(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 2:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet2(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 3:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet3(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 4:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet4(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 5:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet5(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 6:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet6(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 7:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet7(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 8:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet8(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 9:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet9(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 10:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet10(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 11:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet11(), screenWidth, Activity_PuzzleView.this));
                        break;
                    case 12:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), AppUtils.getStickerSet12(), screenWidth, Activity_PuzzleView.this));
                        break;
                    default:
                        break;
                }
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return view.equals(o);
            }

            @Override
            public int getCount() {
                return 13;
            }
        });
        RecyclerTabLayout recyclerTabLayout = (RecyclerTabLayout) findViewById(R.id.recycler_tab_layout);
        recyclerTabLayout.setUpWithAdapter(new StickerTabAdapter(viewpager, getApplicationContext()));
        recyclerTabLayout.setPositionThreshold(0.5f);
        recyclerTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.app_dark_bg_color));


        backgroundPanel = (ConstraintLayout) findViewById(R.id.changeBackgroundLayout);
        puzzleContainer = (ConstraintLayout) findViewById(R.id.puzzle_layout);

        // Panels start transparent, are slid off by their own height once laid out (posted, so
        // getHeight is no longer 0), and are made opaque after one second, so their first slide
        // off is not seen.
        layoutPanel.setAlpha(0);
        stickerPanel.setAlpha(0);
        textPanel.setAlpha(0);
        filterPanel.setAlpha(0);
        backgroundPanel.setAlpha(0);
        pieceControlList.setAlpha(0);

        puzzleContainer.post(() -> {
            slideDown(layoutPanel);
            slideDown(stickerPanel);
            slideDown(textPanel);
            slideDown(backgroundPanel);
            slideDown(filterPanel);
            slideDown(pieceControlList);
        });

        new Handler().postDelayed(() -> {
            layoutPanel.setAlpha(1);
            stickerPanel.setAlpha(1);
            textPanel.setAlpha(1);
            filterPanel.setAlpha(1);
            backgroundPanel.setAlpha(1);
            pieceControlList.setAlpha(1);
        }, 1000);



        // The stored notch is reset to 0 on each creation before the orientation listener starts
        // adding offsets to it.
        AppUtils.setStoredNotch(getApplicationContext(), 0);
        sensorHelper = new OrientationSensor(this);
        OrientationSensor.OrientationListener orientationListener = this::applyNotchOffset;
        sensorHelper.listeners.add(orientationListener);
        setLoadingVisible(false);

        int color = Color.parseColor("#ffffff");

        // The background snapshot starts as solid white, matching a view that has not yet had a
        // background chosen.
        backgroundState = new BackgroundAdapter.BackgroundItem(color, "", true);

        colorList = (RecyclerView) findViewById(R.id.colorList);
        colorList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        colorList.setHasFixedSize(true);
        colorList.setAdapter(new BackgroundAdapter(getApplicationContext(), this));

        radianList = (RecyclerView) findViewById(R.id.radianList);
        radianList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        radianList.setHasFixedSize(true);
        radianList.setAdapter(new BackgroundAdapter(getApplicationContext(), this, true));

        // This list gets its adapter only in showBackgroundTab, built from the pieces' current
        // drawables at that moment.
        backgroundList = (RecyclerView) findViewById(R.id.backgroundList);
        backgroundList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        backgroundList.setHasFixedSize(true);


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The puzzle starts as a square as wide as the screen, and both the saved and the applied
        // ratio are 1:1, so an early back in layout mode restores a square.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) puzzleView.getLayoutParams();
        params.width = size.x;
        params.height = size.x;
        puzzleView.setLayoutParams(params);
        aspectRatio = new AspectRatio(1, 1);
        puzzleView.setAspectRatio(new AspectRatio(1, 1));

        sInstance = this;
        editMode = EditMode.NONE;
        CGENativeLibrary.setLoadImageCallback(null, null);
        sCreatedInstance = this;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Release failures while destroying are printed and ignored, so they do not stop the
            // activity's teardown.
            puzzleView.release();
            PuzzleLayout puzzleLayout = puzzleView.puzzleLayout;
            if (puzzleLayout != null) {
                puzzleLayout.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The orientation sensor runs only while the activity is in the foreground; onResume
        // starts it again.
        sensorHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorHelper.resume();
    }

    public void slideDown(View view) {
        // Moves the view down by its own height from its laid-out place. Both animations start
        // from fixed values, so sliding an already visible view up first jumps it to the hidden
        // offset. Each runs for the animator's default 300 ms.
        ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight()).start();
    }

    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
    }

    public void showBackgroundTab() {
        // The list is rebuilt from the pieces' current drawables on each tab switch, with no item
        // selected.
        ArrayList<Drawable> list = new ArrayList<>();
        for (PuzzlePiece piece : puzzleView.getPuzzlePieces()) {
            list.add(piece.drawable);
        }
        BackgroundAdapter adapter = new BackgroundAdapter(getApplicationContext(), this, list);
        adapter.selectedPosition = -1;
        backgroundList.setAdapter(adapter);

        backgroundList.setVisibility(View.VISIBLE);
        // Each tab method highlights its own tab with the bottom border and dark text, and clears
        // the other two tabs of its panel, so exactly one list shows at a time.
        blurTab.setBackgroundResource(R.drawable.border_bottom);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.txtblack));

        radianList.setVisibility(View.GONE);
        radianTab.setBackgroundResource(0);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));

        colorList.setVisibility(View.GONE);
        colorTab.setBackgroundResource(0);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    public void showColorTab() {
        colorList.setVisibility(View.VISIBLE);
        colorTab.setBackgroundResource(R.drawable.border_bottom);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.txtblack));

        // The colour list is scrolled back and deselected every time its tab opens, including on
        // entry to background mode.
        colorList.scrollToPosition(0);
        ((BackgroundAdapter) colorList.getAdapter()).selectedPosition = -1;
        colorList.getAdapter().notifyDataSetChanged();

        radianList.setVisibility(View.GONE);
        radianTab.setBackgroundResource(0);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));

        backgroundList.setVisibility(View.GONE);
        blurTab.setBackgroundResource(0);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    public void showRadianTab() {
        radianList.setVisibility(View.VISIBLE);
        radianTab.setBackgroundResource(R.drawable.border_bottom);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.txtblack));

        radianList.scrollToPosition(0);
        ((BackgroundAdapter) radianList.getAdapter()).selectedPosition = -1;
        radianList.getAdapter().notifyDataSetChanged();

        colorList.setVisibility(View.GONE);
        colorTab.setBackgroundResource(0);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));

        backgroundList.setVisibility(View.GONE);
        blurTab.setBackgroundResource(0);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    public void showBorderTab() {
        borderPanel.setVisibility(View.VISIBLE);
        borderTab.setBackgroundResource(R.drawable.border_bottom);
        borderTab.setTextColor(ContextCompat.getColor(this, R.color.txtblack));

        layoutList.setVisibility(View.GONE);
        layoutTab.setBackgroundResource(0);
        layoutTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));

        ratioList.setVisibility(View.GONE);
        ratioTab.setBackgroundResource(0);
        ratioTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));

        // The seek bars are synced to the view's current float values truncated to int.
        // setProgress fires seekBarListener, which sets the same value again and redraws.
        radianSeekBar.setProgress((int) puzzleView.getPieceRadian());
        borderSeekBar.setProgress((int) puzzleView.getPiecePadding());

    }

    public void showLayoutTab() {
        layoutList.setVisibility(View.VISIBLE);
        layoutTab.setBackgroundResource(R.drawable.border_bottom);
        layoutTab.setTextColor(ContextCompat.getColor(this, R.color.txtblack));

        borderPanel.setVisibility(View.GONE);
        borderTab.setBackgroundResource(0);
        borderTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));

        ratioList.setVisibility(View.GONE);
        ratioTab.setBackgroundResource(0);
        ratioTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    public void showRatioTab() {
        ratioList.setVisibility(View.VISIBLE);
        ratioTab.setTextColor(ContextCompat.getColor(this, R.color.txtblack));
        ratioTab.setBackgroundResource(R.drawable.border_bottom);

        layoutList.setVisibility(View.GONE);
        layoutTab.setBackgroundResource(0);
        layoutTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));

        borderPanel.setVisibility(View.GONE);
        borderTab.setBackgroundResource(0);
        borderTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    /**
     * Loads one photo from a file path on a background thread and passes it to
     * puzzleView.setImage.
     */
    public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            setLoadingVisible(true);
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            Bitmap bitmap;
            try {
                Uri outputUri = Uri.fromFile(new File(strings[0]));
                Bitmap rotateBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), outputUri);
                InputStream inputStream = getContentResolver().openInputStream(outputUri);
                // The EXIF orientation defaults to normal when the tag is missing. The bitmap is
                // rotated before it is scaled.
                ExifInterface exif = new ExifInterface(inputStream);
                int attribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                inputStream.close();
                bitmap = AppUtils.rotateBitmap(rotateBitmap, attribute);

                float width = bitmap.getWidth();
                float height = bitmap.getHeight();
                // Scales the photo so its longer side is at most 1280. For 4000x3000, max(3.125,
                // 2.34) = 3.125 gives 1280x960. A 1000x800 photo has a ratio of 0.78 and is left
                // as it is.
                float ratio = Math.max(width / 1280.0f, height / 1280.0f);
                if (ratio > 1) {
                    int realWidth = (int) (width / ratio);
                    int realHeight = (int) (height / ratio);
                    bitmap = Bitmap.createScaledBitmap(bitmap, realWidth, realHeight, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the result is null, and onPostExecute still passes it to
                // setImage.
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            setLoadingVisible(false);
            puzzleView.setImage(bitmap, "");
        }
    }

    /**
     * Composites the two rendered bitmaps, writes the result to a file, requests a media scan and
     * opens the share screen with the file path.
     */
    public class SaveCollageTask extends AsyncTask<Bitmap, View, String> {
        @Override
        public void onPreExecute() {
            setLoadingVisible(true);
        }

        @Override
        public String doInBackground(Bitmap... bitmaps) {
            String path = null;
            Bitmap image1 = bitmaps[0];
            Bitmap image2 = bitmaps[1];

            // The output takes the first bitmap's size, and the second is stretched over the same
            // rectangle, so the overlay covers the whole image whatever its own size.
            Bitmap outputBitmap = Bitmap.createBitmap(image1.getWidth(), image1.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(outputBitmap);

            RectF rect1 = new RectF(0, 0, image1.getWidth(), image1.getHeight());
            RectF rect2 = new RectF(0, 0, image1.getWidth(), image1.getHeight());

            canvas.drawBitmap(image1, null, rect1, null);
            canvas.drawBitmap(image2, null, rect2, null);

            // Both inputs are recycled once drawn, so the caller must not use them after starting
            // this task.
            image1.recycle();
            image2.recycle();

            File outputFile = AppUtils.saveBitmapToFile(outputBitmap);


            if (outputFile != null) {
                try {
                    MediaScannerConnection.scanFile(Activity_PuzzleView.this.getApplicationContext(),
                            new String[]{outputFile.getAbsolutePath()}, null, new MediaScanListener(this));

                    // The path is set only if the scan request returns without throwing. If saving
                    // or scanning fails, onPostExecute still opens the share screen, with a null
                    // path.
                    path = outputFile.getAbsolutePath();
                } catch (Exception e) {
                    // the path stays null when scanning fails
                } finally {
                    outputBitmap.recycle();
                }
            }

            return path;
        }

        @Override
        public void onPostExecute(String path) {
            setLoadingVisible(false);
            MyApplication.returnToMain = true;

            Intent intent = new Intent(Activity_PuzzleView.this, Activity_SaveAndShare.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
    }

    /**
     * Applies one named filter to every snapshot drawable in the background, then replaces each
     * piece's drawable on the main thread.
     */
    public class ApplyFiltersTask extends AsyncTask<String, Void, List<Bitmap>> {

        @Override
        public void onPreExecute() {
            setLoadingVisible(true);
        }

        @Override
        public List<Bitmap> doInBackground(String... strings) {
            List<Bitmap> bitmaps = new ArrayList<>();
            for (Drawable drawable : pieceDrawables) {
                // Each snapshot must be a BitmapDrawable. Filtering always starts from these
                // originals, not from earlier filter results.
                Bitmap original = ((BitmapDrawable) drawable).getBitmap();
                Bitmap filtered = BlurUtil.applyFilter(original, strings[0]);
                bitmaps.add(filtered);
            }
            return bitmaps;
        }

        @Override
        public void onPostExecute(List<Bitmap> bitmaps) {
            for (int i = 0; i < bitmaps.size(); i++) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmaps.get(i));
                drawable.setAntiAlias(true);
                drawable.setFilterBitmap(true);
                // Result i goes to piece i, relying on pieceDrawables being filled in piece order
                // when filter mode opened.
                puzzleView.getPuzzlePieces().get(i).setDrawable(drawable);
            }
            puzzleView.invalidate();
            setLoadingVisible(false);
        }
    }

    /**
     * Builds the filter preview thumbnails from the first piece and fills the filter list.
     */
    public class LoadThumbnailsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            setLoadingVisible(true);
        }

        /**
         * The lint thread check is silenced because doInBackground reads puzzleView's pieces from
         * the worker thread.
         */
        @SuppressLint("WrongThread")
        @Override
        public Void doInBackground(Void... voids) {
            thumbnailBitmaps.clear();
            PuzzlePiece firstPiece = puzzleView.getPuzzlePieces().get(0);
            Bitmap bitmap = ((BitmapDrawable) firstPiece.drawable).getBitmap();
            // extractThumbnail centre-crops the bitmap to 100x100 before each filter preview is
            // made, which keeps the filter pass small.
            thumbnailBitmaps.addAll(BlurUtil.createFilterThumbnails(ThumbnailUtils.extractThumbnail(bitmap, 100, 100)));
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            filterList.setAdapter(new FilterAdapter(thumbnailBitmaps, Activity_PuzzleView.this, getApplicationContext(),
                    Arrays.asList(BlurUtil.filterNames)));
            slideDown(toolsList);
            slideUp(filterPanel);
            setLoadingVisible(false);
            puzzleView.showHandles = false;
            puzzleView.invalidate();
            puzzleView.setTouchEnable(false);
        }
    }

    /**
     * Builds filter thumbnails for the selected piece in the background, then opens the filter
     * dialog for that piece.
     */
    public class FilterDialogTask extends AsyncTask<Void, Void, List<Bitmap>> {

        @Override
        public void onPreExecute() {
            setLoadingVisible(true);
        }

        @SuppressLint("WrongThread")
        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            Bitmap original = ((BitmapDrawable) puzzleView.getHandlingPiece().drawable).getBitmap();
            List<Bitmap> filterThumbnails = BlurUtil.createFilterThumbnails(ThumbnailUtils.extractThumbnail(original, 100, 100));
            return filterThumbnails;
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            setLoadingVisible(false);
            // The selection is checked again because it can change while the thumbnails are being
            // made. The dialog's source bitmap is read afresh from the piece that is selected now.
            if (puzzleView.getHandlingPiece() != null) {
                Bitmap source = ((BitmapDrawable) puzzleView.getHandlingPiece().drawable).getBitmap();
                FilterDialogFragment dialog = new FilterDialogFragment();
                dialog.source = source;
                dialog.callback = Activity_PuzzleView.this;
                dialog.thumbnails = list;
                dialog.show(getSupportFragmentManager(), "FilterDialogFragment");
            }
        }
    }
}
