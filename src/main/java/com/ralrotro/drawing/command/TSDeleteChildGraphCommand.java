package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.command.TSCommand;

/**
 * The command to delete the child graph of a node or metanode.
 */
public class TSDeleteChildGraphCommand extends TSCommand
{
    // TSNode to remove child graph from
    TSGraphMember graphMember;

    // Child graph removed
    TSGraph childGraph;

    // True if the node was expanded
    boolean wasExpanded;

    /**
     * Should we compress meta edges while deleting a child graph? Default: Same
     * as the owning graph manager.
     */
    boolean compressMetaEdges;

    /**
     * Constructor.
     * 
     * @param graphMember The node or metanode that owns the child graph.
     */
    public TSDeleteChildGraphCommand(TSGraphMember graphMember)
    {
        // A member without a child graph has nothing to delete, so both null cases are rejected up
        // front.
        if (graphMember == null || graphMember.getChildGraph() == null)
        {
            throw new IllegalArgumentException();
        }

        this.graphMember = graphMember;
        childGraph = null;
        wasExpanded = false;

        // Captured once here, so do and undo use this setting even if the manager's setting
        // changes later. The member's owner's owner must be a TSDGraphManager.
        compressMetaEdges = ((TSDGraphManager)((TSGraphObject)this.graphMember).getOwner().getOwner()).isCompressMetaEdges();
    }

    /**
     * Sets the graph member's child graph to null.
     */
    protected void doAction() throws Throwable
    {
        // Save metanode compression option; changing compressMetaEdges
        // should not affect the entire graph manager
        TSDGraphManager manager = (TSDGraphManager)((TSGraphObject)graphMember).getOwner().getOwner();
        // The manager setting is swapped only for the duration of this call and put back at the
        // end.
        boolean saveCompressMetaEdges = manager.isCompressMetaEdges();
        manager.setCompressMetaEdges(compressMetaEdges);

        childGraph = graphMember.getChildGraph();
        wasExpanded = graphMember.isExpanded();

        // If "expanded" then collapse the graph member
        if (wasExpanded)
        {
            // Collapses while the child graph is still attached, before it is set to null.
            TSNestingManager.collapse((TSDNode)graphMember);
        }

        // Now set the child graph to null
        graphMember.setChildGraph(null);

        // Reset metanode compression option
        manager.setCompressMetaEdges(saveCompressMetaEdges);
    }

    /**
     * Sets the graph member's child graph to the saved graph.
     */
    protected void undoAction() throws Throwable
    {
        // Save metanode compression option; changing compressMetaEdges
        // should not affect the entire graph manager
        TSDGraphManager manager = (TSDGraphManager)((TSGraphObject)graphMember).getOwner().getOwner();
        boolean saveCompressMetaEdges = manager.isCompressMetaEdges();
        manager.setCompressMetaEdges(compressMetaEdges);

        graphMember.setChildGraph(childGraph);

        // Expands only after the child graph is reattached, mirroring the order used in doAction.
        if (wasExpanded)
        {
            TSNestingManager.expand((TSDNode)graphMember);
        }

        // Reset metanode compression option
        manager.setCompressMetaEdges(saveCompressMetaEdges);
    }

    /**
     * Disposes the child graph.
     */
    protected void doCleanup()
    {
        // childGraph is set only by doAction. Before that it is null.
        childGraph.dispose();
    }

    /**
     * Returns the graph member that owned the child graph.
     */
    protected TSGraphMember getGraphMember()
    {
        return graphMember;
    }
}
