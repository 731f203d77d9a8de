/*
 * Seven variants, 0 to 6, each a fixed series of three addLine calls with an area index, an
 * orientation and two ratios; any other index adds no lines. The calls run in the order written:
 * in cases 0, 2, 3 and 6 the third call names index 2, and in cases 1, 4 and 5 the later calls
 * name index 1.
 */
package app.puzzle.layout.template;

import app.puzzle.util.Orientation;

public class SixPieceTemplate extends TemplateBase {
    @Override
    public int getPieceCount() {
        return 6;
    }

    public SixPieceTemplate(int variant) {
        super(variant);
    }

    @Override
    public void buildLines() {
        Orientation horizontal = Orientation.HORIZONTAL;
        Orientation vertical = Orientation.VERTICAL;
        switch (this.variant) {
            case 0:
                addLine(0, horizontal, 0.5f, 0.5f);
                addLine(0, vertical, 0.3f, 0.3f);
                addLine(2, vertical, 0.7f, 0.7f);
                return;
            case 1:
                addLine(0, vertical, 0.5f, 0.5f);
                addLine(0, horizontal, 0.3f, 0.3f);
                addLine(1, horizontal, 0.7f, 0.7f);
                return;
            case 2:
                // 0.6666667f and 0.33333334f are the float values nearest 2/3 and 1/3.
                addLine(0, horizontal, 0.6666667f, 0.6666667f);
                addLine(0, vertical, 0.6666667f, 0.6666667f);
                addLine(2, vertical, 0.6666667f, 0.6666667f);
                return;
            case 3:
                addLine(0, horizontal, 0.33333334f, 0.33333334f);
                addLine(0, vertical, 0.33333334f, 0.33333334f);
                addLine(2, vertical, 0.33333334f, 0.33333334f);
                return;
            case 4:
                addLine(0, horizontal, 0.33333334f, 0.33333334f);
                addLine(1, horizontal, 0.5f, 0.5f);
                addLine(1, vertical, 0.5f, 0.5f);
                return;
            case 5:
                addLine(0, vertical, 0.33333334f, 0.33333334f);
                addLine(1, vertical, 0.5f, 0.5f);
                addLine(1, horizontal, 0.5f, 0.5f);
                return;
            // Variant 6 equals getPieceCount(), but the constructor still stores it, so this case
            // can be reached.
            case 6:
                // Only here do the two ratios of a line differ: 0.7 and 0.3, then 0.3 and 0.5,
                // then 0.5 and 0.7.
                addLine(0, horizontal, 0.7f, 0.3f);
                addLine(0, vertical, 0.3f, 0.5f);
                addLine(2, vertical, 0.5f, 0.7f);
                return;
            default:
                return;
        }
    }
}
