/*
 * Drives the collage activity's filter, crop, flip, rotate and replace tools on real coloured
 * photos. setUp writes four 300x200 solid-colour photos and opens the collage on the first three,
 * which leaves the fourth for the replace step. The tests select pieces and tools through
 * CollageTestKit and wait on background work with waitFor. They detect a replaced image by
 * drawable identity and check that its centre colour still equals COLORS[i].
 */
package app.puzzle;

import static app.puzzle.CollageTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.PhotoPickerActivity;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleView;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.editor.photo.beauty.camera.features.puzzle.PuzzlePiece;
import app.editor.photo.beauty.camera.filter.BlurUtil;
import app.editor.photo.beauty.camera.tools.EditMode;
import app.editor.photo.beauty.camera.tools.PieceControlAdapter;

/** Filter for all pieces, and the selected piece's bar. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieceToolsTest {
    Activity_PuzzleView a;
    PuzzleView view;
    ArrayList<String> photos;

    @Before
    public void setUp() throws Exception {
        grantStorage();
        // Four photos are written, but only three are opened; photos.get(3) is the one picked when
        // replacing a piece.
        photos = makePhotos("Trip", 4, 300, 200);
        ArrayList<String> three = new ArrayList<>(photos.subList(0, 3));
        a = openCollage(three);
        view = a.puzzleView;
    }

    PuzzlePiece piece(int i) {
        return view.getPuzzlePieces().get(i);
    }

    /**
     * A snapshot of the current drawable references; later lists are compared with it element by
     * element.
     */
    List<Drawable> drawables() {
        List<Drawable> list = new ArrayList<>();
        for (PuzzlePiece p : view.getPuzzlePieces()) list.add(p.drawable);
        return list;
    }

    @Test
    public void filterAllPiecesFromOriginalsBackRestoresCheckKeeps() {
        List<Drawable> originals = drawables();
        tool(a, "Filter");
        waitFor(() -> a.filterList.getAdapter() != null);
        // The filter list must offer one item per entry in BlurUtil.filterNames.
        assertEquals(BlurUtil.filterNames.length, a.filterList.getAdapter().getItemCount());
        clickItem(a.filterList, 1);
        // Waits until the last piece has a new drawable, then checks that every piece changed
        // while keeping its colour at the centre.
        waitFor(() -> piece(2).drawable != originals.get(2));
        for (int i = 0; i < 3; i++) {
            assertNotSame(originals.get(i), piece(i).drawable);
            assertEquals(COLORS[i], pieceColor(piece(i)));
        }
        // Back must put back the exact original drawables and leave the NONE mode.
        a.onBackPressed();
        assertEquals(originals, drawables());
        assertEquals(EditMode.NONE, a.editMode);
        tool(a, "Filter");
        // Also waits for the loading view to hide, so the list is ready before the click.
        waitFor(() -> a.filterList.getAdapter() != null && a.loadingView.getVisibility() == View.GONE);
        clickItem(a.filterList, 2);
        waitFor(() -> piece(0).drawable != originals.get(0));
        // Saving keeps the filtered drawables, shows the save control and re-enables touch on the
        // puzzle view.
        a.findViewById(R.id.imgSaveFilter).performClick();
        List<Drawable> kept = drawables();
        assertFalse(kept.contains(originals.get(0)));
        assertEquals(View.VISIBLE, a.saveControl.getVisibility());
        assertTrue(view.touchEnable);
    }

    void select(int i) {
        // Taps the centre of the piece's area box; a successful selection puts the activity in
        // PIECE mode.
        android.graphics.RectF r = piece(i).area.getBounds(0);
        tap(view, r.centerX(), r.centerY());
        assertEquals(EditMode.PIECE, a.editMode);
    }

    void control(int c) {
        clickItem(a.pieceControlList, c);
    }

    DialogFragment dialog(String tag) {
        // Waits until a fragment with the tag exists, then idles so its view is created before it
        // is returned.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void pieceBarFlipRotateReplaceBack() {
        select(0);
        float[] v = new float[9];
        control(PieceControlAdapter.FLIP_HORIZONTAL);
        piece(0).matrix.getValues(v);
        // A horizontal flip leaves a negative x scale in the piece matrix.
        assertTrue(v[Matrix.MSCALE_X] < 0);
        control(PieceControlAdapter.ROTATE);
        piece(0).matrix.getValues(v);
        // For a quarter turn, cos is 0 and sin is plus or minus 1. The x scale (scale times cos)
        // becomes 0, and the x skew (minus scale times sin) becomes nonzero.
        assertEquals(0, v[Matrix.MSCALE_X], 0.001);
        assertTrue(Math.abs(v[Matrix.MSKEW_X]) > 0);
        control(PieceControlAdapter.REPLACE);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // Replace starts the photo picker with MAIN_ACTIVITY set to true.
        assertTrue(picker.getBooleanExtra("MAIN_ACTIVITY", false));
        // pick the photo in the editor's photo picker: it hands it to this collage and closes
        Drawable before = piece(0).drawable;
        // Registers the stub media provider under the authority "media", so the picker's photo
        // grid can list the photos written in setUp.
        org.robolectric.Robolectric.setupContentProvider(app.stub.media.MediaStoreProvider.class, "media");
        PhotoPickerActivity pp = org.robolectric.Robolectric.buildActivity(PhotoPickerActivity.class, picker).setup().get();
        List<String> shown = new ArrayList<>();
        for (Object photo : pp.pickerFragment.getPhotoGridAdapter().photos) shown.add(((com.brarinex.sweetface.beautyplus.camera.editingfeatures.picker.entity.Photo) photo).getPath());
        assertTrue(shown.toString(), shown.contains(photos.get(3)));
        clickItem(pp.pickerFragment.recyclerView, shown.indexOf(photos.get(3)));
        // Clicking the fourth photo must finish the picker right away.
        assertTrue(pp.isFinishing());
        // (Robolectric's MediaStore shadow hands back its own placeholder bitmap for getBitmap)
        waitFor(() -> piece(0).drawable != before);
        a.onBackPressed();
        // Back from piece mode returns to NONE and leaves no piece selected.
        assertEquals(EditMode.NONE, a.editMode);
        assertNull(view.getHandlingPiece());
    }

    @Test
    public void pieceCropWithFrameRatioAndPieceFilter() {
        select(1);
        control(PieceControlAdapter.CROP);
        DialogFragment crop = dialog("CropDialogFragment");
        RecyclerView ratios = crop.getView().findViewById(R.id.fixed_ratio_list);
        clickItem(ratios, 1); // 1:1
        Drawable uncropped = piece(1).drawable;
        crop.getView().findViewById(R.id.imgSave).performClick();
        // Saving the crop replaces the drawable. With the 1:1 ratio the new bitmap is square and
        // still has piece 1's colour at its centre.
        waitFor(() -> piece(1).drawable != uncropped);
        Bitmap cropped = ((BitmapDrawable) piece(1).drawable).getBitmap();
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertEquals(COLORS[1], pieceColor(piece(1)));
        Drawable before = piece(1).drawable;
        control(PieceControlAdapter.FILTER);
        DialogFragment filter = dialog("FilterDialogFragment");
        clickItem(filter.getView().findViewById(R.id.filterDialogList), 3);
        // Saving the piece filter swaps in a new drawable while the centre colour of the solid
        // photo stays COLORS[1].
        filter.getView().findViewById(R.id.filterDialogSave).performClick();
        idle();
        assertNotSame(before, piece(1).drawable);
        assertEquals(COLORS[1], pieceColor(piece(1)));
    }
}
