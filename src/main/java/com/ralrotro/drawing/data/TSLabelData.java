/*
 * Holds a label's bounding box and a repositioned flag, and streams them in binary after the base
 * class data. The accessors take and return doubles, but the bounds are stored as floats, so
 * values lose precision when set. writeBinary and readBinary use the same order (left, bottom,
 * right, top, then the flag) and must stay matched. The text is transient and writeBinary does not
 * write it, so it is lost on both binary and Java serialization round trips.
 */
package com.ralrotro.drawing.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TSLabelData extends TSDataWithID implements TSLabelTopology {
   
   float left, right, top, bottom;
   boolean repositioned;
   transient String text;
   
   public TSLabelData() {
      // A new label starts marked as repositioned. readBinary later overwrites the flag from the
      // stream.
      setRepositioned(true);
   }
   
   public double getLeft() {
      return left;
   }
   
   public void setLeft(double left) {
      // Narrowing to float means, for example, that 0.1 reads back as 0.10000000149011612.
      this.left = (float)left;
   }
   
   public double getRight() {
      return right;
   }
   
   public void setRight(double right) {
      this.right = (float)right;
   }
   
   public double getTop() {
      return top;
   }
   
   public void setTop(double top) {
      this.top = (float)top;
   }
   
   public double getBottom() {
      return bottom;
   }
   
   public void setBottom(double bottom) {
      this.bottom = (float)bottom;
   }
   
   public boolean isRepositioned() {
      return repositioned;
   }
   
   public void setRepositioned(boolean value) {
      this.repositioned = value;
   }
   
   /**
    * @return text of the label
    */
   public String getText() {
      return text;
   }
   
   /**
    * @param text  The text of the label.
    */
   public void setText(String text) {
      this.text = text;
   }
   
   public String toString() {
      // Prints left, bottom, right, top, which follows the binary layout rather than the field
      // order.
      StringBuffer result = new StringBuffer(32);
      result.append(getLeft());
      result.append(' ');
      result.append(getBottom());
      result.append(' ');
      result.append(getRight());
      result.append(' ');
      result.append(getTop());
      result.append(' ');
      result.append(isRepositioned());
      result.append('\n');
      return result.toString();
   }
   
   public void writeBinary(DataOutput out) throws IOException {
      // The base class data goes first, and readBinary reads it back first in the same way.
      super.writeBinary(out);
      out.writeFloat((float)getLeft());
      out.writeFloat((float)getBottom());
      out.writeFloat((float)getRight());
      out.writeFloat((float)getTop());
      out.writeBoolean(isRepositioned());
   }
   
   public void readBinary(DataInput in) throws IOException {
      super.readBinary(in);
      setLeft(in.readFloat());
      setBottom(in.readFloat());
      setRight(in.readFloat());
      setTop(in.readFloat());
      setRepositioned(in.readBoolean());
   }
}
