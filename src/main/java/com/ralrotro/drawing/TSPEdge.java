package com.ralrotro.drawing;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSystem;

/**
 * This class is the concrete implementation of the user interface
 * <code>TSPathEdge</code>.  A <code>TSPEdge</code> represents a single
 * path edge in the <code>TSDEdge</code> path edge list.  This object is
 * generally obtained from the path edge list and only a single handle
 * for the object is held.  Thus this object requires no table like the
 * <code>TSPNode</code>.  Objects of this class can only be created
 * internally when an edge is created and made part of a topology.
 *
 *
 */
public class TSPEdge extends TSGEdge {

    /**
     * Protected constructor that can be used to create tailored instances
     * via tailor/detailer pattern.
     */
    protected TSPEdge() {
    }

    /**
     * Returns this edge's bounding rectangle.
     *
     * @return A rectangle descriptor for the bounding rectangle.
     */
    public TSConstRect getBounds() {
        // The local rectangle is copied before mapping so the result can be changed in place
        // without touching what getLocalBounds returned.
        TSRect rect = new TSRect(getLocalBounds());
        // The owner is the parent TSDEdge and its owner is the graph. With no graph there is no
        // transform, so the local rectangle is returned as is.
        TSDGraph g = (TSDGraph) getOwner().getOwner();
        if (g == null) {
            return rect;
        }
        // expandedTransformRect rewrites rect in place, mapping it from local into global
        // coordinates.
        getTransformGraph(g).expandedTransformRect(rect);
        return rect;
    }

    /**
     * Returns this object's bounding rectangle in local coordinates
     *
     * @return A rectangle descriptor for the bounding rectangle.
     */
    public TSConstRect getLocalBounds() {
        // The bounds span only the two end points, so a horizontal or vertical path edge gives a
        // rectangle of zero height or zero width.
        return new TSConstRect(getLocalSourcePoint(), getLocalTargetPoint());
    }

    /**
     * Returns the local coordinates of the source point of this
     * edge. This point is where a path edge begins.  In general, a
     * call to this method only makes sense if this is called on one of
     * the two end edges of the parent edge {@link TSDEdge}.
     * The source edge's source point and the target edge's target
     * point are the end points of the {@link TSDEdge}.  In
     * general the source edges source point is the middle point
     * between the source node and the first bend point of the
     * {@link TSDEdge}.  The edge's target point is the
     * middle point between the last bends point and the target node
     * of the {@link TSDEdge}.
     *
     * @return A point representing the path edges source.
     */
    public TSConstPoint getLocalSourcePoint() {
        TSDEdge pathEdge = (TSDEdge) getOwner();
        TSGNode sourceNode = (TSGNode) getSourceNode();
        // The first path edge of the parent starts at the parent's own source point, not at a node
        // center, so the parent answers.
        if (this == pathEdge.getSourceEdge()) {
            return pathEdge.getLocalSourcePoint();
        }
        // Any other path edge starts at the center of the path node before it.
        TSConstPoint sourcePoint = sourceNode.getLocalCenter();

        //check if the parent edge is an inter-graph edge.
        if (pathEdge.isIntergraphEdge()) {
            // For an inter-graph parent, the node center is in its own graph's coordinates. It
            // must be mapped into the parent's transform graph, or the point lands in the wrong
            // place.
            TSDGraph curGraph = (TSDGraph) pathEdge.getTransformGraph();
            TSDGraph ownerGraph = (TSDGraph) sourceNode.getOwnerGraph();
            // The center is copied so mapping does not move the node itself.
            TSPoint p = new TSPoint(sourcePoint);
            ownerGraph.expandedTransformPoint(curGraph, p);
            return p;
        }
        return sourcePoint;
    }

    /**
     * Returns the local coordinates of the target point of this
     * edge. This point is where a path edge ends.  In general, a call
     * to this method only makes sense if this is called on one of the
     * two end edges of the parent edge  {@link TSDEdge}.
     * The source edge's source point and the target edge's target
     * point are the end points of the  {@link TSDEdge}.
     * In general the source edges source point is the middle point
     * between the source node and the first bend point of the {@link TSDEdge}.
     * The edge's target point is the middle point between the last bends
     * point and the target node of the  {@link TSDEdge}.
     *
     * @return A point representing the path edges target.
     */
    public TSConstPoint getLocalTargetPoint() {
        TSDEdge pathEdge = (TSDEdge) getOwner();
        TSGNode targetNode = (TSGNode) getTargetNode();
        // The last path edge ends at the parent's own target point, so the parent answers.
        if (this == pathEdge.getTargetEdge()) {
            return pathEdge.getLocalTargetPoint();
        }
        // Any other path edge ends at the center of the path node after it.
        TSConstPoint targetPoint = targetNode.getLocalCenter();

        //check if the parent edge is an inter-graph edge.
        if (pathEdge.isIntergraphEdge()) {
            // The node center is mapped into the parent's transform graph, as for the source
            // point.
            TSDGraph curGraph = (TSDGraph) pathEdge.getTransformGraph();
            TSDGraph ownerGraph = (TSDGraph) targetNode.getOwnerGraph();
            TSPoint p = new TSPoint(targetPoint);
            ownerGraph.expandedTransformPoint(curGraph, p);
            return p;
        }
        return targetPoint;
    }

    /**
     * Returns true if this edge intersects the rectangle passed in.
     *
     * @param rect A rectangle descriptor.
     * @return True upon intersection.
     */
    public boolean intersects(TSConstRect rect) {
        // The caller's rectangle is copied so that mapping it into local coordinates leaves the
        // argument unchanged.
        TSRect r = new TSRect(rect);
        TSDGraph g = (TSDGraph) getOwner().getOwner();
        if (g == null) {
            return locallyIntersects(r);
        }
        // The query rectangle is mapped into local space instead of mapping the edge out, so the
        // test runs in local coordinates.
        getTransformGraph(g).inverseExpandedTransformRect(r);
        return locallyIntersects(r);
    }

    /**
     * Returns true if this edge (in local coordinates) intersects the
     * rectangle in the same coordinate system.
     *
     * @param rect A rectangle descriptor.
     * @return True if the edge and rectangle in the same coordinate system.
     */
    public boolean locallyIntersects(TSConstRect rect) {
        TSConstPoint sp = getLocalSourcePoint();
        TSConstPoint tp = getLocalTargetPoint();
        // The path edge is treated as the straight segment between its two local end points.
        return rect.intersectsLine(sp.getX(), sp.getY(),
                                   tp.getX(), tp.getY());
    }

    /**
     * Returns true if this edge intersects the two points that make up
     * a bounding rectangle.
     *
     * @param x1 The x component of the first corner of the rectangle.
     * @param y1 The y component of the first corner of the rectangle.
     * @param x2 The x component of the second corner of the rectangle.
     * @param y2 The y component of the second corner of the rectangle.
     * @return True upon intersection.
     */
    public boolean intersects(double x1, double y1, double x2, double y2) {
        // The corners may come in any order; TSRect takes them as two corners.
        TSRect rect = new TSRect(x1, y1, x2, y2);
        TSDGraph g = (TSDGraph) getOwner().getOwner();
        if (g == null) {
            return locallyIntersects(rect);
        }
        // The rectangle is mapped inversely into local coordinates before the segment test.
        getTransformGraph(g).inverseExpandedTransformRect(rect);
        return locallyIntersects(rect);
    }

    /**
     * Returns true if this edge (in local coordinates) intersects the
     * two points that make up the rectangle (in the same coordinate
     * system).
     *
     * @param x1 The x component of the first corner of the rectangle.
     * @param y1 The y component of the first corner of the rectangle.
     * @param x2 The x component of the second corner of the rectangle.
     * @param y2 The y component of the second corner of the rectangle.
     * @return True upon intersection.
     */
    public boolean locallyIntersects(double x1, double y1, double x2,
                                     double y2) {
        // This overload takes the rectangle already in local coordinates, so nothing is
        // transformed here.
        return TSConstRect.intersectsLine(x1, y1, x2, y2, getLocalSourceX(),
                                          getLocalSourceY(),
                                          getLocalTargetX(), getLocalTargetY());
    }

    /**
     * Returns true if this entire edge is within the rectangle.
     *
     * @param rect Rectangle bounds.
     * @return True if contained.
     */
    public boolean inside(TSConstRect rect) {
        TSRect r = new TSRect(rect);
        // With no owning graph there is no transform, and the rectangle is tested as given.
        TSDGraph g = (TSDGraph) this.getOwnerGraph();
        if (g == null) {
            return locallyInside(r);
        }
        getTransformGraph(g).inverseExpandedTransformRect(r);
        return locallyInside(r);
    }

    /**
     * Returns true if this entire edge (in local coordinates) is within
     * the rectangle in the same coordinate system.
     *
     * @param rect Rectangle bounds.
     * @return True if contained.
     */
    public boolean locallyInside(TSConstRect rect) {
        // A segment lies inside a rectangle exactly when its bounding box does, so the box test is
        // enough.
        return rect.contains(getLocalBounds());
    }

    /**
     * Returns a flag that describes whether or not it is legal to attach
     * this edge to the specified new owner, based on the integrity
     * of the edges and nodes at the ends of the edge, as well as the
     * edge state.
     */
    protected boolean isAttachableTo(TSGraphObject newOwner) {
        // A null owner breaks the contract. Every check below returns false instead of throwing.
        TSSystem.tsAssert(newOwner != null, "null potential owner");
        // Both end nodes must exist and be owned, and this edge must already be owned by newOwner.
        TSGNode source = (TSGNode) getSourceNode();
        TSGNode target = (TSGNode) getTargetNode();
        if (source == null) {
            return false;
        }
        if (!source.isOwned()) {
            return false;
        }
        if (target == null) {
            return false;
        }
        if (!target.isOwned()) {
            return false;
        }
        if (!isOwned()) {
            return false;
        }
        if (getOwner() != newOwner) {
            return false;
        }
        // A connector end must belong to the matching end node of the parent edge. Any other end
        // node must belong to the parent edge itself. The cast holds because getOwner() ==
        // newOwner passed above.
        if (source.isConnector()) {
            if (source.getOwner() != ((TSDEdge) newOwner).getSourceNode()) {
                return false;
            }
        }
        else {
            if (source.getOwner() != newOwner) {
                return false;
            }
        }
        if (target.isConnector()) {
            if (target.getOwner() != ((TSDEdge) newOwner).getTargetNode()) {
                return false;
            }
        }
        else {
            if (target.getOwner() != newOwner) {
                return false;
            }
        }
        return true;
    }

    /**
     * The length of a path edge.
     */
    public double length() {
        // Euclidean length between the local end points, for example (0,0) to (3,4) gives 5.
        return Math.sqrt(lengthSquared());
    }

    /**
     * The length squared is most useful when only a comparison between
     * lengths is necessary. The squaring removes the expensive square
     * root.
     *
     * @return The length squared of this path edge.
     */
    public double lengthSquared() {
        // Uses local end points, so the value is in local units, not global ones.
        return TSConstPoint.distanceSquared(getLocalSourcePoint(),
                                            getLocalTargetPoint());
    }

    /**
     * Returns true for instances that are TSPathEdge objects, returns
     * false for instances that are TSEdge objects.
     *
     * @return True since is instance of TSPathEdge.
     */
    public boolean isPathEdge() {
        return true;
    }

    /**
     * The method is used to indicate that this edge has been connected to
     * its source and target nodes.  Implementations do not actually make
     * a reference to the edge. For graph classes that require such a
     * reference, should override this method to provide this functionality.
     * This provides a hook to allow downstream the opportunity to respond
     * to this event.
     */
    public void connect() {
        // Both ends are asserted, yet null is still checked below, so the method does not throw
        // when assertions are off.
        TSSystem.tsAssert(getSourceNode() != null);
        TSSystem.tsAssert(getTargetNode() != null);
        // Guarded by isConnected so that calling twice notifies the nodes only once.
        if (!isConnected()) {
            if (getSourceNode() != null) {
                getSourceNode().onEdgeBecomesConnected(this);
            }
            if (getTargetNode() != null) {
                // For a self loop the source and target are the same node, which is told only
                // once.
                if (getSourceNode() != getTargetNode()) {
                    getTargetNode().onEdgeBecomesConnected(this);
                }
            }
            // The flag is set only after the nodes are notified.
            setConnected(true);
        }
    }

    /**
     * This method is used to indicate that this edge has been disconnected
     * from its source and target nodes.  Implementations do not actually make
     * a reference to the edge.  For graph classes that require such a reference,
     * should override this method perform this action.  This provides a hook to
     * allow downstream the opportunity to respond to this event.
     */
    public void disconnect() {
        // A no-op unless the edge is connected, so a repeated call is harmless.
        if (isConnected()) {
            if (getSourceNode() != null) {
                getSourceNode().onEdgeBecomesDisconnected(this);
            }
            if (getTargetNode() != null) {
                // For a self loop the shared node is notified only once.
                if (getSourceNode() != getTargetNode()) {
                    getTargetNode().onEdgeBecomesDisconnected(this);
                }

            }
            setConnected(false);
        }
    }

    /**
     * Dispose of this object from the graph. The implementations of this
     * interface handle disconnected objects differently.  To implementing
     * this method, delete or discard operate the same.
     */
    public void dispose() {
        // An owned edge is removed through its parent edge. An unowned one that is not yet
        // discarded is discarded directly. An already discarded edge is left alone.
        if (isOwned()) {
            ((TSDEdge) getOwner()).discard(this);
        }
        else if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }



    /**
     * Returns true if the parent TSDEdge object is visible and false otherwise.
     */
    public boolean isVisible() {
        // Visibility always follows the parent TSDEdge. The cast assumes the owner is one.
        return ((TSDEdge) getOwner()).isVisible();
    }
}
