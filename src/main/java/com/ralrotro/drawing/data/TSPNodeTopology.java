/*
 * Defines data for a center point given by X and Y coordinates.
 */
package com.ralrotro.drawing.data;

public interface TSPNodeTopology extends TSStreamable {
   
   public double getCenterX();
   public void setCenterX(double value);
   public double getCenterY();
   public void setCenterY(double value);
}
