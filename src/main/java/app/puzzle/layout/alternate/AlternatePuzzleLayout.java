/*
 * Produces straight collages from a variant number: buildLines() runs a fixed sequence of even
 * cuts per case, and because each cut re-sorts the areas, every later index is chosen from the
 * sorted list left by the previous cut.
 */
package app.puzzle.layout.alternate;

import app.puzzle.base.PuzzleLayoutBase;
import app.puzzle.util.Orientation;

/**
 * Straight-line layouts (rows, columns and grids), the counterpart of the slanted templates.
 * Variants cover 2 to 9 pieces; see the comment on each case for its piece count.
 */
public class AlternatePuzzleLayout extends PuzzleLayoutBase {
    /**
     * Variants 0 to 19 each have a case; AppUtils.getPuzzleLayouts creates one layout for every
     * value below this.
     */
    public static final int VARIANT_COUNT = 20;
    public int variant;

    public AlternatePuzzleLayout(int variant) {
        this.variant = variant;
    }

    @Override
    public int getVariantIndex() {
        return variant;
    }

    @Override
    public void buildLines() {
        Orientation h = Orientation.HORIZONTAL, v = Orientation.VERTICAL;
        switch (variant) {
            case 0: // 2: side by side
                addLine(0, v, 0.5f, 0.5f);
                return;
            case 1: // 2: one above the other
                addLine(0, h, 0.5f, 0.5f);
                return;
            case 2: // 3: columns
                cutEqualParts(0, 0, 2);
                return;
            case 3: // 3: rows
                cutEqualParts(0, 2, 0);
                return;
            case 4: // 3: one on top, two below
                addLine(0, h, 0.5f, 0.5f);
                // Index 1 is the lower half, because the upper half's left-top corner has the
                // smaller y.
                addLine(1, v, 0.5f, 0.5f);
                return;
            case 5: // 3: one left, two right
                addLine(0, v, 0.5f, 0.5f);
                addLine(1, h, 0.5f, 0.5f);
                return;
            case 6: // 4: grid
                cutEqualParts(0, 1, 1);
                return;
            case 7: // 4: one large on top, three below
                addLine(0, h, 0.6f, 0.6f);
                cutEqualParts(1, 0, 2);
                return;
            case 8: // 4: columns
                cutEqualParts(0, 0, 3);
                return;
            case 9: // 5: two on top, three below
                addLine(0, h, 0.5f, 0.5f);
                cutEqualParts(0, 0, 1);
                // After the top half is split in two, the lower half has moved to index 2.
                cutEqualParts(2, 0, 2);
                return;
            case 10: // 5: two left, three right
                addLine(0, v, 0.5f, 0.5f);
                cutEqualParts(1, 2, 0);
                // The three right rows sort after the left half, which stays at index 0 because it
                // starts at (0,0).
                cutEqualParts(0, 1, 0);
                return;
            case 11: // 5: one large on top, four below
                addLine(0, h, 0.6f, 0.6f);
                cutEqualParts(1, 0, 3);
                return;
            case 12: // 6: three rows of two
                cutEqualParts(0, 2, 1);
                return;
            case 13: // 6: two rows of three
                cutEqualParts(0, 1, 2);
                return;
            case 14: // 7: three on top, four below
                addLine(0, h, 0.5f, 0.5f);
                cutEqualParts(0, 0, 2);
                // Indices 0 to 2 are the three top cells, so the lower half is now 3.
                cutEqualParts(3, 0, 3);
                return;
            case 15: // 7: three rows: 2, 3, 2
                cutEqualParts(0, 2, 0);
                addLine(0, v, 0.5f, 0.5f);
                // Trace: rows start at 0, 1/3 and 2/3; the top row split in two gives indices 0
                // and 1, the middle row is 2, and once it becomes three cells the bottom row is 5.
                cutEqualParts(2, 0, 2);
                addLine(5, v, 0.5f, 0.5f);
                return;
            case 16: // 8: four rows of two
                cutEqualParts(0, 3, 1);
                return;
            case 17: // 8: two rows of four
                cutEqualParts(0, 1, 3);
                return;
            case 18: // 9: three by three
                cutEqualParts(0, 2, 2);
                return;
            case 19: // 9: four on top, five below
                addLine(0, h, 0.5f, 0.5f);
                cutEqualParts(0, 0, 3);
                // Four top cells take indices 0 to 3, leaving the lower half at 4.
                cutEqualParts(4, 0, 4);
                return;
            // An unknown variant makes no cuts and leaves one area covering the whole bounds.
            default:
                return;
        }
    }
}
