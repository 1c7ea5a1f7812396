/*
 * Defines node data: bounds, a name, indexed label and connector collections, each with a count
 * setter and a factory for new elements, an optional shape, an expanded flag and a nested graph,
 * all streamable through TSStreamable.
 */
package com.ralrotro.drawing.data;

public interface TSNodeTopology extends TSStreamable {
   
   public double getLeft();
   public void setLeft(double value);
   public double getRight();
   public void setRight(double value);
   public double getTop();
   public void setTop(double value);
   public double getBottom();
   public void setBottom(double value);
   
   public String getName();
   public void setName(String value);
   
   public int getConnectorCount();
   /**
    * In TSNodeData this resizes the array while keeping existing entries. It must be called before
    * any indexed get or set.
    */
   public void setConnectorCount(int value);
   public TSConnectorTopology getConnectorData(int index);
   public void setConnectorData(int index, TSConnectorTopology value);
   public TSConnectorTopology newConnectorData();
   
   public int getLabelCount();
   public void setLabelCount(int value);
   public TSLabelTopology getLabelData(int index);
   public void setLabelData(int index, TSLabelTopology value);
   public TSLabelTopology newLabelData();
   
   public TSShapeTopology getShapeData();
   public void setShapeData(TSShapeTopology value);
   /**
    * The factories give readBinary a fresh element of the implementation's own data type to fill.
    */
   public TSShapeTopology newShapeData();
   
   public void setExpanded(boolean expanded);
   public boolean isExpanded();
   
   public void setNestedGraphData(TSGraphTopology data);
   public TSGraphTopology getNestedGraphData();
}
