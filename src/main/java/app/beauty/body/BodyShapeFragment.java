/*
 * Runs a full-screen dialog that reshapes a photo's body and face with a native GL deform filter.
 * onCreateView wires four tool tabs, the two-way intensity dial, the smooth bar, and the compare,
 * save and close buttons. Once the GL surface exists, the deform filter is built on the GL thread
 * at the image size fitted to the viewport. Each tool tap first exports the current edit through
 * ExportTask, which blocks input, reloads the editor view and queues a render, and then sets the
 * stickers, dial range and currentMode. Touch moves on the editor view feed segment deforms to the
 * filter through queued GL tasks, and onDestroy releases the filter on that same thread.
 */
package app.beauty.body;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;
import com.brarinex.sweetface.beautyplus.camera.filters.DegreeSeekBar;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.PhotoEditorView;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import com.app.common.util.AppUtils;
import app.editor.photo.beauty.camera.sticker.ImageSticker;
import app.editor.photo.beauty.camera.sticker.Sticker;
import app.editor.photo.beauty.camera.sticker.StickerIcon;
import app.editor.photo.beauty.camera.sticker.StickerView;
import app.editor.photo.beauty.camera.sticker.icon.IconEventHandler;
import app.editor.photo.beauty.camera.tools.EditMode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.nativePort.CGEImageHandler;

import glkit.render.view.RenderViewport;
import render.gl.ColorGLView;

public class BodyShapeFragment extends DialogFragment {
    /**
     * Callback de giao tiep voi host
     */
    public interface EditorHost {
    }

    /**
     * Binds one tool tab's icon and label to its two drawables, and highlightTool switches between
     * normalIcon and selectedIcon by the item's list position.
     */
    public class ToolItem {
        public ImageView icon;
        public TextView label;
        public int normalIcon;
        public int selectedIcon;

        public ToolItem(ImageView imageView, TextView textView, int normalRes, int selectedRes) {
            this.normalIcon = normalRes;
            this.selectedIcon = selectedRes;
            this.icon = imageView;
            this.label = textView;
        }
    }

    /** The context the deform tasks read this fragment through. */
    public class DeformContext implements DegreeSeekBar.ScrollingListener {
        public final BodyShapeFragment fragment = BodyShapeFragment.this;
    }

    /** The dial's listener: the same context object, as the dial reads it (.outer). */
    public class ScrollingHandler extends DeformContext {
        public final BodyShapeFragment outer = BodyShapeFragment.this;
    }

    /**
     * Each tab tap sets its own value: 7 for boobs, 3 for waist, 9 for hip and 4 for face. The
     * start value is the boobs tab's, though no tab is highlighted until one is tapped.
     */
    public int currentMode = 7;
    public DegreeSeekBar intensitySeekBar;
    public ColorGLView glView;
    /**
     * Must be assigned before onCreateView, which shows it in the editor view and loads it into
     * the GL view.
     */
    public Bitmap sourceBitmap;
    public ImageView compareButton;
    public ImageView boobsIcon, waistIcon, hipIcon, faceIcon;
    public TextView boobsLabel, waistLabel, hipLabel, faceLabel;
    public RelativeLayout loadingView, resetButton, boobsWrap, waistWrap, hipWrap, faceWrap;
    public LinearLayout magicLayout;
    public SeekBar smoothSeekBar;
    /**
     * The parent passed to onCreateView, reused only as the inflation parent for the tip layouts,
     * which are never attached to it.
     */
    public ViewGroup container;
    public List<ToolItem> toolItems;
    public PhotoEditorView photoEditorView;
    /**
     * Cast to Activity_EditImage when an export finishes with saveAfter set, so saving needs the
     * host to be that activity.
     */
    public EditorHost host;

    /**
     * Start of the next deform segment: set on touch down and moved to each move's end point after
     * its deform is queued.
     */
    public float touchX, touchY;

    /**
     * Created on the GL thread once the surface exists, and null before that or when native
     * creation fails. Every use in this file runs in work queued to the GL view and checks for
     * null first.
     */
    public CGEDeformFilterWrapper deformFilter;

    /**
     * Xu ly su kien cho tung tool
     */
    public View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wrapWaist:
                    // The tip keeps showing until its Done button stores false under this key. The
                    // dialog is not cancelable, so back and outside taps do not close it and the
                    // flag is cleared only through Done.
                    if (getContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getBoolean("first_waise", true)) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        // Inflated against container only for its layout params, since
                        // attachToRoot is false; the layout goes into the AlertDialog instead.
                        View tipLayout = inflater.inflate(R.layout.waise_instruction, container, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setView(tipLayout);
                        AlertDialog dialog = builder.create();
                        tipLayout.findViewById(R.id.btnDone).setOnClickListener(new WaistTipListener(BodyShapeFragment.this, dialog));
                        // The transparent window background lets the tip layout's own shape show
                        // without the default dialog background behind it.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }

                    // Each tool tap begins by exporting the current edit, so the editor view is
                    // reloaded with the result so far before the new tool is set up. This runs
                    // asynchronously, and the dialog ignores touches until it finishes.
                    reloadImage();
                    highlightTool(1);
                    magicLayout.setVisibility(View.GONE);
                    photoEditorView.setHandlingSticker(null);
                    // The waist tool shows a drawn circle of radius brushSize instead of a
                    // sticker, hides the dial and offers the reset button.
                    photoEditorView.setDrawCirclePoint(true);
                    resetButton.setVisibility(View.VISIBLE);
                    intensitySeekBar.setVisibility(View.GONE);
                    currentMode = 3;
                    intensitySeekBar.setCurrentDegrees(0);
                    // 20 dp converted to pixels for this screen, then truncated to an int for the
                    // circle radius.
                    brushSize = AppUtils.dpToPx(getContext(), 20);
                    photoEditorView.setCircleRadius((int) brushSize);
                    photoEditorView.getStickers().clear();
                    break;
                case R.id.wrapHip:

                    if (getContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getBoolean("first_hip", true)) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        View tipLayout = inflater.inflate(R.layout.hip_instruction, container, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setView(tipLayout);
                        AlertDialog dialog = builder.create();
                        tipLayout.findViewById(R.id.btnDone).setOnClickListener(new HipTipListener(BodyShapeFragment.this, dialog));
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }

                    reloadImage();
                    intensitySeekBar.setVisibility(View.VISIBLE);
                    // The hip dial spans -30 to 30 and restarts at 0 on every tap, as do the other
                    // dial tools.
                    intensitySeekBar.setDegreeRange(-30, 30);
                    resetButton.setVisibility(View.GONE);
                    photoEditorView.setDrawCirclePoint(false);
                    highlightTool(2);
                    magicLayout.setVisibility(View.GONE);
                    intensitySeekBar.setCurrentDegrees(0);
                    currentMode = 9;
                    photoEditorView.getStickers().clear();
                    // Adds one hip_1 sticker with 2 as its integer argument; the face and boobs
                    // tabs pass 4, 0 and 1, so each sticker gets its own value.
                    photoEditorView.addSticker(new ImageSticker(getContext(),
                            2, ContextCompat.getDrawable(getContext(), R.drawable.hip_1)));
                    break;
                case R.id.wrapFace:
                    if (getContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getBoolean("first_face", true)) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        View tipLayout = inflater.inflate(R.layout.chin_instruction, container, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setView(tipLayout);
                        AlertDialog dialog = builder.create();
                        tipLayout.findViewById(R.id.btnDone).setOnClickListener(new FaceTipListener(BodyShapeFragment.this, dialog));
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }

                    reloadImage();
                    intensitySeekBar.setVisibility(View.VISIBLE);
                    // The face dial is half as wide as the body tools' dial: -15 to 15 instead of
                    // -30 to 30.
                    intensitySeekBar.setDegreeRange(-15, 15);
                    resetButton.setVisibility(View.GONE);
                    photoEditorView.setDrawCirclePoint(false);
                    highlightTool(3);
                    currentMode = 4;
                    // The face tool also offers the smooth bar ("@beautify face").
                    magicLayout.setVisibility(View.VISIBLE);
                    intensitySeekBar.setCurrentDegrees(0);
                    photoEditorView.getStickers().clear();
                    photoEditorView.addSticker(new ImageSticker(getContext(),
                            4, ContextCompat.getDrawable(getContext(), R.drawable.chin)));
                    break;
                case R.id.resetWaist:

                    ColorGLView glView = BodyShapeFragment.this.glView;
                    Runnable runnable = new Runnable() {

                        @Override
                        public final void run() {
                            if (deformFilter != null) {
                                // Runs on the GL render queue and then requests a render, so the
                                // result of nativeRestore is drawn.
                                deformFilter.nativeRestore(deformFilter.nativeAddress);
                                BodyShapeFragment.this.glView.requestRender();
                            }
                        }
                    };

                    // Nothing is queued while the image handler (filter) is null, so the reset is skipped.
                    glView.queueRenderTask(true, runnable);
                    break;
                case R.id.wrapBoobs:
                    if (getContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getBoolean("first_boob", true)) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        View tipLayout = inflater.inflate(R.layout.boobs_instruction, container, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setView(tipLayout);
                        AlertDialog dialog = builder.create();
                        tipLayout.findViewById(R.id.btnDone).setOnClickListener(new BoobTipListener(BodyShapeFragment.this, dialog));
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }

                    reloadImage();
                    intensitySeekBar.setVisibility(View.VISIBLE);
                    intensitySeekBar.setDegreeRange(-30, 30);
                    resetButton.setVisibility(View.GONE);
                    photoEditorView.setDrawCirclePoint(false);
                    highlightTool(0);
                    magicLayout.setVisibility(View.GONE);
                    currentMode = 7;
                    intensitySeekBar.setCurrentDegrees(0);
                    photoEditorView.getStickers().clear();
                    // Two circle stickers are added, with 0 and 1 as their integer argument, and
                    // both load the same circle drawable.
                    photoEditorView.addSticker(new ImageSticker(getContext(), 0, ContextCompat.getDrawable(getContext(), R.drawable.circle)));
                    photoEditorView.addSticker(new ImageSticker(getContext(), 1, getContext().getDrawable(R.drawable.circle)));
                    break;
            }

        }
    };
    public float brushSize;

    /**
     * Walks every tab. The tab at position gets its selected icon and a txtblack label, and every
     * other tab gets its normal icon and unselected_color. A position outside 0 to 3 leaves all
     * four unselected.
     */
    public final void highlightTool(int position) {
        for (int i = 0; i < toolItems.size(); i++) {
            if (i == position) {
                ToolItem toolItem = toolItems.get(i);
                toolItem.icon.setImageResource(toolItem.selectedIcon);
                toolItem.label.setTextColor(ContextCompat.getColor(getContext(), R.color.txtblack));
            } else {
                ToolItem toolItem = toolItems.get(i);
                toolItem.icon.setImageResource(toolItem.normalIcon);
                toolItem.label.setTextColor(ContextCompat.getColor(getContext(), R.color.unselected_color));
            }
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the dialog and its window exist; the animation style is
        // written into the window's current attributes.
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;


    }

    /**
     * Xuat bitmap hien tai tu PhotoEditorView va nap lai cho glview
     */
    public final void reloadImage() {
        // Returns at once. The task disables touches and shows loadingView first, then later
        // reloads the editor view with the exported bitmap.
        new ExportTask().execute();
    }

    /**
     * Callback cho tool bar
     */
    public SeekBar.OnSeekBarChangeListener smoothChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Applied only when the user lets go of the bar, not while dragging. Progress 0 passes
            // an empty config instead of a beautify one.
            if (smoothSeekBar.getProgress() == 0) {
                glView.setFilterWithConfig("");
            } else {
                // Progress is turned into a String first so MessageFormat inserts it as is; an
                // Integer argument would be number-formatted, with grouping for large values.
                // Example: progress 35 gives "@beautify face 1 35 640".
                glView.setFilterWithConfig(MessageFormat.format("@beautify face 1 {0} 640", "" + smoothSeekBar.getProgress()));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and with it fields such as sourceBitmap and deformFilter,
        // across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // requestFeature must be called before content is added to the window, so it is done here,
        // before the view is returned.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = inflater.inflate(R.layout.beauty_layout, container, false);

        intensitySeekBar = (DegreeSeekBar) view.findViewById(R.id.intensityTwoDirection);
        // Starting range only; each tab tap sets its own range later.
        intensitySeekBar.setDegreeRange(-30, 30);
        intensitySeekBar.setTextColor(getResources().getColor(R.color.colorAccent));
        photoEditorView = view.findViewById(R.id.photoEditorView);
        glView = photoEditorView.getGLSurfaceView();
        loadingView = (RelativeLayout) view.findViewById(R.id.loadingView);
        boobsIcon = view.findViewById(R.id.boobs);
        boobsWrap = view.findViewById(R.id.wrapBoobs);
        boobsWrap.setOnClickListener(toolClickListener);
        boobsLabel = view.findViewById(R.id.tvBoobs);

        waistIcon = view.findViewById(R.id.waist);
        waistWrap = view.findViewById(R.id.wrapWaist);
        waistWrap.setOnClickListener(toolClickListener);
        waistLabel = view.findViewById(R.id.tvWaist);

        resetButton = view.findViewById(R.id.resetWaist);
        resetButton.setOnClickListener(toolClickListener);

        hipIcon = view.findViewById(R.id.seat);
        hipWrap = view.findViewById(R.id.wrapHip);
        hipWrap.setOnClickListener(toolClickListener);
        hipLabel = view.findViewById(R.id.tvSeat);

        faceIcon = view.findViewById(R.id.face);
        faceWrap = view.findViewById(R.id.wrapFace);
        faceWrap.setOnClickListener(toolClickListener);
        faceLabel = view.findViewById(R.id.tvFace);


        magicLayout = (LinearLayout) view.findViewById(R.id.magicLayout);
        this.container = container;
        smoothSeekBar = (SeekBar) view.findViewById(R.id.intensitySmooth);
        smoothSeekBar.setOnSeekBarChangeListener(smoothChangeListener);

        toolItems = new ArrayList<>();
        // This index order is what highlightTool's positions refer to: 0 boobs, 1 waist, 2 hip, 3
        // face.
        toolItems.add(0, new ToolItem(boobsIcon, boobsLabel, R.drawable.boobs, R.drawable.boobs_selected));
        toolItems.add(1, new ToolItem(waistIcon, waistLabel, R.drawable.waist, R.drawable.waist_selected));
        toolItems.add(2, new ToolItem(hipIcon, hipLabel, R.drawable.seat, R.drawable.seat_selected));
        toolItems.add(3, new ToolItem(faceIcon, faceLabel, R.drawable.beauty_face, R.drawable.beauty_face_selected));

        // The dial's context object: the dial reads this fragment through it and queues the deform tasks.
        intensitySeekBar.setScrollingListener(new ScrollingHandler());

        // Set icon for sticker
        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_reset_picture), StickerIcon.RIGHT_BOTTOM, "ZOOM");
        zoomIcon.handler = (new IconEventHandler());

        StickerIcon moveIcon = new StickerIcon(getContext().getDrawable(R.drawable.icon_move_picture), StickerIcon.LEFT_BOTTOM, "ZOOM");
        moveIcon.handler = new IconEventHandler();

        // Both icons carry the "ZOOM" tag and an IconEventHandler, placed at a sticker's
        // right-bottom and left-bottom corners.
        photoEditorView.setIcons(Arrays.asList(zoomIcon, moveIcon));
        photoEditorView.setBackgroundColor(Color.BLACK);
        photoEditorView.locked = false;
        photoEditorView.invalidate();
        photoEditorView.constrained = true;
        photoEditorView.postInvalidate();

        /**
         * Callback xu ly khi update touch hoac release vung giu
         */
        photoEditorView.stickerEventListener = new StickerView.StickerEventListener() {
            @Override
            public void onStickerAdded(final Sticker sticker) {
            }

            @Override
            public void onNoSticker() {
            }

            @Override
            public void onTouchMove(float stickerX, float stickerY) {
                final RenderViewport port = glView.getRenderViewport();
                final float portHeight = port.height;
                final float startX = touchX, startY = touchY;
                // port, portHeight and the segment's start are read on the UI thread before queueing. The
                // queued work skips the deform call while the filter does not exist yet.
                glView.queueRenderTask(true, new Runnable() {
                    @Override
                    public void run() {
                        if (deformFilter != null) {
                            deformFilter.forwardDeform(
                                    startX,
                                    startY,
                                    stickerX,
                                    stickerY,
                                    port.width,
                                    portHeight,
                                    200,
                                    0.02f
                            );
                        }
                    }
                });
                // Advancing the start point makes consecutive moves deform consecutive segments;
                // without it each move would deform again from the touch-down point.
                touchX = stickerX;
                touchY = stickerY;
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
            }

            @Override
            public void onTouchUp(float x, float y) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerLoaded(Sticker sticker) {
                loadingView.setVisibility(View.GONE);

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onTouchDown(float x, float y) {
                // Seeds the start point so the first move's segment begins where the finger went
                // down.
                touchX = x;
                touchY = y;

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(final Sticker sticker) {
            }
        };


        compareButton = (ImageView) view.findViewById(R.id.compare);

        compareButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // Returning true on down is needed to receive the matching up event. While
                    // pressed the GL surface is fully transparent, and release or cancel restores it.
                    case MotionEvent.ACTION_DOWN:
                        photoEditorView.getGLSurfaceView().setAlpha(0.0F);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        photoEditorView.getGLSurfaceView().setAlpha(1.0F);
                        return false;
                }
                // Other actions, such as moves while the button is held, are consumed so the
                // gesture stays with this button.
                return true;
            }
        });
        view.findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // saveAfter makes the task pass the result to the host and then dismiss.
                new ExportTask(true).execute();
            }
        });
        view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });

        // Set image
        photoEditorView.imageView.setImageBitmap(sourceBitmap);
        /**
         * Callback khi glview da san sang truoc khi setbgm image
         * cho filter
         */
        ColorGLView.OnSurfaceCreatedCallback surfaceCreatedCallback = new ColorGLView.OnSurfaceCreatedCallback() {
            @Override
            public final void surfaceCreated() {
                // Without a bitmap nothing is loaded and no deform filter is created.
                if (sourceBitmap == null) {
                    return;
                }

                // The bitmap is handed to the GL view first. The filter setup is queued after it
                // on the GL thread, where the viewport size is read.
                glView.setImageBitmap(sourceBitmap);

                glView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // tinh toan kich thuoc thuc te

                        float ww = sourceBitmap.getWidth();
                        float hh = sourceBitmap.getHeight();

                        // Shrinks the bitmap size to fit within both port.width and port.height, and never
                        // enlarges it. Example: a 2000x1000 bitmap with port.width 1000 and port.height 800
                        // gives min(0.5, 0.8) = 0.5, so 1000x500.
                        float ratio = Math.min(glView.getRenderViewport().width / ww,
                                glView.getRenderViewport().height / hh);

                        if (ratio < 1.0f) {
                            ww *= ratio;
                            hh *= ratio;
                        }

                        CGEDeformFilterWrapper wrapper = new CGEDeformFilterWrapper((int) ww, (int) hh, 10.0f);
                        long address = wrapper.nativeAddress;
                        // A zero native address means native creation failed. deformFilter is then
                        // left null, so the touch, reset and release tasks skip it.
                        if (address == 0L) {
                            if (address != 0L) {
                                wrapper.nativeRelease(address);
                                wrapper.nativeAddress = 0L;
                            }
                            wrapper = null;
                        }
                        deformFilter = wrapper;
                        if (deformFilter != null) {
                            // Sets 200 undo steps on the filter, then installs it on the GL image
                            // handler and processes the filters so it applies to the loaded image.
                            deformFilter.nativeSetUndoSteps(deformFilter.nativeAddress, 200);
                            CGEImageHandler imageHandler = glView.getImageHandler();
                            imageHandler.nativeSetFilterWithAddress(imageHandler.nativeAddress, deformFilter.nativeAddress);
                            imageHandler.nativeProcessingFilters(imageHandler.nativeAddress);
                        }
                    }
                });
            }
        };

        // If the GL view already has an image handler, the bitmap goes straight in. Otherwise
        // loading waits for the surface, and only that path creates the deform filter.
        if (photoEditorView.glSurfaceView.getImageHandler() != null) {
            photoEditorView.glSurfaceView.setImageBitmap(sourceBitmap);
        } else {
            photoEditorView.glSurfaceView.setSurfaceCreatedCallback(surfaceCreatedCallback);
        }
        photoEditorView.currentBitmap = sourceBitmap;
        // Posted so it runs after layout, when the GL viewport has its size. The editor view is
        // then resized to that viewport and centred so it covers the rendered image.
        photoEditorView.post(new Runnable() {
            @Override
            public void run() {
                RenderViewport port = glView.getRenderViewport();
                int laywidth = port.width;
                int layheight = port.height;
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(laywidth, layheight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                photoEditorView.setLayoutParams(layoutParams);
            }
        });

        // No tool is active at start, so the dial, reset button, smooth bar and spinner stay
        // hidden until a tab is tapped.
        intensitySeekBar.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
        magicLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        // Releases the native object once, on the GL thread after the work queued before it, and
        // zeroes its address, so no later call can reach the released pointer.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (deformFilter != null) {
                    long address = deformFilter.nativeAddress;
                    if (address != 0L) {
                        deformFilter.nativeRelease(address);
                        deformFilter.nativeAddress = 0L;
                    }
                    deformFilter = null;
                }
            }
        });
        // The GL view's own filter is released only if one was set, and the view is paused
        // afterwards.
        if (glView.filter != null) {
            glView.release();
        }
        glView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();

        // safety check
        if (getDialog() == null)
            return;

        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        // Stretches the dialog window to fill the screen on a black background, matching the
        // editor view's black background.
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Exports the edited bitmap off the UI thread and reloads it into the editor. With saveAfter
     * it also hands the result to the host activity and closes the dialog.
     */
    public class ExportTask extends AsyncTask<Void, Void, Bitmap> {
        public final BodyShapeFragment fragment = BodyShapeFragment.this;
        public boolean saveAfter;

        public ExportTask() {
        }

        public ExportTask(boolean saveAfter) {
            this.saveAfter = saveAfter;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // A one-element array, so the callback can hand back the bitmap through a final
            // reference.
            final Bitmap[] output = new Bitmap[1];
            output[0] = null;
            photoEditorView.requestBitmap(new BitmapHolderCallback(this, output));
            // Polls every 100 ms until output[0] is non-null. An interrupt is only printed and the
            // wait goes on, so this returns only with a bitmap.
            while (output[0] == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return output[0];
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            photoEditorView.setImageSource(bitmap);
            loadingView.setVisibility(View.GONE);
            try {
                // Restores the touch input blocked in onPreExecute. Any exception, such as one
                // from a missing dialog, is ignored so the reload still goes on.
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {

            }

            ColorGLView glView = BodyShapeFragment.this.glView;
            // Queues RequestRenderTask, built with this task, on the GL view's render queue after
            // the editor view has the new bitmap.
            RequestRenderTask t = new RequestRenderTask(this);
            glView.queueRenderTask(true, t);
            if (saveAfter) {
                // The host must be an Activity_EditImage or this cast throws. Its editor receives
                // the same bitmap, and its mode returns to EditMode.NONE before the dialog closes.
                Activity_EditImage editImage = (Activity_EditImage) host;
                editImage.photoEditorView.setImageSource(bitmap);
                editImage.currentMode = EditMode.NONE;
                dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            // Blocks touches on the dialog and shows the spinner until onPostExecute clears the
            // flag, so no tool tap lands while an export runs.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
