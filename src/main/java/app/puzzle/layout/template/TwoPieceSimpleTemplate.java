/*
 * Two variants, each one addLine on area 0 with ratios 0.56 and 0.44: horizontal for variant 0 and
 * vertical for variant 1. Any other index adds no lines.
 */
package app.puzzle.layout.template;

import app.puzzle.util.Orientation;

public class TwoPieceSimpleTemplate extends TemplateBase {
    @Override
    public int getPieceCount() {
        return 2;
    }

    public TwoPieceSimpleTemplate(int variant) {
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
            default:
                return;
        }
    }
}
