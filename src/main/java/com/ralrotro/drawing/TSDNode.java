package com.ralrotro.drawing;

import com.ralrotro.complexity.TSExpandedNodeExtension;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.complexity.TSNestingTreeEdge;
import com.ralrotro.drawing.data.TSConnectorTopology;
import com.ralrotro.drawing.data.TSLabelTopology;
import com.ralrotro.drawing.data.TSNodeData;
import com.ralrotro.drawing.data.TSNodeTopology;
import com.ralrotro.drawing.data.TSShapeTopology;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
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
import com.ralrotro.util.TSShape;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.zd;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Provides methods for nodes.
 * 
 */
public class TSDNode extends TSGNode {
    /**
     * Used to identify the left of the node.
     */
    public static String NODE_LEFT = "left";

    /**
     * Used to identify the right of the node.
     */
    public static String NODE_RIGHT = "right";

    /**
     * Used to identify the top of the node.
     */
    public static String NODE_TOP = "top";

    /**
     * Used to identify the bottom of the node.
     */
    public static String NODE_BOTTOM = "bottom";

    /**
     * The circumscribing rectangular area of the node.
     */
    private TSRect bounds;

    /**
     * The list of labels.
     */
    a labelList;

    /**
     * The list of connectors.
     */
    a connectorList;

    /**
     * The node shape.
     */
    TSNodeShape nodeShape;

    /**
     * The original width of the node.
     */
    private double originalWidth;

    /**
     * The original height of the node.
     */
    private double originalHeight;

    /**
     * The nesting edge attached to the node.
     */
    TSNestingTreeEdge nestingTreeEdge;

    /**
     * Tells whether this node is a folder node or not.
     */
    private boolean folderNode;

    /**
     * Creates an empty node.
     */
    protected TSDNode() {
        initialize();
    }

    /**
     * Initializes the node.
     */
    private void initialize() {
        nodeShape = null;
        nestingTreeEdge = null;
        connectorList = new a();
        labelList = new a();
        bounds = new TSRect();
        // Builds bounds centred on the origin from half the default size. For example, the default
        // 40 x 40 gives left -20, bottom -20, right 20 and top 20.
        double nodeWidth = getDefaultWidth() / 2;
        double nodeHeight = getDefaultHeight() / 2;
        assignBounds(-nodeWidth, -nodeHeight, nodeWidth, nodeHeight);
        // The original size starts out equal to the initial local size, which is 40 x 40 by
        // default.
        setOriginalSize(getLocalSize());
        // Every node always has at least one connector. The first entry in connectorList is the
        // default connector, which getDefaultConnector, remove and discardAllConnectors rely on.
        addConnector().setSpecified(false);
        setFolderNode(false);
    }

    /**
     * Utility function copying the properties of the specified node topology to
     * this node.
     * 
     * @param nodeData The node topology data.
     * @param objectsToIDs The object table.
     */
    public void setTopology(TSNodeTopology nodeData, TSDGraphObjectTable objectsToIDs) {
        // setting the topology for this class.
        setLocalBounds(nodeData.getLeft(), nodeData.getBottom(), nodeData.getRight(), nodeData.getTop());
        // Add connectors.
        for (int i = 0; i < nodeData.getConnectorCount(); i++) {
            TSConnectorTopology cnectorData = nodeData.getConnectorData(i);
            // Connectors and labels are matched by ID in the table. An ID the table does not know
            // is skipped silently.
            TSConnector connector = (TSConnector) objectsToIDs.get(cnectorData.getID());
            if (connector != null) {
                connector.setTopology(cnectorData, objectsToIDs);
            }
        }
        // Add labels.
        for (int i = 0; i < nodeData.getLabelCount(); i++) {
            TSLabelTopology labelData = nodeData.getLabelData(i);
            TSNodeLabel label = (TSNodeLabel) objectsToIDs.get(labelData.getID());
            if (label != null) {
                label.setTopology(labelData, objectsToIDs);
            }
        }
        // set node shape.
        if (((TSGraphObject) this).getOwner() instanceof TSDGraph) {
            if (((TSDGraph) ((TSGraphObject) this).getOwner()).areShapesRespected()) {
                TSNodeShape toRespect = null;
                TSShapeTopology shapeData = nodeData.getShapeData();
                if (shapeData != null) {
                    // type 2 is a polygon, type 1 an oval
                    if (shapeData.getType() == 2) {
                        TSPolygonShape polygon = new TSPolygonShape();
                        for (int i = 0; i < shapeData.getVertexCount(); i++) {
                            polygon.addPoint(new TSConstPoint(shapeData.getVertexX(i), shapeData.getVertexY(i)));
                        }
                        toRespect = polygon;
                    } else if (shapeData.getType() == 1) {
                        toRespect = new TSOvalShape();
                    }
                }
                // Any other type, or missing shape data, sets a null shape, so getShape falls back
                // to the rectangular bounds.
                setShape(toRespect);
            }
        }
        // Add tailor map.
        TSTailorMap tailorMap = ((TSGraphObject) this).getTailorMap();
        if (tailorMap != null) {
            // Existing tailor properties are cleared first so that the node ends up with exactly
            // those in the topology, with no leftovers.
            tailorMap.clear();
        }
        for (int i = 0; i < nodeData.getTailorPropertyCount(); i++) {
            ((TSGraphObject) this).setTailorProperty(nodeData.getTailorProperty(i));
        }
    }

    /**
     * Returns a topology object describing the node.
     * <P>
     * 
     * The parameter <CODE>nodeData</CODE> is an optional topology object in
     * which function will place the result. If it is not specified, a new
     * instance of <CODE>TSNodeData</CODE> will be created and returned.
     * 
     * @param nodeData If not <CODE>null</CODE>, this object is set with the
     *            topology and returned.
     * @return The node topology.
     */
    public TSNodeTopology getTopology(TSNodeTopology nodeData) {
        return getTopology(nodeData, null);
    }

    /**
     * Returns a topology object describing the node; and updates the object
     * table. <P>
     * 
     * The parameter <CODE>nodeData</CODE> is an optional topology object in
     * which function will place the result. If it is not specified, a new
     * instance of <CODE>TSNodeData</CODE> will be created and returned.<BR>
     * If <CODE>objectsToIDs</CODE> is not <CODE>null</CODE> and does not
     * yet know this node, the node is stored in it under its own identifier.
     * 
     * @param nodeData If not <CODE>null</CODE>, this object will be set with
     *            this node's topology and returned.
     * @param objectsToIDs If not <CODE>null</CODE>, this table is used to
     *            look up and store the identifiers of the objects.
     * @return The node Topology.
     */
    public TSNodeTopology getTopology(TSNodeTopology nodeData, TSDGraphObjectTable objectsToIDs) {
        if (nodeData == null) {
            nodeData = new TSNodeData();
        }
        // setting of the IDs to the topology data
        long id;
        if (objectsToIDs != null) {
            id = objectsToIDs.getID((TSGraphObject) this);
            // A negative ID means the table does not know this node yet. In that case the node's
            // own ID is used and recorded in the table.
            if (id < 0) {
                id = ((TSGraphObject) this).getID();
                objectsToIDs.put(id, (TSGraphObject) this);
            }
        } else {
            id = ((TSGraphObject) this).getID();
        }
        nodeData.setID(id);
        // setting the topology for this class
        if (isExpanded()) {
            nodeData.setExpanded(true);
        }
        // Get the rectangle coordinates.
        nodeData.setBottom(getLocalBottom());
        nodeData.setLeft(getLocalLeft());
        nodeData.setRight(getLocalRight());
        nodeData.setTop(getLocalTop());
        // Get the name.
        nodeData.setName(((TSGraphObject) this).getText());
        // The label and connector counts are set before filling, and each list fills slots 0 up to
        // count minus 1 in list order. The default connector is therefore always at slot 0.
        nodeData.setLabelCount(numberOfLabels());
        int cnt = 0;
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
            nodeData.setLabelData(cnt, ((TSNodeLabel) cell.getObject()).getTopology(nodeData.newLabelData(), objectsToIDs));
            cnt++;
        }
        // Get the connectors.
        nodeData.setConnectorCount(numberOfConnectors());
        cnt = 0;
        for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
            nodeData.setConnectorData(cnt, ((TSConnector) cell.getObject()).getTopology(nodeData.newConnectorData(), objectsToIDs));
            cnt++;
        }
        // constructing node shape information
        if (((TSGraphObject) this).getOwner() instanceof TSDGraph) {
            if (((TSDGraph) ((TSGraphObject) this).getOwner()).areShapesRespected()) {
                TSShapeTopology shapeData = null;
                // Only oval and polygon shapes are recorded. Any other shape, or no shape, stores
                // null shape data.
                if (getShape() instanceof TSOvalShape) {
                    shapeData = nodeData.newShapeData();
                    shapeData.setType(TSShapeTopology.OVAL);
                } else if (getShape() instanceof TSPolygonShape) {
                    shapeData = nodeData.newShapeData();
                    shapeData.setType(TSShapeTopology.POLYGON);
                    List points = ((TSPolygonShape) getShape()).points();
                    shapeData.setVertexCount(points.size());
                    int ind = 0;
                    for (Iterator it = points.iterator(); it.hasNext(); ind++) {
                        TSConstPoint point = (TSConstPoint) it.next();
                        shapeData.setVertexX(ind, point.getX());
                        shapeData.setVertexY(ind, point.getY());
                    }
                }
                nodeData.setShapeData(shapeData);
            }
        }
        // set tailor properties
        TSTailorMap tailorMap = ((TSGraphObject) this).getTailorMap();
        // Without a tailor map the property count in nodeData is left as it was.
        if (tailorMap != null) {
            List tailorProperties = tailorMap.toList();
            nodeData.setTailorPropertyCount(tailorProperties.size());
            int i = 0;
            for (Iterator it = tailorProperties.iterator(); it.hasNext(); i++) {
                TSTailorProperty property = (TSTailorProperty) it.next();
                nodeData.setTailorProperty(i, property);
            }
        }
        return nodeData;
    }

    /**
     * Sets the owned attribute.
     * 
     * @param newOwned If <CODE>true</CODE>, the element is to be owned;
     *            otherwise, unowned.
     */
    public void setOwned(boolean newOwned) {
        TSDGraphManager gm = null;
        if (getOwnerGraph() != null) {
            gm = (TSDGraphManager) getOwnerGraph().getOwnerGraphManager();
        }
        if (gm == null) {
            super.setOwned(newOwned);
            return;
        }
        // remember the meta edges and the state of the non-meta intergraph edges
        Vector edges = new Vector(gm.intergraphEdges());
        // These arrays are indexed by position in the edges snapshot. Slots for meta edges are
        // left false.
        boolean[] eview = new boolean[edges.size()];
        boolean[] ered = new boolean[edges.size()];
        // Holds one meta edge for each non-meta edge, in snapshot order, and is consumed in that
        // order after the ownership change.
        List mete = new Vector();
        int cnt = 0;
        for (Iterator it = edges.iterator(); it.hasNext(); cnt++) {
            TSDEdge edge = (TSDEdge) it.next();
            if (!edge.isMetaEdge()) {
                mete
                        .add(gm
                                .getMetaEdge(edge));
                eview[cnt] = edge.isViewable();
                ered[cnt] = edge.isReachable();
            }
        }
        // The viewable and reachable states above must be recorded before this call. They are then
        // passed on as the "before" state for each owned non-meta edge.
        super.setOwned(newOwned);
        cnt = 0;
        Iterator it = edges.iterator();
        Iterator it1 = mete.iterator();
        for (; it.hasNext(); cnt++) {
            TSDEdge edge = (TSDEdge) it.next();
            if (!edge.isMetaEdge()) {
                TSDEdge metaEdge = (TSDEdge) it1.next();
                if (((TSGraphObject) edge).isOwned()) {
                    // Passes the meta edge and the viewable and reachable flags recorded before
                    // the ownership change.
                    gm.onMetaEdgeManipulations(edge, metaEdge, eview[cnt], ered[cnt]);
                }
            }
        }
    }

    /**
     * Updates the element after the insertion to the graph.
     * 
     * @param newOwner The node container.
     */
    public void onInsert(TSGraphObject newOwner) {
        // The base insertion runs first so that the node is already owned when the graph is
        // notified.
        super.onInsert(newOwner);
        // notify the owner graph of the insertion
        ((TSDGraph) newOwner).onNodeBecomesInserted(this);
    }

    /**
     * Updates the element after its disconnection from the container.
     * 
     * @param oldOwner The node container.
     */
    public void onRemove(TSGraphObject oldOwner) {
        // notify the owner graph of the removal
        ((TSDGraph) oldOwner).onNodeBecomesRemoved(this);
        super.onRemove(oldOwner);
    }

    /**
     * Deallocates the node.
     */
    public void onDiscard(TSGraphObject graph) {
        // update constraint Property
        removeFromConstraints(graph);
        // dispose the old meta edges incident to this node
        if (graph != null && graph.getOwner() != null && graph.getOwner() instanceof TSDGraphManager) {
            // Meta edges that end at this node would otherwise outlive it. The iterator's remove
            // drops each one from the manager's list before it is disposed, which also avoids
            // modifying the list during iteration.
            Iterator it = ((TSDGraphManager) graph.getOwner()).oldMetaEdges().iterator();
            while (it.hasNext()) {
                TSEdge edge = (TSDEdge) it.next();
                if (edge.getSourceNode() == this || edge.getTargetNode() == this) {
                    it.remove();
                    edge.dispose();
                }
            }
        }
        super.onDiscard(graph);
    }

    /**
     * Remove node from the constraint property
     * 
     * @param node The graph object whose tailor properties are checked.
     */
    void removeFromConstraints(TSGraphObject node) {
        if (node.getTailorMap() != null) {
            List tailorProperties = node.getTailorMap().toList();
            for (Iterator it = tailorProperties.iterator(); it.hasNext();) {
                TSTailorProperty property = (TSTailorProperty) it.next();
                // The constraint class is reached by name through reflection. It is invoked only
                // for properties that are instances of that class.
                String layoutConstraintCName = "com.ralrotro.layout.property.TSBaseLayoutConstraintProperty";
                try {
                    if (Class.forName(layoutConstraintCName).isInstance(property)) {
                        // Then just call the remove function on the attribute.
                        Class.forName(layoutConstraintCName).getMethod("remove", new Class[] {
                            tsNodeClass == null ? (tsNodeClass = classForName("com.ralrotro.graph.TSNode")) : tsNodeClass
                        }).invoke(property, new Object[] {
                            this
                        });
                    }
                } catch (Exception ex) {}
            }
        }
    }

    /**
     * Empties the topology of the node.
     */
    public void emptyTopology() {
        discardAllLabels();
        discardAllConnectors();
    }

    // ********************************************************************
    // Geometry and coordinates
    // ********************************************************************
    /**
     * Tests whether this element contains the point at given coordinates.
     * 
     * @param x The horizontal coordinate of the point.
     * @param y The vertical coordinate of the point.
     * @return <CODE>true</CODE> if the element contains the point;
     *         <CODE>false</CODE> otherwise.
     */
    public boolean contains(double x, double y) {
        TSPoint point = new TSPoint(x, y);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            // The point arrives in the coordinates of the expanded view and is mapped back into
            // the node's local coordinates before testing.
            graph.inverseExpandedTransformPoint(point);
        }
        return locallyContains(point.getX(), point.getY());
    }

    /**
     * Tests whether this element contains the point at given coordinates.
     * 
     * @param x The horizontal coordinate of the point.
     * @param y The vertical coordinate of the point.
     * @return <CODE>true</CODE> if the element contains the point;
     *         <CODE>false</CODE> otherwise.
     */
    public boolean locallyContains(double x, double y) {
        // The cheap rectangle test runs first. The shape is consulted only for points inside the
        // bounds.
        if (!bounds.contains(x, y)) {
            return false;
        }
        return (getShape().contains(x, y));
    }

    /**
     * Tests whether this element contains the rectangle at given coordinates.
     * 
     * @param left The left coordinate of the bounding rectangle.
     * @param bottom The bottom coordinate of the bounding rectangle.
     * @param right The right coordinate of the bounding rectangle.
     * @param top The top coordinate of the bounding rectangle.
     * @return <CODE>true</CODE> if the rectangle is completely inside the
     *         element; <CODE>false</CODE> otherwise.
     */
    public boolean contains(double left, double bottom, double right, double top) {
        TSRect rect = new TSRect(left, bottom, right, top);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        return locallyContains(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Tests whether this element contains the rectangle at given coordinates.
     * 
     * @param left The left coordinate of the bounding rectangle.
     * @param bottom The bottom coordinate of the bounding rectangle.
     * @param right The right coordinate of the bounding rectangle.
     * @param top The top coordinate of the bounding rectangle.
     * @return <CODE>true</CODE> if the rectangle is completely inside the
     *         element; <CODE>false</CODE> otherwise.
     */
    public boolean locallyContains(double left, double bottom, double right, double top) {
        // if the node bounds do not contain the area,
        // return immediately
        if (!bounds.contains(left, bottom, right, top)) {
            return false;
        }
        return (getShape().contains(left, bottom, right, top));
    }

    /**
     * Tests whether this element encloses any portion of the given point in its
     * node frame.
     * 
     * @param pnt Point to test against the element.
     * @return <CODE>true</CODE> if the element touches the point;
     *         <CODE>false</CODE> otherwise.
     */
    public boolean intersectsNodeFrame(TSConstPoint pnt) {
        TSPoint point = new TSPoint(pnt);
        if (getOwnerGraph() != null) {
            ((TSDGraph) getOwnerGraph()).inverseExpandedTransformPoint(point);
        }
        return locallyIntersectsNodeFrame(point);
    }

    /**
     * Tests whether this element encloses any portion of the given point in its
     * node frame.
     * 
     * @param point Point to test against the element.
     * @return <CODE>true</CODE> if the element touches the point;
     *         <CODE>false</CODE> otherwise.
     */
    public boolean locallyIntersectsNodeFrame(TSPoint point) {
        // True only for an expanded node, and only for a point that lies inside the node but
        // outside the transformed frame of its nested graph, which is the band between the node
        // border and its child graph.
        if (isExpanded()) {
            TSDGraph nestedGraph = (TSDGraph) getChildGraph();
            TSConstRect graphFrame = nestedGraph.getLocalFrameBounds();
            TSRect transformedGraphFrame = new TSRect();
            nestedGraph.getTransform().transformRect(graphFrame, transformedGraphFrame);
            if (!transformedGraphFrame.contains(point)) {
                return locallyContains(point);
            }
        }
        // A collapsed or unexpanded node has no frame band, so this returns false.
        return false;
    }

    /**
     * Tests whether this element touches the specified rectangle.
     * <P>
     * 
     * An element touches a rectangle if any point of the element lies inside
     * the rectangle.
     * </p>
     * 
     * @param top The top coordinate of the specified rectangle.
     * @param bottom The bottom coordinate of the specified rectangle.
     * @param left The left coordinate of the specified rectangle.
     * @param right The right coordinate of the specified rectangle
     * @return <CODE>true</CODE> if the element touches the specified
     *         rectangle.
     * @nosubgraph
     */
    public boolean intersects(double left, double bottom, double right, double top) {
        TSRect rect = new TSRect(left, bottom, right, top);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        return locallyIntersects(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Tests whether this element touches the specified rectangle.
     * <P>
     * 
     * An element touches a rectangle if any point of the element lies inside
     * the rectangle.
     * </p>
     * 
     * @param top The top coordinate of the specified rectangle.
     * @param bottom The bottom coordinate of the specified rectangle.
     * @param left The left coordinate of the specified rectangle.
     * @param right The right coordinate of the specified rectangle
     * @return <CODE>true</CODE> if the element touches the specified
     *         rectangle.
     * @nosubgraph
     */
    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        // A zero-size rectangle is treated as a point test.
        if ((left == right) && (top == bottom)) {
            return locallyContains(left, bottom);
        }
        if (!bounds.intersects(left, bottom, right, top)) {
            return false;
        }
        return (getShape().intersects(left, bottom, right, top));
    }

    /**
     * Tests whether this element lies completely inside the specified
     * rectangle.
     * 
     * @param r The specified rectangle.
     * @return <CODE>true</CODE> if the element is completely inside the
     *         rectangle; <CODE>false</CODE> otherwise.
     */
    public boolean inside(TSConstRect r) {
        TSRect rect = new TSRect(r);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        return locallyInside(rect);
    }

    /**
     * Tests whether this element lies completely inside the specified
     * rectangle.
     * 
     * @param r The specified rectangle.
     * @return <CODE>true</CODE> if the element is completely inside the
     *         rectangle; <CODE>false</CODE> otherwise.
     */
    public boolean locallyInside(TSConstRect r) {
        // Uses only the rectangular bounds; the shape is ignored.
        return r.contains(getLocalBounds());
    }

    // ********************************************************************
    // Labels
    // ********************************************************************
    /**
     * Returns a new empty label for the user.
     * 
     * @return The new label instance.
     */
    protected TSNodeLabel newLabel() {
        return new TSNodeLabel();
    }

    /**
     * Adds a label to a node.
     * 
     * @return The new label.
     */
    public TSNodeLabel addLabel() {
        TSNodeLabel label = newLabel();
        insert(label);
        return label;
    }

    /**
     * Returns the default label direction.
     * 
     * @return The default label direction.
     */
    public String getDefaultLabelDirection() {
        return NODE_BOTTOM;
    }

    /**
     * Returns the default distance between the label and the node.
     * 
     * @return The default distance between the label and the node.
     */
    public double getDefaultLabelDistance() {
        // The default gap is 10 units, placed on the bottom side according to
        // getDefaultLabelDirection.
        return 10;
    }

    /**
     * Disconnects and deallocates a label of the node.
     * 
     * @param label the label to discard.
     */
    public void discard(TSLabel label) {
        TSSystem.tsAssert(label != null);
        TSSystem.tsAssert(label.isOwned());
        TSSystem.tsAssert(label.getOwner() == this);
        remove(label);
        label.onDiscard(this);
    }

    /**
     * Discards all the labels.
     */
    public void discardAllLabels() {
        TSDListCell nextLabelCell = null;
        // The next cell is saved before discarding, because discarding unlinks the current cell.
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = nextLabelCell) {
            nextLabelCell = cell.getNext();
            discard((TSNodeLabel) cell.getObject());
        }
    }

    /**
     * Returns the number of labels of the node.
     * 
     * @return The number of labels.
     */
    public int numberOfLabels() {
        // Guards the case of a call made before initialize has created the list.
        if (labelList == null) {
            return 0;
        }
        return labelList.size();
    }

    /**
     * Inserts a label to the node.
     * 
     * @param label The label to add.
     */
    public void insert(TSNodeLabel label) {
        TSSystem.tsAssert(label != null);
        TSSystem.tsAssert(!label.isOwned());
        labelList.add(label);
        label.onInsert(this);
        // The label's bounds are shifted relative to the node before the graph bounds are updated,
        // so the graph sees the label's final position.
        label.ltShiftBounds();
        // updating the bounds of the graph bounds object
        TSGraphObject gOwner = ((TSGraphObject) this).getOwner();
        // Tracks the label count on the owning graph, which is kept in step with the matching
        // decrement in remove.
        if (((TSGraphObject) this).isOwned()) {
            ((TSDGraph) gOwner).numberOfNodeLabels++;
        }
        if (((TSGraphObject) this).isOwned() && ((TSDGraph) gOwner).isGeometryChangeNotified()) {
            notifyGraphOnInsert(label.getLocalBounds());
        }
    }

    /**
     * Gets the list of labels attached to the node.
     * 
     * @return Returns the labelList.
     */
    public List labels() {
        return labelList;
    }

    /**
     * Removes a label from the node.
     * 
     * @param label The label to remove.
     */
    public void remove(TSLabel label) {
        TSSystem.tsAssert(label != null);
        TSSystem.tsAssert(label.isOwned());
        TSSystem.tsAssert(label.getOwner() == this);
        // updating the bounds of the graph bounds object
        TSConstRect rect = label.getLocalBounds();
        labelList.remove(label);
        label.onRemove(this);
        TSGraphObject ggOwner = ((TSGraphObject) this).getOwner();
        if (((TSGraphObject) this).isOwned()) {
            ((TSDGraph) ggOwner).numberOfNodeLabels--;
        }
        if (((TSGraphObject) this).isOwned() && ((TSDGraph) ggOwner).isGeometryChangeNotified()) {
            notifyGraphOnRemove(rect);
        }
    }

    /**
     * Returns a list containing all the labels which touch the specified
     * rectangle.
     * 
     * @param boundsRect The specified rectangle.
     * @param labels If not <CODE>null</CODE>, the found labels are added to
     *            this list, so the caller can re-use the same list on
     *            multiple method calls.
     * @return The list of labels touching the rectangle.
     */
    public List getLabelsTouchingBounds(TSConstRect boundsRect, List labels) {
        TSRect rect = new TSRect(boundsRect);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        return getLocalLabelsTouchingBounds(rect, labels);
    }

    /**
     * Returns a list containing all the labels which touch the specified
     * rectangle.
     * 
     * @param boundsRect The specified rectangle.
     * @param labels If not <CODE>null</CODE>, the found labels are added to
     *            this list, so the caller can re-use the same list on
     *            multiple method calls.
     * @return The list of labels touching the rectangle.
     */
    public List getLocalLabelsTouchingBounds(TSConstRect boundsRect, List labels) {
        TSNodeLabel label;
        if (labels == null) {
            labels = new Vector();
        }
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
            label = (TSNodeLabel) cell.getObject();
            if (label.isVisible()) {
                if (label.locallyIntersects(boundsRect)) {
                    // Each match is inserted at the front, so matches appear in reverse label
                    // order, ahead of anything already in a caller-supplied list.
                    labels.add(0, label);
                }
            }
        }
        return labels;
    }

    /**
     * Returns a list containing all the connectors which touch the specified
     * rectangle.
     * 
     * @param boundsRect The specified rectangle.
     * @param connectors If not <CODE>null</CODE>, the found connectors are
     *            added to this list, so the caller can re-use the same list
     *            on multiple method calls.
     * @return The list of connectors touching the rectangle.
     */
    public List getConnectorsTouchingBounds(TSConstRect boundsRect, List connectors) {
        TSRect rect = new TSRect(boundsRect);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        return getLocalConnectorsTouchingBounds(rect, connectors);
    }

    /**
     * Returns a list containing all the connectors which touch the specified
     * rectangle.
     * 
     * @param boundsRect The specified rectangle.
     * @param connectors If not <CODE>null</CODE>, the found connectors are
     *            added to this list, so the caller can re-use the same list
     *            on multiple method calls.
     * @return The list of connectors touching the rectangle.
     */
    public List getLocalConnectorsTouchingBounds(TSConstRect boundsRect, List connectors) {
        TSConnector connector;
        if (connectors == null) {
            connectors = new Vector();
        }
        for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
            connector = (TSConnector) cell.getObject();
            // Connectors that are unspecified, such as the initial default connector, are never
            // reported.
            if (connector.isSpecified() && connector.isVisible()) {
                if (((TSGNode) connector).locallyIntersects(boundsRect)) {
                    connectors.add(0, connector);
                }
            }
        }
        return connectors;
    }

    /**
     * Returns the first label that intersects this element along a given
     * rectangle after another specific.
     * 
     * @param boundsRect The rectangle of coordinates of local intersections.
     * @param lastLabel the label searched for in the labelList. If
     *            <CODE>null</CODE>, the function returns the first label
     *            that intersects the element.
     * @nosubgraph
     */
    public TSNodeLabel getFirstLabelTouchingBounds(TSConstRect boundsRect, Object lastLabel) {
        TSRect rect = new TSRect(boundsRect);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        return getLocalFirstLabelTouchingBounds(rect, lastLabel);
    }

    /**
     * Returns the first label that intersects this element along a given
     * rectangle after another specific.
     * 
     * @param boundsRect The rectangle of coordinates of local intersections.
     * @param lastLabel the label searched for in the labelList. If
     *            <CODE>null</CODE>, the function returns the first label
     *            that intersects the element.
     * @nosubgraph
     */
    TSNodeLabel getLocalFirstLabelTouchingBounds(TSConstRect boundsRect, Object lastLabel) {
        TSNodeLabel label;
        // With a null lastLabel the first match is returned. Otherwise the search returns the
        // first matching label after lastLabel, and null if lastLabel is last or is not found
        // among the matching labels.
        boolean found = lastLabel == null;
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
            label = (TSNodeLabel) cell.getObject();
            if (label.isVisible() && label.locallyIntersects(boundsRect)) {
                if (found) {
                    return label;
                }
                // The flag becomes true only right after lastLabel itself, so the next match is
                // the one returned.
                found = label.equals(lastLabel);
            }
        }
        return null;
    }

    /**
     * Returns the last label that intersects this element along a given
     * rectangle before another specific.
     * 
     * @param boundsRect The rectangle of coordinates of local intersections.
     * @param firstLabel The label searched for in the labelList. If
     *            <CODE>null</CODE>, the function returns the last label that
     *            intersects the element.
     * @return The label.
     */
    public TSNodeLabel getLastLabelTouchingBounds(TSConstRect boundsRect, Object firstLabel) {
        TSRect rect = new TSRect(boundsRect);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        return getLocalLastLabelTouchingBounds(rect, firstLabel);
    }

    /**
     * Returns the last label that intersects this element along a given
     * rectangle before another specific.
     * 
     * @param boundsRect The specified rectangle.
     * @param firstLabel The label searched for in the labelList. If
     *            <CODE>null</CODE>, the function returns the last label that
     *            intersects the element.
     * @return The label.
     */
    TSNodeLabel getLocalLastLabelTouchingBounds(TSConstRect boundsRect, Object firstLabel) {
        TSNodeLabel label;
        // Mirrors the forward search but walks from the tail, returning the matching label just
        // before firstLabel.
        boolean found = firstLabel == null;
        for (TSDListCell cell = labelList.lastCell(); cell != null; cell = cell.getPrevious()) {
            label = (TSNodeLabel) cell.getObject();
            if (label.isVisible() && label.locallyIntersects(boundsRect)) {
                if (found) {
                    return label;
                }
                found = label.equals(firstLabel);
            }
        }
        return null;
    }

    /**
     * Returns the first connector that intersects this element along a given
     * rectangle after another specific.
     * 
     * @param boundsRect The specified rectangle.
     * @param lastConnector The connector searched for in the list. If
     *            <CODE>null</CODE>, the function returns the first connector
     *            that intersects the element.
     * @return The connector.
     */
    public TSConnector getFirstConnectorTouchingBounds(TSConstRect boundsRect, Object lastConnector) {
        TSRect rect = new TSRect(boundsRect);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        return getLocalFirstConnectorTouchingBounds(rect, lastConnector);
    }

    /**
     * Returns the first connector that intersects this element along a given
     * rectangle after another specific.
     * 
     * @param boundsRect The specified rectangle.
     * @param lastConnector The connector searched for in the list. If
     *            <CODE>null</CODE>, the function returns the first connector
     *            that intersects the element.
     * @return The connector.
     */
    TSConnector getLocalFirstConnectorTouchingBounds(TSConstRect boundsRect, Object lastConnector) {
        TSConnector connector;
        // Same scheme as the label search, restricted to specified and visible connectors.
        boolean found = lastConnector == null;
        for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
            connector = (TSConnector) cell.getObject();
            if (connector.isSpecified() && connector.isVisible()) {
                if (((TSGNode) connector).locallyIntersects(boundsRect)) {
                    if (found) {
                        return connector;
                    }
                    found = connector.equals(lastConnector);
                }
            }
        }
        return null;
    }

    /**
     * Returns the last connector that intersects this element along a given
     * rectangle before another specific.
     * 
     * @param boundsRect The specified rectangle.
     * @param firstConnector The connector searched for in the list. If
     *            <CODE>null</CODE>, the function returns the last connector
     *            that intersects the element.
     * @return The connector.
     */
    public TSConnector getLastConnectorTouchingBounds(TSConstRect boundsRect, Object firstConnector) {
        TSRect rect = new TSRect(boundsRect);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        return getLocalLastConnectorTouchingBounds(rect, firstConnector);
    }

    /**
     * Returns the last connector that intersects this element along a given
     * rectangle before another specific.
     * 
     * @param boundsRect The specified rectangle.
     * @param firstConnector The connector searched for in the list. If
     *            <CODE>null</CODE>, the function returns the last connector
     *            that intersects the element.
     * @return The connector.
     */
    TSConnector getLocalLastConnectorTouchingBounds(TSConstRect boundsRect, Object firstConnector) {
        TSConnector connector;
        boolean found = firstConnector == null;
        for (TSDListCell cell = connectorList.lastCell(); cell != null; cell = cell.getPrevious()) {
            connector = (TSConnector) cell.getObject();
            if (connector.isSpecified() && connector.isVisible()) {
                if (((TSGNode) connector).locallyIntersects(boundsRect)) {
                    if (found) {
                        return connector;
                    }
                    found = connector.equals(firstConnector);
                }
            }
        }
        return null;
    }

    /**
     * Returns a list containing all the labels contiained in the specified
     * rectangle.
     * 
     * @param r The specified rectangle.
     * @param labels If not <CODE>null</CODE>, the found labels are added to
     *            this list, so the caller can re-use the same list on
     *            multiple method calls.
     * @return The list of labels insise the rectangle.
     */
    public List getLabelsInsideBounds(TSConstRect r, List labels) {
        TSRect rect = new TSRect(r);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        return getLocalLabelsInsideBounds(rect, labels);
    }

    /**
     * Returns a list containing all the labels contiained in the specified
     * rectangle.
     * 
     * @param r The specified rectangle.
     * @param labels If not <CODE>null</CODE>, the found labels are added to
     *            this list, so the caller can re-use the same list on
     *            multiple method calls.
     * @return The list of labels insise the rectangle.
     */
    public List getLocalLabelsInsideBounds(TSConstRect r, List labels) {
        TSNodeLabel label;
        if (labels == null) {
            labels = new Vector();
        }
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
            label = (TSNodeLabel) cell.getObject();
            if (label.isVisible()) {
                if (label.locallyInside(r)) {
                    labels.add(0, label);
                }
            }
        }
        return labels;
    }

    /**
     * Returns a list containing all the connectors contiained in the specified
     * rectangle.
     * 
     * @param r The specified rectangle.
     * @param connectors If not <CODE>null</CODE>, the found connectors are
     *            added to this list, so the caller can re-use the same list
     *            on multiple method calls.
     * @return The list of connectors insise the rectangle.
     */
    public List getConnectorsInsideBounds(TSConstRect r, List connectors) {
        TSRect rect = new TSRect(r);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        return getLocalConnectorsInsideBounds(rect, connectors);
    }

    /**
     * Returns a list containing all the connectors contiained in the specified
     * rectangle.
     * 
     * @param r The specified rectangle.
     * @param connectors If not <CODE>null</CODE>, the found connectors are
     *            added to this list, so the caller can re-use the same list
     *            on multiple method calls.
     * @return The list of connectors insise the rectangle.
     */
    public List getLocalConnectorsInsideBounds(TSConstRect r, List connectors) {
        TSConnector connector;
        if (connectors == null) {
            connectors = new Vector();
        }
        for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
            connector = (TSConnector) cell.getObject();
            if (connector.isSpecified() && connector.isVisible()) {
                if (connector.locallyInside(r)) {
                    connectors.add(0, connector);
                }
            }
        }
        return connectors;
    }

    /**
     * Returns bounding rectangle of the element.
     * 
     * @return The minimal circumscribing rectangle.
     */
    public TSConstRect getBounds() {
        TSRect rectangle = new TSRect(getLocalBounds());
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            // Maps the local bounds into expanded-view coordinates. This is the inverse of the
            // mapping used by the contains methods.
            graph.expandedTransformRect(rectangle);
        }
        return rectangle;
    }

    /**
     * Returns the bounding rectangle of the element when it was inserted in the
     * graph.
     * 
     * @return The bounding rectangle.
     */
    public TSConstRect getLocalBounds() {
        return bounds;
    }

    /**
     * Returns the <B>y </B> coordinate of the bottom side of the element
     * rectangle.
     * 
     * @return The bottom side coordinate.
     */
    public double getBottom() {
        double bottom = getLocalBottom();
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        // Coordinates in the main display graph are returned untransformed.
        if ((graph != null) && (!graph.isMainDisplayGraph())) {
            bottom = graph.expandedTransformY(bottom);
        }
        return bottom;
    }

    /**
     * Returns the <B>y </B> coordinate of the bottom side of the element
     * rectangle when it was inserted in the graph.
     * 
     * @return The bottom side coordinate.
     */
    public double getLocalBottom() {
        return bounds.getBottom();
    }

    /**
     * Returns the <B>x </B> coordinate of the horizontal center of the
     * element rectangle.
     * 
     * @return The horizontal center coordinate.
     */
    public double getCenterX() {
        double centerX = getLocalCenterX();
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if ((graph != null) && (!graph.isMainDisplayGraph())) {
            centerX = graph.expandedTransformX(centerX);
        }
        return centerX;
    }

    /**
     * Returns the <B>x </B> coordinate of the horizontal center of the
     * element rectangle when it was inserted in the graph.
     * 
     * @return The horizontal center coordinate.
     */
    public double getLocalCenterX() {
        return bounds.getCenterX();
    }

    /**
     * Returns the <B>y </B> coordinate of the vertical center of the element
     * rectangle.
     * 
     * @return The vertical center coordinate.
     */
    public double getCenterY() {
        double centerY = getLocalCenterY();
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if ((graph != null) && (!graph.isMainDisplayGraph())) {
            centerY = graph.expandedTransformY(centerY);
        }
        return centerY;
    }

    /**
     * Returns the <B>y </B> coordinate of the vertical center of the element
     * rectangle when it was inserted in the graph.
     * 
     * @return The vertical center coordinate.
     */
    public double getLocalCenterY() {
        return bounds.getCenterY();
    }

    /**
     * Returns the height of the element's rectangular area.
     * 
     * @return The height.
     */
    public double getHeight() {
        // Unlike the coordinate getters, width and height are returned in local units with no
        // transform applied.
        return (getLocalHeight());
    }

    /**
     * Returns the height of the element's rectangular area when it was inserted
     * in the graph.
     * 
     * @return The height.
     */
    public double getLocalHeight() {
        return bounds.getHeight();
    }

    /**
     * Returns the <B>x </B> coordinate of the left side of the element
     * rectangle.
     * 
     * @return The left side coordinate.
     */
    public double getLeft() {
        double left = getLocalLeft();
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if ((graph != null) && (!graph.isMainDisplayGraph())) {
            left = graph.expandedTransformX(left);
        }
        return left;
    }

    /**
     * Returns the <B>x </B> coordinate of the left side of the element
     * rectangle when itt was inserted in the graph.
     * 
     * @return The left side coordinate.
     */
    public double getLocalLeft() {
        return bounds.getLeft();
    }

    /**
     * Returns the <B>x </B> coordinate of the righ side of the element
     * rectangle.
     * 
     * @return The right side coordinate.
     */
    public double getRight() {
        double right = getLocalRight();
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if ((graph != null) && (!graph.isMainDisplayGraph())) {
            right = graph.expandedTransformX(right);
        }
        return right;
    }

    /**
     * Returns the <B>x </B> coordinate of the righ side of the element
     * rectangle when it was inserted in the grah.
     * 
     * @return The right side coordinate.
     */
    public double getLocalRight() {
        return bounds.getRight();
    }

    /**
     * Returns the <B>y </B> coordinate of the top side of the element
     * rectangle.
     * 
     * @return The top side coordinate.
     */
    public double getTop() {
        double top = getLocalTop();
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if ((graph != null) && (!graph.isMainDisplayGraph())) {
            top = graph.expandedTransformY(top);
        }
        return top;
    }

    /**
     * Returns the <B>y </B> coordinate of the top side of the element
     * rectangle when it was inserted in the graph.
     * 
     * @return The top side coordinate.
     */
    public double getLocalTop() {
        return bounds.getTop();
    }

    /**
     * Returns the width of the element's rectangular area.
     * 
     * @return The width.
     */
    public double getWidth() {
        return (getLocalWidth());
    }

    /**
     * Returns the width of the element's rectangular area when it was inserted
     * in the grah.
     * 
     * @return The width.
     */
    public double getLocalWidth() {
        return bounds.getWidth();
    }

    /**
     * Returns the bounding rectangle of the element, optionally including the
     * connector centers (option bit 4) and the labels (option bit 2).
     * 
     * @param options Options for bounds calculation.
     * @return rectangle of the element.
     */
    public TSConstRect getBounds(int options) {
        TSRect rectangle = new TSRect(getLocalBounds(options));
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.expandedTransformRect(rectangle);
        }
        return rectangle;
    }

    /**
     * Returns the local bounding rectangle of the node, optionally including
     * the connector centers (option bit 4) and the labels (option bit 2).
     * 
     * @param options Options for bounds calculation.
     * @return rectangle of the element.
     */
    public TSConstRect getLocalBounds(int options) {
        TSRect rect = new TSRect(getLocalBounds());
        // Bit 4 widens the rectangle to each connector's centre, not to the whole connector area.
        // Bit 2 widens it to the full bounds of each label. For example, options 6 applies both,
        // and options 7, used by the geometry setters, also includes both.
        if ((options & 4) != 0) {
            for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
                TSConnector connector = (TSConnector) cell.getObject();
                rect.merge(connector.getLocalCenter());
            }
        }
        if ((options & 2) != 0) {
            for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
                TSNodeLabel label = (TSNodeLabel) cell.getObject();
                rect.merge(label.getLocalBounds());
            }
        }
        return rect;
    }

    /**
     * Returns the <B>y </B> coordinate of the bottom side of the node
     * rectangle, optionally including the connector centers (option bit 4)
     * and the labels (option bit 2).
     * 
     * @param options Options for bounds calculation.
     * @return The bottom coordinate.
     */
    public double getBottom(int options) {
        double bottom = getLocalBottom(options);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if ((graph != null) && (!graph.isMainDisplayGraph())) {
            bottom = graph.expandedTransformY(bottom);
        }
        return bottom;
    }

    /**
     * Returns the local <B>y </B> coordinate of the bottom side of the node
     * rectangle, optionally including the connector centers (option bit 4)
     * and the labels (option bit 2).
     * 
     * @param options Options for bounds calculation.
     * @return The bottom coordinate.
     */
    public double getLocalBottom(int options) {
        double bottom = getLocalBottom();
        if ((options & 4) != 0) {
            for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
                double connectorBottom = ((TSConnector) cell.getObject()).getLocalCenter().getY();
                // Only extends the bottom downward; a connector inside the node leaves it
                // unchanged.
                if (connectorBottom < bottom) {
                    bottom = connectorBottom;
                }
            }
        }
        if ((options & 2) != 0) {
            for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
                TSNodeLabel label = (TSNodeLabel) cell.getObject();
                double labelBottom = label.getLocalBottom();
                if (labelBottom < bottom) {
                    bottom = labelBottom;
                }
            }
        }
        return bottom;
    }

    /**
     * Returns the <B>x </B> coordinate of the left side of the node
     * rectangle, optionally including the connector centers (option bit 4)
     * and the labels (option bit 2).
     * 
     * @param options Options for bounds calculation.
     * @return The left coordinate.
     */
    public double getLeft(int options) {
        double left = getLocalLeft(options);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if ((graph != null) && (!graph.isMainDisplayGraph())) {
            left = graph.expandedTransformX(left);
        }
        return left;
    }

    /**
     * Returns the local <B>x </B> coordinate of the left side of the node
     * rectangle, optionally including the connector centers (option bit 4)
     * and the labels (option bit 2).
     * 
     * @param options Options for bounds calculation.
     * @return The left coordinate.
     */
    public double getLocalLeft(int options) {
        double left = getLocalLeft();
        if ((options & 4) != 0) {
            for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
                double connectorLeft = ((TSConnector) cell.getObject()).getLocalCenter().getX();
                if (connectorLeft < left) {
                    left = connectorLeft;
                }
            }
        }
        if ((options & 2) != 0) {
            for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
                TSNodeLabel label = (TSNodeLabel) cell.getObject();
                double labelLeft = label.getLocalLeft();
                if (labelLeft < left) {
                    left = labelLeft;
                }
            }
        }
        return left;
    }

    /**
     * Returns the <B>x </B> coordinate of the righ side of the node
     * rectangle, optionally including the connector centers (option bit 4)
     * and the labels (option bit 2).
     * 
     * @param options Options for bounds calculation.
     * @return The right coordinate.
     */
    public double getRight(int options) {
        double right = getLocalRight(options);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if ((graph != null) && (!graph.isMainDisplayGraph())) {
            right = graph.expandedTransformX(right);
        }
        return right;
    }

    /**
     * Returns the local <B>x </B> coordinate of the righ side of the node
     * rectangle, optionally including the connector centers (option bit 4)
     * and the labels (option bit 2).
     * 
     * @param options Options for bounds calculation.
     * @return The right coordinate.
     */
    public double getLocalRight(int options) {
        double right = getLocalRight();
        if ((options & 4) != 0) {
            for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
                double connectorRight = ((TSConnector) cell.getObject()).getLocalCenter().getX();
                if (connectorRight > right) {
                    right = connectorRight;
                }
            }
        }
        if ((options & 2) != 0) {
            for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
                TSNodeLabel label = (TSNodeLabel) cell.getObject();
                double labelRight = label.getLocalRight();
                if (labelRight > right) {
                    right = labelRight;
                }
            }
        }
        return right;
    }

    /**
     * Returns the <B>y </B> coordinate of the top side of the node
     * rectangle, optionally including the connector centers (option bit 4)
     * and the labels (option bit 2).
     * 
     * @param options Options for bounds calculation.
     * @return The top coordinate.
     */
    public double getTop(int options) {
        double top = getLocalTop(options);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if ((graph != null) && (!graph.isMainDisplayGraph())) {
            top = graph.expandedTransformY(top);
        }
        return top;
    }

    /**
     * Returns the local <B>y </B> coordinate of the top side of the node
     * rectangle, optionally including the connector centers (option bit 4)
     * and the labels (option bit 2).
     * 
     * @param options Options for bounds calculation.
     * @return The top coordinate.
     */
    public double getLocalTop(int options) {
        double top = getLocalTop();
        if ((options & 4) != 0) {
            for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
                double connectorTop = ((TSConnector) cell.getObject()).getLocalCenter().getY();
                if (connectorTop > top) {
                    top = connectorTop;
                }
            }
        }
        if ((options & 2) != 0) {
            for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
                TSNodeLabel label = (TSNodeLabel) cell.getObject();
                double labelTop = label.getLocalTop();
                if (labelTop > top) {
                    top = labelTop;
                }
            }
        }
        return top;
    }

    /**
     * Updates the width of the node.
     * 
     * @param width The new width.
     */
    public void setWidth(double width) {
        setLocalWidth(width);
    }

    /**
     * Updates the width of the node.
     * 
     * @param width The new width.
     */
    public void setLocalWidth(double width) {
        setLocalSize(width, getLocalHeight());
    }

    /**
     * Updates the height of the node
     * 
     * @param height The new height.
     */
    public void setHeight(double height) {
        setLocalHeight(height);
    }

    /**
     * Updates the height of the node
     * 
     * @param height The new height.
     */
    public void setLocalHeight(double height) {
        setLocalSize(getLocalWidth(), height);
    }

    /**
     * Sets new bounds of the node.
     * 
     * @param left The left side coordinate fo the rectangle.
     * @param bottom The bottom side coordinate fo the rectangle.
     * @param right The right side coordinate fo the rectangle.
     * @param top The top side coordinate fo the rectangle.
     */
    public void setBounds(double left, double bottom, double right, double top) {
        TSRect rect = new TSRect(left, bottom, right, top);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(rect);
        }
        setLocalBounds(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Sets new bounds of the node.
     * 
     * @param left The left side coordinate fo the rectangle.
     * @param bottom The bottom side coordinate fo the rectangle.
     * @param right The right side coordinate fo the rectangle.
     * @param top The top side coordinate fo the rectangle.
     */
    public void setLocalBounds(double left, double bottom, double right, double top) {
        // The old enclosing area, including connectors and labels, is captured before the change
        // so that the graph can invalidate both the old and the new extent.
        TSConstRect oldCircumRect = getLocalBounds(7);
        assignBounds(left, bottom, right, top);
        // fit the nested graph of an expanded node to the new bounds
        if (isExpanded()) {
            // An expanded node refits its child graph's transform so that the nested graph follows
            // the new bounds.
            TSExpTransform newTransform = TSNestingManager.fitToNestedGraph(this);
            ((TSDGraph) childGraph).updateTransform(newTransform);
        }
        // Labels, graph bounds and edges are updated only when the node is owned and its graph
        // wants geometry notifications.
        if (((TSGraphObject) this).isOwned() && ((TSDGraph) ((TSGraphObject) this).getOwner()).isGeometryChangeNotified()) {
            ltUpdateBoundsOfLabels();
            notifyGraphOnMove(oldCircumRect);
            notifyEdgesOnGeometryChange();
        }
    }

    /**
     * Sets new center of the node.
     * 
     * @param x The <B>x </B> coordinate of the new center.
     * @param y The <B>y </B> coordinate of the new center.
     * @nosubgraph
     */
    public void setCenter(double x, double y) {
        TSPoint point = new TSPoint(x, y);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformPoint(point);
        }
        setLocalCenter(point.getX(), point.getY());
    }

    /**
     * Updates the center of the node.
     * 
     * @param x The <B>x </B> coordinate of the new center.
     * @param y The <B>y </B> coordinate of the new center.
     * @nosubgraph
     */
    public void setLocalCenter(double x, double y) {
        // The area is captured before the move for the same reason as in setLocalBounds.
        TSConstRect oldCircumRect = getLocalBounds(7);
        assignCenter(x, y);
        // fit the nested graph of an expanded node to the new position
        if (isExpanded()) {
            TSExpTransform newTransform = TSNestingManager.fitToNestedGraph(this);
            ((TSDGraph) childGraph).updateTransform(newTransform);
        }
        if (((TSGraphObject) this).isOwned() && ((TSDGraph) ((TSGraphObject) this).getOwner()).isGeometryChangeNotified()) {
            ltUpdateBoundsOfLabels();
            notifyGraphOnMove(oldCircumRect);
            notifyEdgesOnGeometryChange();
        }
    }

    /**
     * Updates the width and height of the node.
     * 
     * @param width The new width.
     * @param height The new height.
     * @nosubgraph
     */
    public void setSize(double width, double height) {
        setLocalSize(width, height);
    }

    /**
     * Updates the width and height of the node.
     * 
     * @param width The new width.
     * @param height The new height.
     * @nosubgraph
     */
    public void setLocalSize(double width, double height) {
        TSConstRect oldCircumRect = getLocalBounds(7);
        // Unlike setLocalBounds and setLocalCenter, a resize does not refit an expanded node's
        // child graph.
        assignSize(width, height);
        if (((TSGraphObject) this).isOwned() && ((TSDGraph) ((TSGraphObject) this).getOwner()).isGeometryChangeNotified()) {
            ltUpdateBoundsOfLabels();
            notifyGraphOnResize(oldCircumRect);
            notifyEdgesOnGeometryChange();
        }
    }

    /**
     * Updates the original width and height of the node.
     * 
     * @param size size specification.
     * @nosubgraph
     */
    public void setOriginalSize(TSConstSize size) {
        setLocalOriginalSize(size);
    }

    /**
     * Updates the original width and height of the node.
     * 
     * @param size Size specification.
     * @nosubgraph
     */
    public void setLocalOriginalSize(TSConstSize size) {
        setLocalOriginalSize(size.getWidth(), size.getHeight());
    }

    /**
     * Returns the original size of the node.
     * 
     * @return The original size of the node.
     */
    public TSConstSize getOriginalSize() {
        return getLocalOriginalSize();
    }

    /**
     * Returns the original size of the node.
     * 
     * @return The original size of the node.
     */
    public TSConstSize getLocalOriginalSize() {
        return new TSConstSize(originalWidth, originalHeight);
    }

    /**
     * Updates the original width and height of the node.
     * 
     * @param width The new width.
     * @param height The new height.
     * @nosubgraph
     */
    public void setOriginalSize(double width, double height) {
        setLocalOriginalSize(width, height);
    }

    /**
     * Updates the original width and height of the node.
     * 
     * @param width The new width.
     * @param height The new height.
     * @nosubgraph
     */
    public void setLocalOriginalSize(double width, double height) {
        // Stores the values only. Neither the node's bounds nor the graph are affected.
        assignOriginalSize(width, height);
    }

    /**
     * Returns the original width of the node.
     * 
     * @return The original width.
     */
    public double getOriginalWidth() {
        return getLocalOriginalWidth();
    }

    /**
     * Returns the original width of the node.
     * 
     * @return The original width.
     */
    public double getLocalOriginalWidth() {
        return originalWidth;
    }

    /**
     * Updates the original width of the node.
     * 
     * @param width The new width.
     */
    public void setOriginalWidth(double width) {
        setLocalOriginalWidth(width);
    }

    /**
     * Updates the original width of the node.
     * 
     * @param width The new width.
     */
    public void setLocalOriginalWidth(double width) {
        setLocalOriginalSize(width, getLocalOriginalHeight());
    }

    /**
     * Returns the original height of the node.
     * 
     * @return The original height.
     */
    public double getOriginalHeight() {
        return getLocalOriginalHeight();
    }

    /**
     * Returns the original height of the node.
     * 
     * @return The original height.
     */
    public double getLocalOriginalHeight() {
        return originalHeight;
    }

    /**
     * Updates the original height of the node.
     * 
     * @param height The new height.
     */
    public void setOriginalHeight(double height) {
        setLocalOriginalHeight(height);
    }

    /**
     * Updates the original height of the node.
     * 
     * @param height The new height.
     */
    public void setLocalOriginalHeight(double height) {
        setLocalOriginalSize(getLocalOriginalWidth(), height);
    }

    /**
     * Returns the default width of the node.
     * 
     * @return The default width.
     */
    public double getDefaultWidth() {
        return 40;
    }

    /**
     * Returns the default height of the node.
     * 
     * @return The default height.
     */
    public double getDefaultHeight() {
        return 40;
    }

    /**
     * Returns true if this node is a folder node.
     * 
     * @return the folder Node
     */
    public boolean isFolderNode() {
        return folderNode;
    }

    /**
     * Set if this is a folder node.
     * 
     * @param folderNode the folderNode to set
     */
    public void setFolderNode(boolean folderNode) {
        this.folderNode = folderNode;
    }

    /**
     * Builds the list of meta edges incident to this node.
     * 
     * @return The list of meta edges.
     */
    public List buildIncidentMetaEdgeList() {
        TSDList edges = new TSDList();
        for (Iterator it = ((Vector) inEdges()).iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            // An edge can appear in more than one of the three sources, so duplicates are skipped.
            if (edge.isMetaEdge() && !edges.contains(edge)) {
                edges.add(edge);
            }
        }
        for (Iterator it = ((Vector) outEdges()).iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            if (edge.isMetaEdge() && !edges.contains(edge)) {
                edges.add(edge);
            }
        }
        for (Iterator it = disconnectedEdges().iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            // Disconnected edges are included only when they are intergraph meta edges.
            if (edge.isMetaEdge() && edge.isIntergraphEdge() && !edges.contains(edge)) {
                edges.add(edge);
            }
        }
        return edges;
    }

    /**
     * This method builds a list containing all the inedges of the node.
     * 
     * @param selectors an integer representing options for filtering a list.
     * @return the <code>List</code> of all the inedges of the node.
     */
    public List buildInEdges(int selectors) {
        List edges = super.buildInEdges(selectors);
        List list = new a();
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            // bits: 4 meta, 8 non-meta, 0x10 viewable, 0x20 not viewable,
            // 0x40 reachable, 0x80 not reachable
            if ((((selectors & 4) != 0 && edge.isMetaEdge()) || ((selectors & 4) == 0))) {
                if (((selectors & 8) != 0 && !edge.isMetaEdge()) || ((selectors & 8) == 0)) {
                    if (((selectors & 0x10) != 0 && edge.isViewable()) || ((selectors & 0x10) == 0)) {
                        if (((selectors & 0x20) != 0 && !edge.isViewable()) || ((selectors & 0x20) == 0)) {
                            if (((selectors & 0x40) != 0 && edge.isReachable()) || ((selectors & 0x40) == 0)) {
                                if (((selectors & 0x80) != 0 && !edge.isReachable()) || ((selectors & 0x80) == 0)) {
                                    list.add(edge);
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * This method builds a list containing all the outedges of the node.
     * 
     * @param selectors an integer representing options for filtering a list.
     * @return the <code>List</code> of all the outedges of the node.
     */
    public List buildOutEdges(int selectors) {
        List edges = super.buildOutEdges(selectors);
        List list = new a();
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            // bits: 4 meta, 8 non-meta, 0x10 viewable, 0x20 not viewable,
            // 0x40 reachable, 0x80 not reachable
            if ((((selectors & 4) != 0 && edge.isMetaEdge()) || ((selectors & 4) == 0))) {
                if (((selectors & 8) != 0 && !edge.isMetaEdge()) || ((selectors & 8) == 0)) {
                    if (((selectors & 0x10) != 0 && edge.isViewable()) || ((selectors & 0x10) == 0)) {
                        if (((selectors & 0x20) != 0 && !edge.isViewable()) || ((selectors & 0x20) == 0)) {
                            if (((selectors & 0x40) != 0 && edge.isReachable()) || ((selectors & 0x40) == 0)) {
                                if (((selectors & 0x80) != 0 && !edge.isReachable()) || ((selectors & 0x80) == 0)) {
                                    list.add(edge);
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    // ********************************************************************
    // Update of the labels and coonnectors on the change of the
    // node.
    // ********************************************************************
    /**
     * Updates all the affected edges on the node's move and/or resize..
     */
    void notifyEdgesOnGeometryChange() {
        // updating the incedent edges
        if (!inEdges().isEmpty()) {
            for (Iterator it = inEdges().iterator(); it.hasNext();) {
                TSDEdge edge = (TSDEdge) it.next();
                edge.updateBoundsOfLabels();
                edge.recomputeClippingPoints();
            }
        }
        // The iterator created here is never used.
        outEdges().iterator();
        if (!outEdges().isEmpty()) {
            for (Iterator it = outEdges().iterator(); it.hasNext();) {
                TSDEdge edge = (TSDEdge) it.next();
                edge.updateBoundsOfLabels();
                edge.recomputeClippingPoints();
            }
        }
        // updating the incedent intergraph edges
        List edges = buildIncidentIntergraphEdgeList(true, false, false, true);
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            edge.updateBoundsOfLabels();
            edge.recomputeClippingPoints();
        }
    }

    /**
     * Notifies the owner graph about the insertion.
     * 
     * @param oldCircumRect Bounds of the inserted element.
     */
    void notifyGraphOnInsert(TSConstRect oldCircumRect) {
        if (((TSGraphObject) this).isOwned()) {
            TSSystem.tsAssert(((TSGraphObject) this).getOwner() != null);
            ((TSDGraph) ((TSGraphObject) this).getOwner()).updateGraphBoundsOnInsert(oldCircumRect);
        }
    }

    /**
     * Notifies the owner graph about the disconnection.
     * 
     * @param oldCircumRect Bounds of the removed element.
     */
    void notifyGraphOnRemove(TSConstRect oldCircumRect) {
        if (((TSGraphObject) this).isOwned()) {
            TSSystem.tsAssert(((TSGraphObject) this).getOwner() != null);
            ((TSDGraph) ((TSGraphObject) this).getOwner()).updateGraphBoundsOnRemove(oldCircumRect);
        }
    }

    /**
     * Updates the bounds of the graph if at least one of its elements was
     * moved.
     * 
     * @param oldCircumRect Bounds of the element before the move.
     */
    void notifyGraphOnMove(TSConstRect oldCircumRect) {
        if (((TSGraphObject) this).isOwned()) {
            TSSystem.tsAssert(((TSGraphObject) this).getOwner() != null);
            ((TSDGraph) ((TSGraphObject) this).getOwner()).updateGraphBoundsOnMove(oldCircumRect, getLocalBounds(7));
            // Clipping points are recomputed after a move. Nothing equivalent happens after a
            // resize.
            recomputeClippingPoints();
        }
    }

    /**
     * Updates the bounds of the graph if at least one of its elements was
     * resized.
     * 
     * @param oldCircumRect Bounds of the element before the resize.
     */
    public void notifyGraphOnResize(TSConstRect oldCircumRect) {
        if (((TSGraphObject) this).isOwned()) {
            TSSystem.tsAssert(((TSGraphObject) this).getOwner() != null);
            ((TSDGraph) ((TSGraphObject) this).getOwner()).updateGraphBoundsOnResize(oldCircumRect, getLocalBounds(7));
        }
    }

    /**
     * Notifies all the affected graphs on collapse.
     * 
     * @param edges The edges incedent to the node.
     */
    public void notifyAffectedLowestCommonGraphsOnCollapse(List edges) {
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            TSDGraph graph = (TSDGraph) edge.getTransformGraph();
            if (graph != null) {
                // The edge's whole area, including bit 4 and bit 2 extras, is removed from the
                // graph that transforms it. Edges with no such graph are skipped.
                graph.updateGraphBoundsOnRemove(edge.getLocalBounds(7));
            }
        }
    }

    /**
     * Notifies all the affected graphs on expand.
     * 
     * @param edges The edges incedent to the node.
     */
    public void notifyAffectedLowestCommonGraphsOnExpand(List edges) {
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            TSDGraph graph = (TSDGraph) edge.getTransformGraph();
            if (graph != null) {
                // Only viewable edges add their area back on expand.
                if (edge.isViewable()) {
                    graph.updateGraphBoundsOnInsert(edge.getLocalBounds(7));
                }
            }
        }
    }

    /**
     * Updates the bounds of all the labels of the node.
     */
    void updateBoundsOfLabels() {
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
            ((TSNodeLabel) cell.getObject()).updateBounds();
        }
    }

    /**
     * Shifts the bounds of all the labels of the node.
     */
    public void ltUpdateBoundsOfLabels() {
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
            ((TSNodeLabel) cell.getObject()).ltShiftBounds();
        }
    }

    /**
     * Notifies the owner graph that a label of the node moved.
     * 
     * @param labelOldCircumRect The bounding rectangle of the label before the
     *            move.
     * @param labelToCheckOverlap The bounding rectangle of the label after the
     *            move.
     */
    void updateNodeBoundsOnLabelMove(TSConstRect labelOldCircumRect, TSConstRect labelToCheckOverlap) {
        if (((TSGraphObject) this).isOwned()) {
            ((TSDGraph) ((TSGraphObject) this).getOwner()).updateGraphBoundsOnMove(labelOldCircumRect, labelToCheckOverlap);
        }
    }

    /**
     * Notifies the owner graph that a label of the node was resized.
     * 
     * @param labelOldCircumRect The bounding rectangle of the label before the
     *            resize.
     * @param labelToCheckOverlap The bounding rectangle of the label after the
     *            resize.
     */
    void updateNodeBoundsOnLabelResize(TSConstRect labelOldCircumRect, TSConstRect labelToCheckOverlap) {
        if (((TSGraphObject) this).isOwned()) {
            ((TSDGraph) ((TSGraphObject) this).getOwner()).updateGraphBoundsOnResize(labelOldCircumRect, labelToCheckOverlap);
        }
    }

    /**
     * Copies all data from the source element to this one including the
     * topology.
     * 
     * @param source The source object to copy from.
     */
    public void copy(Object source) {
        super.copy(source);
        // Resets this node to a fresh state, with its own bounds, lists and a single default
        // connector, before the source's data is applied. Anything set by super.copy that
        // initialize touches is overwritten here.
        initialize();
        TSDNode sourceNode = (TSDNode) source;
        // The shape is cloned and re-owned so that the two nodes never share a shape instance.
        if (sourceNode.nodeShape != null) {
            TSNodeShape clonedShape = (TSNodeShape) sourceNode.nodeShape.clone();
            clonedShape.setOwner(this);
            setShape(clonedShape);
        }
        setLocalBounds(sourceNode.getLocalBounds());
        originalWidth = sourceNode.originalWidth;
        originalHeight = sourceNode.originalHeight;
        // replace the default connector with a clone of the source's one
        setDefaultConnector((TSConnector) sourceNode.getDefaultConnector().clone());
        // clone the connectors
        if (sourceNode.connectorList.size() > 1) {
            // Starts at the second cell because the first is the default connector, which was
            // already handled above.
            for (TSDListCell cell = sourceNode.connectorList.firstCell().getNext(); cell != null; cell = cell.getNext()) {
                insert((TSConnector) ((TSConnector) cell.getObject()).clone());
            }
        }
        // copy the subgraph
        if (sourceNode.childGraph != null) {
            setChildGraph((TSDGraph) ((TSGraphObject) sourceNode.childGraph).clone());
        }
        // clone the labels
        for (TSDListCell cell = sourceNode.labelList.firstCell(); cell != null; cell = cell.getNext()) {
            insert((TSNodeLabel) ((TSNodeLabel) cell.getObject()).clone());
        }
        setFolderNode(sourceNode.isFolderNode());
    }

    /**
     * Adds a connector to the node.
     * 
     * @return The new connector.
     */
    public TSConnector addConnector() {
        TSConnector connector = newConnector();
        insert(connector);
        return connector;
    }

    /**
     * Inserts a connector to the node.
     * 
     * @param connector The connector to add.
     */
    public void insert(TSConnector connector) {
        TSSystem.tsAssert(connector != null);
        // Only a connector with no incident edges may be attached.
        TSSystem.tsAssert(connector.degree() == 0);
        TSSystem.tsAssert(!connector.isOwned());
        connectorList.add(connector);
        connector.onInsert(this);
        TSGraphObject graph = ((TSGraphObject) this).getOwner();
        if (((TSGraphObject) this).isOwned() && ((TSDGraph) graph).isGeometryChangeNotified()) {
            ((TSDGraph) graph).updateGraphBoundsOnInsert(connector.getLocalBounds());
        }
    }

    /**
     * Removes a connector from the node.
     * 
     * @param connector the connector to remove.
     */
    public void remove(TSConnector connector) {
        TSSystem.tsAssert(connector != null);
        TSSystem.tsAssert(connector.isOwned());
        TSSystem.tsAssert(connector.getOwner() == this);
        // The default connector can only be swapped out through setDefaultConnector, never removed
        // directly.
        TSSystem.tsAssert(connector != getDefaultConnector());
        TSConstRect localBounds = null;
        if (((TSGraphObject) this).isOwned()) {
            // The bounds are read before removal because the graph needs the connector's area as
            // it was while attached.
            localBounds = connector.getLocalBounds();
        }
        connectorList.remove(connector);
        connector.onRemove(this);
        // update the bounds of the graph
        TSGraphObject graph = ((TSGraphObject) this).getOwner();
        if (((TSGraphObject) this).isOwned() && ((TSDGraph) graph).isGeometryChangeNotified()) {
            ((TSDGraph) graph).updateGraphBoundsOnRemove(localBounds);
        }
    }

    /**
     * Deallocates a node connector.
     * 
     * @param connector the connector to deallocate.
     */
    public void discard(TSConnector connector) {
        TSSystem.tsAssert(connector != null);
        TSSystem.tsAssert(connector.isOwned());
        TSSystem.tsAssert(connector.getOwner() == this);
        TSSystem.tsAssert(connector != getDefaultConnector());
        remove(connector);
        connector.onDiscard(this);
    }

    /**
     * Creates an unattached node connector.
     * 
     * @return The conector.
     */
    protected TSConnector newConnector() {
        return new TSConnector();
    }

    /**
     * Returns the default connector of the node.
     * 
     * @return The default connector.
     */
    public TSConnector getDefaultConnector() {
        TSSystem.tsAssert(!connectorList.isEmpty());
        return (TSConnector) connectorList.firstCell().getObject();
    }

    /**
     * Returns the number of connectors attached to the node.
     * 
     * @return The number of connectors.
     */
    public int numberOfConnectors() {
        return connectorList.size();
    }

    /**
     * Gets the list of connectors of the node.
     * 
     * @return The connectorList.
     */
    public List connectors() {
        return connectorList;
    }

    /**
     * Test wether the point is over a connector of the node.
     * 
     * @param pnt The point to test.
     * @return True if the point is over one of the node connectors.
     */
    public boolean isOverConnector(TSConstPoint pnt) {
        TSPoint point = new TSPoint(pnt);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformPoint(point);
        }
        return isLocallyOverConnector(point);
    }

    /**
     * Test wether the point is over a visible connector of the node other than
     * the default one.
     * 
     * @param point The point to test.
     * @return True if the point is over the node connector.
     */
    public boolean isLocallyOverConnector(TSConstPoint point) {
        for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
            TSConnector connector = (TSConnector) cell.getObject();
            if ((getDefaultConnector() != connector) && connector.isVisible()) {
                if (((TSGNode) connector).locallyContains(point)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the default connector of the node with the specified connector.
     * 
     * @param connector The connector to replace the default with.
     */
    public void setDefaultConnector(TSConnector connector) {
        TSSystem.tsAssert(connector != null);
        TSSystem.tsAssert(!connector.isOwned());
        TSSystem.tsAssert(connector.degree() == 0);
        TSSystem.tsAssert(!connectorList.isEmpty());
        // The new connector goes in at index 0 before the old one is discarded. This makes the old
        // default sit at index 1, where discard's assertion that it is not the default connector
        // still holds. Reversing these two steps would trip that assertion.
        connectorList.add(0, connector);
        // After the insertion above, index 1 is always the previous default connector.
        discard((TSConnector) connectorList.get(1));
        connector.onInsert(this);
    }

    /**
     * Discards all the connectors of the node except the default one.
     */
    public void discardAllConnectors() {
        // Stops at one remaining connector so the default connector, which is always first, is
        // kept.
        while (connectorList.size() > 1) {
            // Removes from the tail so the default connector at the head is never touched.
            discard((TSConnector) connectorList.getLast());
        }
    }

    /**
     * Tests whether the specified point lies in any of the labels.
     * 
     * @param pnt The specified point.
     * @return <CODE>true</CODE> if the point lies in any of the visible
     *         labels; <CODE>false</CODE> otherwise.
     */
    public boolean isOverLabel(TSConstPoint pnt) {
        TSPoint point = new TSPoint(pnt);
        TSDGraph graph = (TSDGraph) ((TSGraphObject) this).getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformPoint(point);
        }
        return isLocallyOverLabel(point);
    }

    /**
     * Returns <CODE>true</CODE> if the specified point belongs to any of the
     * visible labels of the node.
     * 
     * @param point The specified point.
     * @return <CODE>true</CODE> if the point is in any of the visible labels.
     */
    public boolean isLocallyOverLabel(TSConstPoint point) {
        TSNodeLabel label;
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
            label = (TSNodeLabel) cell.getObject();
            if (label.isVisible() && label.locallyContains(point)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the shape associated with the node; the local bounds if the node
     * has no shape or is expanded.
     * 
     * @return The NodeShape of the node.
     */
    public TSShape getShape() {
        // An expanded node is always treated as its rectangle, whatever shape is stored.
        if ((nodeShape != null) && (!isExpanded())) {
            return nodeShape;
        }
        return getLocalBounds();
    }

    /**
     * Returns the shape associated with this node.
     * 
     * @return The shape of the node even if the node is expanded.
     */
    public TSNodeShape getNodeShape() {
        return nodeShape;
    }

    /**
     * Changes the shape of the node to the new specified shape.
     * 
     * @param newShape The new shape to set.
     */
    public void setShape(TSNodeShape newShape) {
        nodeShape = newShape;
        if (newShape != null) {
            newShape.setOwner(this);
        }
        // Edge endpoints depend on the shape, so they are clipped again whenever the shape
        // changes.
        recomputeClippingPoints();
    }

    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    // Assigning IDs to the node, its connectors and labels
    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    /**
     * Assign IDs for all attached objects and puts them in the specified table.
     * 
     * @param table IDs will be used to store the objects
     * @param startAt The ID for the starting object; if negative, the objects
     *            keep their own IDs.
     * @return The ID to be assigned for the next free available object.
     */
    public long assignIDs(TSGraphObjectTable table, long startAt) {
        // With a non-negative startAt, IDs are consecutive. For example, startAt 10 with two
        // connectors and one label gives the node 10, the connectors 11 and 12, the label 13, and
        // returns 14. A negative startAt keeps the node's own ID and is passed unchanged to the
        // connectors and labels.
        if (startAt >= 0) {
            table.put(startAt++, (TSGraphObject) this);
        } else {
            table.put(((TSGraphObject) this).getID(), (TSGraphObject) this);
        }
        // assign to the connectors
        for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
            startAt = ((TSConnector) cell.getObject()).assignIDs(table, startAt);
        }
        // assign to the labels
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
            startAt = ((TSNodeLabel) cell.getObject()).assignIDs(table, startAt);
        }
        return startAt;
    }

    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    // Restoring the graph'state
    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    /**
     * Nullifies the utility objects of the node, its connectors and labels.
     * Override this method to nullify your utility object.
     */
    public void nullifyUtilityObject() {
        super.nullifyUtilityObject();
        // nullify for the connectors
        for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
            ((TSConnector) cell.getObject()).nullifyUtilityObject();
        }
        // nullify for the labels
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
            ((TSNodeLabel) cell.getObject()).nullifyUtilityObject();
        }
    }

    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    // Marker
    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    /**
     * Sets all the marked attribute of all the object recursively to the
     * specified value. Override this method to process your marked object type
     * as well.
     * 
     * @param newMarked If <CODE>true</CODE>, the objects are to be marked;
     *            otherwise, unmarked.
     */
    public void setAllMarked(boolean newMarked) {
        super.setAllMarked(newMarked);
        // for all the connectors
        for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
            ((TSConnector) cell.getObject()).setMarked(newMarked);
        }
        // for all the labels
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
            ((TSNodeLabel) cell.getObject()).setMarked(newMarked);
        }
    }

    /**
     * Checks if the marked attribute of any object recursively is set to
     * <CODE>true</CODE>.
     * 
     * @return <CODE>false</CODE> if all the element of this element are
     *         unmarked; otherwise, <CODE>true</CODE>.
     */
    public boolean hasMarkedObject() {
        if (super.hasMarkedObject()) {
            return true;
        }
        // checking for the connectors
        for (TSDListCell cell = connectorList.firstCell(); cell != null; cell = cell.getNext()) {
            if (((TSConnector) cell.getObject()).isMarked()) {
                return true;
            }
        }
        // checking for the labels
        for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
            if (((TSNodeLabel) cell.getObject()).isMarked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns new center of the element.
     * 
     * @param centerX The <B>x </B> coordinate of the new center relative to
     *            the transformation of the parent.
     * @param centerY The <B>y </B> coordinate of the new center relative to
     *            the transformation of the parent.
     */
    public void assignCenter(double centerX, double centerY) {
        bounds.setCenter(centerX, centerY);
        recomputeClippingPoints();
    }

    /**
     * Assigns new size of the element rectangle.
     * 
     * @param width The new width.
     * @param height The new height
     */
    public void assignSize(double width, double height) {
        bounds.setSize(width, height);
        recomputeClippingPoints();
    }

    /**
     * Assigns the original size.
     * 
     * @param originalWidth The width to set.
     * @param originalHeight The height to set.
     */
    public void assignOriginalSize(double originalWidth, double originalHeight) {
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
    }

    /**
     * Assigns new bounding rectangle of the element.
     * 
     * @param left The left side of the rectangle.
     * @param bottom The bottom side of the rectangle.
     * @param right The right side of the rectangle.
     * @param top The top side of the rectangle.
     */
    public void assignBounds(double left, double bottom, double right, double top) {
        bounds.setBounds(left, bottom, right, top);
        recomputeClippingPoints();
    }

    /**
     * Recomputes the clipping points for all the edges.
     */
    public void recomputeClippingPoints() {
        for (Iterator it = inEdges().iterator(); it.hasNext();) {
            TSEdge edge = (TSEdge) it.next();
            if (edge instanceof TSDEdge) {
                ((TSDEdge) edge).recomputeClippingPoints();
            }
        }
        for (Iterator it = outEdges().iterator(); it.hasNext();) {
            TSEdge edge = (TSEdge) it.next();
            if (edge instanceof TSDEdge) {
                ((TSDEdge) edge).recomputeClippingPoints();
            }
        }
        for (Iterator it = buildIncidentIntergraphEdgeList(true, true, true, true).iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            edge.recomputeClippingPoints();
        }
    }

    // ********************************************************************
    // Input/Output
    // ********************************************************************
    /**
     * Save the base class' properties in an output stream.
     * 
     * @param table The graph object table.
     * @param out The output stream where the element is to be written.
     * @throws IOException Any I/O exception.
     */
    public void internalWrite(TSGraphObjectTable table, Writer out) throws IOException {
        // The geometry block is written after the base properties. Its brace is closed only after
        // the shape, connectors and labels, and the tailor properties follow outside it.
        super.internalWrite(table, out); // first output the graph object
        // properties.
        StringBuffer buffer = new StringBuffer(200);
        buffer.append("geometry:\n");
        buffer.append("{\n");
        buffer.append("visible: " + isVisible() + "\n");
        // The centre and size are written in local coordinates.
        buffer.append("x: " + getLocalCenterX() + "\n");
        buffer.append("y: " + getLocalCenterY() + "\n");
        buffer.append("width: " + getLocalWidth() + "\n");
        buffer.append("height: " + getLocalHeight() + "\n");
        buffer.append("originalWidth: " + getLocalOriginalWidth() + "\n");
        buffer.append("originalHeight: " + getLocalOriginalHeight() + "\n");
        buffer.append("folder: " + isFolderNode() + "\n");
        out.write(buffer.toString());
        if (getNodeShape() != null) {
            getNodeShape().write(table, out);
        }
        for (Iterator it = connectors().iterator(); it.hasNext();) {
            TSConnector connector = (TSConnector) it.next();
            out.write("connector: " + table.getID(connector) + "\n");
            out.write("{\n");
            connector.internalWrite(table, out);
            out.write("}\n");
        }
        for (Iterator it = labels().iterator(); it.hasNext();) {
            TSNodeLabel label = (TSNodeLabel) it.next();
            out.write("nodeLabel: " + table.getID(label) + "\n");
            out.write("{\n");
            label.internalWrite(table, out);
            out.write("}\n");
        }
        out.write('}');
        out.write('\n');
        writeTailorProperties(table, out);
    }

    // ********************************************************************
    // Nesting
    // ********************************************************************
    /**
     * Sets the subordinate graph of this node.
     * 
     * @param newChildGraph The new child graph for this node.
     */
    public void setChildGraph(TSGraph newChildGraph) {
        // This runs before any of the checks below.
        zd.bm(zd.mo);
        TSDGraph owner = (TSDGraph) ((TSGraphObject) this).getOwner();
        // A node in a hide graph or an intergraph cannot own a child graph.
        if ((owner != null) && (owner.isHideGraph() || owner.isIntergraph())) {
            throw new IllegalStateException();
        }
        if ((newChildGraph != null)) {
            // The new child must not already have a parent and must be an ordinary graph. The
            // circularity check rejects nesting a graph inside its own descendant.
            if ((newChildGraph.getParent() != null) || newChildGraph.isHideGraph() || newChildGraph.isIntergraph()) {
                throw new IllegalStateException();
            }
            checkCircularDependency(newChildGraph);
        }
        if (childGraph != null) {
            // An expanded node is collapsed before its current child graph is detached.
            if (isExpanded()) {
                TSNestingManager.collapse(this);
            }
            childGraph.setParent(null);
        }
        if (newChildGraph != null) {
            newChildGraph.setParent(this);
        }
        childGraph = newChildGraph;
    }

    /**
     * Returns the ancestor of this node that represents it in the specified
     * graph.
     * 
     * @param toViewableParentIn The graph in which the ancestor is searched.
     * @return <CODE>null</CODE> if the specified graph is <CODE>null</CODE>;
     *         otherwise this node or the parent node of its outermost
     *         non-viewable enclosing graph below the specified graph.
     */
    public TSGraphMember getViewableParentIn(TSGraph toViewableParentIn) {
        if (toViewableParentIn == null) {
            return null;
        }
        TSGraph parent = getOwnerGraph();
        TSGraphMember prevAnscestor = this;
        // Walks up the nesting chain toward the target graph. It remembers the parent node of the
        // latest non-viewable graph, returning early when that node is missing or unowned.
        while (parent != toViewableParentIn) {
            if (parent != null && parent.getParent() instanceof TSDNode && !((TSGraphObject) parent).isViewable()) {
                prevAnscestor = parent.getParent();
                if (prevAnscestor == null || !((TSGraphObject) prevAnscestor).isOwned()) {
                    return prevAnscestor;
                }
            }
            parent = ((TSGraphObject) parent.getParent()).getOwnerGraph();
        }
        return prevAnscestor;
    }

    /**
     * Returns the nesting tree edge corresponding to this expanded node if any
     * other wise returns null.
     * 
     * @return the nesting edge associated with this node.
     */
    public TSNestingTreeEdge getNestingTreeEdge() {
        return nestingTreeEdge;
    }

    /**
     * Sets the nesting tree edge for this node.
     * 
     * @param nestingTreeEdge the nestingEdge to set.
     */
    public void setNestingTreeEdge(TSNestingTreeEdge nestingTreeEdge) {
        this.nestingTreeEdge = nestingTreeEdge;
    }

    // ********************************************************************
    // Collapse/Expand
    // ********************************************************************
    /**
     * Returns whether the node is collapsed.
     * 
     * @return True if this node is collapsed.
     */
    public boolean isCollapsed() {
        return TSNestingManager.isCollapsed(this);
    }

    /**
     * Returns whether the node is expanded.
     * 
     * @return True if this node is expanded.
     */
    public boolean isExpanded() {
        return TSNestingManager.isExpanded(this);
    }

    /**
     * Returns if the node is viewable.
     * 
     * @return True if this node is viewable.
     */
    public boolean isViewable() {
        // Viewable means owned by a graph that is itself viewable.
        if (isOwned() && getOwnerGraph().isViewable()) {
            return true;
        }
        return false;
    }

    /**
     * Returns if the node is reachable.
     * 
     * @return True if this node is reachable.
     */
    public boolean isReachable() {
        if (isOwned() && ((TSGraphObject) this).getOwner() != null) {
            return ((TSDGraph) getOwnerGraph()).isReachable();
        }
        return false;
    }

    // ********************************************************************
    // Traversal
    // ********************************************************************
    /**
     * Finds the meta-edge from this node to that node.
     * 
     * @param thatNode the target node of the metaedge.
     * @return The meta edge between two nodes.
     */
    public TSDEdge metaEdgeTo(TSDNode thatNode) {
        TSDEdge edge;
        for (Iterator it = ((Vector) outEdges()).iterator(); it.hasNext();) {
            edge = (TSDEdge) it.next();
            // Checks outgoing edges first, then disconnected intergraph meta edges. The first meta
            // edge found that targets thatNode is returned, and null if there is none.
            if (edge.isMetaEdge() && edge.getTargetNode() == thatNode) {
                return edge;
            }
        }
        for (Iterator it = disconnectedEdges().iterator(); it.hasNext();) {
            edge = (TSDEdge) it.next();
            if (edge.isMetaEdge() && edge.isIntergraphEdge() && edge.getTargetNode() == thatNode) {
                return edge;
            }
        }
        return null;
    }

    /**
     * This method returns an expanded node extension associated with this node.
     * 
     * @return the expanded node extension associated with this node.
     */
    public TSExpandedNodeExtension expandedNodeExtension() {
        TSExpandedNodeExtension expandedNodeExtension = null;
        if (isExpanded()) {
            // The extension is taken from the nesting tree edge only when the node is expanded.
            // Otherwise the result is null.
            expandedNodeExtension = nestingTreeEdge.getExpandedNodeExtension();
        }
        return expandedNodeExtension;
    }

    /**
     * Return whether this object is to be drawn when it is viewable.
     * 
     * @return True if the object is visible.
     * @nosubgraph
     */
    public boolean isVisible() {
        return super.isVisible();
    }

    /**
     * Set whether this object is to be drawn when it is viewable.
     * 
     * @param newVisible If <CODE>true</CODE>, the object is to be visible;
     *            otherwise, invisible.
     * @nosubgraph
     */
    public void setVisible(boolean newVisible) {
        super.setVisible(newVisible);
    }

    /**
     * Loads a class by name, turning a missing class into NoClassDefFoundError so that callers
     * need not handle the checked ClassNotFoundException.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Lazily cached class object for the node type, filled in on first use by
     * removeFromConstraints.
     */
    static Class tsNodeClass;
}
