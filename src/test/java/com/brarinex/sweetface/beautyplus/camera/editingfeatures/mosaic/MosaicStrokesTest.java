/*
 * Tests for MosaicView and MosaicModel. Each drag is recorded as one drawn path, which keeps a
 * paint set by the current item's type and brush size. getResultBitmap composes the photo with a
 * layer such as the one createLayer makes. Helpers build a 300 by 400 photo, red left of column
 * 150 and blue from it on, and lay a view out at exactly that size; one test instead goes through
 * the editor's mosaic mode and its done button.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.mosaic;

import static app.beauty.body.ToolTestKit.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_EditImage;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.beauty.body.ToolTestKit;
import app.editor.photo.beauty.camera.tools.EditMode;

import editor.lib.app.main.core.features.mosaic.MosaicModel;
import editor.lib.app.main.core.features.mosaic.MosaicModel.MosaicItem;
import editor.lib.app.main.core.features.mosaic.MosaicModel.MosaicType;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35)
public class MosaicStrokesTest {

    static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) for (int x = 0; x < 300; x++) photo.setPixel(x, y, x < 150 ? Color.RED : Color.BLUE);
        return photo;
    }

    static MosaicView view(Bitmap photo, MosaicItem item) {
        MosaicView view = new MosaicView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(photo);
        view.setMosaicItem(item);
        // Exact specs and a layout give the view its size, without which touches and drawing have
        // no area.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 400);
        return view;
    }

    static MosaicItem first(MosaicType type) {
        // Returns the first match in model order, or null when no item has that type.
        for (MosaicItem item : MosaicModel.getMosaicItems()) if (item.type == type) return item;
        return null;
    }

    @Test
    public void aBlurStrokeOverThePhotoGoesBackToTheEditor() throws Exception {
        Activity_EditImage editor = ToolTestKit.openEditor();
        editor.onEditModeSelected(EditMode.MOSAIC);
        ToolTestKit.waitFor(() -> editor.mosaicView.getWidth() > 0);
        MosaicView view = editor.mosaicView;
        editor.mosaicPicker.setCurrentItem(0);
        assertEquals(MosaicType.BLUR, view.mosaicItem.type);
        // The listener is called directly as a user change; progress 30 gives a brush size of 40.
        shadowOf(editor.mosaicSize).getOnSeekBarChangeListener().onProgressChanged(editor.mosaicSize, 30, true);
        assertEquals(40, view.brushSize);
        // down the photo's red/blue edge, from y 100 to 300
        float[] p = {150, 100, 150, 200, 150, 300};
        // The points are in photo coordinates; the image matrix turns them into the view
        // coordinates that touches arrive in.
        view.getImageMatrix().mapPoints(p);
        drag(view, p);
        assertEquals(1, view.drawnPaths.size());
        editor.findViewById(R.id.mosaicDone).performClick();
        Bitmap result = editor.photoEditorView.currentBitmap;
        // Column 146 is 4 px left of the edge the stroke ran down, inside a brush of size 40, so
        // the blur mixes red and blue there. Point (100, 30) lies away from the stroke and stays
        // pure red.
        int blurred = result.getPixel(146, 200);
        assertTrue(Color.red(blurred) > 0 && Color.blue(blurred) > 0);
        assertEquals(Color.RED, result.getPixel(100, 30));
    }

    @Test
    public void eachModeStrokesWithItsPaintAndKeepsItsBrushSize() {
        Bitmap photo = photo();
        MosaicView view = view(photo, first(MosaicType.BLUR));
        // No size has been set yet, so this first path keeps the view's default stroke width,
        // asserted below as 65.
        drag(view, 20, 50, 60, 50, 100, 50);
        // This affects only later paths, since each path holds its own paint.
        view.setBrushBitmapSize(30);
        view.setMosaicItem(first(MosaicType.SHADER));
        drag(view, 20, 300, 60, 300, 100, 300);
        assertEquals(2, view.drawnPaths.size());
        assertEquals(65f, view.drawnPaths.get(0).paint.getStrokeWidth(), 0f);
        assertEquals(30f, view.drawnPaths.get(1).paint.getStrokeWidth(), 0f);
        assertSame(view.blurPaint.getXfermode(), view.drawnPaths.get(0).paint.getXfermode());
        assertNull(view.drawnPaths.get(0).paint.getShader());
        assertNotNull(view.drawnPaths.get(1).paint.getShader());
    }

    @Test
    public void theResultShowsTheLayerUnderEraseStrokesAndThePatternUnderShaderStrokes() {
        Bitmap photo = photo();
        // Pixels (140, 0) and (149, 9) are opposite corners of the block spanning columns 140 to
        // 149 and rows 0 to 9, so they match.
        Bitmap layer = MosaicModel.createLayer(photo, MosaicType.MOSAIC);
        // the pixelated layer is made of 10 px blocks
        assertEquals(layer.getPixel(140, 0), layer.getPixel(149, 9));
        MosaicView view = view(photo, first(MosaicType.MOSAIC));
        // a vertical stroke across the red/blue edge
        drag(view, 150, 100, 150, 150, 150, 200);
        view.setMosaicItem(first(MosaicType.SHADER));
        drag(view, 30, 350, 60, 350, 90, 350);
        Bitmap result = view.getResultBitmap(layer);
        // Under the mosaic stroke the result takes the layer's pixel. Away from any stroke it
        // keeps the photo's red, and under the shader stroke it shows the pattern instead.
        assertEquals(layer.getPixel(150, 150), result.getPixel(150, 150));
        assertEquals(Color.RED, result.getPixel(60, 150));
        assertNotEquals(Color.RED, result.getPixel(60, 350));
        List<MosaicItem> items = MosaicModel.getMosaicItems();
        assertEquals(MosaicType.BLUR, items.get(0).type);
    }
}
