package com.ralrotro.drawing;

import com.ralrotro.drawing.data.TSEdgeData;
import com.ralrotro.drawing.data.TSEdgeTopology;
import com.ralrotro.drawing.data.TSLabelTopology;
import com.ralrotro.drawing.data.TSPNodeTopology;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.TSTailorMap;
import com.ralrotro.graph.TSTailorProperty;
import com.ralrotro.graph.a;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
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
 * This class provides the implementation for the drawing edge object. The
 * implementation is much more than a straight implementation of an edge because it can
 * manage bends along its path and labels along its length.
 * 
 */
public class TSDEdge extends TSGEdge {
	// ==========================================================================================
	// Fields
	// ==========================================================================================

	TSPEdge sourceEdge;
	/**
	 * The path is a chain from sourceEdge through path nodes to targetEdge. Each path node has one
	 * in edge and one out edge, and the two ends are connectors. The two fields are the same
	 * object when the edge is straight.
	 */
	TSPEdge targetEdge;
	a labelList;
	/**
	 * Always one more than the number of path nodes. insert(TSPEdge) and remove(TSPEdge) keep it
	 * in step, and numberOfPathNodes() and discardAllPathNodes() rely on it.
	 */
	int pathEdgeCount;

	public TSMetaEdgeExtension metaEdgeExtension;

	/**
	 * Cached clipping points in local coordinates. A null value means "compute on next request",
	 * so any geometry change only needs to set them back to null.
	 */
	TSPoint sourceClippingPoint;
	TSPoint targetClippingPoint;

	/**
	 * Filled lazily by removeFromConstraints the first time it is needed, then reused.
	 */
	static Class tsEdgeClass; // cached class object of TSEdge

	// ==========================================================================================
	// Constructors
	// ==========================================================================================

	protected TSDEdge() {
		// Every new edge starts as a single straight path edge with no bends or labels.
		initFields();
	}

	private void initFields() {
		labelList = new a();

		// This first path edge does not go through insert(TSPEdge), so the count is set by hand to
		// 1 to keep the path-node arithmetic right.
		sourceEdge = targetEdge = newPathEdge();
		sourceEdge.setOwner(this);
		sourceEdge.setOwned(true);
		pathEdgeCount = 1;

		metaEdgeExtension = null;
	}

	//==========================================================================================
	// Public Instance Methods: Topology, Copy, and Clone
	//==========================================================================================

	/**
	 * Return the topological information regarding this edge instance: its ID, the IDs
	 * of its nodes and connectors, its path nodes, labels and tailor properties.
	 * 
	 * @param topology The instance that holds the topology information.
	 * @return The topology object.
	 */
	public TSEdgeTopology getTopology(TSEdgeTopology topology) {
		return getTopology(topology, null);
	}

	/**
	 * Return the topological information regarding this edge instance: its ID, the IDs
	 * of its nodes and connectors, its path nodes, labels and tailor properties.
	 * 
	 * @param topology The instance that holds the topological information of this object.
	 * @param idCache The table that holds the IDs of the objects; may be <code>null</code>.
	 * @return The topology object.
	 */
	public TSEdgeTopology getTopology(TSEdgeTopology topology, TSDGraphObjectTable idCache) {
		// A fresh data object is created when the caller passes none, so the return value is never
		// null.
		if (topology == null) {
			topology = new TSEdgeData();
		}
		topology.setID(getTopologyID(this, idCache));

		topology.setSourceNodeID(getTopologyID(getSourceNode(), idCache));
		topology.setTargetNodeID(getTopologyID(getTargetNode(), idCache));
		topology.setSourceConnectorID(getTopologyID(getSourceConnector(), idCache));
		topology.setTargetConnectorID(getTopologyID(getTargetConnector(), idCache));

		//PATH NODES
		topology.setPathNodeCount(numberOfPathNodes());
		TSEdge pathEdge = getSourceEdge();
		int pathNodeIndex = 0;
		while (pathEdge != getTargetEdge()) {
			TSPNode targetNode = (TSPNode) pathEdge.getTargetNode();
			TSPNodeTopology pnodeTopology = targetNode.getTopology(topology.newPathNodeData(), idCache);
			topology.setPathNodeData(pathNodeIndex, pnodeTopology);
			pathEdge = targetNode.getOutEdge();
			pathNodeIndex++;
		}

		//EDGE LABELS
		topology.setLabelCount(numberOfLabels());

		int labelIndex = 0;
		TSEdgeLabel label;
		for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
			label = (TSEdgeLabel) cell.getObject();
			TSLabelTopology labelTopology = label.getTopology(topology.newLabelData(), idCache);
			topology.setLabelData(labelIndex, labelTopology);
			labelIndex++;
		}

		//TailorMap
		TSTailorMap tailorMap = getTailorMap();
		// With no tailor map the tailor-property count is left untouched in the topology object.
		if (tailorMap != null) {
			List tailorPropertiesList = tailorMap.toList();
			topology.setTailorPropertyCount(tailorPropertiesList.size());
			int index = 0;
			for (Iterator iter = tailorPropertiesList.iterator(); iter.hasNext(); index++) {
				TSTailorProperty tailorProp = (TSTailorProperty) iter.next();
				topology.setTailorProperty(index, tailorProp);
			}
		}

		return topology;
	}

	/**
	 * Return the ID that the topology gives this edge or one of its end nodes or connectors:
	 * the table's ID, or the object's own ID. A negative ID from the table means the object is
	 * not in it yet; it is then registered under its own ID, so later lookups in the same pass
	 * find the same ID.
	 * 
	 * @param object This edge, or its end node or connector.
	 * @param idCache The table that holds the IDs of the objects; may be <code>null</code>.
	 * @return The ID.
	 */
	private long getTopologyID(TSGraphObject object, TSDGraphObjectTable idCache) {
		if (idCache == null) {
			return object.getID();
		}
		long id = idCache.getID(object);
		if (id < 0) {
			id = object.getID();
			idCache.put(id, object);
		}
		return id;
	}

	/**
	 * Sets to this edge instance the topology object passed as parameter.
	 * 
	 * @param topology The topology object instance.
	 * @param table The table that maps IDs to objects.
	 */
	public void setTopology(TSEdgeTopology topology, TSDGraphObjectTable table) {
		//PATH NODES
		if (topology.getPathNodeCount() != 0) {
			// Drops surplus bends from the target end until at most the requested number remain.
			// For example, 5 bends and a topology with 2 removes the last 3.
			while (topology.getPathNodeCount() < (pathEdgeCount - 1)) {
				TSPNode pnode = (TSPNode) targetEdge.getSourceNode();
				discard(pnode);
			}
		} else {
			// A topology with no path nodes turns the edge straight.
			discardAllPathNodes();
		}

		// Reuses existing bends in order and appends new ones once the walk reaches the target
		// edge. Adding a bend on the target edge makes the new out edge the target edge, so
		// pathEdge == targetEdge still holds on the next step. Example: 1 existing bend and 3
		// requested reuses the bend, then appends 2.
		TSEdge pathEdge = this.sourceEdge;
		for (int i = 0; i < topology.getPathNodeCount(); i++) {
			TSPNodeTopology pathNodeTopology = topology.getPathNodeData(i);
			TSPNode targetNode;
			if (pathEdge == targetEdge) {
				// Intergraph edges take the stored center as global coordinates and local edges as
				// local ones, matching how the center was read.
				if (isIntergraphEdge()) {
					targetNode = addPathNode(getTargetEdge(), new TSConstPoint(pathNodeTopology.getCenterX(), pathNodeTopology.getCenterY()));
				} else {
					targetNode = addLocalPathNode(getTargetEdge(), new TSConstPoint(pathNodeTopology.getCenterX(), pathNodeTopology.getCenterY()));
				}
				pathEdge = targetEdge;
			} else {
				targetNode = (TSPNode) pathEdge.getTargetNode();
				pathEdge = targetNode.getOutEdge();
			}
			targetNode.setTopology(pathNodeTopology, table);
		}

		//SOURCE and TARGET NODES
		TSDNode srcNode = (TSDNode) table.get(topology.getSourceNodeID());
		// IDs missing from the table leave the current end node in place.
		if (srcNode != null) {
			setSourceNode(srcNode);
		}
		TSDNode tgtNode = (TSDNode) table.get(topology.getTargetNodeID());
		if (tgtNode != null) {
			setTargetNode(tgtNode);
		}

		//SOURCE and TARGET CONNECTORS
		TSConnector srcConnt = null;
		// A connector ID of 0 stands for the node's default connector. This runs after the end
		// nodes are set, so the default comes from the new node.
		if (topology.getSourceConnectorID() != 0) {
			srcConnt = (TSConnector) table.get(topology.getSourceConnectorID());
		} else {
			srcConnt = ((TSDNode) getSourceNode()).getDefaultConnector();
		}
		if (srcConnt != null) {
			setSourceConnector(srcConnt);
		}

		TSConnector tgtConn = null;
		if (topology.getTargetConnectorID() != 0) {
			tgtConn = (TSConnector) table.get(topology.getTargetConnectorID());
		} else {
			tgtConn = ((TSDNode) getTargetNode()).getDefaultConnector();
		}
		if (tgtConn != null) {
			setTargetConnector(tgtConn);
		}

		//EDGE LABELS 
		for (int i = 0; i < topology.getLabelCount(); i++) {
			TSLabelTopology labelTopology = topology.getLabelData(i);
			TSEdgeLabel label = (TSEdgeLabel) table.get(labelTopology.getID());
			if (label != null) {
				label.setTopology(labelTopology, table);
			}
		}

		//TailorMap
		TSTailorMap tailorMap = getTailorMap();
		// Existing tailor properties are cleared first, so the result holds exactly the stored
		// properties.
		if (tailorMap != null) {
			tailorMap.clear();
		}
		for (int i = 0; i < topology.getTailorPropertyCount(); i++) {
			TSTailorProperty tailorProp = topology.getTailorProperty(i);
			setTailorProperty(tailorProp);
		}
	}

	/**
	 * Copy the information from the object that was passed as parameter. The destination
	 * object is the one that calls this method. The path, child graph and labels of
	 * <code>obj</code> are cloned.
	 * 
	 * @param obj The object containing the information to copy.
	 */
	public void copy(Object obj) {
		// initFields runs after super.copy so that the new path, bend and label structures are
		// this edge's own and not shared with obj.
		super.copy(obj);

		initFields();

		TSDEdge edge = (TSDEdge) obj;

		// Copies the path before the labels so labels can be placed against the copied geometry.
		copyPath(edge);

		// The child graph is cloned, not shared, since setChildGraph rejects a graph that already
		// has a parent.
		if (edge.childGraph != null) {
			TSDGraph graph = (TSDGraph) edge.childGraph.clone();
			setChildGraph(graph);
		}

		// This edge has no ends yet, so its labels are placed against the end points of obj, whose
		// connectors the copied path shares.
		sourceClippingPoint = (TSPoint) edge.getLocalSourcePoint();
		targetClippingPoint = (TSPoint) edge.getLocalTargetPoint();
		for (TSDListCell cell = edge.labelList.firstCell(); cell != null; cell = cell.getNext()) {
			insert((TSEdgeLabel) ((TSEdgeLabel) cell.getObject()).clone());
		}

		// After copyPath this already equals the source count; the assignment keeps the two
		// identical.
		pathEdgeCount = edge.pathEdgeCount;
	}

	/**
	 * Create and return a clone of this edge object. The clone has no meta edge
	 * extension.
	 * 
	 * @return A clone of this edge object.
	 */
	public Object clone() {
		TSDEdge cloneEdge = (TSDEdge) super.clone();

		// The meta edge extension is tied to the original edge and is not carried into the clone.
		cloneEdge.metaEdgeExtension = null;

		return cloneEdge;
	}

	/* PACKAGE */ void copyPath(TSDEdge edge) {
		TSSystem.tsAssert(edge != null);
		// Empties the path completely. After discarding the last remaining path edge, sourceEdge
		// and targetEdge are null and pathEdgeCount is 0.
		discardAllPathNodes();
		discard(getSourceEdge());

		TSPEdge pedge;
		TSPNode lastCopiedBend = null;
		// Rebuilds the chain one cloned path edge at a time. Connectors are shared with the
		// original ends and bends are cloned. Each new path edge starts at the previous cloned
		// bend, or at the source connector for the first one.
		TSPathEdgeIterator it = new TSPathEdgeIterator(edge);
		while (it.hasNext()) {
			pedge = (TSPEdge) it.next();
			TSPEdge pedgeCopy = (TSPEdge) pedge.clone();
			TSGNode src = (TSGNode) pedge.getSourceNode();
			TSGNode tgt = (TSGNode) pedge.getTargetNode();
			if (lastCopiedBend != null) {
				pedgeCopy.setSourceNode(lastCopiedBend);
			} else {
				TSSystem.tsAssert(src.isConnector(), "A non-connector is not cloned");
				pedgeCopy.setSourceNode(src);
			}
			if (tgt.isConnector()) {
				pedgeCopy.setTargetNode(tgt);
			} else {
				TSPNode pnodeCopy = (TSPNode) tgt.clone();
				insert(pnodeCopy);
				pedgeCopy.setTargetNode(pnodeCopy);
				lastCopiedBend = pnodeCopy;
			}
			// Clearing targetEdge before each insert makes insert(TSPEdge) record the newest path
			// edge as the target edge. sourceEdge is only set by the first insert, while it is
			// still null.
			setTargetEdge(null);
			insert(pedgeCopy);
		}
	}

	// ==========================================================================================
	// Public Instance Methods : Path Handling
	// ==========================================================================================

	/**
	 * Add a bend with the given coordinates to path on the given path edge in the global
	 * space.
	 * 
	 * @param pedge The path edge on which to add the bend.
	 * @param bend The location of the bend to add to the path.
	 * @return The TSPNode object added to the path of the edge.
	 */
	public TSPNode addPathNode(TSPEdge pedge, TSConstPoint bend) {
		// Coordinates are global; see addLocalPathNode for local ones.
		return addPNode(pedge, bend, false);
	}

	/**
	 * Add a bend with the given coordinates to path on the given path edge in the local
	 * coordinate system.
	 * 
	 * @param pedge The path edge on which to add the bend.
	 * @param bend The location of the bend to add to the path.
	 * @return The TSPNode object added to the path of the edge.
	 */
	public TSPNode addLocalPathNode(TSPEdge pedge, TSConstPoint bend) {
		return addPNode(pedge, bend, true);
	}

	/**
	 * Discard the given path node. If the path node discarded is the last bend handle, the
	 * target edge has to change as well.
	 * 
	 * @param pnode The TSPNode object to be discarded.
	 */
	public void discard(TSPNode pnode) {
		// Only a bend owned by this edge can be discarded; connectors have no in/out pair.
		TSSystem.tsAssert(pnode != null);
		TSSystem.tsAssert(pnode.isOwned());
		TSSystem.tsAssert(pnode.getOwner() == this);

		TSPEdge pedge1 = pnode.getInEdge();
		TSPEdge pedge2 = pnode.getOutEdge();

		TSGNode tgt = (TSGNode) pedge2.getTargetNode();

		// Removes the bend's out edge. If it was the target edge, remove() clears targetEdge and
		// the in edge takes its place below. The in edge is then redirected to whatever followed
		// the bend.
		discard(pedge2);

		pedge1.setTargetNode(tgt);

		if (getTargetEdge() == null) {
			setTargetEdge(pedge1);
		}

		// The bend is discarded only after the path has been reconnected around it.
		discardBend(pnode);
		// Labels and clipping points depend on the path shape, so both are refreshed when the
		// owner graph tracks geometry changes.
		if (isOwned() && ((TSDGraph) (this.getOwner())).isGeometryChangeNotified()) {
			updateBoundsOfLabels();
			recomputeClippingPoints();
		}
	}

	/**
	 * Discard all the path nodes on the path of this edge. Leaves the path edge from the
	 * source node intact, i.e., the edge still goes from the source to the target node,
	 * just a straight across.
	 * 
	 * <br>
	 * <br>
	 * The path nodes are discarded from the beginning to the end.
	 * 
	 */
	public void discardAllPathNodes() {
		// Removes the first bend each time. Every discard lowers pathEdgeCount by one, so the loop
		// ends with a single path edge from source connector to target connector.
		if (sourceEdge != null) {
			while (pathEdgeCount > 1) {
				TSPNode pnode = (TSPNode) sourceEdge.getTargetNode();
				discard(pnode);
			}
		}
	}

	/**
	 * Remove the given path node from the graph. If the path node removed is the last bend
	 * handle, the target edge has to change as well. Unlike the <code>discard()</code>
	 * method the path node is not destroyed.
	 * 
	 * @param pnode The TSPNode object to be removed.
	 * @return The removed path edge that left the path node.
	 * @see #discard(TSPNode)
	 * @see #insertPathSegment(TSPNode,TSPEdge)
	 */
	public TSPEdge removePathSegment(TSPNode pnode) {
		TSSystem.tsAssert(pnode != null);
		TSSystem.tsAssert(pnode.isOwned());
		TSSystem.tsAssert(pnode.getOwner() == this);
		TSSystem.tsAssert(!pnode.isConnector());

		// The inverse of insertPathSegment. The bend and its out edge are removed but not
		// destroyed, so they can be put back later.
		TSPEdge pedge1 = pnode.getInEdge();
		TSPEdge pedge2 = pnode.getOutEdge();

		remove(pedge2);

		// remove(pedge2) has already cleared targetEdge if pedge2 was the last path edge, so the
		// in edge becomes the target edge here.
		if (getTargetEdge() == null) {
			setTargetEdge(pedge1);
		}
		pedge1.setTargetNode(pedge2.getTargetNode());

		remove(pnode);
		if (isOwned() && ((TSDGraph) (this.getOwner())).isGeometryChangeNotified()) {
			updateBoundsOfLabels();
			recomputeClippingPoints();
		}

		return pedge2;
	}

	/**
	 * Insert a previously removed path node into this edge together with the path edge
	 * <code>pedge</code> that leaves it.
	 * 
	 * @param pnode a path node which has already been removed from the graph completely
	 * @param pedge the removed path edge that leaves <code>pnode</code>
	 * @see #discard(TSPNode)
	 * @see #removePathSegment(TSPNode)
	 */
	public void insertPathSegment(TSPNode pnode, TSPEdge pedge) {
		// pnode must be fully detached (degree 0) but still remember pedge among its disconnected
		// edges, as removePathSegment leaves it.
		TSSystem.tsAssert(pnode != null);
		TSSystem.tsAssert(pnode.degree() == 0);
		TSSystem.tsAssert(pnode.disconnectedEdges().size() >= 1);
		TSSystem.tsAssert(pnode.disconnectedEdges().contains(pedge));

		TSGNode pnodeTarget = (TSGNode) pedge.getTargetNode();
		TSPEdge replaceEdge;
		TSSystem.tsAssert(pnodeTarget.isOwned());
		TSSystem.tsAssert(pnodeTarget.disconnectedEdges().contains(pedge));
		// Finds the path edge that currently ends at pedge's target. If the target is the target
		// connector, that is the target edge; otherwise it is the in edge of the following bend.
		if (pnodeTarget.isConnector()) {
			TSSystem.tsAssert(pnodeTarget.getOwner() == this.getTargetNode(), "Incorrect connector owner");
			replaceEdge = getTargetEdge();
		} else {
			TSSystem.tsAssert(pnodeTarget.getOwner() == this, "Incorrect bend owner");
			replaceEdge = ((TSPNode) pnodeTarget).getInEdge();
		}

		insert(pnode);
		// Splices pnode in: the found edge now ends at pnode, and pedge continues from pnode to
		// the old target.
		replaceEdge.setTargetNode(pnode);
		insert(pedge);
		// If the split edge was the last one, the re-inserted edge is now the last.
		if (replaceEdge == getTargetEdge()) {
			setTargetEdge(pedge);
		}
		if (isOwned() && ((TSDGraph) (this.getOwner())).isGeometryChangeNotified()) {
			updateBoundsOfLabels();
			recomputeClippingPoints();
			// Mask 7 covers path nodes and labels, so the graph bounds grow to include the
			// restored bend.
			notifyGraphOnInsert(getLocalBounds(7));
		}
	}

	/**
	 * This method allows an application to explicitly change the path for this edge.
	 * 
	 * @param routePoints is a list of TSConstPoint objects specifying the desired path
	 * @return <code>false</code> if <code>routePoints</code> is <code>null</code>,
	 *         <code>true</code> otherwise
	 */
	public boolean reroute(List routePoints) {
		// A null list leaves the path unchanged and returns false. An empty list makes the edge
		// straight.
		if (routePoints != null) {
			discardAllPathNodes();

			Iterator iter = routePoints.iterator();
			Object obj;
			TSPEdge oldEdge = getSourceEdge();
			while (iter.hasNext()) {
				obj = iter.next();
				// Entries that are not points are skipped.
				if (obj instanceof TSConstPoint) {
					// Each new bend goes on the out edge of the previous one, so the bends follow
					// the list order from source to target.
					TSPEdge newEdge = addPathNode(oldEdge, (TSConstPoint) obj).getOutEdge();
					oldEdge = newEdge;
				}
				recomputeClippingPoints();
			}

			return true;
		}

		return false;
	}

	/**
	 * Return the total number of path edges on this edge.
	 * 
	 * @return The number of path edges on this edge.
	 */
	public int numberOfPathEdges() {
		return pathEdgeCount;
	}

	/**
	 * Return the number of path nodes on this edge.
	 * 
	 * @return The number of path nodes on this edge.
	 */
	public int numberOfPathNodes() {
		// A straight edge has 1 path edge and so 0 path nodes.
		return pathEdgeCount - 1;
	}

	/**
	 * This method returns a TSPathEdgeIterator of type Iterator for the path edges on
	 * this edge.
	 * 
	 * @return The iterator for walking along this edge's paths.
	 */
	public Iterator pathIterator() {
		return new TSPathEdgeIterator(this);
	}

	/**
	 * Return the iterator for walking along all path nodes on this edge in the correct
	 * order.
	 * 
	 * @return An iterator travelling along all path nodes excluding connectors on this
	 *         edge.
	 */
	public Iterator bendIterator() {
		return new TSPathNodeIterator(this);
	}

	/**
	 * Returns a <code>List</code> containing all of the path nodes in the proper order
	 * on this edge's path.
	 * 
	 * @return <code>List</code> containing all of the path nodes on this edge.
	 */
	public List pathNodes() {
		List pathList = new Vector();

		// The walk only runs when there is at least one bend; a straight edge gives an empty list.
		if (numberOfPathEdges() > 1) {

			TSEdge pedge = getSourceEdge();
			while (pedge != getTargetEdge()) {
				TSPNode pnode = (TSPNode) pedge.getTargetNode();
				pathList.add(pnode);
				pedge = pnode.getOutEdge();
			}
		}

		return pathList;
	}

	/**
	 * Returns a <code>List</code> containing all of the path edges in the proper order
	 * on this edge's path.
	 * 
	 * @return <code>List</code> containing all of the path edges on this edge.
	 */
	public List pathEdges() {
		List pathEdges = new Vector();

		if (getSourceEdge() != null) {
			TSEdge pathEdge = getSourceEdge();

			while (pathEdge != getTargetEdge()) {

				pathEdges.add(pathEdge);
				pathEdge = ((TSPNode) pathEdge.getTargetNode()).getOutEdge();
			}
			// The target edge is added after the loop because the loop stops on reaching it. A
			// straight edge gives a one-element list.
			pathEdges.add(getTargetEdge());
		}

		return pathEdges;
	}

	/**
	 * Returns a <code>List</code> containing all of the bend points in the global
	 * coordinate system in the proper order on this edge's path.
	 * 
	 * @return <code>List</code> containing all of the bend points on this edge.
	 */
	public List bendPoints() {
		List bendList = new Vector();

		if (numberOfPathEdges() > 1) {
			TSEdge pedge = getSourceEdge();
			while (pedge != getTargetEdge()) {
				TSPNode pnode = (TSPNode) pedge.getTargetNode();
				bendList.add(pnode.getCenter());

				pedge = pnode.getOutEdge();
			}
		}

		return bendList;
	}

	/**
	 * This method determines whether or not this edge is straight.
	 * 
	 * @return <code>true</code> if this edge is straight, <code>false</code>
	 *         otherwise.
	 */
	public boolean isStraight() {
		// True exactly when there are no bends.
		return getSourceEdge() == getTargetEdge();
	}

	/**
	 * Returns the index of the passed path node according to its order along the paths.
	 * The minimum index is 1. An index of 0 means that the path node does not exist on
	 * this path.
	 * 
	 * @param pnode The path node to get the order for.
	 * @return The ordered index of <code>pnode</code> on the path. 0 if the node does
	 *         not belong to this edge.
	 */
	public int getPathNodeIndex(TSPNode pnode) {
		// Indices start at 1, so 0 can mean "not on this path". The node must be owned by this
		// edge before the path is walked.
		int counter = 0;
		if (pnode.isOwned() && pnode.getOwner() == this) {
			Iterator nodes = pathNodes().iterator();

			boolean found = false;
			while (nodes.hasNext() && !found) {
				counter++;

				if (nodes.next() == pnode) {
					found = true;
				}
			}

			if (!found) {
				counter = 0;
			}
		}
		return counter;
	}

	/**
	 * Returns the path node with the given ordered index. The minimum index is 1. An
	 * index out of range gives <code>null</code> as the return value.
	 * 
	 * @param index The ordered index of the path node.
	 * @return The path node at <code>index</code>, or <code>null</code>.
	 */
	public TSPNode getPathNodeAt(int index) {
		TSPNode pnode = null;

		// Accepts indices 1 to numberOfPathNodes(); anything else gives null. Each call rebuilds
		// the node list.
		if (index > 0 && index <= numberOfPathNodes()) {
			pnode = (TSPNode) pathNodes().get(index - 1);
		}
		return pnode;
	}

	/**
	 * Sets the visited flag on every bend; connectors are not touched.
	 */
	public void setAllPathNodesVisited(boolean flag) {
		TSEdge pedge = getSourceEdge();
		while (pedge != getTargetEdge()) {
			TSPNode pnode = (TSPNode) pedge.getTargetNode();
			pnode.setVisited(flag);
			pedge = pnode.getOutEdge();
		}
	}

	/**
	 * A view notification if this edge should be viewable.
	 * 
	 * @return <code>true</code> if the edge should be viewable, <code>false</code>
	 *         otherwise.
	 */
	public boolean isViewable() {
		TSDNode srcNode = (TSDNode) getSourceNode();
		TSDNode tgtNode = (TSDNode) getTargetNode();

		// An edge is viewable only if it is valid and both end nodes are viewable.
		return isValid() && srcNode.isViewable() && tgtNode.isViewable();
	}

	/**
	 * Indicates if the edge can be physically reached when browsing a graph.
	 * 
	 * @return <code>true</code> if the edge can be reached, <code>false</code>
	 *         otherwise. <code>false</code> is returned when the source or the target
	 *         node of this edge is not reachable, OR when its owner graph is missing,
	 *         hidden or ownerless.
	 */
	public boolean isReachable() {
		TSDGraph graph = (TSDGraph) getOwner();
		// The owner graph must exist, must not be a hide graph and must itself be owned. Only then
		// are the end nodes checked.
		if (graph != null && !graph.isHideGraph() && graph.isOwned()) {
			TSDNode srcNode = (TSDNode) getSourceNode();
			TSDNode tgtNode = (TSDNode) getTargetNode();
			return srcNode.isReachable() && tgtNode.isReachable();
		} else {
			return false;
		}
	}

	/**
	 * Sets this edge's child graph to the passed in <code>childGraph</code>. If a
	 * graph is already specified for this edge, then it loses this edge as its parent.
	 * <p>
	 * An <code>IllegalStateException</code> is thrown if the owner graph is a hidden
	 * graph, if the given graph already has a parent, if it is an intergraph, or if it
	 * is a hidden graph of another owner.
	 * 
	 * @param childG A graph object to be used as the child to this edge.
	 */
	public void setChildGraph(TSGraph childG) {
		zd.bm(zd.mo);
		TSDGraph ownerGraph = (TSDGraph) getOwner();
		// An edge inside a hide graph cannot take a child graph.
		if (ownerGraph != null && ownerGraph.isHideGraph()) {
			throw new IllegalStateException();
		}
		if (childG != null) {
			TSGraphMember parentGraph = childG.getParent();
			// Rejects a graph that already has a parent, an intergraph, or a hide graph belonging
			// to a different owner than this edge's graph.
			if ((parentGraph != null)
					|| (ownerGraph != null && (childG.getOwner() != ownerGraph.getOwner()) && childG
							.isHideGraph()) || childG.isIntergraph()) {
				throw new IllegalStateException();
			}

			// make sure the graph to be added is not already present in the parent chain
			checkCircularDependency(childG);
		}

		// The previous child graph loses this edge as parent before the new one is linked, so a
		// graph never keeps a stale parent.
		if (childGraph != null) {
			childGraph.setParent(null);
		}

		if (childG != null) {
			childG.setParent(this);
		}

		childGraph = childG;
	}

	public void setIntergraphEdge(boolean intergraphEdge) {
		super.setIntergraphEdge(intergraphEdge);
		// The clipping points are computed differently for intergraph edges, so the cache is
		// cleared.
		recomputeClippingPoints();
	}

	/**
	 * This method is used to indicate that this edge is a meta edge or not.
	 * 
	 * @param metaEdge Indicates whether this edge should be a meta edge or not.
	 */
	public void setMetaEdge(boolean metaEdge) {
		// Setting true keeps an existing extension rather than replacing it. Being a meta edge is
		// the same as having a non-null extension.
		if (metaEdge && metaEdgeExtension == null) {
			metaEdgeExtension = new TSMetaEdgeExtension(this);
		} else if (!metaEdge) {
			metaEdgeExtension = null;
		}
	}

	/**
	 * This method indicates if this edge is a meta edge or not.
	 */
	public boolean isMetaEdge() {
		return metaEdgeExtension != null;
	}

	// ==========================================================================================
	// Public Instance Methods : Label Handling
	// ==========================================================================================

	/**
	 * Creates a label and adds it to this edge.
	 * 
	 * @return The newly created label object, added to the edge.
	 */
	public TSEdgeLabel addLabel() {
		TSEdgeLabel label = newLabel();
		// The label is inserted before placing it so that moveToDefaultPosition works on an owned
		// label.
		insert(label);
		moveToDefaultPosition(label);

		return label;
	}

	/**
	 * Discard the given label.
	 * 
	 * @param label The label to discard.
	 */
	public void discard(TSLabel label) {
		TSSystem.tsAssert(label != null);
		TSSystem.tsAssert(label.isOwned());
		TSSystem.tsAssert(label.getOwner() == this);

		// remove runs before onDiscard so that the graph bounds are updated while the label still
		// has its bounds.
		remove(label);
		label.onDiscard(this);
	}

	/** Discard all the labels attached to this edge. */
	public void discardAllLabels() {
		TSEdgeLabel label;
		// The next cell is read before discarding, since discarding takes the current cell out of
		// the list.
		for (TSDListCell cell = labelList.firstCell(); cell != null;) {
			TSDListCell nextCell = cell.getNext();
			label = (TSEdgeLabel) cell.getObject();
			discard(label);
			cell = nextCell;
		}
	}

	/**
	 * Return the total number of labels on this edge object.
	 * 
	 * @return The total number of labels attached to this edge.
	 */
	public int numberOfLabels() {
		int numberOfLabels = 0;

		// The list can be null while construction is still running, before initFields, so this
		// guards that case.
		if (labelList != null) {
			numberOfLabels = labelList.size();
		}

		return numberOfLabels;
	}

	/**
	 * This method adds the specified label to this edge's label list.
	 * 
	 * @param label The edge label object to be added.
	 */
	public void insert(TSEdgeLabel label) {
		TSSystem.tsAssert(label != null);
		// A label can belong to only one edge at a time.
		TSSystem.tsAssert(!label.isOwned());
		labelList.add(label);
		label.onInsert(this);
		label.ltShiftBounds();
		TSGraphObject graph = getOwner();
		// Keeps the owner graph's label counter in step; remove(TSLabel) decrements it.
		if (isOwned()) {
			((TSDGraph) graph).numberOfEdgeLabels++;
		}
		if (isOwned() && ((TSDGraph) graph).isGeometryChangeNotified()) {
			notifyGraphOnInsert(label.getLocalBounds());
		}
	}

	/**
	 * Returns the list of labels on this edge.
	 * 
	 * @return The list of labels on this edge.
	 */
	public List labels() {
		return labelList;
	}

	/**
	 * Removes the passed in label from this edge. The label has to be owned by this
	 * edge.
	 * 
	 * @param label The EdgeLabel to remove from the edge.
	 */
	public void remove(TSLabel label) {
		TSSystem.tsAssert(label != null);
		TSSystem.tsAssert(label.isOwned());
		TSSystem.tsAssert(label.getOwner() == this);

		// The bounds are read before removal, while the label is still attached, so the graph is
		// told which area was freed.
		TSConstRect bounds = label.getLocalBounds();
		labelList.remove(label);
		label.onRemove(this);

		TSGraphObject owner = getOwner();
		if (isOwned()) {
			((TSDGraph) owner).numberOfEdgeLabels--;
		}
		if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
			notifyGraphOnRemove(bounds);
		}
	}

	/**
	 * Helper method to move the edge label to an automatically determined position on
	 * the edge.
	 */
	protected void moveToDefaultPosition(TSEdgeLabel label) {
		// The distance along the edge is a fraction of the total length. The loop finds the path
		// edge that contains that point. Example: length 100, distance 0.5 gives 50; with path
		// edges of 30 and 70 the loop skips the first and lands on the second. Past the end it
		// stops at the target edge.
		double labelAlongLength = length() * label.getDistanceFromSource();
		TSPEdge pedge = getSourceEdge();
		double pedgeLength = pedge.length();
		while (pedge != getTargetEdge() && !(pedgeLength >= labelAlongLength)) {
			labelAlongLength -= pedgeLength;
			pedge = ((TSPNode) pedge.getTargetNode()).getOutEdge();
			pedgeLength = pedge.length();
		}

		double offsetX = label.getLocalWidth() / 2.0, offsetY;
		// The label is offset half its width to the right. It sits half its height below or above,
		// depending on the direction of the chosen path edge, so it moves off the segment instead
		// of covering it.
		if (pedge.getLocalSourceX() > pedge.getLocalTargetX()) {
			if (pedge.getLocalSourceY() >= pedge.getLocalTargetY()) {
				offsetY = -label.getLocalHeight() / 2.0;
			} else {
				offsetY = label.getLocalHeight() / 2.0;
			}
		} else {
			if (pedge.getLocalSourceY() <= pedge.getLocalTargetY()) {
				offsetY = -label.getLocalHeight() / 2.0;
			} else {
				offsetY = label.getLocalHeight() / 2.0;
			}
		}

		label.setLocalOffset(offsetX, offsetY);
	}

	/**
	 * Returns a <code>List</code> containing all of the labels on this edge which
	 * touch the passed in bounding rectangle in <i>global </i> coordinate systems.
	 * 
	 * @param bounds is the rectangle which edge labels must touch
	 * @param labelsList is an optional <code>List</code> passed in for edge labels to
	 *        be added to
	 * @return a <code>List</code> of a labels which touch <code>bounds</code>
	 */
	public List getLabelsTouchingBounds(TSConstRect bounds, List labelsList) {
		// A copy is made so the caller's rectangle is not altered by the inverse transform.
		TSRect localBounds = new TSRect(bounds);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return getLocalLabelsTouchingBounds(localBounds, labelsList);
	}

	/**
	 * Returns a <code>List</code> containing all of the labels on this edge which
	 * touch the passed in bounding rectangle in the local coordinates.
	 * 
	 * @param localBounds is the rectangle which edge labels must touch in the local
	 *        coordinates.
	 * @param labelsList is an optional <code>List</code> passed in for edge labels to
	 *        be added to
	 * @return a list of labels which touch <code>localBounds</code>
	 */
	public List getLocalLabelsTouchingBounds(TSConstRect localBounds, List labelsList) {
		if (labelsList == null) {
			labelsList = new Vector();
		}

		TSEdgeLabel label;
		for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
			label = (TSEdgeLabel) cell.getObject();
			if (label.isVisible() && label.locallyIntersects(localBounds)) {
				// Each match is inserted at the front, so the result lists labels in reverse list
				// order, with later labels first. The same holds for the other list-collecting
				// methods below.
				labelsList.add(0, label);
			}
		}

		return labelsList;
	}

	/**
	 * Returns a <code>List</code> containing all of the path edges of this edge which
	 * touch the passed in bounding rectangle.
	 * 
	 * @param bounds is the rectangle which path edges must touch
	 * @param pedgeList is an optional <code>List</code> passed in for path edges to be
	 *        added to
	 * @return a list of path edges which touch <code>bounds</code>
	 */
	public List getPathEdgesTouchingBounds(TSConstRect bounds, List pedgeList) {
		TSRect localBounds = new TSRect(bounds);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return getLocalPathEdgesTouchingBounds(localBounds, pedgeList);
	}

	/**
	 * Returns a <code>List</code> containing all of the path edges of this edge which
	 * touch the passed in bounding rectangle in the local coordinate system.
	 * 
	 * @param localBounds is the rectangle which path edges must touch in the local
	 *        coordinates
	 * @param pedgeList is an optional <code>List</code> passed in for path edges to be
	 *        added to
	 * @return a list of path edges which touch <code>localBounds</code>
	 */
	public List getLocalPathEdgesTouchingBounds(TSConstRect localBounds, List pedgeList) {
		if (pedgeList == null) {
			pedgeList = new Vector();
		}

		TSPathEdgeIterator pathIterator = new TSPathEdgeIterator(this);
		TSPEdge pedge;
		while (pathIterator.hasNext()) {
			pedge = (TSPEdge) pathIterator.next();
			if (pedge.isVisible() && pedge.locallyIntersects(localBounds)) {
				pedgeList.add(0, pedge);
			}
		}

		return pedgeList;
	}

	/**
	 * Returns a <code>List</code> containing all of the path nodes on this edge which
	 * touch the passed in bounding rectangle in <i>global </i> coordinate system.
	 * 
	 * @param bounds is the rectangle which path nodes must touch
	 * @param pnodeList is an optional <code>List</code> passed in for path nodes to be
	 *        added to
	 * @return a list of path nodes which touch <code>bounds</code>
	 */
	public List getPathNodesTouchingBounds(TSConstRect bounds, List pnodeList) {
		TSRect localBounds = new TSRect(bounds);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return getLocalPathNodesTouchingBounds(localBounds, pnodeList);
	}

	/**
	 * Returns a <code>List</code> containing all of the path nodes on this edge which
	 * touch the passed in bounding rectangle in the local coordinates.
	 * 
	 * @param localBounds is the rectangle which path nodes must touch in the local
	 *        coordinates.
	 * @param pnodeList is an optional <code>List</code> passed in for path nodes to be
	 *        added to
	 * @return a list of path nodes which touch <code>localBounds</code>
	 */
	public List getLocalPathNodesTouchingBounds(TSConstRect localBounds, List pnodeList) {
		if (pnodeList == null) {
			pnodeList = new Vector();
		}
		if (getSourceEdge() != null) {
			TSEdge pedge = getSourceEdge();
			TSPNode pnode;

			while (pedge != getTargetEdge()) {
				pnode = (TSPNode) pedge.getTargetNode();
				if (pnode.isVisible() && pnode.locallyIntersects(localBounds)) {
					pnodeList.add(0, pnode);
				}
				pedge = pnode.getOutEdge();
			}
		}

		return pnodeList;
	}

	/**
	 * Returns the first label on this edge which touches the passed in bounding rectangle
	 * in <i>global </i> coordinate system, with label iterating starting either from
	 * beginning if previousLabel is <code>null</code> or at the label after
	 * previousLabel.
	 * <p>
	 * <b>NOTE:</b> This method is not optimized for repeated calls and the user is
	 * encouraged to use
	 * {@link #getLocalFirstLabelTouchingBounds(TSConstRect, Object)} instead.
	 * 
	 * @param bounds is the rectangle which the first label on this edge must touch
	 * @param previousLabel is a label on this edge after which to start the search
	 *        (inclusive); or <code>null</code> for the search to start from the
	 *        beginning
	 * @return the first edge label along this edge which touches <code>bounds</code>
	 */
	public TSEdgeLabel getFirstLabelTouchingBounds(TSConstRect bounds, Object previousLabel) {
		TSRect localBounds = new TSRect(bounds);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return getLocalFirstLabelTouchingBounds(localBounds, previousLabel);
	}

	/**
	 * Returns the first label on this edge which touches the passed in bounding rectangle
	 * in the local coordinate system, with label iterating starting either from beginning
	 * if previousLabel is <code>null</code> or at the label after previousLabel.
	 * 
	 * @param localBounds is the rectangle which the first label on this edge must touch
	 *        in the local coordinates.
	 * @param previousLabel is a label on this edge after which to start the search
	 *        (inclusive); or <code>null </code> for the search to start from the
	 *        beginning
	 * @return the first edge label along this edge which touches
	 *         <code>localBounds</code>
	 */
	public TSEdgeLabel getLocalFirstLabelTouchingBounds(TSConstRect localBounds, Object previousLabel) {
		// The search starts returning matches after previousLabel has itself been seen as a match.
		// If previousLabel is not a visible, intersecting label of this edge, the method returns
		// null.
		boolean startSearch = (previousLabel == null);

		TSEdgeLabel label;
		for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
			label = (TSEdgeLabel) cell.getObject();
			if (label.isVisible() && label.locallyIntersects(localBounds)) {
				if (startSearch) {
					return label;
				}
				// Assigned, not OR-ed: the flag only becomes true on the exact match and is only
				// read on the next match.
				startSearch = ((TSGraphObject) label).equals(previousLabel);
			}
		}

		return null;
	}

	/**
	 * Returns the last label on this edge which touches the passed in bounding rectangle
	 * in <i>global </i> coordinate system, with label iterating from the end going
	 * backwards either until the beginning is reached if <code>nextLabel</code> is
	 * <code>null</code> or going backwards from <code>nextLabel</code>.
	 * <p>
	 * <b>NOTE:</b> This method is not optimized for repeated calls and the user is
	 * encouraged to use the {@link #getLocalLastLabelTouchingBounds(TSConstRect, Object)} instead.
	 * 
	 * @param bounds is the rectangle which the last label on this edge must touch
	 * @param nextLabel is a label on this edge before which to start the search
	 *        (inclusive); or <code>null</code> for the search to start from the end
	 * @return the last edge label along this edge which touches <code>bounds</code>
	 */
	public TSEdgeLabel getLastLabelTouchingBounds(TSConstRect bounds, Object nextLabel) {
		TSRect localBounds = new TSRect(bounds);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return getLocalLastLabelTouchingBounds(localBounds, nextLabel);
	}

	/**
	 * Returns the last label on this edge which touches the passed in bounding rectangle
	 * in the local coordinate system, with the label iterating from the end going
	 * backwards either until the beginning is reached if nextLabel is <code>null</code>
	 * or going backwards from <code>nextLabel</code>.
	 * 
	 * @param localBounds is the rectangle which the last label on this edge must touch in
	 *        the local coordinates
	 * @param nextLabel is a label on this edge before which to start the search
	 *        (inclusive); or <code>null</code> for the search to start from the end
	 * @return the last edge label along this edge which touches
	 *         <code>localBounds</code>
	 */
	public TSEdgeLabel getLocalLastLabelTouchingBounds(TSConstRect localBounds, Object nextLabel) {
		boolean startSearch = (nextLabel == null);

		TSEdgeLabel label;
		// Same scheme as the forward search, walking from the last label back to the first.
		for (TSDListCell cell = labelList.lastCell(); cell != null; cell = cell.getPrevious()) {
			label = (TSEdgeLabel) cell.getObject();
			if (label.isVisible() && label.locallyIntersects(localBounds)) {
				if (startSearch) {
					return label;
				}
				startSearch = ((TSGraphObject) label).equals(nextLabel);
			}
		}

		return null;
	}

	/**
	 * Returns the first path edge on this edge which touches the passed in bounding
	 * rectangle in <i>global </i> coordinate system, with path edge iterating starting
	 * either from beginning if previousPEdge is <code>null</code> or at the path edge
	 * after previousPEdge.
	 * <p>
	 * <b>NOTE:</b> This method is not optimized for repeated calls and the user is
	 * encouraged to use the {@link #getLocalFirstPathEdgeTouchingBounds(TSConstRect, Object)}
	 * instead.
	 * 
	 * @param bounds is the rectangle which the first path edge of this edge must touch
	 * @param previousPEdge is a path edge on this edge after which to start the search
	 *        (inclusive); or <code>null</code> for the search to start from the
	 *        beginning
	 * @return the first path edge along this edge which touches <code>bounds</code>
	 */
	public TSPEdge getFirstPathEdgeTouchingBounds(TSConstRect bounds, Object previousPEdge) {
		TSRect localBounds = new TSRect(bounds);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return getLocalFirstPathEdgeTouchingBounds(localBounds, previousPEdge);
	}

	/**
	 * Returns the first path edge on this edge which touches the passed in bounding
	 * rectangle in the local coordinate system, with path edge iterating starting either
	 * from beginning if previousPEdge is <code>null</code> or at the path edge after
	 * previousPEdge.
	 * 
	 * @param localBounds is the local rectangle which the first path edge on this edge
	 *        must touch
	 * @param previousPEdge is a path edge on this edge after which to start the search
	 *        (inclusive); or <code>null</code> for the search to start from the
	 *        beginning
	 * @return the first path edge along this edge which touches
	 *         <code>localBounds</code>
	 */
	public TSPEdge getLocalFirstPathEdgeTouchingBounds(TSConstRect localBounds, Object previousPEdge) {
		boolean startSearch = (previousPEdge == null);

		TSPEdge pedge = getSourceEdge();
		// Follows the chain by hand and ends after the target edge, since the target edge's target
		// is a connector, not a path node.
		while (pedge != null) {
			if (pedge.isVisible() && pedge.locallyIntersects(localBounds)) {
				if (startSearch) {
					return pedge;
				}
				startSearch = ((TSGraphObject) pedge).equals(previousPEdge);
			}
			if (pedge != getTargetEdge()) {
				TSPNode pnode = (TSPNode) pedge.getTargetNode();
				pedge = pnode.getOutEdge();
			} else {
				pedge = null;
			}
		}

		return null;
	}

	/**
	 * Returns the last path edge on this edge which touches the passed in bounding
	 * rectangle in <i>global </i> coordinate system, with path edge iterating from the
	 * end going backwards either until the beginning is reached if nextPEdge is
	 * <code>null</code> or going backwards from <code>nextPEdge</code>.
	 * <p>
	 * <b>NOTE:</b> This method is not optimized for repeated calls and the user is
	 * encouraged to use the {@link #getLocalLastPathEdgeTouchingBounds(TSConstRect, Object)}
	 * instead.
	 * 
	 * @param bounds is the rectangle which the last path edge of this edge must touch
	 * @param nextPEdge is a path edge on this edge before which to start the search
	 *        (inclusive); or <code>null</code> for the search to start from the end
	 * @return the last path edge along this edge which touches <code>bounds</code>
	 */
	public TSPEdge getLastPathEdgeTouchingBounds(TSConstRect bounds, Object nextPEdge) {
		TSRect localBounds = new TSRect(bounds);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return getLocalLastPathEdgeTouchingBounds(localBounds, nextPEdge);
	}

	/**
	 * Returns the last path edge on this edge which touches the passed in bounding
	 * rectangle in the local coordinate space, with path edge iterating from the end
	 * going backwards either until the beginning is reached if nextPEdge is
	 * <code>null</code> or going backwards from <code>nextPEdge</code>.
	 * 
	 * @param localBounds is the local rectangle which the last path edge on this edge
	 *        must touch
	 * @param nextPEdge is a path edge on this edge before which to start the search
	 *        (inclusive); or <code>null</code> for the search to start from the end
	 * @return the last path edge along this edge which touches
	 *         <code>localBounds</code>
	 */
	public TSPEdge getLocalLastPathEdgeTouchingBounds(TSConstRect localBounds, Object nextPEdge) {
		boolean startSearch = (nextPEdge == null);

		// Walks backward through the in edges of bends, ending after the source edge.
		TSPEdge pedge = getTargetEdge();
		while (pedge != null) {
			if (pedge.isVisible() && pedge.locallyIntersects(localBounds)) {
				if (startSearch) {
					return pedge;
				}
				startSearch = ((TSGraphObject) pedge).equals(nextPEdge);
			}
			if (pedge != getSourceEdge()) {
				TSPNode pnode = (TSPNode) pedge.getSourceNode();
				pedge = pnode.getInEdge();
			} else {
				pedge = null;
			}
		}

		return null;
	}

	/**
	 * Returns the first path node on this edge which touches the passed in bounding
	 * rectangle in <i>global </i> coordinate system, with path node iterating starting
	 * either from beginning if the previousPNode is <code>null</code> or at the path
	 * node after previousPNode.
	 * <p>
	 * <b>NOTE:</b> This method is not optimized for repeated calls and the user is
	 * encouraged to use the
	 * {@link #getLocalFirstPathNodeTouchingBounds(TSConstRect,Object)}.
	 * 
	 * @param bounds is the rectangle which path node on this edge must touch
	 * @param previousPNode is a path node on this edge after which to start the search
	 *        (inclusive); or <code>null</code> for the search to start from the
	 *        beginning
	 * @return the first path node along this edge which touches <code>bounds</code>
	 */
	public TSPNode getFirstPathNodeTouchingBounds(TSConstRect bounds, Object previousPNode) {
		TSRect localBounds = new TSRect(bounds);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return getLocalFirstPathNodeTouchingBounds(localBounds, previousPNode);
	}

	/**
	 * Returns the first path node on this edge which touches the passed in bounding
	 * rectangle in the local coordinate system, with path node iterating starting either
	 * from beginning if previousPNode is <code>null</code> or at the path node after
	 * previousPNode.
	 * 
	 * @param localBounds is the local rectangle which the first path node on this edge
	 *        must touch in the local coordinates
	 * @param previousPNode is a path node on this edge after which to start the search
	 *        (inclusive); or <code>null</code> for the search to start from the
	 *        beginning
	 * @return the first path node along this edge which touches
	 *         <code>localBounds</code>
	 */
	public TSPNode getLocalFirstPathNodeTouchingBounds(TSConstRect localBounds, Object previousPNode) {
		boolean startSearch = (previousPNode == null);

		TSEdge pedge = getSourceEdge();
		// Only bends are tested; the loop stops before stepping onto the target edge's target
		// connector.
		while (pedge != null && pedge != getTargetEdge()) {
			TSPNode pnode = (TSPNode) pedge.getTargetNode();
			if (pnode.isVisible() && pnode.locallyIntersects(localBounds)) {
				if (startSearch) {
					return pnode;
				}
				startSearch = ((TSGraphObject) pnode).equals(previousPNode);
			}
			pedge = pnode.getOutEdge();
		}

		return null;
	}

	/**
	 * Returns the last path node on this edge which touches the passed in bounding
	 * rectangle in <i>global </i> coordinate system, with path node iterating from the
	 * end going backwards either until the beginning is reached if nextPNode is
	 * <code>null</code> or going backwards from <code>nextPNode</code>.
	 * <p>
	 * <b>NOTE:</b> This method is not optimized for repeated calls and the user is
	 * encouraged to use the
	 * {@link #getLocalLastPathNodeTouchingBounds(TSConstRect,Object)}.
	 * 
	 * @param bounds is the rectangle which the last path node on this edge must touch
	 * @param nextPNode is a path node on this edge before which to start the search
	 *        (inclusive); or <code>null</code> for the search to start from the end
	 * @return the last path node along this edge which touches <code>bounds</code>
	 */
	public TSPNode getLastPathNodeTouchingBounds(TSConstRect bounds, Object nextPNode) {
		TSRect localBounds = new TSRect(bounds);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return getLocalLastPathNodeTouchingBounds(localBounds, nextPNode);
	}

	/**
	 * Returns the last path node on this edge which touches the passed in bounding
	 * rectangle in the local coordinate system, with path node iterating from the end
	 * going backwards either until the beginning is reached if nextPNode is
	 * <code>null</code> or going backwards from <code>nextPNode</code>.
	 * 
	 * @param localBounds is the local rectangle which the last path node on this edge
	 *        must touch
	 * @param nextPNode is a path node on this edge before which to start the search
	 *        (inclusive); or <code>null</code> for the search to start from the end
	 * @return the last path node along this edge which touches
	 *         <code>localBounds</code>
	 */
	public TSPNode getLocalLastPathNodeTouchingBounds(TSConstRect localBounds, Object nextPNode) {
		boolean startSearch = (nextPNode == null);

		TSEdge pedge = getTargetEdge();
		// The backward walk visits the source node of each path edge, down to the first bend.
		while (pedge != null && (pedge != getSourceEdge())) {
			TSPNode pnode = (TSPNode) pedge.getSourceNode();
			if (pnode.isVisible() && pnode.locallyIntersects(localBounds)) {
				if (startSearch) {
					return pnode;
				}
				startSearch = ((TSGraphObject) pnode).equals(nextPNode);
			}
			pedge = pnode.getInEdge();
		}

		return null;
	}

	/**
	 * Returns a <code>List</code> containing all of the labels on this edge which are
	 * inside the passed in bounding rectangle in <i>global </i> coordinate system.
	 * 
	 * @param bounds is the rectangle which must contain labels
	 * @param labelsList is an optional <code>List</code> passed in for labels to be
	 *        added to
	 * @return a list of labels which are inside <code>bounds</code>
	 */
	public List getLabelsInsideBounds(TSConstRect bounds, List labelsList) {
		// For intergraph edges the labels are tested against the global rectangle directly,
		// without mapping to local coordinates.
		if (isIntergraphEdge()) {
			if (labelsList == null) {
				labelsList = new Vector();
			}

			TSEdgeLabel label;
			for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
				label = (TSEdgeLabel) cell.getObject();
				if (label.isVisible() && label.inside(bounds)) {
					labelsList.add(0, label);
				}
			}

			return labelsList;
		} else {
			TSRect localBounds = new TSRect(bounds);

			TSDGraph graph = (TSDGraph) getOwnerGraph();
			if (graph != null) {
				getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
			}

			return getLocalLabelsInsideBounds(localBounds, labelsList);
		}
	}

	/**
	 * Returns a <code>List</code> containing all of the labels on this edge which are
	 * inside the passed in bounding rectangle in the local coordinate system.
	 * 
	 * @param localBounds is the rectangle which edge labels must be inside in the local
	 *        coordinate
	 * @param labelsList is an optional <code>List</code> passed in for labels to be
	 *        added to
	 * @return a list of labels which are inside <code>localBounds</code>
	 */
	public List getLocalLabelsInsideBounds(TSConstRect localBounds, List labelsList) {
		if (labelsList == null) {
			labelsList = new Vector();
		}

		TSEdgeLabel label;
		for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
			label = (TSEdgeLabel) cell.getObject();
			if (label.isVisible() && label.locallyInside(localBounds)) {
				labelsList.add(0, label);
			}
		}

		return labelsList;
	}

	/**
	 * Returns a <code>List</code> containing all of the path edges of this edge which
	 * are inside the passed in bounding rectangle in <i>global </i> coordinate system.
	 * 
	 * @param bounds is the rectangle which path edges must be inside
	 * @param pedgeList is an optional <code>List</code> passed in for path edges to be
	 *        added to
	 * @return a list of path edges which are inside <code>bounds</code>
	 */
	public List getPathEdgesInsideBounds(TSConstRect bounds, List pedgeList) {
		TSRect localBounds = new TSRect(bounds);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return getLocalPathEdgesInsideBounds(localBounds, pedgeList);
	}

	/**
	 * Returns a <code>List</code> containing all of the path edges of this edge which
	 * are inside the passed in bounding rectangle in the local coordinate system.
	 * 
	 * @param localBounds is the rectangle which path edges must be inside in the local
	 *        coordinates
	 * @param pedgeList is an optional <code>List</code> passed in for path edges to be
	 *        added to
	 * @return a list of path edges which are inside <code>localBounds</code>
	 */
	public List getLocalPathEdgesInsideBounds(TSConstRect localBounds, List pedgeList) {
		if (pedgeList == null) {
			pedgeList = new Vector();
		}

		TSPathEdgeIterator pathIterator = new TSPathEdgeIterator(this);
		TSPEdge pedge;
		while (pathIterator.hasNext()) {
			pedge = (TSPEdge) pathIterator.next();
			if (pedge.isVisible() && pedge.locallyInside(localBounds)) {
				pedgeList.add(0, pedge);
			}
		}

		return pedgeList;
	}

	/**
	 * Returns a <code>List</code> containing all of the path nodes on this edge which
	 * are inside the passed in bounding rectangle in <i>global </i> coordinate system.
	 * 
	 * @param bounds is the rectangle which path nodes must be inside
	 * @param pnodeList is an optional <code>List</code> passed in for path nodes to be
	 *        added to
	 * @return a list of path nodes which are inside <code>bounds</code>
	 */
	public List getPathNodesInsideBounds(TSConstRect bounds, List pnodeList) {
		TSRect localBounds = new TSRect(bounds);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return getLocalPathNodesInsideBounds(localBounds, pnodeList);
	}

	/**
	 * Returns a <code>List</code> containing all of the path nodes on this edge which
	 * are inside the passed in bounding rectangle in the local coordinate system.
	 * 
	 * @param localBounds is the rectangle which path nodes must be inside in the local
	 *        coordinate
	 * @param pnodeList is an optional <code>List</code> passed in for path nodes to be
	 *        added to
	 * @return a list of path nodes which are inside <code>localBounds</code>
	 */
	public List getLocalPathNodesInsideBounds(TSConstRect localBounds, List pnodeList) {
		if (pnodeList == null) {
			pnodeList = new Vector();
		}
		if (getSourceEdge() != null) {
			TSEdge pedge = getSourceEdge();
			TSPNode pnode;

			while (pedge != getTargetEdge()) {
				pnode = (TSPNode) pedge.getTargetNode();
				if (pnode.isVisible() && pnode.locallyInside(localBounds)) {
					pnodeList.add(0, pnode);
				}
				pedge = pnode.getOutEdge();
			}
		}

		return pnodeList;
	}

	/**
	 * Retrieves the transform that allows points to transform from local coordinates to
	 * the main display graph's coordinates.
	 * 
	 * @return the transform object
	 */
	public TSExpTransform getLocalToMainDisplayGraphTransform() {
		TSDGraph graph = (TSDGraph) getOwnerGraph();
		// Non-intergraph edges share the owner graph's transform. Intergraph edges use their
		// transform graph instead.
		if (!isIntergraphEdge()) {
			return graph.getLocalToMainDisplayGraphTransform();
		}

		TSDGraph transformGraph = getTransformGraph(graph);
		return transformGraph.getLocalToMainDisplayGraphTransform();
	}

	/**
	 * Returns <code>true</code> if the passed bounding box (which is in the parent
	 * coordinates) touches any of the visible path edges of this edge except the last
	 * one, <code>false</code> otherwise.
	 * 
	 * @param bounds The global bounding box.
	 * @return <code>true</code> if the box is over any of the path edges.
	 * @see #isLocallyOverPathEdge(TSConstRect)
	 */
	public boolean isOverPathEdge(TSConstRect bounds) {
		TSRect localBounds = new TSRect(bounds);

		// Uses getOwner rather than getOwnerGraph like the other global-to-local methods; with no
		// owner the rectangle is used as is.
		TSDGraph graph = (TSDGraph) getOwner();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return isLocallyOverPathEdge(localBounds);
	}

	/**
	 * Returns <code>true</code> if the passed bounding box (which is in the same
	 * coordinate system as the path edge) touches any of the visible path edges except
	 * the last one, and returns <code>false</code> otherwise.
	 * 
	 * @param localBounds The local bounding box.
	 * @return <code>true</code> if the box is over any of the path edges.
	 * @see #isOverPathEdge(TSConstRect)
	 */
	public boolean isLocallyOverPathEdge(TSConstRect localBounds) {

		// Stops before the target edge, so the last path edge is never tested, as the
		// documentation states.
		TSPEdge pedge = getSourceEdge();
		while (pedge != getTargetEdge()) {

			if (pedge.isVisible() && pedge.locallyIntersects(localBounds)) {
				return true;
			}
			pedge = (((TSPNode) (pedge.getTargetNode())).getOutEdge());
		}
		return false;
	}

	/**
	 * This method checks if a point is over any of the the labels on this edge. Returns
	 * <code>true</code> if the passed point (which is in the parent coordinates) is
	 * on any of the labels on this edge.
	 * <p>
	 * Returns <code>false</code> if the point is not over any of the labels on this
	 * edge.
	 * 
	 * @param point The global point.
	 * @return <code>true</code> if the point is over any of the labels on this edge
	 * @see #isLocallyOverLabel(TSConstPoint)
	 */
	public boolean isOverLabel(TSConstPoint point) {
		TSPoint localPoint = new TSPoint(point);

		TSDGraph graph = (TSDGraph) getOwner();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformPoint(localPoint);
		}

		return isLocallyOverLabel(localPoint);
	}

	/**
	 * Returns <code>true</code> if the passed point (which is in the same coordinate
	 * system as the labels) is on any of the labels, and returns <code>false</code>
	 * if the point is not over any of the labels.
	 * 
	 * @param localPoint The local point.
	 * @return <code>true</code> if the point is over any of the labels
	 * @see #isOverLabel(TSConstPoint)
	 */
	public boolean isLocallyOverLabel(TSConstPoint localPoint) {

		for (TSDListCell cell = labelList.firstCell(); cell != null; cell = cell.getNext()) {
			TSLabel label = (TSEdgeLabel) cell.getObject();
			if (label.isVisible() && label.locallyContains(localPoint)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method checks if a point is over any of the the path nodes in this path.
	 * Returns <code>true</code> if the passed point (which is in the parent
	 * coordinates) is over any of the path nodes.
	 * <p>
	 * Returns <code>false</code> if the point is not over any of the path nodes.
	 * 
	 * @param point The global point.
	 * @return <code>true</code> if the point is over any of the path nodes
	 */
	public boolean isOverPathNode(TSConstPoint point) {
		TSPoint localPoint = new TSPoint(point);

		TSDGraph graph = (TSDGraph) getOwner();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformPoint(localPoint);
		}

		return isLocallyOverPathNode(localPoint);
	}

	/**
	 * Returns <code>true</code> if the passed point (which is in the same coordinate
	 * system as the path nodes) is on any of the path nodes, and returns
	 * <code>false</code> if the point is not over any of the path nodes.
	 * 
	 * @param localPoint The local point.
	 * @return <code>true</code> if the point is over any of the path nodes
	 * @see #isOverPathNode(TSConstPoint)
	 */
	public boolean isLocallyOverPathNode(TSConstPoint localPoint) {

		if (numberOfPathEdges() > 1) {

			TSEdge pedge = getSourceEdge();
			while (pedge != getTargetEdge()) {

				TSPNode pnode = (TSPNode) pedge.getTargetNode();
				if (pnode.isVisible() && pnode.locallyContains(localPoint)) {
					return true;
				}
				pedge = pnode.getOutEdge();
			}
		}
		return false;
	}

	// ==========================================================================================
	// Public Instance Methods: Path edge access method
	// ==========================================================================================

	/**
	 * Return the source connector of this edge.
	 * 
	 * @return The source connector.
	 */
	public TSConnector getSourceConnector() {
		// The source connector is always the source of the first path edge.
		return (TSConnector) getSourceEdge().getSourceNode();
	}

	/**
	 * Return the path edge that is incident on the source node.
	 * 
	 * @return The source edge.
	 */
	public TSPEdge getSourceEdge() {
		return sourceEdge;
	}

	/**
	 * Return the target connector of this edge.
	 * 
	 * @return The target connector.
	 */
	public TSConnector getTargetConnector() {
		// The target connector is always the target of the last path edge.
		return (TSConnector) getTargetEdge().getTargetNode();
	}

	/**
	 * Return the path edge that is incident on the target node.
	 * 
	 * @return The target edge.
	 */
	public TSPEdge getTargetEdge() {
		return targetEdge;
	}

	// ==========================================================================================
	// Public Instance Methods : Geometry Access
	// ==========================================================================================

	/**
	 * Clears the cached clipping points so that they are computed again when next
	 * requested.
	 */
	public void recomputeClippingPoints() {
		sourceClippingPoint = null;
		targetClippingPoint = null;
	}

	/**
	 * Return the source point on the edge. This will be the point on the border of the
	 * source node in the direction of the second point of the first segment (i.e.,
	 * control handle or the center of the target). If the border of the source node does
	 * not intersect the first segment, then the center point of the source node is
	 * returned.
	 * <p>
	 * The returned point is in the local coordinate system. If the values of this method
	 * are needed for geometry manipulation, then the
	 * <code>getSourceClippingPoint()</code> method should be used.
	 * 
	 * @return The source point of the edge.
	 */
	public TSConstPoint getLocalSourcePoint() {
		// Computed lazily. The value stays cached until recomputeClippingPoints clears it.
		if (sourceClippingPoint == null) {
			computeSourceClippingPoint();
		}
		return sourceClippingPoint;
	}

	/**
	 * Compute the source point on the edge. This will be the point on the border of the
	 * source node in the direction of the second point of the first segment (i.e.,
	 * control handle or the center of the target). If the border of the source node does
	 * not intersect the first segment, then the center point of the source node is
	 * returned.
	 */
	public void computeSourceClippingPoint() {
		TSEdge firstChild = getSourceEdge();
		// With either connector missing the cache stays null, and getLocalSourcePoint returns
		// null.
		if (getSourceConnector() == null || getTargetConnector() == null) {
			return;
		}

		// get the source location.
		TSConnector sourceConnector = getSourceConnector();
		TSPoint sourcePoint = new TSPoint(sourceConnector.getLocalCenterX(), sourceConnector.getLocalCenterY());

		// clip only for an owned source connector without a specified position
		if (sourceConnector.isOwned() && !sourceConnector.isSpecified()) {
			TSDNode sourceNode = (TSDNode) getSourceNode();
			TSShape shape = sourceNode.getShape();

			// get the next point.
			TSGNode nextNode = (TSGNode) firstChild.getTargetNode();
			// The clip direction is the center of the next node on the path: the first bend, or
			// the target connector for a straight edge.
			TSPoint nextPoint = new TSPoint(nextNode.getLocalCenterX(), nextNode.getLocalCenterY());
			// if intergraph edge is reachable, clip in the coordinate space of the source
			// connector
			if (isIntergraphEdge() && isReachable()) {
				TSDGraph localCoordinateTransformedGraph = (TSDGraph) getTransformGraph();
				// re-transform next point
				TSDGraph nextPointCoordinateSpace = (TSDGraph) nextNode.getOwnerGraph();
				nextNode.getTransformGraph(nextPointCoordinateSpace).expandedTransformPoint(nextPoint);
				// bring the next point into the source connector's coordinate space
				TSDGraph sourceNodeCoordinateSystem = sourceConnector.getTransformGraph((TSDGraph) sourceConnector
						.getOwnerGraph());
				sourceNodeCoordinateSystem.inverseExpandedTransformPoint(nextPoint);
				// compute intersection
				TSConstPoint intersection = shape.intersection(sourcePoint.getX(), sourcePoint.getY(), nextPoint.getX(),
						nextPoint.getY());
				// If the segment does not cross the shape, the connector center is kept.
				if (intersection != null) {
					sourcePoint.setLocation(intersection.getX(), intersection.getY());
				}
				// re-transform clipping source point
				sourceNodeCoordinateSystem.expandedTransformPoint(sourcePoint);
				localCoordinateTransformedGraph.inverseExpandedTransformPoint(sourcePoint);
				this.sourceClippingPoint = sourcePoint;
				return;
			} else {
				TSConstPoint intersection = shape.intersection(sourcePoint.getX(), sourcePoint.getY(),
						nextPoint.getX(), nextPoint.getY());
				if (intersection != null) {
					sourcePoint.setLocation(intersection.getX(), intersection.getY());
				}
			}
		}

		// The unclipped or locally clipped point is still in the source graph's space, so
		// intergraph edges map it into the edge's transform graph.
		if (isIntergraphEdge()) {
			TSDGraph localCoordinateTransformedGraph = (TSDGraph) getTransformGraph();

			TSDGraph sourceNodeCoordinateSystem = (TSDGraph) sourceConnector.getOwnerGraph();
			sourceNodeCoordinateSystem.expandedTransformPoint(localCoordinateTransformedGraph, sourcePoint);
		}

		this.sourceClippingPoint = sourcePoint;
	}

	/**
	 * Return the target point on the edge. This is be the borders of the target node in
	 * the direction of the first point of the last segment (i.e., control handle or the
	 * center of the source).
	 * <p>
	 * If the border of the target node does not intersect the last path segment, then
	 * the center point of the target node will be returned.
	 * 
	 * @return The target point of the edge.
	 */
	public TSConstPoint getLocalTargetPoint() {
		if (targetClippingPoint == null) {
			computeTargetClippingPoint();
		}
		return targetClippingPoint;
	}

	/**
	 * Compute the target point on the edge. This will be the point on the border of the
	 * target node in the direction of the first point of the last segment (i.e.,
	 * control handle or the center of the source). If the border of the target node does
	 * not intersect the last segment, then the center point of the target node is
	 * returned.
	 */
	public void computeTargetClippingPoint() {
		TSEdge lastChild = getTargetEdge();

		// Checks the nodes, unlike the source side which checks the connectors. A missing node
		// leaves the cache null.
		if (getSourceNode() == null || getTargetNode() == null) {
			return;
		}

		// get the target location.
		TSConnector targetConnector = getTargetConnector();
		TSPoint targetPoint = new TSPoint(targetConnector.getLocalCenterX(), targetConnector.getLocalCenterY());

		// clip only for an owned target connector without a specified position
		if (targetConnector.isOwned() && !targetConnector.isSpecified()) {
			TSDNode targetNode = (TSDNode) getTargetNode();
			TSShape shape = targetNode.getShape();

			// get the previous point.
			TSGNode nextNode = (TSGNode) lastChild.getSourceNode();
			// The previous point on the path: the last bend, or the source connector for a
			// straight edge.
			TSPoint nextPoint = new TSPoint(nextNode.getLocalCenterX(), nextNode.getLocalCenterY());

			if(isIntergraphEdge()){
				TSDGraph localCoordinateTransformedGraph = (TSDGraph) getTransformGraph();
				// Without a transform graph there is no common space to clip in, so the cache
				// stays null.
				if(localCoordinateTransformedGraph == null){
					return;
				}
				//re-transform next point
				TSDGraph nextPointCoordinateSpace = (TSDGraph) nextNode.getOwnerGraph();
				nextNode.getTransformGraph(nextPointCoordinateSpace).expandedTransformPoint(nextPoint);	
				//bring the next point into the target connector's coordinate space
				TSDGraph targetNodeCoordinateSystem = targetConnector.getTransformGraph((TSDGraph) targetConnector.getOwnerGraph());
				targetNodeCoordinateSystem.inverseExpandedTransformPoint(nextPoint);
				//compute intersection
				TSConstPoint intersection = shape.intersection(targetPoint.getX(), targetPoint.getY(), nextPoint.getX(), nextPoint.getY());
				if (intersection != null) {
					targetPoint.setLocation(intersection.getX(), intersection.getY());
				}
				//re-transform clipping target point 
				targetNodeCoordinateSystem.expandedTransformPoint(targetPoint);
				localCoordinateTransformedGraph.inverseExpandedTransformPoint(targetPoint);
				targetClippingPoint = targetPoint;
				return;
			}else {
				TSConstPoint intersection = shape.intersection(targetPoint.getX(), targetPoint.getY(), nextPoint.getX(), nextPoint.getY());
				if (intersection != null) {
					targetPoint.setLocation(intersection.getX(), intersection.getY());
				}
			}
		}

		if(isIntergraphEdge()){
			TSDGraph localCoordinateTransformedGraph = (TSDGraph) getTransformGraph();
			TSDGraph targetNodeCoordinateSystem = (TSDGraph) targetConnector.getOwnerGraph();
			targetNodeCoordinateSystem.expandedTransformPoint(localCoordinateTransformedGraph, targetPoint);
		}

		targetClippingPoint = targetPoint;
	}

	/**
	 * Returns the total length of all the path edges on the path of this edge in local
	 * space.
	 * 
	 * @return The total length of the edge in local space.
	 */
	public double length() {
		double length = 0.0;
		TSPEdge pathEdge = getSourceEdge();
		// Sums path edges until a connector is reached. It also stops at a bend with no out edge,
		// so a path that is still being built does not fail.
		TSGNode endNode = (TSGNode) pathEdge.getTargetNode();
		do {
			length += pathEdge.length();
			if (endNode.isConnector()) {
				break;
			} else {
				TSPNode pathNode = (TSPNode) endNode;
				if (!pathNode.hasOutEdge()) {
					break;
				}
				pathEdge = pathNode.getOutEdge();
				endNode = (TSGNode) pathEdge.getTargetNode();
			}
		} while (true);
		return length;
	}

	/**
	 * Returns the total length squared of all the edges on the path of this edge.
	 * 
	 * @return the total length of the edge squared.
	 */
	public double lengthSquared() {
		// The square of the summed length, not a sum of squared segment lengths.
		return Math.pow(length(), 2);
	}

	/**
	 * Return the global bottom geometry of this edge.
	 * 
	 * @return The global bottom y value.
	 */
	public double getBottom() {
		double bottom = getLocalBottom();
		TSDGraph ownerGraph = (TSDGraph) getOwnerGraph();
		if (ownerGraph != null) {
			// The main display graph already uses global coordinates, so no transform is applied
			// there.
			if (!ownerGraph.isMainDisplayGraph()) {
				TSDGraph graph = getTransformGraph(ownerGraph);
				bottom = graph.expandedTransformY(bottom);
			}
		}
		return bottom;
	}

	/**
	 * This method returns the bottommost point the edge, considering the path nodes.
	 * 
	 * @return The bottommost point in the edge in local coordinates.
	 */
	public double getLocalBottom() {
		return getLocalBottom(1);
	}

	/**
	 * Return the global left geometry of this edge.
	 * 
	 * @return The global left x value.
	 */
	public double getLeft() {
		double left = getLocalLeft();
		TSDGraph ownerGraph = (TSDGraph) getOwnerGraph();
		if (ownerGraph != null) {
			if (!ownerGraph.isMainDisplayGraph()) {
				TSDGraph graph = getTransformGraph(ownerGraph);
				left = graph.expandedTransformX(left);
			}
		}
		return left;
	}

	/**
	 * This method returns the leftmost x-coordinate point the edge, considering the path
	 * nodes.
	 * 
	 * @return The leftmost x-coordinate point in the edge in local coordinates.
	 */
	public double getLocalLeft() {
		return getLocalLeft(1);
	}

	/**
	 * Return the global right geometry of this edge.
	 * 
	 * @return The global right x value.
	 */
	public double getRight() {
		double right = getLocalRight();
		TSDGraph ownerGraph = (TSDGraph) getOwnerGraph();
		if (ownerGraph != null) {
			if (!ownerGraph.isMainDisplayGraph()) {
				TSDGraph graph = getTransformGraph(ownerGraph);
				right = graph.expandedTransformX(right);
			}
		}
		return right;
	}

	/**
	 * This method returns the rightmost x-coordinate point the edge, considering the
	 * path nodes.
	 * 
	 * @return The rightmost x-coordinate point in the edge in local coordinates.
	 */
	public double getLocalRight() {
		return getLocalRight(1);
	}

	/**
	 * Return the global top geometry of this edge.
	 * 
	 * @return The global top y value.
	 */
	public double getTop() {
		double top = getLocalTop();
		TSDGraph ownerGraph = (TSDGraph) getOwnerGraph();
		if (ownerGraph != null) {
			if (!ownerGraph.isMainDisplayGraph()) {
				TSDGraph graph = getTransformGraph(ownerGraph);
				top = graph.expandedTransformY(top);
			}
		}
		return top;
	}

	/**
	 * This method returns the topmost point the edge, considering the path nodes.
	 * 
	 * @return The topmost point in the edge in local coordinates.
	 */
	public double getLocalTop() {
		return getLocalTop(1);
	}

	/**
	 * Return the global bottom geometry of this edge with the specified parts (e.g.
	 * path nodes, labels) of this edge selected.
	 * 
	 * @param mask Specifies which part of this edge should be calculated.
	 * @return The global bottom y value.
	 */
	public double getBottom(int mask) {
		double bottom = getLocalBottom(mask);
		TSDGraph ownerGraph = (TSDGraph) getOwnerGraph();
		if (ownerGraph != null) {
			if (!ownerGraph.isMainDisplayGraph()) {
				TSDGraph graph = getTransformGraph(ownerGraph);
				bottom = graph.expandedTransformY(bottom);
			}
		}
		return bottom;
	}

	/**
	 * This method returns the bottommost point of the specified parts (e.g. path nodes,
	 * labels) of this edge in local coordinates.
	 * 
	 * @param mask Specifies which part of this edge should be calculated: bit 1 adds the
	 *        path nodes, bit 2 adds the labels.
	 * @return The bottommost point in the edge in local coordinates with the specified
	 *         properties.
	 */
	public double getLocalBottom(int mask) {

		TSConnector sourceConnector = getSourceConnector();
		TSConnector targetConnector = getTargetConnector();

		double bottom = sourceConnector.getLocalBottom();
		double nextBottom = targetConnector.getLocalBottom();
		if (isIntergraphEdge()) {
			TSDGraph transformGraph = (TSDGraph) this.getTransformGraph();
			// Only one coordinate of the point is used. The value is put in both x and y so the
			// same point can go through the point transform.
			TSPoint currentPoint = new TSPoint(bottom, bottom);
			TSDGraph source = (TSDGraph) getSourceNode().getOwnerGraph();

			source.expandedTransformPoint(currentPoint);
			transformGraph.inverseExpandedTransformPoint(currentPoint);
			bottom = currentPoint.getY();

			currentPoint.setLocation(nextBottom, nextBottom);
			source = (TSDGraph) getTargetNode().getOwnerGraph();
			source.expandedTransformPoint(currentPoint);
			transformGraph.inverseExpandedTransformPoint(currentPoint);
			nextBottom = currentPoint.getY();
		}

		// Coordinates grow upward here, so the bottom is the smaller y.
		bottom = Math.min(bottom, nextBottom);

		TSEdge sedge = sourceEdge;
		TSEdge endChild = getTargetEdge();

		// Bit 1 adds bend centers, not bend bounds. Bit 2 adds label bounds. Higher bits are not
		// read.
		if ((mask & 1) != 0) {
			while (sedge != endChild) {
				TSPNode snode = (TSPNode) sedge.getTargetNode();
				double nodeYCoord = snode.getLocalCenterY();
				if (nodeYCoord < bottom) {
					bottom = nodeYCoord;
				}
				sedge = snode.getOutEdge();
			}
		}

		if ((mask & 2) != 0) {
			TSDListCell cell = labelList.firstCell();
			// An edge without labels returns the connector-and-bend result as is.
			if (cell == null) {
				return bottom;
			}
			TSEdgeLabel label;
			while (cell != null) {
				label = (TSEdgeLabel) cell.getObject();
				double labelBottom = label.getLocalBottom();
				if (labelBottom < bottom) {
					bottom = labelBottom;
				}
				cell = cell.getNext();
			}
		}

		return bottom;
	}

	/**
	 * Return the global left geometry of this edge with the specified parts (e.g. path
	 * nodes, labels) of this edge selected.
	 * 
	 * @param mask Specifies which part of this edge should be calculated.
	 * @return The global left x value.
	 */
	public double getLeft(int mask) {
		double left = getLocalLeft(mask);
		TSDGraph ownerGraph = (TSDGraph) getOwnerGraph();
		if (ownerGraph != null) {
			if (!ownerGraph.isMainDisplayGraph()) {
				TSDGraph graph = getTransformGraph(ownerGraph);
				left = graph.expandedTransformX(left);
			}
		}
		return left;
	}

	/**
	 * This method returns the leftmost x-coordinate point of the specified parts (e.g.
	 * path nodes, labels) of this edge.
	 * 
	 * @param mask Specifies which part of this edge should be calculated: bit 1 adds the
	 *        path nodes, bit 2 adds the labels.
	 * @return The leftmost x-coordinate point in the edge in local coordinates for the
	 *         specified properties.
	 */
	public double getLocalLeft(int mask) {

		TSConnector sourceConnector = getSourceConnector();
		TSConnector targetConnector = getTargetConnector();

		double left = sourceConnector.getLocalLeft();
		double nextLeft = targetConnector.getLocalLeft();
		if (isIntergraphEdge()) {
			TSDGraph transformGraph = (TSDGraph) this.getTransformGraph();
			TSPoint currentPoint = new TSPoint(left, left);
			TSDGraph source = (TSDGraph) getSourceNode().getOwnerGraph();

			source.expandedTransformPoint(currentPoint);
			transformGraph.inverseExpandedTransformPoint(currentPoint);
			left = currentPoint.getX();

			currentPoint.setLocation(nextLeft, nextLeft);
			source = (TSDGraph) getTargetNode().getOwnerGraph();
			source.expandedTransformPoint(currentPoint);
			transformGraph.inverseExpandedTransformPoint(currentPoint);
			nextLeft = currentPoint.getX();
		}
		left = Math.min(left, nextLeft);
		TSEdge sedge = sourceEdge;
		TSEdge endChild = getTargetEdge();

		if ((mask & 1) != 0) {
			while (sedge != endChild) {
				TSPNode snode = (TSPNode) sedge.getTargetNode();
				double nodeXCoord = snode.getLocalCenterX();
				if (nodeXCoord < left) {
					left = nodeXCoord;
				}
				sedge = snode.getOutEdge();
			}
		}

		if ((mask & 2) != 0) {
			TSDListCell cell = labelList.firstCell();
			if (cell == null) {
				return left;
			}
			TSEdgeLabel label;
			while (cell != null) {
				label = (TSEdgeLabel) cell.getObject();
				double labelLeft = label.getLocalLeft();
				if (labelLeft < left) {
					left = labelLeft;
				}
				cell = cell.getNext();
			}
		}

		return left;
	}

	/**
	 * Return the global right geometry of this edge with the specified parts (e.g. path
	 * nodes, labels) of this edge selected.
	 * 
	 * @param mask Specifies which part of this edge should be calculated.
	 * @return The global right x value.
	 */
	public double getRight(int mask) {
		double right = getLocalRight(mask);
		TSDGraph ownerGraph = (TSDGraph) getOwnerGraph();
		if (ownerGraph != null) {
			if (!ownerGraph.isMainDisplayGraph()) {
				TSDGraph graph = getTransformGraph(ownerGraph);
				right = graph.expandedTransformX(right);
			}
		}
		return right;
	}

	/**
	 * This method returns the rightmost x-coordinate point of the specified parts (e.g.
	 * path nodes, labels) of this edge.
	 * 
	 * @param mask Specifies which part of this edge should be calculated: bit 1 adds the
	 *        path nodes, bit 2 adds the labels.
	 * @return The rightmost x-coordinate point in the edge in local coordinates for the
	 *         specified properties.
	 */
	public double getLocalRight(int mask) {

		TSConnector sourceConnector = getSourceConnector();
		TSConnector targetConnector = getTargetConnector();

		double right = sourceConnector.getLocalRight();
		double nextRight = targetConnector.getLocalRight();

		if (isIntergraphEdge()) {
			TSDGraph transformGraph = (TSDGraph) this.getTransformGraph();
			TSPoint currentPoint = new TSPoint(right, right);
			TSDGraph source = (TSDGraph) getSourceNode().getOwnerGraph();
			source.expandedTransformPoint(currentPoint);
			transformGraph.inverseExpandedTransformPoint(currentPoint);
			right = currentPoint.getX();

			currentPoint.setLocation(nextRight, nextRight);
			source = (TSDGraph) getTargetNode().getOwnerGraph();
			source.expandedTransformPoint(currentPoint);
			transformGraph.inverseExpandedTransformPoint(currentPoint);
			nextRight = currentPoint.getX();
		}
		// Right is the larger x of the two connectors.
		right = Math.max(right, nextRight);
		TSEdge sedge = sourceEdge;
		TSEdge endChild = getTargetEdge();

		if ((mask & 1) != 0) {
			while (sedge != endChild) {
				TSPNode snode = (TSPNode) sedge.getTargetNode();
				double nodeXCoord = snode.getLocalCenterX();
				if (nodeXCoord > right) {
					right = nodeXCoord;
				}
				sedge = snode.getOutEdge();
			}
		}

		if ((mask & 2) != 0) {
			TSDListCell cell = labelList.firstCell();
			if (cell == null) {
				return right;
			}
			TSEdgeLabel label;
			while (cell != null) {
				label = (TSEdgeLabel) cell.getObject();
				double labelRight = label.getLocalRight();
				if (labelRight > right) {
					right = labelRight;
				}
				cell = cell.getNext();
			}
		}

		return right;
	}

	/**
	 * Return the global top geometry of this edge with the specified parts (e.g. path
	 * nodes, labels) of this edge selected.
	 * 
	 * @param mask Specifies which part of this edge should be calculated.
	 * @return The global top y value.
	 */
	public double getTop(int mask) {
		double top = getLocalTop(mask);
		TSDGraph ownerGraph = (TSDGraph) getOwnerGraph();
		if (ownerGraph != null) {
			if (!ownerGraph.isMainDisplayGraph()) {
				TSDGraph graph = getTransformGraph(ownerGraph);
				top = graph.expandedTransformY(top);
			}
		}
		return top;
	}

	/**
	 * This method returns the topmost point of the specified parts (e.g. path nodes,
	 * labels) of this edge.
	 * 
	 * @param mask Specifies which part of this edge should be calculated: bit 1 adds the
	 *        path nodes, bit 2 adds the labels.
	 * @return The topmost point in the edge in local coordinates for the specified
	 *         properties.
	 */
	public double getLocalTop(int mask) {

		TSConnector sourceConnector = getSourceConnector();
		TSConnector targetConnector = getTargetConnector();

		double top = sourceConnector.getLocalTop();
		double nextTop = targetConnector.getLocalTop();
		if (isIntergraphEdge()) {
			TSDGraph transformGraph = (TSDGraph) this.getTransformGraph();
			TSPoint currentPoint = new TSPoint(top, top);
			TSDGraph source = (TSDGraph) getSourceNode().getOwnerGraph();
			source.expandedTransformPoint(currentPoint);
			transformGraph.inverseExpandedTransformPoint(currentPoint);
			top = currentPoint.getY();

			currentPoint.setLocation(nextTop, nextTop);
			source = (TSDGraph) getTargetNode().getOwnerGraph();
			source.expandedTransformPoint(currentPoint);
			transformGraph.inverseExpandedTransformPoint(currentPoint);
			nextTop = currentPoint.getY();
		}
		// Top is the larger y, since y grows upward.
		top = Math.max(top, nextTop);
		TSEdge sedge = sourceEdge;
		TSEdge endChild = getTargetEdge();

		if ((mask & 1) != 0) {
			while (sedge != endChild) {
				TSPNode snode = (TSPNode) sedge.getTargetNode();
				double nodeYCoord = snode.getLocalCenterY();
				if (nodeYCoord > top) {
					top = nodeYCoord;
				}
				sedge = snode.getOutEdge();
			}
		}

		if ((mask & 2) != 0) {
			TSDListCell cell = labelList.firstCell();
			if (cell == null) {
				return top;
			}
			TSEdgeLabel label;
			while (cell != null) {
				label = (TSEdgeLabel) cell.getObject();
				double labelTop = label.getLocalTop();
				if (labelTop > top) {
					top = labelTop;
				}
				cell = cell.getNext();
			}
		}

		return top;
	}

	/**
	 * Returns the bounding rectangle of this edge in global coordinates.
	 * 
	 * @return the bounding rectangle of this edge in global coordinates
	 * @see #getLocalBounds()
	 */
	public TSConstRect getBounds() {
		TSRect bounds = new TSRect(getLocalBounds());
		TSDGraph ownerGraph = (TSDGraph) getOwnerGraph();
		if (ownerGraph != null) {
			// Unlike getBottom and the similar methods, this applies the transform even for the
			// main display graph.
			TSDGraph graph = getTransformGraph(ownerGraph);
			graph.expandedTransformRect(bounds);
		}

		return bounds;
	}

	/**
	 * This method returns the smallest rectangle entirely enclosing the connectors and
	 * path nodes of this edge.
	 * 
	 * @return A rectangle representation of the edge.
	 * @see #getBounds()
	 */
	public TSConstRect getLocalBounds() {
		return getLocalBounds(1);
	}

	/**
	 * Returns the global bounding rectangle of this edge with the specified parts (e.g.
	 * path nodes, labels) of this edge selected.
	 * 
	 * @param mask Specifies which part of this edge should be considered when
	 *        calculating the bounds.
	 * @return a rectangle representing the bounds of this edge
	 * @see #getBounds()
	 */
	public TSConstRect getBounds(int mask) {
		TSRect bounds = new TSRect(getLocalBounds(mask));
		TSDGraph ownerGraph = (TSDGraph) getOwnerGraph();
		if (ownerGraph != null) {
			TSDGraph graph = getTransformGraph(ownerGraph);
			graph.expandedTransformRect(bounds);
		}
		return bounds;
	}

	/**
	 * This method returns the smallest rectangle entirely enclosing the specified parts
	 * (e.g. path nodes, labels) of this edge.
	 * 
	 * @param mask Specifies which part of this edge should be considered when
	 *        calculating the bounds: bit 1 adds the path nodes, bit 2 adds the labels.
	 * @return A rectangle representation of the edge.
	 * @see #getBounds(int)
	 */
	public TSConstRect getLocalBounds(int mask) {
		TSGNode sourceConnector = getSourceConnector();
		TSGNode targetConnector = getTargetConnector();
		// TSRect takes left, bottom, right, top, in that order.
		TSRect bounds = new TSRect(sourceConnector.getLocalLeft(), sourceConnector.getLocalBottom(), sourceConnector
				.getLocalRight(), sourceConnector.getLocalTop());

		TSRect targetBounds = new TSRect(targetConnector.getLocalLeft(), targetConnector.getLocalBottom(),
				targetConnector.getLocalRight(), targetConnector.getLocalTop());

		// The two connectors may live in different graphs. Each rectangle is mapped through its
		// own graph into the edge's transform graph before merging.
		if (isIntergraphEdge()) {
			TSDGraph transformGraph = (TSDGraph) getTransformGraph();
			TSDGraph sourceNodeCoordinateSystem = (TSDGraph) getSourceNode().getOwnerGraph();
			sourceNodeCoordinateSystem.expandedTransformRect(bounds);
			transformGraph.inverseExpandedTransformRect(bounds);
			TSDGraph targetNodeCoordinateSystem = (TSDGraph) getTargetNode().getOwnerGraph();
			targetNodeCoordinateSystem.expandedTransformRect(targetBounds);
			transformGraph.inverseExpandedTransformRect(targetBounds);
		}

		bounds.merge(targetBounds);

		if ((mask & 1) != 0) {
			TSEdge sedge = sourceEdge;
			TSEdge endChild = getTargetEdge();

			while (sedge != endChild) {
				TSPNode snode = (TSPNode) sedge.getTargetNode();
				// Bends add their center point only, so a bend's own size does not widen the
				// bounds.
				bounds.merge(snode.getLocalCenter());
				sedge = snode.getOutEdge();
			}
		}

		if ((mask & 2) != 0) {
			TSDListCell cell = labelList.firstCell();
			while (cell != null) {
				bounds.merge(((TSEdgeLabel) cell.getObject()).getLocalBounds());
				cell = cell.getNext();
			}
		}

		return bounds;
	}

	// ==========================================================================================
	// Public Instance Methods : Geometry Access
	// ==========================================================================================

	/**
	 * Checks whether any path edge of this edge intersects the given rectangle in
	 * global coordinates.
	 * 
	 * @param rect The global rectangle.
	 * @return <code>true</code> if a path edge intersects the rectangle,
	 *         <code>false</code> otherwise.
	 */
	public boolean intersects(TSConstRect rect) {
		return intersects(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
	}

	/**
	 * Checks whether any path edge of this edge intersects the given rectangle in
	 * global coordinates.
	 * 
	 * @return <code>true</code> if a path edge intersects the rectangle,
	 *         <code>false</code> otherwise.
	 */
	public boolean intersects(double left, double bottom, double right, double top) {
		TSRect localBounds = new TSRect(left, bottom, right, top);

		TSDGraph graph = (TSDGraph) getOwner();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return locallyIntersects(localBounds.getLeft(), localBounds.getBottom(), localBounds.getRight(), localBounds
				.getTop());
	}

	/**
	 * Checks whether any path edge of this edge intersects the given rectangle in local
	 * coordinates.
	 * 
	 * @param localBounds The local rectangle.
	 * @return <code>true</code> if a path edge intersects the rectangle,
	 *         <code>false</code> otherwise.
	 */
	public boolean locallyIntersects(TSConstRect localBounds) {
		return locallyIntersects(localBounds.getLeft(), localBounds.getBottom(), localBounds.getRight(), localBounds
				.getTop());
	}

	/**
	 * Checks whether any path edge of this edge intersects the given rectangle in local
	 * coordinates.
	 * 
	 * @return <code>true</code> if a path edge intersects the rectangle,
	 *         <code>false</code> otherwise.
	 */
	public boolean locallyIntersects(double left, double bottom, double right, double top) {
		// Guards the state during copyPath, when the path is empty.
		if (getSourceEdge() == null) {
			return false;
		}
		
		TSPEdge pedge = getSourceEdge();
		while (pedge != getTargetEdge()) {
			if (pedge.locallyIntersects(left, bottom, right, top)) {
				return true;
			}
			pedge = ((TSPNode) pedge.getTargetNode()).getOutEdge();
		}

		// The loop stops on the target edge, so the last path edge is tested after it.
		return pedge.locallyIntersects(left, bottom, right, top);
	}

	/**
	 * Checks whether all path edges of this edge are inside the given rectangle in
	 * global coordinates.
	 * 
	 * @param rect The global rectangle.
	 * @return <code>true</code> if every path edge is inside the rectangle,
	 *         <code>false</code> otherwise.
	 */
	public boolean inside(TSConstRect rect) {
		TSRect localBounds = new TSRect(rect);

		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			getTransformGraph(graph).inverseExpandedTransformRect(localBounds);
		}

		return locallyInside(localBounds);
	}

	/**
	 * Checks whether all path edges of this edge are inside the given rectangle in
	 * local coordinates.
	 * 
	 * @param localBounds The local rectangle.
	 * @return <code>true</code> if every path edge is inside the rectangle,
	 *         <code>false</code> otherwise.
	 */
	public boolean locallyInside(TSConstRect localBounds) {
		Iterator pedges = pathEdges().iterator();

		while (pedges.hasNext()) {
			TSPEdge pedge = (TSPEdge) pedges.next();
			// Every path edge, including the last, must lie fully inside; an empty path is not
			// possible here because pathEdges() always holds the target edge.
			if (!localBounds.contains(pedge.getLocalBounds())) {
				return false;
			}
		}

		return true;
	}

	// ==========================================================================================
	// TSConstDisplayObject Methods
	// ==========================================================================================

	/**
	 * Updates the bounds of the graph after this edge was resized.
	 * 
	 * @param oldBounds The bounds before the resize.
	 */
	void notifyGraphOnResize(TSConstRect oldBounds) {
		// Only edges that are owned, reachable and viewable contribute to graph bounds.
		if (isOwned() && isReachable() && isViewable()) {
			TSSystem.tsAssert(getOwner() != null);

			TSDGraph graph = (TSDGraph) getTransformGraph();

			graph.updateGraphBoundsOnResize(oldBounds, getLocalBounds(7));

			recomputeClippingPoints();
		}
	}

	/**
	 * Updates the bounds of the graph after something was inserted into this edge.
	 * 
	 * @param newBounds The bounds of the inserted object.
	 */
	void notifyGraphOnInsert(TSConstRect newBounds) {
		if (isOwned() && isReachable()) {
			TSSystem.tsAssert(getOwner() != null);

			TSDGraph graph = (TSDGraph) getTransformGraph();
			if (graph != null) {
				graph.updateGraphBoundsOnInsert(newBounds);
			}
			recomputeClippingPoints();
		}
	}

	/**
	 * Updates the bounds of the graph after something was removed from this edge.
	 * 
	 * @param oldBounds The bounds of the removed object.
	 */
	void notifyGraphOnRemove(TSConstRect oldBounds) {
		if (isOwned()) {
			TSSystem.tsAssert(getOwner() != null);

			TSDGraph graph = (TSDGraph) getTransformGraph();
			if (graph != null) {
				graph.updateGraphBoundsOnRemove(oldBounds);
			}
		}
		// Runs even for an unowned edge, so the clipping cache is cleared in every case.
		recomputeClippingPoints();
	}

	/**
	 * Updates the bounds of the graph after a label of this edge moved.
	 * 
	 * @param oldLabelBounds The bounds of the label before the move.
	 * @param newLabelBounds The bounds of the label after the move.
	 */
	void updateEdgeBoundsOnLabelMove(TSConstRect oldLabelBounds, TSConstRect newLabelBounds) {
		if (isOwned() && isReachable() && isViewable()) {
			TSDGraph graph = (TSDGraph) getTransformGraph();
			graph.updateGraphBoundsOnMove(oldLabelBounds, newLabelBounds);
		}
	}

	/**
	 * Updates the bounds of the graph after a label of this edge was resized.
	 * 
	 * @param oldLabelBounds The bounds of the label before the resize.
	 * @param newLabelBounds The bounds of the label after the resize.
	 */
	void updateEdgeBoundsOnLabelResize(TSConstRect oldLabelBounds, TSConstRect newLabelBounds) {
		if (isOwned() && isReachable() && isViewable()) {
			TSDGraph graph = (TSDGraph) getTransformGraph();
			graph.updateGraphBoundsOnResize(oldLabelBounds, newLabelBounds);
		}
	}

	/**
	 * Updates the bounds of the graph and the labels after a bend of this edge moved.
	 * 
	 * @param oldBendBounds The old bounds of the bend for the edge on moving it.
	 * @param newBendBounds The new bounds of the bend for the edge on moving it.
	 */
	void updateEdgeBoundsOnBendMove(TSConstRect oldBendBounds, TSConstRect newBendBounds) {
		if (isOwned() && isReachable() && isViewable()) {
			TSConstPoint oldCoord = oldBendBounds.getCenter();
			TSConstPoint newCoord = newBendBounds.getCenter();
			TSDGraph graph = (TSDGraph) getTransformGraph();
			// A bend affects the edge bounds only through its center, so the move is reported as
			// zero-size rectangles at the old and new centers.
			graph.updateGraphBoundsOnMove(new TSRect(oldCoord, oldCoord), new TSRect(newCoord, newCoord));
		}
		// Labels follow the path, so they are refreshed whether or not the graph was notified.
		updateBoundsOfLabels();
		recomputeClippingPoints();
	}

	/** Updates the label bounds. */
	void updateBoundsOfLabels() {
		TSDListCell cell = labelList.firstCell();
		TSEdgeLabel label;
		while (cell != null) {
			label = (TSEdgeLabel) cell.getObject();
			label.updateBounds();
			cell = cell.getNext();
		}
	}

	/**
	 * Shifts the bounds of all labels of this edge.
	 */
	public void ltUpdateBoundsOfLabels() {
		TSDListCell cell = labelList.firstCell();
		TSEdgeLabel label;
		while (cell != null) {
			label = (TSEdgeLabel) cell.getObject();
			label.ltShiftBounds();
			cell = cell.getNext();
		}
	}

	/**
	 * Returns the point at relative position t along the total length of all the path
	 * edges in the edge, in global coordinates. Position 0.0 or less gives the center
	 * of the source node and 1.0 or more the center of the target node.
	 * 
	 * @param t A double between 0 and 1
	 * @return new TSPoint of coordinates for a point along this edge
	 */
	public TSConstPoint getPointOnEdge(double t) {
		TSPoint p = new TSPoint(getLocalPointOnEdge(t));
		TSDGraph graph = (TSDGraph) this.getTransformGraph();
		graph.expandedTransformPoint(p);
		return p;
	}

	/**
	 * Returns the point at relative position t along the total length of all the path
	 * edges in the edge, in local coordinates. Position 0.0 or less gives the center of
	 * the source node and 1.0 or more the center of the target node.
	 * 
	 * @param t A double between 0 and 1
	 * @return new TSPoint of coordinates for a point along this edge
	 */
	public TSConstPoint getLocalPointOnEdge(double t) {

		TSConstPoint result = new TSConstPoint(0, 0);
		// t outside the open range (0, 1) maps to the end node centers, not to the clipped end
		// points.
		if (t <= 0 || t >= 1) {
			// the end positions map to the centers of the end nodes
			TSDNode node;
			if (t <= 0) {
				node = (TSDNode) getSourceNode();
			} else {
				node = (TSDNode) getTargetNode();
			}
			result = node.getLocalCenter();
			if (this.isIntergraphEdge()) {
				// The node center is copied before transforming, so the node's own center object
				// is not changed.
				result = new TSPoint(result);
				TSDGraph source = (TSDGraph) node.getOwnerGraph();
				source.expandedTransformPoint((TSDGraph) this.getTransformGraph(), (TSPoint) result);
			}
		} else if (numberOfPathEdges() > 1) {
			double currT = 0;
			double length = this.length();
			List path = pathEdges();
			for (Iterator iterator = path.iterator(); iterator.hasNext();) {
				TSPEdge pedge = (TSPEdge) iterator.next();
				// Walks the path edges by their share of the total length. Example: length 100,
				// edges 40 and 60, t = 0.5. The first share ends at 0.4, which is at most t, so it
				// is skipped. On the second, relativeT = (0.5 - 0.4) * 100 / 60 ≈ 0.167.
				double tempT = currT + pedge.length() / length;
				if (tempT <= t) {
					currT = tempT;
				} else {
					double relativeT = (t - currT) * length / pedge.length();
					TSConstPoint localPoint = pedge.getLocalPointOnEdge(relativeT);
					result = new TSConstPoint(localPoint);
					break;
				}
			}
		} else {
			// For a straight edge t is passed straight to the single path edge.
			result = new TSConstPoint(getSourceEdge().getLocalPointOnEdge(t));
		}

		return result;
	}

	private boolean boundsSeparatedWhenStraight() {
		TSDNode sourceNode = (TSDNode) getSourceNode();
		TSDNode targetNode = (TSDNode) getTargetNode();
		TSConstRect sourceRectangle;
		TSConstRect targetRectangle;
		// Only a straight edge between non-overlapping nodes counts as separated; a bent edge
		// always gives false.
		if (isStraight()) {
			if (!isIntergraphEdge()) {
				sourceRectangle = sourceNode.getLocalBounds();
				targetRectangle = targetNode.getLocalBounds();
				return !sourceRectangle.intersects(targetRectangle);
			} else {
				sourceRectangle = sourceNode.getBounds();
				targetRectangle = targetNode.getBounds();
				return !sourceRectangle.intersects(targetRectangle);
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns the first path edge on this edge which is drawable, skipping path edges
	 * whose target lies inside the source node.
	 * 
	 * @return Returns first drawable path edge otherwise <code>null</code>
	 */
	public TSPEdge getFirstDrawablePEdge() {
		TSPEdge pedge = getSourceEdge();
		// A specified source connector, or a straight edge between separate nodes, makes the first
		// path edge drawable right away.
		if (getSourceConnector().isSpecified() || boundsSeparatedWhenStraight()) {
			return pedge;
		}

		TSDNode sourceNode = (TSDNode) this.getSourceNode();
		TSDNode targetNode = (TSDNode) this.getTargetNode();
		TSDGraph sourceGraph = (TSDGraph) sourceNode.getOwnerGraph();
		TSDGraph targetGraph = (TSDGraph) targetNode.getOwnerGraph();
		TSDGraph localCoordinateTransformedGraph = (TSDGraph) this.getTransformGraph();

		// get the next point.
		TSGNode currPathNode = (TSGNode) pedge.getTargetNode();
		TSPoint currPoint = new TSPoint(currPathNode.getLocalCenter());
		// For intergraph edges the point is moved into the source graph's space. It comes from the
		// target graph if the node is the target connector, otherwise from the edge's transform
		// graph.
		if (this.isIntergraphEdge()) {
			TSDGraph graph = null;
			if (pedge == getTargetEdge()) {
				graph = targetGraph;
			} else {
				graph = localCoordinateTransformedGraph;
			}

			graph.expandedTransformPoint(currPoint);
			sourceGraph.inverseExpandedTransformPoint(currPoint);
		}

		// Skips path edges whose target point lies inside the source node. pedge becomes null when
		// even the target connector is inside the source.
		while (pedge != null) {
			if (!sourceNode.locallyContains(currPoint)) {
				break;
			}
			if (currPathNode.isPathNode()) {
				pedge = (TSPEdge) currPathNode.outEdge();
				currPathNode = (TSGNode) pedge.getTargetNode();
				currPoint = new TSPoint(currPathNode.getLocalCenter());
				if (this.isIntergraphEdge()) {
					TSDGraph graph = null;
					if (pedge == getTargetEdge()) {
						graph = targetGraph;
					} else {
						graph = localCoordinateTransformedGraph;
					}
					graph.expandedTransformPoint(currPoint);
					sourceGraph.inverseExpandedTransformPoint(currPoint);

				}
			} else {
				pedge = null;
			}
		}

		// With a specified target connector the target edge is used as a fallback, so this branch
		// never returns null.
		if (getTargetConnector().isSpecified()) {
			if (pedge == null) {
				pedge = getTargetEdge();
			}
			return pedge;
		}

		if (pedge == null) {
			return pedge;
		}
		TSPEdge currEdge = pedge;

		// Check whether the target points of the remaining path edges all lie inside the
		// target node; if one does not, pedge is drawable
		boolean currEdgeValid = true;
		// If every remaining path edge ends inside the target node, pedge may not be drawable; the
		// overlap test below decides.
		while (currEdgeValid && currEdge != getTargetEdge()) {
			TSPoint targetPoint = new TSPoint(currEdge.getLocalTargetPoint());
			if (this.isIntergraphEdge()) {
				localCoordinateTransformedGraph.expandedTransformPoint(targetPoint);
				targetGraph.inverseExpandedTransformPoint(targetPoint);
			}
			currEdgeValid = targetNode.locallyContains(targetPoint);
			currEdge = (TSPEdge) currEdge.getTargetNode().outEdge();
		}

		if (!currEdgeValid) {
			return pedge;
		}

		// If the bounds of source and target overlap, the edge is not drawable when its
		// intersection with the source lies inside the target.
		boolean boundsOverlap;
		if (!this.isIntergraphEdge()) {
			TSConstRect sourceBounds = sourceNode.getLocalBounds();
			TSConstRect targetBounds = targetNode.getLocalBounds();
			boundsOverlap = sourceBounds.intersects(targetBounds);
		} else {
			TSConstRect sourceBounds = sourceNode.getBounds();
			TSConstRect targetBounds = targetNode.getBounds();
			boundsOverlap = sourceBounds.intersects(targetBounds);
		}
		// With overlapping nodes, the segment leaves the source and enters the target at once when
		// its crossing of the source shape lies inside the target. In that case nothing is
		// drawable.
		if (boundsOverlap) {
			TSPoint source_point1 = new TSPoint(((TSGNode) pedge.getSourceNode()).getLocalCenter());
			TSPoint source_point2 = new TSPoint(((TSGNode) pedge.getTargetNode()).getLocalCenter());
			if (this.isIntergraphEdge()) {
				TSDGraph targetGraphLocalCoordinate = localCoordinateTransformedGraph;
				// The first path edge already starts in the source graph's space, so only later
				// start points are mapped.
				if (pedge != getSourceEdge()) {
					targetGraphLocalCoordinate.expandedTransformPoint(source_point1);
					sourceGraph.inverseExpandedTransformPoint(source_point1);
				}
				if (pedge == getTargetEdge()) {
					targetGraphLocalCoordinate = targetGraph;
				}
				targetGraphLocalCoordinate.expandedTransformPoint(source_point2);
				sourceGraph.inverseExpandedTransformPoint(source_point2);
			}
			TSConstPoint intersection = sourceNode.getShape().intersection(source_point1.getX(),
					source_point1.getY(), source_point2.getX(), source_point2.getY());
			// Check that we have an intersection with source which intersects the target
			if (intersection != null) {
				TSPoint modIntersection = new TSPoint(intersection);
				if (this.isIntergraphEdge()) {
					sourceGraph.expandedTransformPoint(modIntersection);
					targetGraph.inverseExpandedTransformPoint(modIntersection);
				}
				if (targetNode.locallyContains(modIntersection)) {
					pedge = null;
				}
			}
		}
		return pedge;
	}

	/**
	 * Returns the last path edge on this edge which is drawable, skipping path edges
	 * whose source lies inside the target node.
	 * 
	 * @return Returns last drawable path edge otherwise <code>null</code>
	 */
	public TSPEdge getLastDrawablePEdge() {
		TSPEdge pedge = getTargetEdge();
		// Mirror of getFirstDrawablePEdge, walking backward from the target edge.
		if (getTargetConnector().isSpecified() || boundsSeparatedWhenStraight()) {
			return pedge;
		}

		TSDNode sourceNode = (TSDNode) this.getSourceNode();
		TSDNode targetNode = (TSDNode) this.getTargetNode();
		TSDGraph sourceGraph = (TSDGraph) sourceNode.getOwnerGraph();
		TSDGraph targetGraph = (TSDGraph) targetNode.getOwnerGraph();
		TSDGraph localCoordinateTransformedGraph = (TSDGraph) this.getTransformGraph();

		TSGNode currPathNode = (TSGNode) pedge.getSourceNode();
		TSPoint currPoint = new TSPoint(currPathNode.getLocalCenter());
		if (this.isIntergraphEdge()) {
			TSDGraph graph = null;
			if (pedge == getSourceEdge()) {
				graph = sourceGraph;
			} else {
				graph = localCoordinateTransformedGraph;
			}
			graph.expandedTransformPoint(currPoint);
			targetGraph.inverseExpandedTransformPoint(currPoint);
		}

		// Skips path edges whose source point lies inside the target node, moving toward the
		// source.
		while (pedge != null) {
			if (!targetNode.locallyContains(currPoint)) {
				break;
			}
			if (currPathNode.isPathNode()) {
				pedge = (TSPEdge) currPathNode.inEdge();
				currPathNode = (TSGNode) pedge.getSourceNode();
				currPoint = new TSPoint(currPathNode.getLocalCenter());
				if (this.isIntergraphEdge()) {
					TSDGraph graph = null;
					if (pedge == getSourceEdge()) {
						graph = sourceGraph;
					} else {
						graph = localCoordinateTransformedGraph;
					}
					graph.expandedTransformPoint(currPoint);
					targetGraph.inverseExpandedTransformPoint(currPoint);
				}
			} else {
				pedge = null;
			}
		}

		// With a specified source connector the source edge is used as a fallback, so this branch
		// never returns null.
		if (getSourceConnector().isSpecified()) {
			if (pedge == null) {
				pedge = getSourceEdge();
			}
			return pedge;
		}

		if (pedge == null) {
			return pedge;
		}
		TSPEdge currEdge = pedge;

		// Check whether the source points of the preceding path edges all lie inside the
		// source node; if one does not, pedge is drawable
		boolean currEdgeValid = true;
		while (currEdgeValid && currEdge != getSourceEdge()) {
			TSPoint sourcePoint = new TSPoint(currEdge.getLocalSourcePoint());
			if (this.isIntergraphEdge()) {
				localCoordinateTransformedGraph.expandedTransformPoint(sourcePoint);
				sourceGraph.inverseExpandedTransformPoint(sourcePoint);
			}
			currEdgeValid = sourceNode.locallyContains(sourcePoint);
			currEdge = (TSPEdge) currEdge.getSourceNode().inEdge();
		}

		if (!currEdgeValid) {
			return pedge;
		}

		// If the bounds of source and target overlap, the edge is not drawable when its
		// intersection with the target lies inside the source.
		boolean boundsOverlap;
		if (!this.isIntergraphEdge()) {
			TSConstRect sourceBounds = sourceNode.getLocalBounds();
			TSConstRect targetBounds = targetNode.getLocalBounds();
			boundsOverlap = sourceBounds.intersects(targetBounds);
		} else {
			TSConstRect sourceBounds = sourceNode.getBounds();
			TSConstRect targetBounds = targetNode.getBounds();
			boundsOverlap = sourceBounds.intersects(targetBounds);
		}
		if (boundsOverlap) {
			TSPoint target_point1 = new TSPoint(((TSGNode) pedge.getTargetNode()).getLocalCenter());
			TSPoint target_point2 = new TSPoint(((TSGNode) pedge.getSourceNode()).getLocalCenter());
			if (this.isIntergraphEdge()) {
				TSDGraph sourceGraphLocalCoordinate = localCoordinateTransformedGraph;
				if (pedge != getTargetEdge()) {
					sourceGraphLocalCoordinate.expandedTransformPoint(target_point1);
					targetGraph.inverseExpandedTransformPoint(target_point1);
				}
				if (pedge == getSourceEdge()) {
					sourceGraphLocalCoordinate = sourceGraph;
				}
				sourceGraphLocalCoordinate.expandedTransformPoint(target_point2);
				targetGraph.inverseExpandedTransformPoint(target_point2);
			}
			// The arguments run from the source-side point toward the target, so the crossing is
			// the entry into the target shape.
			TSConstPoint intersection = targetNode.getShape().intersection(target_point2.getX(),
					target_point2.getY(), target_point1.getX(), target_point1.getY());
			// Check that we have an intersection with target which intersects the source
			if (intersection != null) {
				TSPoint modIntersection = new TSPoint(intersection);
				if (this.isIntergraphEdge()) {
					targetGraph.expandedTransformPoint(modIntersection);
					sourceGraph.inverseExpandedTransformPoint(modIntersection);
				}
				if (sourceNode.locallyContains(modIntersection)) {
					pedge = null;
				}
			}
		}

		return pedge;
	}

	/**
	 * Returns the source clipping point in global coordinates.
	 * 
	 * @return coordinates
	 */
	public TSConstPoint getSourceClippingPoint() {
		TSPoint bendClippingPoint = new TSPoint(getLocalSourceClippingPoint());
		TSDGraph graph = (TSDGraph) getTransformGraph();
		graph.expandedTransformPoint(bendClippingPoint);
		return bendClippingPoint;
	}

	/** This method determines the source clipping point while considering bend handles */
	public TSConstPoint getLocalSourceClippingPoint() {
		TSPEdge firstVisiblePEdge = getFirstDrawablePEdge();
		// The clipping point is only recomputed when leading path edges were skipped. Otherwise,
		// or when nothing is drawable, the cached source point is used.
		if (firstVisiblePEdge != getSourceEdge() && firstVisiblePEdge != null) {
			// Get the bend's and source's point to create an edge
			TSPoint bendPoint1 = new TSPoint(((TSGNode) firstVisiblePEdge.getSourceNode()).getLocalCenter());
			TSPoint bendPoint2 = new TSPoint(((TSGNode) firstVisiblePEdge.getTargetNode()).getLocalCenter());
			TSShape shape = ((TSDNode) getSourceNode()).getShape();
			if (this.isIntergraphEdge()) {
				TSGNode bendPointSource = (TSGNode) firstVisiblePEdge.getSourceNode();
				TSGNode bendPointTarget = (TSGNode) firstVisiblePEdge.getTargetNode();
				TSDGraph localCoordinateTransformedGraph = (TSDGraph) this.getTransformGraph();
				// Expand and combine local coords back to their base graph coordinate space
				TSDGraph bendPoint2CoordinateSpace = (TSDGraph) bendPointTarget.getOwnerGraph();
				bendPointTarget.getTransformGraph(bendPoint2CoordinateSpace).expandedTransformPoint(bendPoint2);
				// bendPoint1 is a bend, which lives in the edge's transform graph. bendPoint2 may
				// be a bend or the target connector, so it goes through its own node's transform.
				localCoordinateTransformedGraph.expandedTransformPoint(bendPoint1);
				// Bring both points into the source node's coordinate space
				TSDGraph sourceGraph = (TSDGraph) this.getSourceNode().getOwnerGraph();
				TSDGraph sourceNodeCoordinateSpace = ((TSGNode) this.getSourceNode()).getTransformGraph(sourceGraph);
				sourceNodeCoordinateSpace.inverseExpandedTransformPoint(bendPoint2);
				sourceNodeCoordinateSpace.inverseExpandedTransformPoint(bendPoint1);
				// Calculate intersection
				TSConstPoint intersection = shape.intersection(bendPoint1.getX(), bendPoint1.getY(), bendPoint2.getX(), bendPoint2.getY());
				// Set bend point to intersection
				if (intersection != null) {
					// The clipped point replaces the bend's center. Without a crossing the bend
					// center is the result.
					bendPoint1.setLocation(intersection.getX(), intersection.getY());
				}
				// Translate intersection to the linked graphs coordinate space
				TSPoint transformedIntersection = new TSPoint(bendPoint1);
				sourceNodeCoordinateSpace.expandedTransformPoint(transformedIntersection);
				localCoordinateTransformedGraph.inverseExpandedTransformPoint(transformedIntersection);
				return transformedIntersection;
			} else {
				TSConstPoint intersection = shape.intersection(bendPoint1.getX(), bendPoint1.getY(), bendPoint2.getX(), bendPoint2.getY());
				if (intersection != null) {
					bendPoint1.setLocation(intersection.getX(), intersection.getY());
				}
				return bendPoint1;
			}
		} else {
			return getLocalSourcePoint();
		}
	}

	/**
	 * Returns the target clipping point in global coordinates.
	 * 
	 * @return coordinates
	 */
	public TSConstPoint getTargetClippingPoint() {
		TSPoint point = new TSPoint(getLocalTargetClippingPoint());
		// Uses the owner graph transform, while getSourceClippingPoint uses getTransformGraph
		// directly.
		TSDGraph graph = (TSDGraph) getOwnerGraph();
		if (graph != null) {
			TSDGraph transformGraph = getTransformGraph(graph);
			transformGraph.expandedTransformPoint(point);
		}

		return point;
	}

	/** This method determines the target clipping point while considering bend handles */
	public TSConstPoint getLocalTargetClippingPoint() {
		TSPEdge lastVisiblePEdge = getLastDrawablePEdge();
		// Mirror of getLocalSourceClippingPoint for the target end.
		if (lastVisiblePEdge != getTargetEdge() && lastVisiblePEdge != null) {
			// Get the bend's and target's point to create an edge
			TSPoint bendPoint1 = new TSPoint(((TSGNode) lastVisiblePEdge.getTargetNode()).getLocalCenter());
			TSPoint bendPoint2 = new TSPoint(((TSGNode) lastVisiblePEdge.getSourceNode()).getLocalCenter());
			TSShape shape = ((TSDNode) getTargetNode()).getShape();
			if (this.isIntergraphEdge()) {
				TSGNode bendPointSource = (TSGNode) lastVisiblePEdge.getSourceNode();
				TSGNode bendPointTarget = (TSGNode) lastVisiblePEdge.getTargetNode();
				TSDGraph localCoordinateTransformedGraph = (TSDGraph) this.getTransformGraph();
				TSDGraph bendPoint2CoordinateSpace = (TSDGraph) bendPointSource.getOwnerGraph();
				bendPointSource.getTransformGraph(bendPoint2CoordinateSpace).expandedTransformPoint(bendPoint2);
				localCoordinateTransformedGraph.expandedTransformPoint(bendPoint1);
				TSDGraph targetNodeCoordinateSystem = (TSDGraph) this.getTargetNode().getOwnerGraph();
				TSDGraph targetNodeCoordinateSpace = ((TSGNode) this.getTargetNode()).getTransformGraph(targetNodeCoordinateSystem);
				targetNodeCoordinateSpace.inverseExpandedTransformPoint(bendPoint2);
				targetNodeCoordinateSpace.inverseExpandedTransformPoint(bendPoint1);
				TSConstPoint intersection = shape.intersection(bendPoint1.getX(), bendPoint1.getY(), bendPoint2.getX(), bendPoint2.getY());
				if (intersection != null) {
					bendPoint1.setLocation(intersection.getX(), intersection.getY());
				}
				TSPoint transformedIntersection = new TSPoint(bendPoint1);
				targetNodeCoordinateSpace.expandedTransformPoint(transformedIntersection);
				localCoordinateTransformedGraph.inverseExpandedTransformPoint(transformedIntersection);
				return transformedIntersection;
			} else {
				TSConstPoint intersection = shape.intersection(bendPoint1.getX(), bendPoint1.getY(), bendPoint2.getX(), bendPoint2.getY());
				if (intersection != null) {
					bendPoint1.setLocation(intersection.getX(), intersection.getY());
				}
				return bendPoint1;
			}
		} else {
			return getLocalTargetPoint();
		}
	}

	// ==========================================================================================
	// TSObject Methods
	// ==========================================================================================

	/**
	 * Overriden to detach the path from the source and target connectors, drop the meta
	 * edge extension and remove this edge from the layout constraints of the owner.
	 */
	public void onDiscard(TSGraphObject owner) {
		// Detaches the path from both connectors before the edge itself is discarded, so the
		// connectors no longer reference its path edges.
		getSourceEdge().setSourceNode(null);
		getTargetEdge().setTargetNode(null);

		if (metaEdgeExtension != null) {
			metaEdgeExtension = null;
		}
		// Constraints are removed while the owner is still known, before the superclass finishes
		// the discard.
		removeFromConstraints(owner);
		super.onDiscard(owner);
	}

	/**
	 * Removes this edge from the layout constraint properties in the tailor map of the
	 * given owner.
	 */
	void removeFromConstraints(TSGraphObject owner) {
		TSTailorMap tailorMap;
		if ((tailorMap = owner.getTailorMap()) != null) {
			TSTailorProperty tailProp;
			Iterator iter = tailorMap.toList().iterator();
			// The constraint class is looked up by name and called by reflection, so this class
			// has no compile-time reference to the layout package.
			String baseLayoutConstClassName = "com.ralrotro.layout.property.TSBaseLayoutConstraintProperty";
			while (iter.hasNext()) {
				tailProp = (TSTailorProperty) iter.next();
				try {
					// The class is looked up again for every tailor property.
					Class baseLayConstClass = Class.forName(baseLayoutConstClassName);
					if (baseLayConstClass.isInstance(tailProp)) {
						// calls remove(TSEdge) on the constraint property by reflection
						baseLayConstClass.getMethod("remove", new Class[] { tsEdgeClass == null ? (tsEdgeClass = loadClass("com.ralrotro.graph.TSEdge")) : tsEdgeClass }).invoke(tailProp, new Object[] { this });
					}
				} catch (Exception e) {
					// failures are ignored
				}
			}
		}
	}

	/**
	 * This method is triggered when this edge is inserted into a graph. Updates the
	 * bounds of the labels if the edge is viewable.
	 * 
	 * @param owner The graph which will "own" the object.
	 */
	public void onInsert(TSGraphObject owner) {
		super.onInsert(owner);

		// Label bounds depend on end node geometry, which is only meaningful once both ends are
		// viewable.
		if (isViewable()) {
			updateBoundsOfLabels();
		}
	}

	/**
	 * Overriden to set the clipping points to <code>null</code> without determining
	 * what they will be, upon removal.
	 */
	public void onRemove(TSGraphObject owner) {
		super.onRemove(owner);
		recomputeClippingPoints();
	}

	/** Delete all the path nodes, labels and topology in the edge */
	public void emptyTopology() {
		// Labels and bends go first, then the superclass empties the rest of the topology.
		discardAllLabels();
		discardAllPathNodes();
		super.emptyTopology();
	}

	/**
	 * This method is overriden to add the number of path segments and labels of this
	 * edge.
	 * 
	 * @return The attribute string.
	 */
	protected String getAttributeString() {
		String edgeString = super.getAttributeString();

		StringBuffer dbgStr = new StringBuffer();
		dbgStr.append(edgeString);
		dbgStr.append(TSSystem.eol);
		dbgStr.append("\tpathSegments = ").append(numberOfPathEdges());
		dbgStr.append(TSSystem.eol);
		dbgStr.append("\tlabels = ").append(numberOfLabels());

		return dbgStr.toString();
	}

	// ==========================================================================================
	// Protected Instance Methods
	// ==========================================================================================

	protected TSPEdge newPathEdge() {
	    // Factory methods let subclasses supply their own path edge, path node and label types.
	    return new TSPEdge();
	}
	
	protected TSPNode newPathNode() {
	    return new TSPNode(this);
	}

	protected TSEdgeLabel newLabel() {
	    return new TSEdgeLabel(this);
	}
	
	// ==========================================================================================
	// Public Instance Methods : Overriding TSGEdge
	// ==========================================================================================

	/**
	 * Sets the given node as the source node of this edge. This method is overriden to
	 * keep the source connector of the path on the new source node.
	 * 
	 * @param node The source node of this edge.
	 */
	public void setSourceNode(TSNode node) {
		TSSystem.tsAssert(node == null || node instanceof TSDNode);

		// Clearing the source skips connector handling and meta edge notification.
		if (node == null) {
			super.setSourceNode(node);
			return;
		}
		// State is recorded before the change so the graph manager can compare before and after
		// when updating meta edges.
		boolean wasViewable = this.isViewable();
		boolean wasReachable = this.isReachable();
		TSDGraphManager dgm = null;
		if (getOwnerGraph() != null) {
			dgm = (TSDGraphManager) getOwnerGraph().getOwnerGraphManager();
		}

		TSDEdge oldMetaEdge = null;
		if (dgm != null) {
			oldMetaEdge = dgm.getMetaEdge(this);
		}

		super.setSourceNode(node);
		if (getSourceNode() != null) {
			// use the default connector if the current one does not belong to the source node
			TSSystem.tsAssert(getSourceEdge() != null, "Null source edge");
			// The old connector belongs to the old node. It is swapped for the new node's default
			// connector so the path starts on the new node.
			if (getSourceConnector() == null || (getSourceConnector().getOwner() != getSourceNode())) {
				setSourceConnector(((TSDNode) getSourceNode()).getDefaultConnector());
			}
			recomputeClippingPoints();
		}

		// Only plain intergraph edges notify the manager; meta edges themselves are not reported.
		if (dgm != null && isIntergraphEdge() && !isMetaEdge()) {
			dgm.onMetaEdgeManipulations(this, oldMetaEdge, wasViewable, wasReachable);
		}
	}

	/**
	 * Sets the given node as the target node of this edge. This method is overriden to
	 * keep the target connector of the path on the new target node.
	 * 
	 * @param node The target node of this edge.
	 */
	public void setTargetNode(TSNode node) {
		// Mirror of setSourceNode for the target end.
		TSSystem.tsAssert(node == null || node instanceof TSDNode);

		if (node == null) {
			super.setTargetNode(node);
			return;
		}

		boolean wasViewable = this.isViewable();
		boolean wasReachable = this.isReachable();
		TSDGraphManager dgm = null;
		if (getOwnerGraph() != null) {
			dgm = (TSDGraphManager) getOwnerGraph().getOwnerGraphManager();
		}

		TSDEdge oldMetaEdge = null;
		if (dgm != null) {
			oldMetaEdge = dgm.getMetaEdge(this);
		}

		super.setTargetNode(node);
		if (getTargetNode() != null) {
			// use the default connector if the current one does not belong to the target node
			TSSystem.tsAssert(getTargetEdge() != null, "Null target edge");
			if (getTargetConnector() == null || (getTargetConnector().getOwner() != getTargetNode())) {
				setTargetConnector(((TSDNode) getTargetNode()).getDefaultConnector());
			}
			recomputeClippingPoints();
		}

		if (dgm != null && isIntergraphEdge() && !isMetaEdge()) {
			dgm.onMetaEdgeManipulations(this, oldMetaEdge, wasViewable, wasReachable);
		}
	}

	/**
	 * Adds a path edge with the given source and target nodes to the edge. The newly
	 * created path edge will be returned to the caller. The nodes have to be connectors
	 * or path nodes. <br>
	 * <br>
	 * <b>NOTE:</b> The caller has to make sure that the source and target arguments
	 * <b>respect</b> the order of the path.
	 * 
	 * @param src The source node of the path edge.
	 * @param tgt The target node of the path edge.
	 * @return The newly created path edge.
	 */
	TSPEdge addPEdge(TSGNode src, TSGNode tgt) {
		// Both ends must already be owned path nodes or connectors. The caller is responsible for
		// placing them in path order.
		TSSystem.tsAssert(src != null);
		TSSystem.tsAssert(tgt != null);
		TSSystem.tsAssert(src.isOwned());
		TSSystem.tsAssert(tgt.isOwned());
		TSSystem.tsAssert(src.isPathNode() || src.isConnector());
		TSSystem.tsAssert(tgt.isPathNode() || tgt.isConnector());

		TSPEdge pedge = newPathEdge();
		pedge.setSourceNode(src);
		pedge.setTargetNode(tgt);
		insert(pedge);

		return pedge;
	}

	/**
	 * Add a bend to the path of this edge. The bend will be added at the end of the
	 * given path edge. The input boolean variable indicates whether the coordinates
	 * are local or global.
	 * 
	 * @param pedge The path edge on which to add the bend.
	 * @param bend The location of the bend to add to the path.
	 * @param isLocal If <code>true</code>, then the input is treated as local
	 *        coordinates, otherwise as global coordinates.
	 * @return The TSPNode object added to the path of the edge.
	 */
	TSPNode addPNode(TSPEdge pedge, TSConstPoint bend, boolean isLocal) {
		TSSystem.tsAssert(pedge != null);
		TSSystem.tsAssert(bend != null);
		// The bend goes on a path edge of this edge only.
		TSSystem.tsAssert(pedge.getOwner() == this);

		// add the node to the TSEdge structure.
		TSPNode pnode = newPathNode();
		// The bend is inserted before its center is set. setCenter can then use this edge's
		// transform when the input is global.
		insert(pnode);
		if (isLocal) {
			pnode.setLocalCenter(bend.getX(), bend.getY());
		} else {
			pnode.setCenter(bend.getX(), bend.getY());
		}

		// Splits pedge: pedge now ends at the new bend, and a new path edge runs from the bend to
		// pedge's old target.
		TSGNode tgt = (TSGNode) pedge.getTargetNode();
		pedge.setTargetNode(pnode);

		// Clearing targetEdge makes addPEdge's insert record the new path edge as the last one.
		if (pedge == getTargetEdge()) {
			setTargetEdge(null);
		}
		addPEdge(pnode, tgt);

		if (isOwned() && ((TSDGraph) (this.getOwner())).isGeometryChangeNotified()) {
			updateBoundsOfLabels();
			recomputeClippingPoints();
		}

		return pnode;
	}

	/**
	 * Discards the given path edge. Notice that this method does not update the target
	 * node of the previous edge. This has to be done by the caller.
	 * 
	 * @param pedge The path edge to discard.
	 */
	void discard(TSPEdge pedge) {
		TSSystem.tsAssert(pedge != null);
		TSSystem.tsAssert(pedge.isOwned());
		TSSystem.tsAssert(pedge.getOwner() == this);

		// Only updates ownership, end pointers and the count. The neighbouring path edge is not
		// reattached here.
		remove(pedge);
		pedge.onDiscard(this);
	}

	/**
	 * Discards the given path node.
	 * <p>
	 * <b>NOTE: </b> This method should not be used when the intention is to get rid of a
	 * connector node.
	 * 
	 * @param pnode The path node to discard.
	 */
	void discardBend(TSPNode pnode) {
		TSSystem.tsAssert(pnode != null);
		TSSystem.tsAssert(pnode.isOwned());
		TSSystem.tsAssert(pnode.getOwner() == this);

		// The neighbouring path edges are not changed; callers reconnect the path first.
		remove(pnode);
		pnode.onDiscard(this);
	}

	/**
	 * This method inserts the specified path edge into this edge's path list.
	 * <p>
	 * <b>NOTE: </b> The method assumes that
	 * <em>PEdge</em> is not owned and already has its source and target nodes set.
	 * 
	 * @param pedge The path edge to add.
	 */
	void insert(TSPEdge pedge) {
		TSSystem.tsAssert(pedge != null);
		TSSystem.tsAssert(!pedge.isOwned());
		TSSystem.tsAssert(pedge.getSourceNode() != null);
		TSSystem.tsAssert(pedge.getTargetNode() != null);

		// TSEdge references the graph object now
		pedge.onInsert(this);

		// update the pointers to the first and last path edges as appropriate.
		if (getSourceEdge() == null) {
			setSourceEdge(pedge);
		}
		if (getTargetEdge() == null) {
			setTargetEdge(pedge);
		}
		// Every owned path edge is counted once here and uncounted once in remove(TSPEdge).
		++pathEdgeCount;
	}

	/**
	 * This method inserts the specified path node into this edge's path list.
	 * <p>
	 * <b>NOTE: </b> The method assumes that
	 * <em>PNode</em> is not owned by any other object.
	 * 
	 * @param pnode The path node to add.
	 */
	void insert(TSPNode pnode) {
		TSSystem.tsAssert(pnode != null);
		TSSystem.tsAssert(!pnode.isOwned());

		// TSEdge references the graph object now
		pnode.onInsert(this);

		TSGraphObject graph = getOwner();
		if (isOwned() && ((TSDGraph) graph).isGeometryChangeNotified()) {
			notifyGraphOnInsert(getLocalBounds(7));
		}
	}

	/**
	 * This method removes the specified path node from this edge. The path node has to
	 * be owned by this edge and must not be a connector.
	 * 
	 * @param pnode The path node to remove.
	 */
	void remove(TSPNode pnode) {
		TSSystem.tsAssert(pnode != null);
		TSSystem.tsAssert(pnode.isOwned());
		TSSystem.tsAssert(pnode.getOwner() == this);
		TSSystem.tsAssert(!pnode.isConnector());

		// The bend's bounds are read after onRemove; the graph is told which area was freed.
		pnode.onRemove(this);

		TSGraphObject graph = getOwner();
		if (isOwned() && ((TSDGraph) graph).isGeometryChangeNotified()) {
			notifyGraphOnRemove(pnode.getLocalBounds());
		}
	}

	/**
	 * This method removes the specified path edge from this edge's path list and
	 * updates the source and target edge references.
	 * 
	 * @param pedge The path edge to remove.
	 */
	void remove(TSPEdge pedge) {
		TSSystem.tsAssert(pedge != null);
		TSSystem.tsAssert(pedge.isOwned());
		TSSystem.tsAssert(pedge.getOwner() == this);

		// release any references the path edge has to this edge.
		pedge.onRemove(this);

		// update the pointers to the first and last path edges as appropriate.
		if (pedge == getSourceEdge()) {
			setSourceEdge(null);
		}
		if (pedge == getTargetEdge()) {
			setTargetEdge(null);
		}
		--pathEdgeCount;
	}

	/**
	 * Set the source edge of this edge.
	 * 
	 * @param sedge The first path edge of this edge.
	 */
	protected void setSourceEdge(TSPEdge sedge) {
		this.sourceEdge = sedge;
	}

	/**
	 * Set the target edge of this edge.
	 * 
	 * @param tedge The last path edge of this edge.
	 */
	protected void setTargetEdge(TSPEdge tedge) {
		this.targetEdge = tedge;
	}

	/**
	 * Set the given connector as the new source connector.
	 * 
	 * @param connector The new source connector.
	 */
	public void setSourceConnector(TSConnector connector) {
		TSSystem.tsAssert(connector != null);
		TSSystem.tsAssert(connector.isOwned());
		TSSystem.tsAssert(connector.getOwner() == getSourceNode());

		// Setting the current connector again does nothing.
		if (connector != getSourceConnector()) {
			TSPEdge sedge = getSourceEdge();
			// Only the first path edge changes; bends stay where they are.
			sedge.setSourceNode(connector);
			if (isOwned() && ((TSDGraph) (this.getOwner())).isGeometryChangeNotified()) {
				recomputeClippingPoints();
				updateBoundsOfLabels();
			}
		}
	}

	/**
	 * Set the given connector as the new target connector.
	 * 
	 * @param connector The new target connector.
	 */
	public void setTargetConnector(TSConnector connector) {
		TSSystem.tsAssert(connector != null);
		TSSystem.tsAssert(connector.isOwned());
		TSSystem.tsAssert(connector.getOwner() == getTargetNode());

		if (connector != getTargetConnector()) {
			TSPEdge tedge = getTargetEdge();
			tedge.setTargetNode(connector);
			if (isOwned() && ((TSDGraph) (this.getOwner())).isGeometryChangeNotified()) {
				recomputeClippingPoints();
				updateBoundsOfLabels();
			}
		}
	}

	/**
	 * Disconnect this edge from the nodes. Both end path edges are disconnected and
	 * then this edge is disconnected.
	 */
	protected void disconnect() {
		// Intergraph edges are handled even when not connected.
		if (isConnected() || isIntergraphEdge()) {
			TSConstRect bounds = null;
			// The bounds are captured before disconnecting, while the geometry still resolves, so
			// the graph can drop that area afterward.
			if (getTransformGraph() != null) {
				bounds = getLocalBounds(7);
			}

			// Both end path edges are detached from their connectors before the edge itself.
			if (getSourceEdge() != null) {
				getSourceEdge().disconnect();
			}
			if (getTargetEdge() != null) {
				getTargetEdge().disconnect();
			}

			super.disconnect();
			if (getTransformGraph() != null) {
				if (bounds != null && isOwned()) {
					if (((TSDGraph) (this.getOwner())).isGeometryChangeNotified()) {
						notifyGraphOnRemove(bounds);
					}
				}
			}
		}
	}

	/**
	 * Reconnect this edge after removal from the nodes. Both end path edges are
	 * connected and then this edge is connected.
	 */
	protected void connect() {
		if (!isConnected()) {
			// Mirror of disconnect: path edges are reconnected first, then the edge.
			if (getSourceEdge() != null) {
				getSourceEdge().connect();
			}
			if (getTargetEdge() != null) {
				getTargetEdge().connect();
			}

			super.connect();

			TSDGraphManager dgm;
			TSDGraph graph = (TSDGraph) getSourceNode().getOwnerGraph();
			if (!graph.isHideGraph() && (dgm = (TSDGraphManager) graph.getOwnerGraphManager()) != null) {
				// Graph bounds are only grown when the ends share a nested graph owner, that is,
				// when the edge has a graph to be drawn in.
				if (dgm.getCommonNestedGraphOwner(this) != null) {
					if (isOwned() && ((TSDGraph) (this.getOwner())).isGeometryChangeNotified()) {
						notifyGraphOnInsert(getLocalBounds(7));
					}
				}
			}
		}
	}

	// ==========================================================================================
	// TSGraphObject Methods
	// ==========================================================================================

	/**
	 * This method assigns IDs for the current edge and its corresponding path nodes, path
	 * edges and labels. It returns the next ID available to use.
	 * 
	 * @param t The table in which the ID/object pairs are stored.
	 * @param nextID The next ID to use to assign an ID to a newly inserted ID-less
	 *        object, or a negative value to keep the current IDs.
	 * @return The next available ID.
	 */
	public long assignIDs(TSGraphObjectTable t, long nextID) {
		// A non-negative nextID gives the edge a fresh ID and advances the counter. A negative one
		// keeps the current IDs and is passed unchanged to the parts.
		if (nextID >= 0) {
			t.put(nextID++, this);
		} else {
			t.put(getID(), this);
		}

		// IDs are handed out in a fixed order: edge, bends, path edges, then labels. Two runs on
		// the same edge give the same numbering.
		Iterator iterator = bendIterator();
		TSPNode pnode;
		while (iterator.hasNext()) {
			pnode = (TSPNode) iterator.next();
			nextID = pnode.assignIDs(t, nextID);
		}

		iterator = pathIterator();
		TSPEdge pedge;
		while (iterator.hasNext()) {
			pedge = (TSPEdge) iterator.next();
			nextID = pedge.assignIDs(t, nextID);
		}

		TSDListCell cell;
		TSEdgeLabel label;
		cell = labelList.firstCell();
		while (cell != null) {
			label = (TSEdgeLabel) cell.getObject();
			nextID = label.assignIDs(t, nextID);
			cell = cell.getNext();
		}

		return nextID;
	}

	/**
	 * This method nullifies the utility objects of this edge and of its path nodes, path
	 * edges and labels.
	 */
	public void nullifyUtilityObject() {
		// Clears the edge's own utility object, then those of every bend, path edge and label.
		super.nullifyUtilityObject();

		Iterator iterator = bendIterator();
		TSPNode pnode;
		while (iterator.hasNext()) {
			pnode = (TSPNode) iterator.next();
			pnode.nullifyUtilityObject();
		}

		iterator = pathIterator();
		TSPEdge pedge;
		while (iterator.hasNext()) {
			pedge = (TSPEdge) iterator.next();
			pedge.nullifyUtilityObject();
		}

		TSDListCell cell;
		TSEdgeLabel label;
		cell = labelList.firstCell();
		while (cell != null) {
			label = (TSEdgeLabel) cell.getObject();
			label.nullifyUtilityObject();
			cell = cell.getNext();
		}
	}

	/**
	 * Sets the mark for this edge and all the path edges, bends, and labels on this edge.
	 * 
	 * @param flag The flag to set the mark to.
	 */
	public void setAllMarked(boolean flag) {
		// Marks the edge itself, then every bend, path edge and label with the same flag.
		super.setAllMarked(flag);

		Iterator iterator = bendIterator();
		TSPNode pnode;
		while (iterator.hasNext()) {
			pnode = (TSPNode) iterator.next();
			pnode.setMarked(flag);
		}

		iterator = pathIterator();
		TSPEdge pedge;
		while (iterator.hasNext()) {
			pedge = (TSPEdge) iterator.next();
			pedge.setMarked(flag);
		}

		TSDListCell cell;
		TSEdgeLabel label;
		cell = labelList.firstCell();
		while (cell != null) {
			label = (TSEdgeLabel) cell.getObject();
			label.setMarked(flag);
			cell = cell.getNext();
		}
	}

	/**
	 * Determines if this edge or any of its corresponding path edges, labels, and bend
	 * handles are marked.
	 * 
	 * @return If any object is marked, then <code>true</code> is returned, otherwise
	 *         <code>false</code> is returned.
	 */
	public boolean hasMarkedObject() {
		// Returns at the first marked object found. The order is edge, bends, path edges, then
		// labels.
		if (super.hasMarkedObject()) {
			return true;
		}

		TSPEdge pedge;
		TSEdgeLabel label;
		Iterator iterator = bendIterator();
		while (iterator.hasNext()) {
			TSPNode pnode = (TSPNode) iterator.next();
			if (pnode.isMarked()) {
				return true;
			}
		}

		iterator = pathIterator();
		while (iterator.hasNext()) {
			pedge = (TSPEdge) iterator.next();
			if (pedge.isMarked()) {
				return true;
			}
		}

		TSDListCell cell = labelList.firstCell();
		while (cell != null) {
			label = (TSEdgeLabel) cell.getObject();
			if (label.isMarked()) {
				return true;
			}
			cell = cell.getNext();
		}

		return false;
	}

	/**
	 * This method overrides the write method to write the geometry, bends, labels and
	 * tailor properties of this edge.
	 * 
	 * @param t The table of all ID/Object pairs to identify an object from the object
	 *        reference it points to.
	 * @param stream The stream to write the edge data to.
	 * @exception java.io.IOException Thrown when there is an error trying to write to the
	 *            stream.
	 */
	public void internalWrite(TSGraphObjectTable t, Writer stream) throws IOException {
		super.internalWrite(t, stream);

		// The output has this layout: a geometry block with visibility and connector IDs, one bend
		// block per path node in path order, one edgeLabel block per label, edgeref lines for a
		// meta edge, then tailor properties. Readers depend on this order.
		StringBuffer writeBuffer = new StringBuffer(300);

		// WRITE THE EDGE GEOMETRY
		writeBuffer.append("geometry:\n");
		writeBuffer.append("{\n");

		// the visibility boolean value
		writeBuffer.append("visible: ").append(isVisible()).append("\n");

		// the source connector
		writeBuffer.append("sourceConnector: ").append(t.getID(getSourceConnector())).append("\n");

		// the target connector
		writeBuffer.append("targetConnector: ").append(t.getID(getTargetConnector())).append("\n");

		// update to open stream
		stream.write(writeBuffer.toString());

		// WRITE THE BENDS
		Iterator iterator = pathNodes().iterator();
		TSPNode pnode;
		while (iterator.hasNext()) {
			pnode = (TSPNode) iterator.next();
			stream.write("bend:\n");
			stream.write("{\n");
			pnode.internalWrite(t, stream);
			stream.write("}\n");
		}

		// WRITE THE LABELS
		TSEdgeLabel label;
		for (Iterator ii = labels().iterator(); ii.hasNext();) {
			label = (TSEdgeLabel) ii.next();

			stream.write("edgeLabel: ");
			stream.write(Long.toString(t.getID(label)));
			stream.write("\n");
			stream.write("{\n");
			label.internalWrite(t, stream);
			stream.write("}\n");
		}

		// A meta edge lists the IDs of its assigned edges inside the geometry block.
		if (isMetaEdge()) {
			List assignedEdges = metaEdgeExtension.getAssignedEdges();
			for (Iterator iterator_2 = assignedEdges.iterator(); iterator_2.hasNext();) {
				TSDEdge edge = (TSDEdge) iterator_2.next();
				stream.write("edgeref: ");
				stream.write(Long.toString(t.getID(edge)));
				stream.write('\n');
			}
		}

		// Closes the geometry block opened above. The tailor properties are written after it.
		stream.write('}');
		stream.write('\n');

		// WRITE THE EDGE TAILOR PROPERTIES
		writeTailorProperties(t, stream);
	}

	// ==========================================================================================
	// Visibility
	// ==========================================================================================

    // CHECKSTYLE:OFF
    
	public boolean isVisible() {
		return super.isVisible();
	}

    // CHECKSTYLE:ON
    
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class at this point is a linkage failure, so it is raised as an Error
			// rather than a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
