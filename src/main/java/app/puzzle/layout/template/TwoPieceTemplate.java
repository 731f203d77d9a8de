/*
 * Only variant 0 adds lines: six addLine calls in order, two vertical and then four horizontal,
 * naming indices 0 to 3. Every other variant adds none.
 */
package app.puzzle.layout.template;

import app.puzzle.util.Orientation;

public class TwoPieceTemplate extends TemplateBase {
    @Override
    public int getPieceCount() {
        return 2;
    }

    public TwoPieceTemplate(int variant) {
        super(variant);
    }

    @Override
    public void buildLines() {
        Orientation vertical = Orientation.VERTICAL;
        Orientation horizontal = Orientation.HORIZONTAL;
        switch (this.variant) {
            case 0:
                addLine(0, vertical, 0.33333334f, 0.33333334f);
                addLine(1, vertical, 0.5f, 0.5f);
                addLine(0,horizontal, 0.5f, 0.5f);
                // This ratio is 0.33f, not the 0.33333334f used on the first line.
                addLine(1, horizontal, 0.33f, 0.33f);
                addLine(3,horizontal, 0.5f, 0.5f);
                addLine(2, horizontal, 0.5f, 0.5f);
                return;
            default:
                return;
        }
    }
}
