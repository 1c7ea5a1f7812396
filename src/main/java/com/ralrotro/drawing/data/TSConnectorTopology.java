/*
 * Contract for a streamable connector record: a constant and a proportional offset on each axis, a
 * magnified form of each proportional offset, and specified, movable and default flags.
 * TSConnectorData backs the magnified accessors with the proportional fields.
 */
package com.ralrotro.drawing.data;

public interface TSConnectorTopology extends TSStreamable {
    double getConstantXOffset();

    void setConstantXOffset(double offset);

    double getConstantYOffset();

    void setConstantYOffset(double offset);

    double getProportionalXOffset();

    void setProportionalXOffset(double offset);

    double getProportionalYOffset();

    void setProportionalYOffset(double offset);

    double getMagnifiedXOffset();

    void setMagnifiedXOffset(double offset);

    double getMagnifiedYOffset();

    void setMagnifiedYOffset(double offset);

    boolean isSpecified();

    void setSpecified(boolean specified);

    boolean isMovable();

    void setMovable(boolean movable);

    boolean isDefault();

    void setDefault(boolean defaultFlag);
}
