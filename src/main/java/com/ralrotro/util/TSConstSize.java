package com.ralrotro.util;

/**
 * The TSConstSize class represents a width and a height. The values are not
 * normalised: sizes also serve as offsets, which may be negative. TSSize
 * extends it; the only mutator, copy, lives here because callers reach it
 * through this type.
 */
public class TSConstSize {
    /**
     * The width.
     */
    double width;

    /**
     * The height.
     */
    double height;

    /**
     * Creates a size.
     *
     * @param width the width.
     * @param height the height.
     */
    public TSConstSize(double width, double height) {
        // Stored as given. Negative values are kept, since sizes also serve as offsets.
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the width.
     *
     * @return the width.
     */
    public double getWidth() {
        return width;
    }

    /**
     * Returns the height.
     *
     * @return the height.
     */
    public double getHeight() {
        return height;
    }

    /**
     * Overwrites the width and height of this size with those of the given
     * size.
     *
     * @param size the size to copy.
     */
    public void copy(TSConstSize size) {
        // This changes the object itself, even when it is held as a TSConstSize, so everyone
        // sharing it sees the new values.
        width = size.width;
        height = size.height;
    }

    /**
     * Returns the size as text.
     *
     * @return "[width x height]".
     */
    public String toString() {
        return "[" + width + " x " + height + "]";
    }
}
