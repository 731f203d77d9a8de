/*
 * Six variants, 0 to 5, each made of two addLine calls: the first on area 0 and the second, on
 * area 0 or 1, in the other orientation. Any other index adds nothing.
 */
package app.puzzle.layout.template;

import app.puzzle.util.Orientation;

public class SixPieceVariantTemplate extends TemplateBase {
    @Override
    public int getPieceCount() {
        return 6;
    }

    public SixPieceVariantTemplate(int variant) {
        super(variant);
    }

    @Override
    public void buildLines() {
        Orientation vertical = Orientation.VERTICAL;
        Orientation horizontal = Orientation.HORIZONTAL;
        switch (this.variant) {
            case 0:
                addLine(0, horizontal, 0.5f, 0.5f);
                addLine(0, vertical, 0.56f, 0.44f);
                return;
            case 1:
                addLine(0, horizontal, 0.5f, 0.5f);
                addLine(1, vertical, 0.56f, 0.44f);
                return;
            case 2:
                addLine(0, vertical, 0.5f, 0.5f);
                addLine(0, horizontal, 0.56f, 0.44f);
                return;
            case 3:
                addLine(0, vertical, 0.5f, 0.5f);
                addLine(1, horizontal, 0.56f, 0.44f);
                return;
            case 4:
                // Cases 4 and 5 give the horizontal line its ratios in reverse order, 0.44 then
                // 0.56, while the vertical line keeps 0.56 then 0.44.
                addLine(0, horizontal, 0.44f, 0.56f);
                addLine(0, vertical, 0.56f, 0.44f);
                return;
            case 5:
                addLine(0, vertical, 0.56f, 0.44f);
                addLine(1, horizontal, 0.44f, 0.56f);
                return;
            default:
                return;
        }

    }
}
