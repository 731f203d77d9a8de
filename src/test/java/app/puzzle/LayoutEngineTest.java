/*
 * Checks the puzzle layout engine without any screen. It covers area counts for each template
 * variant, that every layout list for two to nine pieces tiles its bounds, the line and area
 * geometry of one template, parse copies, and line moves. Every layout needs setOuterBounds before
 * its areas and lines have coordinates.
 */
package app.puzzle;

import static org.junit.Assert.*;

import android.graphics.RectF;

import com.app.common.util.AppUtils;
import com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.editor.photo.main.core.features.puzzle.slant.Line;
import app.puzzle.base.PuzzleArea;
import app.puzzle.layout.alternate.AlternatePuzzleLayout;
import app.puzzle.layout.template.*;

/** The layout engine: areas of each template, the layout lists, line moves. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LayoutEngineTest {
    @Test
    public void templateAreaCounts() throws Exception {
        // Each row pairs a template class with the expected area count for each variant index. For
        // example, FourPieceTemplate variant 3 must have 6 areas.
        Object[][] expected = {
                {TwoPieceSimpleTemplate.class, new int[]{2, 2, 1}},
                {FourPieceTemplate.class, new int[]{2, 2, 4, 6, 1}},
                {SixPieceVariantTemplate.class, new int[]{3, 3, 3, 3, 3, 3, 1}},
                {SixPieceTemplate.class, new int[]{4, 4, 4, 4, 4, 4, 4}},
                {TwoPieceTemplate.class, new int[]{7, 1}},
                {TwoPieceVariantTemplate.class, new int[]{6, 6, 1}}};
        for (Object[] row : expected) {
            int[] counts = (int[]) row[1];
            for (int v = 0; v < counts.length; v++) {
                // Uses the template's int constructor through reflection, with the array index as
                // the variant.
                PuzzleLayout l = (PuzzleLayout) ((Class<?>) row[0]).getConstructor(int.class).newInstance(v);
                assertEquals(((Class<?>) row[0]).getSimpleName() + " " + v, counts[v], l.getAreaCount());
            }
        }
    }

    @Test
    public void everyCountHasLayoutsThatTileTheBounds() {
        for (int n = 2; n <= 9; n++) {
            assertFalse("count " + n, AppUtils.getPuzzleLayouts(n).isEmpty());
            for (PuzzleLayout l : AppUtils.getPuzzleLayouts(n)) {
                // Each area's four corners go through the shoelace formula, and the results are
                // summed. The layout tiles its 600x400 bounds when the sum is 240000 within 5 and
                // every area's box lies inside the width with 0.5 of slack. For example, a 300x400
                // rectangle at the origin contributes 120000.
                l.setOuterBounds(new RectF(0, 0, 600, 400));
                assertEquals(n, l.getAreaCount());
                float sum = 0;
                for (PuzzleArea a : l.getAreas()) {
                    assertTrue(a.minSize() > 0);
                    RectF b = a.getBounds(0);
                    // shoelace area of the quadrilateral
                    float s = 0;
                    for (int i = 0; i < 4; i++) {
                        s += a.corners[i].x * a.corners[(i + 1) % 4].y - a.corners[(i + 1) % 4].x * a.corners[i].y;
                    }
                    sum += Math.abs(s) / 2;
                    assertTrue(b.left >= -0.5f && b.right <= 600.5f);
                }
                assertEquals(l.getInfo().type.getSimpleName() + l.getInfo().variant, 600 * 400, sum, 5);
            }
        }
    }

    @Test
    public void areasSortedAndSlantedLinesMeetTheirSides() {
        PuzzleLayout l = new SixPieceTemplate(6); // 0.7 -> 0.3 horizontal, then two slanted verticals
        l.setOuterBounds(new RectF(0, 0, 100, 100));
        Line h = l.getLines().get(0);
        // In a 100x100 box the first line runs from y 70 to y 30, the fractions times the height.
        assertEquals(70, h.start.y, 0.01);
        assertEquals(30, h.end.y, 0.01);
        PuzzleArea first = l.getArea(0);
        // The first area starts at the top-left corner of the bounds.
        assertEquals(0, first.corners[0].x, 0.01);
        assertEquals(0, first.corners[0].y, 0.01);
        // parse makes an equal, separate copy
        PuzzleLayout copy = AppUtils.parsePuzzleLayout(l.getInfo());
        assertNotSame(l, copy);
        assertEquals(l.getAreaCount(), copy.getAreaCount());
    }

    @Test
    public void movingALineResizesItsNeighboursWithinLimits() {
        PuzzleLayout l = new AlternatePuzzleLayout(4); // one on top, two below
        l.setOuterBounds(new RectF(0, 0, 200, 200));
        Line middle = l.getLines().get(0);
        // Moving the middle line by 40 is accepted, and the top area's lower corner and the next
        // area's upper corner both end at y 140.
        assertTrue(l.moveLine(middle, 40));
        assertEquals(140, l.getArea(0).corners[3].y, 0.01);
        assertEquals(140, l.getArea(1).corners[0].y, 0.01);
        // the lower vertical line follows the moved line
        assertEquals(140, l.getLines().get(1).start.y, 0.01);
        // A move of 100 is refused with false and leaves the geometry where the first move put it.
        assertFalse(l.moveLine(middle, 100));
        assertEquals(140, l.getArea(0).corners[3].y, 0.01);
    }
}
