package com.ralrotro.drawing;

import com.ralrotro.drawing.data.TSConnectorData;
import com.ralrotro.drawing.data.TSConnectorTopology;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSTailorMap;
import com.ralrotro.graph.TSTailorProperty;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSParser;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A connector represents a location on a node that edges connect to.  The center of a connector is given as an
 * offset from the center of its node.  This offset is made of a constant part and a part proportional to the size of
 * the node.  A proportional value of (0, 0) indicates the center of the node; a proportional value of (-0.5, -0.5)
 * indicates the bottom-left corner of the bounding rectangle of the node.
 */

public class TSConnector extends TSGNode {

    // Section: Constants

    /**
     * Specifies a width of 5 units.
     */
    public static final double WIDTH = 5;

    /**
     * Specifies a height of 5 units.
     */
    public static final double HEIGHT = 5;

    // Section: Fields

    /**
     * Specifies the proportional x value.
     */
    double proportionalX;

    /**
     * Specifies the proportional y value.
     */
    double proportionalY;

    /**
     * Specifies the constant x value.
     */
    double constantX;

    /**
     * Specifies the constant y value.
     */
    double constantY;

    /**
     * Specifies whether the connector is movable or not.
     */
    boolean movable;

    /**
     * Specifies whether the connector is specified or not.
     */
    boolean specified;

    // Section: Construction

    /**
     * Constructs a connector with its initial values.
     */
    protected TSConnector() {
        initFields();
    }

    // Section: Methods

    /**
     * Initializes this object's fields with the default values.
     */
    private void initFields() {
        // Defaults put the connector at the node center, fixed in place and specified.
        proportionalX = 0.0;
        proportionalY = 0.0;
        constantX = 0.0;
        constantY = 0.0;
        movable = false;
        specified = true;
    }

    /**
     * Sets the topology of this connector to the given connector topology data.
     *
     * @param connectorTopology the topology data for this connector.
     * @param idMap             the table of object IDs; not used.
     */
    public void setTopology(TSConnectorTopology connectorTopology, TSDGraphObjectTable idMap) {
        // The offsets are applied one at a time, so an owned connector may notify its node up to
        // four times.
        setLocalConstantXOffset(connectorTopology.getConstantXOffset());
        setLocalConstantYOffset(connectorTopology.getConstantYOffset());
        setProportionalXOffset(connectorTopology.getProportionalXOffset());
        setProportionalYOffset(connectorTopology.getProportionalYOffset());
        setSpecified(connectorTopology.isSpecified());
        setMovable(connectorTopology.isMovable());
        // Existing tailor properties are cleared first, so the result matches the topology exactly
        // rather than merging with older properties.
        TSTailorMap tailorMap = this.getTailorMap();
        if (tailorMap != null) {
            tailorMap.clear();
        }
        for (int i = 0; i < connectorTopology.getTailorPropertyCount(); i++) {
            setTailorProperty(connectorTopology.getTailorProperty(i));
        }
    }

    /**
     * Gets the topology of this connector.
     *
     * @param connectorTopology the connector topology object to fill with the connector's topology information.
     * @return the same connector topology data as specified by the <code>connectorTopology</code> parameter.
     */
    public TSConnectorTopology getTopology(TSConnectorTopology connectorTopology) {
        return getTopology(connectorTopology, null);
    }

    /**
     * Gets the topology of this connector, recording the connector's ID in the given table if it is not there yet.
     *
     * @param connectorTopology the connector topology object to fill with the connector's topology information.
     * @param idMap             the objects representing object IDs.
     * @return the same connector topology data as specified by the <code>connectorTopology</code> parameter.
     */
    public TSConnectorTopology getTopology(
        TSConnectorTopology connectorTopology,
        TSDGraphObjectTable idMap) {
        if (connectorTopology == null) {
            connectorTopology = new TSConnectorData();
        }

        // Initialize parameters.
        long id;

        // Find the ID of the connector.
        if (idMap != null) {
            // A negative ID means the table does not hold this connector yet. It is then
            // registered under its own ID so later lookups of the same connector return the same
            // value.
            id = idMap.getID(this);

            // If not found, assign its unique ID as the local ID.
            if (id < 0) {
                id = getID();
                idMap.put(id, this);
            }
        } else {
            // Without a table the connector's own ID is written as it is.
            id = getID();
        }

        connectorTopology.setID(id);
        connectorTopology.setConstantXOffset(getLocalConstantXOffset());
        connectorTopology.setConstantYOffset(getLocalConstantYOffset());
        connectorTopology.setProportionalXOffset(getProportionalXOffset());
        connectorTopology.setProportionalYOffset(getProportionalYOffset());
        connectorTopology.setSpecified(isSpecified());
        connectorTopology.setMovable(isMovable());
        // The owner is cast to a drawing node, so this requires the connector to be owned; an
        // unowned connector fails here. The flag is true only when this connector is the node's
        // default connector.
        connectorTopology.setDefault(((TSDNode) this.getOwner()).getDefaultConnector() == this);
        // Without a tailor map the tailor property count in the topology is left as it was.
        TSTailorMap tailorMap = this.getTailorMap();
        if (tailorMap != null) {
            List properties = tailorMap.toList();
            connectorTopology.setTailorPropertyCount(properties.size());
            int i = 0;
            for (Iterator iter = properties.iterator(); iter.hasNext(); i++) {
                connectorTopology.setTailorProperty(i, (TSTailorProperty) iter.next());
            }
            return connectorTopology;
        } else {
            return connectorTopology;
        }
    }

    /**
     * Gets whether this object is contained in a visible graph and context.
     *
     * @return <code>true</code> indicates a visible object; otherwise, <code>false</code>.
     */
    public boolean isViewable() {
        // Short-circuiting keeps getOwner() from being called on an unowned connector, which is
        // never viewable.
        return isOwned() && getOwner().isViewable();
    }

    /**
     * Gets the x offset from the center of a node to the center of this connector.
     *
     * @return the x offset.
     */
    public double getConstantXOffset() {
        // Same value as the local constant offset.
        return getLocalConstantXOffset();
    }

    /**
     * Gets the constant x offset of the center of this connector from the center of its node.
     *
     * @return the x offset.
     */
    public double getLocalConstantXOffset() {
        return constantX;
    }

    /**
     * Gets the y offset from the center of a node to the center of this connector.
     *
     * @return the y offset.
     */
    public double getConstantYOffset() {
        return getLocalConstantYOffset();
    }

    /**
     * Gets the constant y offset of the center of this connector from the center of its node.
     *
     * @return the y offset.
     */
    public double getLocalConstantYOffset() {
        return constantY;
    }

    /**
     * Gets the x value of the proportional offset from the center of this connector.
     *
     * @return the x value.
     */
    public double getProportionalXOffset() {
        return proportionalX;
    }

    /**
     * Gets the x value of the proportional offset from the center of this connector.
     *
     * @return the x value.
     */
    public double getMagnifiedXOffset() {
        // Returns the proportional offset, the same as getProportionalXOffset().
        return proportionalX;
    }

    /**
     * Gets the y value of the proportional offset from the center of this connector.
     *
     * @return the y value.
     */
    public double getProportionalYOffset() {
        return proportionalY;
    }

    /**
     * Gets the y value of the proportional offset from the center of this connector.
     *
     * @return the y value.
     */
    public double getMagnifiedYOffset() {
        return proportionalY;
    }

    /**
     * Sets the x offset from the center of a node to the center of this connector.
     *
     * @param x the x offset.
     */
    public void setConstantXOffset(double x) {
        setLocalConstantXOffset(x);
    }

    /**
     * Sets the constant x offset from the center of this connector.
     *
     * @param x the x offset.
     * @see #getLocalConstantXOffset()
     */
    public void setLocalConstantXOffset(double x) {
        // The old bounds must be taken before the field changes, so listeners receive the position
        // the connector moved from.
        TSConstRect oldBounds = getLocalBounds();
        constantX = x;
        TSGraphObject tsDGraphObject = getOwner();
        // Notification happens only when the connector is in a node that is itself in a graph with
        // geometry change notification turned on. This setter notifies even when the value is
        // unchanged.
        if (isOwned() && tsDGraphObject.isOwned() &&
            ((TSDGraph) (tsDGraphObject.getOwner())).isGeometryChangeNotified()) {
            notifyOwnerOnMove(oldBounds);
        }
    }

    /**
     * Sets the y value of the constant offset from the center of this connector.
     *
     * @param y the y value.
     */
    public void setConstantYOffset(double y) {
        setLocalConstantYOffset(y);
    }

    /**
     * Sets the constant y offset from the center of this connector.
     *
     * @param y the y offset.
     * @see #getLocalConstantYOffset()
     */
    public void setLocalConstantYOffset(double y) {
        TSConstRect oldBounds = getLocalBounds();
        constantY = y;
        TSGraphObject tsDGraphObject = getOwner();
        if (isOwned() && tsDGraphObject.isOwned() &&
            ((TSDGraph) (tsDGraphObject.getOwner())).isGeometryChangeNotified()) {
            notifyOwnerOnMove(oldBounds);
        }
    }

    /**
     * Sets the x value of the proportional offset from the center of this connector.
     *
     * @param x the x value.
     */
    public void setProportionalXOffset(double x) {
        // Unlike the constant offset setters, an unchanged value returns at once and sends no
        // notification.
        if (getProportionalXOffset() != x) {
            TSConstRect oldBounds = getLocalBounds();
            proportionalX = x;
            TSGraphObject tsDGraphObject = getOwner();
            if (isOwned() && tsDGraphObject.isOwned() &&
                ((TSDGraph) (tsDGraphObject.getOwner())).isGeometryChangeNotified()) {
                notifyOwnerOnMove(oldBounds);
            }
        }
    }

    /**
     * Sets the x value of the proportional offset from the center of this connector.
     *
     * @param x the x value.
     */
    public void setMagnifiedXOffset(double x) {
        // Delegates, so it has the same no-change and notification rules as the proportional
        // setter.
        setProportionalXOffset(x);
    }

    /**
     * Sets the y value of the proportional offset from the center of this connector.
     *
     * @param y the y value.
     */
    public void setProportionalYOffset(double y) {
        if (getProportionalYOffset() != y) {
            TSConstRect oldBounds = getLocalBounds();
            proportionalY = y;
            TSGraphObject tsDGraphObject = getOwner();
            if (isOwned() && tsDGraphObject.isOwned() &&
                ((TSDGraph) (tsDGraphObject.getOwner())).isGeometryChangeNotified()) {
                notifyOwnerOnMove(oldBounds);
            }
        }
    }

    /**
     * Sets the y value of the proportional offset from the center of this connector.
     *
     * @param y the y value.
     */
    public void setMagnifiedYOffset(double y) {
        setProportionalYOffset(y);
    }

    /**
     * Determines whether the specified point lies within this connector.
     *
     * @param ptX x value of the point.
     * @param ptY y value of the point.
     * @return <code>true</code> if the point is in this connector; otherwise, <code>false</code>.
     */
    public boolean contains(double ptX, double ptY) {
        TSPoint point = new TSPoint(ptX, ptY);
        // The point is mapped back into local coordinates so it can be compared with the local
        // bounds.
        TSDGraph tsDGraph = (TSDGraph) (getOwner().getOwner());
        if (tsDGraph != null) {
            tsDGraph.inverseExpandedTransformPoint(point);
        }
        return locallyContains(point.getX(), point.getY());
    }

    /**
     * Determines whether the specified point lies within this connector as it is defined in its owner's local
     * coordinate system.
     *
     * @param ptX x value of the point.
     * @param ptY y value of the point.
     * @return <code>true</code> if the point is in this connector; otherwise, <code>false</code>.
     * @see #contains(double, double)
     */

    public boolean locallyContains(double ptX, double ptY) {
        // Edges are inclusive, so a point exactly on the border is contained.
        return (getLocalLeft() <= ptX && ptX <= getLocalRight() &&
            getLocalBottom() <= ptY && ptY <= getLocalTop());
    }

    /**
     * Determines whether this connector contains the specified rectangle.
     *
     * @param left   x value for the left of the clipping rectangle.
     * @param bottom y value for the bottom of the clipping rectangle.
     * @param right  x value for the right of the clipping rectangle.
     * @param top    y value for the top of the clipping rectangle.
     * @return <code>true</code> if the specified rectangle exists within this connector; otherwise,
     *         <code>false</code>.
     */
    public boolean contains(double left, double bottom, double right, double top) {
        TSRect rectangle = new TSRect(left, bottom, right, top);
        TSDGraph tsDGraph = (TSDGraph) (getOwner().getOwner());
        if (tsDGraph != null) {
            tsDGraph.inverseExpandedTransformRect(rectangle);
        }
        return locallyContains(rectangle.getLeft(), rectangle.getBottom(),
            rectangle.getRight(), rectangle.getTop());
    }

    /**
     * Determines whether this connector contains the specified rectangle as it is defined in its owner's local
     * coordinate system.
     *
     * @param left   x value for the left of the clipping rectangle.
     * @param bottom y value for the bottom of the clipping rectangle.
     * @param right  x value for the right of the clipping rectangle.
     * @param top    y value for the top of the clipping rectangle.
     * @return <code>true</code> if the specified rectangle exists within this connector; otherwise,
     *         <code>false</code>.
     * @see #contains(double, double, double, double)
     */
    public boolean locallyContains(double left, double bottom,
                                   double right, double top) {
        // The whole rectangle must lie within the connector's 5 by 5 bounds, edges included.
        return (left >= getLocalLeft() && bottom >= getLocalBottom() &&
            right <= getLocalRight() && top <= getLocalTop());
    }

    /**
     * Determines whether this connector intersects the specified rectangle.
     *
     * @param left   x value for the left of the clipping rectangle.
     * @param bottom y value for the bottom of the clipping rectangle.
     * @param right  x value for the right of the clipping rectangle.
     * @param top    y value for the top of the clipping rectangle.
     * @return <code>true</code> if the specified rectangle intersects this connector; otherwise,
     *         <code>false</code>.
     */
    public boolean intersects(double left, double bottom,
                              double right, double top) {
        TSRect rectangle = new TSRect(left, bottom, right, top);
        TSDGraph tsDGraph = (TSDGraph) (getOwner().getOwner());
        if (tsDGraph != null) {
            tsDGraph.inverseExpandedTransformRect(rectangle);
        }
        return locallyIntersects(rectangle.getLeft(), rectangle.getBottom(),
            rectangle.getRight(), rectangle.getTop());
    }

    /**
     * Determines whether this connector intersects the specified rectangle as it is defined in its owner's local
     * coordinate system.
     *
     * @param left   x value for the left of the clipping rectangle.
     * @param bottom y value for the bottom of the clipping rectangle.
     * @param right  x value for the right of the clipping rectangle.
     * @param top    y value for the top of the clipping rectangle.
     * @return <code>true</code> if the specified rectangle intersects this connector; otherwise,
     *         <code>false</code>.
     * @see #intersects(double, double, double, double)
     */
    public boolean locallyIntersects(double left, double bottom,
                                     double right, double top) {
        // Inclusive comparisons, so a rectangle that only touches the border counts as
        // intersecting.
        return (right >= getLocalLeft() && getLocalRight() >= left &&
            top >= getLocalBottom() && getLocalTop() >= bottom);
    }

    /**
     * Determines whether this element is wholly inside a clipping rectangle.
     *
     * @param clipRect the bounding box of the clipping region.
     * @return <code>true</code> if the specified rectangle contains this connector; otherwise,
     *         <code>false</code>.
     */
    public boolean inside(TSConstRect clipRect) {
        TSRect rect = new TSRect(clipRect);
        TSGraphObject tsDGraphObject = getOwner();
        // Unlike the other client coordinate methods, this one checks for a missing owner, and
        // then treats the rectangle as already local.
        if (tsDGraphObject != null) {
            // The owner is the node; its owner is the graph.
            TSDGraph tsDGraph = (TSDGraph) tsDGraphObject.getOwner();
            if (tsDGraph != null) {
                tsDGraph.inverseExpandedTransformRect(rect);
            }
        }
        return locallyInside(rect);
    }

    /**
     * Determines whether this element is wholly inside a clipping rectangle as defined in its owner's local coordinate
     * system.
     *
     * @param clipRect the bounding box of the clipping region.
     * @return <code>true</code> if this element is wholly inside the clipping region; otherwise,
     *         <code>false</code>.
     * @see #inside(TSConstRect)
     * @see #locallyInside(TSConstRect)
     */
    public boolean locallyInside(TSConstRect clipRect) {
        return clipRect.contains(getLocalBounds());
    }

    /**
     * Gets the absolute bounds of this connector expanded transformed to the client coordinate system.
     *
     * @return the absolute bounds of this connector expanded transformed to the client coordinate system.
     */
    public TSConstRect getBounds() {
        TSRect rect = new TSRect(getLocalBounds());
        // Requires an owner: getOwner() is dereferenced directly. A node that is not in a graph
        // leaves the bounds in local coordinates.
        TSDGraph tsDGraph = (TSDGraph) (getOwner().getOwner());
        if (tsDGraph != null) {
            tsDGraph.expandedTransformRect(rect);
        }
        return rect;
    }

    /**
     * Gets the local bounds of this connector, centered on the local center of this connector and sized by its local
     * width and height.
     *
     * @return the local bounds of this connector.
     * @see #getBounds()
     */
    public TSConstRect getLocalBounds() {
        double x = getLocalCenterX(),
            y = getLocalCenterY();
        // The size is always WIDTH by HEIGHT. A center of (82, 50) gives bounds (79.5, 47.5) to
        // (84.5, 52.5).
        return new TSConstRect(x - getLocalWidth() / 2, y - getLocalHeight() / 2,
            x + getLocalWidth() / 2, y + getLocalHeight() / 2);
    }

    /**
     * Gets x value for the center of the absolute bounds of this connector expanded transform to the clipped display
     * graph.
     *
     * @return x value for the expanded center of this connector.
     */
    public double getCenterX() {
        double localCenterX = getLocalCenterX();
        TSDGraph tsDGraph = (TSDGraph) (getOwner().getOwner());
        // The main display graph is left untransformed here, while other graphs map the local
        // center through their expanded transform.
        if (tsDGraph != null && !tsDGraph.isMainDisplayGraph()) {
            localCenterX = tsDGraph.expandedTransformX(localCenterX);
        }
        return localCenterX;
    }

    /**
     * Gets the local x value for the center of the absolute bounds of this connector.
     *
     * @return the local x value for the center of this connector.
     */
    public double getLocalCenterX() {
        if (isOwned()) {
            TSDNode tsDNode = (TSDNode) getOwner();
            // Center x = node center x + constant offset + proportional offset * node width. For a
            // node centered at 100 with width 40, a constant offset of 2 and a proportional offset
            // of -0.5, this gives 100 + 2 - 20 = 82.
            return tsDNode.getLocalCenterX() + getLocalConstantXOffset() +
                getProportionalXOffset() * tsDNode.getLocalWidth();
        }
        // An unowned connector reports 0, not an offset from any node.
        return 0.0;
    }

    /**
     * Gets the y value for the center of the absolute bounds of this connector expanded transform to the clipped
     * display graph.
     *
     * @return the expanded y value for the center of this connector.
     */
    public double getCenterY() {
        double centerY = getLocalCenterY();
        TSDGraph tsDGraph = (TSDGraph) (getOwner().getOwner());
        if (tsDGraph != null && !tsDGraph.isMainDisplayGraph()) {
            centerY = tsDGraph.expandedTransformY(centerY);
        }
        return centerY;
    }

    /**
     * Gets the local y value for the center of the absolute bounds of this connector.
     *
     * @return the local y value for the center of this connector.
     */
    public double getLocalCenterY() {
        if (isOwned()) {
            TSDNode tsDNode = (TSDNode) getOwner();
            // The same formula as for x, using the node height. A proportional offset of 0.5 puts
            // the connector on the top edge of the node's bounds.
            return tsDNode.getLocalCenterY() + getLocalConstantYOffset() +
                getProportionalYOffset() * tsDNode.getLocalHeight();
        }
        return 0.0;
    }

    /**
     * Gets the height of this connector.
     *
     * @return a double representing the height of this connector.
     * @see #getLocalHeight
     */
    public double getHeight() {
        return getLocalHeight();
    }

    /**
     * Gets the local height of this connector.
     *
     * @return the local height of this connector, in accordance with the display graph's model coordinate system.
     * @see #getHeight()
     */
    public double getLocalHeight() {
        // The size is fixed and does not depend on the owning node; the size setters do nothing.
        return HEIGHT;
    }

    /**
     * Gets width of this connector.
     *
     * @return this connector's width.
     * @see #getLocalWidth
     */
    public double getWidth() {
        return getLocalWidth();
    }

    /**
     * Gets the local width of this connector.
     *
     * @return the local width of this connector, in accordance with the display graph's model coordinate system.
     * @see #getWidth()
     */
    public double getLocalWidth() {
        return WIDTH;
    }

    /**
     * Determines whether this connector is movable.
     *
     * @return <code>true</code> indicates this element is movable; otherwise, <code>false</code>.
     */
    public boolean isMovable() {
        return movable;
    }

    /**
     * Sets whether this connector is movable.
     *
     * @param isMovable <code>true</code> to indicate that this connector should be movable; otherwise,
     *                  <code>false</code>.
     */
    public void setMovable(boolean isMovable) {
        if (this.movable != isMovable)
            this.movable = isMovable;
    }

    /**
     * Determines whether this connector is specified.
     *
     * @return <code>true</code> indicates the connector is specified;  otherwise, <code>false</code>.
     */
    public boolean isSpecified() {
        return specified;
    }

    /**
     * Sets whether this connector is specified.
     *
     * @param isSpecified <code>true</code> to set the connector to specified, and <code>false</code> to set it to
     *                    unspecified.
     */
    public void setSpecified(boolean isSpecified) {
        if (this.specified != isSpecified)
            this.specified = isSpecified;
    }

    /**
     * Sets the location of the center of this connector.
     *
     * @param x the x value of the center location.
     * @param y y value of the center location.
     */
    public void setCenter(double x, double y) {
        TSPoint point = new TSPoint(x, y);
        TSDGraph tsDGraph = (TSDGraph) (getOwner().getOwner());
        if (getOwnerGraph() != null) {
            tsDGraph.inverseExpandedTransformPoint(point);
        }
        setLocalCenter(point.getX(), point.getY());
    }

    /**
     * Sets the location of the center of this connector in the local coordinate system of its graph.
     *
     * @param x the new center x-coordinate.
     * @param y the new center y-coordinate.
     * @see #setCenter
     * @see #setBounds
     * @see #setWidth
     * @see #setHeight
     */
    public void setLocalCenter(double x, double y) {
        // The move is applied only to the constant offsets; the proportional offsets stay as they
        // are. For example, a current center x of 82 and a requested x of 85 add 3 to constantX.
        // Equal coordinates skip the update and the notification.
        double localCenterX = getLocalCenterX(),
            localCenterY = getLocalCenterY();
        if (x != localCenterX || y != localCenterY) {
            // Store the old bounds for notification
            TSConstRect oldBounds = getLocalBounds();
            // Shift the constant offsets by the move.
            constantX += (x - localCenterX);
            constantY += (y - localCenterY);
            TSGraphObject tsDGraphObject = getOwner();
            if (isOwned() && tsDGraphObject.isOwned() &&
                ((TSDGraph) (tsDGraphObject.getOwner())).isGeometryChangeNotified()) {
                notifyOwnerOnMove(oldBounds);
            }
        }
    }

    /**
     * Sets the location of the bounding rectangle that best fits this connector, relative to the client coordinate
     * system.
     *
     * @param left   the x value of the left edge of the bounding region.
     * @param bottom the y value of the bottom edge of the bounding region.
     * @param right  the x value of the right edge of the bounding region.
     * @param top    the y value of the top edge of the bounding region.
     * @see #getBounds
     */
    public void setBounds(double left, double bottom, double right, double top) {
        TSRect rect = new TSRect(left, bottom, right, top);
        TSDGraph tsDGraph = (TSDGraph) (getOwner().getOwner());
        if (tsDGraph != null) {
            tsDGraph.inverseExpandedTransformRect(rect);
        }
        setLocalBounds(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Sets the location of the local bounding rectangle that best fits this connector, relative to the client
     * coordinate system.
     *
     * @param left   the x value of the left edge of the local bounding region.
     * @param bottom the y value of the bottom edge of the local bounding region.
     * @param right  the x value of the right edge of the local bounding region.
     * @param top    the y value of the top edge of the local bounding region.
     * @see #getBounds
     */
    public void setLocalBounds(double left, double bottom,
                               double right, double top) {
        setLocalCenter((left + right) / 2, (bottom + top) / 2);
    }

    /**
     * No operation.
     *
     * @param size no operation.
     */
    public void setSize(TSConstSize size) {
    }

    /**
     * No operation.
     *
     * @param size no operation.
     */
    public void setLocalSize(TSConstSize size) {
    }

    /**
     * No operation.
     *
     * @param width  no operation.
     * @param height no operation.
     */
    public void setSize(double width, double height) {
    }

    /**
     * No operation; the size of a connector is fixed.
     *
     * @param width  no operation.
     * @param height no operation.
     */
    public void setLocalSize(double width, double height) {
    }

    /**
     * No operation.
     *
     * @param width no operation.
     */
    public void setWidth(double width) {
    }

    /**
     * No operation.
     *
     * @param width no operation.
     */
    public void setLocalWidth(double width) {
    }

    /**
     * No operation.
     *
     * @param height no operation.
     */
    public void setHeight(double height) {
    }

    /**
     * No operation.
     *
     * @param height no operation.
     */
    public void setLocalHeight(double height) {
    }

    /**
     * Gets whether this element is visible in the current graph.
     *
     * @return <code>true</code> if this element is visible in its owner's graph.
     */
    public boolean isVisible() {
        return super.isVisible();
    }

    /**
     * Sets the visibility of this element.
     *
     * @param visible the visibility of this element.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * Notifies the owning node that this connector has moved.
     *
     * @param oldBounds the original local bounds of the connector, prior to the notified move.
     */
    void notifyOwnerOnMove(TSConstRect oldBounds) {
        if (isOwned()) {
            // Graph listeners are told first, then the node's edges are told the geometry changed
            // so they can follow the connector.
            TSDNode tsDNode = (TSDNode) getOwner();
            // Notify graph listeners on node movement.
            tsDNode.notifyGraphOnMove(oldBounds);
            tsDNode.notifyEdgesOnGeometryChange();
        }
    }

    /**
     * Determines whether this object is a connector.  Overridden to return <code>true</code>.
     *
     * @return <code>true</code>.
     */
    public boolean isConnector() {
        return true;
    }

    /**
     * Assigns this connector to a node.
     */
    public void onInsert(TSGraphObject owner) {
        // The owner must be a node and no edges may be attached yet.
        TSSystem.tsAssert(owner != null);
        // Connectors belong only to drawing nodes; the casts in the geometry and topology code
        // depend on this.
        TSSystem.tsAssert(owner instanceof TSDNode);
        // A connector must be inserted with no edges attached; edges are attached only once it has
        // an owner.
        TSSystem.tsAssert(inEdges().size() == 0);
        TSSystem.tsAssert(outEdges().size() == 0);
        super.onInsert(owner);
    }

    /**
     * Removes this connector from a node.
     */
    public void onRemove(TSGraphObject owner) {
        // Remove the connector & reconnect the associated edges.
        TSConnector defaultConnector = ((TSDNode) owner).getDefaultConnector();
        // Reconnect in edges, if any to default connector.
        List connectedTmpEdges = (new Vector());
        // Iterate over a copy, because reconnecting an edge to another connector may change the
        // list that inEdges() returns while it is being walked.
        connectedTmpEdges.addAll(inEdges());
        for (Iterator edges = connectedTmpEdges.iterator();
             edges.hasNext(); ) {
            ((TSPEdge) edges.next()).setTargetNode(defaultConnector);
        }
        // Reconnect out edges, if any to default connector.
        connectedTmpEdges.clear();
        connectedTmpEdges.addAll(outEdges());
        for (Iterator edges = connectedTmpEdges.iterator();
             edges.hasNext(); ) {
            ((TSPEdge) edges.next()).setSourceNode(defaultConnector);
        }
        // Reconnect disconnected edges, if any to default connector.
        connectedTmpEdges.clear();
        connectedTmpEdges.addAll(disconnectedEdges());
        for (Iterator edges = connectedTmpEdges.iterator();
             edges.hasNext(); ) {
            // A disconnected edge whose source is not this connector is taken to have this
            // connector as its target.
            TSEdge edge = (TSPEdge) edges.next();
            if (edge.getSourceNode() == this) {
                edge.setSourceNode(defaultConnector);
            } else {
                edge.setTargetNode(defaultConnector);
            }
        }
        // All edges are moved to the default connector before detaching, so no edge is left
        // referring to a connector that no longer has an owner. The clipping points are recomputed
        // last, once every edge ends at the default connector.
        super.onRemove(owner);
        ((TSDNode) owner).recomputeClippingPoints();
    }

    /**
     * Copies all the attributes of the specified object.
     *
     * @param origElem the connector to copy attributes from.
     */
    public void copy(Object origElem) {
        // Copy kernel attributes.
        super.copy(origElem);
        // Initialize local attributes.
        initFields();
        // origElem must be a connector, or the cast throws. The fields were reset to their
        // defaults first, so the proportional setters compare against 0 and only change and notify
        // for non-zero values.
        TSConnector connector = (TSConnector) origElem;
        // Set geometry attribute from original connector.
        setLocalConstantXOffset(connector.getLocalConstantXOffset());
        setLocalConstantYOffset(connector.getLocalConstantYOffset());
        setProportionalXOffset(connector.getProportionalXOffset());
        setProportionalYOffset(connector.getProportionalYOffset());
        // Geometry is copied before the flags; the flags do not affect notification.
        setMovable(connector.isMovable());
        setSpecified(connector.isSpecified());
    }

    /**
     * Discards this connector through its owning node, or discards it directly when it has no owner and is not yet
     * discarded.
     */
    public void dispose() {
        // An owned connector is discarded through its node, so the node can update its own state.
        // An unowned one is discarded directly, and only once.
        if (isOwned()) {
            ((TSDNode) getOwner()).discard(this);
        } else {
            if (!isDiscarded()) {
                onDiscard(getOwner());
            }
        }
    }

    /**
     * Writes the static and dynamic data of the instances of this class or interface to the specified writer.
     *
     * @param idMap  the objects considered by the object IDs.
     * @param writer the writer used to write the instances.
     * @throws IOException if an error occurs writing the instances.
     */

    public void internalWrite(TSGraphObjectTable idMap, Writer writer) throws IOException {
        // Write kernel attributes.
        write(idMap, writer);
        // Kernel attributes go first, then text, then local attributes, then the geometry block.
        // Readers of this format expect that order.
        StringBuffer buffer = new StringBuffer(200);
        // Text is written only when it is non-null and non-empty.
        if (this.getText() != null && !"".equals(this.getText())) {
            buffer.append("text: " + TSParser.toSafeString(this.getText()) + "\n");
        }
        // Write local attributes.
        internalWrite(buffer);
        // Write this connector's geometry.
        buffer.append("geometry:\n");
        buffer.append("{\n");
        buffer.append("visible: " + this.isVisible() + "\n");
        buffer.append("movable: " + this.isMovable() + "\n");
        buffer.append("specified: " + this.isSpecified() + "\n");
        // Only the local constant offsets and the proportional factors are written, not the
        // derived center, so the position is rebuilt from the node when read back.
        buffer.append("offsetX: " + this.getLocalConstantXOffset() + "\n");
        buffer.append("offsetY: " + this.getLocalConstantYOffset() + "\n");
        buffer.append("proportionalX: " + this.getProportionalXOffset() + "\n");
        buffer.append("proportionalY: " + this.getProportionalYOffset() + "\n");
        buffer.append("}\n");
        // Write buffer's contents to the writer.
        writer.write(buffer.toString());
        // Flushed so the whole record reaches the writer before the method returns.
        writer.flush();
    }
}
