package com.ralrotro.drawing;

import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.complexity.TSNestingTreeNode;
import com.ralrotro.drawing.data.TSEdgeTopology;
import com.ralrotro.drawing.data.TSGraphData;
import com.ralrotro.drawing.data.TSGraphTopology;
import com.ralrotro.drawing.data.TSNodeTopology;
import com.ralrotro.drawing.data.TSStreamable;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGMFReader;
import com.ralrotro.graph.TSGMFWriter;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.TSTailorMap;
import com.ralrotro.graph.TSTailorProperty;
import com.ralrotro.graph.a;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSExpTransform;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSize;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.zd;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Provides the data for a <i>graph</i>. This class implements
 * {@link TSGeometricObject TSGeometricObject} and provides methods for retrieving
 * the geometric bounds of the graph.
 * <p>
 * Graphs compute their own geometric bounds and ensure that the bounds enclose their
 * constituent geometric objects (<i>nodes</i>, <i>edges</i>, <i>labels</i>, etc...). A graph's
 * bounds are only recomputed if specific occurrences cause them to become stale,
 * for example if a contained member changes its geometry. The user can enable/disable
 * automatic bounds updating, however, if any occurrences take place while automatic
 * bounds updating is disabled, the bounds become stale.
 * <p>
 * Top-level graphs (i.e. graphs that are <i>not</i> nested within some parent graph)
 * represent the <i>main</i> graphs in any given context. Top-level graphs may in turn
 * be nested within some parent node.
 *
 * @see TSGraph
 * @see TSDNode
 * @see TSNodeLabel
 * @see TSDEdge
 * @see TSEdgeLabel
 * @see TSConnector
 * @see TSGeometricObject
 * @see TSDGraphManager
 */
public class TSDGraph extends TSGraph implements TSGeometricObject {
    
    /**
     * Some important constants.
     */
    static final int TOP_SIDE = 0x0010;
    static final int RIGHT_SIDE = 0x0020;
    static final int BOTTOM_SIDE = 0x0040;
    static final int LEFT_SIDE = 0x0080;
    
    public static final int WITH_BENDS = 1;
    public static final int WITH_LABELS = 2;
    public static final int WITH_CONNECTORS = 4;
    public static final int WITH_EVERYTHING =
        WITH_BENDS | WITH_LABELS | WITH_CONNECTORS;

    /**
     * Graph tailor for this graph.
     */
    TSGraphTailor tailor;

    /**
     * The geometric bounds of this graph in local coordinates.
     */
    TSRect bounds;

    /**
     * Indicates whether the graph bounds are stale.
     */
    boolean boundsStale;

    /**
     * Indicates whether automatic graph bounds updating is enabled.
     */
    boolean boundsUpdatingEnabled;

    /**
     * The number of edge labels in this graph.
     */
    int numberOfEdgeLabels;

    /**
     * The number of node labels in this graph.
     */
    int numberOfNodeLabels;

    /**
     * The layout style <code>String</code> constant representing a hierarchical
     * (or layered) layout algorithm.
     */
    public static final String HIERARCHICAL = "hierarchical";
    
    /**
     * The layout style <code>String</code> constant representing circular
     * layout algorithm.
     */
    public static final String CIRCULAR = "circular";
    
    /**
     * The layout style <code>String</code> constant representing an orthogonal
     * layout algorithm.
     */
    public static final String ORTHOGONAL = "orthogonal";
    
    /**
     * The layout style <code>String</code> constant representing a symmetric
     * layout algorithm.
     */
    public static final String SYMMETRIC = "symmetric";
    
    /**
     * The layout style <code>String</code> constant representing a tree
     * layout algorithm.
     */
    public static final String TREE = "tree";
    
    /**
     * The layout style <code>String</code> constant representing a grid
     * layout algorithm.
     */
    public static final String GRID = "grid";
    
    /**
     * The layout style <code>String</code> constant representing an edge routing
     * algorithm.
     */
    public static final String ROUTE_EDGES = "route.edges";
    
    /**
     * The layout style <code>String</code> constant representing a random
     * layout.
     */
    public static final String RANDOM = "random";

    /**
     * The layout style <code>String</code> constant representing an edge label
     * layout algorithm.
     */
    public static final String EDGE_LABEL = "edge.label";

    /**
     * The layout style <code>String</code> constant representing a node label
     * layout algorithm.
     */
    public static final String NODE_LABEL = "node.label";

    /**
     * The layout style <code>String</code> constant representing a
     * layout algorithm for all labels.
     */
    public static final String ALL_LABEL = "all.label";

    /**
     * The layout style <code>String</code> constant representing a
     * layout algorithm with no particular style.
     */
    public static final String NO_STYLE = "no.style";
    
    /**
     * The layout style for this graph. The layout style indicates the type layout
     * algorithm to apply to this graph.
     */
    String layoutStyle;
    
    /**
     * The flag indicating whether shapes are respected.
     */
    boolean shapesRespected;
    
    /**
     * The flag indicating whether changes to properties (like shape type, size,
     * location, color, etc) are passed on to a layout algorithm.
     */
    boolean geometryChangeNotified;

    /**
     * The flag used to determine whether this graph is the hidden variant
     * of a visible graph.
     */
    static final int HIDEGRAPH = 0x0001;
    
    /**
     * The flag used to determine whether this graph is viewable in the context
     * of the entire main display graph. Basically, if this graph is nested
     * within a visually collapsed node, then it is <i>not</i> viewable. If this
     * graph is <i>not</i> nested within such a node, then it <i>is</i> viewable.
     */
    static final int VIEWABLE = 0x0002;
    
    /**
     * The flags for this graph.
     */
    int viewFlags;
    
    /**
     * The tree node representing this graph in the nesting tree.
     */
    TSNestingTreeNode nestingTreeNode;
    
    /**
     * Transform specific to the expanded version of this graph.
     */
    TSExpTransform expandedTransform;
    
    /**
     * Cross-reference from the hidden-variant to the visible-variant and vice
     * versa.
     */
    public TSDGraph hideOrHideFromGraph;
    
    /**
     * Default constructor.
     */
    protected TSDGraph() {
        initialize();
    }
    
    /**
     * Performs initialization common to all constructor calls.
     */
    private void initialize() {
        zd.xl(zd.uq);
        tailor = new TSGraphTailor(this);
        bounds = new TSRect();
        setBoundsStale(true);
        setBoundsUpdatingEnabled(true);
        setLayoutStyle(getDefaultLayoutStyle());
        setShapesRespected(areShapesRespectedByDefault());
        setGeometryChangeNotified(isGeometryChangeNotifiedByDefault());
        expandedTransform = new TSExpTransform();
        hideOrHideFromGraph = null;
        nestingTreeNode = null;
    }
    
    /**
     * @see TSGraph#insert(TSEdge)
     */
    public void insert(
        TSEdge edge) {
        ((TSDEdge)edge).recomputeClippingPoints();
        super.insert(edge);
        TSDGraphManager owner =
            (TSDGraphManager)getOwnerGraphManager();
        if (owner != null
            && edge.isIntergraphEdge()
            && !edge.isMetaEdge()) {
            
            // A real intergraph edge that cannot be seen but is reachable must be represented by a
            // meta edge between the viewable ancestors of its endpoints in their common owner
            // graph.
            if (!((TSGraphObject)edge).isViewable()
                && ((TSDEdge)edge).isReachable()) {
                TSDNode sourceNode = (TSDNode)edge.getSourceNode();
                TSDNode targetNode = (TSDNode)edge.getTargetNode();
                TSGraph commonGraph =
                        owner.getCommonOwnerGraph(sourceNode, targetNode);
                TSDNode sourceMetaNode =
                        (TSDNode)sourceNode.getViewableParentIn(commonGraph);
                TSDNode targetMetaNode =
                        (TSDNode)targetNode.getViewableParentIn(commonGraph);
                
                TSDEdge metaEdge = null;
                
                // When meta edges are compressed, one meta edge is shared per pair of meta nodes.
                // Otherwise only a meta edge that already proxies this edge is reused.
                if (owner.isCompressMetaEdges()) {
                    
                    metaEdge = owner.getMetaEdge(
                            sourceMetaNode,
                            targetMetaNode
                            );
                    
                } else {
                    
                    metaEdge = owner.getMetaEdge(
                            (TSDEdge)edge,
                            sourceMetaNode,
                            targetMetaNode
                            );
                    
                }
                
                if (metaEdge != null) {
                    metaEdge.metaEdgeExtension.assign((TSDEdge)edge);
                } else if (sourceMetaNode != null
                    && targetMetaNode != null
                    && ((TSDGraph)
                    ((TSNode)sourceMetaNode).
                    getOwnerGraph()
                    ).isViewable()
                    && ((TSDGraph)
                    ((TSNode)targetMetaNode).
                    getOwnerGraph()
                    ).isViewable()) {
                    
                    TSDEdge oldMetaEdge =
                            owner.getOldMetaEdge(sourceMetaNode,
                            targetMetaNode);
                    
                    if (oldMetaEdge == null) {
                        oldMetaEdge = (TSDEdge)edge.clone();
                        oldMetaEdge.setMetaEdge(true);
                    }
                    owner.insert(oldMetaEdge,
                            sourceMetaNode, targetMetaNode);
                    // Any child graph carried over by the reused or cloned meta edge is discarded,
                    // so the meta edge does not own nested content.
                    owner.discard(((TSGraphMember)oldMetaEdge).
                            getChildGraph());
                    oldMetaEdge.metaEdgeExtension.assign(
                            (TSDEdge)edge);
                }
            }
            // The label count is updated here only for intergraph edges that are not meta edges.
            numberOfEdgeLabels += ((TSDEdge)edge).numberOfLabels();
        }
    }
    
    
    /**
     * @see TSGraph#setParent
     */
    public void setParent(
        TSGraphMember newParent) {
        TSDGraphManager owner =
            (TSDGraphManager)getOwnerGraphManager();
        // Without a graph manager there are no meta edges to maintain, so the parent and
        // viewability are set directly.
        if(owner == null) {
            super.setParent(newParent);
            
            if(newParent != null) {
                setViewability(newParent.isExpanded());
            }
            
            return;
        }
        
        // Before the parent changes, this records the meta edge, the viewability and the
        // reachability of each affected intergraph edge. onMetaEdgeManipulations below can then
        // compare the old state with the new.
        List iEdges = buildAllAffectedIntergraphEdgeList();
        boolean viewable[] = new boolean[iEdges.size()];
        boolean reachable[] = new boolean[iEdges.size()];
        List metaEdges = new Vector();
        {
            int count = 0;
            for(Iterator edgeIter = iEdges.iterator();
                edgeIter.hasNext();) {
                TSDEdge edge = (TSDEdge)edgeIter.next();
                // Meta edges still advance count, so the arrays stay indexed in step with iEdges.
                // metaEdges, however, only gets entries for non-meta edges.
                if(!edge.isMetaEdge()) {
                    metaEdges.add(
                            owner.getMetaEdge(edge));
                    viewable[count] = edge.isViewable();
                    reachable[count] = edge.isReachable();
                }
                count++;
            }
        }
        // Reparenting must happen between the snapshot and the notification loop; otherwise the
        // recorded state would already reflect the new parent.
        super.setParent(newParent);
        
        if(newParent != null) {
            setViewability(newParent.isExpanded());
        }
        
        
        Iterator edgeIter = iEdges.iterator();
        Iterator metaEdgeIter = metaEdges.iterator();
        for(int k = 0; edgeIter.hasNext(); k++) {
            TSDEdge edge = (TSDEdge)edgeIter.next();
            
            // metaEdgeIter is advanced for every non-meta edge, which keeps it aligned with the
            // entries added in the snapshot loop. Edges that are no longer owned consume their
            // slot in the arrays through k and their meta edge entry, but are not notified.
            if(!edge.isMetaEdge()) {
                TSDEdge metaEdge = (TSDEdge)metaEdgeIter.next();
                if(((TSGraphObject)edge).isOwned()) {
                    owner.
                        onMetaEdgeManipulations(
                                edge,
                                metaEdge,
                                viewable[k],
                                reachable[k]
                                );
                }
            }
        }
    }
    
    /**
     * @see TSGraph#getParent()
     */
    public TSGraphMember getParent() {
        TSGraphMember parent = null;
        // A hidden graph has no parent of its own and reports its visible partner's parent.
        if (isHideGraph()) {
            parent = hideFromGraph().getParent();
        } else {
            parent = super.getParent();
        }
        return parent;
    }
    
    /**
     * Sets the viewability flag for this graph and notifies the graph manager
     * about the affected intergraph edges.
     *
     * @param viewable <code>true</code> to make this graph viewable,
     *                 <code>false</code> to make it non-viewable.
     */
    public void setViewability(
        boolean viewable) {
        TSDGraphManager owner =
            (TSDGraphManager)getOwnerGraphManager();
        if(owner == null) {
            if(viewable) {
                viewFlags |= VIEWABLE;
            } else {
                viewFlags &= ~VIEWABLE;
            }
            
            return;
        }
        
        // This uses the same snapshot, change and notify sequence as setParent, with the
        // viewability flag as the change.
        List iEdges = buildAllAffectedIntergraphEdgeList();
        boolean viewable2[] = new boolean[iEdges.size()];
        boolean reachable[] = new boolean[iEdges.size()];
        List metaEdges = new Vector();
        {
            int count = 0;
            for(Iterator edgeIter = iEdges.iterator();
                edgeIter.hasNext();) {
                TSDEdge edge = (TSDEdge)edgeIter.next();
                if(!edge.isMetaEdge()) {
                    metaEdges.add(
                            owner.getMetaEdge(edge));
                    viewable2[count] = edge.isViewable();
                    reachable[count] = edge.isReachable();
                }
                count++;
            }
        }
        if(viewable) {
            viewFlags |= VIEWABLE;
        } else {
            viewFlags &= ~VIEWABLE;
        }
        
        Iterator edgeIter = iEdges.iterator();
        Iterator metaEdgeIter = metaEdges.iterator();
        for(int k = 0; edgeIter.hasNext(); k++) {
            TSDEdge edge = (TSDEdge)edgeIter.next();
            
            if(!edge.isMetaEdge()) {
                TSDEdge metaEdge = (TSDEdge)metaEdgeIter.next();
                if(((TSGraphObject)edge).isOwned()) {
                    owner.
                        onMetaEdgeManipulations(
                                edge,
                                metaEdge,
                                viewable2[k],
                                reachable[k]
                                );
                }
            }
        }
    }
    
    /**
     * Gets the meta edge connecting the meta nodes passed, if exists;
     * <code>null</code> otherwise.
     *
     * @param metaSourceNode - The source meta node.
     * @param metaTargetNode - The target meta node.
     * @return The meta edge connecting the meta nodes passed to this method.
     */
    public TSDEdge getMetaEdge(
        TSDNode metaSourceNode,
        TSDNode metaTargetNode) {
        if (metaSourceNode == null || metaTargetNode == null) {
            return null;
        }
        List edgeList2;
        if(this.isIntergraph()) {
            edgeList2 = disconnectedEdges();
        } else {
            edgeList2 = new Vector();
            List edgeList = edges();
            List edgeList1 = disconnectedEdges();
            edgeList2.addAll(edgeList);
            edgeList2.addAll(edgeList1);
        }
        for (Iterator edges = edgeList2.iterator();
                edges.hasNext();) {
            TSDEdge e = (TSDEdge)edges.next();
            if (e.isMetaEdge() &&
                    e.getSourceNode() == metaSourceNode &&
                    e.getTargetNode() == metaTargetNode) {
                return e;
            }
        }
        return null;
    }
    
    /**
     * Gets the meta edge connecting the meta nodes passed and having
     * the real edge passed as one of its proxied edges.
     *
     * @param   edge - The real edge whose meta edge is sought.
     * @param   metaSourceNode - The source meta node.
     * @param   metaTargetNode - The target meta node.
     * @return The meta edge connecting the meta nodes passed to this method.
     */
    public TSDEdge getMetaEdge(
        TSDEdge edge,
        TSDNode metaSourceNode,
        TSDNode metaTargetNode
        ) {
        if (metaSourceNode == null || metaTargetNode == null) {
            return null;
        }
        
        List edgeList2;
        if(this.isIntergraph()) {
            edgeList2 = disconnectedEdges();
        } else {
            edgeList2 = new Vector();
            List edgeList = edges();
            List edgeList1 = disconnectedEdges();
            edgeList2.addAll(edgeList);
            edgeList2.addAll(edgeList1);
        }
        for (Iterator edges = edgeList2.iterator();
                edges.hasNext();) {
            TSDEdge e = (TSDEdge)edges.next();
            if (e.isMetaEdge() &&
                    e.getSourceNode() == metaSourceNode &&
                    e.getTargetNode() == metaTargetNode &&
                    e.metaEdgeExtension.assignedEdges.contains(edge)) {
                return e;
            }
        }
        return null;
    }
    
    /**
     * @see TSGeometricObject#getBounds()
     */
    public TSConstRect getBounds() {
        TSRect b = new TSRect(getLocalBounds());
        expandedTransformRect(b);
        return b;
    }
    
    /**
     * @see TSGeometricObject#getLocalBounds()
     */
    public TSConstRect getLocalBounds() {
        // Stale bounds are recomputed lazily on read. The other geometry getters read the bounds
        // field directly and do not refresh it.
        if (areBoundsStale()) {
            updateBounds();
        }
        
        return new TSConstRect(bounds);
    }
    
    /**
     * @see TSGeometricObject#getCenter()
     */
    public TSConstPoint getCenter() {
        TSPoint p = new TSPoint(getLocalCenter());
        expandedTransformPoint(p);
        return p;
    }
    
    /**
     * @see TSGeometricObject#getLocalCenter()
     */
    public TSConstPoint getLocalCenter() {
        return bounds.getCenter();
    }
    
    /**
     * @see TSGeometricObject#getSize()
     */
    public TSConstSize getSize() {
        return getLocalSize();
    }
    
    /**
     * @see TSGeometricObject#getLocalSize()
     */
    public TSConstSize getLocalSize() {
        return bounds.getSize();
    }
    
    /**
     * @see TSGeometricObject#getCenterX()
     */
    public double getCenterX() {
        return expandedTransformX(getLocalCenterX());
    }
    
    /**
     * @see TSGeometricObject#getLocalCenterX()
     */
    public double getLocalCenterX() {
        return bounds.getCenterX();
    }
    
    /**
     * @see TSGeometricObject#getCenterY()
     */
    public double getCenterY() {
        return expandedTransformY(getLocalCenterY());
    }
    
    /**
     * @see TSGeometricObject#getLocalCenterY()
     */
    public double getLocalCenterY() {
        return bounds.getCenterY();
    }
    
    /**
     * @see TSGeometricObject#getHeight()
     */
    public double getHeight() {
        return getLocalHeight();
    }
    
    /**
     * @see TSGeometricObject#getLocalHeight()
     */
    public double getLocalHeight() {
        return bounds.getHeight();
    }
    
    /**
     * @see TSGeometricObject#getWidth()
     */
    public double getWidth() {
        return getLocalWidth();
    }
    
    /**
     * @see TSGeometricObject#getLocalWidth()
     */
    public double getLocalWidth() {
        return bounds.getWidth();
    }
    
    /**
     * @see TSGeometricObject#getLeft()
     */
    public double getLeft() {
        return expandedTransformX(getLocalLeft());
    }
    
    /**
     * @see TSGeometricObject#getLocalLeft()
     */
    public double getLocalLeft() {
        return bounds.getLeft();
    }
    
    /**
     * @see TSGeometricObject#getRight()
     */
    public double getRight() {
        return expandedTransformX(getLocalRight());
    }
    
    /**
     * @see TSGeometricObject#getLocalRight()
     */
    public double getLocalRight() {
        return bounds.getRight();
    }
    
    /**
     * @see TSGeometricObject#getTop()
     */
    public double getTop() {
        return expandedTransformY(getLocalTop());
    }
    
    /**
     * @see TSGeometricObject#getLocalTop()
     */
    public double getLocalTop() {
        return bounds.getTop();
    }
    
    /**
     * @see TSGeometricObject#getBottom()
     */
    public double getBottom() {
        return expandedTransformY(getLocalBottom());
    }
    
    /**
     * @see TSGeometricObject#getLocalBottom()
     */
    public double getLocalBottom() {
        return bounds.getBottom();
    }
    
    /**
     * This method restores the node sizes to the original node sizes.
     */
    public void restoreOriginalNodeSizes() {
        TSDNode node = null;
        for (Iterator iter = nodes().iterator(); iter.hasNext();) {
            node = (TSDNode)iter.next();
            node.assignSize(
                    node.getOriginalWidth(),
                    node.getOriginalHeight());
        }
        updateBounds();
    }
    
    /**
     * @see TSGeometricObject#setCenter(TSConstPoint)
     */
    public void setCenter(
        TSConstPoint center) {
        TSPoint c = new TSPoint(center);
        inverseExpandedTransformPoint(c);
        setLocalCenter(c);
    }
    
    /**
     * @see TSGeometricObject#setLocalCenter(TSConstPoint)
     */
    public void setLocalCenter(
        TSConstPoint center) {
        setLocalCenter(center.getX(), center.getY());
    }
    
    /**
     * @see TSGeometricObject#setCenter(double,double)
     */
    public void setCenter(
        double x, double y) {
        TSPoint c = new TSPoint(x, y);
        inverseExpandedTransformPoint(c);
        setLocalCenter(c.getX(), c.getY());
    }
    
    /**
     * @see TSGeometricObject#setLocalCenter(double,double)
     */
    public void setLocalCenter(
        double x, double y) {
        // The graph is moved by shifting every node, bend, qualifying intergraph bend and
        // disconnected-edge bend by the same offset. For example, a center of (5,5) moved to
        // (10,0) shifts everything by (5,-5).
        double dx = x - getLocalCenterX();
        double dy = y - getLocalCenterY();
        TSDNode node = null;
        for (Iterator iter = nodes().iterator(); iter.hasNext();) {
            node = (TSDNode)iter.next();
            node.setLocalCenter(
                    node.getLocalCenterX() + dx,
                    node.getLocalCenterY() + dy);
        }
        
        TSDEdge edge = null;
        Iterator iter2 = null;
        for (Iterator iter = edges().iterator(); iter.hasNext();) {
            edge = (TSDEdge)iter.next();
            iter2 = edge.bendIterator();
            while(iter2.hasNext()) {
                TSPNode bendNode = (TSPNode)iter2.next();
                bendNode.assignCenter(
                        bendNode.getLocalCenterX() + dx,
                        bendNode.getLocalCenterY() + dy);
            }
        }
      //paths of intergraph edges
        TSDGraph g = null;
        TSGraphManager tsdgm = getOwnerGraphManager();
        if (tsdgm.intergraphEdges().size() > 0) {
            for (Iterator i = tsdgm.intergraphEdges().iterator();
                    i.hasNext();) {
                edge = (TSDEdge)i.next();
                // Only bends of reachable, viewable intergraph edges routed in this graph move
                // with it.
                if(edge.isReachable()) {
                	g = (TSDGraph)((TSGEdge)edge).getTransformGraph();
                    if (g == this && edge.isViewable()) {
                        iter2 = edge.bendIterator();
                        while(iter2.hasNext()) {
                            TSPNode bendNode = (TSPNode)iter2.next();
                            bendNode.assignCenter(
                                bendNode.getLocalCenterX() + dx,
                                bendNode.getLocalCenterY() + dy);
                        }
                    }                    
                }
            }
        }
        
        // disconnected edges
        for (Iterator edges = disconnectedEdges().iterator();
                edges.hasNext();) {
            edge = (TSDEdge)edges.next();
            iter2 = edge.bendIterator();
            while (iter2.hasNext()) {
                TSPNode bendNode = (TSPNode)iter2.next();
                bendNode.assignCenter(bendNode.getLocalCenterX() + dx,
                        bendNode.getLocalCenterY() + dy);
            }
        }
        
        // Label bounds are refreshed only after all path points have moved, since labels are
        // placed along the paths.
        for (Iterator edges = edges().iterator(); edges.hasNext();) {
            edge = (TSDEdge)edges.next();
            edge.ltUpdateBoundsOfLabels();
        }
        if (tsdgm.intergraphEdges().size() > 0) {
            for (Iterator i = tsdgm.intergraphEdges().iterator();
                    i.hasNext();) {
                edge = (TSDEdge)i.next();
                g = (TSDGraph)((TSGEdge)edge).getTransformGraph();
                if (g == this && edge.isReachable()) {
                    edge.ltUpdateBoundsOfLabels();
                }
            }
        }
        
        // disconnected edges
        for (Iterator edges = disconnectedEdges().iterator();
                edges.hasNext();) {
            edge = (TSDEdge)edges.next();
            edge.ltUpdateBoundsOfLabels();
        }
        // update node label bounds of all nodes in this graph
        for (Iterator iter = nodes().iterator(); iter.hasNext();) {
            node = (TSDNode)iter.next();
            node.ltUpdateBoundsOfLabels();
        }
        
        updateBounds();
    }
    
    /**
     * @see TSGeometricObject#intersects(TSConstRect)
     */
    public boolean intersects(
        TSConstRect rectangle) {
        TSRect r = new TSRect(rectangle);
        inverseExpandedTransformRect(r);
        return locallyIntersects(r);
    }
    
    /**
     * @see TSGeometricObject#locallyIntersects(TSConstRect)
     */
    public boolean locallyIntersects(
        TSConstRect rectangle) {
        return bounds.intersects(rectangle);
    }
    
    /**
     * @see TSGeometricObject#intersects(double,double,double,double)
     */
    public boolean intersects(
        double left, double bottom,
        double right, double top) {
        TSRect r = new TSRect(left, bottom, right, top);
        inverseExpandedTransformRect(r);
        return locallyIntersects(
                r.getLeft(),
                r.getBottom(),
                r.getRight(),
                r.getTop()
                );
    }
    
    /**
     * @see TSGeometricObject#locallyIntersects(double,double,double,double)
     */
    public boolean locallyIntersects(
        double left, double bottom,
        double right, double top) {
        return bounds.intersects(left, bottom, right, top);
    }
    
    /**
     * Gets the top most graph, i.e. the ancestor graph without a parent
     * node. If this graph does not have a parent, then this method returns
     * <code>this</code>.
     *
     * @return The ancestor graph of this graph at the top of the hierarchy.
     */
    public TSGraph getGreatestAncestor() {
        TSDGraph ancestor = this;
        
        // This walks up through owned parents. When a parent's owner is a hidden graph, the walk
        // continues from that hidden graph's visible partner. A parent without a transform graph
        // ends the walk at its child graph.
        for (TSGraphMember parent = getParent();
                parent != null && ((TSGraphObject)parent).isOwned();) {
            TSDGraph parentOwner = (TSDGraph)((TSGraphObject)parent).getOwner();
            if (parentOwner.isHideGraph()) {
                ancestor = parentOwner.hideFromGraph();
            } else {
                ancestor = (TSDGraph)parent.getTransformGraph();
                if (ancestor == null) {
                    return (TSDGraph)parent.getChildGraph();
                }
            }
            parent = ancestor.getParent();
        }
        return ancestor;
    }
    
    public boolean areBoundsStale() {
        return boundsStale;
    }
    
    /**
     * @see TSGraph#emptyTopology()
     */
    public void emptyTopology() {
        // Updating is disabled while the topology is emptied, so each removal does not trigger a
        // bounds recompute. initialize then resets the bounds, tailor, flags and hidden-graph
        // link.
        setBoundsUpdatingEnabled(false);
        super.emptyTopology();
        setBoundsUpdatingEnabled(true);
        initialize();
    }
    
    public void setAllPathNodesVisited(
        boolean visited) {
        TSDEdge edge = null;
        for (Iterator e = edges().iterator(); e.hasNext();) {
            edge = (TSDEdge)e.next();
            edge.setAllPathNodesVisited(visited);
        }
        
        TSGraphManager tsdgm = getOwnerGraphManager();
        if (tsdgm.intergraphEdges().size() > 0) {
            for (Iterator i = tsdgm.intergraphEdges().iterator();
                    i.hasNext();) {
                edge = (TSDEdge)i.next();
                if(((TSDGraph)((TSGEdge)edge).getTransformGraph())
                    ==  this  && edge.isViewable()) {
                    edge.setAllPathNodesVisited(visited);
                }
            }
        }
    }
    
    /**
     * @see TSGeometricObject#isOverPathEdge(TSConstRect r)
     */
    public boolean isOverPathEdge(TSConstRect r) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return isLocallyOverPathEdge(rect);
    }
    
    /**
     * @see TSGeometricObject#isLocallyOverPathEdge(TSRect r)
     */
    public boolean isLocallyOverPathEdge(TSRect r) {
        TSGraphManager tsdgm = getOwnerGraphManager();
        /**
         * Check the intergraph edges
         */
        if (tsdgm.intergraphEdges().size() > 0) {
            for (Iterator i = tsdgm.intergraphEdges().iterator();
                    i.hasNext();) {
                TSDEdge e = (TSDEdge)i.next();
                if(((TSDGraph)((TSGEdge)e).getTransformGraph()) == this
                    && e.isViewable() && e.isVisible() &&
                        e.isLocallyOverPathEdge(r)) {
                    return true;
                }
            }
        }
        /**
         *  We need to just look at children if this graph hasn't been
         *  visually collapsed
         */
        TSDNode nodeWithin = getLocalLastNodeTouchingBounds(r, null);
        // With no node under r, or only a collapsed one, this graph's own edges are tested. An
        // expanded node instead hands the search to its child graph.
        if (nodeWithin == null || !nodeWithin.isExpanded()) {
            for (Iterator edges = edges().iterator();
                    edges.hasNext();) {
                TSDEdge e = (TSDEdge)edges.next();
                if (e.isVisible() && e.isLocallyOverPathEdge(r)) {
                    return true;
                }
            }
        } else {
            TSDGraph nestedGraph = (TSDGraph)nodeWithin.getChildGraph();
            // The rectangle is converted in place to the child graph's coordinates.
            nestedGraph.inverseExpandedTransformRect(this, r);
            return nestedGraph.isLocallyOverPathEdge(r);
        }
        return false;
    }
    
    /**
     * @see TSGeometricObject#isOverNode(TSConstPoint c)
     */
    public boolean isOverNode(TSConstPoint c) {
        TSPoint point = new TSPoint(c);
        inverseExpandedTransformPoint(point);
        return isLocallyOverNode(point);
    }
    
    /**
     * @see TSGeometricObject#isLocallyOverNode(TSPoint c)
     */
    public boolean isLocallyOverNode(TSPoint c) {
        // Hit testing starts from the last node and moves toward the first, so the node drawn last
        // wins.
        TSDListCell node = ((a)nodeSet).lastCell();
        while(node != null) {
            TSDNode g = (TSDNode)node.getObject();
            if(g.isVisible() && g.locallyContains(c)) {
                // Inside an expanded node, the frame counts as a hit. Otherwise the point is
                // converted into the child graph and the search continues there. Note that this
                // changes c for the caller.
                if (g.isExpanded()) {
                    if (g.locallyIntersectsNodeFrame(c)) {
                        return true;
                    } else {
                        TSDGraph nestedGraph = (TSDGraph)g.getChildGraph();
                        nestedGraph.inverseExpandedTransformPoint(this, c);
                        return nestedGraph.isLocallyOverNode(c);
                    }
                }
                return true;
            }
            node = node.getPrevious();
        }
        return false;
    }
    
    /**
     * Determines whether or not any of the edge labels in this graph contain
     * the the coordinate passed.
     *
     * @param c - the coordinate tested for inclusion within any of the edge
     *            labels.
     * @return true if c is contained inside any of the edge labels.
     */
    public boolean isOverEdgeLabel(TSConstPoint c) {
        TSPoint point = new TSPoint(c);
        inverseExpandedTransformPoint(point);
        return isLocallyOverEdgeLabel(point);
    }
    
    /**
     * Determines whether or not any of the edge labels in this graph contain
     * the the coordinate passed.
     *
     * @param c - the coordinate tested for inclusion within any of the edge
     *            labels (in local coordinate system).
     * @return true if c is contained inside any of the edge labels.
     */
    public boolean isLocallyOverEdgeLabel(TSPoint c) {
        TSGraphManager tsdgm = getOwnerGraphManager();
        /**
         * Check the intergraph edges
         */
        if (tsdgm.intergraphEdges().size() > 0) {
            for (Iterator i = tsdgm.intergraphEdges().iterator();
                    i.hasNext();) {
                TSDEdge e = (TSDEdge)i.next();
                if(((TSDGraph)((TSGEdge)e).getTransformGraph()) == this
                    && e.isViewable() && e.isVisible()
                    && e.isLocallyOverLabel(c)) {
                    return true;
                }
            }
        }
        
        /**
         * We need to just look at children if this graph hasn't been
         * visually collapsed
         */
        TSConstRect copyOfC = new TSConstRect(c, c);
        TSDNode nodeWithin = getLocalLastNodeTouchingBounds(
                copyOfC,
                null
                );
        if (nodeWithin == null || !nodeWithin.isExpanded()) {
            TSDListCell edge = ((a)edgeSet).lastCell();
            while(edge != null) {
                TSDEdge e = (TSDEdge)edge.getObject();
                if (e.isVisible() && e.isLocallyOverLabel(c)) {
                    return true;
                }
                edge = edge.getPrevious();
            }
        } else {
            TSDGraph nestedGraph = (TSDGraph)nodeWithin.getChildGraph();
            nestedGraph.inverseExpandedTransformPoint(this, c);
            return nestedGraph.isLocallyOverEdgeLabel(c);
        }
        return false;
    }
    
    /**
     * Determines whether or not any of the node labels in this graph contain
     * the the coordinate passed.
     *
     * @param c - the coordinate tested for inclusion within any of the node
     *            labels.
     * @return true if c is contained inside any of the node labels.
     */
    public boolean isOverNodeLabel(TSConstPoint c) {
        TSPoint point = new TSPoint(c);
        inverseExpandedTransformPoint(point);
        return isLocallyOverNodeLabel(point);
    }
    
    /**
     * Determines whether or not any of the node labels in this graph contain
     * the the coordinate passed.
     *
     * @param c - the coordinate tested for inclusion within any of the node
     *            labels (in local coordinate system).
     * @return true if c is contained inside any of the node labels.
     */
    public boolean isLocallyOverNodeLabel(TSPoint c) {
        TSConstRect r = new TSConstRect(c, c);
        TSDNode nodeWithin = getLocalLastNodeTouchingBounds(r, null);
        if (nodeWithin == null || !nodeWithin.isExpanded()) {
            TSDListCell node = ((a)nodeSet).lastCell();
            while(node != null) {
                TSDNode g = (TSDNode)node.getObject();
                if(g.isVisible() && g.isLocallyOverLabel(c)) {
                    return true;
                }
                node = node.getPrevious();
            }
        } else {
            TSDGraph nestedGraph = (TSDGraph)nodeWithin.getChildGraph();
            nestedGraph.inverseExpandedTransformPoint(this, c);
            return nestedGraph.isLocallyOverNodeLabel(c);
        }
        return false;
    }
    
    /**
     * @see TSDNode#isOverConnector(TSConstPoint)
     */
    public boolean isOverConnector(TSConstPoint c) {
        TSPoint point = new TSPoint(c);
        inverseExpandedTransformPoint(point);
        return isLocallyOverConnector(point);
    }
    
    /**
     * @see TSDNode#isLocallyOverConnector(TSPoint)
     */
    public boolean isLocallyOverConnector(TSPoint c) {
        TSConstRect r = new TSConstRect(c, c);
        TSDNode nodeWithin = getLocalLastNodeTouchingBounds(r, null);
        if (nodeWithin == null || !nodeWithin.isExpanded()) {
            TSDListCell node = ((a)nodeSet).lastCell();
            while(node != null) {
                TSDNode g = (TSDNode)node.getObject();
                if(g.isVisible() && g.isLocallyOverConnector(c)) {
                    return true;
                }
                node = node.getPrevious();
            }
        } else {
            TSDGraph nestedGraph = (TSDGraph)nodeWithin.getChildGraph();
            nestedGraph.inverseExpandedTransformPoint(this, c);
            return nestedGraph.isLocallyOverConnector(c);
        }
        return false;
    }
    
    /**
     * @see TSGeometricObject#isOverPathNode(TSConstPoint c)
     */
    public boolean isOverPathNode(TSConstPoint c) {
        TSPoint point = new TSPoint(c);
        inverseExpandedTransformPoint(point);
        return isLocallyOverPathNode(point);
    }
    
    /**
     * @see TSGeometricObject#isLocallyOverPathNode(TSPoint c)
     */
    public boolean isLocallyOverPathNode(TSPoint c) {
        TSGraphManager tsdgm = getOwnerGraphManager();
        /**
         * Check the intergraph edges
         */
        if (tsdgm.intergraphEdges().size() > 0) {
            for (Iterator i = tsdgm.intergraphEdges().iterator();
                    i.hasNext();) {
                TSDEdge e = (TSDEdge)i.next();
                if(((TSDGraph)((TSGEdge)e).getTransformGraph()) == this
                    && e.isViewable() && e.isVisible() &&
                        e.isLocallyOverPathNode(c)) {
                    return true;
                }
            }
        }
        
        /**
         *  We need to just look at children if this graph hasn't been
         *  visually collapsed
         */
        TSConstRect r = new TSConstRect(c, c);
        TSDNode nodeWithin = getLocalLastNodeTouchingBounds(r, null);
        if (nodeWithin == null || !nodeWithin.isExpanded()) {
            TSDListCell edge = ((a)edgeSet).lastCell();
            while(edge != null) {
                TSDEdge g = (TSDEdge)edge.getObject();
                if(g.isVisible() && g.isLocallyOverPathNode(c)) {
                    return true;
                }
                edge = edge.getPrevious();
            }
        } else {
            TSDGraph nestedGraph = (TSDGraph)nodeWithin.getChildGraph();
            nestedGraph.inverseExpandedTransformPoint(this, c);
            return nestedGraph.isLocallyOverPathNode(c);
        }
        return false;
    }
    
    /**
     * Determines whether or not any of the geometric objects contained inside
     * this graph include the coordinate passed as part of their geometry.
     * Basically returns <code>true</code> if any of calls to other public
     * isOverXXX(TSConstPoint) calls return <code>true</code>.
     *
     * @param c - the coordinate tested.
     * @return true if c is contained within this graph's geometry.
     */
    public boolean isOverSolidGeometricGraphObject(TSConstPoint c) {
        return
            isOverNode(c) || isOverEdgeLabel(c) || isOverPathNode(c) ||
            isOverNodeLabel(c) || isOverConnector(c);
    }
    
    /**
     * @see TSGeometricObject#isOverGraphObject(TSConstPoint c )
     */
    public boolean isOverGraphObject(TSConstPoint c ) {
        return isOverSolidGeometricGraphObject(c);
    }
    
    /**
     * Gets the geometric bounds of this graph's <i>frame</i> in the
     * coordinates of the main display graph.
     *
     * @return The frame bounds of the graph.
     */
    public TSConstRect getFrameBounds() {
        TSRect r = new TSRect(getLocalFrameBounds());
        expandedTransformRect(r);
        return r;
    }
    
    /**
     * Gets the geometric bounds of this graph's <i>frame</i> in local
     * coordinates.
     *
     * @return The frame bounds of the graph.
     */
    public TSConstRect getLocalFrameBounds() {
        TSRect r = new TSRect(bounds);
        TSGraphTailor gt = getTailor();
        
        // Each margin combines a constant part with a proportional part taken from the bounds
        // width or height, and the frame grows outward by that amount on each side.
        double l = gt.getLeftMarginSpacing().
                getCombinedSpacing(r.getWidth());
        double ri = gt.getRightMarginSpacing().
                getCombinedSpacing(r.getWidth());
        double b = gt.getBottomMarginSpacing().
                getCombinedSpacing(r.getHeight());
        double t = gt.getTopMarginSpacing().
                getCombinedSpacing(r.getHeight());
        
        r.setBounds(
                r.getLeft() - l,
                r.getBottom() - b,
                r.getRight() + ri,
                r.getTop() + t
                );
        return r;
    }
    
    /**
     * Gets a list of nodes in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained nodes'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getNodesTouchingBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalNodesTouchingBounds(rect, result);
    }
    
    /**
     * Gets a list of nodes in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained nodes'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalNodesTouchingBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        Iterator i = nodeSet.iterator();
        while(i.hasNext()) {
            TSDNode g = (TSDNode)i.next();
            if(g.isVisible() && g.locallyIntersects(r)) {
                // Matches are prepended, so a caller-supplied list ends up with this graph's hits
                // at the front in reverse order.
                result.add(0, g);
            }
        }
        return result;
    }
    
    /**
     * Returns the first node in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDNode getFirstNodeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalFirstNodeTouchingBounds(rect, g);
    }
    
    /**
     * Returns the first node in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDNode getLocalFirstNodeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        boolean found = (g == null);
        
        Iterator i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode go = (TSDNode)i.next();
            if(go.isVisible() && go.locallyIntersects(r)) {
                if(found) {
                    return go;
                } else {
                    found = go.equals(g);
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the last node in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDNode getLastNodeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalLastNodeTouchingBounds(rect, g);
    }
    
    /**
     * Returns the last node in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDNode getLocalLastNodeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        boolean found = (g == null);
        
        TSDListCell i = ((a)nodeSet).lastCell();
        while(i != null) {
            TSDNode go = (TSDNode)i.getObject();
            if(go.isVisible() && go.locallyIntersects(r)) {
                if(found) {
                    return go;
                } else {
                    found = go.equals(g);
                }
            }
            i = i.getPrevious();
        }
        return null;
    }
    
    /**
     * Gets a list of edges in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained edges'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getEdgesTouchingBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalEdgesTouchingBounds(rect, result);
    }
    
    /**
     * Gets a list of edges in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained edges'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalEdgesTouchingBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        if (!edgeSet.isEmpty()) {
            Iterator i = edgeSet.iterator();
            while(i.hasNext()) {
                TSDEdge g = (TSDEdge)i.next();
                if(g.isVisible() && g.locallyIntersects(r)) {
                    result.add(0, g);
                }
            }
        }
        // Intergraph edges owned by this graph are appended after its own edges, still prepended
        // one by one.
        return getLocalIntergraphEdgesTouchingBounds(r, result);
    }
    
    /**
     * Returns the first edge in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDEdge getFirstEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalFirstEdgeTouchingBounds(rect, g);
    }
    
    /**
     * Returns the first edge in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDEdge getLocalFirstEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        boolean found = (g == null);
        
        Iterator i = edges().iterator();
        while(i.hasNext()) {
            TSDEdge go = (TSDEdge)i.next();
            if(go.isVisible() && go.locallyIntersects(r)) {
                if(found) {
                    return go;
                } else {
                    found = go.equals(g);
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the last edge in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDEdge getLastEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalLastEdgeTouchingBounds(rect, g);
    }
    
    /**
     * Returns the last edge in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDEdge getLocalLastEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        boolean found = (g == null);
        
        TSDListCell i = ((a)edgeSet).lastCell();
        while(i != null) {
            TSDEdge go = (TSDEdge)i.getObject();
            if(go.isVisible() && go.locallyIntersects(r)) {
                if(found) {
                    return go;
                } else {
                    found = go.equals(g);
                }
            }
            i = i.getPrevious();
        }
        return null;
    }
    
    /**
     * Gets a list of intergraph edges (i.e. edges not contained within any
     * node) in this graph with geometric bounds that intersect with the
     * rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained edges'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getIntergraphEdgesTouchingBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalIntergraphEdgesTouchingBounds(rect, result);
    }
    
    /**
     * Gets a list of intergraph edges (i.e. edges not contained within any
     * node) in this graph with geometric bounds that intersect with the
     * rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained edges'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalIntergraphEdgesTouchingBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        TSDGraphManager owner =
            (TSDGraphManager)getOwnerGraphManager();
        Iterator i = owner.intergraphEdges().iterator();
        while(i.hasNext()) {
            TSDEdge g = (TSDEdge)i.next();
            // Only intergraph edges whose common nested owner is this graph are reported, so each
            // edge is found in exactly one graph.
            if(g.isVisible() && g.isViewable() &&
                    (this == owner.getCommonNestedGraphOwner(g)) &&
                    g.locallyIntersects(r)) {
                result.add(0, g);
            }
        }
        return result;
    }
    
    /**
     * Returns the first intergraph edge in this graph encountered by bounds
     * intersection, starting from object passed. Intergraph edges are
     * edges not contained within any node.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDEdge getFirstIntergraphEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalFirstIntergraphEdgeTouchingBounds(rect, g);
    }
    
    /**
     * Returns the first intergraph edge in this graph encountered by bounds
     * intersection, starting from object passed. Intergraph edges are
     * edges not contained within any node.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDEdge getLocalFirstIntergraphEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSDGraph intergraph =
            (TSDGraph)getOwnerGraphManager().queryIntergraph();
        if(intergraph != null) {
            Iterator i = intergraph.disconnectedEdges().iterator();
            // This advances the shared iterator past g, so the search below resumes right after
            // it. If g is not found, the iterator is exhausted and the result is null.
            while(g != null && i.hasNext()) {
                TSDEdge go = (TSDEdge)i.next();
                if(go == g) {
                    g = null;
                }
            }
            
            TSDEdge e = null;
            // Candidates are disconnected edges of the intergraph whose transform graph is this
            // graph and which are visible, viewable and intersect r.
            while(i.hasNext() && e == null) {
                e = (TSDEdge)i.next();
                if(((TSDGraph)((TSGEdge)e).getTransformGraph()) != this ||
                    !e.isVisible() || !e.isViewable() ||
                        !e.locallyIntersects(r)) {
                    e = null;
                }
            }
            
            return e;
        }
        return null;
    }
    
    /**
     * Returns the last intergraph edge in this graph encountered by bounds
     * intersection, starting from object passed. Intergraph edges are
     * edges not contained within any node.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDEdge getLastIntergraphEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalLastIntergraphEdgeTouchingBounds(rect, g);
    }
    
    /**
     * Returns the last intergraph edge in this graph encountered by bounds
     * intersection, starting from object passed. Intergraph edges are
     * edges not contained within any node.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSDEdge getLocalLastIntergraphEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSDGraph intergraph =
            (TSDGraph)getOwnerGraphManager().queryIntergraph();
        if(intergraph != null) {
            TSDListCell i = ((a)intergraph.freeSet).lastCell();
            // This mirrors the forward search, walking back from the last cell past g.
            while(g != null && i != null) {
                TSDEdge go = (TSDEdge)i.getObject();
                if(go == g) {
                    g = null;
                }
                i = i.getPrevious();
            }
            
            TSDEdge e = null;
            while(i != null && e == null) {
                e = (TSDEdge)i.getObject();
                if(((TSDGraph)((TSGEdge)e).getTransformGraph()) != this ||
                    !e.isVisible() || !e.isViewable() ||
                        !e.locallyIntersects(r)) {
                    e = null;
                }
                i = i.getPrevious();
            }
            
            return e;
        }
        return null;
    }
    
    /**
     * Gets a list of connectors in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained connectors'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getConnectorsTouchingBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalConnectorsTouchingBounds(rect, result);
    }
    
    /**
     * Gets a list of connectors in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained connectors'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalConnectorsTouchingBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        Iterator i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode g = (TSDNode)i.next();
            if(g.isVisible()) {
                result = g.getLocalConnectorsTouchingBounds(r, result);
            }
        }
        return result;
    }
    
    /**
     * Returns the first connector in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSConnector getFirstConnectorTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalFirstConnectorTouchingBounds(rect, g);
    }
    
    /**
     * Returns the first connector in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSConnector getLocalFirstConnectorTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        Iterator i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode go = (TSDNode)i.next();
            if(go.isVisible()) {
                TSConnector result =
                        go.getLocalFirstConnectorTouchingBounds(r, g);
                if(result != null) {
                    return result;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the last connector in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSConnector getLastConnectorTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalLastConnectorTouchingBounds(rect, g);
    }
    
    /**
     * Returns the last connector in this graph encountered by bounds intersection,
     * starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSConnector getLocalLastConnectorTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSDListCell i = ((a)nodeSet).lastCell();
        while(i != null) {
            TSDNode go = (TSDNode)i.getObject();
            if(go.isVisible()) {
                TSConnector result =
                        go.getLocalLastConnectorTouchingBounds(r, g);
                if(result != null) {
                    return result;
                }
            }
            i = i.getPrevious();
        }
        return null;
    }
    
    /**
     * Gets a list of edges in this graph that contain one or more path nodes
     * within their geometric bounds.
     *
     * @param   r - The rectangle whose intersection with these path nodes will
     *            be tested, indicating whether or not a containing edge will be
     *            included in the result.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getPathEdgesTouchingBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalPathEdgesTouchingBounds(rect, result);
    }
    
    /**
     * Gets a list of edges in this graph that contain one or more path nodes
     * within their geometric bounds.
     *
     * @param   r - The rectangle whose intersection with these path nodes will
     *            be tested, indicating whether or not a containing edge will be
     *            included in the result.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalPathEdgesTouchingBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        TSDGraphManager tsdgm =
            (TSDGraphManager)getOwnerGraphManager();
        if (tsdgm != null  && tsdgm.queryIntergraph() != null) {
            for (Iterator i = tsdgm.intergraphEdges().iterator();
                    i.hasNext();) {
                TSDEdge e = (TSDEdge)i.next();
                if(this == tsdgm.getCommonNestedGraphOwner(e) &&
                        e.isViewable() && e.isVisible()) {
                    result = e.getLocalPathEdgesTouchingBounds(r, result);
                }
            }
        }
        for (Iterator i = edges().iterator(); i.hasNext();) {
            TSDEdge e = (TSDEdge)i.next();
            if (e.isVisible()) {
                result = e.getLocalPathEdgesTouchingBounds(r, result);
            }
        }
        return result;
    }
    
    /**
     * Returns the first edge encountered that contains a path node within its
     * geometric bounds, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            path nodes is tested.
     * @param g - The edge from which the search begins. Passing
     *            <code>null</code> begins the search with the first edge in
     *            the graph.
     * @return  The first edge containing path nodes whose bounds are
     *          intersected by rectangle r, starting from edge g (if specified).
     */
    public TSPEdge getFirstPathEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalFirstPathEdgeTouchingBounds(rect, g);
    }
    
    /**
     * Returns the first edge encountered that contains a path node within its
     * geometric bounds, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            path nodes is tested.
     * @param g - The edge from which the search begins. Passing
     *            <code>null</code> begins the search with the first edge in
     *            the graph.
     * @return  The first edge containing path nodes whose bounds are
     *          intersected by rectangle r, starting from edge g (if specified).
     */
    public TSPEdge getLocalFirstPathEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        Iterator i = edges().iterator();
        while(i.hasNext()) {
            TSDEdge go = (TSDEdge)i.next();
            if(go.isVisible()) {
                TSPEdge result =
                        go.getLocalFirstPathEdgeTouchingBounds(r, g);
                if(result != null) {
                    return result;
                }
            }
        }
        
        TSDGraphManager tsdgm =
            (TSDGraphManager)getOwnerGraphManager();
        if (tsdgm != null  && tsdgm.queryIntergraph() != null) {
            for (Iterator j = tsdgm.intergraphEdges().iterator();
                    j.hasNext();) {
                TSDEdge go = (TSDEdge)j.next();
                if(go.isVisible() &&
                        this == tsdgm.getCommonNestedGraphOwner(go) &&
                        go.isViewable()) {
                    TSPEdge result = go.getLocalFirstPathEdgeTouchingBounds(r, g);
                    if(result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the last edge encountered that contains a path node within its
     * geometric bounds, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            path nodes is tested.
     * @param g - The edge from which the search begins. Passing
     *            <code>null</code> begins the search with the last edge in
     *            the graph.
     * @return  The first edge containing path nodes whose bounds are
     *          intersected by rectangle r, starting from edge g (if specified).
     */
    public TSPEdge getLastPathEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalLastPathEdgeTouchingBounds(rect, g);
    }
    
    /**
     * Returns the last edge encountered that contains a path node within its
     * geometric bounds, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            path nodes is tested.
     * @param g - The edge from which the search begins. Passing
     *            <code>null</code> begins the search with the last edge in
     *            the graph.
     * @return  The first edge containing path nodes whose bounds are
     *          intersected by rectangle r, starting from edge g (if specified).
     */
    public TSPEdge getLocalLastPathEdgeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSDGraphManager tsdgm =
            (TSDGraphManager)getOwnerGraphManager();
        TSGraph intergraph = null;
        if(tsdgm != null) {
            intergraph = tsdgm.queryIntergraph();
        }
        // Backward searches test intergraph edges first and then this graph's edges, the reverse
        // of the forward searches.
        if(intergraph != null) {
            TSDListCell j = ((a)intergraph.freeSet).lastCell();
            while(j != null) {
                TSDEdge go = (TSDEdge)j.getObject();
                if(go.isVisible() &&
                        this == tsdgm.getCommonNestedGraphOwner(go) &&
                        go.isViewable()) {
                    TSPEdge result =
                            go.getLocalLastPathEdgeTouchingBounds(r, g);
                    if(result != null) {
                        return result;
                    }
                }
                j = j.getPrevious();
            }
        }
        TSDListCell i = ((a)edgeSet).lastCell();
        while(i != null) {
            TSDEdge go = (TSDEdge)i.getObject();
            if(go.isVisible()) {
                TSPEdge result =
                        go.getLocalLastPathEdgeTouchingBounds(r, g);
                if(result != null) {
                    return result;
                }
            }
            i = i.getPrevious();
        }
        
        return null;
    }
    
    /**
     * Gets a list of path nodes in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with these path nodes will
     *            be tested, indicating whether or not a containing edge will be
     *            included in the result.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getPathNodesTouchingBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalPathNodesTouchingBounds(rect, result);
    }
    
    /**
     * Gets a list of path nodes in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with these path nodes will
     *            be tested, indicating whether or not a containing edge will be
     *            included in the result.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalPathNodesTouchingBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        TSDEdge e = null;
        TSDGraphManager tsdgm =
            (TSDGraphManager)getOwnerGraphManager();
        if (tsdgm != null  && tsdgm.queryIntergraph() != null) {
            for (Iterator i = tsdgm.intergraphEdges().iterator();
                    i.hasNext();) {
                e = (TSDEdge)i.next();
                if(this == tsdgm.getCommonNestedGraphOwner(e) &&
                        e.isViewable() && e.isVisible()) {
                    result = e.getLocalPathNodesTouchingBounds(r, result);
                }
            }
        }
        for (Iterator i = edges().iterator(); i.hasNext();) {
            e = (TSDEdge)i.next();
            if(e.isVisible()) {
                result = e.getLocalPathNodesTouchingBounds(r, result);
            }
        }
        return result;
    }
    
    /**
     * Returns the first path node encountered that has a path node within its
     * geometric bounds, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            path nodes is tested.
     * @param g - The path node from which the search begins. Passing
     *            <code>null</code> begins the search with the first path node in
     *            the graph.
     * @return  The first path node intersected by rectangle r, starting
     *          from path node g (if specified).
     */
    public TSPNode getFirstPathNodeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalFirstPathNodeTouchingBounds(rect, g);
    }
    
    /**
     * Returns the first path node encountered that has a path node within its
     * geometric bounds, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            path nodes is tested.
     * @param g - The path node from which the search begins. Passing
     *            <code>null</code> begins the search with the first path node in
     *            the graph.
     * @return  The first path node intersected by rectangle r, starting
     *          from path node g (if specified).
     */
    public TSPNode getLocalFirstPathNodeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        Iterator i = edges().iterator();
        while(i.hasNext()) {
            TSDEdge go = (TSDEdge)i.next();
            if(go.isVisible()) {
                TSPNode result =
                        go.getLocalFirstPathNodeTouchingBounds(r, g);
                if(result != null) {
                    return result;
                }
            }
        }
        TSDGraphManager tsdgm =
            (TSDGraphManager)getOwnerGraphManager();
        if (tsdgm != null  && tsdgm.queryIntergraph() != null) {
            for (Iterator j = tsdgm.intergraphEdges().iterator();
                    j.hasNext();) {
                TSDEdge go = (TSDEdge)j.next();
                if(go.isVisible() &&
                        this == tsdgm.getCommonNestedGraphOwner(go) &&
                        go.isViewable()) {
                    TSPNode result =
                            go.getLocalFirstPathNodeTouchingBounds(r, g);
                    if(result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the last path node encountered that has a path node within its
     * geometric bounds, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            path nodes is tested.
     * @param g - The path node from which the search begins. Passing
     *            <code>null</code> begins the search with the last path node in
     *            the graph.
     * @return  The first path node intersected by rectangle r, starting
     *          from path node g (if specified).
     */
    public TSPNode getLastPathNodeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalLastPathNodeTouchingBounds(rect, g);
    }
    
    /**
     * Returns the last path node encountered that has a path node within its
     * geometric bounds, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            path nodes is tested.
     * @param g - The path node from which the search begins. Passing
     *            <code>null</code> begins the search with the last path node in
     *            the graph.
     * @return  The first path node intersected by rectangle r, starting
     *          from path node g (if specified).
     */
    public TSPNode getLocalLastPathNodeTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSDGraphManager tsdgm =
            (TSDGraphManager)getOwnerGraphManager();
        TSGraph intergraph = null;
        if(tsdgm != null) {
            intergraph = tsdgm.queryIntergraph();
        }
        if(intergraph != null) {
            TSDListCell j = ((a)intergraph.freeSet).lastCell();
            while(j != null) {
                TSDEdge go = (TSDEdge)j.getObject();
                if(go.isVisible() &&
                        this == tsdgm.getCommonNestedGraphOwner(go) &&
                        go.isViewable()) {
                    TSPNode result =
                            go.getLocalLastPathNodeTouchingBounds(r, g);
                    if(result != null) {
                        return result;
                    }
                }
                j = j.getPrevious();
            }
        }
        TSDListCell i = ((a)edgeSet).lastCell();
        while(i != null) {
            TSDEdge go = (TSDEdge)i.getObject();
            if(go.isVisible()) {
                TSPNode result =
                        go.getLocalLastPathNodeTouchingBounds(r, g);
                if(result != null) {
                    return result;
                }
            }
            i = i.getPrevious();
        }
        
        return null;
    }
    
    /**
     * Gets a list of node labels in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained node labels'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getNodeLabelsTouchingBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalNodeLabelsTouchingBounds(rect, result);
    }
    
    /**
     * Gets a list of node labels in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained node labels'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalNodeLabelsTouchingBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        Iterator i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode g = (TSDNode)i.next();
            if(g.isVisible()) {
                result = g.getLocalLabelsTouchingBounds(r, result);
            }
        }
        return result;
    }
    
    /**
     * Returns the first node label in this graph encountered by bounds
     * intersection, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSNodeLabel getFirstNodeLabelTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalFirstNodeLabelTouchingBounds(rect, g);
    }
    
    /**
     * Returns the first node label in this graph encountered by bounds
     * intersection, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSNodeLabel getLocalFirstNodeLabelTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        Iterator i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode go = (TSDNode)i.next();
            if(go.isVisible()) {
                TSNodeLabel result =
                        go.getLocalFirstLabelTouchingBounds(r, g);
                if(result != null) {
                    return result;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the last node label in this graph encountered by bounds
     * intersection, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSNodeLabel getLastNodeLabelTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalLastNodeLabelTouchingBounds(rect, g);
    }
    
    /**
     * Returns the last node label in this graph encountered by bounds
     * intersection, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container graph objects is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first graph object intersected by rectangle r, starting
     *          from object g (if specified).
     */
    public TSNodeLabel getLocalLastNodeLabelTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSDListCell i = ((a)nodeSet).lastCell();
        while(i != null) {
            TSDNode go = (TSDNode)i.getObject();
            if(go.isVisible()) {
                TSNodeLabel result =
                        go.getLocalLastLabelTouchingBounds(r, g);
                if(result != null) {
                    return result;
                }
            }
            i = i.getPrevious();
        }
        return null;
    }
    
    /**
     * Gets a list of edge labels in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained edge labels'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getEdgeLabelsTouchingBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalEdgeLabelsTouchingBounds(rect, result);
    }
    
    /**
     * Gets a list of edge labels in this graph with geometric bounds that
     * intersect with the rectangle passed.
     *
     * @param   r - The rectangle whose intersection with contained edge labels'
     *            geometric bounds will be tested.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalEdgeLabelsTouchingBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        TSDGraphManager tsdgm = (TSDGraphManager)getOwnerGraphManager();
        if (tsdgm != null  && tsdgm.queryIntergraph() != null) {
            for (Iterator i = tsdgm.intergraphEdges().iterator();
                    i.hasNext();) {
                TSDEdge e = (TSDEdge)i.next();
                if(this == tsdgm.getCommonNestedGraphOwner(e) &&
                        e.isViewable() && e.isVisible()) {
                    result = e.getLocalLabelsTouchingBounds(r, result);
                }
            }
        }
        for (Iterator i = edges().iterator(); i.hasNext();) {
            TSDEdge e = (TSDEdge)i.next();
            if(e.isVisible()) {
                result = e.getLocalLabelsTouchingBounds(r, result);
            }
        }
        return result;
    }
    
    /**
     * Returns the first edge label in this graph encountered by bounds
     * intersection, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container edge labels is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first edge label intersected by rectangle r, starting
     *          from edge label g (if specified).
     */
    public TSEdgeLabel getFirstEdgeLabelTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalFirstEdgeLabelTouchingBounds(rect, g);
    }
    
    /**
     * Returns the first edge label in this graph encountered by bounds
     * intersection, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container edge labels is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the first object in
     *            the graph.
     * @return  The first edge label intersected by rectangle r, starting
     *          from edge label g (if specified).
     */
    public TSEdgeLabel getLocalFirstEdgeLabelTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        Iterator i = edges().iterator();
        while(i.hasNext()) {
            TSDEdge go = (TSDEdge)i.next();
            if(go.isVisible()) {
                TSEdgeLabel result =
                        go.getLocalFirstLabelTouchingBounds(r, g);
                if(result != null) {
                    return result;
                }
            }
        }
        TSDGraphManager tsdgm = (TSDGraphManager)getOwnerGraphManager();
        if (tsdgm != null  && tsdgm.queryIntergraph() != null) {
            for (Iterator j = tsdgm.intergraphEdges().iterator();
                    j.hasNext();) {
                TSDEdge go = (TSDEdge)j.next();
                if(go.isVisible() &&
                        this == tsdgm.getCommonNestedGraphOwner(go) &&
                        go.isViewable()) {
                    TSEdgeLabel result =
                            go.getLocalFirstLabelTouchingBounds(r, g);
                    if(result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the last edge label in this graph encountered by bounds
     * intersection, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container edge labels is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first edge label intersected by rectangle r, starting
     *          from edge label g (if specified).
     */
    public TSEdgeLabel getLastEdgeLabelTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalLastEdgeLabelTouchingBounds(rect, g);
    }
    
    /**
     * Returns the last edge label in this graph encountered by bounds
     * intersection, starting from object passed.
     *
     * @param r - The rectangle whose intersection with the bounds of the
     *            graph's container edge labels is tested.
     * @param g - The object from which the search begins. Passing
     *            <code>null</code> begins the search with the last object in
     *            the graph.
     * @return  The first edge label intersected by rectangle r, starting
     *          from edge label g (if specified).
     */
    public TSEdgeLabel getLocalLastEdgeLabelTouchingBounds(
        TSConstRect r,
        TSGeometricObject g) {
        TSDGraphManager tsdgm =
            (TSDGraphManager)getOwnerGraphManager();
        TSGraph intergraph = null;
        if(tsdgm != null) {
            intergraph = tsdgm.queryIntergraph();
        }
        if(intergraph != null) {
            TSDListCell j = ((a)intergraph.freeSet).lastCell();
            while(j != null) {
                TSDEdge go = (TSDEdge)j.getObject();
                if(go.isVisible() &&
                        this == tsdgm.getCommonNestedGraphOwner(go) &&
                        go.isViewable()) {
                    TSEdgeLabel result =
                            go.getLocalLastLabelTouchingBounds(r, g);
                    if(result != null) {
                        return result;
                    }
                }
                j = j.getPrevious();
            }
        }
        TSDListCell i = ((a)edgeSet).lastCell();
        while(i != null) {
            TSDEdge go = (TSDEdge)i.getObject();
            if(go.isVisible()) {
                TSEdgeLabel result =
                        go.getLocalLastLabelTouchingBounds(r, g);
                if(result != null) {
                    return result;
                }
            }
            i = i.getPrevious();
        }
        return null;
    }
    
    /**
     * Gets a list of nodes in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the nodes in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getNodesInsideBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalNodesInsideBounds(rect, result);
    }
    
    /**
     * Gets a list of nodes in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the nodes in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalNodesInsideBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        Iterator i = nodeSet.iterator();
        while(i.hasNext()) {
            TSDNode g = (TSDNode)i.next();
            if(g.isVisible() && g.locallyInside(r)) {
                result.add(0, g);
            }
        }
        return result;
    }
    
    /**
     * Gets a list of edges in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the edges in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getEdgesInsideBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalEdgesInsideBounds(rect, result);
    }
    
    /**
     * Gets a list of edges in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the edges in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalEdgesInsideBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        Iterator i = edgeSet.iterator();
        while(i.hasNext()) {
            TSDEdge g = (TSDEdge)i.next();
            if(g.isVisible() && g.locallyInside(r)) {
                result.add(0, g);
            }
        }
        // The intergraph helper takes main display graph coordinates.
        TSRect rect = new TSRect(r);
        expandedTransformRect(rect);
        return getIntergraphEdgesInsideBounds(rect, result);
    }
    
    /**
     * Gets a list of intergraph edges in this graph that are contained within
     * the rectangle passed.
     *
     * @param   r - The rectangle containing the intergraph edges
     *               to this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getIntergraphEdgesInsideBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        TSDGraphManager owner = (TSDGraphManager)getOwnerGraphManager();
        Iterator i = owner.intergraphEdges().iterator();
        while(i.hasNext()) {
            TSDEdge g = (TSDEdge)i.next();
            if(g.isVisible() && g.isViewable() && (this ==
                owner.getCommonNestedGraphOwner(g)) && g.inside(r)) {
                result.add(0, g);
            }
        }
        return result;
    }
    
    /**
     * Gets a list of connectors in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the connectors in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getConnectorsInsideBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalConnectorsInsideBounds(rect, result);
    }
    
    /**
     * Gets a list of connectors in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the connectors in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalConnectorsInsideBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        Iterator i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode g = (TSDNode)i.next();
            if(g.isVisible()) {
                result = g.getLocalConnectorsInsideBounds(r, result);
            }
        }
        return result;
    }
    
    /**
     * Gets a list of edges in this graph that contain one or more path nodes
     * within the rectangle passed.
     *
     * @param   r - The rectangle containing the path nodes in this graph,
     *            indicating whether or not a containing edge will be
     *            included in the result.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getPathEdgesInsideBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalPathEdgesInsideBounds(rect, result);
    }
    
    /**
     * Gets a list of edges in this graph that contain one or more path nodes
     * within the rectangle passed.
     *
     * @param   r - The rectangle containing the path nodes in this graph,
     *            indicating whether or not a containing edge will be
     *            included in the result.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalPathEdgesInsideBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        TSDGraphManager tsdgm =
            (TSDGraphManager)getOwnerGraphManager();
        if (tsdgm != null  && tsdgm.queryIntergraph() != null) {
            for (Iterator i = tsdgm.intergraphEdges().iterator();
                    i.hasNext();) {
                TSDEdge e = (TSDEdge)i.next();
                if(e.isVisible() &&
                        this == tsdgm.getCommonNestedGraphOwner(e) &&
                        e.isViewable()) {
                    result = e.getLocalPathEdgesInsideBounds(r, result);
                }
            }
        }
        for (Iterator i = edges().iterator(); i.hasNext();) {
            TSDEdge e = (TSDEdge)i.next();
            if(e.isVisible()) {
                result = e.getLocalPathEdgesInsideBounds(r, result);
            }
        }
        return result;
    }
    
    /**
     * Gets a list of path nodes in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the path nodes in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getPathNodesInsideBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalPathNodesInsideBounds(rect, result);
    }
    
    /**
     * Gets a list of path nodes in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the path nodes in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalPathNodesInsideBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        TSDEdge e = null;
        for (Iterator i = edges().iterator(); i.hasNext();) {
            e = (TSDEdge)i.next();
            if(e.isVisible()) {
                result = e.getLocalPathNodesInsideBounds(r, result);
            }
        }
        TSDGraphManager tsdgm =
            (TSDGraphManager)getOwnerGraphManager();
        if (tsdgm != null  && tsdgm.queryIntergraph() != null) {
            for (Iterator i = tsdgm.intergraphEdges().iterator();
                    i.hasNext();) {
                e = (TSDEdge)i.next();
                if(e.isVisible() &&
                        this == tsdgm.getCommonNestedGraphOwner(e) &&
                        e.isViewable()) {
                    result = e.getLocalPathNodesInsideBounds(r, result);
                }
            }
        }
        return result;
    }
    
    /**
     * Gets a list of node labels in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the node labels in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getNodeLabelsInsideBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalNodeLabelsInsideBounds(rect, result);
    }
    
    /**
     * Gets a list of node labels in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the node labels in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalNodeLabelsInsideBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        Iterator i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode g = (TSDNode)i.next();
            if(g.isVisible()) {
                result = g.getLocalLabelsInsideBounds(r, result);
            }
        }
        return result;
    }
    
    /**
     * Gets a list of edge labels in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the edge labels in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getEdgeLabelsInsideBounds(
        TSConstRect r,
        List result) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        return getLocalEdgeLabelsInsideBounds(rect, result);
    }
    
    /**
     * Gets a list of edge labels in this graph that are contained within the
     * rectangle passed.
     *
     * @param   r - The rectangle containing the edge labels in this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getLocalEdgeLabelsInsideBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        Iterator i = edges().iterator();
        while(i.hasNext()) {
            TSDEdge g = (TSDEdge)i.next();
            if(g.isVisible()) {
                result = g.getLocalLabelsInsideBounds(r, result);
            }
        }
        TSRect rect = new TSRect(r);
        expandedTransformRect(rect);
        return getIntergraphEdgeLabelsInsideBounds(rect, result);
    }
    
    /**
     * Gets a list of intergraph edge labels in this graph that are contained
     * within the rectangle passed.
     *
     * @param   r - The rectangle containing the intergraph edge labels
     *               to this graph.
     * @param   result - The list to be appended to. If this argument is
     *            <code>null</code>, then a new <code>Vector</code> will be
     *            constructed.
     * @return  The <code>List</code> specified by this method's second argument.
     */
    public List getIntergraphEdgeLabelsInsideBounds(
        TSConstRect r,
        List result) {
        if(result == null) {
            result = new Vector();
        }
        TSDGraphManager owner = (TSDGraphManager)getOwnerGraphManager();
        Iterator i = owner.intergraphEdges().iterator();
        while(i.hasNext()) {
            TSDEdge g = (TSDEdge)i.next();
            // As in the other intergraph queries, only edges whose common nested owner is this
            // graph are reported, and r is in main display graph coordinates.
            if(g.isVisible() && g.isViewable() && (this ==
                owner.getCommonNestedGraphOwner(g))) {
                result = g.getLabelsInsideBounds(r, result);
            }
        }
        return result;
    }
    
    /**
     * Returns this graph's tailor.
     *
     * @return This graph's tailor.
     */
    public TSGraphTailor getTailor() {
        return tailor;
    }
    
    //########################################################################
    // Bound Management and Complexity Management
    //########################################################################
    
    /**
     * Called after an edge becomes connected to the graph topology.
     *
     * @param edge - The edge that just became connected.
     */
    protected void onEdgeBecomesConnected(
        TSEdge edge) {
        super.onEdgeBecomesConnected(edge);
        numberOfEdgeLabels += ((TSDEdge)edge).numberOfLabels();
    }
    
    /**
     * Called after an edge becomes disconnected from the graph topology.
     *
     * @param edge - The edge that just became disconnected.
     */
    protected void onEdgeBecomesDisconnected(
        TSEdge edge) {
        super.onEdgeBecomesDisconnected(edge);
        numberOfEdgeLabels -= ((TSDEdge)edge).numberOfLabels();
    }
    
    /**
     * Returns the number of edge labels in this graph.
     *
     * @return The number of edge labels in this graph.
     */
    public int numberOfEdgeLabels() {
        return numberOfEdgeLabels;
    }
    
    /**
     * Called after a node becomes inserted into the graph topology.
     *
     * @param node - The node that just got inserted.
     */
    void onNodeBecomesInserted(
        TSNode node) {
        // The label counters hold the labels a node or edge had at insertion. Label changes made
        // afterwards are not counted here.
        numberOfNodeLabels += ((TSDNode)node).numberOfLabels();
    }
    
    /**
     * Called after a node becomes removed from the graph topology.
     *
     * @param node - The node that just got removed.
     */
    void onNodeBecomesRemoved(
        TSNode node) {
        numberOfNodeLabels -= ((TSDNode)node).numberOfLabels();
    }
    
    /**
     * Returns the number of node labels in this graph.
     *
     * @return The number of node labels in this graph.
     */
    public int numberOfNodeLabels() {
        return numberOfNodeLabels;
    }
    
    /**
     * Returns the total number of labels in this graph.
     *
     * @return The total number of labels in this graph.
     */
    public int numberOfLabels() {
        return numberOfNodeLabels() + numberOfEdgeLabels();
    }
    
    /**
     * @see TSGraph#insert(TSNode)
     */
    public void insert(
        TSNode node) {
        TSSystem.tsAssert(
                node instanceof TSDNode,
                "Bad node type"
                );
        super.insert(node);
        TSDGraphManager owner = (TSDGraphManager)getOwnerGraphManager();
        if (owner != null) {
            owner.nestingTree().actOnInsertNode((TSDNode)node);
        }
        
        // Nested graphs under an expanded node inherit this graph's viewability. A hidden graph
        // skips this, so nothing inside it becomes viewable.
        if(((TSGraphMember)node).isExpanded() && !isHideGraph()) {
            Iterator i =
                TSNestingManager.getNestedGraphsWithin(
                        (TSDGraph)((TSGraphMember)node).getChildGraph()
                        ).iterator();
            while(i.hasNext()) {
                TSDGraph child = (TSDGraph)i.next();
                child.setViewability(isViewable());
            }
        }
        
        // Intergraph edges incident to the inserted node may now extend the bounds of their common
        // nested owner, so that graph's bounds grow to include each reachable edge.
        if (owner != null) {
            List addedNodes = new Vector();
            Iterator intergraphEdges =
                ((TSDNode)node).buildIncidentIntergraphEdgeList
                (true, true, false, true).iterator();
            while(intergraphEdges.hasNext()) {
                TSDEdge edge = (TSDEdge)intergraphEdges.next();
                if (edge.isReachable()) {
                    TSDGraph ownerGraph = owner.getCommonNestedGraphOwner(edge);
                    if (ownerGraph != null) {
                        ownerGraph.updateGraphBoundsOnInsert(
                                edge.getLocalBounds(
                                        WITH_EVERYTHING
                                        )
                                        );
                    }
                }
            }
        }
        updateGraphBoundsOnInsert(((TSDNode)node).getLocalBounds(WITH_EVERYTHING));
        
        // An expanded node's child graph needs its transform refitted to the node's new position
        // and size.
        if (((TSDNode)node).isExpanded()){
            TSExpTransform transform =
                TSNestingManager.fitToNestedGraph((TSDNode)node);
            ((TSDGraph)((TSGraphMember)node).getChildGraph()).
                updateTransform(transform);
        }
    }
    
    /**
     * @see TSGraph#remove(TSNode)
     */
    public void remove(
        TSNode node) {
        TSSystem.tsAssert(
                node instanceof TSDNode,
                "Bad node type"
                );
        
        TSDGraphManager owner = (TSDGraphManager)getOwnerGraphManager();
        List affectedGraphs = new Vector();
        // The graphs owning affected intergraph edges are collected before removal. Afterwards the
        // edges are gone, and those graphs need a full bounds recompute.
        Iterator intergraphEdges =
            ((TSDNode)node).buildIncidentIntergraphEdgeList
            (true, true, false, true).iterator();
        while(intergraphEdges.hasNext()) {
            TSDEdge edge = (TSDEdge)intergraphEdges.next();
            if (edge.isReachable()) {
                TSDGraph ownerGraph =
                    owner.getCommonNestedGraphOwner(edge);
                if (ownerGraph != null) {
                    affectedGraphs.add(ownerGraph);
                }
            }
        }
        // The node's child graph and every graph below it become non-viewable before the node is
        // removed. That updates their intergraph edges while the topology is still intact.
        if(((TSGraphMember)node).childGraph != null) {
            TSDList childGraphs = new a();
            ((TSDGraph)((TSGraphMember)node).getChildGraph()).buildAllChildGraphList(childGraphs);
            childGraphs.add(((TSGraphMember)node).getChildGraph());
            Iterator i = childGraphs.iterator();
            while(i.hasNext()) {
                TSDGraph child = (TSDGraph)i.next();
                child.setViewability(false);
            }
        }
        
        if (owner != null) {
            owner.nestingTree().actOnRemoveNode((TSDNode)node,false);
        }
        super.remove(node);
        /**
         * Make sure we recompute bounds for the local graph of this node
         */
        updateGraphBoundsOnRemove(
                ((TSDNode)node).getLocalBounds(WITH_EVERYTHING)
                );
        
        Iterator affectedGraphsIter = affectedGraphs.iterator();
        while(affectedGraphsIter.hasNext()) {
            TSDGraph aGraph = (TSDGraph)affectedGraphsIter.next();
            aGraph.updateBounds();
        }
    }
    
    /**
     * @see TSGraph#remove(TSEdge)
     */
    public void remove(
        TSEdge edge) {
        TSSystem.tsAssert(
                edge instanceof TSDEdge,
                "Bad edge type"
                );
        // The transform graph and the meta edge are looked up before super.remove, since the edge
        // may lose this information once it is removed.
        TSDGraph affectedGraph = (TSDGraph)((TSDEdge)edge).getTransformGraph();
        TSDGraphManager owner =
            (TSDGraphManager)getOwnerGraphManager();
        TSDEdge metaEdge = null;
        if (owner != null && edge.isIntergraphEdge()) {
            metaEdge = owner.getMetaEdge((TSDEdge)edge);
        }
        super.remove(edge);
        if(edge.isIntergraphEdge() &&
           ((TSDEdge)edge).isReachable() && affectedGraph != null
           && !affectedGraph.isHideGraph()) {
            affectedGraph.updateGraphBoundsOnRemove(
                    ((TSDEdge)edge).getLocalBounds
                    (WITH_EVERYTHING)
                    );
        }
        // This mirrors insert(TSEdge): only intergraph edges that are not meta edges adjust the
        // label count here.
        if (owner != null && edge.isIntergraphEdge() && !edge.isMetaEdge()) {
            if (metaEdge != null) {
                metaEdge.metaEdgeExtension.onRemove((TSDEdge)edge);
            }
            numberOfEdgeLabels -= ((TSDEdge)edge).numberOfLabels();
        }
    }
    
    /**
     * @param r - The user-space bounds of this graph.
     */
    void setBounds(
        TSConstRect r) {
        TSRect rect = new TSRect(r);
        inverseExpandedTransformRect(rect);
        setLocalBounds(rect);
    }
    
    /**
     * @param r - The bounds of this graph in local coordinates.
     */
    public void setLocalBounds(
        TSConstRect r) {
        TSSystem.tsAssert(r != null);
        // Equal bounds are left untouched.
        if(r.equals(bounds)) {
            return;
        }
        bounds.setBounds(r);
    }
    
    /**
     * Sets the flag indicating whether this graph's bounds are stale.
     *
     * @param staleBounds - <code>true</code> if this graph's bounds are stale,
     *                      <code>false</code> otherwise.
     */
    public void setBoundsStale(
        boolean staleBounds) {
        boundsStale = staleBounds;
    }
    
    /**
     * Notifies parent if bounds have been updated.
     */
    protected void notifyParentOnBoundsUpdate() {
        // Only an expanded parent node is refitted, since a collapsed one does not show the nested
        // bounds.
        TSGraphMember parent = getParent();
        
        if(parent != null && parent.isExpanded()) {
            TSDGraphManager tsdgm =
                (TSDGraphManager)getOwnerGraphManager();
            TSNestingManager.getManager(tsdgm).
                updateOnNestedGraphBoundsChange((TSDNode)parent);
        }
    }
    
    public boolean isBoundsUpdatingEnabled() {
        return boundsUpdatingEnabled;
    }
    
    /**
     * Sets whether bounds updating is enabled.
     *
     * @param enabled <code>true</code> to enable, <code>false</code> to disable.
     */
    public void setBoundsUpdatingEnabled(
        boolean enabled) {
        boundsUpdatingEnabled = enabled;
    }
    
    /**
     * Recalculates and updates the bounds of this graph using the bounds of
     * its constituent graph objects.
     */
    public void updateBounds() {
        TSRect newBounds = new TSRect();
        
        // An empty graph gets the default TSRect, so the bounds collapse to that value. Intergraph
        // edges are only included when at least one node exists.
        if(numberOfNodes() > 0) {
            TSDListCell node = ((a)nodeSet).firstCell();
            
            newBounds.setBounds(((TSDNode)node.getObject()).
                    getLocalBounds(WITH_EVERYTHING));
            
            node = node.getNext();
            while(node != null) {
                newBounds.merge(((TSDNode)node.getObject()).
                        getLocalBounds(WITH_EVERYTHING));
                node = node.getNext();
            }
          //intergraph edge paths
            TSGraphManager tsgm = this.getOwnerGraphManager();
            if ((tsgm != null) && (tsgm.intergraphEdges().size() > 0)) {
                for (Iterator i = tsgm.intergraphEdges().iterator();
                        i.hasNext();) {
                    TSDEdge edge = (TSDEdge)i.next();
                    // Intergraph edges count toward this graph's bounds only if their transform
                    // graph is this graph and they are both reachable and viewable.
                    if (edge.isReachable()
                        && (TSDGraph)((TSGEdge)edge).getTransformGraph() == this
                        && edge.isViewable()) {
                                    edge.recomputeClippingPoints(); 
                                    newBounds.merge(edge.
                                            getLocalBounds(WITH_EVERYTHING)); 
                    }
                }
            }                        
            //paths
            for (Iterator edges = edges().iterator(); edges.hasNext();) {
                TSDEdge edge = (TSDEdge)edges.next();
                edge.recomputeClippingPoints();
                newBounds.merge(edge.getLocalBounds(
                        WITH_EVERYTHING));
            }
        }
        
        // The bounds are marked fresh before comparing, and the parent is notified even when
        // nothing changed, so an enclosing node always refits.
        setBoundsStale(false);
        if(bounds != null &&
           (bounds.getBottom() != newBounds.getBottom() ||
           bounds.getTop() != newBounds.getTop() ||
           bounds.getRight() != newBounds.getRight() ||
           bounds.getLeft() != newBounds.getLeft())) {
            setLocalBounds(newBounds);
        }
        
        notifyParentOnBoundsUpdate();
    }
    
    /**
     * Updates graph bounds rightside when right side becomes invalid as a
     * consequence of a change to a graph object.
     */
    void updateGraphBoundsRightSide() {
        // This starts at negative infinity so the first object sets the value. In a non-hidden
        // graph with no objects the assertion below fails.
        double newRight = Double.NEGATIVE_INFINITY;
        Iterator i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode node = (TSDNode)i.next();
            double right =
                node.getLocalRight(WITH_EVERYTHING);
            if(right > newRight) {
                newRight = right;
            }
        }
        // Hidden graphs skip intergraph edges. Those edges are measured against visible graphs
        // only.
        if (!isHideGraph()) {
            TSGraphManager tsgm = this.getOwnerGraphManager();
            if (tsgm.intergraphEdges().size() > 0) {
                for (i = tsgm.intergraphEdges().iterator(); i.hasNext();) {
                    TSDEdge edge = (TSDEdge)i.next();
                    if (edge.isReachable()
                        && (TSDGraph)((TSGEdge)edge).getTransformGraph() == this
                        && edge.isViewable()) {
                        double right = edge.getLocalRight(
                                WITH_EVERYTHING);
                        if(right > newRight) {
                            newRight = right;
                        }
                    }
                }
            }
        }
        
        i = edges().iterator();
        while(i.hasNext()) {
            TSDEdge edge = (TSDEdge)i.next();
            double right =
                edge.getLocalRight(WITH_EVERYTHING);
            if(right > newRight) {
                newRight = right;
            }
        }
        
        // The right side may not end up left of the left side unless this is a hidden graph. The
        // left side is not recomputed here, so it must already be valid.
        TSSystem.tsAssert(isHideGraph() || newRight >= bounds.getLeft());
        
        if(bounds.getRight() != newRight) {
            bounds.setRight(newRight);
            notifyParentOnBoundsUpdate();
        }
    }
    
    /**
     * Updates graph bounds leftside when left side becomes invalid as a
     * consequence of a change to a graph object.
     */
    void updateGraphBoundsLeftSide() {
        double newLeft = Double.POSITIVE_INFINITY;
        Iterator i;
        i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode node = (TSDNode)i.next();
            double left =
                node.getLocalLeft(WITH_EVERYTHING);
            if(left < newLeft) {
                newLeft = left;
            }
        }
        if (!isHideGraph()) {
            TSGraphManager tsgm = this.getOwnerGraphManager();
            if (tsgm.intergraphEdges().size() > 0) {
                for (i = tsgm.intergraphEdges().iterator(); i.hasNext();) {
                    TSDEdge edge = (TSDEdge)i.next();
                    if (edge.isReachable()
                        && (TSDGraph)((TSGEdge)edge).getTransformGraph() == this
                        && edge.isViewable()) {
                        
                        double left = edge.getLocalLeft(
                                WITH_EVERYTHING);
                        if(left < newLeft) {
                            newLeft = left;
                        }
                    }
                }
            }
        }
        i = edges().iterator();
        while(i.hasNext()) {
            TSDEdge edge = (TSDEdge)i.next();
            double left =
                edge.getLocalLeft(WITH_EVERYTHING);
            if(left < newLeft) {
                newLeft = left;
            }
        }
        
        if(bounds.getLeft() != newLeft) {
            bounds.setLeft(newLeft);
            notifyParentOnBoundsUpdate();
        }
    }
    
    /**
     * Updates graph bounds top side when top side becomes invalid as a
     * consequence of a change to a graph object.
     */
    void updateGraphBoundsTopSide() {
        double newTop = Double.NEGATIVE_INFINITY;
        Iterator i;
        i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode node = (TSDNode)i.next();
            double top =
                node.getLocalTop(WITH_EVERYTHING);
            if(top > newTop) {
                newTop = top;
            }
        }
        if (!isHideGraph()) {
            TSGraphManager tsgm = this.getOwnerGraphManager();
            if (tsgm.intergraphEdges().size() > 0) {
                for (i = tsgm.intergraphEdges().iterator(); i.hasNext();) {
                    TSDEdge edge = (TSDEdge)i.next();
                    if (edge.isReachable()
                        && (TSDGraph)((TSGEdge)edge).getTransformGraph() == this
                        && edge.isViewable()) {
                        double top = edge.getLocalTop(
                                WITH_EVERYTHING);
                        if(top > newTop) {
                            newTop = top;
                        }
                    }
                }
            }
        }
        i = edges().iterator();
        while(i.hasNext()) {
            TSDEdge edge = (TSDEdge)i.next();
            double top =
                edge.getLocalTop(WITH_EVERYTHING);
            if(top > newTop) {
                newTop = top;
            }
        }
        
        TSSystem.tsAssert(isHideGraph() || newTop >= bounds.getBottom());
        
        if(bounds.getTop() != newTop) {
            bounds.setTop(newTop);
            notifyParentOnBoundsUpdate();
        }
    }
    
    /**
     * Updates graph bounds lower side when lower side becomes invalid as a
     * consequence of a change to a graph object.
     */
    void updateGraphBoundsBottomSide() {
        double newBottom = Double.POSITIVE_INFINITY;
        Iterator i;
        i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode node = (TSDNode)i.next();
            double bottom =
                node.getLocalBottom(WITH_EVERYTHING);
            if(bottom < newBottom) {
                newBottom = bottom;
            }
        }
        if (!isHideGraph()) {
            TSGraphManager tsgm = this.getOwnerGraphManager();
            if (tsgm.intergraphEdges().size() > 0) {
                for (i = tsgm.intergraphEdges().iterator(); i.hasNext();) {
                    TSDEdge edge = (TSDEdge)i.next();
                    if (edge.isReachable()
                        && (TSDGraph)((TSGEdge)edge).getTransformGraph() == this
                        && edge.isViewable()) {
                        double bottom = edge.getLocalBottom(
                                WITH_EVERYTHING);
                        if(bottom < newBottom) {
                            newBottom = bottom;
                        }
                    }
                }
            }
        }
        i = edges().iterator();
        while(i.hasNext()) {
            TSDEdge edge = (TSDEdge)i.next();
            double bottom =
                edge.getLocalBottom(WITH_EVERYTHING);
            if(bottom < newBottom) {
                newBottom = bottom;
            }
        }
        
        if(bounds.getBottom() != newBottom) {
            bounds.setBottom(newBottom);
            notifyParentOnBoundsUpdate();
        }
    }
    
    /**
     * Updates graph bounds for all sides, based on the void bits passed.
     *
     * @param voids - The bitfield of sides that are void and need
     *                next-generation values.
     */
    void updateGraphBoundsAllSides(
        int voids) {
        double newBottom = Double.POSITIVE_INFINITY;
        double newTop = Double.NEGATIVE_INFINITY;
        double newRight = Double.NEGATIVE_INFINITY;
        double newLeft = Double.POSITIVE_INFINITY;
        
        boolean updateLeft = ((voids & LEFT_SIDE) != 0);
        boolean updateRight = ((voids & RIGHT_SIDE) != 0);
        boolean updateTop = ((voids & TOP_SIDE) != 0);
        boolean updateBottom = ((voids & BOTTOM_SIDE) != 0);
        
        Iterator i = nodes().iterator();
        while(i.hasNext()) {
            TSDNode node = (TSDNode)i.next();
            TSConstRect box = node.getLocalBounds(WITH_EVERYTHING);
            
            if(updateLeft && box.getLeft() < newLeft) {
                newLeft = box.getLeft();
            }
            if(updateRight && box.getRight() > newRight) {
                newRight = box.getRight();
            }
            if(updateTop && box.getTop() > newTop) {
                newTop = box.getTop();
            }
            if(updateBottom && box.getBottom() < newBottom) {
                newBottom = box.getBottom();
            }
        }
        if (!isHideGraph()) {
            TSGraphManager tsgm = this.getOwnerGraphManager();
            if (tsgm.intergraphEdges().size() > 0) {
                for (i = tsgm.intergraphEdges().iterator(); i.hasNext();) {
                    TSDEdge edge = (TSDEdge)i.next();
                    if (edge.isReachable()
                        && (TSDGraph)((TSGEdge)edge).getTransformGraph() == this
                        && edge.isViewable()) {
                        if(updateLeft) {
                            double left = edge.getLocalLeft(
                                    WITH_EVERYTHING);
                            if(left < newLeft) {
                                newLeft = left;
                            }
                        }
                        if(updateRight) {
                            double right = edge.getLocalRight(
                                    WITH_EVERYTHING);
                            if(right > newRight) {
                                newRight = right;
                            }
                        }
                        if(updateTop) {
                            double top = edge.getLocalTop(
                                    WITH_EVERYTHING);
                            if(top > newTop) {
                                newTop = top;
                            }
                        }
                        if(updateBottom) {
                            double bottom = edge.getLocalBottom(
                                    WITH_EVERYTHING);
                            if(bottom < newBottom) {
                                newBottom = bottom;
                            }
                        }
                    }
                }
            }
        }
        i = edges().iterator();
        while(i.hasNext()) {
            TSDEdge edge = (TSDEdge)i.next();
            TSConstRect box =
                edge.getLocalBounds(WITH_EVERYTHING);
            
            if(updateLeft && box.getLeft() < newLeft) {
                newLeft = box.getLeft();
            }
            if(updateRight && box.getRight() > newRight) {
                newRight = box.getRight();
            }
            if(updateTop && box.getTop() > newTop) {
                newTop = box.getTop();
            }
            if(updateBottom && box.getBottom() < newBottom) {
                newBottom = box.getBottom();
            }
        }
        
        // The parent is notified once, after all requested sides are set, rather than once per
        // side.
        boolean notify = false;
        
        if(updateLeft && bounds.getLeft() != newLeft) {
            bounds.setLeft(newLeft);
            notify = true;
        }
        if(updateRight && bounds.getRight() != newRight) {
            bounds.setRight(newRight);
            notify = true;
        }
        if(updateTop && bounds.getTop() != newTop) {
            bounds.setTop(newTop);
            notify = true;
        }
        if(updateBottom && bounds.getBottom() != newBottom) {
            bounds.setBottom(newBottom);
            notify = true;
        }
        if(notify) {
            notifyParentOnBoundsUpdate();
        }
    }
    
    /**
     * Computes the contact bits for the rectangle passed.
     *
     * @param r - The rectangle whose sidewall contact with the bounds of
     *            this graph is to be determined.
     * @return  The contact bits for the rectangle passed, as an
     *          <code>int</code> bitfield.
     */
    int computeContactBits(
        TSConstRect r) {
        // Each touched side adds its side bit plus one, so the low four
        // bits count the number of touched sides.
        int voids = 0;
        // Contact bits: each side the rectangle reaches or passes adds its side flag plus one, so
        // the flags sit in the high bits and the low four bits count the touched sides. For
        // example, touching top and left gives 0x10 + 1 + 0x80 + 1 = 0x92; the low nibble is 2. A
        // rectangle with the same value on a side as the bounds counts as touching, because the
        // comparisons include equality.
        if(r.getTop() >= bounds.getTop()) {
            voids += TOP_SIDE + 1;
        }
        if(r.getBottom() <= bounds.getBottom()) {
            voids += BOTTOM_SIDE + 1;
        }
        if(r.getLeft() <= bounds.getLeft()) {
            voids += LEFT_SIDE + 1;
        }
        if(r.getRight() >= bounds.getRight()) {
            voids += RIGHT_SIDE + 1;
        }
        return voids;
    }
    
    /**
     * Update constant margins for to the recalculated graph bounds,
     * due to changes to the graph bounds.
     */
    void updateConstantMargins() {
        TSGraphTailor tailor = getTailor();
        
        tailor.setTopConstantMargin(tailor.getOriginalTopConstantMargin());
        tailor.setBottomConstantMargin(
                tailor.getOriginalBottomConstantMargin());
        tailor.setLeftConstantMargin(
                tailor.getOriginalLeftConstantMargin());
        tailor.setRightConstantMargin(
                tailor.getOriginalRightConstantMargin());
    }
    
    /**
     * Updates the bounds of this graph following the insertion of an edge
     * or a node with the bounds that the object <i>has</i>.
     *
     * @param r - The bounds of the object that was inserted.
     */
    protected void updateGraphBoundsOnInsert(
        TSConstRect r) {
        
        // While a file is being read, bounds are left as they are. The reader is expected to set
        // them afterwards.
        if(getOwnerGraphManager() == null ||
            ((TSDGraphManager)getOwnerGraphManager()).isFileReadingInProgress()) {
            return;
        }
        // The constant margins are restored from their original values before every bounds change,
        // undoing any temporary margins.
        updateConstantMargins();
        if(boundsUpdatingEnabled) {
            // An empty rectangle would otherwise be merged in as a point and stretch the bounds,
            // so the first inserted object sets them directly.
            if(bounds.isEmpty()) {
                bounds.setBounds(r);
            } else {
                bounds.merge(r);
            }
            notifyParentOnBoundsUpdate();
            setBoundsStale(false);
        } else {
            setBoundsStale(true);
        }
    }
    
    /**
     * Updates the bounds of this graph following the removal of an edge
     * or a node with the bounds that the object <i>had</i>.
     *
     * @param r - The bounds of the object that was removed.
     */
    protected void updateGraphBoundsOnRemove(
        TSConstRect r) {
        
        if(
           ((TSDGraphManager)getOwnerGraphManager()).isFileReadingInProgress()) {
            return;
        }
        updateConstantMargins();
        if(boundsUpdatingEnabled) {
            // If r reached outside the current bounds, those bounds were already inconsistent, so
            // they are rebuilt from scratch rather than patched side by side.
            if(!bounds.contains(r)) {
                updateBounds();
            } else {
                // r lies inside the bounds here, so only the sides it touched could have been
                // defined by it. The other sides keep their values.
                int voids = computeContactBits(r);
                
                /*
                 * If r touches just one side of this graph, then it may have
                 * been the outermost object on that side, so recompute that
                 * side.
                 */
                if(((voids & 0x000F) == 0x0001)) {
                    if((voids & LEFT_SIDE) != 0) {
                        updateGraphBoundsLeftSide();
                    } else if((voids & RIGHT_SIDE) != 0) {
                        updateGraphBoundsRightSide();
                    } else if((voids & TOP_SIDE) != 0) {
                        updateGraphBoundsTopSide();
                    } else if((voids & BOTTOM_SIDE) != 0) {
                        updateGraphBoundsBottomSide();
                    }
                    /*
                     * If r touches all four sides and no nodes are left, the
                     * graph bounds collapse to zero size.
                     */
                } else if(((voids & 0x000F) == 0x0004) && numberOfNodes() <= 0) {
                    bounds.setWidth(0);
                    bounds.setHeight(0);
                    
                    notifyParentOnBoundsUpdate();
                    /*
                     * If r touches several sides, all touched sides are
                     * recomputed.
                     */
                } else if(voids > 0) {
                    updateGraphBoundsAllSides(voids);
                }
            }
            setBoundsStale(false);
        } else {
            setBoundsStale(true);
        }
    }
    
    /**
     * Updates the bounds of this graph following the relocation of an edge
     * or a node with the bounds that the object <i>had</i>.
     *
     * @param oldBounds - The bounds of the object that is moved.
     * @param newBounds - The bounds of the object post-move.
     */
    protected void updateGraphBoundsOnMove(
        TSConstRect oldBounds,
        TSConstRect newBounds) {
        
        if(((TSDGraphManager)getOwnerGraphManager()).isFileReadingInProgress()) {
            return;
        }
        updateConstantMargins();
        if(boundsUpdatingEnabled) {
            
            int voids = computeContactBits(oldBounds);
            
            /*
             * If oldBounds were not touching any side of this graph, then all
             * we have to do is merge in the new bounds right away.
             */
            if(voids == 0) {
                if(bounds.merge(newBounds)) {
                    notifyParentOnBoundsUpdate();
                }
                /*
                 * If oldBounds touched three sides, recompute the touched
                 * sides and merge in the new bounds.
                 */
            } else if((voids & 0x000F) == 0x0003) {
                updateGraphBoundsAllSides(voids);
                if(bounds.merge(newBounds)) {
                    notifyParentOnBoundsUpdate();
                }
                /*
                 * If oldBounds touched all four sides, recompute everything
                 * when at most one node is left, otherwise merge in the new
                 * bounds.
                 */
            } else if((voids & 0x000F) == 0x0004) {
                // If at most one node is left, the moved object probably defined the whole bounds,
                // so a full recompute is used.
                if(numberOfNodes() <= 1) {
                    updateBounds();
                } else {
                    if(bounds.merge(newBounds)) {
                        notifyParentOnBoundsUpdate();
                    }
                }
            } else {
                /*
                 * Check whether any touched side shrank.
                 */
                boolean noChanges = true;
                if(((voids & LEFT_SIDE) != 0) &&
                   (oldBounds.getLeft() < newBounds.getLeft())) {
                    noChanges = false;
                }
                if(((voids & RIGHT_SIDE) != 0) &&
                   (oldBounds.getRight() > newBounds.getRight())) {
                    noChanges = false;
                }
                if(((voids & BOTTOM_SIDE) != 0) &&
                   (oldBounds.getBottom() < newBounds.getBottom())) {
                    noChanges = false;
                }
                if(((voids & TOP_SIDE) != 0) &&
                   (oldBounds.getTop() > newBounds.getTop())) {
                    noChanges = false;
                }
                if(noChanges) {
                    /*
                     * None of the touched sides shrank, so just merge
                     * newBounds.
                     */
                    if(bounds.merge(newBounds)) {
                        notifyParentOnBoundsUpdate();
                    }
                } else {
                    /*
                     * Recompute the touched sides, then merge newBounds.
                     */
                    updateGraphBoundsAllSides(voids);
                    if(bounds.merge(newBounds)) {
                        notifyParentOnBoundsUpdate();
                    }
                }
            }
            setBoundsStale(false);
        } else {
            setBoundsStale(true);
        }
    }
    
    /**
     * Updates the bounds of this graph following the resize of an edge
     * or a node with the bounds that the object <i>had</i>.
     *
     * @param oldBounds - The bounds of the object that is resized.
     * @param newBounds - The bounds of the object post-move.
     */
    protected void updateGraphBoundsOnResize(
        TSConstRect oldBounds,
        TSConstRect newBounds) {
        
        if(
           ((TSDGraphManager)getOwnerGraphManager()).isFileReadingInProgress()) {
            return;
        }
        if(boundsUpdatingEnabled) {
            // If the old rectangle was not inside the bounds, the bounds were already out of step,
            // so a full recompute is used.
            if(!bounds.contains(oldBounds)) {
                updateConstantMargins();
                updateBounds();
                    /*
                     * If newbounds is smaller than oldbounds, then do a remove,
                     * then an add
                     */
            } else if(oldBounds.getWidth() > newBounds.getWidth() ||
                       oldBounds.getHeight() > newBounds.getHeight()) {
                // A shrinking object is treated as a removal of the old rectangle followed by an
                // insertion of the new one, so that the touched sides can shrink.
                updateGraphBoundsOnRemove(oldBounds);
                updateGraphBoundsOnInsert(newBounds);
                
            } else {
                if(bounds.merge(newBounds)) {
                    updateConstantMargins();
                    notifyParentOnBoundsUpdate();
                } else if(oldBounds.equals(newBounds)) {
                    updateBounds();
                }
            }
            
            setBoundsStale(false);
        } else {
            setBoundsStale(true);
        }
    }
    
    //########################################################################
    // Graph Transfer
    //########################################################################
    
    /**
     * @see TSGraph#transfer(TSGraph g)
     */
    public void transfer(
        TSGraph g) {
        TSSystem.tsAssert(g instanceof TSDGraph);
        
        // Updating is suspended during the transfer, and the bounds are rebuilt once at the end.
        setBoundsUpdatingEnabled(false);
        super.transfer(g);
        
        TSDGraph graph = (TSDGraph)g;
        
        setHideGraph(graph.isHideGraph());
        
        // The hidden-graph link moves with the content. The partner is pointed back at this graph,
        // and the source graph's link is cleared so that two graphs never claim the same partner.
        hideOrHideFromGraph = graph.hideOrHideFromGraph;
        
        if (hideOrHideFromGraph != null) {
            hideOrHideFromGraph.hideOrHideFromGraph = this;
        }
        
        graph.hideOrHideFromGraph = null;
        
        setBoundsUpdatingEnabled(true);
        
        updateBounds();
    }
    
    /**
     * This method is used to correct the clone of an edge with respect to
     * the default and non-default connectors.
     */
    void adjustConnectors() {
        TSDEdge edge;
        TSDNode sNode, tNode;
        TSConnector sc, tc, cSC, cTC;
        Iterator i = edges().iterator();
        while(i.hasNext()) {
            edge = (TSDEdge)i.next();
            if (((TSGraphObject)edge).getUtilityObject() != null) {
                sNode = (TSDNode)((TSEdge)edge).getSourceNode();
                tNode = (TSDNode)((TSEdge)edge).getTargetNode();
                sc = edge.getSourceConnector();
                tc = edge.getTargetConnector();
                
                // Default connectors are skipped, since the cloned edge already uses its node's
                // own default. Only non-default connectors are remapped to their clones.
                if (sc != sNode.getDefaultConnector()) {
                    cSC = (TSConnector)(((TSGraphObject)sc).getUtilityObject());
                    ((TSDEdge)(((TSGraphObject)edge).getUtilityObject())).setSourceConnector(cSC);
                }
                
                if (tc != tNode.getDefaultConnector()) {
                    cTC = (TSConnector)(((TSGraphObject)tc).getUtilityObject());
                    ((TSDEdge)(((TSGraphObject)edge).getUtilityObject())).setTargetConnector(cTC);
                }
            }
        }
    }
    
    /**
     * @see TSGraph#clone()
     */
    public Object clone() {
        // The global store-clone flag is turned on only for this call and restored afterwards.
        // adjustConnectors reads each clone from the original object's utility object.
        boolean uoCloneFlag = TSGraphObject.isStoreCloneInUtilityObject();
        if (!uoCloneFlag) {
            TSGraphObject.setStoreCloneInUtilityObject(true);
        }
        
        TSDGraph g = (TSDGraph)super.clone();
        adjustConnectors();
        
        if (!uoCloneFlag) {
            TSGraphObject.setStoreCloneInUtilityObject(false);
        }
        return g;
    }
    
    /**
     * @see TSGraph#copy(Object)
     */
    public void copy(
        Object copy) {
        // The label counters are zeroed before super.copy, which inserts copied objects through
        // hooks that add to them. initialize then resets the other fields before they are copied
        // from the other graph.
        numberOfNodeLabels = 0;
        numberOfEdgeLabels = 0;
        super.copy(copy);
        initialize();
        TSDGraph other = (TSDGraph)copy;
        tailor.copy(other.tailor);
        bounds.setBounds(other.bounds);
        boundsStale = other.boundsStale;
        boundsUpdatingEnabled = other.boundsUpdatingEnabled;
        setLayoutStyle(other.getLayoutStyle());
        setShapesRespected(other.areShapesRespected());
        setGeometryChangeNotified(other.isGeometryChangeNotified());
        setHideGraph(other.isHideGraph());
        // Viewability is set through setViewability, so intergraph meta edges are updated as well
        // as the flag.
        setViewability(other.isViewable());
        expandedTransform.copy(other.getTransform());
    }
    
    /**
     * Disposes this graph. If this graph has a parent, it is first detached
     * from the parent and discarded from the owner graph manager.
     */
    public void dispose() {
        if(getParent() != null) {
            getParent().setChildGraph(null);
            getOwnerGraphManager().discard(this);
        }
        super.dispose();
    }
    
    /*
     * Assigns the objects in this graph, including hidden ones, unique IDs
     * with respect to the graph object table passed.
     *
     * @param table - The graph object table relative to which the objects in
     *                this graph are assigned unique IDs.
     * @return The updated ID counter.
     */
    public long assignIDs(
        TSGraphObjectTable table,
        long startID) {
        long id = super.assignIDs(table, startID);
        // Hidden nodes and edges are numbered after the visible ones and share the same counter,
        // so the IDs stay unique.
        if (TSHidingManager.hasHiddenNodes(this)) {
        	for( Iterator i = hideGraph().nodes().iterator(); i.hasNext( ); ) {
                id = ((TSDNode)i.next()).assignIDs(table, id);
            }
        }
        if (TSHidingManager.hasHiddenEdges(this)) {
        	for( Iterator i = hideGraph().edges().iterator(); i.hasNext( ); ) {
                id = ((TSDEdge)i.next()).assignIDs(table, id);
            }
            for( Iterator i = hideGraph().disconnectedEdges().
                    iterator(); i.hasNext( ); ) {
                id = ((TSDEdge)i.next()).assignIDs(table, id);
            }
        }
        return id;
    }
    
    //########################################################################
    // I/O
    //########################################################################
    
    /*
     * @see TSGraph#internalWrite(TSGraphObjectTable,Writer)
     */
    public void internalWrite(
        TSGraphObjectTable objectTable,
        Writer writer) throws IOException {
        super.internalWrite(objectTable, writer);
        
        StringBuffer buffer = new StringBuffer(500);
        
        buffer.append("layout:\n");
        buffer.append("{\n");
        buffer.append("style: " + getLayoutStyle() + "\n");
        buffer.append("respectShapes: " + areShapesRespected() + "\n");
        buffer.append("marginSpacing:\n");
        buffer.append("{\n");
        /* write out the tailor properties for left/right/bottom/top margins.
         */
        buffer.append("proportionalLeftSpacing: " +
               getTailor().getLeftProportionalMargin() + "\n");
        
        buffer.append("proportionalRightSpacing: " +
               getTailor().getRightProportionalMargin() + "\n");
        
        buffer.append("proportionalBottomSpacing: " +
               getTailor().getBottomProportionalMargin() + "\n");
        
        buffer.append("proportionalTopSpacing: " +
               getTailor().getTopProportionalMargin() + "\n");
        
        buffer.append("constantLeftSpacing: " +
               getTailor().getLeftConstantMargin() + "\n");
        
        buffer.append("constantRightSpacing: " +
               getTailor().getRightConstantMargin() + "\n");
        
        buffer.append("constantBottomSpacing: " +
               getTailor().getBottomConstantMargin() + "\n");
        
        buffer.append("constantTopSpacing: " +
               getTailor().getTopConstantMargin() + "\n");
        
        buffer.append("originalConstantLeftSpacing: " +
               getTailor().getOriginalLeftConstantMargin() + "\n");
        
        buffer.append("originalConstantRightSpacing: " +
               getTailor().getOriginalRightConstantMargin() + "\n");
        
        buffer.append("originalConstantBottomSpacing: " +
               getTailor().getOriginalBottomConstantMargin() + "\n");
        
        buffer.append("originalConstantTopSpacing: " +
               getTailor().getOriginalTopConstantMargin() + "\n");
        
        buffer.append("}\n");
        buffer.append("}\n");
        
        writer.write(buffer.toString());
        
        // Tailor properties follow the layout block. The block records both the current and the
        // original constant margins.
        writeTailorProperties(objectTable, writer);
    }
    
    /*
     * @see TSGraph#writeNodes(TSGraphObjectTable,Writer)
     */
    protected void writeNodes(
        TSGraphObjectTable objectTable,
        Writer writer) throws IOException {
        super.writeNodes(objectTable, writer);
        
        writeHiddenNodes(objectTable, writer);
    }
    
    /*
     * @see TSGraph#writeEdges(TSGraphObjectTable,Writer)
     */
    protected void writeEdges(
        TSGraphObjectTable objectTable,
        Writer writer) throws IOException {
        super.writeEdges(objectTable, writer);
        
        writeHiddenEdges(objectTable, writer);
    }
    
    /*
     * Writes the nodes of the hidden graph, if any.
     */
    protected void writeHiddenNodes(
        TSGraphObjectTable objectTable,
        Writer writer) throws IOException {
        if (TSHidingManager.hasHiddenNodes(this)) {
        	for( Iterator i = hideGraph().nodes().iterator( ); i.hasNext( ); ) {
                TSDNode g = (TSDNode)i.next();
                writer.write("node: " + objectTable.getID(g) + "\n");
                writer.write("{\n");
                g.internalWrite(objectTable, writer);
                writer.write("}\n");
            }
        }
    }
    
    /*
     * Writes the edges of the hidden graph, if any.
     */
    protected void writeHiddenEdges(
        TSGraphObjectTable objectTable,
        Writer writer) throws IOException {
        if (TSHidingManager.hasHiddenEdges(this)) {
        	for( Iterator i = hideGraph().edges().iterator( ); i.hasNext( ); ) {
                TSDEdge g = (TSDEdge)i.next();
                writer.write("edge: " + objectTable.getID(g) + "\n");
                writer.write("{\n");
                g.internalWrite(objectTable, writer);
                writer.write("}\n");
            }
        	for( Iterator i = hideGraph().disconnectedEdges().iterator( );
                    i.hasNext( ); ) {
                TSDEdge g = (TSDEdge)i.next();
                // Disconnected hidden edges are written only when both endpoints are owned, so an
                // edge never refers to a node that is missing from the output.
                if( ((TSGraphObject)g.getSourceNode()).isOwned() &&
                        ((TSGraphObject)g.getTargetNode()).isOwned()) {
                    writer.write("edge: " + objectTable.getID(g) + "\n");
                    writer.write("{\n");
                    g.internalWrite(objectTable, writer);
                    writer.write("}\n");
                }
            }
        }
    }
    
    /**
     * Creates a GMF reader appropriate for use by this graph.
     *
     * @param reader - the Reader provided to the GMF reader.
     *
     * @return The constructed GMF reader.
     */
    protected TSGMFReader newGMFReader(
        Reader reader) {
        return new TSDGMFReader(reader);
    }
    
    /**
     * Creates a GMF writer appropriate for use by this graph.
     *
     * @param writer - The writer provided to the GMF writer.
     *
     * @return The constructed GMF writer.
     */
    protected TSGMFWriter newGMFWriter(
        Writer writer) {
        return new TSDGMFWriter(writer);
    }
    
    /**
     * @see TSGraph#getTopology(TSGraphTopology)
     */
    public TSGraphTopology getTopology(TSGraphTopology topology) {
        return getTopology(topology, null);
    }
    
    /**
     * @see TSGraph#getTopology(TSGraphTopology)
     */
    public TSGraphTopology getTopology( TSGraphTopology topology,
                                        TSDGraphObjectTable table ) {
        /* Make sure we have a topology object to fill in. */
        if( topology == null ) {
            topology = new TSGraphData();
        }
        
        /* Get and set the id.  Add the object to the table, if one is given. */
        long id;
        if( table != null ) {
            id = table.getID( this );
            // Objects not yet in the table get their own ID and are added, so later lookups by ID
            // succeed.
            if( id < 0 ) {
                id = getID();
                table.put( id, this );
            }
        } else {
            id = getID();
        }
        topology.setID( id );
        
        /* Set the layout style. */
        topology.setLayoutStyle(this.getLayoutStyle());
        
        /* Get the nodes. */
        topology.setNodeCount( numberOfNodes() );
        int i = 0;
        for( Iterator iter = nodes().iterator(); iter.hasNext(); ) {
            TSDNode oneNode = (TSDNode)iter.next();
            topology.setNodeData( i, oneNode.getTopology(topology.newNodeData(),
                                                         table) );
            i++;
        }
        
        /* Get the edges. */
        topology.setEdgeCount( numberOfEdges() );
        i = 0;
        for( Iterator iter = edges().iterator(); iter.hasNext(); ) {
            TSDEdge oneEdge = (TSDEdge)iter.next();
            topology.setEdgeData( i, oneEdge.getTopology(topology.newEdgeData(),
                                                         table) );
            i++;
        }
        
        /* Get the disconnected edges. */
        if( isIntergraph() ) {
            /* We only want to look at the disconnected edges that are in this
             * graph.  Put them in a list, so we can find out how many they are.
             */
            List edgesInMe = new Vector();
            int edgeCount = 0;
            for( Iterator iter = disconnectedEdges().iterator(); iter.hasNext(); ) {
                TSDEdge oneEdge = (TSDEdge)iter.next();
                if( oneEdge.isViewable() ) {
                    edgesInMe.add( oneEdge );
                    edgeCount++;
                }
            }
            
            /* Now process the disconnected edge data just like before. */
            topology.setEdgeCount( edgeCount );
            i = 0;
            for( Iterator iter = edgesInMe.iterator(); iter.hasNext(); ) {
                TSDEdge oneEdge = (TSDEdge)iter.next();
                TSEdgeTopology edgeData = oneEdge.getTopology(
                                                topology.newEdgeData(), table );
                topology.setEdgeData( i++, edgeData );
            }
        }
        
        /* If there are tailor properties, get those as well. */
        TSTailorMap tailorMap = getTailorMap();
        if( tailorMap != null ) {
            List tailorProperties = tailorMap.toList();
            
            topology.setTailorPropertyCount( tailorProperties.size() );
            i = 0;
            for( Iterator iter = tailorProperties.iterator(); iter.hasNext(); ) {
                topology.setTailorProperty( i, (TSTailorProperty)iter.next() );
                i++;
            }
        }
        
        /* If we're nested, we have to also store the nested graph margins. */
        if( com.ralrotro.complexity.TSNestingManager.isNested( this ) ) {
            TSGraphTailor tailor = this.getTailor();
            topology.setTopNestedViewProportional( tailor.getTopNestedViewProportional() );
            topology.setBottomNestedViewProportional( tailor.getBottomNestedViewProportional() );
            topology.setRightNestedViewProportional( tailor.getRightNestedViewProportional() );
            topology.setLeftNestedViewProportional( tailor.getLeftNestedViewProportional() );
            topology.setTopNestedViewConstant( tailor.getTopNestedViewConstant() );
            topology.setBottomNestedViewConstant( tailor.getBottomNestedViewConstant() );
            topology.setRightNestedViewConstant( tailor.getRightNestedViewConstant() );
            topology.setLeftNestedViewConstant( tailor.getLeftNestedViewConstant() );
            topology.setTopProportionalMargin( tailor.getTopProportionalMargin() );
            topology.setBottomProportionalMargin( tailor.getBottomProportionalMargin() );
            topology.setRightProportionalMargin( tailor.getRightProportionalMargin() );
            topology.setLeftProportionalMargin( tailor.getLeftProportionalMargin() );
            // The original constant margins are stored, not the current ones. setTopology reads
            // them back into the current margins.
            topology.setTopConstantMargin( tailor.getOriginalTopConstantMargin() );
            topology.setBottomConstantMargin( tailor.getOriginalBottomConstantMargin() );
            topology.setRightConstantMargin( tailor.getOriginalRightConstantMargin() );
            topology.setLeftConstantMargin( tailor.getOriginalLeftConstantMargin() );
        }
        
        return topology;
    }
    
    /**
     * @see TSGraph#setTopology(TSGraphTopology)
     */
    public void setTopology( TSGraphTopology topology ) {
        /* Keep a table ourselves. */
        TSDGraphObjectTable table = new TSDGraphObjectTable();
        // A fresh table is filled with this graph's current IDs, starting at -1, so topology
        // entries map onto existing objects.
        assignIDs( table, -1 );
        
        /* Call the method to do the work. */
        setTopology( topology, table );
    }
    
    /**
     * @see TSGraph#setTopology(TSGraphTopology, TSDGraphObjectTable)
     */
    public void setTopology( TSGraphTopology topology,
                             TSDGraphObjectTable table ) {
        /* Turn off bounds updating during this method. */
        boolean boundsOn = this.isBoundsUpdatingEnabled();
        this.setBoundsUpdatingEnabled( false );
        
        /* Go through the nodes and set their info. */
        for( int i = 0; i < topology.getNodeCount(); i++ ) {
            TSNodeTopology oneNode = topology.getNodeData(i);
            TSDNode graphNode = (TSDNode)table.get( oneNode.getID() );
            // Entries whose ID has no object in the table are skipped silently.
            if( graphNode != null ) {
                graphNode.setTopology( oneNode, table );
            }
        }
        
        /* Set the edges. */
        for( int i = 0; i < topology.getEdgeCount(); i++ ) {
            TSEdgeTopology oneEdge = topology.getEdgeData(i);
            TSDEdge graphEdge = (TSDEdge)table.get( oneEdge.getID() );
            if( graphEdge != null ) {
                graphEdge.setTopology( oneEdge, table );
            }
        }
        
        /* Set the tailor properties.  Start by getting the current ones and
         * storing them in a list.  As we process the given topology tailor
         * properties, we remove the processed ones from this list, so the
         * list is left with the tailor properties that are not in the
         * topology.
         */
        List existingProps = new LinkedList();
        if( getTailorMap() != null )
            existingProps.addAll( getTailorMap().toList() );
        
        for( int i = 0; i < topology.getTailorPropertyCount(); i++ ) {
            TSTailorProperty oneProp = topology.getTailorProperty(i);
            TSTailorProperty existing = null;
            
            if( getTailorMap() != null ) {
                existing = getTailorMap().getTailorProperty(oneProp.getID());
            }
            // Matching properties are updated in place. New ones are added. Leftovers are only
            // dropped from the local list, not from the graph.
            if( existing != null ) {
                existing.update( oneProp );
                existingProps.remove( existing );
            } else {
                setTailorProperty( oneProp );
            }
        }
        
        /* Discard the list of leftover tailor properties. */
        existingProps.clear();
        
        /* Reset the original bounds updating. */
        this.setBoundsUpdatingEnabled( boundsOn );
        // Bounds are recomputed once after all objects are updated, with updating restored to its
        // earlier setting.
        this.updateBounds();
        
        /* If we're nested, set the constant margins from the topology while
         * keeping the original constant margins of the tailor.
         */
        if( com.ralrotro.complexity.TSNestingManager.isNested( this ) ) {
            TSGraphTailor tailor = this.getTailor();
            // The current constant margins come from the topology, but the tailor's originals are
            // saved and put back, since setting the current margins may overwrite them.
            double topMargin = tailor.getOriginalTopConstantMargin();
            double bottomMargin = tailor.getOriginalBottomConstantMargin();
            double leftMargin = tailor.getOriginalLeftConstantMargin();
            double rightMargin = tailor.getOriginalRightConstantMargin();
            tailor.setTopConstantMargin( topology.getTopConstantMargin() );
            tailor.setBottomConstantMargin( topology.getBottomConstantMargin() );
            tailor.setLeftConstantMargin( topology.getLeftConstantMargin() );
            tailor.setRightConstantMargin( topology.getRightConstantMargin() );
            tailor.setOriginalTopConstantMargin(topMargin);
            tailor.setOriginalBottomConstantMargin(bottomMargin);
            tailor.setOriginalRightConstantMargin(rightMargin);
            tailor.setOriginalLeftConstantMargin(leftMargin);
        }
    }
    
    /**
     * @see TSGraph#buildFromTopology(TSGraphTopology)
     */
    public void buildFromTopology( TSGraphTopology topology ) {
        this.buildFromTopology( topology, new TSDGraphObjectTable( ) );
    }
    
    /**
     * @see TSGraph#buildFromTopology(TSGraphTopology, TSDGraphObjectTable)
     */
    public void buildFromTopology( TSGraphTopology topology,
                                   TSDGraphObjectTable table ) {
        /* Clear out the graph, to be rebuilt. */
        this.emptyTopology();
        
        /* Create all the nodes and their labels. */
        for( int i = 0; i < topology.getNodeCount(); i++ ) {
            TSNodeTopology nodeData= topology.getNodeData(i);
            
            TSDNode node = (TSDNode)this.addNode();
            table.put( nodeData.getID(), node );
            
            for( int j = 0; j < nodeData.getLabelCount(); j++ ) {
                TSStreamable labelData = nodeData.getLabelData(j);
                TSNodeLabel label = node.addLabel();
                table.put( labelData.getID(), label );
            }
        }
        
        /* Create all the edges and their labels. */
        for( int i = 0; i < topology.getEdgeCount(); i++ ) {
            TSEdgeTopology edgeData = topology.getEdgeData(i);
            // Edge endpoints are looked up among nodes created above, so the node data must list
            // every node that an edge refers to.
            TSDEdge edge = (TSDEdge)this.addEdge(
                               (TSDNode)table.get(edgeData.getSourceNodeID()),
                               (TSDNode)table.get(edgeData.getTargetNodeID()) );
            table.put( edgeData.getID(), edge );
            
            for( int j = 0; j < edgeData.getLabelCount(); j++ ) {
                TSStreamable labelData = edgeData.getLabelData(j);
                TSEdgeLabel label = edge.addLabel();
                table.put( labelData.getID(), label );
            }
        }
        
        /* Now fill it out using the topology. */
        this.setTopology( topology, table );
    }
    
    /**
     * Creates a new <code>TSDNode</code> instance that
     * this graph may be associated with.
     *
     * @see TSGraph#newNode()
     */
    protected TSNode newNode() {
        return new TSDNode();
    }
    
    /**
     * Creates a new <code>TSDNode</code> instance that
     * this graph may be associated with.
     *
     * @param id - The ID for the node to be made.
     * @return The newly created node.
     *
     * @see TSGraph#newNode(int)
     */
    protected TSNode newNode(
        int id) {
        return new TSDNode();
    }
    
    /**
     * Creates a new <code>TSDEdge</code> instance that
     * this graph may be associated with.
     *
     * @see TSGraph#newEdge()
     */
    protected TSEdge newEdge() {
        return new TSDEdge();
    }
    
    /**
     * Creates a new <code>TSDEdge</code> instance that
     * this graph may be associated with.
     *
     * @param id - The ID for the edge to be made.
     * @return The newly created edge.
     *
     * @see TSGraph#newEdge(int)
     */
    protected TSEdge newEdge(
        int id) {
        return new TSDEdge();
    }
    //########################################################################
    // Nesting
    //########################################################################
    
    /**
     * Returns the tree node representing this graph in the nesting tree.
     *
     * @return The tree node representing this graph in the nesting tree.
     */
    public TSNestingTreeNode getNestingTreeNode() {
        return nestingTreeNode;
    }
    
    /**
     * Sets the tree node representing this graph in the nesting tree.
     *
     * @param treeNode - The tree node representing this graph in the nesting
     *                   tree to be set.
     */
    public void setNestingTreeNode(
        TSNestingTreeNode treeNode) {
        nestingTreeNode = treeNode;
    }
    
    /**
     * Gets the main display graph of the graph manager owning this graph.
     *
     * @return The main display graph.
     */
    public TSDGraph getMainDisplayGraph() {
        TSDGraphManager gm = null;
        // A hidden graph's owner is a graph, so the manager is one level further up.
        if(isHideGraph() && getOwner() != null) {
            gm = (TSDGraphManager)getOwner().getOwner();
        } else if(getOwner() != null){
            gm = (TSDGraphManager)getOwner();
        }
        
        if(gm != null) {
            return gm.getMainDisplayGraph();
        }
        return null;
    }
    
    /**
     * Indicates whether or not this graph is the main display graph.
     *
     * @return <code>true</code> if this graph is the main display graph,
     *         <code>false</code> otherwise.
     */
    public boolean isMainDisplayGraph() {
        return this == getMainDisplayGraph();
    }
    
    
    /**
     * Returns a list of edges that have attributes satisfying the
     * flags passed.
     *
     * @param flags - The flags for the requested edge set.
     */
    public List buildEdges(
        int flags) {
        List edgeTemp = super.buildEdges(flags);
        List edges2 = new a();
        
        for(Iterator iter = edgeTemp.iterator(); iter.hasNext();) {
            TSDEdge edge = (TSDEdge)iter.next();
            // Each pair of flags is a required and an excluded test: 0x04 requires a meta edge and
            // 0x08 requires a non-meta edge, 0x10 and 0x20 test viewable, and 0x40 and 0x80 test
            // reachable. Setting both flags of a pair returns an empty list.
            if((flags & 0x04) != 0 && edge.isMetaEdge() ||
                (flags & 0x04) == 0) {
                
                if((flags & 0x08) != 0 && !edge.isMetaEdge() ||
                    (flags & 0x08) == 0) {
                    
                    if((flags & 0x10) != 0 && edge.isViewable() ||
                       (flags & 0x10) == 0) {
                        
                        if((flags & 0x20) != 0 && !edge.isViewable() ||
                           (flags & 0x20) == 0) {
                            
                            if((flags & 0x40) != 0 && edge.isReachable() ||
                                (flags & 0x40) == 0) {
                                
                                if((flags & 0x80) != 0 && !edge.isReachable() ||
                                    (flags & 0x80) == 0) {
                                    
                                    edges2.add(edge);
                                }
                            }
                        }
                    }
                }
            }
        }
        return edges2;
    }
    
    /**
     * Returns a list of nodes that have attributes satisfying the
     * flags passed.
     *
     * @param flags - The flags for the requested node set.
     */
    public List buildNodes(
        int flags) {
        List nodes = nodes();
        List nodes2 = new a();
        for(Iterator iter = nodes.iterator(); iter.hasNext();) {
            TSDNode node = (TSDNode)iter.next();
            // 0x100 and 0x200 test expanded, 0x400 and 0x800 test collapsed in the nesting
            // manager; the remaining bits match buildEdges.
            if((flags & 0x100) != 0 && node.isExpanded() ||
                (flags & 0x100) == 0) {
                if((flags & 0x200) != 0 && !node.isExpanded() ||
                    (flags & 0x200) == 0) {
                    if((flags & 0x400) != 0 &&
                       com.ralrotro.complexity.TSNestingManager.isCollapsed(node) ||
                        (flags & 0x400) == 0) {
                        if((flags & 0x800) != 0 &&
                        !com.ralrotro.complexity.TSNestingManager.isCollapsed(node) ||
                        (flags & 0x800) == 0) {
                            
                            if((flags & 0x10) != 0 && node.isViewable() ||
                                (flags & 0x10) == 0) {
                                
                                if((flags & 0x20) != 0 && !node.isViewable() ||
                                    (flags & 0x20) == 0) {
                                    
                                    if((flags & 0x40) != 0 && node.isReachable() ||
                                        (flags & 0x40) == 0) {
                                        
                                        if((flags & 0x80) != 0 && !node.isReachable() ||
                                            (flags & 0x80) == 0) {
                                            
                                            nodes2.add(node);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return nodes2;
    }
    
    /**
     * Returns a list of node labels that belong to nodes satisfying the
     * flags passed.
     *
     * @param flags - The flags for the requested node set.
     */
    public List buildNodeLabels(
        int flags) {
        List nodes = buildNodes(flags);
        List nodeLabels = new a();
        for(Iterator iter = nodes.iterator(); iter.hasNext();) {
            TSDNode node = (TSDNode)iter.next();
            nodeLabels.addAll(node.labels());
        }
        return nodeLabels;
    }
    
    /**
     * Returns a list of edge labels that belong to edges satisfying the
     * flags passed.
     *
     * @param flags - The flags for the requested edge set.
     */
    public List buildEdgeLabels(
        int flags) {
        List edges = buildEdges(flags);
        List edgeLabels = new a();
        for(Iterator iter = edges.iterator(); iter.hasNext();) {
            TSDEdge edge = (TSDEdge)iter.next();
            edgeLabels.addAll(edge.labels());
        }
        return edgeLabels;
    }
    
    /**
     * Returns the bounds of the view of this graph if nested in
     * another graph. If the graph is not nested, we return the
     * graph frame bounds.
     *
     * @param screen - <code>true</code> to return the bounds in local
     *                 coordinates; otherwise they are transformed to the
     *                 coordinate system of the main display graph.
     * @return - The bounds of the view of this graph.
     */
    public TSConstRect getViewBounds(
        boolean screen) {
        TSConstRect screenRectangle = getLocalViewBounds();
        if(!screen) {
            // The rectangle returned is transformed in place. The comment on screen calls it local
            // when true, matching this branch.
            expandedTransformRect((TSRect)screenRectangle);
        }
        
        return screenRectangle;
    }
    
    /**
     * Returns the bounds of the view of this graph if nested in
     * another graph. If the graph is not nested, we return the
     * graph frame bounds. The rectangle returned is in the
     * local coordinate system of this graph.
     *
     * @return - The bounds of the view of this graph.
     */
    public TSConstRect getLocalViewBounds() {
        /*
         * First get the node coordinates of the view of this graph.
         * and afterwards transform them to the local coordinates of this
         * graph.
         */
        TSConstRect rectangle = null;
        if(com.ralrotro.complexity.TSNestingManager.isNested(this)) {
            rectangle = getViewBoundsInNodeCoordSystem();
            // A nested graph's view is computed in the node's coordinates, then converted into
            // this graph's coordinates through its nesting parent.
            inverseExpandedTransformRect(nestedWithinGraph(), (TSRect)rectangle);
        } else {
            rectangle = getLocalFrameBounds();
        }
        
        return rectangle;
    }
    
    /**
     * Returns the bounds of the view of this nested graph in the
     * coordinate system of the graph whose node this graph is nested
     * within.
     *
     * @return - The bounds of the view of this graph.
     */
    TSConstRect getViewBoundsInNodeCoordSystem() {
        TSSystem.tsAssert((com.ralrotro.complexity.TSNestingManager.
            isNested(this)));
        
        TSRect nodeRectangle = new TSRect(
          com.ralrotro.complexity.TSNestingManager.
          nestedWithinNode(this).getLocalBounds());
        
        TSGraphTailor tailor = getTailor();
        // The nested view is the node's bounds shrunk inward by each tailor spacing, computed from
        // the node's width or height.
        double left = tailor.getLeftNestedViewSpacing()
            .getCombinedSpacing(nodeRectangle.getWidth());
        double right = tailor.getRightNestedViewSpacing()
            .getCombinedSpacing(nodeRectangle.getWidth());
        double bottom = tailor.getBottomNestedViewSpacing()
            .getCombinedSpacing(nodeRectangle.getHeight());
        double top = tailor.getTopNestedViewSpacing()
            .getCombinedSpacing(nodeRectangle.getHeight());
        
        nodeRectangle.setBounds(nodeRectangle.getLeft() + left,
                                nodeRectangle.getBottom() + bottom,
                                nodeRectangle.getRight() - right,
                                nodeRectangle.getTop() - top);
        return nodeRectangle;
    }
    
    //########################################################################
    // Expanded Transform
    //########################################################################
    /**
     * @return The expanded transform for this graph.
     */
    public TSExpTransform getTransform() {
        return expandedTransform;
    }
    
    /**
     * @return A clone of the transformation for this graph.
     */
    public TSExpTransform getClonedTransform() {
        TSExpTransform clonedTransform = new TSExpTransform();
        clonedTransform.copy(getTransform());
        return clonedTransform;
    }
    
    /**
     * @return The cloned transformation from the local to the main
     *         display graph coordinate system.
     */
    public TSExpTransform getLocalToMainDisplayGraphTransform() {
        TSExpTransform t = new TSExpTransform();
        TSDGraph nestedGraph = null;
        if(isHideGraph()) {
            nestedGraph = hideFromGraph();
        } else {
            nestedGraph = this;
        }
        // This composes the transforms up to the main display graph. A hidden graph uses its
        // visible partner's chain. If the walk runs out of nesting before reaching the main
        // display graph, the method returns null.
        while(!nestedGraph.isMainDisplayGraph() &&
              (nestedGraph.nestedWithinGraph() != null)) {
            t = TSExpTransform.compose(t, nestedGraph.getTransform());
            nestedGraph = nestedGraph.nestedWithinGraph();
        }
        if(nestedGraph.isMainDisplayGraph()) {
            return t;
        }
        
        return null;
    }
    
    /**
     * Returns the graph within which this graph is nested.
     *
     * @return The graph within which this graph is nested.
     */
    TSDGraph nestedWithinGraph() {
        return com.ralrotro.complexity.TSNestingManager.nestedWithinGraph(this);
    }
    
    /**
     * Copies the new transform into the stored transform if the two
     * differ.
     *
     * @param newTransform The new transform for this graph that
     *                     will replace the current value.
     */
    public void updateTransform(
        TSExpTransform newTransform) {
        
        // The stored transform object is kept and overwritten, so references held to it see the
        // new values.
        if(!newTransform.equals(expandedTransform)) {
            expandedTransform.copy(newTransform);
        }
    }
    
    /**
     * Converts the coordinate specified in this graph's coordinate system to
     * the coordinate system of the graph specified.
     *
     * @param graph The graph whose coordinates are used.
     * @param point The point in local coordinates that is to be
     *              transformed to the quoted coordinate system.
     * @return Indicates if transformPoint was successful.
     */
    public boolean expandedTransformPoint(
        TSDGraph graph,
        TSPoint point) {
        TSDGraph currentGraph = this;
        
        // This applies each level's transform from this graph outward until graph is reached. If
        // the chain ends first, the point is converted as far as it could be and false is
        // returned.
        while(currentGraph != graph &&
              (currentGraph.nestedWithinGraph() != null)) {
            currentGraph.getTransform().transformPoint(point, point);
            currentGraph = currentGraph.nestedWithinGraph();
        }
        
        return currentGraph == graph;
    }
    
    /**
     * Converts the coordinate specified in this graph's coordinate system to
     * the main display graph's coordinate system.
     *
     * @param point The point in local coordinates that is to be
     *              transformed to the main display graph's coordinate system.
     * @return Indicates if transformPoint was successful.
     */
    public boolean expandedTransformPoint(
        TSPoint point) {
        TSDGraph parent = getMainDisplayGraph();
        // The main display graph is its own reference, so no conversion happens and false is
        // returned. Callers such as getBounds then use local coordinates unchanged.
        if(parent != null && parent != this) {
            return expandedTransformPoint(parent, point);
        }
        return false;
    }
    
    /**
     * Converts the coordinates specified in this graph's coordinate system to
     * the coordinate system of the graph specified.
     *
     * @param graph The graph whose coordinates are used.
     * @param r The rectangle whose coordinates are in terms of this
     *          graph's coordinate system and which will be transformed to the
     *          coordinate system specified by the parameter "graph".
     * @return Indicates if transformRect was successful.
     */
    public boolean expandedTransformRect(
        TSDGraph graph,
        TSRect r) {
        TSDGraph currentGraph = this;
        
        while(currentGraph != graph) {
            // The nesting parent is looked up directly, and the loop stops when there is none. The
            // return value tells whether graph was reached.
            TSDGraph parent = com.ralrotro.complexity.TSNestingManager.
                nestedWithinGraph(currentGraph);
            if(parent == null) {
                break;
            }
            currentGraph.getTransform().transformRect(r, r);
            currentGraph = parent;
        }
        
        return currentGraph == graph;
    }
    
    /**
     * Converts the coordinates specified in this graph's coordinate system to
     * the main display graph's coordinate system.
     *
     * @param r The rectangle whose coordinates are in terms of this
     *          graph's coordinate system and which will be transformed to the
     *          main display graph's coordinate system.
     * @return Indicates if transformRect was successful.
     */
    public boolean expandedTransformRect(
        TSRect r) {
        TSDGraph parent = getMainDisplayGraph();
        if(parent != null && parent != this) {
            return expandedTransformRect(parent, r);
        }
        return false;
    }
    
    /**
     * Converts the size specified in this graph's coordinate system to
     * the coordinate system of the graph specified.
     *
     * @param graph The graph whose coordinates are used.
     * @param r The size whose coordinates are in terms of this
     *          graph's coordinate system and which will be transformed to the
     *          coordinate system specified by the parameter "graph".
     * @return Indicates if transformSize was successful.
     */
    public boolean expandedTransformSize(
        TSDGraph graph,
        TSSize r) {
        TSDGraph currentGraph = this;
        
        while(currentGraph != graph &&
              (currentGraph.nestedWithinGraph() != null)) {
            currentGraph.getTransform().transformSize(r, r);
            currentGraph = currentGraph.nestedWithinGraph();
        }
        
        return currentGraph == graph;
    }
    
    /**
     * Converts the size specified in this graph's coordinate system to
     * the coordinate system of the main display graph.
     *
     * @param r The size whose coordinates are in terms of this
     *          graph's coordinate system and which will be transformed to the
     *          main display graph's coordinate system.
     * @return Indicates if transformSize was successful.
     */
    public boolean expandedTransformSize(
        TSSize r) {
        TSDGraph parent = getMainDisplayGraph();
        if(parent != null && parent != this) {
            return expandedTransformSize(parent, r);
        }
        return false;
    }
    
    /**
     * Converts a double value specified in this graph's coordinate system
     * to the main display graph's coordinate system.
     *
     * @param x The value to convert.
     * @return The transformed value.
     */
    public double expandedTransformX(
        double x) {
        TSDGraph parent = getMainDisplayGraph();
        if(parent != null && parent != this) {
            return expandedTransformX(parent, x);
        }
        return x;
    }
    
    /**
     * Converts a double value specified in this graph's coordinate system
     * to the coordinate system of the graph specified.
     *
     * @param x The value to convert.
     * @param graph The graph whose coordinates are used.
     * @return The transformed value.
     */
    public double expandedTransformX(
        TSDGraph graph,
        double x) {
        TSDGraph currentGraph = this;
        
        while(currentGraph != graph &&
              (currentGraph.nestedWithinGraph() != null)) {
            x = currentGraph.getTransform().transformX(x);
            currentGraph = currentGraph.nestedWithinGraph();
        }
        
        return x;
    }
    
    /**
     * Converts a double value specified in this graph's coordinate system
     * to the main display graph's coordinate system.
     *
     * @param y The value to convert.
     * @return The transformed value.
     */
    public double expandedTransformY(
        double y) {
        TSDGraph parent = getMainDisplayGraph();
        if(parent != null && parent != this) {
            return expandedTransformY(parent, y);
        }
        return y;
    }
    
    /**
     * Converts a double value specified in this graph's coordinate system
     * to the graph's coordinate system.
     *
     * @param y The value to convert.
     * @param graph The graph whose coordinates are used.
     * @return The transformed value.
     */
    public double expandedTransformY(
        TSDGraph graph,
        double y) {
        TSDGraph currentGraph = this;
        
        while(currentGraph != graph &&
              (currentGraph.nestedWithinGraph() != null)) {
            y = currentGraph.getTransform().transformY(y);
            currentGraph = currentGraph.nestedWithinGraph();
        }
        
        return y;
    }
    
    /**
     * Performs the inverse expanded transform operation for the specified
     * coordinate.
     *
     * @param graph The graph whose coordinates are used.
     * @param p The point given in the coordinate system of "graph" which
     *          will be transformed to this graph's coordinate system.
     * @return Indicates if transformPoint was successful.
     */
    public boolean inverseExpandedTransformPoint(
        TSDGraph graph,
        TSPoint p) {
        TSDGraph parent = nestedWithinGraph();
        boolean transformed = true;
        // When this graph is the target the point is already in local coordinates. If there is no
        // parent before reaching graph, the point is left partly converted and false is returned.
        if(this == graph) {
            // do nothing
        } else if(parent != null) {
            // The parent is converted first, recursively from the outermost graph down, and then
            // this level's inverse is applied. The order matters because the transforms do not
            // commute.
            transformed = parent.inverseExpandedTransformPoint(graph, p);
            getTransform().inverseTransformPoint(p, p);
        } else {
            transformed = false;
        }
        return transformed;
    }
    
    /**
     * Performs the inverse expanded transform operation for the specified
     * coordinate.
     *
     * @param p The point given in the coordinate system of the main display
     *          graph, which is converted to the local coordinates of this
     *          graph.
     * @return Indicates if transformPoint was successful.
     */
    public boolean inverseExpandedTransformPoint(
        TSPoint p) {
        TSDGraph parent = getMainDisplayGraph();
        // Unlike the forward version, this also runs when this graph is the main display graph;
        // the recursion stops at once, and true is returned.
        if(parent != null) {
            return inverseExpandedTransformPoint(parent, p);
        }
        return false;
    }
    
    /**
     * Performs the inverse expanded transform operation for the specified
     * rectangle.
     *
     * @param graph The graph whose coordinates are used.
     * @param r The rectangle given in the coordinate system of "graph"
     *          which will be transformed to this graph's coordinate system.
     * @return Indicates if transformRect was successful.
     */
    public boolean inverseExpandedTransformRect(
        TSDGraph graph,
        TSRect r) {
        TSDGraph parent = nestedWithinGraph();
        boolean transformed = true;
        if(this == graph) {
            // do nothing
        } else if(parent != null) {
            transformed = parent.inverseExpandedTransformRect(graph, r);
            getTransform().inverseTransformRect(r, r);
        } else {
            transformed = false;
        }
        return transformed;
    }
    
    /**
     * Performs the inverse expanded transform operation for the specified
     * rectangle.
     *
     * @param r The rectangle given in the coordinate system of the main
     *          display graph, which is converted to the local coordinates
     *          of this graph.
     * @return Indicates if transformRect was successful.
     */
    public boolean inverseExpandedTransformRect(
        TSRect r) {
        TSDGraph parent = getMainDisplayGraph();
        if(parent != null) {
            return inverseExpandedTransformRect(parent, r);
        }
        return false;
    }
    
    /**
     * Performs the inverse expanded transform operation for the specified
     * size.
     *
     * @param graph - The graph whose coordinates are used.
     * @param r - The size given in the coordinate system of "graph" which
     *            will be transformed to this graph's coordinate system.
     * @return Indicates if transformSize was successful.
     */
    public boolean inverseExpandedTransformSize(
        TSDGraph graph,
        TSSize r) {
        TSDGraph parent = nestedWithinGraph();
        boolean transformed = true;
        if(this == graph) {
            // do nothing
        } else if(parent != null) {
            transformed = parent.inverseExpandedTransformSize(graph, r);
            getTransform().inverseTransformSize(r, r);
        } else {
            transformed = false;
        }
        return transformed;
    }
    
    /**
     * Performs the inverse expanded transform operation for the specified
     * size of this graph.
     *
     * @param r - The size given in the coordinate system of the main display
     *            graph.
     * @return Indicates if transformSize was successful.
     */
    public boolean inverseExpandedTransformSize(
        TSSize r) {
        TSDGraph parent = getMainDisplayGraph();
        if(parent != null) {
            return inverseExpandedTransformSize(parent, r);
        }
        return false;
    }
    
    /**
     * Performs the inverse expanded transform operation for the specified
     * double value.
     *
     * @param graph The graph whose coordinates are used.
     * @param x The double value that will be transformed.
     * @return The transformed double.
     */
    public double inverseExpandedTransformX(
        TSDGraph graph,
        double x) {
        TSDGraph parent = nestedWithinGraph();
        if(graph != this && parent != null) {
            x = parent.inverseExpandedTransformX(graph, x);
            x = getTransform().inverseTransformX(x);
        }
        return x;
    }
    
    /**
     * Performs the inverse expanded transform operation for the specified
     * double value, converting from the main display graph's coordinate
     * system to the local coordinate system of this graph.
     *
     * @param x The double value that will be transformed.
     * @return The transformed double.
     */
    public double inverseExpandedTransformX(
        double x) {
        TSDGraph parent = getMainDisplayGraph();
        if(parent != null) {
            return inverseExpandedTransformX(parent, x);
        }
        return x;
    }
    
    /**
     * Performs the inverse expanded transform operation for the specified
     * double value.
     *
     * @param graph The graph whose coordinates are used.
     * @param y The double value that will be transformed.
     * @return The transformed double.
     */
    public double inverseExpandedTransformY(
        TSDGraph graph,
        double y) {
        TSDGraph parent = nestedWithinGraph();
        if(graph != this && parent != null) {
            y = parent.inverseExpandedTransformY(graph, y);
            y = getTransform().inverseTransformY(y);
        }
        return y;
    }
    
    /**
     * Performs the inverse expanded transform operation for the specified
     * double value, converting from the main display graph's coordinate
     * system to the local coordinate system of this graph.
     *
     * @param y The double value that will be transformed.
     * @return The transformed double.
     */
    public double inverseExpandedTransformY(
        double y) {
        TSDGraph parent = getMainDisplayGraph();
        if(parent != null) {
            return inverseExpandedTransformY(parent, y);
        }
        return y;
    }
    
    /**
     * Fetches the expanded transformation coefficients that define the displacement and
     * scale applied to points to transform them from the local coordinates
     * of this graph to local coordinates of the graph passed.
     *
     * @param graph The graph whose coordinates point and size will be
     *              translated into local coordinate system.
     * @param displacement Transform element. On return, stores the displacement
     *                     for point.
     * @param scale Transform element. On return, stores the displacement
     *                     for size.
     * @return true iff the function has successfully fetched the expanded
     *         transformation coefficients; false if otherwise, including
     *         when the graph passed is this graph.
     */
    boolean getTransformCoef(
        TSDGraph graph,
        TSPoint displacement,
        TSPoint scale) {
        displacement.setLocation(0, 0);
        scale.setLocation(1,1);
        // Asking for the mapping to this same graph returns false, even though displacement and
        // scale are left at the identity values 0 and 1.
        if(graph == this) {
            return false;
        } else {
            TSPoint deltas = new TSPoint(0,0);
            TSPoint scales = new TSPoint(1,1);
            TSDGraph parent =
                com.ralrotro.complexity.TSNestingManager.getManager(
                    (TSDGraphManager)getOwner()).
                getCommonNestedGraphOwner(this,graph);
            
            // The mapping goes through the common nested owner: first from graph up to that owner,
            // then from the owner down to this graph. The displacements are combined using this
            // side's scale, and the scales multiply.
            if(graph.getExpandedTransformCoef(parent, deltas, scales)) {
                if(getInverseExpandedTransformCoef(parent, displacement, scale)) {
                    displacement.setLocation(displacement.getX() + deltas.getX()*scale.getX(),
                              displacement.getY() + deltas.getY()*scale.getY());
                    scale.setLocation(scale.getX()*scales.getX(),
                              scale.getY()*scales.getY());
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Fetches the inverse expanded transformation coefficients that define the displacement and
     * scale applied to points to transform them from the local coordinates
     * of the graph passed to this graph's local coordinates.
     *
     * @param graph The graph whose coordinates point and size will be
     *              translated into this coordinate system. It <b>must</b>
     *              be either <code>this</code> or an ancestor  of this graph
     * @param displacement Transform element. On return, stores the displacement
     *                     for point.
     * @param scale Transform element. On return, stores the displacement
     *                     for size.
     * @return true iff the function has successfully fetched the expanded
     *         transformation coefficients; false if otherwise.
     */
    boolean getInverseExpandedTransformCoef(
        TSDGraph graph,
        TSPoint displacement,
        TSPoint scale) {
        TSDGraph currentGraph = null;
        displacement.setLocation(0, 0);
        scale.setLocation(1,1);
        if(this == graph) {
            return true;
        } else if((graph != null) && (nestedWithinGraph() != null)) {
            currentGraph = this;
            TSDGraph parent = currentGraph.nestedWithinGraph();
            TSExpTransform t = currentGraph.getTransform();
            double sumxDelta = 0;
            double deltaX = t.getOffsetX();
            double sumyDelta = 0;
            double deltaY = t.getOffsetY();
            // The scale is stored inverted because this maps from the ancestor's coordinates down
            // into local coordinates. A transform scale of zero would give an infinite value here.
            double scaleX = 1/t.getScaleX();
            double scaleY = 1/t.getScaleY();
            // This walks from this graph's parent up to, but not including, graph. The offset of
            // each level is folded in, scaled by the inverse scale gathered so far, and the
            // inverse of each level's scale is multiplied in. For example, one level with offset
            // 10 and scale 2 ends with displacement -10*0.5 = -5 and scale 0.5.
            while((parent != null) && (parent != graph)) {
                currentGraph = parent;
                parent = currentGraph.nestedWithinGraph();
                t = currentGraph.getTransform();
                sumxDelta -= deltaX*scaleX;
                sumyDelta -= deltaY*scaleY;
                deltaX = t.getOffsetX();
                deltaY= t.getOffsetY();
                scaleX /= t.getScaleX();
                scaleY /= t.getScaleY();
            }
            
            if(parent == graph) {
                // The last level's offset is applied outside the loop, since the loop shifts each
                // offset one step behind. Only a walk that reaches graph counts as success; if the
                // chain ends first, the method returns false.
                displacement.setLocation(sumxDelta - deltaX*scaleX,
                        sumyDelta - deltaY*scaleY);
                scale.setLocation(scaleX, scaleY);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Fetches the expanded transformation coefficients that define the displacement and
     * scale applied to the points to transform them from the local coordinates
     * of this graph to the local coordinates of the graph passed.
     *
     * @param displacement Transform element. On return, stores the
     *                     displacement.
     * @param scale Transform element. On return, stores the displacement
     *                     for size.
     * @return true iff the function has successfully fetched the expanded
     *         transformation coefficients; false if otherwise.
     */
    boolean getExpandedTransformCoef(
        TSDGraph graph,
        TSPoint displacement,
        TSPoint scale) {
        displacement.setLocation(0, 0);
        scale.setLocation(1,1);
        if(this == graph) {
            return true;
        } else if((graph != null) && (nestedWithinGraph() != null)) {
            TSDGraph currentGraph = this;
            TSExpTransform t = currentGraph.getTransform();
            double scaleX = 1/t.getScaleX();
            double sumxDelta = 0;
            double deltaX = t.getOffsetX();
            double scaleY = 1/t.getScaleY();
            double sumyDelta = 0;
            double deltaY = t.getOffsetY();
            currentGraph = currentGraph.nestedWithinGraph();
            
            // The inverse scale and the accumulated offsets are folded level by level. The pending
            // offset is added before scaling, so each offset is divided by the scales of the
            // levels above it.
            while(currentGraph != null && currentGraph != graph) {
                t = currentGraph.getTransform();
                double currScaleX = 1/t.getScaleX();
                double currScaleY = 1/t.getScaleY();
                scaleX *= currScaleX;
                scaleY *= currScaleY;
                sumxDelta = (sumxDelta + deltaX)*currScaleX;
                sumyDelta = (sumyDelta + deltaY)*currScaleY;
                deltaX = t.getOffsetX();
                deltaY = t.getOffsetY();
                currentGraph = currentGraph.nestedWithinGraph();
            }
            
            if(currentGraph == graph) {
                displacement.setLocation(deltaX + sumxDelta, deltaY + sumyDelta);
                scale.setLocation(scaleX, scaleY);
                return true;
            }
        }
        return false;
    }
    
    //########################################################################
    // Visible/Hide Versions
    //########################################################################
    
    /**
     * This method returns the hidden graph (i.e. the companion
     * graph of this main graph) for nesting purposes.
     *
     * @return - The hidden graph.
     */
    public TSDGraph hideGraph() {
        // hideOrHideFromGraph points in either direction, depending on the flag. These two
        // accessors return it only in the matching role.
        if(isHideGraph()) {
           return null;  // we are the hidden graph already
        }
        return hideOrHideFromGraph;
    }
    
    /**
     * If this graph is a hidden graph, returns the visible graph it
     * belongs to.
     *
     * @return - The visible graph, or <code>null</code> if this graph is
     *           not a hidden graph.
     */
    public TSDGraph hideFromGraph() {
        if(isHideGraph()) {
           return hideOrHideFromGraph;  // we are the hidden graph
        }
        return null; // we are not the hidden graph
    }
    
    
    /**
     * Gets the main graph manager that owns graph.
     *
     * @return The main graph manager that owns graph.
     */
    public TSGraphManager getOwnerGraphManager() {
        // A hidden graph is owned by its visible graph, not by a manager, so the manager is taken
        // from the visible partner.
        if(isHideGraph()) {
            return (TSGraphManager)hideFromGraph().getOwner();
        } else {
            return (TSGraphManager)getOwner();
        }
    }
    
    /**
     * This method creates a new hidden graph (i.e.
     * a new graph with viewable set to false), which
     * represents a graph level interpreted as the main graph
     * when there is an expanded node on top of this graph.
     *
     * @return - The newly created hidden graph.
     */
    public TSDGraph newHideGraph() {
        TSDGraph hideGraph = null;
        // A hidden graph never gets its own hidden graph, and an existing one is reused, so there
        // is at most one per visible graph.
        if(!isHideGraph()) {
            if(hideOrHideFromGraph == null) {
                // A graph is created through the manager and then removed from it, so the hidden
                // graph is owned by this graph rather than listed as a top-level graph.
                hideGraph = (TSDGraph)getOwnerGraphManager().
                              addGraph();
                getOwnerGraphManager().remove(hideGraph);
                hideGraph.setViewability(false);
                hideGraph.setOwner(this);
                hideGraph.setOwned(true);
                setHideLink(hideGraph);
            } else {
                hideGraph = hideOrHideFromGraph;
            }
        }
        return hideGraph;
    }
    
    /**
     * This method sets the hide flag in hide graph,
     * as well as linking the main and hidden graphs
     * together.
     *
     * @param hideGraph - The hidden graph corresponding
     *                    to graph.
     */
    void setHideLink(
        TSDGraph hideGraph) {
        // The link is set only from the visible side, and both directions are set together.
        if(!isHideGraph()) {
            hideGraph.setHideGraph(true);
            hideOrHideFromGraph = hideGraph;
            hideGraph.hideOrHideFromGraph = this;
        }
    }
    
    /**
     * Gets the level number of graph.
     *
     * @return The level number of graph.
     */
    public int levelNumber() {
        return 1;
    }
    
    /**
     * This method indicates whether this graph
     * is the hidden graph, i.e. the one with
     * viewable set to false.
     *
     * @return - <code>true</code> if graph is the hidden graph,
     *           <code>false</code> otherwise.
     */
    public boolean isHideGraph() {
        return (viewFlags & HIDEGRAPH) != 0;
    }
    
    /**
     *
     * @param hideGraph - <code>true</code> if graph is the hidden graph,
     *           <code>false</code> otherwise.
     */
    public void setHideGraph(boolean hideGraph) {
        if(hideGraph) {
            viewFlags |= HIDEGRAPH;
        } else {
            viewFlags &= ~HIDEGRAPH;
        }
    }
    
    /**
     * This method indicates whether this graph
     * is viewable, depending on the parent nodes
     * visual expansion status.
     *
     * @return - <code>true</code> if graph is viewable,
     *           <code>false</code> otherwise.
     */
    public boolean isViewable() {
        return (viewFlags & VIEWABLE) != 0;
    }
    
    /**
     * This method indicates whether this graph
     * is reachable.
     *
     * @return - <code>true</code> if graph is reachable,
     *           <code>false</code> otherwise.
     */
    public boolean isReachable() {
        TSDGraph graph = this;
        // Hidden graphs and unowned graphs are never reachable.
        if(graph.isHideGraph() || !graph.isOwned()) {
            return false;
        }
        // The top graph is the greatest ancestor of the manager's main display graph. A non-hidden
        // graph without a manager fails here.
        TSDGraph topGraph = (TSDGraph)((TSDGraphManager)getOwnerGraphManager()).
          getMainDisplayGraph().getGreatestAncestor();
        
        /* Walk up the nesting hierarchy; every parent on the way must be owned.
         */
        TSGraphMember m = null;
        // Every parent up to the top ancestor of the main display graph must be owned. Reaching a
        // hidden graph on the way stops the walk, and the result is then false.
        while(graph != null && graph != topGraph) {
            if(graph.isHideGraph()) {
                break;
            }
            m = graph.getParent();
            if(m == null || !m.isOwned()) {
                return false;
            }
            graph = (TSDGraph)m.getTransformGraph();
        }
        return graph != null && !graph.isHideGraph();
    }
    
    protected void setIntergraph(boolean intergraph) {
        super.setIntergraph(intergraph);
        // Graphs marked as the intergraph get no layout style.
        setLayoutStyle(NO_STYLE);
    }
    
    /**
     * Returns a <code>String</code> specific to this object, so additional data
     * can be displayed in <code>getDebugString()</code>.
     * If this method returns <code>null</code>, then it is ignored; otherwise,
     * the <code>String</code> returned is appended to the <code>String</code>
     * returned by <code>getDebugString()</code>.
     *
     * @return the <code>String</code> specific to this object.
     */
    protected String getAttributeString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.getAttributeString()).append(TSSystem.eol);
        buffer.append("\tbounds = ").append(bounds).append(TSSystem.eol);
        buffer.append("\tstaleBounds = ").append(areBoundsStale());
        return buffer.toString();
    }
    
    /**
     * @return The layout style of this graph.
     */
    public String getLayoutStyle() {
        return layoutStyle;
    }
    
    /**
     * @param style The layout style of this graph.
     */
    public void setLayoutStyle(
        String style) {
        this.layoutStyle = style;
    }
    
    /**
     * @return Whether shapes are respected.
     */
    public boolean areShapesRespected() {
        return shapesRespected;
    }
    
    /**
     * @param shapesRespected Whether shapes are respected.
     */
    public void setShapesRespected(
        boolean shapesRespected) {
        this.shapesRespected = shapesRespected;
    }
    
    /**
     * @return String - The default layout style of the graph.
     */
    public String getDefaultLayoutStyle() {
        return HIERARCHICAL;
    }
    
    /**
     * @return boolean - The default true if shapes are respected, false otherwise.
     */
    public boolean areShapesRespectedByDefault() {
        return true;
    }
    
    /**
     * @param geometryChangeNotified whether the geometry change is notified to LS
     */
    public void setGeometryChangeNotified(
        boolean geometryChangeNotified) {
        this.geometryChangeNotified = geometryChangeNotified;
    }
    
    /**
     * @return boolean whether the geometry change is notified to LS
     */
    public boolean isGeometryChangeNotified() {
        return geometryChangeNotified;
    }
    
    /**
     * @return boolean true if geometry change is notified by default.
     */
    public boolean isGeometryChangeNotifiedByDefault() {
        return true;
    }
}
