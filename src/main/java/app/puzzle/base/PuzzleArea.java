/*
 * Models one collage cell as four boundary lines whose pairwise crossings give its corners.
 * Corners are cached and must be refreshed with updateCorners() after any line moves; size, inset,
 * bounds, path, centre and hit test all read that cache. Inset shapes are computed fresh on each
 * call, so padding never changes the stored corners.
 */
package app.puzzle.base;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.editor.photo.main.core.features.puzzle.slant.Line;

/**
 * One area of a layout: the quadrilateral bounded by four lines. Its corners are the crossings of
 * neighbouring lines, so it follows when a line moves.
 */
public class PuzzleArea {
    public Line left, top, right, bottom;
    /** Corners: left-top, right-top, right-bottom, left-bottom. */
    public final PointF[] corners = {new PointF(), new PointF(), new PointF(), new PointF()};

    public PuzzleArea(Line left, Line top, Line right, Line bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        updateCorners();
    }

    /**
     * Each corner is the crossing of the two sides that meet there; the same PointF objects are
     * passed each time, so the array itself is never replaced.
     */
    public void updateCorners() {
        Line.intersect(left, top, corners[0]);
        Line.intersect(top, right, corners[1]);
        Line.intersect(right, bottom, corners[2]);
        Line.intersect(bottom, left, corners[3]);
    }

    public boolean hasLine(Line line) {
        return left == line || top == line || right == line || bottom == line;
    }

    /** Shortest distance between opposite sides (measured at the corners). */
    public float minSize() {
        PointF[] c = corners;
        // Widths are taken along the top and bottom, heights along the left and right. Example:
        // corners (0,0), (100,0), (90,50), (0,60) give widths 100 and 90, heights 60 and 50, so
        // 50.
        return Math.min(Math.min(c[1].x - c[0].x, c[2].x - c[3].x), Math.min(c[3].y - c[0].y, c[2].y - c[1].y));
    }

    /** The corners moved inwards by padding on every side. */
    public PointF[] inset(float padding) {
        PointF[] c = corners;
        float cx = 0, cy = 0;
        for (PointF p : c) {
            cx += p.x / 4;
            cy += p.y / 4;
        }
        // each side shifted along its inward normal
        float[][] sides = new float[4][4];
        for (int i = 0; i < 4; i++) {
            PointF a = c[i], b = c[(i + 1) % 4];
            float dx = b.x - a.x, dy = b.y - a.y;
            float len = (float) Math.hypot(dx, dy);
            // A zero-length side gets no normal and stays in place.
            float nx = len == 0 ? 0 : -dy / len, ny = len == 0 ? 0 : dx / len;
            // Flip the normal if it points away from the corner mean so every side moves inward.
            // Example: for the square 0..100, side 0 runs (0,0) to (100,0), the normal is (0,1)
            // and the mean is (50,50), so with padding 10 it becomes y = 10.
            if ((cx - a.x) * nx + (cy - a.y) * ny < 0) {
                nx = -nx;
                ny = -ny;
            }
            sides[i] = new float[]{a.x + nx * padding, a.y + ny * padding, b.x + nx * padding, b.y + ny * padding};
        }
        PointF[] out = new PointF[4];
        for (int i = 0; i < 4; i++) {
            // Corner i sits where the shifted previous side meets shifted side i; in the square
            // example corner 0 becomes (10,10).
            out[i] = cross(sides[(i + 3) % 4], sides[i], c[i]);
        }
        return out;
    }

    private static PointF cross(float[] s, float[] t, PointF fallback) {
        float d = (s[0] - s[2]) * (t[1] - t[3]) - (s[1] - s[3]) * (t[0] - t[2]);
        // Parallel sides have no crossing, so the unshifted corner is used.
        if (d == 0) return new PointF(fallback.x, fallback.y);
        float u = ((s[0] - t[0]) * (t[1] - t[3]) - (s[1] - t[1]) * (t[0] - t[2])) / d;
        return new PointF(s[0] + u * (s[2] - s[0]), s[1] + u * (s[3] - s[1]));
    }

    public RectF getBounds(float padding) {
        PointF[] p = inset(padding);
        RectF r = new RectF(p[0].x, p[0].y, p[0].x, p[0].y);
        for (PointF q : p) r.union(q.x, q.y);
        return r;
    }

    /** The area shape inset by padding, its corners rounded by radian. */
    public Path getPath(float padding, float radian) {
        PointF[] p = inset(padding);
        Path path = new Path();
        float r = radian;
        for (int i = 0; i < 4; i++) {
            PointF a = p[i], b = p[(i + 1) % 4];
            // Clamps the radius to half the shortest inset side so two roundings never overlap on
            // one side; radian 30 with a 40-long side gives 20.
            r = Math.min(r, (float) Math.hypot(b.x - a.x, b.y - a.y) / 2);
        }
        for (int i = 0; i < 4; i++) {
            PointF c = p[i], prev = p[(i + 3) % 4], next = p[(i + 1) % 4];
            PointF a = toward(c, prev, r), b = toward(c, next, r);
            if (i == 0) path.moveTo(a.x, a.y);
            else path.lineTo(a.x, a.y);
            // Each corner becomes a quadratic curve from r before it to r after it, with the
            // corner as control point; r = 0 leaves sharp corners.
            path.quadTo(c.x, c.y, b.x, b.y);
        }
        path.close();
        return path;
    }

    private static PointF toward(PointF from, PointF to, float d) {
        float len = (float) Math.hypot(to.x - from.x, to.y - from.y);
        if (len == 0) return new PointF(from.x, from.y);
        return new PointF(from.x + (to.x - from.x) * d / len, from.y + (to.y - from.y) * d / len);
    }

    /**
     * Mean of the four corners, which differs from the true centroid of an irregular
     * quadrilateral.
     */
    public float centerX() {
        return (corners[0].x + corners[1].x + corners[2].x + corners[3].x) / 4;
    }

    public float centerY() {
        return (corners[0].y + corners[1].y + corners[2].y + corners[3].y) / 4;
    }

    /** Whether (x, y) lies inside the (convex) area. */
    public boolean contains(float x, float y) {
        boolean pos = false, neg = false;
        for (int i = 0; i < 4; i++) {
            PointF a = corners[i], b = corners[(i + 1) % 4];
            float cross = (b.x - a.x) * (y - a.y) - (b.y - a.y) * (x - a.x);
            if (cross > 0) pos = true;
            if (cross < 0) neg = true;
        }
        // A zero cross product sets neither flag, so a point on an edge counts as inside.
        return !(pos && neg);
    }
}
