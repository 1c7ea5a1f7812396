package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class represents the command of insertion of a <TT>TSDNode</TT>
 * graph node.
 * The command can be undone to remove the node.
 */
public class TSInsertNodeCommand extends TSCommand {

    /**
     * Constructs the command for insertion of a graph node.
     */
    public TSInsertNodeCommand (TSDGraph graph, TSDNode node) {
        this.graph = graph;
        this.node = node;
    }


    /**
     * Performs the command action. Subclasses can implement this differently.
     */
    protected void doAction ()
        throws Throwable {

        // No margins are captured here. Undo restores only the lists given through setMarginLists.
        graph.insert(node);
    }


    /**
     * Undoes the command action. Subclasses should implement this differently.
     */
    protected void undoAction ()
        throws Throwable {
            
        // Margins are restored after the node is removed, so the supplied snapshot values are the
        // ones left in place.
        graph.remove(node);

        // restore the margins of the nested graphs, if set.
        this.restoreMargins();
    }
    
    @Override    
    public List getAffectedObjects() {
        // A new list is built on every call. It is empty when the node is null.
        List ret = new Vector();
        if (node != null) {
            ret.add(node);
            
            // also report the bounds of the parent node, if the graph is nested.
            if(this.getGraph().getParent() != null && this.getGraph().getParent() instanceof TSDNode){
                // The parent node's bounds are added only when the graph's parent is a TSDNode.
                ret.add(((TSDNode)this.getGraph().getParent()).getBounds(7));
            }
        }
        return ret;
    }


    /**
     * Cleans up the command.
     */
    protected void undoCleanup () {
        ((TSNode)node).dispose();
    }


    /**
     * Gets the graph associated with this command.
     *
     * @return The graph associated with this command.
     */
    public TSDGraph getGraph () {
        return graph;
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

    // margin updating fields.
    List nestedGraphs;
    /**
     * Index-aligned with nestedGraphs. Each entry is a double[4] holding left, right, bottom and
     * top.
     */
    List marginSnapshots;
    
    /**
     * Captures the constant margins of all nested graphs of the main display
     * graph so that they can be restored on undo.
     */
    private void captureMargins() {
        TSDGraphManager graphManager = null;
        
        // A snapshot is taken only when the graph belongs to a manager.
        if((graphManager = (TSDGraphManager)this.graph.getOwnerGraphManager()) != null) {
            // get all nested graphs.
            nestedGraphs = new Vector();
            marginSnapshots = new Vector();

            TSNestingManager.buildNestedGraphList(
                graphManager.getMainDisplayGraph(), nestedGraphs, false
            );
                
            // cache the margins of each nested graph.
            if(nestedGraphs != null) {
                // Each nested graph gets its own new array, in list order.
                Iterator iter = nestedGraphs.iterator();
                while(iter.hasNext()) {
                    double[] margins = new double[4];
                    
                    TSDGraph nestedGraph = (TSDGraph)iter.next();
                    TSGraphTailor tailor = nestedGraph.getTailor();
                    
                    // store the initial constant margins...
                    margins[0] = tailor.getLeftConstantMargin();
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
     * Restores the constant margins of the stored nested graphs, keeping the
     * current original constant margins. Does nothing if none were stored.
     */
    private void restoreMargins() {
        if(nestedGraphs != null) {
            Iterator iter = nestedGraphs.iterator();
            Iterator marginIter = marginSnapshots.iterator();
            
            while(iter.hasNext()) {
                TSDGraph nestedGraph = (TSDGraph)iter.next();
                TSGraphTailor tailor = nestedGraph.getTailor();
                // Advances in step with iter, so marginSnapshots needs at least as many entries as
                // nestedGraphs.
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
                                
                // Bounds are recomputed only after both sets of margins are set.
                nestedGraph.updateBounds();
            }
        }
    }

    /**
     * Sets the nested graphs and their margin snapshots that are restored
     * when this command is undone.
     */
    public void setMarginLists(List nG, List mL) {
        // Both lists are copied, so later changes by the caller do not affect undo. Entries must
        // be index-aligned, each margin entry a double[4] in left, right, bottom, top order. A
        // null list throws NullPointerException.
        nestedGraphs = new Vector(nG);
        marginSnapshots = new Vector(mL);
    }
    
}
