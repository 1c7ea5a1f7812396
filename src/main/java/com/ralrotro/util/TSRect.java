package com.ralrotro.util;

/**
 * The TSRect class represents a changeable rectangle (left, bottom, right,
 * top). setBounds normalises its arguments like the constructors; the single
 * side setters set just that side, since callers move sides one at a time.
 */
public class TSRect extends TSConstRect {
    /**
     * Creates the empty rectangle (0, 0, 0, 0).
     */
    public TSRect() {
        super(0, 0, 0, 0);
    }

    /**
     * Creates a rectangle from two opposite sides in each direction, given in
     * any order.
     *
     * @param left the left side.
     * @param bottom the bottom side.
     * @param right the right side.
     * @param top the top side.
     */
    public TSRect(double left, double bottom, double right, double top) {
        super(left, bottom, right, top);
    }

    /**
     * Creates the rectangle spanned by two opposite corners.
     *
     * @param p1 one corner.
     * @param p2 the opposite corner.
     */
    public TSRect(TSConstPoint p1, TSConstPoint p2) {
        super(p1, p2);
    }

    /**
     * Creates a copy of the given rectangle.
     *
     * @param rect the rectangle to copy.
     */
    public TSRect(TSConstRect rect) {
        super(rect);
    }

    /**
     * Sets the left side.
     *
     * @param left the new left side.
     */
    public void setLeft(double left) {
        // Sets only this side and does not normalise, so moving left past right leaves left >
        // right until the next setBounds.
        this.left = left;
    }

    /**
     * Sets the bottom side.
     *
     * @param bottom the new bottom side.
     */
    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    /**
     * Sets the right side.
     *
     * @param right the new right side.
     */
    public void setRight(double right) {
        this.right = right;
    }

    /**
     * Sets the top side.
     *
     * @param top the new top side.
     */
    public void setTop(double top) {
        this.top = top;
    }

    /**
     * Sets all four sides, normalised so that left <= right and
     * bottom <= top.
     *
     * @param left the left side.
     * @param bottom the bottom side.
     * @param right the right side.
     * @param top the top side.
     */
    public void setBounds(double left, double bottom, double right, double top) {
        set(left, bottom, right, top);
    }

    /**
     * Copies the sides of the given rectangle.
     *
     * @param rect the rectangle to copy.
     */
    public void setBounds(TSConstRect rect) {
        set(rect.left, rect.bottom, rect.right, rect.top);
    }

    /**
     * Moves this rectangle so that its center is (x, y), keeping its size.
     *
     * @param x the x coordinate of the new center.
     * @param y the y coordinate of the new center.
     */
    public void setCenter(double x, double y) {
        // Moving by the difference keeps width and height exactly. Example: (0, 0, 40, 20) has
        // center (20, 10); setCenter(100, 100) moves it by (80, 90) to (80, 90, 120, 110).
        moveBy(x - getCenterX(), y - getCenterY());
    }

    /**
     * Moves this rectangle so that its center is the given point, keeping its
     * size.
     *
     * @param center the new center.
     */
    public void setCenter(TSConstPoint center) {
        setCenter(center.x, center.y);
    }

    /**
     * Resizes this rectangle, keeping its center.
     *
     * @param width the new width.
     * @param height the new height.
     */
    public void setSize(double width, double height) {
        // The center is read before set replaces the sides. Example: center (20, 10) with size 10
        // x 4 gives (15, 8, 25, 12). Because set normalises, a negative size acts like its
        // absolute value.
        double x = getCenterX();
        double y = getCenterY();
        set(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
    }

    /**
     * Sets the width, keeping the center.
     *
     * @param width the new width.
     */
    public void setWidth(double width) {
        setSize(width, getHeight());
    }

    /**
     * Sets the height, keeping the center.
     *
     * @param height the new height.
     */
    public void setHeight(double height) {
        setSize(getWidth(), height);
    }

    /**
     * Translates this rectangle.
     *
     * @param dx the translation along x.
     * @param dy the translation along y.
     */
    public void moveBy(double dx, double dy) {
        // No normalising is needed, because a translation never changes the order of the sides.
        left += dx;
        right += dx;
        bottom += dy;
        top += dy;
    }

    /**
     * Grows this rectangle to the smallest one that also contains the given
     * rectangle. An empty rectangle is not special here: it is merged in as
     * the point it is, and an empty receiver keeps its own point too; callers
     * that start from nothing set the first rectangle instead of merging it
     * (TSDGraph.updateGraphBoundsOnInsert, updateBounds,
     * TSCutCopyPasteControl.calculateClipboardGraphBounds).
     *
     * @param rect the rectangle to include.
     * @return true if this rectangle changed.
     */
    public boolean merge(TSConstRect rect) {
        // Returns early so the result is false whenever nothing would change. Example: (0, 0, 10,
        // 10) merged with (5, 5, 20, 8) becomes (0, 0, 20, 10) and returns true.
        if (contains(rect)) {
            return false;
        }
        set(Math.min(left, rect.left), Math.min(bottom, rect.bottom),
            Math.max(right, rect.right), Math.max(top, rect.top));
        return true;
    }

    /**
     * Grows this rectangle to the smallest one that also contains the given
     * point.
     *
     * @param point the point to include.
     * @return true if this rectangle changed.
     */
    public boolean merge(TSConstPoint point) {
        // A point is merged as a zero-size rectangle. Example: (0, 0, 10, 10) merged with point
        // (15, -5) becomes (0, -5, 15, 10).
        return merge(new TSConstRect(point, point));
    }
}
