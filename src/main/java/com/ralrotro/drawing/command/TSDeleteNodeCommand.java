package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class represents the command of deletion of a <TT>TSDNode</TT>
 * graph node along with labels and edges if any.
 * The command can be undone to resurrect the node with labels and edges, if any.
 */
public class TSDeleteNodeCommand extends TSCommand {

    /**
     * Constructs the command for deletion of a graph node.
     */
    public TSDeleteNodeCommand (TSDNode node) {
        // Only an owned node can be deleted: the constructor reads the owner graph and its
        // manager, so a null or unowned node is rejected here.
        if (node == null || !((TSGraphObject)node).isOwned())
            throw new IllegalArgumentException();

        this.node = node;
        // Kept so undo can reinsert the node into the same graph after removal has detached it.
        this.graph = (TSDGraph)((TSGraphObject)node).getOwner();

        // cache the meta edge compression setting for later.
        compressMetaEdges = ((TSDGraphManager)((TSGraphObject)node).getOwner().getOwner()).isCompressMetaEdges();
    }


    /**
     * Performs the command action. Subclasses can implement this differently.
     */
    protected void doAction ()
        throws Throwable {
        // cache the margins of the nested graphs.
        this.captureMargins();

        // The manager is reached through the node's owner, so this lookup happens before
        // graph.remove(node) below.
        TSDGraphManager manager = (TSDGraphManager)((TSGraphObject)node).getOwner().getOwner();
        boolean wasCompressed = manager.isCompressMetaEdges();
        // The setting cached at construction applies during removal. The caller's current setting
        // is put back afterwards, so do and undo both use the value from when the command was
        // built.
        manager.setCompressMetaEdges(compressMetaEdges);

        // remember the constant margins of the child graph, if any.
        if(((TSGraphMember)node).getChildGraph() != null) {
            // The child graph's constant margins are saved before removal so undo can put them
            // back once the node is reinserted.
            TSGraphTailor tailor = ((TSDGraph)((TSGraphMember)node).getChildGraph()).getTailor();
            this.leftMargin = tailor.getLeftConstantMargin();
            this.rightMargin = tailor.getRightConstantMargin();
            this.topMargin = tailor.getTopConstantMargin();
            this.bottomMargin = tailor.getBottomConstantMargin();
        }


        // Removal comes after both margin captures, so every snapshot holds the margins from
        // before the delete.
        graph.remove(node);

        manager.setCompressMetaEdges(wasCompressed);
    }


    /**
     * Undoes the command action. Subclasses should implement this differently.
     */
    protected void undoAction ()
        throws Throwable {

        TSDGraphManager manager = (TSDGraphManager)this.graph.getOwnerGraphManager();
        boolean wasCompressed = manager.isCompressMetaEdges();

        // while undoing, we may need to parse edges while inserting, thus we need
        // to set the compress meta edges flag to the old value
        manager.setCompressMetaEdges(this.compressMetaEdges);

        // insert node back into graph
        graph.insert(node);

        // restore the constant margins of the child graph, keeping its original margins.
        if(((TSGraphMember)node).getChildGraph() != null) {
            TSDGraph childGraph = (TSDGraph)((TSGraphMember)node).getChildGraph();
            TSGraphTailor tailor = childGraph.getTailor();

            // The original margins are read before the constant setters run and written back after
            // them, so the original values stay as they were before undo.
            double tempMargin = tailor.getOriginalRightConstantMargin();
            double tempLMargin = tailor.getOriginalLeftConstantMargin();
            double tempTMargin = tailor.getOriginalTopConstantMargin();
            double tempBMargin = tailor.getOriginalBottomConstantMargin();
            tailor.setRightConstantMargin(this.rightMargin);
            tailor.setLeftConstantMargin(this.leftMargin);
            tailor.setTopConstantMargin(this.topMargin);
            tailor.setBottomConstantMargin(this.bottomMargin);
            tailor.setOriginalRightConstantMargin(tempMargin);
            tailor.setOriginalLeftConstantMargin(tempLMargin);
            tailor.setOriginalTopConstantMargin(tempTMargin);
            tailor.setOriginalBottomConstantMargin(tempBMargin);
            // Bounds are recomputed only after both the constant and the original margins are back
            // in place.
            childGraph.updateBounds();
        }

        // reset meta compress flag.
        manager.setCompressMetaEdges(wasCompressed);

        // this should handle restoring all the margins.
        this.restoreMargins();
    }

    /**
     * Disposes the same node object that undo reinserts, so it must not run while undo is still
     * possible.
     */
    protected void doCleanup(){
        ((TSNode)node).dispose();
    }


    /**
     * Gets the node associated with this command.
     *
     * @return The node associated with this command.
     */
    public TSDNode getNode () {
        return node;
    }


    //private fields.
    TSDGraph graph;
    TSDNode  node;
    boolean compressMetaEdges;

    // constant margins of the deleted node's child graph.
    double rightMargin;
    double leftMargin;
    double topMargin;
    double bottomMargin;
    
    /**
     * Index-aligned with marginSnapshots. Both stay null when the graph has no owner manager, and
     * restoreMargins then does nothing.
     */
    List nestedGraphs;
    /**
     * Each entry is a double[4] holding left, right, bottom and top, in that order.
     */
    List marginSnapshots;

    /**
     * Captures the constant margins of all nested graphs of the main display
     * graph so that they can be restored on undo.
     */
    private void captureMargins() {
        TSDGraphManager graphManager = null;
        // A snapshot is taken only when the graph belongs to a manager. The whole tree under the
        // main display graph is captured, not just the graph being edited.
        if((graphManager = (TSDGraphManager)this.graph.getOwnerGraphManager()) != null) {
            // get all nested graphs.
            nestedGraphs = new Vector();
            marginSnapshots = new Vector();

            // Fills nestedGraphs in place. restoreMargins relies on this list keeping the same
            // order as marginSnapshots.
            TSNestingManager.buildNestedGraphList(
                graphManager.getMainDisplayGraph(), nestedGraphs, false
            );

            // cache the margins of each nested graph.
            if(nestedGraphs != null) {
                Iterator iter = nestedGraphs.iterator();
                while(iter.hasNext()) {
                    // A new array for each graph, because the list keeps a reference to every one
                    // of them.
                    double[] margins = new double[4];

                    TSDGraph nestedGraph = (TSDGraph)iter.next();
                    TSGraphTailor tailor = nestedGraph.getTailor();

                    // store the initial constant margins...
                    margins[0] = tailor.getLeftConstantMargin();
                    // Index order is 0 left, 1 right, 2 bottom, 3 top. restoreMargins reads the
                    // values back in this order.
                    margins[1] = tailor.getRightConstantMargin();
                    margins[2] = tailor.getBottomConstantMargin();
                    margins[3] = tailor.getTopConstantMargin();

                    // add the array of values to the list...
                    marginSnapshots.add(margins);
                }
            }
        }
    }

    /**
     * Restores the constant margins captured by captureMargins, keeping the
     * current original constant margins. Does nothing if none were captured.
     */
    private void restoreMargins() {
        if(nestedGraphs != null) {
            Iterator iter = nestedGraphs.iterator();
            // Both iterators advance together. The lists have the same length because
            // captureMargins fills them in one loop.
            Iterator marginIter = marginSnapshots.iterator();

            while(iter.hasNext()) {
                TSDGraph nestedGraph = (TSDGraph)iter.next();
                TSGraphTailor tailor = nestedGraph.getTailor();
                double[] margins = (double[])marginIter.next();

                // keep the current original margins...
                double tempMargin1 = tailor.getOriginalLeftConstantMargin();
                double tempMargin2 = tailor.getOriginalRightConstantMargin();
                double tempMargin3 = tailor.getOriginalBottomConstantMargin();
                double tempMargin4 = tailor.getOriginalTopConstantMargin();

                // restore the cached constant margins...
                tailor.setLeftConstantMargin(margins[0]);
                tailor.setRightConstantMargin(margins[1]);
                tailor.setBottomConstantMargin(margins[2]);
                tailor.setTopConstantMargin(margins[3]);

                // reapply the original constant margins...
                tailor.setOriginalLeftConstantMargin(tempMargin1);
                tailor.setOriginalRightConstantMargin(tempMargin2);
                tailor.setOriginalBottomConstantMargin(tempMargin3);
                tailor.setOriginalTopConstantMargin(tempMargin4);
                // Bounds are recomputed only after both the constant and the original margins are
                // set.
                nestedGraph.updateBounds();
            }
        }
    }
}
