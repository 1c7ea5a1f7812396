package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The command to delete an edge label.
 */
public class TSDeleteEdgeLabelCommand extends TSCommand {
    /**
     * Captured at construction. do and undo remove from and reinsert into this edge.
     */
    TSDEdge owner;
    TSEdgeLabel edgeLabel;

    // Margins saved for undo/redo purposes
    List nestedGraphs;
    List savedMargins;

    /**
     * Constructor.
     * 
     * @param edgeLabel The label to delete.
     */
    public TSDeleteEdgeLabelCommand(TSEdgeLabel edgeLabel) {
        // Only an owned label has an edge to remove it from. The owner must be a TSDEdge.
        if (edgeLabel == null || !((TSGraphObject) edgeLabel).isOwned()) {
            throw new IllegalArgumentException();
        }

        owner = (TSDEdge) ((TSGraphObject) edgeLabel).getOwner();
        this.edgeLabel = edgeLabel;
    }

    /**
     * Removes the label.
     */
    protected void doAction() throws Throwable {
        // Margins are captured before the label is removed, so undo restores the pre-delete
        // values.
        saveMargins();

        owner.remove(edgeLabel);
    }

    /**
     * Restores the label.
     */
    protected void undoAction() throws Throwable {
        // The label goes back into the same edge before the margins are restored.
        owner.insert(edgeLabel);
        restoreMargins();
    }

    /**
     * Disposes this command's label.
     */
    protected void doCleanup() {
        ((TSLabel) edgeLabel).dispose();
    }

    /**
     * Returns the label deleted.
     */
    protected TSEdgeLabel getEdgeLabel() {
        return edgeLabel;
    }

    /**
     * Stores the original margin values of the owner graph and it's parents up
     * the nesting hierarchy.
     */
    private void saveMargins() {
        // An edge with no owner graph has no manager. No margins are saved and undo restores only
        // the label.
        if (((TSGraphObject) owner).getOwner() == null) {
            return;
        }

        TSDGraphManager manager = (TSDGraphManager) ((TSDGraph) ((TSGraphObject) owner)
                .getOwner()).getOwnerGraphManager();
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
            // Both lists were filled in one loop, so each graph pairs with its own margin array.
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
