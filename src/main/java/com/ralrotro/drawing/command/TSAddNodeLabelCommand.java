package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Adds a label to a node.
 */
public class TSAddNodeLabelCommand extends TSCommand {
    // Location/offset and text of new label
    double x, y;
    /**
     * Used only when the object was built with the offset constructor, which sets centered to
     * false.
     */
    String offsetReference;
    double offsetValue;
    boolean centered;

    String text;

    // Node to insert label into
    TSDNode node;

    // Label inserted
    TSNodeLabel label;

    // Margins saved for undo/redo purposes
    List nestedGraphs;
    /**
     * One double[4] per entry of nestedGraphs, in the same order, holding the left, right, bottom
     * and top constant margins.
     */
    List savedMargins;

    /**
     * Constructor.
     * 
     * @param node The node to insert the label into.
     * @param x The x location of the label.
     * @param y The y location of the label.
     * @param text The text of the label.
     */
    public TSAddNodeLabelCommand(TSDNode node, double x, double y, String text) {
        this.node = node;
        this.x = x;
        this.y = y;
        this.text = text;

        // Selects setCenter(x, y) in doAction. offsetReference stays null and offsetValue stays 0.
        centered = true;
    }

    /**
     * Constructor.
     * 
     * @param node The node to insert the label into.
     * @param offsetReference The offset reference.
     * @param offsetValue The offset value.
     * @param text The text of the label.
     */
    public TSAddNodeLabelCommand(TSDNode node, String offsetReference,
            double offsetValue, String text) {
        this.node = node;
        this.offsetReference = offsetReference;
        this.offsetValue = offsetValue;
        this.text = text;

        // x and y stay 0 here, so getX and getY return 0 for commands built this way.
        centered = false;
    }

    /**
     * Adds the label.
     */
    protected void doAction() throws Throwable {
        // Margins are captured before the label exists, so undo restores the values from before
        // this command.
        saveMargins();

        // Add label
        label = node.addLabel();
        ((TSLabel) label).setText(text);

        // Set position/offset
        if (centered) {
            ((TSLabel) label).setCenter(x, y);
        } else {
            label.setOffset(offsetReference, offsetValue);
        }
    }

    /**
     * Removes the label.
     */
    protected void undoAction() throws Throwable {
        // The label is removed before the margins are restored, so the restored values are the
        // last ones written.
        node.remove(label);
        restoreMargins();
    }

    /**
     * Inserts the label.
     */
    protected void redoAction() throws Throwable {
        // Reinserts the same label object, so getNodeLabel stays valid. Margins are not saved
        // again on redo.
        node.insert(label);
    }

    /**
     * Returns the label added by this command.
     */
    public List getAffectedObjects() {
        List list = new Vector();

        // label is null until doAction has run, so the list is empty before then.
        if (label != null) {
            list.add(label);
        }

        return list;
    }

    /**
     * Disposes the label when the undone command is discarded.
     */
    protected void undoCleanup() {
        ((TSLabel) label).dispose();
    }

    /**
     * Returns the x coordinate of the new label.
     */
    public double getX() {
        return x;
    }

    /**
     * Returns the y coordinate of the new label.
     */
    public double getY() {
        return y;
    }

    /**
     * Returns the text of the new label.
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the node that owns the added label.
     */
    public TSDNode getNode() {
        return node;
    }

    /**
     * Returns the label added by this command.
     */
    public TSNodeLabel getNodeLabel() {
        return label;
    }

    /**
     * Stores the original margin values of the owner graph and it's parents up
     * the nesting hierarchy.
     */
    private void saveMargins() {
        // With no owner graph there is no manager. nestedGraphs then stays null and restoreMargins
        // does nothing.
        if (((TSGraphObject) node).getOwner() == null) {
            return;
        }
        TSDGraphManager manager = (TSDGraphManager) ((TSDGraph) ((TSGraphObject) node)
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
                // Index order is 0 left, 1 right, 2 bottom, 3 top. restoreMargins reads the same
                // indices.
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
        // Null when saveMargins returned early for an unowned node or a missing manager.
        if (nestedGraphs != null) {
            // Walk the nested graphs alongside their saved margins
            Iterator graphIterator = nestedGraphs.iterator();
            // Both lists were filled in one loop, so each graph lines up with its own margin
            // array.
            Iterator marginIterator = savedMargins.iterator();

            while (graphIterator.hasNext()) {
                TSDGraph graph = (TSDGraph) graphIterator.next();
                TSGraphTailor tailor = graph.getTailor();
                double[] array = (double[]) marginIterator.next();
                // The original-margin values are read before the setters run and written back
                // after them. They therefore end as they were before this restore.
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

                // Reset the original margins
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
