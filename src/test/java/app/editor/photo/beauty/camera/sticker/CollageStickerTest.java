/*
 * Robolectric tests of stickers and text on the collage screen, opened on two generated photos.
 * setUp wraps the screen's sticker listener in a proxy that logs each onSticker callback before
 * passing it on, so tests can check which events fire and in what order. Helpers find a sticker
 * set's page in the pager, add a sticker and read back text stickers. The last test saves the
 * collage and checks the sticker's colour where it was placed.
 */
package app.editor.photo.beauty.camera.sticker;

import static app.puzzle.CollageTestKit.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_PuzzleView;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.sticker.adapter.RecyclerTabLayout;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.editor.photo.beauty.camera.features.sticker.adapter.StickerAdapter;
import app.editor.photo.beauty.camera.features.text.TextEditorDialogFragment;
import app.editor.photo.beauty.camera.sticker.icon.DeleteIconHandler;

/** The sticker and text jobs through the collage screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageStickerTest {
    public Activity_PuzzleView a;
    /**
     * Names of the onSticker callbacks in the order received; tests clear it before the step they
     * check.
     */
    public final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Storage access is granted first, and the photos are written before the activity is built
        // with their paths.
        grantStorage();
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), Activity_PuzzleView.class);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", makePhotos("Stickers", 2, 300, 200));
        a = org.robolectric.Robolectric.buildActivity(Activity_PuzzleView.class, intent).setup().visible().get();
        // Idles twice so loading posted from the first round also runs.
        idle();
        idle();
        // log every event the screen's listener gets, then hand it on
        StickerView.StickerEventListener screen = a.puzzleView.stickerEventListener;
        a.puzzleView.stickerEventListener = (StickerView.StickerEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StickerView.StickerEventListener.class}, (p, m, args) -> {
                    // Only onSticker methods are logged, but every call is forwarded, so the
                    // screen behaves as before.
                    if (m.getName().startsWith("onSticker")) events.add(m.getName());
                    return m.invoke(screen, args);
                });
    }

    /** The page of the pager showing sticker set n (pages are made for the current page and its neighbours). */
    public RecyclerView page(int n) {
        ViewPager pager = a.findViewById(R.id.sticker_viewpaper);
        // Only pages the pager keeps alive are its children, so a set far from the current page
        // throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv);
            // A page is known by its first sticker's asset path, which starts with stickers/n/.
            if (((StickerAdapter) rv.getAdapter()).stickers.get(0).startsWith("stickers/" + n + "/")) return rv;
        }
        throw new AssertionError("no page " + n);
    }

    public void addSticker(int set, int item) {
        clickItem(page(set), item);
    }

    public PointF center(Sticker s) {
        return s.getMappedCenterPoint();
    }

    @Test
    public void stickerPacksAreTabbedPagesAndATapAddsTheSticker() {
        tool(a, "Sticker");
        ViewPager pager = a.findViewById(R.id.sticker_viewpaper);
        RecyclerTabLayout tabs = a.findViewById(R.id.recycler_tab_layout);
        // There are 13 sticker sets, with one tab per page.
        assertEquals(13, pager.getAdapter().getCount());
        assertEquals(13, tabs.getAdapter().getItemCount());
        clickItem(tabs, 6);
        assertEquals(6, pager.getCurrentItem());
        pager.setCurrentItem(2);
        idle();
        // Setting the page from code must also move the tab indicator.
        assertEquals(2, tabs.tabAdapter.getCurrentIndicatorPosition());
        assertEquals(3, page(2).getAdapter().getItemCount());

        addSticker(2, 1);
        assertEquals(1, a.puzzleView.getStickers().size());
        Sticker added = a.puzzleView.getStickers().get(0);
        assertTrue(added instanceof DrawableSticker);
        // Adding fires onStickerAdded, then onStickerLoaded, in that order.
        assertEquals(Arrays.asList("onStickerAdded", "onStickerLoaded"), events);
        assertEquals(View.VISIBLE, a.findViewById(R.id.addNewSticker).getVisibility());
    }

    @Test
    public void stickerSelectDragAlphaDeleteAndUnselect() {
        tool(a, "Sticker");
        addSticker(0, 1);
        Sticker s = a.puzzleView.getStickers().get(0);
        PointF c = center(s);
        events.clear();
        tap(a.puzzleView, c.x, c.y);
        // A tap on the centre gives touched-down then clicked, and shows the alpha bar at full
        // 255.
        assertEquals(Arrays.asList("onStickerTouchedDown", "onStickerClicked"), events);
        assertEquals(View.VISIBLE, a.stickerAlphaBar.getVisibility());
        assertEquals(255, a.stickerAlphaBar.getProgress());
        // Clears the invalidated flag so the next check proves the alpha change redrew the view.
        Shadows.shadowOf(a.puzzleView).clearWasInvalidated();
        a.stickerAlphaBar.setProgress(100);
        assertEquals(100, s.getAlpha());
        assertTrue(Shadows.shadowOf(a.puzzleView).wasInvalidated());

        drag(a.puzzleView, c.x, c.y, c.x + 20, c.y + 10, c.x + 40, c.y + 20);
        assertEquals(c.x + 40, center(s).x, 1f);

        events.clear();
        // A tap at (3, 3), away from the sticker, deselects it and hides the alpha bar.
        tap(a.puzzleView, 3, 3);
        assertNull(a.puzzleView.getCurrentSticker());
        assertEquals(View.GONE, a.stickerAlphaBar.getVisibility());
        assertEquals(Arrays.asList("onStickerDeselected"), events);

        tap(a.puzzleView, c.x + 40, c.y + 20);
        // Places the icons around the sticker so each icon's x and y match where it is now drawn.
        a.puzzleView.placeIcons(s);
        for (StickerIcon icon : a.puzzleView.icons) {
            if (icon.handler instanceof DeleteIconHandler) {
                events.clear();
                tap(a.puzzleView, icon.x, icon.y);
            }
        }
        assertTrue(a.puzzleView.getStickers().isEmpty());
        assertEquals(Arrays.asList("onStickerDeleted"), events);
    }

    /**
     * Fills the open text dialog and presses done.
     */
    public void type(String text) {
        a.textEditorDialog.editText.setText(text);
        a.textEditorDialog.getView().findViewById(R.id.text_done).performClick();
        idle();
    }

    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Assumes every sticker on the collage is a text StickerItem.
        for (Sticker s : a.puzzleView.getStickers()) texts.add(((StickerItem) s).textAttributes.text);
        return texts;
    }

    @Test
    public void textToolAddsEditsAndCancels() {
        tool(a, "Text");
        TextEditorDialogFragment first = a.textEditorDialog;
        assertTrue(first.getDialog().isShowing());
        type("Hi");
        // Done closes the dialog fragment.
        assertFalse(first.isAdded());
        a.findViewById(R.id.addNewText).performClick();
        idle();
        type("Second");
        assertEquals(Arrays.asList("Hi", "Second"), texts());

        // both start centred: move the second one away first
        PointF c = center(a.puzzleView.getStickers().get(0));
        // Drags the top sticker at the centre 120 px down so the first one can be tapped alone.
        drag(a.puzzleView, c.x, c.y, c.x, c.y + 60, c.x, c.y + 120);
        tap(a.puzzleView, 3, 3);
        tap(a.puzzleView, c.x, c.y);
        // The first tap selects the text; the second tap on the selected text opens the editor
        // filled with it.
        tap(a.puzzleView, c.x, c.y);
        idle();
        assertEquals("Hi", a.textEditorDialog.editText.getText().toString());
        type("Hey");
        // The edited text comes last in the list, after the untouched one.
        assertEquals(Arrays.asList("Second", "Hey"), texts());

        a.findViewById(R.id.addNewText).performClick();
        idle();
        // Cancel on a new text adds nothing, so the count stays two.
        a.textEditorDialog.getView().findViewById(R.id.text_cancel).performClick();
        idle();
        assertEquals(2, a.puzzleView.getStickers().size());
    }

    @Test
    public void checkKeepsStickersBackDropsThemAndTheSavedCollageShowsThem() throws Exception {
        tool(a, "Sticker");
        // With no stickers, back closes the tool and the collage pieces take touches again.
        a.onBackPressed(); // no stickers: the tool closes and the pieces take touches again
        assertTrue(a.puzzleView.touchEnable);
        tool(a, "Sticker");
        addSticker(0, 1);
        a.findViewById(R.id.addNewSticker).performClick();
        idle();
        // back with the list open only closes the list; again (add button shown) it discards the stickers
        a.onBackPressed();
        idle();
        assertEquals(1, a.puzzleView.getStickers().size());
        a.onBackPressed();
        idle();
        // The second back discards all stickers added in this session.
        assertTrue(a.puzzleView.getStickers().isEmpty());

        tool(a, "Sticker");
        addSticker(0, 1);
        Sticker s = a.puzzleView.getStickers().get(0);
        a.findViewById(R.id.imgSaveSticker).performClick();
        idle();
        assertEquals(1, a.puzzleView.getStickers().size());
        assertNull(a.puzzleView.getCurrentSticker());
        // The check keeps the sticker and leaves nothing selected, with controls hidden.
        assertFalse(s.showControls);

        PointF c = center(s);
        // The centre as a fraction of the view, so it scales to the saved image, whose size may
        // differ.
        float fx = c.x / a.puzzleView.getWidth(), fy = c.y / a.puzzleView.getHeight();
        a.onSaveClick(a.findViewById(R.id.save));
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        String path = Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("path");
        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(path));
        // The alpha byte is forced to opaque, so only the colour channels are compared.
        int pixel = saved.getPixel((int) (fx * saved.getWidth()), (int) (fy * saved.getHeight()));
        assertEquals(0xFFE91E63, pixel | 0xFF000000);
    }
}
