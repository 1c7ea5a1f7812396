/*
 * Holds a node's bounds, name, label and connector arrays, optional shape, expanded flag and
 * nested graph reference, and streams most of them in binary. Both arrays start null, so each must
 * be sized through its count setter before the count getters, indexed accessors, toString or
 * writeBinary are used. readBinary builds every label, connector and shape through the
 * newLabelData, newConnectorData and newShapeData factories before filling it from the stream. The
 * expanded flag and the nested graph are not part of the binary form.
 */
package com.ralrotro.drawing.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TSNodeData extends TSDataWithID implements TSNodeTopology {
   
   float left, right, top, bottom;
   String name;
   /**
    * Stays null until setConnectorCount runs; getConnectorCount throws NullPointerException before
    * that.
    */
   TSConnectorTopology[] connectors;
   TSLabelTopology[] labels;
   TSShapeTopology shape;
   boolean expanded;
   TSGraphTopology nestedGraph;
   
   public double getLeft() {
      return left;
   }
   
   public void setLeft(double left) {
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
   
   public String getName() {
      return name;
   }
   
   public void setName(String name) {
      this.name = name;
   }
   
   public int getConnectorCount() {
      return connectors.length;
   }
   
   public void setConnectorCount(int count) {
      // Resizes the array and keeps the first min(old, new) entries. Growing from 2 to 5 keeps
      // indexes 0 and 1 and leaves 2 to 4 null, while shrinking to 1 drops index 1. A negative
      // count throws NegativeArraySizeException.
      TSConnectorTopology[] replacement = new TSConnectorTopology[count];
      if (connectors != null)
         System.arraycopy(
            connectors,
            0,
            replacement,
            0,
            Math.min(connectors.length, replacement.length));
      connectors = replacement;
   }
   
   public void setConnectorData(int index, TSConnectorTopology connectorData) {
      // Does not grow the array: the index must be below the current count, or
      // ArrayIndexOutOfBoundsException is thrown.
      connectors[index] = connectorData;
   }
   
   public TSConnectorTopology getConnectorData(int index) {
      return connectors[index];
   }
   
   public TSConnectorTopology newConnectorData() {
      // readBinary calls this to get a fresh connector for each connector record before reading
      // into it.
      return new TSConnectorData();
   }
   
   public int getLabelCount() {
      return labels.length;
   }
   
   public void setLabelCount(int count) {
      // Uses the same resize rule as setConnectorCount: the old prefix is kept and new slots are
      // null.
      TSLabelTopology[] replacement = new TSLabelTopology[count];
      if (labels != null)
         System.arraycopy(
            labels,
            0,
            replacement,
            0,
            Math.min(labels.length, replacement.length));
      labels = replacement;
   }
   
   public TSLabelTopology getLabelData(int index) {
      return labels[index];
   }
   
   public void setLabelData(int index, TSLabelTopology labelData) {
      labels[index] = labelData;
   }
   
   public TSLabelTopology newLabelData() {
      return new TSLabelData();
   }
   
   public TSShapeTopology getShapeData() {
      return shape;
   }
   
   public void setShapeData(TSShapeTopology shapeData) {
      this.shape = shapeData;
   }
   
   public TSShapeTopology newShapeData() {
      return new TSShapeData();
   }
   
   public String toString() {
      // Prints the counts, then each label and connector through their own toString, then the
      // shape, the bounds and the name.
      StringBuffer result = new StringBuffer(1024);
      result.append(getLabelCount());
      result.append(' ');
      result.append(getConnectorCount());
      result.append('\n');
      for (int i = 0; i < getLabelCount(); i++) {
         result.append(getLabelData(i));
      }
      for (int i = 0; i < getConnectorCount(); i++) {
         result.append(getConnectorData(i));
      }
      result.append(' ');
      result.append(getShapeData());
      result.append(' ');
      result.append(getLeft());
      result.append(' ');
      result.append(getBottom());
      result.append(' ');
      result.append(getRight());
      result.append(' ');
      result.append(getTop());
      result.append(' ');
      result.append(getName());
      result.append('\n');
      return result.toString();
   }
   
   public void writeBinary(DataOutput out) throws IOException {
      // Layout: base data, label count, connector count, labels, connectors, shape flag and shape,
      // bounds, then name flag and name.
      super.writeBinary(out);
      // Both counts come before any element so the reader knows how many label and connector
      // records follow.
      out.writeInt(getLabelCount());
      out.writeInt(getConnectorCount());
      for (int i = 0; i < getLabelCount(); i++) {
         // Every label and connector must be non-null here or writing fails part way.
         getLabelData(i).writeBinary(out);
      }
      for (int i = 0; i < getConnectorCount(); i++) {
         getConnectorData(i).writeBinary(out);
      }
      // Plain nodes have no shape data, so a presence flag comes before the shape.
      out.writeBoolean(getShapeData() != null);
      if (getShapeData() != null) {
         getShapeData().writeBinary(out);
      }
      // Bounds use the same left, bottom, right, top order as TSLabelData.
      out.writeFloat((float)getLeft());
      out.writeFloat((float)getBottom());
      out.writeFloat((float)getRight());
      out.writeFloat((float)getTop());
      // A presence flag comes first because writeUTF cannot take a null string.
      out.writeBoolean(getName() != null);
      if (getName() != null) {
         out.writeUTF(getName());
      }
   }
   
   public void readBinary(DataInput in) throws IOException {
      super.readBinary(in);
      int labelCount = in.readInt();
      int connectorCount = in.readInt();
      // Negative counts are rejected before any element is read.
      if (labelCount < 0 || connectorCount < 0) {
         throw new IOException("Invalid label or connector count: "
            + labelCount + ", " + connectorCount);
      }
      // Labels and connectors are gathered into lists and installed only after both loops finish.
      // If a read fails part way, the node's existing arrays are left unchanged, although the base
      // data has already been overwritten.
      List labelList = new ArrayList();
      for (int i = 0; i < labelCount; i++) {
         TSLabelTopology label = newLabelData();
         label.readBinary(in);
         labelList.add(label);
      }
      List connectorList = new ArrayList();
      for (int i = 0; i < connectorCount; i++) {
         TSConnectorTopology connector = newConnectorData();
         connector.readBinary(in);
         connectorList.add(connector);
      }
      setLabelCount(labelList.size());
      for (int i = 0; i < labelList.size(); i++) {
         setLabelData(i, (TSLabelTopology)labelList.get(i));
      }
      setConnectorCount(connectorList.size());
      for (int i = 0; i < connectorList.size(); i++) {
         setConnectorData(i, (TSConnectorTopology)connectorList.get(i));
      }
      if (in.readBoolean()) {
         TSShapeTopology shape = newShapeData();
         shape.readBinary(in);
         setShapeData(shape);
      }
      setLeft(in.readFloat());
      setBottom(in.readFloat());
      setRight(in.readFloat());
      setTop(in.readFloat());
      if (in.readBoolean()) {
         setName(in.readUTF());
      }
   }
   
   /**
    * Held in memory only; writeBinary and readBinary ignore it.
    */
   public void setExpanded(boolean expanded) {
      this.expanded = expanded;
   }
   
   public boolean isExpanded() {
      return expanded;
   }
   
   /**
    * Like the expanded flag, the nested graph is not streamed.
    */
   public void setNestedGraphData(TSGraphTopology data) {
      this.nestedGraph = data;
   }
   
   public TSGraphTopology getNestedGraphData() {
      return nestedGraph;
   }
}
