package com.ralrotro.drawing.data;

import com.ralrotro.graph.TSTailorProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class TSDataWithID implements TSStreamable {
    /**
     * The base class writes and reads nothing, so neither the id nor the tailor properties travel
     * through the binary stream.
     */
    long id;
    TSTailorProperty[] tailorProperties;

    public void writeBinary(DataOutput out) throws IOException {
    }

    public void readBinary(DataInput in) throws IOException {
    }

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    /**
     * Gets the number of tailor properties in this data object.
     *
     * @return The number of tailor properties in this data object.
     */
    public int getTailorPropertyCount() {
        // A null array counts as zero properties, but getTailorProperty and setTailorProperty
        // still fail on it until setTailorPropertyCount is called.
        if (tailorProperties == null) {
            return 0;
        } else {
            return tailorProperties.length;
        }
    }

    public void setTailorPropertyCount(int count) {
        // Unlike the resizing setters in the subclasses, this discards any existing properties and
        // leaves every slot null.
        tailorProperties = new TSTailorProperty[count];
    }

    /**
     * Gets the tailor property at the specified index.
     *
     * @param index The tailor property's index.
     * @return The tailor property.
     */
    public TSTailorProperty getTailorProperty(int index) {
        return tailorProperties[index];
    }


    /**
     * Sets the tailor property at the specified index.
     *
     * @param index    The index to set the tailor property.
     * @param property The tailor property.
     */
    public void setTailorProperty(int index, TSTailorProperty property) {
        tailorProperties[index] = property;
    }
}
