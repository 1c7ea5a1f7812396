package com.ralrotro.drawing;

import com.ralrotro.graph.TSAbstractGraphObject;
import com.ralrotro.util.TSConstRect;

/**
 * This is the common interface for all geometric objects, such as edges
 * and nodes.
 */
public interface TSGeometricObject extends TSAbstractGraphObject
{
    /**
     * Returns the overall bounds of the object in the domain coordinate system.
     * @return Returns the overall bounds of the object in the domain coordinate
     * system.
     */
    public TSConstRect getBounds();

    
    /**
     * Returns the overall bounds of the object in the local coordinate system.
     * @return Returns the overall bounds of the object in the local coordinate
     * system.
     */
    public TSConstRect getLocalBounds();

    
    /**
     * Returns the overall bottom of the object in the domain coordinate system.
     * @return Returns the overall bottom of the object in the domain coordinate
     * system.
     */
    public double getBottom();
    
    /**
     * Returns the overall bottom of the object in the local coordinate system.
     * @return Returns the overall bottom of the object in the local coordinate
     * system.
     */
    public double getLocalBottom();
    
    
    /**
     * Returns the overall left of the object in the domain coordinate system.
     * @return Returns the overall left of the object in the domain coordinate
     * system.
     */
    public double getLeft();
    
    /**
     * Returns the overall left of the object in the local coordinate system.
     * @return Returns the overall left of the object in the local coordinate
     * system.
     */
    public double getLocalLeft();
    
    
    /**
     * Returns the overall right of the object in the domain coordinate system.
     * @return Returns the overall right of the object in the domain coordinate
     * system.
     */
    public double getRight();
    
    /**
     * Returns the overall right of the object in the local coordinate system.
     * @return Returns the overall right of the object in the local coordinate
     * system.
     */
    public double getLocalRight();
    
    
    /**
     * Returns the overall top of the object in the domain coordinate system.
     * @return Returns the overall top of the object in the domain coordinate
     * system.
     */
    public double getTop();
    
    /**
     * Returns the overall top of the object in the local coordinate system.
     * @return Returns the overall top of the object in the local coordinate system.
     */
    public double getLocalTop();
    
    
    /**
     * Returns the overall width of the object in the domain coordinate system.
     * @return Returns the overall width of the object in the domain coordinate
     * system.
     */
    public double getWidth();
    
    /**
     * Returns the overall width of the object in the local coordinate system.
     * @return Returns the overall width of the object in the local coordinate
     * system.
     */
    public double getLocalWidth();
    
    
    /**
     * Returns the overall height of the object in the domain coordinate system.
     * @return Returns the overall height of the object in the domain coordinate
     * system.
     */
    public double getHeight();
    
    /**
     * Returns the overall height of the object in the local coordinate system.
     * @return Returns the overall height of the object in the local coordinate
     * system.
     */
    public double getLocalHeight();
    
    
    /**
     * Returns whether or not this geometric object intersects the rectangle 
     * specified in domain coordinates.
     * @param bounds a rectangle in domain coordinates.
     * @return Returns whether or not this geometric object intersects the 
     * rectangle specified in domain coordinates.
     */
    public boolean intersects(TSConstRect bounds);
    
    /**
     * Returns whether or not this geometric object locally intersects the 
     * rectangle specified in local coordinates.
     * @param bounds a rectangle in local coordinates.
     * @return Returns whether or not this geometric object intersects the 
     * rectangle specified in local coordinates.
     */
    public boolean locallyIntersects(TSConstRect bounds);
    
    
    /**
     * Returns whether or not this geometric object intersects the rectangle 
     * specified in domain coordinates.
     * @param left the left side of the rectangle in domain coordinates.
     * @param bottom the bottom side of the rectangle in domain coordinates.
     * @param right the right side of the rectangle in domain coordinates.
     * @param top the top side of the rectangle in domain coordinates.
     * @return Returns whether or not this geometric object intersects the 
     * rectangle specified in domain coordinates.
     */
    public boolean intersects(double left,double bottom,double right,double top);
    
    /**
     * Returns whether or not this geometric object locally intersects the 
     * rectangle specified in local coordinates.
     * @param left the left side of the rectangle in local coordinates.
     * @param bottom the bottom side of the rectangle in local coordinates.
     * @param right the right side of the rectangle in local coordinates.
     * @param top the top side of the rectangle in local coordinates.
     * @return Returns whether or not this geometric object intersects the 
     * rectangle specified in local coordinates.
     */
    public boolean locallyIntersects(double left,double bottom,double right,double top);
}
