package com.ralrotro.util;

/**
 * The TSConstPoint class represents a point (x, y) in the two-dimensional
 * plane that cannot be changed through this type. TSPoint adds the mutators.
 * Points are compared by value.
 */
public class TSConstPoint implements Cloneable {
    /**
     * The x coordinate.
     */
    double x;

    /**
     * The y coordinate.
     */
    double y;

    /**
     * Creates a point at (x, y).
     *
     * @param x the x coordinate.
     * @param y the y coordinate.
     */
    public TSConstPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Creates a copy of the given point.
     *
     * @param point the point to copy.
     */
    public TSConstPoint(TSConstPoint point) {
        // A null point throws NullPointerException when its fields are read.
        this(point.x, point.y);
    }

    /**
     * Returns the x coordinate of this point.
     *
     * @return the x coordinate.
     */
    public double getX() {
        return x;
    }

    /**
     * Returns the y coordinate of this point.
     *
     * @return the y coordinate.
     */
    public double getY() {
        return y;
    }

    /**
     * Returns the squared distance from this point to (x, y).
     *
     * @param x the x coordinate of the other point.
     * @param y the y coordinate of the other point.
     * @return the squared distance.
     */
    public double distanceSquared(double x, double y) {
        // The square root is skipped, so compare the result with squared thresholds. From (1, 2)
        // to (4, 6) it is 9 + 16 = 25.
        double dx = x - this.x;
        double dy = y - this.y;
        return dx * dx + dy * dy;
    }

    /**
     * Returns the squared distance between two points.
     *
     * @param p1 the first point.
     * @param p2 the second point.
     * @return the squared distance.
     */
    public static double distanceSquared(TSConstPoint p1, TSConstPoint p2) {
        // The result is symmetric, so the order of the points does not matter.
        return p1.distanceSquared(p2.x, p2.y);
    }

    /**
     * Returns a copy of this point of the same runtime class.
     *
     * @return the copy.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable and its fields are primitives, so the shallow copy
            // is complete and this catch cannot run.
            throw new InternalError(e);
        }
    }

    /**
     * Tests whether the given object is a point with the same coordinates,
     * whatever its mutability.
     *
     * @param o the object to compare with.
     * @return true if both points have the same coordinates.
     */
    public boolean equals(Object o) {
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, matching
        // Double.hashCode.
        return o instanceof TSConstPoint
            && Double.compare(x, ((TSConstPoint) o).x) == 0
            && Double.compare(y, ((TSConstPoint) o).y) == 0;
    }

    /**
     * Returns a hash code consistent with equals.
     *
     * @return the hash code.
     */
    public int hashCode() {
        return 31 * Double.hashCode(x) + Double.hashCode(y);
    }

    /**
     * Returns the coordinates as text.
     *
     * @return "(x, y)".
     */
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
