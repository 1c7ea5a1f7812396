package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class represents the command of insertion of a <TT>TSDEdge</TT>
 * graph edge.
 * The command can be undone to remove the edge.
 */
public class TSInsertEdgeCommand extends TSCommand {

    /**
     * Constructs the command for insertion of a graph edge.
     */
    public TSInsertEdgeCommand (TSDGraph graph, TSDEdge edge) {
        // Neither argument is checked. getAffectedObjects tolerates a null edge.
        this.graph = graph;
        this.edge = edge;
    }

    /**
     * Performs the command action. Subclasses can implement this differently.
     */
    protected void doAction ()
        throws Throwable {
            
        // get nested graph margin sizes before carrying out other tasks.
        this.captureMargins();

        // handle for intergraphs as well.
        if(((TSGraph)graph).isIntergraph()) {
            // An intergraph edge is inserted through the manager, together with its source and
            // target nodes.
            graph.getOwnerGraphManager().insert(edge,
                ((TSEdge)edge).getSourceNode(),
                ((TSEdge)edge).getTargetNode());
        } else {
            graph.insert(edge);
        }
    }


    /**
     * Undoes the command action. Subclasses should implement this differently.
     */
    protected void undoAction ()
        throws Throwable {

        // Undo removes the edge through graph in both cases, then restores the margins captured
        // before the insert.
        graph.remove(edge);
        
        // restore margins
        this.restoreMargins();
    }

    @Override
    public List getAffectedObjects() {
        // A new list is built on every call. It is empty when the edge is null.
        List ret = new Vector();
        if (edge != null) {
            ret.add(edge);
        }
        return ret;
    }

    /**
     * Cleans up the command.
     */
    protected void undoCleanup () {
        ((TSEdge)edge).dispose();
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
     * Gets the edge associated with this command.
     *
     * @return The edge associated with this command.
     */
    public TSDEdge getEdge () {
        return edge;
    }


    //private fields.
    TSDGraph graph;
    TSDEdge  edge;

    // stores the margin information about nested graphs of the owner.
    List nestedGraphs;
    /**
     * Index-aligned with nestedGraphs. Both stay null when the graph has no owner manager.
     */
    List marginSnapshots;
    
    /**
     * Captures the constant margins of all nested graphs of the main display
     * graph so that they can be restored on undo.
     */
    private void captureMargins() {
        TSDGraphManager graphManager = null;
        
        // A snapshot is taken only when the graph belongs to a manager. It covers every nested
        // graph under the main display graph.
        if((graphManager = (TSDGraphManager)this.graph.getOwnerGraphManager()) != null) {
            // get all nested graphs.
            nestedGraphs = new Vector();
            marginSnapshots = new Vector();

            // Fills nestedGraphs in place. Its order must match marginSnapshots.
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
                    // Index order is 0 left, 1 right, 2 bottom, 3 top. restoreMargins depends on
                    // this order.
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
            // Advances in step with iter. Both lists were filled in one loop.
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
