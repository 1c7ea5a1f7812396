package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.command.TSCommand;

import java.util.List;
import java.util.Vector;

/**
 * This command adds a child graph to the specified graph member.
 * The created child graph will be of the same type as the graph
 * to which the graph member is owned by. For example, if we try
 * to add a child to a node owned by an intergraph, the created
 * child graph will be an intergraph as well, and if we try to
 * add a child to a node owned by a subgraph, the created child
 * will not be an intergraph.
 */
public class TSAddChildGraphCommand extends TSCommand
{
    /**
     * Must be a graph object owned by a graph. doAction looks up the owner graph through it to
     * reach the graph manager and the graph type.
     */
    TSGraphMember graphMember = null;
    TSGraph childGraph = null;
    boolean wasExpanded = false;


    /**
     * Creates a new command that adds a child graph to the
     * specified graph member.
     *
     * @param graphMember the graph member to which the
     *                    child will be added.
     *
     * @throws IllegalArgumentException if graph member is null or doesn't
     *                                  belong to a graph.
     */
    public TSAddChildGraphCommand(TSGraphMember graphMember)
    {
        if (graphMember == null || !((TSGraphObject)graphMember).isOwned())
            throw new IllegalArgumentException();

        this.graphMember = graphMember;
        this.childGraph = null;
        this.wasExpanded = false;
    }
    /**
     * Creates a new child graph and attaches it to the graph member.
     */
    protected void doAction() throws Throwable
    {
        TSGraph graph = (TSGraph) ((TSGraphObject)graphMember).getOwner();
        // The child is made by the owner's graph manager with the owner graph's type, so an
        // intergraph owner yields an intergraph child.
        childGraph = graph.getOwnerGraphManager().addGraph(graph.getType());
        graphMember.setChildGraph(childGraph);
    }
    /**
     * Removes the child from the graph member. The child is
     * not yet deleted and can be restored by the redo action.
     */
    protected void undoAction() throws Throwable
    {
        // The node is collapsed before its child is detached, and the flag lets redo expand it
        // again once the child is back. The TSDNode cast happens only when the member is expanded.
        wasExpanded = graphMember.isExpanded();
        if(wasExpanded)
           TSNestingManager.collapse((TSDNode)graphMember);
        graphMember.setChildGraph(null);
    }

    protected void redoAction() throws Throwable
    {
        graphMember.setChildGraph(childGraph);
        if(wasExpanded)
            TSNestingManager.expand((TSDNode)graphMember);
    }

    /**
     * Lists only the graph member, not the child graph.
     */
    public List getAffectedObjects ()
    {
        Vector v = new Vector ();
        v.add (graphMember);
        return v;
    }

    protected void undoCleanup() {
        // Disposes the undone child graph. childGraph stays null if doAction never ran.
        childGraph.dispose();
    }

    public TSGraphMember getGraphMember() {
        return graphMember;
    }

    public TSGraph getChildGraph() {
        return childGraph;
    }
}
