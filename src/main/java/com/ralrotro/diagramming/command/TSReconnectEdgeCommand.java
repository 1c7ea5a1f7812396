package com.ralrotro.diagramming.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Reconnects an edge to a new node and connector.
 *
 */
public class TSReconnectEdgeCommand extends TSCommand {


    /**
     * Constructs a new edge reconnect command.
     *
     * @param diagramToAddIntermediatePointsTo The graph to which you wish to add intermediate edge points.
     * @param editToReconnect                  The <code>TSDEdge</code> you want to reconnect.
     * @param newNodeToConnectEdgeTo           The new node to which you are connecting the edge.
     * @param newConnectorToConnectEdgeTo      The new connector to which you are connecting the edge.
     * @param reconnectSource                  If true, connect the source node, otherwise connect the target node.
     * @param pathPoints                       The points to which the edge path must be moved.
     * @param originalPathPoints               The points of the original edge path.
     */
    public TSReconnectEdgeCommand(TSDGraph diagramToAddIntermediatePointsTo,
                                  TSDEdge editToReconnect,
                                  TSDNode newNodeToConnectEdgeTo,
                                  TSConnector newConnectorToConnectEdgeTo,
                                  boolean reconnectSource,
                                  List pathPoints,
                                  List originalPathPoints) {

        this.ownerGraph = (TSDGraph) (editToReconnect.getOwnerGraph());
        this.graph = diagramToAddIntermediatePointsTo;

        this.edge = editToReconnect;
        this.newNode = newNodeToConnectEdgeTo;
        this.newConnector = newConnectorToConnectEdgeTo;
        this.reconnectSource = reconnectSource;
        this.pathPoints = pathPoints;
        this.originalPathPoints = originalPathPoints;
    }


    /* Implements the do-action-specific behavior for this command.
     */
    protected void doAction() throws Throwable {

        saveMargins();

        // Bend points are moved into the coordinate system of the graph shared with the new node
        // before the ends change, while the current common owner graph can still be looked up from
        // the edge.
        transformBendPoints(true);

        if (mustReconnectSource()) {
            this.oldNode = (TSDNode) (this.edge.getSourceNode());
            this.oldConnector = this.edge.getSourceConnector();

            this.edge.setSourceNode(this.newNode);
            this.edge.setSourceConnector(this.newConnector);
        } else {
            this.oldNode = (TSDNode) (this.edge.getTargetNode());
            this.oldConnector = this.edge.getTargetConnector();

            this.edge.setTargetNode(this.newNode);
            this.edge.setTargetConnector(this.newConnector);
        }

        // The edge is put back into the manager under its new end nodes so that it is filed in the
        // owner graph shared by those ends.
        getGraph().getOwnerGraphManager().insert(this.edge,
                this.edge.getSourceNode(),
                this.edge.getTargetNode());

        TSPEdge segment;

        if (mustReconnectSource()) {
            segment = this.edge.getSourceEdge();

            // Points are inserted from the source end backwards, so each new path node lands next
            // to the source. With 5 path points and 2 original ones, indices 2, 1, 0 are added in
            // that order and end up in path order 0, 1, 2.
            for (int i = pathPoints.size() - originalPathPoints.size() - 1; i >= 0; i--) {
                this.edge.addPathNode(segment, (TSConstPoint) pathPoints.get(i));
                // Inserting a path node splits the source segment, so the source edge is read
                // again before the next insert.
                segment = this.edge.getSourceEdge();
            }
        } else {
            segment = this.edge.getTargetEdge();

            // Only the points past the original ones are added on the target side. With 2 original
            // and 5 path points, indices 2, 3 and 4 are appended in order.
            for (int i = originalPathPoints.size(); i < pathPoints.size(); i++) {
                this.edge.addPathNode(segment, (TSConstPoint) pathPoints.get(i));
                // After each split the target segment is a new edge, so it is read again before
                // the next insert.
                segment = this.edge.getTargetEdge();
            }
        }

        // Just ensure that the edge's owner diagram has updated its bounds.
        ((TSDGraph) ((TSEdge) this.edge).getOwnerGraph()).updateBounds();
    }


    /* Undoes the reconnection of the edge.
     */
    protected void undoAction() throws Throwable {

        // If doAction never recorded an old node, there is nothing to undo, and undo is skipped.
        if ( getOldNode() != null) {

            // This runs before the edge is removed and its ends are changed back, so the path
            // points are mapped toward the graph shared with the old node while the edge still
            // reaches the new node.
            transformBendPoints(false);

            getGraph().getOwnerGraphManager().remove(edge);

            // A connector discarded since the reconnection cannot be reattached, so the old node's
            // default connector is used in its place.
            if ( oldConnector != null && ((TSGraphObject)oldConnector).isDiscarded() ) {
                oldConnector = oldNode.getDefaultConnector();
            }

            if ( mustReconnectSource() ) {
                edge.setSourceNode(oldNode);
                edge.setSourceConnector(oldConnector);
            } else {
                edge.setTargetNode(oldNode);
                edge.setTargetConnector(oldConnector);
            }

            getGraph().getOwnerGraphManager().insert(edge, edge.getSourceNode(), edge.getTargetNode());

            TSEdge segment;

            if (mustReconnectSource()) {
                // Both branches remove as many path nodes as were added, pathPoints.size() minus
                // originalPathPoints.size(), each time from the end that was reconnected.
                for (int i = pathPoints.size() - originalPathPoints.size(); i > 0; i--) {
                    segment = edge.getSourceEdge();
                    edge.removePathSegment(
                                      (TSPNode) segment.getTargetNode());
                }
            } else {
                for (int i = pathPoints.size() - originalPathPoints.size(); i > 0; i--) {
                    segment = edge.getTargetEdge();
                    edge.removePathSegment(
                                      (TSPNode) segment.getSourceNode());
                }
            }

            // Just ensure that the edge's owner diagram has updated its bounds.
            ((TSDGraph) ((TSEdge) this.edge).getOwnerGraph()).updateBounds();

            // Margins are restored last, after the bounds update, so that values changed by the
            // bounds recomputation do not override the saved ones.
            restoreMargins();

        }
    }


    /* Redoes the reconnection of the edge.
     */
    protected void redoAction() throws Throwable {
        
        // Redo repeats doAction but takes the edge out of the manager before changing its ends,
        // since it is already inserted. Margins are not saved again, and the old connector is kept
        // from the first run.
        if ( getOldNode() != null) {

            transformBendPoints(true);

            getGraph().getOwnerGraphManager().remove(edge);

            if (mustReconnectSource()) {
                oldNode = (TSDNode) (edge.getSourceNode());
                edge.setSourceNode(newNode);
                edge.setSourceConnector(newConnector);
            } else {
                oldNode = (TSDNode) (edge.getTargetNode());
                edge.setTargetNode(newNode);
                edge.setTargetConnector(newConnector);
            }

            getGraph().getOwnerGraphManager().insert(edge, edge.getSourceNode(), edge.getTargetNode());

			TSPEdge segment;

            if (mustReconnectSource()) {
                segment = edge.getSourceEdge();

                for (int i = pathPoints.size() - originalPathPoints.size() - 1; i >= 0; i--) {
                    edge.addPathNode(segment, (TSConstPoint) pathPoints.get(i));
                    segment = edge.getSourceEdge();
                }
            } else {
                segment = edge.getTargetEdge();

                for (int i = originalPathPoints.size(); i < pathPoints.size(); i++) {
                    edge.addPathNode(segment, (TSConstPoint) pathPoints.get(i));
                    segment = edge.getTargetEdge();
                }
            }

            // Just ensure that the edge's owner diagram has updated its bounds.
            ((TSDGraph) ((TSEdge) this.edge).getOwnerGraph()).updateBounds();
        }
    }


    /**
     * Transforms all of the points in the edge's path from the edge's current common
     * owner graph to the common owner graph it will have after reconnection.
     *
     * @param isConnectingSameGraph If <code>true</code>, the points are moved towards the graph shared
     *                              with the new node; if <code>false</code>, towards the graph shared
     *                              with the old node.
     */
    private void transformBendPoints(boolean isConnectingSameGraph) {
        TSDGraph diagramToMoveFrom = null;
        TSDGraph diagramToMoveTo = null;
        if (isConnectingSameGraph) {
            diagramToMoveFrom = (TSDGraph) (getGraph().getOwnerGraphManager().
                                            getCommonOwnerGraph(this.edge));

            TSNode newSourceNode;

            if (mustReconnectSource()) {
                newSourceNode = (TSDNode) (this.edge.getTargetNode());
            } else {
                newSourceNode = (TSDNode) (this.edge.getSourceNode());
            }

            diagramToMoveTo = (TSDGraph) (getGraph().getOwnerGraphManager().
                    getCommonOwnerGraph(newSourceNode.getOwnerGraph(),
                    ((TSNode) newNode).getOwnerGraph()));
        } else {
            diagramToMoveFrom = (TSDGraph) (getGraph().getOwnerGraphManager().
                                            getCommonOwnerGraph(this.edge));

            TSNode oldSourceNode;

            if (mustReconnectSource()) {
                oldSourceNode = (TSDNode) (this.edge.getTargetNode());
            } else {
                oldSourceNode = (TSDNode) (this.edge.getSourceNode());
            }

            diagramToMoveTo =
                    (TSDGraph) (getGraph().getOwnerGraphManager().
                    getCommonOwnerGraph(oldSourceNode.getOwnerGraph(),
                    ((TSNode) oldNode).getOwnerGraph()));

        }

        // If the two diagrams are not the same, do the translations
        if (diagramToMoveFrom != diagramToMoveTo) {
            // First we collect all the points into a Vector

            Vector listOfPoints = new Vector();
            Iterator bendIterator = this.edge.bendPoints().iterator();

            while (bendIterator.hasNext()) {
                // Get the top-level diagram from the manager
                TSDGraph bottomLevelGraph = ((TSDGraphManager)
                        getGraph().getOwnerGraphManager()).getMainDisplayGraph();
                TSPoint nextBend = new TSPoint((TSConstPoint) bendIterator.next());
                boolean transformSucceeded = true;

                // A point is mapped out of the source graph into main display coordinates, then
                // into the target graph, skipping either step when that graph is the main display
                // graph or an intergraph.
                if (diagramToMoveFrom != bottomLevelGraph &&
                        (!((TSGraph) diagramToMoveFrom).isIntergraph())) {
                    transformSucceeded = diagramToMoveFrom.expandedTransformPoint(nextBend);
                }

                if (diagramToMoveTo != bottomLevelGraph &&
                        (!((TSGraph) diagramToMoveTo).isIntergraph())) {
                    transformSucceeded = diagramToMoveTo.inverseExpandedTransformPoint(nextBend)
                            && transformSucceeded;
                }

                // A point is moved only when every transform that was tried succeeded. A failed
                // point is recorded as null so that later points stay on their own path nodes.
                listOfPoints.add(transformSucceeded ? nextBend : null);
            }

            // Now, we go through the list and move all the points

            Iterator clListIterator = listOfPoints.iterator();
            // The points are assigned in order to the path nodes from the source end along
            // the out edges; a node whose point failed to transform is left in place. This
            // assumes there are no more points than path nodes.
            TSEdge nextPoint = this.edge.getSourceEdge();

            while (clListIterator.hasNext()) {
                TSConstPoint transPoint = (TSConstPoint) clListIterator.next();
                TSPNode nextNode = (TSPNode)
                        nextPoint.getTargetNode();
                
                if (transPoint != null) {
                    ((TSGNode) nextNode).setCenter(transPoint);
                }
                nextPoint = nextNode.getOutEdge();
            }

            // Both graphs are updated because bend points have left one graph's coordinates and
            // entered the other's.
            diagramToMoveFrom.updateBounds();
            diagramToMoveTo.updateBounds();
        }
    }


    /**
     * Gets this operation's old node.
     *
     * @return This operation's old node.
     */
    public TSDNode getOldNode() {
        return oldNode;
    }


    /**
     * Gets this operation's new node.
     *
     * @return This operation's new node.
     */
    public TSDNode getNewNode() {
        return newNode;
    }


    /**
     * Gets this operation's old connector.
     *
     * @return This operation's old connector.
     */
    public TSConnector getOldConnector() {
        return oldConnector;
    }


    /**
     * Gets this operation's new connector.
     *
     * @return This operation's new connector.
     */
    public TSConnector getNewConnector() {
        return newConnector;
    }


    /**
     * Whether this operation reconnects the source node of the edge.
     *
     * @return True if this operation reconnects the source node of the edge.
     */
    public boolean mustReconnectSource() {
        return reconnectSource;
    }


    /**
     * Gets this edge reconnect operation's graph.
     *
     * @return Gets this edge reconnect operation's graph.
     */
    public TSDGraph getGraph() {
        return this.graph;
    }


    /**
     * Gets this operation's edge.
     *
     * @return The edge which is being reconnected.
     */
    public TSDEdge getEdge() {
        return edge;
    }


    /**
     * Gets this operation's point list.
     *
     * @return A list of points.
     */
    public List getPointList() {
        return pathPoints;
    }


    /**
     * Saves the diagram margins for use in undo/redo
     */
    private void saveMargins() {
        
        TSDGraphManager manager = null;
        
        // Nothing is saved when the graph has no manager. restoreMargins then does nothing because
        // nestedGraphs stays null.
        if ( ( manager = (TSDGraphManager)graph.getOwnerGraphManager() ) != null ) {

            nestedGraphs = new Vector();
            nestedMargins = new Vector();
            

            // The list holds every graph nested under the main display graph. The margins are
            // stored at the same index, so restoreMargins can walk both lists in step.
            TSNestingManager.buildNestedGraphList(
                                        manager.getMainDisplayGraph(),
                                        nestedGraphs,
                                        false);
            
            if ( nestedGraphs != null ) {
                for (Iterator graphIterator = nestedGraphs.iterator();
                    graphIterator.hasNext();) {
                    // The layout is left, right, bottom, top. restoreMargins reads it in the same
                    // order.
                    double[] margins = new double[4];
                    TSDGraph graph = (TSDGraph) graphIterator.next();
                    TSGraphTailor tailor = graph.getTailor();
                    margins[0] = tailor.getLeftConstantMargin();
                    margins[1] = tailor.getRightConstantMargin();
                    margins[2] = tailor.getBottomConstantMargin();
                    margins[3] = tailor.getTopConstantMargin();
                    nestedMargins.add(margins);
                }
            }
        }
    }
    
    
    /**
     * Restores the diagram margins for use in undo/redo
     */
    private void restoreMargins() {
        TSGraphTailor tailor;

        if (nestedGraphs != null) {
            Iterator graphIterator = nestedGraphs.iterator();
            Iterator marginsIterator = nestedMargins.iterator();

            while (graphIterator.hasNext()) {
                TSDGraph graph = (TSDGraph) graphIterator.next();
                tailor = graph.getTailor();
                double[] margins = (double[]) marginsIterator.next();
                // The original margins are read before the setters run and written back
                // afterwards, because setting the current margins can also change them.
                double dtemp0 = tailor.getOriginalLeftConstantMargin();
                double dtemp1 = tailor.getOriginalRightConstantMargin();
                double dtemp2 = tailor.getOriginalBottomConstantMargin();
                double dtemp3 = tailor.getOriginalTopConstantMargin();
                tailor.setLeftConstantMargin(margins[0]);
                tailor.setRightConstantMargin(margins[1]);
                tailor.setBottomConstantMargin(margins[2]);
                tailor.setTopConstantMargin(margins[3]);
                tailor.setOriginalLeftConstantMargin(dtemp0);
                tailor.setOriginalRightConstantMargin(dtemp1);
                tailor.setOriginalBottomConstantMargin(dtemp2);
                tailor.setOriginalTopConstantMargin(dtemp3);
                graph.updateBounds();
            }
        }
    }
    
    
    TSDNode oldNode = null;
    TSConnector oldConnector = null;
    TSDNode newNode;
    TSConnector newConnector;
    boolean reconnectSource;
    TSDGraph ownerGraph;
    TSDGraph graph;
    TSDEdge edge = null;

    // A list of this.edge's new bend points
    List pathPoints;

    // The list of this.edge's original bend points.
    List originalPathPoints;
    
    List nestedGraphs;
    List nestedMargins;
}
