package com.ralrotro.util;

/**
 * The TSPoint class represents a point whose coordinates can be changed.
 */
public class TSPoint extends TSConstPoint {
    /**
     * Creates a point at (0, 0).
     */
    public TSPoint() {
        super(0, 0);
    }

    /**
     * Creates a point at (x, y).
     *
     * @param x the x coordinate.
     * @param y the y coordinate.
     */
    public TSPoint(double x, double y) {
        super(x, y);
    }

    /**
     * Creates a copy of the given point.
     *
     * @param point the point to copy.
     */
    public TSPoint(TSConstPoint point) {
        // Accepts a constant or a changeable point, so a TSConstPoint can be turned into one that
        // can move.
        super(point);
    }

    /**
     * Sets the x coordinate.
     *
     * @param x the new x coordinate.
     */
    public void setX(double x) {
        this.x = x;
    }

    /**
     * Sets the y coordinate.
     *
     * @param y the new y coordinate.
     */
    public void setY(double y) {
        this.y = y;
    }

    /**
     * Moves this point to (x, y).
     *
     * @param x the new x coordinate.
     * @param y the new y coordinate.
     */
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Moves this point to the location of the given point.
     *
     * @param point the new location.
     */
    public void setLocation(TSConstPoint point) {
        // Passing this point itself leaves it unchanged.
        setLocation(point.x, point.y);
    }

    /**
     * Translates this point by the width and height of the given size.
     *
     * @param delta the translation along x (width) and y (height).
     */
    public void moveBy(TSConstSize delta) {
        // Adds width to x and height to y; a negative width or height moves the point towards
        // smaller coordinates.
        x += delta.getWidth();
        y += delta.getHeight();
    }
}
