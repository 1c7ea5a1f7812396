package com.ralrotro.drawing;

import com.ralrotro.drawing.data.TSPNodeData;
import com.ralrotro.drawing.data.TSPNodeTopology;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSTailorMap;
import com.ralrotro.graph.TSTailorProperty;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * <code>TSPNode</code> implements the fundamental functionality
 * required of all level nodes as well as the path node functionality
 * required of terminals at the ends of the {@link TSDEdge}'s path edge
 * list. A <code>TSPNode</code> is basically a 0 - size node. It does
 * not have any associated rectangle or dimensions but still addresses
 * its interactions with TSDEdge objects. Note that a path node always has
 * exactly one edge associated with it.
 *
 *
 */
public class TSPNode extends TSGNode {

    /** The width of this object. */
    public static final double WIDTH    = 1.0;
    /** The height of this object. */
    public static final double HEIGHT   = 1.0;
    /** The x center point of this object. */
    public static final double CENTER_X = 0.0;
    /** The y center point of this object. */
    public static final double CENTER_Y = 0.0;
    /**
     * Center in local coordinates. getLocalCenter hands out this same object, and assignCenter
     * mutates it in place.
     */
    TSPoint center;

    /**
     * Constructor to be used only via TSNodeTailor implementation, and
     * for TSStreamBase interaction.
     */
    protected TSPNode() {
        // Every constructor sets the center first, so center is never null.
        initCenter();
    }

    /**
     * Called from a TSDEdge to construct a path node, associates the
     * owner TSDEdge with this node.
     */
    protected TSPNode(TSGraphObject owner) {
        // The center is set before the owner, so the node has a position from the start.
        initCenter();
        setOwner(owner);
    }

    private void initCenter() {
        center = new TSPoint(CENTER_X, CENTER_Y);
    }

    /**
     * Returns true if this object is viewable.
     */
    public boolean isViewable() {
        // An unowned node is never viewable. The owner is checked first, so a null owner is never
        // dereferenced.
        return isOwned() && getOwner().isViewable();
    }


    /**
     * Method to acquire the topology for this node. A node topology object
     * is essentially a struct and does not include any of the polymorphic
     * capabilities of this very rich graph object.
     *
     * @return A topology containing updated topology information from
     *         this object.
     */
    public TSPNodeTopology getTopology(TSPNodeTopology rv) {
        return getTopology(rv, null);
    }

    /**
     * Method to acquire the topology for this node. A node topology object
     * is essentially a struct and does not include any of the polymorphic
     * capabilities of this very rich graph object.
     *
     * @return A topology containing updated topology informations from
     *         this object.
     */
    public TSPNodeTopology getTopology(TSPNodeTopology rv,
                                       TSDGraphObjectTable gotable)  {
        // A null rv makes this method allocate a fresh TSPNodeData. Otherwise the caller's object
        // is filled and returned.
        if (rv == null) {
            rv = new TSPNodeData();
        }
        long id;
        if (gotable != null) {
            id = gotable.getID(this);
            // A negative id means the table does not hold this node. The node then registers under
            // its own id, so later lookups in the same table find it.
            if (id < 0) {
                // if object is not present in the graph object table then
                //enter to the table.
                id = this.getID();
                gotable.put(id, this);
            }
        }
        else {
            id = getID();
        }
        rv.setID(id);
        rv.setCenterX(getLocalCenterX());
        rv.setCenterY(getLocalCenterY());
        TSTailorMap tm = getTailorMap();
        if (tm != null) {
            List list = tm.toList();
            // The count is set before the properties so that indices 0..size-1 are valid slots.
            rv.setTailorPropertyCount(list.size());
            Iterator it = list.iterator();
            for (int ii = 0; it.hasNext(); ii++) {
                rv.setTailorProperty(ii, (TSTailorProperty)it.next());
            }
        }
        return rv;
    }

    /**
     * Method to set the topology for this path node.
     */
    public void setTopology(TSPNodeTopology topology, TSDGraphObjectTable dt) {
        // The center goes through setLocalCenter, so owner notification and clipping recomputation
        // still happen.
        setLocalCenter(topology.getCenterX(), topology.getCenterY());
        TSTailorMap tm = getTailorMap();
        if (tm != null) {
            // Existing tailor properties are cleared so that the topology's list replaces them
            // instead of merging.
            tm.clear();
        }
        for (int ii = 0; ii < topology.getTailorPropertyCount(); ii++) {
            setTailorProperty(topology.getTailorProperty(ii));
        }
    }

    /**
     * Returns the edge that ends at this path node.
     *
     * @throws NoSuchElementException if there is no such edge.
     */
    public TSPEdge getInEdge() {
        // A path node carries at most one in edge and one out edge. More means the path list is
        // corrupt.
        TSSystem.tsAssert((inEdges().size()+outEdges().size()) <= 2,
                    "Too many edges at a path node");
        TSPEdge inEdge = findInEdge();
        if (inEdge != null) {
            return inEdge;
        }
        // Thrown when neither a connected nor a detached in edge exists.
        throw new NoSuchElementException();
    }

    /**
     * Returns true if there is an edge leading to this node,
     * otherwise returns false.
     */
    public boolean hasInEdge() {
        TSSystem.tsAssert((inEdges().size()+outEdges().size()) <= 2,
                    "Too many edges at a path node");
        TSEdge inEdge = findInEdge();
        return inEdge != null;
    }

    /**
     * Method to find the in edge of path node.
     */
    TSPEdge findInEdge() {
        // Connected edges are checked first. Then detached edges are searched by their target, so
        // the edge is still found while it is disconnected.
        if (!inEdges().isEmpty()) {
            return (TSPEdge)inEdges().get(0);
        }
        List disconnectedEdges = disconnectedEdges();
        Iterator it = disconnectedEdges.iterator();
        while (it.hasNext()) {
            TSPEdge disc = (TSPEdge)it.next();
            if (disc.getTargetNode() == this) {
                return disc;
            }
        }
        return null;
    }

    /**
     * Returns the edge that emanates from this path node.
     *
     * @throws NoSuchElementException if there is no such edge.
     */
    public TSPEdge getOutEdge() {
        TSSystem.tsAssert((inEdges().size()+outEdges().size()) <= 2,
                    "Too many edges at a path node");
        TSPEdge outEdge = findOutEdge();
        if (outEdge != null) {
            return outEdge;
        }
        throw new NoSuchElementException();
    }

    /**
     * Returns true if then is an edge leaving from this node, otherwise
     * return false.
     */
    public boolean hasOutEdge() {
        TSSystem.tsAssert((inEdges().size()+outEdges().size()) <= 2,
                    "Too many edges at a path node");
        TSEdge outEdge = findOutEdge();
        return outEdge != null;
    }

    /**
     * Method to find out edge of path node.
     */
    TSPEdge findOutEdge() {
        // Connected out edges are checked first. Then detached edges are searched by their source
        // node.
        if (!outEdges().isEmpty()) {
            return (TSPEdge)outEdges().get(0);
        }
        List disconnectedEdges = disconnectedEdges();
        Iterator it = disconnectedEdges.iterator();
        while (it.hasNext()) {
            TSPEdge disc = (TSPEdge)it.next();
            if (disc.getSourceNode() == this) {
                return disc;
            }
        }
        return null;
    }

    /**
     * For implementations using java.awt.Rectangles (SE)
     */
    public boolean inside(TSConstRect r) {
        TSRect rect = new TSRect(r);
        TSDGraph g = (TSDGraph)this.getOwner().getOwner();
        if (g == null) {
            // Without a graph the given rectangle is already local; r and its copy hold the same
            // values.
            return locallyInside(r);
        }
        // The rectangle is mapped into local space and then tested against the local bounds.
        getTransformGraph(g).inverseExpandedTransformRect(rect);
        return locallyInside(rect);
    }

    /**
     * For implementations using java.awt.Rectangle (SE)
     */
    public boolean locallyInside(TSConstRect r) {
        return r.contains(this.getLocalBounds());
    }

    /**
     * This method is only intended to be used for path nodes. It provides
     * the equivalent of a hit test for an edge. It does not indicate
     * whether the object has been clicked within the rectangular bounds
     * of this object.
     *
     * @param x The x coordinate of the test point.
     * @param y The y coordinate of the test point.
     * @return True if this object is deemed to contain the point (meaning
     *         if the point sits over this edges.
     */
    public boolean contains(double x, double y) {
        TSPoint p = new TSPoint(x, y);
        TSDGraph g = (TSDGraph)this.getOwner().getOwner();
        if (g == null) {
            return locallyContains(p.getX(), p.getY());
        }
        // The point is mapped inversely into local coordinates before the bounds test.
        getTransformGraph(g).inverseExpandedTransformPoint(p);
        return locallyContains(p.getX(), p.getY());
    }

    /**
     * This method is only intended to be used for path nodes. It provides
     * the equivalent of a hit test for an edge. It does not indicate
     * whether the object has been clicked within the rectangular bounds
     * of this object.
     *
     * @param x The x coordinate of the test point in the local
     *          coordinate system of edge.
     * @param y The y coordinate of the test point in the local
     *          coordinate system of edge.
     * @return True if this object is deemed to contain the point (meaning
     *         if the point sits over this edge).
     */
    public boolean locallyContains(double x, double y) {
        // The test is inclusive on all four sides, so a point exactly on the border counts as a
        // hit. It assumes y grows upward, with bottom <= top.
        return ((getLocalLeft() <= x) && (x <= getLocalRight()) &&
                (getLocalBottom() <= y) && (y <= getLocalTop()));
    }

    /**
     * Returns true if this node has any shared area with the rectangular
     * area specified by the two corners passed in.
     *
     * @param x1 The x component of the first corner of the rectangle.
     * @param y1 The y component of the first corner of the rectangle.
     * @param x2 The x component of the second corner of the rectangle.
     * @param y2 The y component of the second corner of the rectangle.
     * @return True upon containment.
     */
    public boolean contains(double x1, double y1, double x2, double y2) {
        TSRect r = new TSRect(x1, y1, x2, y2);
        TSDGraph g = (TSDGraph)this.getOwner().getOwner();
        if (g == null) {
            // Left, bottom, right and top are passed so the local test gets ordered corners
            // whatever order the caller used.
            return locallyContains(r.getLeft(), r.getBottom(),
                                   r.getRight(), r.getTop());
        }
        getTransformGraph(g).inverseExpandedTransformRect(r);
        return locallyContains(r.getLeft(), r.getBottom(),
                               r.getRight(), r.getTop());
    }

    /**
     * Returns true if this node (in local coordinates) has any shared
     * area with the rectangular area specified by the two corners
     * passed in (which are in the same coordinate system).
     *
     * @param x1 The x component of the first corner of the rectangle.
     * @param y1 The y component of the first corner of the rectangle.
     * @param x2 The x component of the second corner of the rectangle.
     * @param y2 The y component of the second corner of the rectangle.
     * @return True upon containment.
     */
    public boolean locallyContains(double x1, double y1, double x2, double y2) {
        // True only if the whole rectangle lies within the node's bounds. The corners must be
        // ordered: x1 <= x2 and y1 <= y2.
        return (x1 >= getLocalLeft()) && (y1 >= getLocalBottom()) &&
               (x2 <= getLocalRight()) && (y2 <= getLocalTop());
    }

    /**
     * Returns true if this node intersects the rectangular area specified
     * by the two corners passed in.
     *
     * @param x1 The x component of the first corner of the rectangle.
     * @param y1 The y component of the first corner of the rectangle.
     * @param x2 The x component of the second corner of the rectangle.
     * @param y2 The y component of the second corner of the rectangle.
     * @return True upon containment.
     */
    public boolean intersects(double x1, double y1, double x2, double y2) {
        TSRect r = new TSRect(x1, y1, x2, y2);
        TSDGraph g = (TSDGraph)this.getOwner().getOwner();
        if (g == null) {
            return locallyIntersects(r.getLeft(), r.getBottom(),
                                     r.getRight(), r.getTop());
        }
        getTransformGraph(g).inverseExpandedTransformRect(r);
        return locallyIntersects(r.getLeft(), r.getBottom(),
                                 r.getRight(), r.getTop());
    }

    /**
     * Returns true if this node (in local coordinates) intersects the
     * rectangular area specified by the two corners passed in (which are
     * in the same coordinate system).
     *
     * @param x1 The x component of the first corner of the rectangle.
     * @param y1 The y component of the first corner of the rectangle.
     * @param x2 The x component of the second corner of the rectangle.
     * @param y2 The y component of the second corner of the rectangle.
     * @return True upon containment.
     */
    public boolean locallyIntersects(double x1, double y1, double x2, double y2) {
        // Inclusive overlap test: rectangles that only touch at an edge or a corner count as
        // intersecting.
        return (x2 >= getLocalLeft()) && (getLocalRight() >= x1) &&
               (y2 >= getLocalBottom()) && (getLocalTop() >= y1);
    }

    /**
     * Returns this node's bounding rectangle.
     *
     * @return A rectangle descriptor for the bounding rectangle.
     */
    public TSConstRect getBounds() {
        TSRect rect = new TSRect(getLocalBounds());
        TSDGraph g = (TSDGraph)this.getOwner().getOwner();
        if (g == null) {
            return rect;
        }
        getTransformGraph(g).expandedTransformRect(rect);
        return rect;
    }

    /**
     * Returns this object's bounding rectangle in local coordinates
     *
     * @return A rectangle descriptor for the bounding rectangle.
     */
    public TSConstRect getLocalBounds() {
        return new TSConstRect(getLocalLeft(), getLocalBottom(),
                               getLocalRight(), getLocalTop());
    }

    /**
     * Returns the x component of the center point of this object.
     *
     * @return The x component of the center point.
     */
    public double getCenterX() {
        double centerX = getLocalCenterX();
        TSDGraph g = (TSDGraph)getTransformGraph();
        // The main display graph is not transformed, so the local value is already global.
        if (g == null || g.isMainDisplayGraph()) {
            return centerX;
        }
        return g.expandedTransformX(centerX);
    }

    /**
     * Returns the local x component of the center point of this object.
     *
     * @return The x component of the center point.
     */
    public double getLocalCenterX() {
        return center.getX();
    }

    /**
     * Returns the y component of the center point of this object.
     *
     * @return The y component of the center point.
     */
    public double getCenterY() {
        double centerY = getLocalCenterY();
        // Same rule as getCenterX: no transform for a missing graph or the main display graph.
        TSDGraph g = (TSDGraph)getTransformGraph();
        if (g == null || g.isMainDisplayGraph()) {
            return centerY;
        }
        return g.expandedTransformY(centerY);
    }

    /**
     * Returns the local y component of the center point of this object.
     *
     * @return The y component of the center point.
     */
    public double getLocalCenterY() {
        return center.getY();
    }

    /**
     * Returns the height of this object.  This method is implemented here
     * since it does not depend on nesting state.  Returns TSPNode.HEIGHT.
     *
     * @return The height of this object.
     */
    public double getHeight() {
        // A path node has a fixed height in every nesting state, so local and global agree.
        return getLocalHeight();
    }

    /**
     * Returns the local height of this object. Returns TSPNode.HEIGHT.
     *
     * @return The height of this object.
     */
    public double getLocalHeight() {
        return HEIGHT;
    }

    /**
     * Returns the width of this object.  This method is implemented here
     * since it does not depend on nesting state.  Returns TSPNode.WIDTH.
     *
     * @return The width of this object.
     */
    public double getWidth() {
        // The width is fixed for the same reason.
        return getLocalWidth();
    }

    /**
     * Returns the local width of this object. Returns TSPNode.WIDTH.
     *
     * @return The width of this object.
     */
    public double getLocalWidth() {
        return WIDTH;
    }

    /**
     * Sets the center point of this object.
     *
     * @param x The x component of the center point.
     * @param y The y component of the center point.
     */
    public void setCenter(double x, double y) {
        TSPoint p = new TSPoint(x, y);
        TSDGraph g = (TSDGraph)this.getOwner().getOwner();
        if (g == null) {
            setLocalCenter(p.getX(), p.getY());
            return;
        }
        // The global point is mapped into local coordinates before it is stored.
        getTransformGraph(g).inverseExpandedTransformPoint(p);
        setLocalCenter(p.getX(), p.getY());
    }

    /**
     * Sets the local center point of this object, in local coordinates.
     *
     * @param x The x component of the center point.
     * @param y The y component of the center point.
     */
    public void setLocalCenter(double x, double y) {
        // The old bounds are captured before the move, so the owner receives both the old and the
        // new rectangle.
        TSConstRect oldRect = getLocalBounds();
        assignCenter(x, y);
        TSGraphObject owner = getOwner();
        // The owner is notified only when this node and its edge are owned and the graph wants
        // geometry notices. The cast assumes the edge's owner is a TSDGraph.
        if (isOwned() && owner.isOwned() &&
            ((TSDGraph)owner.getOwner()).isGeometryChangeNotified()) {
            // Let the parent know that something has changed.
            notifyOwnerOnMove(oldRect);
        }
    }

    /**
     * Returns the local coordinates of the center point of this object.
     *
     * @return A point descriptor that specifies the center
     */
    public TSConstPoint getLocalCenter() {
        return center;
    }

    /**
     * Expands or retracts the center point by the distance from the left,
     * right, top, and bottom by making the center node area correspond to
     * the rectangular which bounds contain it.
     *
     * @param x1 The x component of the first corner of the rectangle.
     * @param y1 The y component of the first corner of the rectangle
     * @param x2 The y component of the second corner of the rectangle.
     * @param y2 The y component of the second corner of the rectangle.
     */
    public void setBounds(double x1, double y1, double x2, double y2) {
        TSRect r = new TSRect(x1, y1, x2, y2);
        TSDGraph g = (TSDGraph)this.getOwner().getOwner();
        if (g == null) {
            setLocalBounds(r.getLeft(), r.getBottom(),
                           r.getRight(), r.getTop());
            return;
        }
        // The rectangle is mapped into local space; only its midpoint is kept.
        getTransformGraph(g).inverseExpandedTransformRect(r);
        setLocalBounds(r.getLeft(), r.getBottom(),
                       r.getRight(), r.getTop());
    }

    /**
     * Expands or retracts the center point by passing the distance from
     * the left, right, top, and bottom by making the center node area
     * correspond to the rectangular which bounds contain it.
     *
     * @param x1 The x component of the first corner of the rectangle.
     * @param y1 The y component of the first corner of the rectangle
     * @param x2 The y component of the second corner of the rectangle.
     * @param y2 The y component of the second corner of the rectangle.
     */
    public void setLocalBounds(double x1, double y1,
                               double x2, double y2) {
        // Only the midpoint is used, since the size is fixed. For example, (0,0,4,2) sets the
        // center to (2,1).
        setLocalCenter((x1 + x2) / 2, (y1 + y2) / 2);
    }

    /**
     * Sets the size of this object (in global coordinates).
     *
     * <b>NOTE: Has no affect on path nodes.</b>
     *
     * @param size The new object size (in global coordinates).
     */
    public void setSize(TSConstSize size) {
    }

    /**
     * Sets the size of this object (in local coordinates).
     *
     * <b>NOTE: Has no affect on path nodes.</b>
     *
     * @param size The new object size (in global coordinates).
     */
    public void setLocalSize(TSConstSize size) {
    }

    /**
     * Sets the size of this object (in global coordinates).
     *
     * <b>NOTE: Has no affect on path nodes.</b>
     *
     * @param width The new width in global coordinates.
     * @param height The new height in global coordinates.
     */
    public void setSize(double width, double height) {
    }

    /**
     * Sets the size of this object (in local coordinates).
     *
     * <b>NOTE: Has no affect on path nodes.</b>
     *
     * @param width The new width in global coordinates.
     * @param height The new height in global coordinates.
     */
    public void setLocalSize(double width, double height) {
    }

    /**
     * Sets the width of this object (in global coordinates).
     *
     * <b>NOTE: Has no affect on path nodes.</b>
     *
     * @param width The new width in global coordinates.
     */
    public void setWidth(double width) {
    }

    /**
     * Sets the width of this object (in local coordinates).
     *
     * <b>NOTE: Has no affect on path nodes.</b>
     *
     * @param width The new width in global coordinates.
     */
    public void setLocalWidth(double width) {
    }

    /**
     * Sets the height of this object (in global coordinates).
     *
     * <b>NOTE: Has no affect on path nodes.</b>
     *
     * @param height The new width in global coordinates.
     */
    public void setHeight(double height) {
    }

    /**
     * Sets the height of this object (in local coordinates).
     *
     * <b>NOTE: Has no affect on path nodes.</b>
     *
     * @param height The new width in global coordinates.
     */
    public void setLocalHeight(double height) {
    }

    /**
     * Changes to a path edge state, trickle change signal up to parent edge.
     *
     * @param oldRect TSRect showing the old bounds of the node before
     *            the move.
     */
    void notifyOwnerOnMove(TSConstRect oldRect) {
        // tsAssert that there is an owner and notify that something has changed.
        if (isOwned()) {
            // The parent edge's bounds are updated from the old and new node rectangles. Clipping
            // points are then recomputed because an anchor of the path moved.
            TSSystem.tsAssert(getOwner() != null);
            ((TSDEdge)getOwner()).updateEdgeBoundsOnBendMove(oldRect, getLocalBounds());
            // a level anchor has moved so need to update edge's clipping points
            recomputeClippingPoints();
        }
    }

    /**
     * Indicates if this node is a pathNode or not.  This class always
     * returns true, since all TSPNode objects are path nodes.
     *
     * @return True, since tuis object is a path node...
     */
    public boolean isPathNode() {
        return true;
    }

    //////////////////////////////////////////////////////////
    // Public internal methods.
    //////////////////////////////////////////////////////////

    /**
     * Method to copy the contents of the specified node into this node's
     * contents.
     *
     * @param other The node to copy.
     */
    public void copy(Object other) {
        super.copy(other);
        // The other node's center is cloned, so the two nodes never share one point object.
        initCenter();
        center = (TSPoint)((TSPNode)other).getLocalCenter().clone();
    }

    /**
     * Method to set the center object appropriately.
     */
    public void assignCenter(double x, double y) {
        // The center is mutated in place, so anyone holding the point from getLocalCenter sees the
        // new value.
        center.setX(x);
        center.setY(y);
        // a level anchor point has moved so need to recompute clipping points
        recomputeClippingPoints();
    }

    /**
     * Dispose of this object from the graph. The implementations of this
     * interface handle disconnected objects differently.  To implementing
     * this method, delete or discard operate the same.
     */
    public void dispose() {
        if (isOwned()) {
            ((TSDEdge)getOwner()).discard(this);
        }
        else if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }


    /**
     * @see com.ralrotro.graph.TSGraphObject#internalWrite(com.ralrotro.graph.TSGraphObjectTable, Writer)
     */
    public void internalWrite(TSGraphObjectTable dt, Writer w)
    throws IOException {
        write(dt, w);
        // The base fields are written first, then the local center as lines such as "x: 2.0" and
        // "y: 1.0".
        StringBuffer sb = new StringBuffer(100);
        sb.append("x: ");
        sb.append(getLocalCenterX());
        sb.append("\n");
        sb.append("y: ");
        sb.append(getLocalCenterY());
        sb.append("\n");
        w.write(sb.toString());
    }

    /**
     * Returns true if the parent TSDEdge object is visible and false otherwise.
     */
    public boolean isVisible() {
        // Visibility always follows the parent TSDEdge. The cast assumes the owner is one.
        return ((TSDEdge)getOwner()).isVisible();
    }

}
