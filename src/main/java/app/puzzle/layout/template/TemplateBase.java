/*
 * Base for the templates: a subclass reports getPieceCount() and reads variant in buildLines, and
 * the constructor stores the given index as variant.
 */
package app.puzzle.layout.template;

import app.puzzle.base.PuzzleLayoutBase;

public abstract class TemplateBase extends PuzzleLayoutBase {
    public int variant = 0;

    public abstract int getPieceCount();

    @Override
    public int getVariantIndex() {
        return variant;
    }

    public TemplateBase() {
    }

    /**
     * getPieceCount() is called here before the subclass constructor body runs; the shown
     * subclasses return a constant, so the value is already known at this point.
     */
    public TemplateBase(int index) {
        // Out-of-range variants are not clamped.
        if (index >= getPieceCount()) {
            getPieceCount();
            getPieceCount();
        }
        this.variant = index;
    }
}
