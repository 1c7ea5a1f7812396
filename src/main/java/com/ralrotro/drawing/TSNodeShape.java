package com.ralrotro.drawing;

import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSegment;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSShape;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The node shape is used for drawing and hit testing.
 */
public abstract class TSNodeShape implements TSShape, Cloneable
{
    /**
     * The default width.
     */
    public static final double WIDTH = 100;

    /**
     * The default height.
     */
    public static final double HEIGHT = 100;

    /**
     * The owner of this shape.
     */
    TSDNode owner;

    /**
     * Get a clone of this shape.
     * 
     * @return a clone of this shape.
     */
    public Object clone()
    {
        try
        {
            // Object.clone gives a shallow copy, and copy() then adjusts it.
            TSNodeShape copy = (TSNodeShape) super.clone();
            copy.copy( this );
            return copy;
        }
        catch(CloneNotSupportedException e)
        {
            // Cannot be thrown, shapes are cloneable.
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Copies the data from another shape.
     * 
     * @param object the shape from which the values are copied.
     */
    protected void copy(TSNodeShape object)
    {
        // Detach the shape copy.
        setOwner(null);
    }

    /**
     * Retrieves the node that owns this shape.
     * 
     * @return the node that owns this shape.
     */
    public TSDNode getOwner()
    {
        return owner;
    }

    /**
     * Sets the new owner.
     * 
     * @param owner the node assigned to the shape.
     */
    public void setOwner(TSDNode owner)
    {
        this.owner = owner;
    }

    /**
     * Determines whether the shape contains the given point.
     * 
     * @param point the target point used to test whether the shape contains it.
     * @return true if the shape contains the given point.
     */
    public boolean contains(TSConstPoint point)
    {
        return contains(point.getX(), point.getY());
    }

    /**
     * Determines whether the shape contains the point at the specified location (x, y).
     * 
     * @param x the x-coordinate of the target point used to test whether the shape contains it.
     * @param y the y-coordinate of the target point used to test whether the shape contains it.
     * @return true if the shape contains the point at the specified location. (x, y).
     */
    public abstract boolean contains(double x, double y);

    /**
     * Determines whether the shape entirely contains the specified rectangle.
     * 
     * @param rect the given rectangle.
     * @return true if the shape entirely contains the specified rectangle.
     */
    public boolean contains(TSConstRect rect)
    {
        // Only the four corners are tested. A rectangle counts as contained when all of its
        // corners are inside the shape.
        double left = rect.getLeft();
        double right = rect.getRight();
        double top = rect.getTop();
        double bottom = rect.getBottom();

        return
                contains(left, top) &&
                contains(right, top) &&
                contains(right, bottom) &&
                contains(left, bottom);
    }

    /**
     * Determines whether the shape entirely contains the specified rectangle.
     * 
     * @param left   the left side of the given rectangle.
     * @param bottom the bottom side of the given rectangle.
     * @param right  the right side of the given rectangle.
     * @param top    the top side of the given rectangle.
     * @return true if the shape entirely contains the given rectangle.
     */
    public boolean contains(double left, double bottom, double right, double top)
    {
        return
            contains(left, top) &&
            contains(right, top) &&
            contains(right, bottom) &&
            contains(left, bottom);
    }

    /**
     * Determines whether the shape intersects the specified rectangle.
     * 
     * @param rect the specified rectangle.
     * @return true if the specified shape intersects the specified rectangle.
     */
    public boolean intersects(TSConstRect rect)
    {
        return intersects(
            rect.getLeft(),
            rect.getBottom(),
            rect.getRight(),
            rect.getTop());
    }

    /**
     * Determines whether the shape intersects the specified rectangle.
     * 
     * @param left   the left side of the specified rectangle.
     * @param bottom the bottom side of the specified rectangle.
     * @param right  the right side of the specified rectangle.
     * @param top    the top side of the specified rectangle.
     * @return true if shape intersects the specified rectangle.
     */
    public boolean intersects(double left, double bottom, double right, double top)
    {
        boolean rtn = false;

        // This is a quick rejection: the rectangle must overlap the shape's bounding box before
        // any finer test.
        if(right >= getLeft() &&
                getRight() >= left &&
                top >= getBottom() &&
                getTop() >= bottom)
        {
            TSConstRect rect = new TSConstRect(left, bottom, right, top);

            // The three finer tests cover the remaining cases. The shape may lie wholly inside the
            // rectangle, an edge of the rectangle may cross the outline, or the rectangle may lie
            // wholly inside the shape.
            if(rect.contains(getLeft(), getBottom(), getRight(), getTop()))
                rtn = true;
            else
            if(intersection(left, top, left, bottom) != null)
                rtn = true;
            else
            if(intersection(left, top, right, top) != null)
                rtn = true;
            else
            if(intersection(right, top, right, bottom) != null)
                rtn = true;
            else
            if(intersection(right, bottom, left, bottom) != null)
                rtn = true;
            else
            if(contains(left, bottom, right, top))
                rtn = true;
        }
        return rtn;
    }

    /**
     * Gets the intersection of the bounds of the line segment.
     * 
     * @param line the specified line segment.
     * @return the intersection point.
     */
    public TSConstPoint intersection(TSConstSegment line)
    {
        // A null segment has no intersection.
        if(line == null)
            return null;

        return intersection(line.getX1(), line.getY1(), line.getX2(), line.getY2());
    }

    /**
     * Gets the intersection of the bounds of the line segment.
     * 
     * @param x1 x-orientation of the line segment start.
     * @param y1 y-orientation of the line segment start.
     * @param x2 x-orientation of the line segment end.
     * @param y2 y-orientation of the line segment end.
     * @return the intersection point.
     */
    public abstract TSConstPoint intersection(double x1, double y1, double x2, double y2);

    /**
     * Calculates the x-orientation of the shape boundary and line segment intersection.
     * 
     * @param x1 x-orientation of the line segment start.
     * @param y1 y-orientation of the line segment start.
     * @param x2 x-orientation of the line segment end.
     * @param y2 y-orientation of the line segment end.
     * @return the x-orientation of the shape and specified line segment intersection.
     */
    public abstract double xIntersection(double x1, double y1, double x2, double y2);

    /**
     * Calculates the y-orientation of the shape boundary and line segment intersection.
     * 
     * @param x1 x-orientation of the line segment start.
     * @param y1 y-orientation of the line segment start.
     * @param x2 x-orientation of the line segment end.
     * @param y2 y-orientation of the line segment end.
     * @return the y-orientation of the shape and specified line segment intersection.
     */
    public abstract double yIntersection(double x1, double y1, double x2, double y2);

    /**
     * Get a rectangle specifying the bounding box of the node.
     * 
     * @return a rectangle specifying the bounding box of the node.
     */
    public TSConstRect getBounds()
    {
        // An unowned shape measures as a 0..100 square, and every getter below uses the same
        // default.
        if(getOwner() == null)
            return new TSConstRect(0,0,WIDTH, HEIGHT);
        else
            return getOwner().getLocalBounds();
    }

    /**
     * Gets the left side coordinate of the node.
     * 
     * @return the left side coordinate of the node.
     */
    public double getLeft()
    {
        if(getOwner() != null)
            return getOwner().getLocalLeft();
        else
            return 0;
    }

    /**
     * Gets the right side coordinate of the node.
     *
     * @return the right side coordinate of the node.
     */
    public double getRight()
    {
        if(getOwner() != null)
            return getOwner().getLocalRight();
        else
            return WIDTH;
    }

    /**
     * Gets the top side coordinate of the node.
     *
     * @return the top side coordinate of the node.
     */
    public double getTop()
    {
        if(getOwner() != null)
            return getOwner().getLocalTop();
        else
            return HEIGHT;
    }

    /**
     * Gets the bottom side coordinate of the node.
     *
     * @return the bottom side coordinate of the node.
     */
    public double getBottom()
    {
        if(getOwner() != null)
            return getOwner().getLocalBottom();
        else
            return 0;
    }

    /**
     * Gets the width of the shape.
     *
     * @return the width of the shape.
     */
    public double getWidth()
    {
        if(getOwner() != null)
            return getOwner().getLocalWidth();
        else
            return WIDTH;
    }

    /**
     * Gets the height of the shape.
     *
     * @return the height of the shape.
     */
    public double getHeight()
    {
        if(getOwner() != null)
            return getOwner().getLocalHeight();
        else
            return HEIGHT;
    }

    /**
     * Sets the given property.
     * 
     * @param property the property with identifier and value only.
     */
    public void setProperty(TSProperty property)
    {
        // The base shape has no settable properties; subclasses may override.
    }

    /**
     * Retrieves the changed properties of the shape.
     * 
     * @return a list of changed shape properties.
     */
    public List getChangedProperties()
    {
        // The base shape reports no changed properties, so write() emits only the class name.
        return new Vector();
    }

    /**
     * Writes out the shape properties in gml file format.
     * 
     * @param graphObjectTable  the table which has the graph object.
     * @param out   the writer that writes to the gml file.
     * @exception IOException   thrown if there are I/O problems during write.
     */
    protected void write(TSGraphObjectTable graphObjectTable, Writer out) throws IOException
    {
        StringBuffer sb = new StringBuffer(200);
        sb.append("shape:\n");
        sb.append("{\n");
        // The class name is written, so a reader can identify the shape type by name.
        sb.append("name: " + getClass().getName() + "\n");

        for(Iterator i = getChangedProperties().iterator(); i.hasNext();)
            sb.append(i.next().toString() + "\n");
        sb.append("}\n");
        out.write(sb.toString());
        out.flush();
    }
}
