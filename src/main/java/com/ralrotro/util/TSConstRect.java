package com.ralrotro.util;

/**
 * The TSConstRect class represents an axis-parallel rectangle (left, bottom,
 * right, top) with y growing upward, so top >= bottom. Constructors normalise
 * their arguments so that left <= right and bottom <= top. All tests treat the
 * rectangle as closed: points on its sides are inside. TSRect adds the
 * mutators. Rectangles are compared by value.
 */
public class TSConstRect implements TSShape {
    /**
     * The left side.
     */
    double left;

    /**
     * The bottom side.
     */
    double bottom;

    /**
     * The right side.
     */
    double right;

    /**
     * The top side.
     */
    double top;

    /**
     * Creates a rectangle from two opposite sides in each direction, given in
     * any order.
     *
     * @param left the left side.
     * @param bottom the bottom side.
     * @param right the right side.
     * @param top the top side.
     */
    public TSConstRect(double left, double bottom, double right, double top) {
        set(left, bottom, right, top);
    }

    /**
     * Creates the rectangle spanned by two opposite corners.
     *
     * @param p1 one corner.
     * @param p2 the opposite corner.
     */
    public TSConstRect(TSConstPoint p1, TSConstPoint p2) {
        // The corners may be any two opposite ones; set orders the sides.
        this(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * Creates a copy of the given rectangle.
     *
     * @param rect the rectangle to copy.
     */
    public TSConstRect(TSConstRect rect) {
        this(rect.left, rect.bottom, rect.right, rect.top);
    }

    /**
     * Sets the sides, normalised so that left <= right and bottom <= top.
     */
    final void set(double left, double bottom, double right, double top) {
        // Normalising here lets every test assume ordered sides. For example, set(5, 0, 1, 3)
        // stores left 1 and right 5.
        this.left = Math.min(left, right);
        this.right = Math.max(left, right);
        this.bottom = Math.min(bottom, top);
        this.top = Math.max(bottom, top);
    }

    /**
     * Returns the left side.
     *
     * @return the left side.
     */
    public double getLeft() {
        return left;
    }

    /**
     * Returns the bottom side.
     *
     * @return the bottom side.
     */
    public double getBottom() {
        return bottom;
    }

    /**
     * Returns the right side.
     *
     * @return the right side.
     */
    public double getRight() {
        return right;
    }

    /**
     * Returns the top side.
     *
     * @return the top side.
     */
    public double getTop() {
        return top;
    }

    /**
     * Returns the width, right - left.
     *
     * @return the width.
     */
    public double getWidth() {
        return right - left;
    }

    /**
     * Returns the height, top - bottom.
     *
     * @return the height.
     */
    public double getHeight() {
        return top - bottom;
    }

    /**
     * Returns the size of this rectangle.
     *
     * @return a new size of the width and height.
     */
    public TSConstSize getSize() {
        return new TSConstSize(getWidth(), getHeight());
    }

    /**
     * Returns the x coordinate of the center.
     *
     * @return the center x.
     */
    public double getCenterX() {
        return (left + right) / 2;
    }

    /**
     * Returns the y coordinate of the center.
     *
     * @return the center y.
     */
    public double getCenterY() {
        return (bottom + top) / 2;
    }

    /**
     * Returns the center.
     *
     * @return a new point at the center.
     */
    public TSConstPoint getCenter() {
        return new TSConstPoint(getCenterX(), getCenterY());
    }

    /**
     * Tests whether this rectangle is empty. A rectangle is empty when it has
     * shrunk to a point: both its width and height are zero, as for new
     * TSRect() and for graph bounds collapsed by setWidth(0) and
     * setHeight(0). TSDGraph then sets the bounds to the first inserted
     * object instead of merging it. A rectangle of zero extent in only one
     * direction (a straight horizontal or vertical path) still counts.
     *
     * @return true if the rectangle is a point.
     */
    public boolean isEmpty() {
        // Exact comparison, so a point-sized rectangle anywhere counts, for example [2, 3, 2, 3].
        return left == right && bottom == top;
    }

    /**
     * Tests whether this rectangle contains the point (x, y).
     *
     * @param x the x coordinate of the point.
     * @param y the y coordinate of the point.
     * @return true if the point lies inside or on a side.
     */
    public boolean contains(double x, double y) {
        // Every comparison with NaN is false, so a point with a NaN coordinate is never inside.
        return x >= left && x <= right && y >= bottom && y <= top;
    }

    /**
     * Tests whether this rectangle contains the given point.
     *
     * @param point the point.
     * @return true if the point lies inside or on a side.
     */
    public boolean contains(TSConstPoint point) {
        return contains(point.x, point.y);
    }

    /**
     * Tests whether this rectangle entirely contains the given rectangle.
     *
     * @param left the left side of the rectangle.
     * @param bottom the bottom side of the rectangle.
     * @param right the right side of the rectangle.
     * @param top the top side of the rectangle.
     * @return true if the given rectangle lies within this one.
     */
    public boolean contains(double left, double bottom, double right, double top) {
        // The given sides are used as passed, not normalised, so they must already be ordered.
        return left >= this.left && right <= this.right
            && bottom >= this.bottom && top <= this.top;
    }

    /**
     * Tests whether this rectangle entirely contains the given rectangle.
     *
     * @param rect the rectangle.
     * @return true if the given rectangle lies within this one.
     */
    public boolean contains(TSConstRect rect) {
        return contains(rect.left, rect.bottom, rect.right, rect.top);
    }

    /**
     * Tests whether this rectangle and the given one share any point;
     * touching sides count.
     *
     * @param left the left side of the rectangle.
     * @param bottom the bottom side of the rectangle.
     * @param right the right side of the rectangle.
     * @param top the top side of the rectangle.
     * @return true if they intersect.
     */
    public boolean intersects(double left, double bottom, double right, double top) {
        // Closed intervals overlap, so [0, 0, 1, 1] and [1, 0, 2, 1] intersect along x = 1.
        return left <= this.right && right >= this.left
            && bottom <= this.top && top >= this.bottom;
    }

    /**
     * Tests whether this rectangle and the given one share any point;
     * touching sides count.
     *
     * @param rect the rectangle.
     * @return true if they intersect.
     */
    public boolean intersects(TSConstRect rect) {
        return intersects(rect.left, rect.bottom, rect.right, rect.top);
    }

    /**
     * Tests whether the segment (x1, y1)-(x2, y2) crosses or lies in this
     * rectangle.
     *
     * @param x1 the x coordinate of the segment start.
     * @param y1 the y coordinate of the segment start.
     * @param x2 the x coordinate of the segment end.
     * @param y2 the y coordinate of the segment end.
     * @return true if the segment and the rectangle share a point.
     */
    public boolean intersectsLine(double x1, double y1, double x2, double y2) {
        // clip returns null exactly when the segment shares no point with the rectangle.
        return clip(left, bottom, right, top, x1, y1, x2, y2) != null;
    }

    /**
     * Tests whether the segment (x1, y1)-(x2, y2) crosses or lies in the
     * rectangle spanned by the corners (rx1, ry1) and (rx2, ry2), given in any
     * order.
     *
     * @param rx1 the x coordinate of one corner.
     * @param ry1 the y coordinate of one corner.
     * @param rx2 the x coordinate of the opposite corner.
     * @param ry2 the y coordinate of the opposite corner.
     * @param x1 the x coordinate of the segment start.
     * @param y1 the y coordinate of the segment start.
     * @param x2 the x coordinate of the segment end.
     * @param y2 the y coordinate of the segment end.
     * @return true if the segment and the rectangle share a point.
     */
    public static boolean intersectsLine(double rx1, double ry1, double rx2, double ry2,
            double x1, double y1, double x2, double y2) {
        // clip expects left <= right and bottom <= top, so the corners are ordered first.
        return clip(Math.min(rx1, rx2), Math.min(ry1, ry2), Math.max(rx1, rx2),
            Math.max(ry1, ry2), x1, y1, x2, y2) != null;
    }

    /**
     * Returns the point where the segment (x1, y1)-(x2, y2) crosses the
     * outline of this rectangle; when it crosses twice, the one closer to
     * (x2, y2). A segment from inside to outside thus yields its exit point.
     *
     * @param x1 the x coordinate of the segment start.
     * @param y1 the y coordinate of the segment start.
     * @param x2 the x coordinate of the segment end.
     * @param y2 the y coordinate of the segment end.
     * @return the intersection point, or null if the segment misses the
     *         rectangle or lies strictly inside it.
     */
    public TSConstPoint intersection(double x1, double y1, double x2, double y2) {
        // For the rectangle [0, 0, 10, 10] and the segment (5, 5)-(15, 5), clip gives {-0.5, 0.5},
        // so t is 0.5 and the result is (10, 5).
        double[] range = clip(left, bottom, right, top, x1, y1, x2, y2);
        double t;
        if (range == null) {
            return null;
        } else if (range[1] <= 1) {
            t = range[1];
        } else if (range[0] >= 0) {
            t = range[0];
        } else {
            // Both ends lie inside. This includes a zero-length segment, even one on the outline.
            return null;
        }
        return new TSConstPoint(x1 + t * (x2 - x1), y1 + t * (y2 - y1));
    }

    /**
     * Clips the segment (x1, y1)-(x2, y2), as x1 + t * (x2 - x1), against the
     * rectangle (Liang-Barsky). Returns {enter, exit}: the parameters where
     * the line through the segment enters and leaves the rectangle (infinite
     * where it runs parallel to the sides), or null if the segment misses the
     * rectangle. enter >= 0 and exit <= 1 mean the segment crosses the
     * outline there.
     */
    private static double[] clip(double left, double bottom, double right, double top,
            double x1, double y1, double x2, double y2) {
        // For each side i, the point at parameter t stays on the inner side when p[i] * t <= q[i].
        // A negative p[i] crosses that side inward and bounds enter; a positive one crosses
        // outward and bounds exit. A zero p[i] runs parallel to the side, and a negative q[i] then
        // puts the whole line outside it.
        double[] p = {x1 - x2, x2 - x1, y1 - y2, y2 - y1};
        double[] q = {x1 - left, right - x1, y1 - bottom, top - y1};
        double enter = Double.NEGATIVE_INFINITY;
        double exit = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return null;
                }
            } else if (p[i] < 0) {
                enter = Math.max(enter, q[i] / p[i]);
            } else {
                exit = Math.min(exit, q[i] / p[i]);
            }
        }
        // The test clamps to the segment's own range 0..1, but the unclamped values are returned
        // so that callers can tell whether an end lies inside. A zero-length segment inside the
        // rectangle yields {-infinity, +infinity}.
        return Math.max(enter, 0) <= Math.min(exit, 1) ? new double[] {enter, exit} : null;
    }

    /**
     * Tests whether the given object is a rectangle with the same sides,
     * whatever its mutability.
     *
     * @param o the object to compare with.
     * @return true if both rectangles have the same sides.
     */
    public boolean equals(Object o) {
        if (!(o instanceof TSConstRect)) {
            return false;
        }
        TSConstRect r = (TSConstRect) o;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which keeps equals
        // consistent with hashCode.
        return Double.compare(left, r.left) == 0 && Double.compare(bottom, r.bottom) == 0
            && Double.compare(right, r.right) == 0 && Double.compare(top, r.top) == 0;
    }

    /**
     * Returns a hash code consistent with equals.
     *
     * @return the hash code.
     */
    public int hashCode() {
        return ((Double.hashCode(left) * 31 + Double.hashCode(bottom)) * 31
            + Double.hashCode(right)) * 31 + Double.hashCode(top);
    }

    /**
     * Returns the sides as text.
     *
     * @return "[left, bottom, right, top]".
     */
    public String toString() {
        return "[" + left + ", " + bottom + ", " + right + ", " + top + "]";
    }
}
