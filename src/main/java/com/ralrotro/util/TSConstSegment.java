package com.ralrotro.util;

/**
 * The TSConstSegment class represents the line segment (x1, y1)-(x2, y2) and
 * holds the segment intersection computations.
 */
public class TSConstSegment {
    /**
     * The x coordinate of the start.
     */
    double x1;

    /**
     * The y coordinate of the start.
     */
    double y1;

    /**
     * The x coordinate of the end.
     */
    double x2;

    /**
     * The y coordinate of the end.
     */
    double y2;

    /**
     * Creates the segment (x1, y1)-(x2, y2).
     *
     * @param x1 the x coordinate of the start.
     * @param y1 the y coordinate of the start.
     * @param x2 the x coordinate of the end.
     * @param y2 the y coordinate of the end.
     */
    public TSConstSegment(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * Returns the x coordinate of the start.
     *
     * @return the start x.
     */
    public double getX1() {
        return x1;
    }

    /**
     * Returns the y coordinate of the start.
     *
     * @return the start y.
     */
    public double getY1() {
        return y1;
    }

    /**
     * Returns the x coordinate of the end.
     *
     * @return the end x.
     */
    public double getX2() {
        return x2;
    }

    /**
     * Returns the y coordinate of the end.
     *
     * @return the end y.
     */
    public double getY2() {
        return y2;
    }

    /**
     * Returns the intersection point of the segments (ax, ay)-(bx, by) and
     * (cx, cy)-(dx, dy). End points count, so a segment through a vertex of a
     * polygon meets both sides there. Where a segment is horizontal or
     * vertical, the result lies exactly on it. Parallel segments, even
     * overlapping ones, have no intersection point.
     *
     * @param ax the x coordinate of the start of the first segment.
     * @param ay the y coordinate of the start of the first segment.
     * @param bx the x coordinate of the end of the first segment.
     * @param by the y coordinate of the end of the first segment.
     * @param cx the x coordinate of the start of the second segment.
     * @param cy the y coordinate of the start of the second segment.
     * @param dx the x coordinate of the end of the second segment.
     * @param dy the y coordinate of the end of the second segment.
     * @return the intersection point, or null if there is none.
     */
    public static TSConstPoint intersection(double ax, double ay, double bx, double by,
            double cx, double cy, double dx, double dy) {
        double rx = bx - ax;
        double ry = by - ay;
        double sx = dx - cx;
        double sy = dy - cy;
        // The cross product of r and s is zero for parallel or collinear segments and for a
        // zero-length segment, and all of these return null.
        double denom = rx * sy - ry * sx;
        if (denom == 0) {
            return null;
        }
        // The point is a + (t / denom) * r = c + (u / denom) * s; both fractions must lie in
        // 0..1. Comparing the numerators avoids rounding at the ends of the segments.
        double t = (cx - ax) * sy - (cy - ay) * sx;
        // u is the cross product of (c - a) and r, which places the point on the second segment.
        double u = (cx - ax) * ry - (cy - ay) * rx;
        // Making denom positive lets both ranges be checked as 0..denom without dividing.
        if (denom < 0) {
            denom = -denom;
            t = -t;
            u = -u;
        }
        // For (0, 0)-(4, 0) and (2, -1)-(2, 1): denom is 8 and t and u are 4, both in range. The
        // point is (2, 0).
        if (t < 0 || t > denom || u < 0 || u > denom) {
            return null;
        }
        // The coordinate of a vertical or horizontal segment is taken as is, so rounding cannot
        // move the point off it. Both segments cannot be vertical here, because they would be
        // parallel.
        return new TSConstPoint(
            ax == bx ? ax : cx == dx ? cx : ax + rx * t / denom,
            ay == by ? ay : cy == dy ? cy : ay + ry * t / denom);
    }

    /**
     * Returns the x coordinate of the intersection point of the segments
     * (ax, ay)-(bx, by) and (cx, cy)-(dx, dy), as computed by
     * {@link #intersection(double, double, double, double, double, double, double, double)}.
     *
     * @param ax the x coordinate of the start of the first segment.
     * @param ay the y coordinate of the start of the first segment.
     * @param bx the x coordinate of the end of the first segment.
     * @param by the y coordinate of the end of the first segment.
     * @param cx the x coordinate of the start of the second segment.
     * @param cy the y coordinate of the start of the second segment.
     * @param dx the x coordinate of the end of the second segment.
     * @param dy the y coordinate of the end of the second segment.
     * @return the x coordinate, or Double.NaN if there is no intersection.
     */
    public static double xIntersection(double ax, double ay, double bx, double by,
            double cx, double cy, double dx, double dy) {
        TSConstPoint p = intersection(ax, ay, bx, by, cx, cy, dx, dy);
        // Callers must test the result with Double.isNaN, since NaN never equals itself.
        return p == null ? Double.NaN : p.x;
    }

    /**
     * Returns the y coordinate of the intersection point of the segments
     * (ax, ay)-(bx, by) and (cx, cy)-(dx, dy), as computed by
     * {@link #intersection(double, double, double, double, double, double, double, double)}.
     *
     * @param ax the x coordinate of the start of the first segment.
     * @param ay the y coordinate of the start of the first segment.
     * @param bx the x coordinate of the end of the first segment.
     * @param by the y coordinate of the end of the first segment.
     * @param cx the x coordinate of the start of the second segment.
     * @param cy the y coordinate of the start of the second segment.
     * @param dx the x coordinate of the end of the second segment.
     * @param dy the y coordinate of the end of the second segment.
     * @return the y coordinate, or Double.NaN if there is no intersection.
     */
    public static double yIntersection(double ax, double ay, double bx, double by,
            double cx, double cy, double dx, double dy) {
        TSConstPoint p = intersection(ax, ay, bx, by, cx, cy, dx, dy);
        // Callers must test the result with Double.isNaN, since NaN never equals itself.
        return p == null ? Double.NaN : p.y;
    }
}
