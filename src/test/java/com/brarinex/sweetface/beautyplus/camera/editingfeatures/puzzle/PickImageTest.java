/*
 * Tests PickImageActivity on two folders made by CollageTestKit, read through a media provider
 * registered under the media authority, with picks limited to between 2 and 9. Opening an album
 * fills the image grid, and each picked image adds a row to selectLayout and updates the Selected
 * count. Back from a folder returns to the albums. Done with enough picks starts
 * Activity_PuzzleView with the picked paths in pick order.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle;

import static app.puzzle.CollageTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.photopicker.activity.PickImageActivity;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.stub.media.MediaStoreProvider;

/** Picking the photos for a collage. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickImageTest {
    PickImageActivity p;
    /**
     * These hold the values makePhotos returned for each folder, in photo order, and are compared
     * with the result extra.
     */
    ArrayList<String> trip, pets;

    @Before
    public void setUp() throws Exception {
        grantStorage();
        trip = makePhotos("Trip", 3, 40, 30);
        // Pets gets ten photos, one more than the limit of nine.
        pets = makePhotos("Pets", 10, 30, 40);
        // Registered before the activity is built, because the album listing starts during setup.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickImageActivity.class);
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 2);
        p = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        // The album grid receives its adapter only once loading ends.
        waitFor(() -> p.albumGrid.getAdapter() != null);
    }

    void openAlbum(String name, int size) {
        for (int i = 0; i < p.albumAdapter.getCount(); i++) {
            if (p.albumAdapter.getItem(i).name.equals(name)) {
                // getView builds a fresh row, and clicking it acts as a tap on that album.
                p.albumAdapter.getView(i, null, p.albumGrid).performClick();
                // the folder is listed off the main thread, then sorted by name
                waitFor(() -> p.imageGrid.getAdapter().getCount() == size);
                // One more second of looper time lets any follow-up posts run before the first
                // name is checked.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                assertEquals("photo_0.png", p.images.get(0).name);
                return;
            }
        }
        fail("no album " + name);
    }

    void pick(int i) {
        p.imageAdapter.getView(i, null, p.imageGrid).performClick();
    }

    String count() {
        return ((TextView) p.findViewById(R.id.txtTotalImage)).getText().toString();
    }

    @Test
    public void albumsImagesPickRemoveBackDone() {
        // Albums come sorted by name, so Pets precedes Trip.
        assertEquals(Arrays.asList("Pets", "Trip"), Arrays.asList(p.albumAdapter.getItem(0).name, p.albumAdapter.getItem(1).name));
        openAlbum("Trip", 3);
        assertEquals(View.VISIBLE, p.imageGrid.getVisibility());
        assertEquals(3, p.imageGrid.getAdapter().getCount());
        pick(2);
        // One pick is below the minimum of two, so a toast names the limit and nothing starts.
        p.findViewById(R.id.btnDone).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2 images"));
        assertNull(shadowOf(p).getNextStartedActivity());
        pick(0);
        pick(1);
        assertEquals("Selected (3)", count());
        assertEquals(3, p.selectLayout.getChildCount());
        // Removing the third row drops photo 1, leaving photos 2 and 0 in pick order, which is the
        // order of the result checked last.
        p.selectLayout.getChildAt(2).findViewById(R.id.btnDelete).performClick();
        assertEquals("Selected (2)", count());
        assertEquals(2, p.selectLayout.getChildCount());
        // Back inside a folder returns to the album list and keeps the activity open.
        p.onBackPressed();
        assertEquals(View.GONE, p.imageGrid.getVisibility());
        assertFalse(p.isFinishing());
        // The selection survives leaving the folder, so done now starts the collage.
        p.findViewById(R.id.btnDone).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(Activity_PuzzleView.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(trip.get(2), trip.get(0)), next.getStringArrayListExtra("KEY_DATA_RESULT"));
    }

    @Test
    public void atMostNinePicks() {
        openAlbum("Pets", 10);
        // The tenth click is ignored once nine are picked.
        for (int i = 0; i < 10; i++) pick(i);
        assertEquals(9, p.selectedImages.size());
        assertEquals("Selected (9)", count());
        p.findViewById(R.id.btnDone).performClick();
        assertEquals(9, shadowOf(p).getNextStartedActivity().getStringArrayListExtra("KEY_DATA_RESULT").size());
    }
}
