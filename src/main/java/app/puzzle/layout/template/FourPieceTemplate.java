/*
 * Builds the lines for one of four variants, chosen by the index given at construction: a
 * horizontal line, a vertical line, a cross (each with ratios 0.56 and 0.44), or a cutEqualParts
 * call on area 0. Any other index adds no lines.
 */
package app.puzzle.layout.template;

import app.puzzle.util.Orientation;

public class FourPieceTemplate extends TemplateBase {
    @Override
    public int getPieceCount() {
        return 4;
    }

    public FourPieceTemplate(int variant) {
        super(variant);
    }

    @Override
    public void buildLines() {
        switch (this.variant) {
            case 0:
                addLine(0, Orientation.HORIZONTAL, 0.56f, 0.44f);
                return;
            case 1:
                addLine(0, Orientation.VERTICAL, 0.56f, 0.44f);
                return;
            case 2:
                addCross(0, 0.56f, 0.44f, 0.56f, 0.44f);
                return;
            case 3:
                cutEqualParts(0, 1, 2);
                return;
            default:
                return;
        }
    }
}
