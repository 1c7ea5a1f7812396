package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class represents the command of deletion of a <TT>TSPNode</TT>
 * bend point from an edge path.
 * The command can be undone to resurrect the
 * bend point.
 */
public class TSDeletePNodeCommand extends TSCommand {

    /**
     * Constructs the command for deletion of an edge path bend point.
     */
    public TSDeletePNodeCommand (TSPNode bendPoint) {
        // A null or unowned bend point is rejected. Its owner, cast to TSDEdge, is the edge it is
        // reinserted into.
        if (bendPoint == null || !((TSGraphObject)bendPoint).isOwned())
            throw new IllegalArgumentException();

        edge = (TSDEdge)((TSGraphObject)bendPoint).getOwner();
        pathNode = bendPoint;
    }

    /**
     * Performs the command action. Subclasses can implement this differently.
     */
    protected void doAction ()
        throws Throwable {

        // margin cache for nested graphs.
        this.captureMargins();
        // The removed segment is kept because undo needs it to reinsert the bend point.
        pathSegment = edge.removePathSegment(pathNode);
    }


    /**
     * Undoes the command action. Subclasses should implement this differently.
     */
    protected void undoAction ()
        throws Throwable {

        edge.insertPathSegment(pathNode, pathSegment);
        // The position is recorded after reinsertion. Redo looks the bend point up by this index,
        // not by reference.
        pathNodeIndex = edge.getPathNodeIndex(pathNode);
        this.restoreMargins();
    }


    /**
     * Redoes the command action. Subclasses should implement this differently.
     */
    protected void redoAction ()
        throws Throwable {

        // Redo takes whatever bend point is at the recorded index, so the path must be in the same
        // order it had after the undo.
        pathNode = edge.getPathNodeAt(pathNodeIndex);
        pathSegment = edge.removePathSegment(pathNode);
    }


    /**
     * Cleans up the command.
     */
    protected void doCleanup () {
        // Disposes the bend point that undo reinserts, so this must not run while undo is still
        // possible.
        pathNode.dispose();
    }


    protected TSPNode getPathNode () {
        return pathNode;
    }


    //private fields.
    TSDEdge edge;
    TSPNode pathNode;
    TSPEdge pathSegment;
    /**
     * Set only by undoAction and read only by redoAction.
     */
    int pathNodeIndex;
    List nestedGraphs;
    List marginSnapshots;
    
    /**
     * Captures the constant margins of all nested graphs of the main display
     * graph so that they can be restored on undo.
     */
    private void captureMargins() {
        TSDGraphManager graphManager = null;
        
        // When the edge is not in a graph, no snapshot is taken and undo restores no margins.
        if(this.edge.getOwner() != null) {     
            // The cast assumes the edge's owner is a TSDGraph.
            if((graphManager = (TSDGraphManager)((TSDGraph)this.edge.getOwner()).getOwnerGraphManager()) != null) {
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
            // Advances in step with iter. Both lists have the same length.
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
                                
                // Bounds are recomputed only after both sets of margins are in place.
                nestedGraph.updateBounds();
            }
        }
    }
}
