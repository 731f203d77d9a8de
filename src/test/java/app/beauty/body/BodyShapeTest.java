/*
 * Robolectric tests of the body-shape tool opened from the photo editor. Helpers open the tool and
 * wait for its deform filter, pick a tool while dismissing its first-use tip, and turn the
 * intensity dial by dragging it. Each test reads the filter's recorded steps (float arrays whose
 * first value marks the task), the dial's range and value, and the editor's bitmap after save or
 * close. The dial and marker checks rely on the filter existing, which open waits for.
 */
package app.beauty.body;

import static app.beauty.body.ToolTestKit.drag;
import static app.beauty.body.ToolTestKit.openEditor;
import static app.beauty.body.ToolTestKit.openTool;
import static app.beauty.body.ToolTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;
import com.brarinex.sweetface.beautyplus.camera.filters.DegreeSeekBar;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.editor.photo.beauty.camera.sticker.ImageSticker;
import app.editor.photo.beauty.camera.tools.EditMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35)
public class BodyShapeTest {

    /**
     * The deform filter is created after the GL surface comes up, so steps cannot be read until
     * this wait passes.
     */
    static BodyShapeFragment open(Activity_EditImage editor) {
        BodyShapeFragment body = openTool(editor, EditMode.BODY, BodyShapeFragment.class);
        waitFor(() -> body.deformFilter != null);
        return body;
    }

    /** Picks a tool, closing its first-use tip if one shows. */
    static void pick(BodyShapeFragment body, int wrapId) {
        // Comparing the newest dialog before and after the click tells a new tip from one left
        // over from an earlier pick.
        Dialog before = ShadowDialog.getLatestDialog();
        body.getView().findViewById(wrapId).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        if (tip != before && tip.isShowing()) tip.findViewById(R.id.btnDone).performClick();
        // Picking a tool shows a loading view; later touches only act once it is gone.
        waitFor(() -> body.loadingView.getVisibility() == View.GONE);
    }

    /** Turns the dial by dx pixels (a drag to the left raises the value). */
    static void turnDial(BodyShapeFragment body, float dx) {
        DegreeSeekBar dial = body.intensitySeekBar;
        float y = dial.getHeight() / 2f, x = dial.getWidth() / 2f;
        // The drag starts at the dial's centre and stops once at the halfway point; a negative dx
        // moves left and raises the value.
        drag(dial, x, y, x + dx / 2, y, x + dx, y);
    }

    @Test
    public void boobsDialDeformsAndSaveGivesTheEditorTheResult() throws Exception {
        Activity_EditImage editor = openEditor();
        Bitmap before = editor.photoEditorView.currentBitmap;
        BodyShapeFragment body = open(editor);
        pick(body, R.id.wrapBoobs);
        // The boobs tool adds two marker stickers, one per side.
        assertEquals(2, body.photoEditorView.getStickers().size());
        assertEquals(View.VISIBLE, body.intensitySeekBar.getVisibility());
        PointF marker = body.photoEditorView.getStickers().get(1).getMappedCenterPoint();
        // Drags a marker 40 px right; it moves the marker only and must add no deform step.
        drag(body.photoEditorView, marker.x, marker.y, marker.x + 20, marker.y, marker.x + 40, marker.y);
        assertTrue("a marker's drag warps nothing", body.deformFilter.steps.isEmpty());

        // A leftward drag of a tenth of the dial's width raises the value by some positive number
        // of degrees.
        turnDial(body, -body.intensitySeekBar.getWidth() / 10f);
        int degrees = body.intensitySeekBar.currentDegrees;
        assertTrue(degrees > 0);
        // one bloat per sticker per step of the dial, around each sticker's centre
        assertEquals(2 * degrees, body.deformFilter.steps.size());
        ImageSticker left = (ImageSticker) body.photoEditorView.getStickers().get(0);
        // The first step belongs to sticker 0: value 0 is 1, the boobs task, and value 1 is that
        // sticker's centre x.
        assertEquals(1f, body.deformFilter.steps.get(0)[0], 0f);
        assertEquals(left.center.x, body.deformFilter.steps.get(0)[1], 0.01f);

        body.getView().findViewById(R.id.imgSave).performClick();
        waitFor(() -> body.getDialog() == null || !body.getDialog().isShowing());
        Bitmap result = editor.photoEditorView.currentBitmap;
        // Save must put a new bitmap of the same size into the editor and return it to NONE mode.
        assertNotSame(before, result);
        assertEquals(before.getWidth(), result.getWidth());
        // the renderer stand-in leaves the photo as it was; the tool's markers are not part of it
        for (int y = 0; y < 400; y += 5) for (int x = 0; x < 300; x += 5) assertEquals(before.getPixel(x, y), result.getPixel(x, y));
        assertEquals(EditMode.NONE, editor.currentMode);
    }

    @Test
    public void eachTipShowsOnlyTheFirstTime() throws Exception {
        Activity_EditImage editor = openEditor();
        BodyShapeFragment body = open(editor);
        // Round 0 must show a tip for every tool and round 1 none, so each tool's shown flag is
        // stored after its first use.
        for (int round = 0; round < 2; round++) {
            for (int tool : new int[]{R.id.wrapBoobs, R.id.wrapWaist, R.id.wrapHip, R.id.wrapFace}) {
                Dialog before = ShadowDialog.getLatestDialog();
                body.getView().findViewById(tool).performClick();
                Dialog tip = ShadowDialog.getLatestDialog();
                boolean shown = tip != before && tip.isShowing();
                assertEquals("round " + round, round == 0, shown);
                if (shown) tip.findViewById(R.id.btnDone).performClick();
                waitFor(() -> body.loadingView.getVisibility() == View.GONE);
            }
        }
        Context context = body.getContext();
        // The flag for the waist tip is stored under the key "first_waise" in that preferences
        // file and is false once shown.
        assertFalse(context.getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getBoolean("first_waise", true));
    }

    @Test
    public void theDialRangeAndTaskFollowTheTool() throws Exception {
        BodyShapeFragment body = open(openEditor());
        DegreeSeekBar dial = body.intensitySeekBar;
        // Each row holds the tool's button id, the range limit (the dial spans -limit to +limit)
        // and the task value expected in the first step.
        int[][] tools = {{R.id.wrapBoobs, 30, 1}, {R.id.wrapHip, 30, 0}, {R.id.wrapFace, 15, 0}};
        for (int[] tool : tools) {
            pick(body, tool[0]);
            assertEquals(-tool[1], dial.minDegree);
            assertEquals(tool[1], dial.maxDegree);
            assertEquals(0, dial.currentDegrees);
            // a long drag stops at the top of the range, even where one move carries it past
            for (int i = 0; i < 4; i++) {
                // Each drag is half the dial's width to the left, enough to pass the top, yet the
                // value must stay clamped at the limit after every move.
                turnDial(body, -dial.getWidth() / 2f);
                assertEquals(tool[1], dial.currentDegrees);
            }
            assertEquals(tool[1], dial.currentDegrees);
            assertTrue(body.deformFilter.steps.size() > 0);
            assertEquals(tool[2], body.deformFilter.steps.get(0)[0], 0f);
            // A drag four widths to the right must clamp at the bottom of the range.
            turnDial(body, dial.getWidth() * 4f);
            assertEquals(-tool[1], dial.currentDegrees);
        }
        // after a resize a one-tick drag moves on from the value shown
        dial.setCurrentDegrees(10);
        // Halves the dial's width by laying it out again, so the next drag is measured against the
        // new size.
        dial.layout(dial.getLeft(), dial.getTop(), dial.getLeft() + dial.getWidth() / 2, dial.getBottom());
        // A drag of 1/51 of the new width should move the value from 10 by at most three, not jump
        // from an old touch position.
        turnDial(body, -dial.getWidth() / 51f);
        assertTrue(dial.currentDegrees >= 10 && dial.currentDegrees <= 13);

        pick(body, R.id.wrapWaist);
        // The waist tool works by dragging on the photo, so it hides the dial and shows reset
        // instead.
        assertEquals(View.GONE, dial.getVisibility());
        assertEquals(View.VISIBLE, body.resetButton.getVisibility());

        // a photo too thin for the deform filter leaves the tool open without one
        body.sourceBitmap = Bitmap.createBitmap(2, 3000, Bitmap.Config.ARGB_8888);
        body.glView.surfaceCreatedCallback.surfaceCreated();
        assertNull(body.deformFilter);
    }

    @Test
    public void waistDragDeformsResetUndoesCompareShowsTheOriginalAndSmoothSetsTheFilter() throws Exception {
        Activity_EditImage editor = openEditor();
        Bitmap before = editor.photoEditorView.currentBitmap;
        BodyShapeFragment body = open(editor);
        pick(body, R.id.wrapWaist);
        assertTrue(body.photoEditorView.getStickers().isEmpty());
        drag(body.photoEditorView, 50, 100, 70, 100, 90, 100);
        // Down at 50 then moves to 70 and 90 record two steps, one per move.
        assertEquals(2, body.deformFilter.steps.size());
        float[] step = body.deformFilter.steps.get(1);
        // The second step runs from x 70 to x 90, and value 5 holds the render viewport width.
        assertEquals(70f, step[1], 0f);
        assertEquals(90f, step[3], 0f);
        assertEquals(body.glView.getRenderViewport().width, step[5], 0f);
        body.resetButton.performClick();
        assertTrue(body.deformFilter.steps.isEmpty());

        long t = SystemClock.uptimeMillis();
        // Holding compare hides the GL view (alpha 0) to show the photo below; lifting brings it
        // back.
        body.compareButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0f, body.glView.getAlpha(), 0f);
        body.compareButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1f, body.glView.getAlpha(), 0f);

        pick(body, R.id.wrapFace);
        assertEquals(View.VISIBLE, body.magicLayout.getVisibility());
        body.smoothSeekBar.setProgress(45);
        // The smoothing filter is applied only when tracking stops, not on each progress change.
        body.smoothChangeListener.onStopTrackingTouch(body.smoothSeekBar);
        assertEquals("@beautify face 1 45 640", body.glView.filterConfig);

        body.getView().findViewById(R.id.imgClose).performClick();
        waitFor(() -> body.getDialog() == null || !body.getDialog().isShowing());
        // Close must leave the editor's very same bitmap and remove the fragment.
        assertSame(before, editor.photoEditorView.currentBitmap);
        assertNull(ToolTestKit.find(editor, BodyShapeFragment.class));
    }
}
