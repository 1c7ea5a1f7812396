package com.ralrotro.util;

/**
 * The TSExpTransform class represents the expanded transform that maps the
 * coordinates of a nested graph to those of its parent: x' = scaleX * x +
 * offsetX and y' = scaleY * y + offsetY. A new transform is the identity.
 * The transform methods taking an input and an output object accept the same
 * object for both. Transforms are compared by value.
 */
public class TSExpTransform {
    /**
     * The scale along x.
     */
    double scaleX = 1;

    /**
     * The scale along y.
     */
    double scaleY = 1;

    /**
     * The offset along x.
     */
    double offsetX;

    /**
     * The offset along y.
     */
    double offsetY;

    /**
     * Returns the transform that applies first and then second: for a graph
     * nested in a graph nested in the main graph, compose(inner, outer) maps
     * the innermost coordinates to the main graph.
     *
     * @param first the transform applied first.
     * @param second the transform applied to the result of the first.
     * @return a new transform.
     */
    public static TSExpTransform compose(TSExpTransform first, TSExpTransform second) {
        // The result is a new object, so neither argument is changed and both may be the same
        // transform.
        TSExpTransform t = new TSExpTransform();
        t.scaleX = second.scaleX * first.scaleX;
        t.scaleY = second.scaleY * first.scaleY;
        // The first offset is carried through second. Applying x -> 2x + 3 and then x -> 4x + 5
        // gives scale 8 and offset 4 * 3 + 5 = 17, since 4(2x + 3) + 5 = 8x + 17.
        t.offsetX = second.transformX(first.offsetX);
        t.offsetY = second.transformY(first.offsetY);
        return t;
    }

    /**
     * Copies the scale and offset of the given transform.
     *
     * @param transform the transform to copy.
     */
    public void copy(TSExpTransform transform) {
        // All four fields are copied, so afterwards this equals the given transform; copying from
        // itself changes nothing.
        scaleX = transform.scaleX;
        scaleY = transform.scaleY;
        offsetX = transform.offsetX;
        offsetY = transform.offsetY;
    }

    /**
     * Returns the scale along x.
     *
     * @return the x scale.
     */
    public double getScaleX() {
        return scaleX;
    }

    /**
     * Returns the scale along y.
     *
     * @return the y scale.
     */
    public double getScaleY() {
        return scaleY;
    }

    /**
     * Returns the offset along x.
     *
     * @return the x offset.
     */
    public double getOffsetX() {
        return offsetX;
    }

    /**
     * Sets the offset along x.
     *
     * @param offsetX the new x offset.
     */
    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Returns the offset along y.
     *
     * @return the y offset.
     */
    public double getOffsetY() {
        return offsetY;
    }

    /**
     * Sets the offset along y.
     *
     * @param offsetY the new y offset.
     */
    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Transforms an x coordinate.
     *
     * @param x the x coordinate.
     * @return scaleX * x + offsetX.
     */
    public double transformX(double x) {
        return scaleX * x + offsetX;
    }

    /**
     * Transforms a y coordinate.
     *
     * @param y the y coordinate.
     * @return scaleY * y + offsetY.
     */
    public double transformY(double y) {
        return scaleY * y + offsetY;
    }

    /**
     * Applies the inverse transform to an x coordinate.
     *
     * @param x the x coordinate.
     * @return (x - offsetX) / scaleX.
     */
    public double inverseTransformX(double x) {
        // A zero scale divides by zero, which gives an infinite or NaN result rather than an
        // exception.
        return (x - offsetX) / scaleX;
    }

    /**
     * Applies the inverse transform to a y coordinate.
     *
     * @param y the y coordinate.
     * @return (y - offsetY) / scaleY.
     */
    public double inverseTransformY(double y) {
        return (y - offsetY) / scaleY;
    }

    /**
     * Transforms a point.
     *
     * @param in the point to transform.
     * @param out the point receiving the result; may be in.
     * @return out.
     */
    public TSPoint transformPoint(TSConstPoint in, TSPoint out) {
        // Both coordinates are computed before out is written, which is what lets out be the same
        // object as in.
        out.setLocation(transformX(in.x), transformY(in.y));
        return out;
    }

    /**
     * Applies the inverse transform to a point.
     *
     * @param in the point to transform.
     * @param out the point receiving the result; may be in.
     * @return out.
     */
    public TSPoint inverseTransformPoint(TSConstPoint in, TSPoint out) {
        out.setLocation(inverseTransformX(in.x), inverseTransformY(in.y));
        return out;
    }

    /**
     * Transforms a rectangle.
     *
     * @param in the rectangle to transform.
     * @param out the rectangle receiving the result; may be in.
     * @return out.
     */
    public TSRect transformRect(TSConstRect in, TSRect out) {
        // All four arguments are evaluated before setBounds runs, so in and out may be the same
        // rectangle.
        out.setBounds(transformX(in.left), transformY(in.bottom),
            transformX(in.right), transformY(in.top));
        return out;
    }

    /**
     * Applies the inverse transform to a rectangle.
     *
     * @param in the rectangle to transform.
     * @param out the rectangle receiving the result; may be in.
     * @return out.
     */
    public TSRect inverseTransformRect(TSConstRect in, TSRect out) {
        out.setBounds(inverseTransformX(in.left), inverseTransformY(in.bottom),
            inverseTransformX(in.right), inverseTransformY(in.top));
        return out;
    }

    /**
     * Scales a size; the offset does not apply to sizes.
     *
     * @param in the size to transform.
     * @param out the size receiving the result; may be in.
     * @return out.
     */
    public TSSize transformSize(TSConstSize in, TSSize out) {
        // Each output field is computed only from its own input field, so writing width first
        // cannot change the height read when in is out.
        out.width = scaleX * in.width;
        out.height = scaleY * in.height;
        return out;
    }

    /**
     * Applies the inverse scale to a size.
     *
     * @param in the size to transform.
     * @param out the size receiving the result; may be in.
     * @return out.
     */
    public TSSize inverseTransformSize(TSConstSize in, TSSize out) {
        // A zero scale yields an infinite or NaN size.
        out.width = in.width / scaleX;
        out.height = in.height / scaleY;
        return out;
    }

    /**
     * Tests whether the given object is a transform with the same scale and
     * offset.
     *
     * @param o the object to compare with.
     * @return true if both transforms are equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof TSExpTransform)) {
            return false;
        }
        TSExpTransform t = (TSExpTransform) o;
        // Double.compare makes NaN equal to NaN and tells 0.0 from -0.0. This matches
        // Double.hashCode, so equal transforms share a hash code.
        return Double.compare(scaleX, t.scaleX) == 0 && Double.compare(scaleY, t.scaleY) == 0
            && Double.compare(offsetX, t.offsetX) == 0 && Double.compare(offsetY, t.offsetY) == 0;
    }

    /**
     * Returns a hash code consistent with equals.
     *
     * @return the hash code.
     */
    public int hashCode() {
        // The four field hashes are folded with the multiplier 31, and their order matters:
        // swapping the x and y scales changes the result.
        return ((Double.hashCode(scaleX) * 31 + Double.hashCode(scaleY)) * 31
            + Double.hashCode(offsetX)) * 31 + Double.hashCode(offsetY);
    }
}
