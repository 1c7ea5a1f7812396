/*
 * Defines node shapes: OVAL and POLYGON type codes, indexed vertex coordinates for polygons, and
 * redeclared equals and hashCode so that implementations define shape equality.
 */
package com.ralrotro.drawing.data;

public interface TSShapeTopology extends TSStreamable {
   
   public final static int OVAL = 1;
   public final static int POLYGON = 2;
   
   public int getType();
   public void setType(int value);
   
   public int getVertexCount();
   public void setVertexCount(int value);
   
   public void setVertexX(int index, double value);
   public void setVertexY(int index, double value);
   public double getVertexX(int index);
   public double getVertexY(int index);
   
   int hashCode();
   boolean equals(Object o);
}
