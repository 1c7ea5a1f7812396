package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The command to delete an edge.
 */
public class TSDeleteEdgeCommand extends TSCommand {
    /**
     * Graph that owned the deleted edge.
     */
    TSDGraph owningGraph;

    /**
     * The edge that was deleted.
     */
    TSDEdge edge;

    /** Flag to indicate whether the edge was a meta-edge. */
    boolean isMetaEdge;

    // Margins saved for undo/redo purposes
    List nestedGraphs;
    List savedMargins;

    /**
     * Constructor.
     * 
     * @param edge The edge to delete.
     */
    public TSDeleteEdgeCommand(TSDEdge edge) {
        // For a meta edge, doAction only saves margins, and undoAction and doCleanup return at
        // once.
        if (edge.isMetaEdge()) {
            // Meta edges are not deleted by this command
            isMetaEdge = true;
        } else {
            isMetaEdge = false;
        }

        this.edge = edge;
        // The owning graph is fixed here and reused by do and undo, which branch on whether it is
        // an intergraph.
        owningGraph = (TSDGraph) ((TSGraphObject) edge).getOwner();
    }

    /**
     * Removes the edge.
     */
    protected void doAction() throws Throwable {
        // Runs even for meta edges. For them the saved values are never restored, since undoAction
        // returns first.
        saveMargins();

        if (isMetaEdge) {
            return;
        }

        // Remove the edge from the owner graph
        if (((TSGraph) owningGraph).isIntergraph()) {
            // Edges in an intergraph are removed through the graph manager instead of the graph
            // itself.
            owningGraph.getOwnerGraphManager().remove(edge);
        } else {
            owningGraph.remove(edge);
        }
    }

    /**
     * Reinserts the edge and restores the margins.
     */
    protected void undoAction() throws Throwable {
        if (isMetaEdge) {
            return;
        }

        if (((TSGraph) owningGraph).isIntergraph()) {
            // Reinsertion through the manager needs both endpoints, which are read from the edge
            // itself.
            owningGraph.getOwnerGraphManager().insert(edge,
                    ((TSEdge) edge).getSourceNode(),
                    ((TSEdge) edge).getTargetNode());
        } else {
            owningGraph.insert(edge);
        }

        // Margins are restored after the edge is back in place.
        restoreMargins();
    }

    /**
     * Deletes edges referenced by the command.
     */
    protected void doCleanup() {
        if (isMetaEdge) {
            return;
        }

        ((TSEdge) edge).dispose();
    }

    /**
     * Returns the edge that was deleted.
     */
    public TSDEdge getEdge() {
        return edge;
    }

    /**
     * Stores the original margin values of the owner graph and it's parents up
     * the nesting hierarchy.
     */
    private void saveMargins() {
        TSDGraphManager manager = (TSDGraphManager) owningGraph
                .getOwnerGraphManager();
        // Without a manager, nestedGraphs stays null and restoreMargins does nothing.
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

                // Save original margin of left side
                array[0] = tailor.getLeftConstantMargin();

                // Save original margin of right side
                array[1] = tailor.getRightConstantMargin();

                // Save original margin of bottom side
                array[2] = tailor.getBottomConstantMargin();

                // Save original margin of top side
                array[3] = tailor.getTopConstantMargin();

                // Add the list of margins to the overall list..
                // The list of margins corresponds to that graph
                savedMargins.add(array);
            }
        }
    }

    /**
     * Restores the saved margin values for the owner graph and it's parents up
     * the nesting hierarchy.
     */
    private void restoreMargins() {
        if (nestedGraphs != null) {
            // Walk the nested graphs alongside their saved margins
            Iterator graphIterator = nestedGraphs.iterator();
            // Both lists were filled in the same loop, so each graph pairs with its own margin
            // array.
            Iterator marginIterator = savedMargins.iterator();

            while (graphIterator.hasNext()) {
                TSDGraph graph = (TSDGraph) graphIterator.next();
                TSGraphTailor tailor = graph.getTailor();
                double[] array = (double[]) marginIterator.next();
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

                // Writes back the original-margin values read before the setters ran, so they end
                // unchanged.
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
}
