package com.ralrotro.diagramming;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSExpTransform;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSSize;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A class to encapsulate move-operations for a set of nodes and edge labels and
 * to store and restore graph objects' centers as necessary.
 */public class TSMoveControl
{

	// Move control states:
	//---------------------


	/**
	 * Move session has been initialized.
	 */
	public static final int IDLE = 100;

	/**
	 * Move process has started.
	 */
	public static final int DRAGGING = 200;

	/**
	 * Move session has ended correctly.
	 */
	public static final int DONE = 300;

	/**
	 * Move session has been aborted.
	 */
	public static final int ABORTED = 400;

	// Move parameters to be defined by the session initialisation:
	Vector movingNodes;			// moving nodes
	/**
	 * Filled by init with only path nodes whose owner edge is viewable.
	 */
	Vector movingBends;			// not-traversed moving bend-nodes
	Vector movingEdgeLabels;	// moving edges labels
	Vector movingNodeLabels;	// moving nodes' labels

	// Graphs whose bounds are affected by the move.
	List graphs;

	// Moved nodes and edges to be computed by the collectDraggedObjects() method:
	Vector draggedNodes;  		// {Node}
	Vector draggedEdges;  		// {Edge}
	Vector draggedPathNodes;  	// {PathNode}
	Vector draggedEdgeLabels;   // {EdgeLabel}
	Vector draggedNodeLabels; // {NodeLabel}
	Vector draggedBendNodes;    // Concerns multilinks and meta edges.

	// Internal members:
	TSPoint startPoint;    	// start/current mouse-position for
	TSPoint currentPoint;  	// drag operations
	int state = DONE;     	// internal state


	/**
	 * The class constructor
	 */public TSMoveControl()
	{
		movingNodes = new Vector();
		movingBends = new Vector();
		movingEdgeLabels = new Vector();
		movingNodeLabels = new Vector();
		draggedNodes = new Vector();
		draggedEdges = new Vector();
		draggedPathNodes = new Vector();
		draggedEdgeLabels = new Vector();
  		draggedNodeLabels = new Vector();
		draggedBendNodes = new Vector();
	}

	/**
	 * Initializes the move. If the move controller is in DONE or IDLE state then it initializes it 
	 * and sets to IDLE state. Otherwise it does nothing.
	 *
	 * @param aGraphs  The graphs to be affected by the move.
	 * @param actualNodes Nodes to be move within the graph (the real nodes!).
	 * @param actualBends Path nodes to be moved.
	 * @param actualEdgeLabels Edge labels to be moved.
	 * @param actualNodeLabels Node labels to be moved.
	 */
	public void init(List aGraphs, List actualNodes, List actualBends,
					 List actualEdgeLabels, List actualNodeLabels) {
		if ((state == DONE || state == IDLE) && aGraphs != null) {
			graphs = aGraphs;
			movingNodes.clear();
			movingBends.clear();
			movingEdgeLabels.clear();
			movingNodeLabels.clear();
			movingNodes.addAll(actualNodes);
			for (Iterator ie = actualBends.iterator(); ie.hasNext();) {
				TSPNode pathNode = (TSPNode)ie.next();
				TSEdge edge = (TSEdge)pathNode.getOwner();
				if (edge.isViewable()) {
					movingBends.add(pathNode);
				}
			}
			for (Iterator ie = actualEdgeLabels.iterator(); ie.hasNext();) {
				TSEdgeLabel edgeLabel = (TSEdgeLabel)ie.next();
				TSEdge edge = (TSEdge)edgeLabel.getOwner();
				if (edge.isViewable()) {
					movingEdgeLabels.add(edgeLabel);
				}
			}
			movingNodeLabels.addAll(actualNodeLabels);

			// Collection runs once per session, here, so the dragged sets are fixed before
			// onStartAt saves their centers; calling init while DRAGGING is ignored to keep those
			// sets and saved centers consistent.
			collectDraggedObjects();

			state = IDLE;
		}
	}

	/**
	 * Starts move process at screen coordinates <code>(aX, aY)</code>. If
	 * current state is <code>IDLE</code>, then <code>saveCenters()</code> is
	 * called, <code>startPoint</code> and <code>currentPoint </code> are set to
	 * <code>(aX, aY)</code> and state becomes <code>DRAGGING</code>.
	 * 
	 * @param aX	The x-coordinate of the screen point of the new start.
	 * @param aY	The y-coordinate of the screen point of the new start.
	 */
	public void onStartAt(double aX, double aY)
	{
		if (state == IDLE)
		{
			saveCenters();
			// Two separate points are created so that updating currentPoint during a drag never
			// changes the reference startPoint.
			startPoint = new TSPoint(aX, aY);
			currentPoint = new TSPoint(aX, aY);
			state = DRAGGING;
		}
	}

	/**
	 * Continues move process at screen coordinates <code>(aX, aY)</code>. If
	 * current state is <code>DRAGGING</code>, <code>currentPoint</code> is set
	 * to <code>(aX, aY)</code> and graph object's centers are appropriately
	 * updated.
	 *
	 * @param  aX The x-coordinate of the current mouse position in screen
	 *         coordinates.
	 * @param  aY The y-coordinate of the current mouse position in screen
	 *         coordinates.
	 */
	public void onDragTo(double aX, double aY) {
		if (state == DRAGGING) {
			double deltaX = aX - startPoint.getX();
			double deltaY = aY - startPoint.getY();

			for (Iterator ie = draggedNodes.iterator(); ie.hasNext(); ) {
				TSDNode node = (TSDNode)ie.next();
				// The utility object holds the center saved by saveCenters() at drag start, so
				// each call recomputes from that origin plus the total delta since startPoint;
				// repeated drags never accumulate rounding or double moves.
				TSConstPoint startPoint = (TSConstPoint)node.getUtilityObject();
				TSDGraph ownerGraph = (TSDGraph)node.getOwnerGraph();
				// As in the other loops, the node delta is passed through
				// inverseExpandedTransformSize, so node centers move in local coordinates.
				TSSize transformedDelta = new TSSize(deltaX, deltaY);
				ownerGraph.inverseExpandedTransformSize(transformedDelta);

				// Node corresponding to current state:
				double newCenterX = startPoint.getX() + transformedDelta.getWidth();
				double newCenterY = startPoint.getY() + transformedDelta.getHeight();
				// The center change is measured against the current center, not the start, because
				// the nested graph's offset is shifted incrementally on every call and must only
				// receive this step's difference.
				double deltaCenterX = newCenterX - node.getLocalCenterX();
				double deltaCenterY = newCenterY - node.getLocalCenterY();
				node.assignCenter(newCenterX, newCenterY);

				// If node is expanded, then move nested graph as well:
				if (node.isExpanded())
				{
					TSDGraph nestedGraph = TSNestingManager.getNestedGraph(node);
					TSExpTransform t = nestedGraph.getTransform();
					t.setOffsetX(t.getOffsetX() + deltaCenterX);
					t.setOffsetY(t.getOffsetY() + deltaCenterY);
					nestedGraph.updateTransform(t);

					// Recompute edge clipping points:
					node.recomputeClippingPoints();
				}

				node.ltUpdateBoundsOfLabels();
			}

			for (Iterator ie = draggedPathNodes.iterator(); ie.hasNext(); ) {
				TSPNode pathNode = (TSPNode)ie.next();
				TSConstPoint startPoint = (TSConstPoint)pathNode.getUtilityObject();
				TSDGraph ownerGraph = (TSDGraph)pathNode.getOwnerGraph();
				TSSize transformedDelta = new TSSize(deltaX, deltaY);
				// Path nodes, bends and labels live in their owner graph's local coordinates, so
				// the screen delta is scaled back through the expanded transform before being
				// added to the saved center.
				ownerGraph.inverseExpandedTransformSize(transformedDelta);

				// Node corresponding to new position:
				pathNode.assignCenter(startPoint.getX() + transformedDelta.getWidth(),
										startPoint.getY() + transformedDelta.getHeight());
			}

			for (Iterator ie = draggedBendNodes.iterator(); ie.hasNext(); ) {
				TSPNode pthNode = (TSPNode)ie.next();
				TSConstPoint startPoint = (TSConstPoint)pthNode.getUtilityObject();
				TSDGraph ownerGraph = (TSDGraph)pthNode.getOwnerGraph();
				TSSize transformedDelta = new TSSize(deltaX, deltaY);
				ownerGraph.inverseExpandedTransformSize(transformedDelta);

				// Bend node belonging to some traversed edge:
				pthNode.assignCenter(startPoint.getX() + transformedDelta.getWidth(),
										startPoint.getY() + transformedDelta.getHeight());
			}

			for (Iterator ie = draggedEdgeLabels.iterator(); ie.hasNext(); ) {
				TSEdgeLabel lbl = (TSEdgeLabel)ie.next();
				TSConstPoint startPoint = (TSConstPoint)lbl.getUtilityObject();
				TSDGraph ownerGraph = (TSDGraph)lbl.getOwnerGraph();
				TSSize transformedDelta = new TSSize(deltaX, deltaY);
				ownerGraph.inverseExpandedTransformSize(transformedDelta);

				// Edge label position:
				lbl.assignCenter(startPoint.getX() + transformedDelta.getWidth(),
								startPoint.getY() + transformedDelta.getHeight());
			}

			for (Iterator ie=draggedNodeLabels.iterator(); ie.hasNext(); ) {
				TSNodeLabel lbl = (TSNodeLabel)ie.next();
				TSConstPoint startPoint = (TSConstPoint)lbl.getUtilityObject();
				TSDGraph ownerGraph = (TSDGraph)lbl.getOwnerGraph();
				TSSize transformedDelta = new TSSize(deltaX, deltaY);
				ownerGraph.inverseExpandedTransformSize(transformedDelta);

				// Node label position:
				lbl.assignCenter(startPoint.getX() + transformedDelta.getWidth(),
								startPoint.getY() + transformedDelta.getHeight());
			}

			// If an edge is dragged, its label boundaries must be updated:
			for (Iterator ie = draggedEdges.iterator(); ie.hasNext(); ) {
				((TSDEdge)ie.next()).ltUpdateBoundsOfLabels();
			}

			currentPoint.setLocation(aX, aY);
		}
	}

	/**
	 * Ends move process at screen coordinates <code>(aX, aY)</code>. If
	 * current state is <code>DRAGGING</code>, <code>onDragTo(aX, aY)</code> is
	 * called. Next graphs' bounds are updated and the vectors' contents are
	 * removed. Finally, the current state becomes <code>DONE</code>. If the
	 * current state is not <code>DRAGGING</code>, internal state is assigned
	 * to <code>DONE</code>.
	 *
	 * @param aX The x-coordinate of the final position in screen coordinates.
	 * @param aY The y-coordinate of the final position in screen coordinates.
	 */
	public void onDropAt(double aX, double aY) {
		if (state == DRAGGING) {
			// Last drag:
			onDragTo(aX, aY);

			// Graph bounds must be updated:
			updateGraphsBounds();

			// Garbage collection:
			clearUtilityObjects();
			// draggedBendNodes is not cleared here; collectDraggedObjects clears it at the start
			// of the next session.
			movingNodes.clear();
			movingBends.clear();
			movingEdgeLabels.clear();
			movingNodeLabels.clear();
			draggedNodes.clear();
			draggedEdges.clear();
			draggedPathNodes.clear();
			draggedEdgeLabels.clear();
			draggedNodeLabels.clear();
		}

		// DONE is set even when not dragging, so a drop also ends an IDLE session without touching
		// any graph.
		state = DONE;
	}

	/**
	 * Updates the bounds of all graphs implied in the recent move operation.
	 */public void updateGraphsBounds()
	{
		// Created graphs could not be within <code>graphs</code>:
		Vector allGraphs = new Vector(graphs);
		Iterator gIt;
		TSDGraph gr;
		TSDEdge e;
		TSEdgeLabel el;
		TSPNode pn;

		// Used to updated bounds of created and modified graphs:
		for (gIt = draggedEdges().iterator(); gIt.hasNext();)
		{
			e = (TSDEdge)gIt.next();
			gr = (TSDGraph)e.getTransformGraph();
			if (!allGraphs.contains(gr))
			{
				allGraphs.add(gr);
			}
		}
		for (gIt = draggedEdgeLabels().iterator(); gIt.hasNext();)
		{
			el = (TSEdgeLabel)gIt.next();
			gr = el.getTransformGraph();
			if (!allGraphs.contains(gr))
			{
				allGraphs.add(gr);
			}
		}
		for (gIt = draggedPathNodes().iterator(); gIt.hasNext();)
		{
			pn = (TSPNode)gIt.next();
			gr = (TSDGraph)pn.getTransformGraph();
			if (!allGraphs.contains(gr))
			{
				allGraphs.add(gr);
			}
		}

		// Restore the not constant graph margins and update:
		for (gIt = allGraphs.iterator(); gIt.hasNext();)
		{
			gr = (TSDGraph)gIt.next();
			TSGraphTailor gT = gr.getTailor();
			// Each graph's constant margins are put back to their original values before
			// updateBounds, so the recomputed bounds use the stored originals.
			double originalValue = gT.getOriginalTopConstantMargin();
			gT.setTopConstantMargin(originalValue);
			originalValue = gT.getOriginalBottomConstantMargin();
			gT.setBottomConstantMargin(originalValue);
			originalValue = gT.getOriginalLeftConstantMargin();
			gT.setLeftConstantMargin(originalValue);
			originalValue = gT.getOriginalRightConstantMargin();
			gT.setRightConstantMargin(originalValue);
			gr.updateBounds();
		}
	}

	/**
	 * Cancels the move operation.
	 */
	public void onCancel() {
		if (state == DRAGGING) {
			// Centers must be restored before nested transforms are refitted, since
			// fitToNestedGraph works from the node's restored position.
			restoreCenters();

			// Used to updated bounds of created and modified graphs:
			for (Iterator gIt = draggedNodes.iterator(); gIt.hasNext(); ) {
				TSDNode node = (TSDNode)gIt.next();
				if (node.isExpanded()) {
					// Updates transformation of nested graph:
					TSExpTransform transform = TSNestingManager.fitToNestedGraph(node);
					TSDGraph gr = TSNestingManager.getNestedGraph(node);
					gr.updateTransform(transform);
				}
			}

			// currentPoint is reset to startPoint so a caller reading it after a cancel sees a
			// zero net move; state becomes ABORTED and only reset() returns it to DONE.
			clearUtilityObjects();
			currentPoint.setLocation(startPoint);
			state = ABORTED;
		}
	}

	/**
	 * Resets this controller to be able to handle other move actions if the current state is
	 * <code>ABORTED</code>.
	 */
	public void reset() {
		if (state == ABORTED) {
			state = DONE;
		}
	}

	/**
	 * Returns a list of dragged nodes (computed in <code>collectDraggedObjects()</code>).
	 *
	 * @return A list of dragged nodes.
	 */public List draggedNodes() {
		return draggedNodes;
	}

	/**
	 * Returns a list of dragged edges.
	 */public List draggedEdges() {
		return draggedEdges;
	}

	/**
	 * Returns a list of dragged edge labels.
	 */public List draggedEdgeLabels() {
		return draggedEdgeLabels;
	}

	/**
	 * Returns a list of dragged node labels.
	 */public List draggedNodeLabels() {
		return draggedNodeLabels;
	}

	/**
	 * Returns a list of dragged path nodes.
	 */public List draggedPathNodes() {
		return draggedPathNodes;
	}

	/**
	 * Returns current move-state:
	 * <ul><li>IDLE before any <code>onDragTo()</code> call.</li>
	 * <li>DRAGGING while in unterminated <code>onDragTo()</code> mode.</li>
	 * <li>DONE after an accepted move operation (s. <code>onDropAt()</code>).</li>
	 * <li>ABORTED after the user decides to abolish a move operation that has already
	 * been initialized. (s. <code>onCancel()</code>).</li></ul>
	 */public int getState() {
		return state;
	}

	// ------------------ P R I V A T E    M E T H O D S  ------------------

	/**
	 * Collects the objects that have been potentially changed in a move operation.
	 */private void collectDraggedObjects()
	{
		Iterator graphIt;
		Iterator iEdge;
		Iterator iterator;
		TSPNode resultNode;

		TSDEdge edge;

		// Only the first graph's manager is used to reset the marks at the end, so all graphs
		// passed to init are expected to share one graph manager; an empty graph list throws here.
		TSDGraphManager gm = (TSDGraphManager)((TSDGraph)graphs.get(0)).getOwnerGraphManager();

		draggedNodes.clear();
		draggedEdges.clear();
		draggedPathNodes.clear();
		draggedBendNodes.clear();

		for (Iterator ie = movingNodes.iterator(); ie.hasNext(); ) {
			Object o = ie.next();
			if (o instanceof TSDNode) {
				TSDNode node = (TSDNode)o;

				if (node.isDiscarded()) {
					throw new RuntimeException("Moving discarded nodes");
				}

				// If the node is dragged....
				if (graphs.contains(node.getOwner())) {

					// ..following things exist

					// .. each node
					if (!isInsideMovingNode((TSDGraph)node.getTransformGraph())) {
						draggedNodes.add(node);

						// collect each incident nested edge (not traversed, may be
						// traversed later, when we travers the graph for nested links):
						for (iEdge = node.buildIncidentIntergraphEdgeList(true, false, true, true).iterator(); iEdge.hasNext(); ) {
							edge = (TSDEdge)iEdge.next();

							if (!draggedEdges.contains(edge) && !isInsideMovingNode((TSDGraph)edge.getTransformGraph())) {
								draggedEdges.add(edge);
							}
						}
					}

					// Marks this node as visited:
					node.setVisited(true);
				}
			}
		}

		// Now all links that are affected from the move, any direct edge:
		for (graphIt = graphs.iterator(); graphIt.hasNext(); ) {
			for (iEdge = ((TSDGraph)graphIt.next()).edges().iterator(); iEdge.hasNext(); ) {
				edge = (TSDEdge)iEdge.next();

				if (edge.isDiscarded()) {
					throw new RuntimeException("Moving discarded edge");
				}

				// Get the source and target's of this edge:
				TSNode source = edge.getSourceNode();
				TSNode target = edge.getTargetNode();

				// If one of source and target nodes is dragged ...
				if (source.isVisited() || target.isVisited()) {
					// If this edge has not been re-traversed
					// and is not in a graph that is dragged:
					if (!edge.isTraversed() &&
						!isInsideMovingNode((TSDGraph)edge.getTransformGraph()) &&
						edge.isViewable()) {

						draggedEdges.add(edge);
						edge.setTraversed(true);

						// handle meta edges.
						if (edge.isMetaEdge()) {
							// get the assigned real edges.
							List realEdges = edge.metaEdgeExtension.getAssignedEdges();

							// for each assigned real edge....
							for (Iterator ieReal = realEdges.iterator(); ieReal.hasNext(); ) {
								TSDEdge realEdge = (TSDEdge) ieReal.next();

								// for each bend point of the assigned real edge
								// add the bend point into draggedBendNodes collection
								for (Iterator ieBendPoint = realEdge.bendIterator(); ieBendPoint.hasNext(); ) {
									TSPNode bendNode = (TSPNode) ieBendPoint.next();

									draggedBendNodes.add(bendNode);
								} // for ieBendPoint
							} // for ieReal
						} // if

						// if a link is recursive, than it must be moved on each move
						// operation. We collect also each path node.
						if (source == target) {

							// Now we add all path nodes of this edge:
							for (iterator = edge.bendIterator(); iterator.hasNext();) {
								resultNode = (TSPNode)iterator.next();
								draggedPathNodes.add(resultNode);
								resultNode.setVisited(true);
							}
						}
					}
				}
			}
		}

		// Check out each not traversed moving bend node:
		for (Iterator ie = movingBends.iterator(); ie.hasNext(); ) {
			TSPNode bend = (TSPNode)ie.next();

			if (bend.isDiscarded()) {
				throw new RuntimeException("Moving discared bends");
			}

			// Only if not traversed and not in moved graph.
			if (!bend.isVisited() && !isInsideMovingNode((TSDGraph)bend.getTransformGraph()))
			{
				// Computes associated edge:
				edge = (TSDEdge)bend.getOwner();
				draggedPathNodes.add(bend);

				// Get the assigned edge. It must be traversed and added
				// to draggedEdges vector.
				if (!edge.isTraversed() && edge.isViewable()) {
					draggedEdges.add(edge);
					edge.setTraversed(true);
				}
			}
		}

		// Check out each moving edge label
		draggedEdgeLabels.clear();
		for (Iterator ie = movingEdgeLabels.iterator(); ie.hasNext(); ) {
			TSEdgeLabel edgeLabel = (TSEdgeLabel)ie.next();

			if (edgeLabel != null) {
				// Computes associated edge.
				TSDEdge labelEdge = (TSDEdge)edgeLabel.getOwner();
				// A label is skipped when its edge was already traversed, since that edge's labels
				// are refreshed through ltUpdateBoundsOfLabels instead of being moved by hand.
				if (!labelEdge.isTraversed() && !isInsideMovingNode((TSDGraph)labelEdge.getTransformGraph())) {
					if (labelEdge.isViewable()) {
						draggedEdgeLabels.add(edgeLabel);
					}
				}
			}
		}

		draggedNodeLabels.clear();

		for (Iterator ie = movingNodeLabels.iterator(); ie.hasNext(); ) {
			TSNodeLabel nodeLabel = (TSNodeLabel)ie.next();

			if (nodeLabel != null) {
				// Computes associated node:
				TSDNode labeledNode = (TSDNode)nodeLabel.getOwner();
				// A node label is skipped when its node is itself moving, because
				// ltUpdateBoundsOfLabels on that node repositions its labels.
				if (!labeledNode.isVisited() && !isInsideMovingNode((TSDGraph)labeledNode.getTransformGraph())) {
					draggedNodeLabels.add(nodeLabel);
				}
			}
		}

		// All marks and visited/traversed flags are cleared so later operations on the graph
		// manager start from a clean state; omitting this would make the next collection skip
		// objects.
		gm.setAllMarked(false);
		gm.setAllNodesVisited(false);
		gm.setAllPathNodesVisited(false);
		gm.setAllEdgesTraversed(false);
	}

	/**
	 * Returns true if the given graph is a descendant of some node in the list of nodes to be
	 * moved/resized.
	 */private boolean isInsideMovingNode(TSDGraph graph)
	{
		// Walk up the nesting hierarchy until the main display graph is reached:
		TSDGraph tmpGraph = graph;
		Object tmpOwner = null;
		// The walk stops at the main display graph or at a graph without a parent; each step tests
		// the node owning the nested graph, then moves to that node's owner graph.
		while (!tmpGraph.isMainDisplayGraph() && tmpGraph.getParent() != null)
		{
			tmpOwner = tmpGraph.getParent();
			if (movingNodes.contains(tmpOwner))
			{
				return true;
			}
			tmpGraph = (TSDGraph)((TSGraphObject)tmpOwner).getOwnerGraph();
		}

		return false;
	}

	/**
	 * Stores the original centers of all dragged nodes and labels in their
	 * utility objects.
	 */
	private void saveCenters()
	{

		// Save node properties:
		for (Iterator ie = draggedNodes.iterator(); ie.hasNext();)
		{
			TSDNode node = (TSDNode)ie.next();
			node.setUtilityObject(node.getLocalCenter());
		}

		// Save label points:
		for (Iterator ie = draggedEdgeLabels.iterator(); ie.hasNext(); ) {
			TSLabel lbl = (TSLabel)ie.next();
			lbl.setUtilityObject(lbl.getLocalCenter());
		}

		for (Iterator ie = draggedNodeLabels.iterator();ie.hasNext();) {
			TSLabel lbl = (TSLabel)ie.next();
			lbl.setUtilityObject(lbl.getLocalCenter());
		}

		for (Iterator ie = draggedPathNodes.iterator(); ie.hasNext(); ) {
			TSPNode pn = (TSPNode)ie.next();
			// Path nodes get a fresh TSConstPoint copy of their center, since later assignCenter
			// calls could otherwise change the saved value.
			pn.setUtilityObject(new TSConstPoint(pn.getLocalCenter()));
		}

		for (Iterator ie = draggedBendNodes.iterator(); ie.hasNext(); ) {
			TSPNode pn = (TSPNode)ie.next();
			pn.setUtilityObject(new TSConstPoint(pn.getLocalCenter()));
		}
	}

	/**
	 * Restores original properties (s. <code>saveCenters()</code>).
	 */private void restoreCenters() {
		// Restore node properties:
		for (Iterator ie = draggedNodes.iterator(); ie.hasNext(); ) {
			TSDNode node = (TSDNode)ie.next();
			TSConstPoint lastPoint = (TSConstPoint)node.getUtilityObject();
			node.setLocalCenter(lastPoint.getX(), lastPoint.getY());
			node.setUtilityObject(null);
		}

		// Restore path nodes:
		for (Iterator ie = draggedPathNodes.iterator(); ie.hasNext(); ) {
			TSPNode pn = (TSPNode)ie.next();
			TSConstPoint lastPoint = (TSConstPoint)pn.getUtilityObject();
			pn.assignCenter(lastPoint.getX(), lastPoint.getY());
			pn.setUtilityObject(null);
		}

		// Concerns multilinks and meta edges
		for (Iterator ie = draggedBendNodes.iterator(); ie.hasNext(); ) {
			TSPNode pn = (TSPNode)ie.next();
			TSConstPoint lastPoint = (TSConstPoint)pn.getUtilityObject();
			pn.assignCenter(lastPoint.getX(), lastPoint.getY());
			pn.setUtilityObject(null);
		}

		// Restore edge labels:
		for (Iterator ie = draggedEdgeLabels.iterator(); ie.hasNext(); ) {
			TSEdgeLabel el = (TSEdgeLabel)ie.next();
			TSConstPoint lastPoint = (TSConstPoint)el.getUtilityObject();
			el.assignCenter(lastPoint.getX(), lastPoint.getY());
			el.setUtilityObject(null);
		}

		// Restore node labels:
		for (Iterator iel = draggedNodeLabels.iterator(); iel.hasNext();) {
			TSNodeLabel nl = (TSNodeLabel)iel.next();
			TSConstPoint lastPoint = (TSConstPoint)nl.getUtilityObject();
			nl.assignCenter(lastPoint.getX(), lastPoint.getY());
			nl.setUtilityObject(null);
		}

		// Bounds of any dragged edge have been changed:
		for (Iterator ie = draggedEdges.iterator(); ie.hasNext(); ) {
			((TSDEdge)ie.next()).ltUpdateBoundsOfLabels();
		}
	}

	/**
	 * Cleans up the utility objects for graph objects.
	 */private void clearUtilityObjects() {
		for (Iterator ie = draggedNodes.iterator(); ie.hasNext(); ) {
			((TSDNode)ie.next()).setUtilityObject(null);
		}
		for (Iterator ie = draggedEdgeLabels.iterator(); ie.hasNext(); ) {
			((TSEdgeLabel)ie.next()).setUtilityObject(null);
		}
		for (Iterator ie = draggedNodeLabels.iterator(); ie.hasNext(); ) {
			((TSNodeLabel)ie.next()).setUtilityObject(null);
		}
		for (Iterator ie = draggedPathNodes.iterator(); ie.hasNext(); ) {
			((TSPNode)ie.next()).setUtilityObject(null);
		}
		for (Iterator ie = draggedBendNodes.iterator(); ie.hasNext(); ) {
			((TSPNode)ie.next()).setUtilityObject(null);
		}
	}
}
