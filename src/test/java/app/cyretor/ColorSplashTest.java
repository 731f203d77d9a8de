/*
 * Robolectric tests of the colour-splash tool on the 300x400 red and blue test photo. The preview
 * shows a grey copy; brush strokes bring colour back, a palette tints the grey part, and a movable
 * shape sticker scales and turns with two fingers. Touch points are given in photo coordinates and
 * mapped into view coordinates through the image matrix, so they hold whatever the view's scaling
 * is.
 */
package app.cyretor;

import static app.beauty.body.ToolTestKit.drag;
import static app.beauty.body.ToolTestKit.openEditor;
import static app.beauty.body.ToolTestKit.openTool;
import static app.beauty.body.ToolTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.splash.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.editor.photo.beauty.camera.tools.EditMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35)
public class ColorSplashTest {

    static CyreTorFragment open(Activity_EditImage editor) {
        CyreTorFragment splash = openTool(editor, EditMode.SPLASH, CyreTorFragment.class);
        // The shape sticker and the colour list fill in after the tool opens; tests need both.
        waitFor(() -> splash.previewView.getSticker() != null && splash.colorList.getChildCount() > 0);
        return splash;
    }

    /** A point of the photo in the splash view's coordinates. */
    static float[] onView(SplashView view, float x, float y) {
        float[] p = {x, y};
        // The image matrix maps bitmap pixels onto the view, so drag points land on the intended
        // part of the photo.
        view.getImageMatrix().mapPoints(p);
        return p;
    }

    static boolean isGrey(int c) {
        // A pixel is grey when its three channels are equal.
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    @Test
    public void brushStrokesBringTheColourBackAndSaveGivesItToTheEditor() throws Exception {
        Activity_EditImage editor = openEditor();
        CyreTorFragment splash = open(editor);
        SplashView view = splash.previewView;
        // Point (50, 200) lies in the red half, yet the preview starts fully grey.
        assertTrue(isGrey(view.bitmap.getPixel(50, 200)));

        splash.brushButton.performClick();
        assertEquals(1, view.splashMode);
        SeekBar size = splash.brushSizeBar;
        // Calls the listener directly as a user change; progress 40 must give a 60 px brush.
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 40, true);
        assertEquals(60, view.brushSize);
        // Both ends sit at y 200 inside the red half (x below 150).
        float[] a = onView(view, 20, 200), b = onView(view, 130, 200);
        drag(view, a[0], a[1], (a[0] + b[0]) / 2, a[1], b[0], b[1]);
        assertEquals(1, view.drawnPaths.size());
        assertEquals(60f, view.drawnPaths.peek().paint.getStrokeWidth(), 0f);

        splash.getView().findViewById(com.brarinex.sweetface.beautyplus.camera.photoeditor.R.id.imgSave).performClick();
        waitFor(() -> splash.getDialog() == null || !splash.getDialog().isShowing());
        Bitmap result = editor.photoEditorView.currentBitmap;
        assertEquals(300, result.getWidth());
        // (75, 200) lies under the stroke and keeps its red; (75, 350) is below the stroke and
        // (225, 200) in the blue half, both never painted, so they stay grey.
        assertEquals(Color.RED, result.getPixel(75, 200));
        assertTrue(isGrey(result.getPixel(75, 350)));
        assertTrue(isGrey(result.getPixel(225, 200)));
        assertEquals(EditMode.NONE, editor.currentMode);
    }

    @Test
    public void aColourTintsThePartLeftWithoutColourAndWhiteLeavesItGrey() throws Exception {
        CyreTorFragment splash = open(openEditor());
        // The colour at position 3 must tint the grey part with red above blue above green.
        splash.colorList.findViewHolderForAdapterPosition(3).itemView.performClick();
        int tinted = splash.previewView.bitmap.getPixel(50, 200);
        assertEquals(3, ((app.cyretor.brush.ColorBrushAdapter) splash.colorList.getAdapter()).selectedIndex);
        assertTrue(Color.red(tinted) > Color.blue(tinted) && Color.blue(tinted) > Color.green(tinted));
        // Waits for position 0's view holder to be bound before clicking it.
        waitFor(() -> splash.colorList.findViewHolderForAdapterPosition(0) != null);
        splash.colorList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(isGrey(splash.previewView.bitmap.getPixel(50, 200)));
    }

    @Test
    public void theShapeMovesScalesAndTurnsByTouchAndEachTapPlacesTheNextShape() throws Exception {
        CyreTorFragment splash = open(openEditor());
        SplashView view = splash.previewView;
        PointF c0 = view.getSticker().getMappedCenterPoint();
        // A one-finger drag from the shape's centre moves it by (40, 30) and draws no brush path.
        drag(view, c0.x, c0.y, c0.x + 20, c0.y + 10, c0.x + 40, c0.y + 30);
        PointF c1 = view.getSticker().getMappedCenterPoint();
        assertEquals(c0.x + 40, c1.x, 0.5f);
        assertEquals(c0.y + 30, c1.y, 0.5f);
        assertTrue(view.drawnPaths.isEmpty());

        // two fingers across the shape spread apart and turn
        float scale0 = view.getSticker().getCurrentScale();
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // The first finger lands 20 px left of the centre, then moves 30 px right.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c1.x - 20, c1.y, 0));
        // the first finger drags the shape 30 px right before the second one comes down
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, c1.x + 10, c1.y, 0));
        PointF c2 = view.getSticker().getMappedCenterPoint();
        // The second pointer's index goes in the action's index bits, as a real POINTER_DOWN for
        // index 1.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, c2, 20, 0));
        // The span goes from 40 px across to 80 px tall, so the scale doubles; the fingers stay
        // centred on c2, so the centre must not move.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, props, c2, 0, 40));
        assertEquals(2 * scale0, view.getSticker().getCurrentScale(), 0.05f);
        PointF c3 = view.getSticker().getMappedCenterPoint();
        assertEquals(c1.x + 30, c3.x, 0.5f);
        assertEquals(c1.y, c3.y, 0.5f);

        Object first = view.getSticker();
        // The shape button swaps in a new sticker and moves shapeIndex from 0 to 1.
        splash.shapeButton.performClick();
        waitFor(() -> view.getSticker() != first);
        assertNotNull(view.getSticker());
        assertEquals(1, splash.shapeIndex);
    }

    /** Fingers at centre -/+ (dx, dy): (20, 0) is a 40 px horizontal span, (0, 40) an 80 px vertical one. */
    static MotionEvent twoFingers(long t, int action, MotionEvent.PointerProperties[] props, PointF c, float dx, float dy) {
        MotionEvent.PointerCoords p0 = new MotionEvent.PointerCoords(), p1 = new MotionEvent.PointerCoords();
        p0.x = c.x - dx; p0.y = c.y - dy; p1.x = c.x + dx; p1.y = c.y + dy;
        // All events carry pointer count 2, unit x/y precision and zeros for meta, button, device,
        // edge, source and flags; the event time is fixed at t + 20.
        return MotionEvent.obtain(t, t + 20, action, 2, props, new MotionEvent.PointerCoords[]{p0, p1}, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
