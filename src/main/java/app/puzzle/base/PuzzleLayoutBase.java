/*
 * Turns a subclass's cutting steps into areas over shared lines. The first getter or
 * setOuterBounds call places four outer lines, wraps them in one area and runs buildLines(); each
 * cut swaps an area for its pieces and re-sorts. Later changes only move lines and call update(),
 * which refreshes lines then corners, and release() forces a rebuild on next use.
 */
package app.puzzle.base;

import android.graphics.PointF;
import android.graphics.RectF;

import com.brarinex.sweetface.beautyplus.camera.editingfeatures.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editor.photo.main.core.features.puzzle.slant.Line;
import app.puzzle.util.Orientation;

/**
 * The area engine. The area list starts as the whole rectangle; buildLines() cuts it with
 * addLine / addCross / cutEqualParts. Index arguments refer to the current list, which is kept
 * sorted by each area's left-top corner (top to bottom, then left to right). Lines may be
 * slanted: a line's two ratios are where it meets the two opposite sides of the area it cuts.
 */
public abstract class PuzzleLayoutBase implements PuzzleLayout {
    /**
     * Keeps its value through release(); while empty, building uses a 1000 by 1000 box instead.
     */
    public final RectF bounds = new RectF();
    public final List<PuzzleArea> areas = new ArrayList<>();
    public final List<Line> lines = new ArrayList<>();
    public final List<Line> outerLines = new ArrayList<>();
    /**
     * Only stored here, reported by getInfo and counted twice in moveLine's size limit.
     */
    public float padding;
    public float radian;
    public boolean built;

    public PuzzleLayoutBase() {
    }

    public abstract void buildLines();

    /** The variant this layout was made with (recorded in getInfo). */
    public int getVariantIndex() {
        return 0;
    }

    private void ensureBuilt() {
        if (!built) build(bounds.isEmpty() ? new RectF(0, 0, 1000, 1000) : bounds);
    }

    private void build(RectF r) {
        bounds.set(r);
        areas.clear();
        lines.clear();
        outerLines.clear();
        Line left = new Line(Orientation.VERTICAL), top = new Line(Orientation.HORIZONTAL);
        Line right = new Line(Orientation.VERTICAL), bottom = new Line(Orientation.HORIZONTAL);
        // Outer lines are kept in left, top, right, bottom order, which placeOuterLines relies on.
        Collections.addAll(outerLines, left, top, right, bottom);
        placeOuterLines();
        // Outer lines must be placed before this area exists, since its constructor computes
        // corners from them.
        areas.add(new PuzzleArea(left, top, right, bottom));
        // Marked built before buildLines so that a getter called during it does not start another
        // build and clear the lists.
        built = true;
        buildLines();
        update();
    }

    private void placeOuterLines() {
        RectF r = bounds;
        outerLines.get(0).start.set(r.left, r.top);
        outerLines.get(0).end.set(r.left, r.bottom);
        outerLines.get(1).start.set(r.left, r.top);
        outerLines.get(1).end.set(r.right, r.top);
        outerLines.get(2).start.set(r.right, r.top);
        outerLines.get(2).end.set(r.right, r.bottom);
        outerLines.get(3).start.set(r.left, r.bottom);
        outerLines.get(3).end.set(r.right, r.bottom);
    }

    @Override
    public void setOuterBounds(RectF r) {
        // The first call builds against r; later calls only move the four outer lines and run
        // update(), without rebuilding the areas.
        if (!built) {
            build(r);
            return;
        }
        bounds.set(r);
        placeOuterLines();
        update();
    }

    /** Recomputes every inner line (in the order added) and every area corner. */
    public void update() {
        // Lines first, because area corners are crossings of those lines; a line cut later may
        // rest on one cut earlier, which the list order puts before it.
        for (Line line : lines) line.update();
        for (PuzzleArea area : areas) area.updateCorners();
    }

    /**
     * Example: t = 0.25 between (0,0) and (100,0) gives (25,0).
     */
    private static PointF lerp(PointF a, PointF b, float t) {
        return new PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
    }

    /** A line across area: HORIZONTAL from its left side to its right side, VERTICAL from top to bottom. */
    private Line cutLine(PuzzleArea area, Orientation o, float startRatio, float endRatio) {
        PointF[] c = area.corners;
        Line line;
        if (o == Orientation.HORIZONTAL) {
            // Example: in a 1000 by 1000 area, startRatio 0.5 and endRatio 0.6 give a slanted line
            // from (0,500) to (1000,600).
            PointF s = lerp(c[0], c[3], startRatio), e = lerp(c[1], c[2], endRatio);
            line = new Line(o, area.left, area.left.fractionOf(s), area.right, area.right.fractionOf(e));
        } else {
            PointF s = lerp(c[0], c[1], startRatio), e = lerp(c[3], c[2], endRatio);
            line = new Line(o, area.top, area.top.fractionOf(s), area.bottom, area.bottom.fractionOf(e));
        }
        lines.add(line);
        return line;
    }

    /** Cuts area[position] in two with one line. */
    public void addLine(int position, Orientation orientation, float startRatio, float endRatio) {
        // Removing first shifts later indices down by one; after the pieces are added the list is
        // re-sorted, so callers must pick indices from the sorted result.
        PuzzleArea a = areas.remove(position);
        Line line = cutLine(a, orientation, startRatio, endRatio);
        if (orientation == Orientation.HORIZONTAL) {
            areas.add(new PuzzleArea(a.left, a.top, a.right, line));
            areas.add(new PuzzleArea(a.left, line, a.right, a.bottom));
        } else {
            areas.add(new PuzzleArea(a.left, a.top, line, a.bottom));
            areas.add(new PuzzleArea(line, a.top, a.right, a.bottom));
        }
        sortAreas();
    }

    /** Cuts area[position] in four with a horizontal (h1 -> h2) and a vertical (v1 -> v2) line. */
    public void addCross(int position, float h1, float h2, float v1, float v2) {
        PuzzleArea a = areas.remove(position);
        Line h = cutLine(a, Orientation.HORIZONTAL, h1, h2);
        // Both lines use the uncut area's corners, so each spans the whole area and they cross
        // once.
        Line v = cutLine(a, Orientation.VERTICAL, v1, v2);
        areas.add(new PuzzleArea(a.left, a.top, v, h));
        areas.add(new PuzzleArea(v, a.top, a.right, h));
        areas.add(new PuzzleArea(a.left, h, v, a.bottom));
        areas.add(new PuzzleArea(v, h, a.right, a.bottom));
        sortAreas();
    }

    /** Cuts area[position] with hSize evenly spaced horizontal and vSize vertical lines. */
    public void cutEqualParts(int position, int hSize, int vSize) {
        PuzzleArea a = areas.remove(position);
        // The row and column arrays hold the area's own sides at both ends, so hSize 2 and vSize 0
        // give rows at 1/3 and 2/3 and three areas; in general (hSize + 1) * (vSize + 1) areas are
        // made.
        Line[] rows = new Line[hSize + 2], cols = new Line[vSize + 2];
        rows[0] = a.top;
        rows[hSize + 1] = a.bottom;
        cols[0] = a.left;
        cols[vSize + 1] = a.right;
        for (int i = 1; i <= hSize; i++) {
            float r = (float) i / (hSize + 1);
            rows[i] = cutLine(a, Orientation.HORIZONTAL, r, r);
        }
        for (int j = 1; j <= vSize; j++) {
            float r = (float) j / (vSize + 1);
            cols[j] = cutLine(a, Orientation.VERTICAL, r, r);
        }
        for (int i = 0; i <= hSize; i++) {
            for (int j = 0; j <= vSize; j++) {
                areas.add(new PuzzleArea(cols[j], rows[i], cols[j + 1], rows[i + 1]));
            }
        }
        sortAreas();
    }

    private void sortAreas() {
        // The tolerance is 0.1% of the larger side (1 unit in the default box) so corners
        // differing only by rounding count as one row or column.
        final float eps = Math.max(bounds.width(), bounds.height()) * 0.001f;
        Collections.sort(areas, (l, r) -> {
            PointF a = l.corners[0], b = r.corners[0];
            if (Math.abs(a.y - b.y) > eps) return a.y < b.y ? -1 : 1;
            if (Math.abs(a.x - b.x) > eps) return a.x < b.x ? -1 : 1;
            return 0;
        });
    }

    @Override
    public boolean moveLine(Line line, float offset) {
        float startT = line.startT, endT = line.endT;
        line.move(offset);
        update();
        // Smallest allowed side: 5% of the shorter bound plus padding on both sides; a 1000 by
        // 1000 layout with padding 10 gives 70.
        float min = Math.min(bounds.width(), bounds.height()) * 0.05f + 2 * padding;
        for (PuzzleArea area : areas) {
            // Any area too narrow, or turned inside out with a negative size, undoes the move by
            // restoring the saved startT and endT and refreshing again.
            if (area.minSize() < min) {
                line.startT = startT;
                line.endT = endT;
                update();
                return false;
            }
        }
        return true;
    }

    @Override
    public int getAreaCount() {
        // Every getter builds on first use; the list getters hand out the live lists, not copies.
        ensureBuilt();
        return areas.size();
    }

    @Override
    public PuzzleArea getArea(int index) {
        ensureBuilt();
        return areas.get(index);
    }

    @Override
    public List<PuzzleArea> getAreas() {
        ensureBuilt();
        return areas;
    }

    @Override
    public List<Line> getLines() {
        ensureBuilt();
        return lines;
    }

    @Override
    public List<Line> getOuterLines() {
        ensureBuilt();
        return outerLines;
    }

    @Override
    public void setPadding(float padding) {
        this.padding = padding;
    }

    @Override
    public float getPadding() {
        return padding;
    }

    @Override
    public void setRadian(float radian) {
        this.radian = radian;
    }

    @Override
    public float getRadian() {
        return radian;
    }

    @Override
    public Info getInfo() {
        Info info = new Info();
        // Type and variant let AppUtils.parsePuzzleLayout rebuild the layout through a public
        // constructor taking the variant.
        info.type = getClass();
        info.variant = getVariantIndex();
        info.padding = padding;
        info.radian = radian;
        return info;
    }

    @Override
    public void release() {
        areas.clear();
        lines.clear();
        outerLines.clear();
        // bounds is kept, so the next getter rebuilds the same layout at the last size.
        built = false;
    }
}
