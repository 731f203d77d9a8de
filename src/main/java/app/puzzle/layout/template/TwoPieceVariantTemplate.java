/*
 * Two five-line variants that mirror each other. Variant 0 makes two vertical lines at 1/3 and
 * 0.5, then horizontal lines at 0.7, 0.5 and 0.3. Variant 1 makes two horizontal lines at 1/3 and
 * 0.5, then vertical lines at 0.3, 0.5 and 0.7. Any other index adds nothing.
 */
package app.puzzle.layout.template;

import app.puzzle.util.Orientation;

public class TwoPieceVariantTemplate extends TemplateBase {
    @Override
    public int getPieceCount() {
        return 2;
    }

    public TwoPieceVariantTemplate(int variant) {
        super(variant);
    }

    @Override
    public void buildLines() {
        Orientation horizontal = Orientation.HORIZONTAL;
        Orientation vertical = Orientation.VERTICAL;
        switch (this.variant) {
            case 0:
                addLine(0, vertical, 0.33333334f, 0.33333334f);
                addLine(1, vertical, 0.5f, 0.5f);
                addLine(0,horizontal, 0.7f, 0.7f);
                addLine(1, horizontal, 0.5f, 0.5f);
                addLine(2,horizontal, 0.3f, 0.3f);
                return;
            case 1:
                addLine(0, horizontal, 0.33333334f, 0.33333334f);
                addLine(1, horizontal, 0.5f, 0.5f);
                addLine(0,vertical, 0.3f, 0.3f);
                addLine(2, vertical, 0.5f, 0.5f);
                // This case names indices 0, 2 and 4 for its last three lines, where variant 0
                // names 0, 1 and 2.
                addLine(4,vertical, 0.7f, 0.7f);
                return;
            default:
                return;
        }
    }
}
