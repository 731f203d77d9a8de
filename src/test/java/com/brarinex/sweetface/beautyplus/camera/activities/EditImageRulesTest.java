/*
 * Pins the editor's numeric rules with native graphics. It checks how the adjust bar maps progress
 * to a value, how brush and eraser sizes follow their bars, and that a save writes the photo at
 * its own size with the brush stroke in it. Each test opens a fresh editor through EditImageKit on
 * the yellow-over-blue photo.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import static com.brarinex.sweetface.beautyplus.camera.activities.EditImageKit.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

import app.editor.brush.BrushView;
import app.editor.tools.color.ColorTool;

/** The rules the editor's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class EditImageRulesTest {

    @Test
    public void adjustBarRunsFromMinThroughCentreToMax() throws Exception {
        Activity_EditImage a = openEditor();
        tapTool(a, "Adjust");
        // Item 1 of the adjust list drives stop 1, the contrast stop read on the next line.
        tapItem(a.adjustList, 1);
        ColorTool.ColorStop contrast = a.colorTool.stops.get(1);
        // Two linear halves meet at the centre: 0→0.1, 50→1.0, 100→3.0, so 25 gives 0.1+0.9·0.5 =
        // 0.55 and 75 gives 1+2·0.5 = 2.0.
        int[] progress = {0, 25, 50, 75, 100};
        float[] value = {0.1f, 0.55f, 1.0f, 2.0f, 3.0f};
        for (int i = 0; i < progress.length; i++) {
            a.adjustSeekBar.setProgress(progress[i]);
            assertEquals(value[i], contrast.value, 1e-4);
            // The filter view's intensity follows the value of the chosen stop.
            assertEquals(value[i], a.filterView.intensity, 1e-4);
        }
        // the renderer chain lists the stops in their filterType order
        assertTrue(a.filterView.filterConfig.startsWith("@adjust brightness 0.0 @adjust contrast 1.0 @adjust saturation"));
    }

    @Test
    public void brushSizeIsBarPlusTenEraserSizeIsBar() throws Exception {
        Activity_EditImage a = openEditor();
        BrushView brush = a.editorState.brushView;
        tapTool(a, "Brush");
        // Brush size is progress plus 10: 0 gives 10 and 50 gives 60, the paint's stroke width.
        a.brushSize.setProgress(0);
        assertEquals(10f, brush.brushSize, 0);
        a.brushSize.setProgress(50);
        assertEquals(60f, brush.brushPaint.getStrokeWidth(), 0);
        a.eraserButton.performClick();
        // Eraser size equals progress with no offset: 0 gives 0 and 37 gives a 37-wide stroke.
        a.eraserSize.setProgress(0);
        assertEquals(0f, brush.brushEraserSize, 0);
        a.eraserSize.setProgress(37);
        assertEquals(37f, brush.brushPaint.getStrokeWidth(), 0);
        // Changing the eraser leaves the brush size at the 60 set earlier.
        assertEquals(60f, brush.brushSize, 0);
    }

    @Test
    public void savedFileIsThePhotoWithItsEdits() throws Exception {
        Activity_EditImage a = openEditor();
        tapTool(a, "Brush");
        // Photo point (150,300) lies in the blue half, and the stroke crosses it horizontally, 50
        // view pixels to each side.
        float[] p = viewPoint(a, 150, 300);
        drag(a.photoEditorView, p[0] - 50, p[1], p[0] + 50, p[1]);
        a.findViewById(com.brarinex.sweetface.beautyplus.camera.photoeditor.R.id.imgSave).performClick();
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Sweet Face/Photos");
        Bitmap[] saved = new Bitmap[1];
        // Retries until the folder holds exactly one file that decodes; decode gives null for a
        // file that is not yet readable, so the wait goes on.
        waitFor(() -> dir.list() != null && dir.list().length == 1 && (saved[0] = decode(new File(dir, dir.list()[0]))) != null);
        assertEquals(300, saved[0].getWidth());
        assertEquals(400, saved[0].getHeight());
        // The stroke is red in the brush's starting colour, the blue 80 rows lower is untouched,
        // and the top-left stays yellow.
        assertEquals(Color.RED, saved[0].getPixel(150, 300));
        assertEquals(Color.BLUE, saved[0].getPixel(150, 380));
        assertEquals(Color.YELLOW, saved[0].getPixel(10, 10));
    }

    /**
     * Any read or decode error becomes null, which waitFor treats as not yet done.
     */
    static Bitmap decode(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
