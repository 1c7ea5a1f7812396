package com.ralrotro.util;

/**
 * The TSConstSpacing class represents a spacing, such as a graph margin, made
 * of a constant part and a part proportional to an extent. Both parts are 0
 * until set through TSSpacing.
 */
public class TSConstSpacing {
    /**
     * The constant part.
     */
    double constantSpacing;

    /**
     * The proportional part, a fraction of the extent.
     */
    double proportionalSpacing;

    /**
     * Returns the constant part.
     *
     * @return the constant spacing.
     */
    public double getConstantSpacing() {
        return constantSpacing;
    }

    /**
     * Returns the proportional part.
     *
     * @return the proportional spacing, a fraction of the extent.
     */
    public double getProportionalSpacing() {
        return proportionalSpacing;
    }

    /**
     * Returns the spacing for the given extent: the constant part plus the
     * proportional part times the extent.
     *
     * @param extent the width or height the spacing applies to.
     * @return the combined spacing.
     */
    public double getCombinedSpacing(double extent) {
        // With constant 10, proportional 0.05 and extent 200, the result is 10 + 10 = 20. A
        // spacing never set gives 0.
        return constantSpacing + proportionalSpacing * extent;
    }
}
