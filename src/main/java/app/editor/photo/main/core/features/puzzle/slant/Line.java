/*
 * Lines form a tree: each inner line takes its ends from two other lines, so update must run from
 * the outer lines inward, and move shifts an inner line by changing its two fractions. The
 * remaining helpers are pure geometry on the current ends.
 */
package app.editor.photo.main.core.features.puzzle.slant;

import android.graphics.PointF;

import app.puzzle.util.Orientation;

/**
 * A layout line. An outer line has fixed ends; an inner line has its ends on two earlier lines
 * (attachStart, attachEnd), at fractions startT and endT along them, so it follows when they move.
 * The line may be slanted when the two fractions differ.
 */
public class Line {
    public final Orientation orientation;
    public final PointF start = new PointF();
    public final PointF end = new PointF();
    public Line attachStart;
    public Line attachEnd;
    public float startT;
    public float endT;

    public Line(Orientation orientation) {
        this.orientation = orientation;
    }

    public Line(Orientation orientation, Line attachStart, float startT, Line attachEnd, float endT) {
        this.orientation = orientation;
        this.attachStart = attachStart;
        this.startT = startT;
        this.attachEnd = attachEnd;
        this.endT = endT;
        // The attach lines' ends must already be set, since the new ends are read from them at
        // once.
        update();
    }

    public boolean isOuter() {
        return attachStart == null;
    }

    /** Recomputes the ends from the attach lines (their own ends must be up to date). */
    public void update() {
        // An outer line keeps whatever ends were set on it directly.
        if (attachStart == null) return;
        attachStart.pointAt(startT, start);
        attachEnd.pointAt(endT, end);
    }

    public void pointAt(float t, PointF out) {
        // t is not clamped, so values outside 0..1 extend the line past its ends.
        out.set(start.x + (end.x - start.x) * t, start.y + (end.y - start.y) * t);
    }

    /** Fraction along this line of the point closest to p. */
    public float fractionOf(PointF p) {
        float dx = end.x - start.x, dy = end.y - start.y;
        float len2 = dx * dx + dy * dy;
        // Projection without clamping: for a line from (0,0) to (100,0) and p = (25,40) it gives
        // 0.25. A zero-length line gives 0.
        return len2 == 0 ? 0 : ((p.x - start.x) * dx + (p.y - start.y) * dy) / len2;
    }

    /**
     * Moves the line across its direction by offset pixels (down for HORIZONTAL, right for
     * VERTICAL), keeping its ends on the attach lines.
     */
    public void move(float offset) {
        if (attachStart == null) return;
        // Example: a HORIZONTAL line between attach lines spanning y 0..400, with startT 0.5,
        // moved by 40 gets startT 0.6, so its start goes from y 200 to y 240.
        startT += offset / attachSpan(attachStart);
        endT += offset / attachSpan(attachEnd);
        update();
    }

    private float attachSpan(Line line) {
        float span = orientation == Orientation.HORIZONTAL ? line.end.y - line.start.y : line.end.x - line.start.x;
        // An attach line with no extent in that direction counts as span 1, which avoids a
        // division by zero.
        return span == 0 ? 1 : span;
    }

    /** Distance from (x, y) to this segment. */
    public float distanceTo(float x, float y) {
        float dx = end.x - start.x, dy = end.y - start.y;
        float len2 = dx * dx + dy * dy;
        // t is clamped, so a point past an end is measured to that end: for (0,0)-(100,0) and the
        // point (150,0) the result is 50.
        float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - start.x) * dx + (y - start.y) * dy) / len2));
        float px = start.x + dx * t - x, py = start.y + dy * t - y;
        return (float) Math.sqrt(px * px + py * py);
    }

    /** Intersection of the infinite lines through a and b, written to out. */
    public static void intersect(Line a, Line b, PointF out) {
        float x1 = a.start.x, y1 = a.start.y, x2 = a.end.x, y2 = a.end.y;
        float x3 = b.start.x, y3 = b.start.y, x4 = b.end.x, y4 = b.end.y;
        float d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        // Parallel or degenerate lines have no single crossing, so b's start is returned instead.
        if (d == 0) {
            out.set(b.start.x, b.start.y);
            return;
        }
        float t = ((x1 - x3) * (y3 - y4) - (y1 - y3) * (x3 - x4)) / d;
        out.set(x1 + t * (x2 - x1), y1 + t * (y2 - y1));
    }
}
