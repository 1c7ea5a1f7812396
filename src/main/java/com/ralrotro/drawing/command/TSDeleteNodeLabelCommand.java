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
 * This class represents the command of deletion of a <TT>TSNodeLabel</TT>
 * node label.
 * The command can be undone to resurrect the node label.
 */
public class TSDeleteNodeLabelCommand extends TSCommand {

    /**
     * Constructs the command for deletion of a node label.
     */
    public TSDeleteNodeLabelCommand (TSNodeLabel label) {
        // A null or unowned label is rejected, because its owner becomes the node that undo
        // reinserts it into.
        if (label == null || !((TSGraphObject)label).isOwned())
            throw new IllegalArgumentException();

        // The cast assumes a label's owner is always a TSDNode. The node is kept because removal
        // detaches the label from it.
        ownerNode = (TSDNode)((TSGraphObject)label).getOwner();
        nodeLabel = label;
    }

    /**
     * Performs the command action. Subclasses can implement this differently.
     */
    protected void doAction ()
        throws Throwable {
            
        // must get all nested graph margins first.
        this.captureMargins();

        // Runs after captureMargins, so the snapshots hold the margins from before the label is
        // removed.
        ownerNode.remove(nodeLabel);
    }


    /**
     * Undoes the command action. Subclasses should implement this differently.
     */
    protected void undoAction ()
        throws Throwable {

        // restoreMargins runs after the insert, so the snapshot values are the ones left in place.
        ownerNode.insert(nodeLabel);
        
        // restore the margins of the nested graphs.
        this.restoreMargins();
    }


    /**
     * Cleans up the command.
     */
    protected void doCleanup () {
        ((TSLabel)nodeLabel).dispose();
    }

    /**
     * Still returns the label after it has been removed.
     */
    protected TSNodeLabel getNodeLabel () {
        return nodeLabel;
    }

    //private fields.
    TSDNode ownerNode;
    TSNodeLabel nodeLabel;
    List nestedGraphs;
    List marginSnapshots;
    
    /**
     * Captures the constant margins of all nested graphs of the main display
     * graph so that they can be restored on undo.
     */
    private void captureMargins() {
        TSDGraphManager graphManager = null;
        
        // When the owner node is not in a graph, no snapshot is taken and undo restores no
        // margins.
        if(this.ownerNode.getOwner() != null) {     
            // The cast assumes the owner node sits in a TSDGraph.
            if((graphManager = (TSDGraphManager)((TSDGraph)this.ownerNode.getOwner()).getOwnerGraphManager()) != null) {
                // get all nested graphs.
                nestedGraphs = new Vector();
                marginSnapshots = new Vector();
    
                TSNestingManager.buildNestedGraphList(
                    graphManager.getMainDisplayGraph(), nestedGraphs, false
                );
                
                // cache the margins of each nested graph.
                if(nestedGraphs != null) {
                    Iterator iter = nestedGraphs.iterator();
                    while(iter.hasNext()) {
                        // A new array for each graph, because the list keeps a reference to every
                        // one of them.
                        double[] margins = new double[4];
                    
                        TSDGraph nestedGraph = (TSDGraph)iter.next();
                        TSGraphTailor tailor = nestedGraph.getTailor();
                    
                        // store the initial constant margins...
                        margins[0] = tailor.getLeftConstantMargin();
                        // Index order is 0 left, 1 right, 2 bottom, 3 top. restoreMargins depends
                        // on this order.
                        margins[1] = tailor.getRightConstantMargin();
                        margins[2] = tailor.getBottomConstantMargin();
                        margins[3] = tailor.getTopConstantMargin();
                    
                        // add the array of values to the list...
                        marginSnapshots.add(margins);
                    }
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
            // Advances in step with iter. Both lists were filled in one loop and have the same
            // length.
            Iterator marginIter = marginSnapshots.iterator();
            
            while(iter.hasNext()) {
                TSDGraph nestedGraph = (TSDGraph)iter.next();
                TSGraphTailor tailor = nestedGraph.getTailor();
                double[] margins = (double[])marginIter.next();
                
                // keep the current original margins
                double temp1 = tailor.getOriginalLeftConstantMargin();
                double temp2 = tailor.getOriginalRightConstantMargin();
                double temp3 = tailor.getOriginalBottomConstantMargin();
                double temp4 = tailor.getOriginalTopConstantMargin();
                
                // restore the cached constant margins...
                tailor.setLeftConstantMargin(margins[0]);
                tailor.setRightConstantMargin(margins[1]);
                tailor.setBottomConstantMargin(margins[2]);
                tailor.setTopConstantMargin(margins[3]);
                
                // reapply the original constant margins
                tailor.setOriginalLeftConstantMargin(temp1);
                tailor.setOriginalRightConstantMargin(temp2);
                tailor.setOriginalBottomConstantMargin(temp3);
                tailor.setOriginalTopConstantMargin(temp4);
                                
                // Bounds are recomputed only after the constant and the original margins are both
                // set.
                nestedGraph.updateBounds();
            }
        }
    }
}
