package com.ralrotro.util;

/**
 * The TSSpacing class represents a changeable spacing. A new spacing is 0.
 */
public class TSSpacing extends TSConstSpacing {
    /**
     * Sets the constant part.
     *
     * @param constantSpacing the new constant spacing.
     */
    public void setConstantSpacing(double constantSpacing) {
        this.constantSpacing = constantSpacing;
    }

    /**
     * Sets the proportional part.
     *
     * @param proportionalSpacing the new proportional spacing, a fraction of
     *                            the extent.
     */
    public void setProportionalSpacing(double proportionalSpacing) {
        // This setter has no range check, so a value outside 0 to 1 is stored as given.
        this.proportionalSpacing = proportionalSpacing;
    }

    /**
     * Copies both parts of the given spacing.
     *
     * @param spacing the spacing to copy.
     */
    public void setSpacing(TSConstSpacing spacing) {
        // A null spacing throws NullPointerException on the first read, before either part has
        // changed.
        constantSpacing = spacing.constantSpacing;
        proportionalSpacing = spacing.proportionalSpacing;
    }
}
