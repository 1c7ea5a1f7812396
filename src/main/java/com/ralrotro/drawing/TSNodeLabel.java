package com.ralrotro.drawing;

import com.ralrotro.drawing.data.TSLabelTopology;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSTailorMap;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSParser;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Writer;

/**
 * The node label is a label of a node.
 */
public class TSNodeLabel extends TSLabel
{

    /**
     * X value of the label offset beyond the node boundary.
     */
    double constantOffsetX;
    /**
     * Y value of the label offset beyond the node boundary.
     */
    double constantOffsetY;

    /**
     * x value of the label offset from the node center, as a fraction of half the node width.
     */
    double proportionalOffsetX;
    /**
     * y value of the label offset from the node center, as a fraction of half the node height.
     */
    double proportionalOffsetY;

    /**
     * Constructs a node label without an owner.
     */
    protected TSNodeLabel()
    {
        // Offsets are reset only after the base constructor has finished, so the label starts
        // centered on its node with no offset.
        super();
        init();
    }

    /**
     * Construct with an owner.
     * 
     * @param owner    the owner of this label
     */
    protected TSNodeLabel(TSGraphObject owner)
    {
        // The owner is set before init(), so a label built with an owner starts from the same zero
        // offsets as an unowned one.
        super();
        setOwner(owner);
        init();
    }

    /**
     * Initialize the node label.
     */
    private void init()
    {
        // All four offsets start at zero, which centers the label on the node in every placement
        // formula of this class.
        constantOffsetX = 0;
        constantOffsetY = 0;
        proportionalOffsetX = 0;
        proportionalOffsetY = 0;
        // The default bounds are centered on the origin. For example, a default width of 40 gives
        // a left of -20 and a right of 20.
        double width = getLocalDefaultWidth() / 2;
        double height = getLocalDefaultHeight() / 2;
        assignBounds(-width, -height, width, height);
    }

    // INTERFACE - PUBLIC AND PACKAGE

    // TOPOLOGY

    /**
     * Sets the topology of this node label.
     * 
     * @param labelTopology the label topology data
     * @param linkTable the graph object table
     */
    public void setTopology(TSLabelTopology labelTopology, TSDGraphObjectTable linkTable)
    {
        // A repositioned topology carries explicit bounds, and they win. Otherwise the center is
        // derived again from the stored offsets and the node's current geometry.
        if(labelTopology.isRepositioned())
            setLocalBounds(
                labelTopology.getLeft(), labelTopology.getBottom(),
                labelTopology.getRight(), labelTopology.getTop());
        else
            ltShiftBounds();
        // A null text keeps the current text rather than clearing it.
        if(labelTopology.getText() != null)
            setText(labelTopology.getText());

        // The map is cleared first, so the properties that follow replace the old set rather than
        // merging into it.
        TSTailorMap tailorMap = getTailorMap();
        if(tailorMap != null)
            tailorMap.clear();

        for(int i = 0; i < labelTopology.getTailorPropertyCount(); i++)
            setTailorProperty(labelTopology.getTailorProperty(i));

    }

    // BOUNDS
    /**
     * Sets the size of the label.
     * 
     * @param width the width
     * @param height the height
     */
    public void setLocalSize(double width, double height)
    {
        // The old bounds must be captured before assignSize changes them, so the node can compare
        // the before and after rectangles.
        TSConstRect oldNodeLabelBounds = getLocalBounds();
        assignSize(width, height);
        if(isOwned())
        {
            // The node is told only when it sits in a graph that has geometry change notification
            // turned on. Without a graph the size still changes, but no notice is sent.
            if(getOwner().isOwned() &&
                ((TSDGraph) getOwner().getOwner()).isGeometryChangeNotified())
                notifyNodeOnResize(oldNodeLabelBounds);
        }
    }

    /**
     * Sets the position of the label.
     * 
     * @param x the absolute x value
     * @param y the absolute y value
     */
    public void setLocalCenter(double x, double y)
    {
        // The old bounds are captured before the move for the same reason as in setLocalSize.
        TSConstRect oldNodeLabelBounds = getLocalBounds();
        assignCenter(x, y);
        if(isOwned())
        {
            if(getOwner().isOwned() &&
                ((TSDGraph) getOwner().getOwner()).isGeometryChangeNotified())
                notifyNodeOnMove(oldNodeLabelBounds);
        }
    }

    // OFFSETS

    // Calls setLocalOffset
    /**
     * Sets the offset of this node label.
     * 
     * @param nodeProportionalX  the node proportional x value
     * @param nodeProportionalY  the node proportional y value
     * @param nodeConstantX  the node constant x value
     * @param nodeConstantY  the node constant y value
     */
    public void setOffset(double nodeProportionalX, double nodeProportionalY, double nodeConstantX, double nodeConstantY)
    {
        setLocalOffset(nodeProportionalX, nodeProportionalY, nodeConstantX, nodeConstantY);
    }

    // Updates OFFSET PROPERTIES and LABEL BOUNDS
    /**
     * Sets the local offset of the node's label.
     * 
     * @param nodeProportionalX  the node proportional x value
     * @param nodeProportionalY  the node proportional y value
     * @param nodeConstantX  the node constant x value
     * @param nodeConstantY  the node constant y value
     */
    public void setLocalOffset(double nodeProportionalX, double nodeProportionalY, double nodeConstantX, double nodeConstantY)
    {
        // The old bounds are taken before the offsets change, because the center is recomputed
        // from the offsets below.
        TSConstRect oldNodeLabelBounds = getLocalBounds();
        setLocalConstantOffset(nodeConstantX, nodeConstantY);
        setProportionalOffset(nodeProportionalX, nodeProportionalY);

        // This requires an owner that is a TSDNode. With no owner, the center computation below
        // dereferences null.
        TSDNode node = (TSDNode) getOwner();

        // The center is set on the bounds directly rather than through assignCenter, so the given
        // offsets are kept exactly and are not re-derived. Center = node center + half size *
        // proportional + constant. For example, center x 0, width 100, proportional 1 and constant
        // 10 give x = 60.
        super.labelBounds.setCenter(
            node.getLocalCenterX() +
            node.getLocalWidth() / 2 * proportionalOffsetX + constantOffsetX,
            node.getLocalCenterY() +
            node.getLocalHeight() / 2 * proportionalOffsetY + constantOffsetY);

        if(isOwned())
        {
            if(getOwner().isOwned() &&
                ((TSDGraph) getOwner().getOwner()).isGeometryChangeNotified())
                notifyNodeOnMove(oldNodeLabelBounds);
        }
    }

    /**
     * Sets the offset of the label relative to the node.
     * 
     * @param direction the direction of the label
     * @param distance the distance
     */
    // Calls setLocalOffset
    public void setOffset(String direction, double distance)
    {
        setLocalOffset(direction, distance);
    }

    /**
     * Sets the default offset.
     */
    public void setDefaultOffset()
    {
        setLocalOffset(
            ((TSDNode) getOwner()).getDefaultLabelDirection(),
            ((TSDNode) getOwner()).getDefaultLabelDistance());
    }

    // Updates OFFSET PROPERTIES and LABEL BOUNDS
    /**
     * Sets the local offset of the node label.
     * 
     * @param direction the direction
     * @param distance  the distance
     */
    public void setLocalOffset(String direction, double distance)
    {
        // The node is fetched but unused here. The direction match ignores case because the text
        // is lowered first.
        TSDNode node = (TSDNode) getOwner();
        direction = direction.toLowerCase();

        // Y grows toward the top, so bottom uses -1 and -distance. Proportional -1 puts the center
        // on the bottom edge, and the constant moves it a further distance beyond. Any
        // unrecognized direction falls back to the node's default direction and distance.
        if(direction.equals(TSDNode.NODE_BOTTOM))
            setLocalOffset(0, -1, 0, -distance);
        else if(direction.equals(TSDNode.NODE_LEFT))
            setLocalOffset(-1, 0, -distance, 0);
        else if(direction.equals(TSDNode.NODE_RIGHT))
            setLocalOffset(1, 0, distance, 0);
        else if(direction.equals(TSDNode.NODE_TOP))
            setLocalOffset(0, 1, 0, distance);
        else
            setDefaultOffset();
    }

    // Calls setLocalConstantOffset
    /**
     * Sets the constant offset of the label.
     * 
     * @param constantOffsetX    the constant offset x value
     * @param constantOffsetY    the constant offset y value
     */
    public void setConstantOffset(double constantOffsetX, double constantOffsetY)
    {
        setLocalConstantOffset(constantOffsetX, constantOffsetY);
    }

    // Calls setLocalConstantOffset
    /**
     * Sets the distance offset from the label.
     * 
     * @deprecated use setConstantOffset
     * 
     * @param distanceOffsetX    the distance offset x value
     * @param distanceOffsetY    the distance offset y value
     */
    public void setDistanceOffset(double distanceOffsetX, double distanceOffsetY)
    {
        setLocalConstantOffset(distanceOffsetX, distanceOffsetY);
    }

    // Updates OFFSET PROPERTIES
    /**
     * Sets the local constant offset of the label.
     * 
     * @param constantOffsetX    the constant offset x value
     * @param constantOffsetY    the constant offset y value
     */
    public void setLocalConstantOffset(double constantOffsetX, double constantOffsetY)
    {
        // Only the stored values change. The label does not move until updateBounds, ltShiftBounds
        // or setLocalOffset reapplies them.
        this.constantOffsetX = constantOffsetX;
        this.constantOffsetY = constantOffsetY;
    }

    // Updates OFFSET PROPERTIES
    /**
     * Sets the local distance offset of the label.
     * 
     * @deprecated use setLocalConstantOffset
     * 
     * @param distanceOffsetX    the distance offset x value
     * @param distanceOffsetY    the distance offset y value
     */
    public void setLocalDistanceOffset(double distanceOffsetX, double distanceOffsetY)
    {
        this.constantOffsetX = distanceOffsetX;
        this.constantOffsetY = distanceOffsetY;
    }

    // Updates OFFSET PROPERTIES
    /**
     * Sets the proportional value of the label.
     * 
     * @param proportionalOffsetX    the proportional value on x-axis
     * @param proportionalOffsetY    the proportional value on y-axis
     */
    public void setProportionalOffset(double proportionalOffsetX, double proportionalOffsetY)
    {
        // Only the stored values change, as with the constant offset. A value of 1 means half the
        // node size from the center, which is the node's edge.
        this.proportionalOffsetX = proportionalOffsetX;
        this.proportionalOffsetY = proportionalOffsetY;
    }

    // Calls setProportionalOffset
    /**
     * Sets the fraction offset of the label.
     * 
     * @deprecated use setProportionalOffset, which has the same behavior.
     * 
     * @param fractionOffsetX    the fraction offset x value
     * @param fractionOffsetY    the fraction offset y value
     */
    public void setFractionOffset(double fractionOffsetX, double fractionOffsetY)
    {
        setProportionalOffset(fractionOffsetX, fractionOffsetY);
    }

    // Label point that touches node
    /**
     * Gets the attachment point for the label.
     * @return the attachment point of type <CODE>TSConstPoint</CODE>:
     */
    public TSConstPoint getAttachmentPoint()
    {
        // The local point is copied so the graph transform below does not alter it.
        TSPoint newAttachmentPoint = new TSPoint(getLocalAttachmentPoint());
        // The transform is applied only when the node is in a graph. Otherwise local coordinates
        // are returned unchanged.
        if (isOwned() && getOwner().isOwned() )
        {
            TSDGraph graph = (TSDGraph)getOwner().getOwner();

            graph. expandedTransformPoint(newAttachmentPoint);
        }
        return newAttachmentPoint;
    }

    // Label point that touches node; the node center if the label center is inside the node
    /**
     * Gets the attachment point of the label.
     * 
     * @return local attachment point
     */
    public TSConstPoint getLocalAttachmentPoint()
    {
        // An owner is required, because the attachment is computed from the node's shape.
        TSSystem.tsAssert(getOwner() != null);

        TSDNode node = (TSDNode) getOwner();

        // A label whose center is inside the shape attaches at the node center. Otherwise it
        // attaches where the line from the node center to the label center crosses the shape
        // outline. That crossing may be null if the shape finds none.
        if(node.getShape().contains(getLocalCenter()))
            return node.getLocalBounds().getCenter();
        else
            return node.getShape().intersection(
                 node.getLocalBounds().getCenterX(),
                 node.getLocalBounds().getCenterY(),
                 getLocalCenterX(), getLocalCenterY());
    }

    /**
     * Gets the value of the attachment on x-axis of the label.
     * 
     * @return attachment point
     */
    public double getAttachmentX()
    {
        return getAttachmentPoint().getX();
    }

    /**
     * Gets the value of the local attachment on x-axis of the label.
     * 
     * @return local attachment point
     */
    public double getLocalAttachmentX()
    {
        return getLocalAttachmentPoint().getX();
    }

    /**
     * Gets the value of the attachment on y-axis of the label.
     * 
     * @return attachment point
     */
    public double getAttachmentY()
    {
        return getAttachmentPoint().getY();
    }

    /**
     * Gets the value of the local attachment on y-axis of the label.
     * 
     * @return local attachment point
     */
    public double getLocalAttachmentY()
    {
        return getLocalAttachmentPoint().getY();
    }

    /**
     * Gets the constant offset of the label.
     * 
     * @return  constant offset
     */
    public TSConstSize getConstantOffset()
    {
        return getLocalConstantOffset();
    }

    /**
     * Calls getLocalConstantOffset
     * 
     * @deprecated use getConstantOffset
     * @return  constant offset
     */
    public TSConstSize getDistanceOffset()
    {
        return getLocalConstantOffset();
    }

    /**
     * Gets the local constant offset.
     * 
     * @return local constant offset
     */
    public TSConstSize getLocalConstantOffset()
    {
        // A new object is returned each call, so changing it does not affect this label.
        return new TSConstSize(constantOffsetX, constantOffsetY);
    }

    /**
     * Calls getLocalConstantOffset
     * 
     * @deprecated use getLocalConstantOffset
     * @return local constant offset
     */
    public TSConstSize getLocalDistanceOffset()
    {
        return getLocalConstantOffset();
    }

    /**
     * Gets the constant offset on x-axis of the label.
     * 
     * @return constant offset x value
     */
    public double getConstantOffsetX()
    {
        return getLocalConstantOffsetX();
    }

    /**
     * @deprecated use getConstantOffsetX
     * @return  getConstantOffsetX
     */
    public double getDistanceOffsetX()
    {
        return getConstantOffsetX();
    }

    /**
     * Gets the local constant offset on x-axis of the label.
     * 
     * @return local constant offset x value
     */
    public double getLocalConstantOffsetX()
    {
        return constantOffsetX;
    }

    /**
     * Calls getLocalConstantOffsetX
     * 
     * @deprecated use getLocalConstantOffsetX
     * @return local constant offset x value
     */
    public double getLocalDistanceOffsetX()
    {
        return getLocalConstantOffsetX();
    }

    /**
     * Gets the constant offset on y-axis of the label.
     * 
     * @return constant offset y value
     */
    public double getConstantOffsetY()
    {
        return getLocalConstantOffsetY();
    }

    /**
     * Calls getConstantOffsetY
     * 
     * @deprecated use getConstantOffsetY
     * @return constant offset y value
     */
    public double getDistanceOffsetY()
    {
        return getConstantOffsetY();
    }

    /**
     * Gets the local constant offset on y-axis of the label.
     * 
     * @return local constant offset y value
     */
    public double getLocalConstantOffsetY()
    {
        return constantOffsetY;
    }

    /**
     * Calls getLocalConstantOffsetY
     * 
     * @deprecated use getLocalConstantOffsetY
     * @return local constant offset y value
     */
    public double getLocalDistanceOffsetY()
    {
        return getLocalConstantOffsetY();
    }

    // Calls getProportionalOffset
    /**
     * Gets the fraction offset.
     * 
     * @deprecated Use getProportionalOffset, which has the same behavior.
     * @return fraction offset
     */
    public TSConstPoint getFractionOffset()
    {
        return getProportionalOffset();
    }

    /**
     * Gets offset that is a proportion of the width.
     * 
     * @return  proportional offset
     */
    public TSConstPoint getProportionalOffset()
    {
        // A new point is returned each call, built from the stored values.
        return new TSConstPoint(proportionalOffsetX, proportionalOffsetY);
    }

    // Calls getProportionalOffsetX
    /**
     * Gets the fraction offset on x-axis.
     * 
     * @deprecated Use getProportionalOffsetX, which has the same behavior.
     * @return fraction offset
     */
    public double getFractionOffsetX()
    {
        return getProportionalOffsetX();
    }

    /**
     * Gets the local proportional offset on x-axis of the label.
     * 
     * @return proportional x value
     */
    public double getProportionalOffsetX()
    {
        return proportionalOffsetX;
    }

    // Calls getProportionalOffsetY
    /**
     * Gets the fraction offset on y-axis.
     * 
     * @deprecated Use getProportionalOffsetY, which has the same behavior.
     * @return fraction offset
     */
    public double getFractionOffsetY()
    {
        return getProportionalOffsetY();
    }

    /**
     * Gets the local proportional offset on y-axis of the label.
     * 
     * @return  proportional y value
     */
    public double getProportionalOffsetY()
    {
        return proportionalOffsetY;
    }

    // Inherit doc
    public void copy(Object object)
    {
        // The base state is copied first. The object must be a TSNodeLabel, or the cast throws.
        super.copy(object);
        TSNodeLabel lb = (TSNodeLabel) object;
        constantOffsetX = lb.constantOffsetX;
        constantOffsetY = lb.constantOffsetY;
        proportionalOffsetX = lb.proportionalOffsetX;
        proportionalOffsetY = lb.proportionalOffsetY;
    }

    /**
     * Notifies node when the label is moved.
     * 
     * @param oldNodeLabelBounds    old label rectangle
     */
    void notifyNodeOnMove(TSConstRect oldNodeLabelBounds)
    {
        if(isOwned())
        {
            // This is reached only when the label is owned, so the assertion holds here.
            TSSystem.tsAssert(getOwner() != null);

            TSDNode node = (TSDNode) getOwner();
            // The node receives both rectangles, so it can adjust its own bounds to the label's
            // move.
            node.updateNodeBoundsOnLabelMove(oldNodeLabelBounds, getLocalBounds());
        }
    }

    /**
     * Notifies node when the label is resized.
     * 
     * @param oldNodeLabelBounds    old label rectangle
     */
    void notifyNodeOnResize(TSConstRect oldNodeLabelBounds)
    {
        if(isOwned())
        {
            TSSystem.tsAssert(getOwner() != null);

            TSDNode node = (TSDNode) getOwner();
            // As with a move, the node gets both the old and new rectangles.
            node.updateNodeBoundsOnLabelResize(oldNodeLabelBounds, getLocalBounds());
        }
    }

    // PACKAGE
    /**
     * Updates the label bounds.
     * Note: These bounds do not include the transform.
     * 
     * @return <CODE>true</CODE> if the label bounds are updated, <CODE>false</CODE> otherwise
     */
    boolean updateBounds()
    {
        TSDNode node = (TSDNode) getOwner();

        // This is the same placement formula as in setLocalOffset: node center + size *
        // proportional / 2 + constant.
        double updatedCenterX = node.getLocalCenterX() +
                node.getLocalWidth() * getProportionalOffsetX() / 2 + getLocalConstantOffsetX();

        double updatedCenterY = node.getLocalCenterY() +
                node.getLocalHeight() * getProportionalOffsetY() / 2 + getLocalConstantOffsetY();

        // Exact floating comparison is used, so the node is notified only on a real change. Unlike
        // the public setters, this does not check the graph's notification flag.
        if(getLocalCenterX() != updatedCenterX ||
            getLocalCenterY() != updatedCenterY)
        {
            TSConstRect oldNodeLabelBounds = getLocalBounds();
            // assignCenter recomputes the offsets from the new center.
            assignCenter(updatedCenterX, updatedCenterY);

            notifyNodeOnMove(oldNodeLabelBounds);
            return true;
        }
        return false;
    }

    /**
     * Assigns the label center.
     * 
     * @param cx    x value
     * @param cy    y value
     */
    public void assignCenter(double cx, double cy)
    {
        // The offsets are re-derived from the center, the inverse of the placement formula.
        super.assignCenter(cx, cy);

        TSDNode owner = (TSDNode) getOwner();
        if(owner != null)
        {
             // X
            if(cx > owner.getLocalRight())
            {
                // Beyond the right edge, the label is pinned to the edge (proportional 1) and the
                // overshoot becomes the constant. For example, a right of 50 and cx of 60 give a
                // constant of 10.
                constantOffsetX = cx - owner.getLocalRight();
                proportionalOffsetX = 1;
            }
            else
            if(cx < owner.getLocalLeft())
            {
                constantOffsetX = cx - owner.getLocalLeft();
                proportionalOffsetX = -1;
            }
            else
            {
                constantOffsetX = 0;
                // Inside the node the constant is zero, and the proportional value maps the left
                // and right edges to -1 and 1. For example, center 0, width 100 and cx 25 give
                // 0.5.
                proportionalOffsetX = 2 * (cx - owner.getLocalCenterX()) /
                        owner.getLocalWidth();
            }

            // Y
            if(cy > owner.getLocalTop())
            {
                // The Y axis mirrors the X cases, with top as the larger coordinate.
                constantOffsetY = cy - owner.getLocalTop();
                proportionalOffsetY = 1;
            }
            else
            if(cy < owner.getLocalBottom())
            {
                constantOffsetY = cy - owner.getLocalBottom();
                proportionalOffsetY = -1;
            }
            else
            {
                constantOffsetY = 0;
                proportionalOffsetY = 2 * (cy - owner.getLocalCenterY()) /
                        owner.getLocalHeight();
            }
        }
        else
        {
            // Assign both (for safety)
            constantOffsetX = constantOffsetY = 0;
            // Without an owner there is no node to measure against, so all offsets are zeroed.
            proportionalOffsetX = proportionalOffsetY = 0;
        }
    }

    /**
     * Translates the bounds in local coordinates.
     */
    public void ltShiftBounds()
    {
        TSDNode owner = (TSDNode) getOwner();
        // The label is recentered from its stored offsets after the node's geometry changes.
        // assignCenter then re-derives the offsets, which may normalize them.
        assignCenter(
            owner.getLocalCenterX() +
            getProportionalOffsetX() * owner.getLocalWidth() / 2 +
            getLocalConstantOffsetX(),
            owner.getLocalCenterY() +
            getProportionalOffsetY() * owner.getLocalHeight() / 2 +
            getLocalConstantOffsetY());
    }

    /**
     * Writes the label data to the given writer.
     * 
     * @param graphObjectTable  the table which has the graph objects
     * @param out   the writer that writes to the target
     * @exception IOException   thrown if there are I/O problems during write
     */
    public void internalWrite(TSGraphObjectTable graphObjectTable, Writer out) throws IOException
    {
        // Top-level graph object attributes and contents.
        write(graphObjectTable, out);

        // The sections are written in a fixed order: object data, text, owner properties, the
        // geometry block, then tailor properties.
        StringBuffer sb = new StringBuffer(1200);

        // Text label data.
        if(getText() != null)
        {
            // The text line is omitted when there is no text. The text is passed through
            // toSafeString before output.
            sb.append("text: " + TSParser.toSafeString(getText()) + "\n");
        }

        // Write owner GraphObject property data.
        internalWrite(sb);

        sb.append("geometry:\n");
        sb.append("{\n");
        sb.append("visible: " + isVisible() + "\n");
        sb.append("width: " + getLocalWidth() + "\n");
        sb.append("height: " + getLocalHeight() + "\n");

        // Both offset pairs are written, so a reader can restore the label's position relative to
        // its node.
        sb.append("proportionalOffsetX: " + getProportionalOffsetX() + "\n");
        sb.append("proportionalOffsetY: " + getProportionalOffsetY() + "\n");
        sb.append("constantOffsetX: " + getLocalConstantOffsetX() + "\n");
        sb.append("constantOffsetY: " + getLocalConstantOffsetY() + "\n");
        sb.append("}\n");

        out.write(sb.toString());

        // Tailor map data.
        writeTailorProperties(graphObjectTable, out);

        // The writer is flushed but left open, because the caller owns it.
        out.flush();
    }

} // TSNodeLabel
