package com.ralrotro.util;

/**
 * The TSShape interface describes a closed area of the plane: node shapes and
 * rectangles. Rectangles are given as (left, bottom, right, top), with y
 * growing upward.
 */
public interface TSShape {
    /**
     * Tests whether the shape contains the given point.
     *
     * @param point the point.
     * @return true if the point lies inside the shape or on its outline.
     */
    boolean contains(TSConstPoint point);

    /**
     * Tests whether the shape contains the point (x, y).
     *
     * @param x the x coordinate of the point.
     * @param y the y coordinate of the point.
     * @return true if the point lies inside the shape or on its outline.
     */
    boolean contains(double x, double y);

    /**
     * Tests whether the shape entirely contains the given rectangle.
     *
     * @param left the left side of the rectangle.
     * @param bottom the bottom side of the rectangle.
     * @param right the right side of the rectangle.
     * @param top the top side of the rectangle.
     * @return true if the rectangle lies within the shape.
     */
    boolean contains(double left, double bottom, double right, double top);

    /**
     * Tests whether the shape and the given rectangle share any point.
     *
     * @param left the left side of the rectangle.
     * @param bottom the bottom side of the rectangle.
     * @param right the right side of the rectangle.
     * @param top the top side of the rectangle.
     * @return true if they intersect.
     */
    boolean intersects(double left, double bottom, double right, double top);

    /**
     * Returns the point where the segment (x1, y1)-(x2, y2) crosses the
     * outline of the shape; of several such points, the one closest to
     * (x2, y2). Edges are clipped with it from a point inside the shape
     * towards a point outside.
     *
     * @param x1 the x coordinate of the segment start.
     * @param y1 the y coordinate of the segment start.
     * @param x2 the x coordinate of the segment end.
     * @param y2 the y coordinate of the segment end.
     * @return the intersection point, or null if the segment does not cross
     *         the outline.
     */
    TSConstPoint intersection(double x1, double y1, double x2, double y2);
}
