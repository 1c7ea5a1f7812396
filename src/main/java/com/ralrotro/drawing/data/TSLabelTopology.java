package com.ralrotro.drawing.data;

/**
 * Label bounds, a repositioned flag and text, streamable through TSStreamable.
 */
public interface TSLabelTopology extends TSStreamable {
   
   /**
    * Bounds are plain doubles; nothing here orders left against right or top against bottom.
    */
   public double getLeft();
   public void setLeft(double value);
   public double getRight();
   public void setRight(double value);
   public double getTop();
   public void setTop(double value);
   public double getBottom();
   public void setBottom(double value);
   
   public boolean isRepositioned();
   public void setRepositioned(boolean value);
   
   /**
    * @return text of the label
    */
   public String getText();

   /**
    * @param text  The text of the label.
    */
   public void setText(String text);
}
