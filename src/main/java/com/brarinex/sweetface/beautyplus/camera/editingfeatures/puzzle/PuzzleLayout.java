/*
 * Describes a collage layout as an interface: outer bounds split by lines into areas, plus padding
 * and corner-radius settings. A view hands it the bounds, places one piece per area and lets the
 * user move inner lines; getInfo captures what is needed to build an equivalent layout again.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle;

import android.graphics.RectF;

import java.util.List;

import app.editor.photo.main.core.features.puzzle.slant.Line;
import app.puzzle.base.PuzzleArea;

/**
 * A collage layout: the outer bounds cut into areas by lines. getAreaCount() is the number of
 * pieces (photos) the layout holds.
 */
public interface PuzzleLayout {
    void setOuterBounds(RectF bounds);

    int getAreaCount();

    PuzzleArea getArea(int index);

    List<PuzzleArea> getAreas();

    /** The inner (movable) lines, in the order they were added. */
    List<Line> getLines();

    List<Line> getOuterLines();

    /** Moves an inner line; returns false (and leaves it) when an area would get too small. */
    boolean moveLine(Line line, float offset);

    void setPadding(float padding);

    float getPadding();

    void setRadian(float radian);

    float getRadian();

    /** What AppUtils.parsePuzzleLayout needs to build a fresh copy of this layout. */
    Info getInfo();

    void release();

    /**
     * Plain data record: the concrete layout class plus a variant index and the padding and corner
     * values to apply again.
     */
    class Info {
        public Class<? extends PuzzleLayout> type;
        public int variant;
        public float padding;
        public float radian;
    }
}
