/*
 * Picks which pair of opposite area sides a cut line joins.
 */
package app.puzzle.util;

/**
 * Direction of a layout line: a HORIZONTAL line runs from the left side to the right side, a
 * VERTICAL one from the top to the bottom.
 */
public enum Orientation {
    HORIZONTAL, VERTICAL
}
