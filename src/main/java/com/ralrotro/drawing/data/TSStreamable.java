/*
 * Defines what the data classes share: binary writing and reading through DataOutput and
 * DataInput, a long ID, and count-and-index accessors for TSTailorProperty values. Each
 * implementation reads its fields in the same order it writes them.
 */
package com.ralrotro.drawing.data;

import com.ralrotro.graph.TSTailorProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

public interface TSStreamable extends Serializable {
    
    public void writeBinary(DataOutput out) throws IOException;
    public void readBinary(DataInput in) throws IOException;
    
    public long getID();
    public void setID(long id);
    
    public int getTailorPropertyCount();
    public void setTailorPropertyCount(int count);
    public TSTailorProperty getTailorProperty(int index);
    public void setTailorProperty(int index, TSTailorProperty property);
}
