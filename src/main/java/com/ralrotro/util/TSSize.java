package com.ralrotro.util;

/**
 * The TSSize class represents a changeable width and height.
 */
public class TSSize extends TSConstSize {
    /**
     * Creates a 0 x 0 size.
     */
    public TSSize() {
        super(0, 0);
    }

    /**
     * Creates a size.
     *
     * @param width the width.
     * @param height the height.
     */
    public TSSize(double width, double height) {
        super(width, height);
    }

    /**
     * Creates a copy of the given size.
     *
     * @param size the size to copy.
     */
    public TSSize(TSConstSize size) {
        // Copies only the two numbers, so the copy is a separate object. A null size throws
        // NullPointerException on the field read.
        super(size.width, size.height);
    }
}
