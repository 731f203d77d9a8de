/*
 * Walks each editor job through its own screens under Robolectric with native graphics: picking a
 * photo, the tool bar, filters, adjust bars, brush and eraser, stickers, text, crop, and save,
 * share and discard. The tests build on EditImageKit, which opens Activity_EditImage on a 300x400
 * yellow-over-blue photo and steps the main looper after every tap. firstList finds a list nested
 * inside the sticker pager, and tapCentre taps the middle of the photo view. Tests that pick or
 * save register the stub media provider first, because those paths query the media store.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import static com.brarinex.sweetface.beautyplus.camera.activities.EditImageKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.PhotoPicker;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.PhotoPickerActivity;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.crop.CropDialogFragment;
import app.editor.brush.BrushView;
import app.editor.photo.beauty.camera.features.text.TextEditorDialogFragment;
import app.editor.photo.beauty.camera.sticker.Sticker;
import app.editor.photo.beauty.camera.sticker.StickerItem;
import app.stub.media.MediaStoreProvider;

/** The editor's jobs, one test each, through its own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class EditImageTest {

    @Test
    public void pickOnePhoto() throws Exception {
        File photo = photoFile();
        // The picker lists images through the stub, and photo.png is the only one, hence the count
        // of 1.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // One photo, no preview and no camera tile, so a single tap picks the photo and moves
        // straight on to the editor.
        PhotoPicker.builder().setPhotoCount(1).setPreviewEnabled(false).setShowCamera(false).start(home);
        Intent pick = shadowOf(home).getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        assertEquals(1, grid.getAdapter().getItemCount());
        tapItem(grid, 0);
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(Activity_EditImage.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), edit.getStringExtra("SELECTED_PHOTOS"));
        Activity_EditImage editor = Robolectric.buildActivity(Activity_EditImage.class, edit).setup().visible().get();
        // The editor decodes the picked file at its own 300-pixel width.
        assertEquals(300, editor.photoEditorView.currentBitmap.getWidth());
    }

    @Test
    public void showsPhotoWithToolBar() throws Exception {
        Activity_EditImage a = openEditor();
        assertEquals(400, a.photoEditorView.currentBitmap.getHeight());
        // the view takes the photo's shape and shows it
        assertEquals(0.75f, (float) a.photoEditorView.getWidth() / a.photoEditorView.getHeight(), 0.01f);
        // With no filter applied, the filter view's result is the very same bitmap object.
        assertSame(a.photoEditorView.currentBitmap, a.filterView.getResultBitmap());
        assertEquals(9, a.toolsList.getAdapter().getItemCount());
        tapTool(a, "Sticker");
        assertEquals(View.VISIBLE, a.stickerPanel.getVisibility());
        // Opening a panel hides the tool bar.
        assertEquals(View.GONE, a.toolsList.getVisibility());
    }

    @Test
    public void filterWithIntensity() throws Exception {
        Activity_EditImage a = openEditor();
        tapTool(a, "Filter");
        assertEquals(View.VISIBLE, a.filterPanel.getVisibility());
        // Filter item 1 ends its config with "@adjust saturation 0".
        tapItem(a.filterList, 1);
        assertTrue(a.filterView.filter.filterConfig.endsWith("@adjust saturation 0"));
        a.filterIntensity.setProgress(40);
        // Filter intensity is progress/100, so 40 gives 0.4.
        assertEquals(0.4f, a.filterView.filter.filterIntensity, 1e-4);
    }

    @Test
    public void adjustBars() throws Exception {
        Activity_EditImage a = openEditor();
        tapTool(a, "Adjust");
        tapItem(a.adjustList, 1);
        assertEquals("Contrast", a.adjustName.getText().toString());
        // Contrast at 100 gives 3.0, and the filter intensity takes the same value.
        a.adjustSeekBar.setProgress(100);
        assertEquals(3.0f, a.colorTool.stops.get(1).value, 1e-4);
        assertEquals(3.0f, a.filterView.filter.filterIntensity, 1e-4);
        // each adjustment keeps its own value; the bar shows the chosen one's
        tapItem(a.adjustList, 0);
        // Item 0 was never moved, so the bar shows its centre value of 50 while contrast keeps its
        // 3.0.
        assertEquals(50, a.adjustSeekBar.getProgress());
        assertEquals(3.0f, a.colorTool.stops.get(1).value, 1e-4);
    }

    @Test
    public void brushAndEraser() throws Exception {
        Activity_EditImage a = openEditor();
        BrushView brush = a.editorState.brushView;
        tapTool(a, "Brush");
        // Colour item 4 gives 0xFF4CAF50, the value the pixel check below expects.
        tapItem(a.brushColorList, 4);
        // Progress 30 plus the offset of 10 gives the stroke width of 40 checked below.
        a.brushSize.setProgress(30);
        float[] p = viewPoint(a, 20, 100), q = viewPoint(a, 280, 100);
        // One down, move and up across row 100, from x 20 to x 280, makes one drawn path.
        drag(a.photoEditorView, p[0], p[1], (p[0] + q[0]) / 2, p[1], q[0], q[1]);
        assertEquals(1, brush.drawnPaths.size());
        assertEquals(40f, brush.drawnPaths.get(0).paint.getStrokeWidth(), 0);
        assertEquals(0xFF4CAF50, result(a).getPixel(150, 100));

        a.eraserButton.performClick();
        a.eraserSize.setProgress(60);
        drag(a.photoEditorView, p[0], p[1], (p[0] + q[0]) / 2, p[1], q[0], q[1]);
        // setProgress does not fire onStopTrackingTouch, so the listener is called directly; that
        // call leaves one entry in savedStates.
        shadowOf(a.eraserSize).getOnSeekBarChangeListener().onStopTrackingTouch(a.eraserSize);
        assertEquals(1, a.editorState.savedStates.size());
        // The 60-wide eraser pass removes the green stroke where it ran, so the photo's yellow
        // shows again.
        assertEquals(Color.YELLOW, result(a).getPixel(150, 100));
    }

    @Test
    public void stickersAndOpacity() throws Exception {
        Activity_EditImage a = openEditor();
        tapTool(a, "Sticker");
        assertEquals(13, a.stickerPager.getAdapter().getCount());
        // firstList searches the pager's view tree depth-first for the first RecyclerView.
        tapItem(firstList(a.stickerPager), 0);
        List<Sticker> stickers = a.photoEditorView.getStickers();
        assertEquals(1, stickers.size());
        // A tap at the view centre brings up the opacity bar; progress 100 gives alpha 100, so the
        // bar maps one-to-one.
        tapCentre(a);
        assertEquals(View.VISIBLE, a.seekBar.getVisibility());
        a.seekBar.setProgress(100);
        assertEquals(100, stickers.get(0).getAlpha());
    }

    @Test
    public void textAndDoubleTap() throws Exception {
        Activity_EditImage a = openEditor();
        tapTool(a, "Text");
        // Tapping the Text tool opens the dialog that editorDialog holds.
        TextEditorDialogFragment dialog = a.editorDialog;
        ((EditText) dialog.getView().findViewById(R.id.text_input)).setText("Hello");
        dialog.getView().findViewById(R.id.text_done).performClick();
        idle();
        StickerItem text = (StickerItem) a.photoEditorView.getStickers().get(0);
        assertEquals("Hello", text.textAttributes.text);
        // Two taps in a row at the centre open a new dialog seeded with the sticker's text.
        tapCentre(a);
        tapCentre(a);
        assertNotSame(dialog, a.editorDialog);
        assertEquals("Hello", a.editorDialog.textAttributes.text);
        assertTrue(a.editorDialog.isAdded());
    }

    @Test
    public void cropIntoEditor() throws Exception {
        Activity_EditImage a = openEditor();
        tapTool(a, "Crop");
        CropDialogFragment crop = (CropDialogFragment) a.getSupportFragmentManager().findFragmentByTag("CropDialogFragment");
        assertSame(a.photoEditorView.currentBitmap, crop.sourceBitmap);
        // Ratio item 1 gives a square result, as the wait below expects.
        tapItem(crop.getView().findViewById(R.id.fixed_ratio_list), 1);
        crop.getView().findViewById(R.id.imgSave).performClick();
        // while the crop runs, the crop screen itself takes no second tap
        assertTrue((crop.getDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        // The crop result arrives later, so waitFor polls until the bitmap is square.
        waitFor(() -> a.photoEditorView.currentBitmap.getWidth() == a.photoEditorView.currentBitmap.getHeight());
        // The square is no wider than the 300-pixel source.
        assertTrue(a.photoEditorView.currentBitmap.getWidth() <= 300);
    }

    @Test
    public void saveScanShareAndDiscard() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity_EditImage a = openEditor();
        // Starts false, so the later assert shows that saving sets it.
        MyApplication.returnToMain = false;
        a.findViewById(R.id.imgSave).performClick();
        // Polls until the save has started the share screen.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_SaveAndShare.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertTrue(saved.exists());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Sweet Face/Photos"), saved.getParentFile());
        assertTrue(MyApplication.returnToMain);
        // A query by the DATA path shows the saved file is in the media store, exactly once.
        try (Cursor c = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + "=?", new String[]{saved.getPath()}, null)) {
            assertEquals(1, c.getCount());
        }
        Activity_SaveAndShare shareScreen = Robolectric.buildActivity(Activity_SaveAndShare.class, share).setup().get();
        // The flag is true after the save, so back goes to Activity_Main.
        shareScreen.onBackPressed();
        assertEquals(Activity_Main.class.getName(), shadowOf(shareScreen).getNextStartedActivity().getComponent().getClassName());

        // Back on the editor asks first; the positive button of the discard dialog finishes the
        // activity.
        a.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dialog_discard_title), ((android.widget.TextView) discard.findViewById(android.R.id.message)).getText().toString());
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null when the tree holds
     * none.
     */
    static RecyclerView firstList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) return (RecyclerView) child;
            if (child instanceof ViewGroup && firstList((ViewGroup) child) != null) return firstList((ViewGroup) child);
        }
        return null;
    }

    static void tapCentre(Activity_EditImage a) {
        float x = a.photoEditorView.getWidth() / 2f, y = a.photoEditorView.getHeight() / 2f;
        // drag with a single pair sends a down and an up at the same point.
        drag(a.photoEditorView, x, y);
    }
}
