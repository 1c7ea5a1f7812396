package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The command to add a pNode to an edge.
 */
public class TSAddPNodeCommand extends TSCommand {
    // The edge to split
    TSDEdge edge;

    // The pNode added that splits pathEdge
    TSPNode pathNode;

    // The position modelled by a pathNode.
    TSConstRect localBounds;

    // The position to add the new pathNode
    TSConstPoint point;

    // The pEdge that is split at this particular point
    TSPEdge pathEdge;

    // The index of the pEdge
    int pathEdgeIndex;

    // The other pEdge, used to recreate pNodes
    TSPEdge outEdge;

    // Margins saved for undo/redo purposes
    List nestedGraphs;
    /**
     * One double[4] per entry of nestedGraphs, in the same order: left, right, bottom, top.
     */
    List savedMargins;

    /**
     * Constructor.
     * 
     * @param x The x-coordinate.
     * @param y The y-coordinate.
     * @param pathEdge The path edge to split.
     */
    public TSAddPNodeCommand(double x, double y, TSPEdge pathEdge) {
        // edge is the owner of pathEdge at construction time and is used for the life of the
        // command.
        edge = (TSDEdge) ((TSGraphObject) pathEdge).getOwner();
        point = new TSConstPoint(x, y);
        this.pathEdge = pathEdge;

        // Get the index of the pathEdge passed so that we can create the right
        // edge
        // during undo/redo
        pathEdgeIndex = edge.pathEdges().indexOf(this.pathEdge);
    }

    /**
     * Adds the pathNode.
     */
    protected void doAction() throws Throwable {
        // Margins are captured before the edge is split, so undo returns them to the pre-split
        // values.
        saveMargins();

        // outEdge and localBounds are recorded because undo finds the new node by its position and
        // redo reinserts the segment.
        pathNode = edge.addPathNode(pathEdge, point);
        outEdge = pathNode.getOutEdge();
        localBounds = pathNode.getLocalBounds();
    }

    /**
     * Uses the localBounds of the path node to locate the node in the new edges
     * and removes it.
     */
    protected void undoAction() throws Throwable {
        // Traverse through every pathNode on this edge
        for (Iterator iterator = edge.pathNodes().iterator(); iterator.hasNext();) {
            TSPNode node = (TSPNode) iterator.next();
            TSConstRect nodeBounds = node.getLocalBounds();

            // Test to see if the nodeBounds is within the localBounds of the
            // originally added pathNode.
            // Make the bounds rectangle smaller by delta=1 in case we have
            // pathnodes back to back.
            if (localBounds.contains(nodeBounds.getLeft() + 1, nodeBounds
                    .getBottom() + 1, nodeBounds.getRight() - 1, nodeBounds
                    .getTop() - 1)) {
                // The first path node whose shrunk bounds fit inside localBounds is taken. For a
                // node with bounds 10,10 to 20,20, the tested rectangle is 11,11 to 19,19. If none
                // fits, pathNode keeps its earlier reference.
                pathNode = node;
                break;
            }
        }

        // Remove the pathNode from the pathNodes of the edge
        outEdge = edge.removePathSegment(pathNode);

        // Restore the margins
        restoreMargins();
    }

    /**
     * Adds the pathNode again, either by repeating the action or by
     * reinserting the removed path segment.
     */
    protected void redoAction() throws Throwable {
        // Make sure we did not delete the node before we redo the originated
        // add path node.
        if (((TSNode) getPathNode()).disconnectedEdges().size() == 0) {
            // Since the path edge is disconnected from it's own graph at this
            // point, we have to retrieve from the 'edge' that owns it currently
            pathEdge = (TSPEdge) ((TSDEdge) ((TSGraphObject) pathEdge)
                    .getOwner()).pathEdges().get(pathEdgeIndex);

            // Repeating the action saves the margins again and creates a new path node. pathNode,
            // outEdge and localBounds are replaced.
            doAction();
            return;
        }

        // Reinsert the removed path segment
        edge.insertPathSegment(pathNode, outEdge);
    }

    /**
     * Returns the edge, its labels and its path nodes.
     */
    public List getAffectedObjects() {
        List list = new Vector();

        // pathNode is null before doAction, so the list is empty until the split has happened.
        if (pathNode != null) {
            list.addAll(edge.labels());
            list.addAll(edge.pathNodes());
            list.add(edge);
        }

        return list;
    }

    /**
     * Disposes the pathNode when the undone command is discarded.
     */
    protected void undoCleanup() {
        // Disposes whichever path node is referenced now, which may be the one found by the last
        // undo.
        pathNode.dispose();
    }

    /**
     * Returns the x-coordinate.
     */
    public double getX() {
        return point.getX();
    }

    /**
     * Returns the y-coordinate.
     */
    public double getY() {
        return point.getY();
    }

    /**
     * Returns the pathEdge to split.
     */
    public TSPEdge getPathEdge() {
        return pathEdge;
    }

    /**
     * Returns the pathnode to add.
     */
    public TSPNode getPathNode() {
        return pathNode;
    }

    /**
     * Stores the original margin values of the owner graph and it's parent
     * graph up the hierarchy.
     */
    private void saveMargins() {
        if (((TSGraphObject) edge).getOwner() == null) {
            return;
        }

        TSDGraph firstGraph = (TSDGraph) ((TSGraphObject) edge).getOwner();
        TSDGraphManager manager = (TSDGraphManager) firstGraph
                .getOwnerGraphManager();
        // Without a manager, nestedGraphs keeps its previous value, which may come from
        // setMarginLists.
        if (manager == null) {
            return;
        }

        nestedGraphs = new Vector();
        savedMargins = new Vector();

        // Collect the nested graphs of the main display graph
        TSNestingManager.buildNestedGraphList(manager.getMainDisplayGraph(),
                nestedGraphs, false);

        if (nestedGraphs != null) {
            Iterator iterator = nestedGraphs.iterator();

            while (iterator.hasNext()) {
                // Index order is 0 left, 1 right, 2 bottom, 3 top, matching restoreMargins.
                double[] array = new double[4];
                TSDGraph graph = (TSDGraph) iterator.next();
                TSGraphTailor tailor = graph.getTailor();

                // Save margin of left side
                array[0] = tailor.getLeftConstantMargin();

                // Save margin of right side
                array[1] = tailor.getRightConstantMargin();

                // Save margin of bottom side
                array[2] = tailor.getBottomConstantMargin();

                // Save margin of top side
                array[3] = tailor.getTopConstantMargin();

                // Add the set of margins to the list..the set corresponds
                // to the graph
                savedMargins.add(array);
            }
        }
    }

    /**
     * Restores the saved margin values for the owner graph and it's parent
     * graph up the nesting hierarchy.
     */
    private void restoreMargins() {
        if (nestedGraphs != null) {
            // Walk the nested graphs alongside their saved margins
            Iterator graphIterator = nestedGraphs.iterator();
            // Both lists were filled together, so each graph pairs with its own margin array.
            Iterator marginIterator = savedMargins.iterator();

            while (graphIterator.hasNext()) {
                TSDGraph graph = (TSDGraph) graphIterator.next();
                TSGraphTailor tailor = graph.getTailor();
                double[] array = (double[]) marginIterator.next();
                // Read before the setters and written back after them, so the original-margin
                // values end unchanged.
                double origLeft = tailor.getOriginalLeftConstantMargin();
                double origRight = tailor.getOriginalRightConstantMargin();
                double origBottom = tailor.getOriginalBottomConstantMargin();
                double origTop = tailor.getOriginalTopConstantMargin();

                // Restore margin of left side
                tailor.setLeftConstantMargin(array[0]);
                // Restore margin of right side
                tailor.setRightConstantMargin(array[1]);
                // Restore margin of bottom side
                tailor.setBottomConstantMargin(array[2]);
                // Restore margin of top side
                tailor.setTopConstantMargin(array[3]);

                // Restore the graph's internal margins
                tailor.setOriginalLeftConstantMargin(origLeft);
                tailor.setOriginalRightConstantMargin(origRight);
                tailor.setOriginalBottomConstantMargin(origBottom);
                tailor.setOriginalTopConstantMargin(origTop);

                // Update the graph width/height since it may have changed (only
                // if
                // the margins changed)
                graph.updateBounds();
            }
        }
    }

    /**
     * Sets the nestedGraphs and savedMargins lists.
     * 
     * @param n The nested graphs.
     * @param s The margins saved for the nested graphs.
     */
    public void setMarginLists(List n, List s) {
        // The lists are copied, so later changes to n or s do not reach this command. n and s need
        // the same length and order because restoreMargins pairs them entry by entry. doAction
        // replaces both when a manager is found.
        nestedGraphs = new Vector(n);
        savedMargins = new Vector(s);
    }
}
