/*
 * Holds one connector's position as a constant and a proportional offset on each axis, plus three
 * flags, and streams them in binary. Setters and readBinary write the same fields, so values read
 * from a stream act as if set by hand. The magnified accessors are another name for the
 * proportional offsets and hold no state of their own. writeBinary and readBinary must keep the
 * same field order for a record to read back correctly.
 */
package com.ralrotro.drawing.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TSConnectorData extends TSDataWithID implements TSConnectorTopology {
    /**
     * Constant offsets are stored as float, so each setter narrows its double argument; 0.1 reads
     * back as 0.10000000149011612.
     */
    float constantXOffset;
    float constantYOffset;
    /**
     * Proportional offsets keep double precision in memory but are narrowed to float when
     * writeBinary runs.
     */
    double proportionalXOffset;
    double  proportionalYOffset;
    boolean specified;
    boolean movable;
    boolean defaultFlag;

    public double getConstantXOffset() {
        return constantXOffset;
    }

    public void setConstantXOffset(double offset) {
        constantXOffset = (float) offset;
    }

    public double getConstantYOffset() {
        return constantYOffset;
    }

    public void setConstantYOffset(double offset) {
        constantYOffset = (float) offset;
    }

    public double getProportionalXOffset() {
        return proportionalXOffset;
    }

    public void setProportionalXOffset(double offset) {
        proportionalXOffset = offset;
    }

    public double getProportionalYOffset() {
        return proportionalYOffset;
    }

    public void setProportionalYOffset(double offset) {
        proportionalYOffset = offset;
    }

    /**
     * Returns the proportional X offset, because there is no separate magnified field.
     */
    public double getMagnifiedXOffset() {
        return proportionalXOffset;
    }

    /**
     * Overwrites the proportional X offset, so a later getProportionalXOffset returns this value;
     * the Y pair below works the same way.
     */
    public void setMagnifiedXOffset(double offset) {
        proportionalXOffset = offset;
    }

    public double getMagnifiedYOffset() {
        return proportionalYOffset;
    }

    public void setMagnifiedYOffset(double offset) {
        proportionalYOffset = offset;
    }

    public boolean isSpecified() {
        return specified;
    }

    public void setSpecified(boolean specified) {
        this.specified = specified;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public boolean isDefault() {
        return defaultFlag;
    }

    public void setDefault(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    /**
     * Gets this connector as a string.
     *
     * @return This connector as a string.
     */
    public String toString() {
        // Fields appear in binary order: X constant, X proportional, Y constant, Y proportional,
        // then the three flags, separated by spaces and ending in a newline.
        StringBuffer buffer = new StringBuffer(16);
        buffer.append(getConstantXOffset());
        buffer.append(' ');
        buffer.append(getProportionalXOffset());
        buffer.append(' ');
        buffer.append(getConstantYOffset());
        buffer.append(' ');
        buffer.append(getProportionalYOffset());
        buffer.append(' ');
        buffer.append(isSpecified());
        buffer.append(' ');
        buffer.append(isMovable());
        buffer.append(' ');
        buffer.append(isDefault());
        buffer.append('\n');
        return buffer.toString();
    }

    /**
     * Writes this connector's data to the specified data output destination.
     *
     * @param out The data output destination.
     * @throws IOException If any I/O error occurs.
     */
    public void writeBinary(DataOutput out) throws IOException {
        // TSDataWithID's writeBinary writes nothing, so the record starts with the X constant
        // offset.
        super.writeBinary(out);
        // Writes four 4-byte floats and then three 1-byte booleans, 19 bytes in all.
        out.writeFloat((float) getConstantXOffset());
        out.writeFloat((float) getProportionalXOffset());
        out.writeFloat((float) getConstantYOffset());
        out.writeFloat((float) getProportionalYOffset());
        out.writeBoolean(isSpecified());
        out.writeBoolean(isMovable());
        out.writeBoolean(isDefault());
    }

    /**
     * Reads this connector's data from the specified data input source.
     *
     * @param in The data input source.
     * @throws IOException If any I/O error occurs.
     */
    public void readBinary(DataInput in) throws IOException {
        // Reads in exactly the order writeBinary wrote; any change here shifts every later field.
        super.readBinary(in);
        setConstantXOffset(in.readFloat());
        setProportionalXOffset(in.readFloat());
        setConstantYOffset(in.readFloat());
        setProportionalYOffset(in.readFloat());
        setSpecified(in.readBoolean());
        setMovable(in.readBoolean());
        setDefault(in.readBoolean());
    }
}
