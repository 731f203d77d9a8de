/*
 * Tests StickerView's hit testing, corner icons and event reporting on the rig from
 * StickerTestBase. Each test adds a 96x96 picture and works from its mapped centre, corners and
 * icon positions. setUp builds a fresh view per test, so events and the fake clock start over each
 * time.
 */
package app.editor.photo.beauty.camera.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.editor.photo.beauty.camera.sticker.icon.AlignIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.EditIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.FlipIconHandler;
import app.editor.photo.beauty.camera.sticker.icon.IconEventHandler;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StickerViewTest extends StickerTestBase {

    @Before
    public void setUp() {
        setUpView();
    }

    /** A turned sticker is hit where it is drawn, not where its unturned box would be. */
    @Test
    public void turnedStickerIsHitThroughItsInverseMatrix() {
        // After the 45 degree turn, the square becomes a diamond where |dx|+|dy| must stay within
        // half times 1.414. A point at (0.9, 0.9) halves from the centre sums to 1.8 halves, so it
        // misses. A point at (1.3, 0) sums to 1.3 halves, so it hits, even though it lies outside
        // the unturned box.
        DrawableSticker sticker = addPicture();
        PointF c = center(sticker);
        float half = sticker.getMappedBounds().width() / 2f;
        sticker.matrix.postRotate(45, c.x, c.y);
        // Clears the selection so the tap below starts with no sticker selected.
        view.setHandlingSticker(null);
        assertNull(view.findStickerAt(c.x + half * 0.9f, c.y + half * 0.9f));
        assertSame(sticker, view.findStickerAt(c.x + half * 1.3f, c.y));
        // Drops the events from adding the sticker, so only the tap's own events are compared.
        events.clear();
        tap(c.x + half * 1.3f, c.y);
        assertSame(sticker, view.getCurrentSticker());
        assertEquals(Arrays.asList("touchedDown", "clicked"), events);
    }

    @Test
    public void iconsFlipZoomRotateAlignAndEdit() {
        DrawableSticker sticker = addPicture();
        PointF c = center(sticker);
        float scale = sticker.getCurrentScale();

        events.clear();
        // One tap on the flip icon mirrors the sticker. The first mapped corner's x then exceeds
        // the second's, and a second tap undoes the flip.
        StickerIcon flip = iconFor(FlipIconHandler.class, 1);
        tap(flip.x, flip.y);
        assertTrue(sticker.flippedHorizontally);
        assertTrue(sticker.getMappedCorners()[0] > sticker.getMappedCorners()[2]);
        assertEquals(Arrays.asList("flipped"), events);
        tap(flip.x, flip.y);
        assertFalse(sticker.flippedHorizontally);

        events.clear();
        StickerIcon zoom = iconFor(IconEventHandler.class, 3);
        // Drags the zoom icon out to 1.5 times its offset from the centre. For example, an icon 60
        // px right of the centre ends 90 px right of it. The scale grows by 1.5 within 0.02 and
        // the angle stays at 0.
        drag(zoom.x, zoom.y, c.x + (zoom.x - c.x) * 1.5f, c.y + (zoom.y - c.y) * 1.5f);
        assertEquals(scale * 1.5f, sticker.getCurrentScale(), 0.02f);
        assertEquals(0f, sticker.getCurrentAngle(), 0.5f);
        assertEquals(Arrays.asList("zoomFinished"), events);

        StickerIcon rotate = iconFor(IconEventHandler.class, 3);
        float dx = rotate.x - c.x, dy = rotate.y - c.y;
        // a quarter turn about the centre, the same distance out
        drag(rotate.x, rotate.y, c.x - dy, c.y + dx);
        assertEquals(90f, Math.abs(sticker.getCurrentAngle()), 1f);
        assertEquals(scale * 1.5f, sticker.getCurrentScale(), 0.02f);

        // Moves the sticker off centre by (-40, -60). The align icon must then bring its centre
        // back to the view's centre within 1 px.
        drag(c.x, c.y, c.x - 40, c.y - 60);
        StickerIcon align = iconFor(AlignIconHandler.class, 2);
        tap(align.x, align.y);
        assertEquals(view.getWidth() / 2f, center(sticker).x, 1f);
        assertEquals(view.getHeight() / 2f, center(sticker).y, 1f);

        events.clear();
        // The edit icon reports a double tap and neither adds nor removes a sticker.
        StickerIcon edit = iconFor(EditIconHandler.class, 1);
        tap(edit.x, edit.y);
        assertEquals(Arrays.asList("doubleTapped"), events);
        assertEquals(1, view.getStickers().size());
    }

    @Test
    public void eachGestureReportsEachEventOnce() {
        DrawableSticker sticker = addPicture();
        PointF c = center(sticker);
        events.clear();
        // Uses touch directly because tap adds a 1000 ms pause. Here the second down comes 100 ms
        // after the first, so the second tap reports touchedDown and clicked again, followed by
        // doubleTapped.
        touch(view, MotionEvent.ACTION_DOWN, c.x, c.y);
        time += 40;
        touch(view, MotionEvent.ACTION_UP, c.x, c.y);
        time += 60;
        touch(view, MotionEvent.ACTION_DOWN, c.x, c.y);
        time += 40;
        touch(view, MotionEvent.ACTION_UP, c.x, c.y);
        assertEquals(Arrays.asList("touchedDown", "clicked", "touchedDown", "clicked", "doubleTapped"), events);

        events.clear();
        // Two taps on an empty corner report deselected only once; the second tap, with nothing
        // selected, reports nothing.
        tap(2, 2);
        tap(4, 4);
        assertEquals(Arrays.asList("deselected"), events);

        // Adding a second picture selects it and hides the first one's controls. Removing twice
        // reports one deletion, so the second call has nothing selected to remove.
        DrawableSticker second = addPicture();
        assertSame(second, view.getCurrentSticker());
        assertFalse(sticker.showControls);
        view.removeCurrentSticker();
        view.removeCurrentSticker();
        assertEquals(Arrays.asList("deselected", "added", "deleted"), events);
    }
}
