/*
 * Stores a node's center point as two floats and streams them after the base class data, X before
 * Y. The accessors take and return doubles, so the coordinates lose precision when they are
 * stored.
 */
package com.ralrotro.drawing.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TSPNodeData extends TSDataWithID implements TSPNodeTopology {
   
   float centerX, centerY;
   
   public double getCenterX() {
      return centerX;
   }
   
   public void setCenterX(double x) {
      // The value is narrowed to float, so a double read back may differ slightly from what was
      // set.
      this.centerX = (float)x;
   }
   
   public double getCenterY() {
      return centerY;
   }
   
   public void setCenterY(double y) {
      this.centerY = (float)y;
   }
   
   public String toString() {
      StringBuffer result = new StringBuffer(16);
      result.append(getCenterX());
      result.append(' ');
      result.append(getCenterY());
      result.append('\n');
      return result.toString();
   }
   
   public void writeBinary(DataOutput out) throws IOException {
      super.writeBinary(out);
      out.writeFloat((float)getCenterX());
      out.writeFloat((float)getCenterY());
   }
   
   /**
    * Reads in the same order writeBinary wrote: base data, then X, then Y.
    */
   public void readBinary(DataInput in) throws IOException {
      super.readBinary(in);
      setCenterX(in.readFloat());
      setCenterY(in.readFloat());
   }
}
