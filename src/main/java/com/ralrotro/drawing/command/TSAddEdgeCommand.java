package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Command to add a edge to a graph. If a type is not specified when
 * constructing the command, the default type is used. Edges of an
 * intergraph are added through the owner graph manager.
 */
public class TSAddEdgeCommand extends TSCommand
{
    /**
     * Tells the two constructors apart; when false, type stays -1 and is never passed to addEdge.
     */
    private boolean hasType = false;
    int type = -1;
    TSDNode sourceNode;
    TSDNode targetNode;
    TSDGraph graph;
    TSDEdge edge;
    TSConnector sourceConnector;
    TSConnector targetConnector;
    List nestedGraphs;
    List savedMargins;

    {
        edge = null;
    }

    /**
     * Creates an add edge command with the specified parameters
     * for the given graph, source and target nodes.
     *
     * @param graph the graph to which the edge will be added
     * @param sourceNode the source node of the edge
     * @param targetNode the target node of the edge
     */
    public TSAddEdgeCommand (TSDGraph graph,
                             TSDNode sourceNode,
                             TSDNode targetNode)
    {
        this.graph = graph;
        this.sourceNode = sourceNode;
        this.targetNode = targetNode;
    }

    /**
     * Creates an add edge command with the specified parameters
     * for the given graph, source and target nodes.
     *
     * @param type   the integer type code for this object.
     * @param graph  the graph to which the edge will be added
     * @param sourceNode the source node of the edge
     * @param targetNode the target node of the edge
     */
    public TSAddEdgeCommand (int type,
                             TSDGraph graph,
                             TSDNode sourceNode,
                             TSDNode targetNode)
    {
        hasType = true;
        this.type = type;
        this.graph = graph;
        this.sourceNode = sourceNode;
        this.targetNode = targetNode;
    }

    /**
     * Creates and adds a new edge to the specified graph.
     */
    protected void doAction() throws Throwable
    {
        // Recorded before the edge is added, so undo returns margins to their values before the
        // add.
        recordMargins();

        if (hasType)
        {
            // Edges of an intergraph are created through the owner graph manager; any other graph
            // creates its own edge.
            if (((TSGraph)graph).isIntergraph())
                edge = (TSDEdge)graph.getOwnerGraphManager().addEdge(type, sourceNode, targetNode);
            else
                edge = (TSDEdge)((TSGraph)graph).addEdge(type, sourceNode, targetNode);
        }
        else
        {
            if (((TSGraph)graph).isIntergraph())
                edge = (TSDEdge)graph.getOwnerGraphManager().addEdge(sourceNode, targetNode);
            else
                edge = (TSDEdge)((TSGraph)graph).addEdge(sourceNode, targetNode);
        }
    }

    /**
     * Removes the edge from its graph. The underlying edge
     * data structure will be restored by the redo action.
     */
    protected void undoAction() throws Throwable
    {
        // Connectors are saved before removal because redo needs them to reconnect an intergraph
        // edge.
        sourceConnector = edge.getSourceConnector();
        targetConnector = edge.getTargetConnector();
        graph.remove(edge);
        // Runs after removal, so the recorded margins replace any change made by removing the
        // edge.
        restoreMargins();
    }

    /**
     * Inserts the edge back into the graph. For intergraph edges
     * the source and target connectors are restored as well.
     */
    public void redoAction() throws Throwable
    {
        graph.insert(edge);

        // Only intergraph edges get their saved connectors back; other edges rely on insert alone.
        if (((TSEdge)edge).isIntergraphEdge())
        {
            edge.setSourceConnector(sourceConnector);
            edge.setTargetConnector(targetConnector);
        }
    }

    public List getAffectedObjects ()
    {
        List v = new Vector();

        // The list is empty until doAction has run.
        if (edge != null)
            v.add (edge);

        return v;
    }

    /**
     * Cleans up an add edge step by deleting its edge.
     */
    protected void undoCleanup()
    {
        ((TSEdge)edge).dispose();
    }

    /**
     * Returns the type of the added edge.
     */
    public int getType() 
    {
        return type;
    }
    /**
     * Returns the source node of the added edge.
     */
    public TSDNode getSourceNode() 
    {
        return sourceNode;
    }
    /**
     * Returns the target node of the added edge.
     */
    public TSDNode getTargetNode() 
    {
        return targetNode;
    }
    /**
     * Returns the graph to which the edge was added.
     */
    public TSDGraph getGraph() 
    {
        return graph;
    }
    /**
     * Returns the edge that was added.
     */
    public TSDEdge getEdge() 
    {
        return edge;
    }

    /**
     * Records the constant margins of all nested graphs of the
     * main display graph.
     */
    private void recordMargins()
    {
        // A null graph manager leaves nestedGraphs null, so undo skips the margin restore.
        TSDGraphManager graphManager = (TSDGraphManager)graph.getOwnerGraphManager();
        if (graphManager == null)
            return;

        nestedGraphs = new Vector();
        savedMargins = new Vector();

        TSDGraph tDisplayGraph = graphManager.getMainDisplayGraph();
        TSNestingManager.buildNestedGraphList(tDisplayGraph, nestedGraphs, false);
        if (nestedGraphs != null)
        {
            for(Iterator iterator = nestedGraphs.iterator(); iterator.hasNext(); )
            {
                TSDGraph tempGraph = (TSDGraph) iterator.next();
                double[] margins = new double[4];
                TSGraphTailor gt = tempGraph.getTailor();
                margins[0] = gt.getLeftConstantMargin();
                margins[1] = gt.getRightConstantMargin();
                margins[2] = gt.getBottomConstantMargin();
                margins[3] = gt.getTopConstantMargin();
                savedMargins.add(margins);
            }
        }
        else
            return;
    }

    /**
     * Restores the recorded constant margins while keeping the
     * current original margins, then updates the graph bounds.
     */
    private void restoreMargins()
    {
        if (nestedGraphs != null)
        {
            Iterator it1 = nestedGraphs.iterator();
            Iterator it2 = savedMargins.iterator();
            while (it1.hasNext())
            {
                TSDGraph tempGraph = (TSDGraph) it1.next();
                TSGraphTailor gt = tempGraph.getTailor();
                // Relies on savedMargins matching nestedGraphs in length and order.
                double[] margins = (double[]) it2.next();
                // Originals are captured before and rewritten after the constant setters, so only
                // the constant margins change.
                double olm = gt.getOriginalLeftConstantMargin();
                double orm = gt.getOriginalRightConstantMargin();
                double obm = gt.getOriginalBottomConstantMargin();
                double otm = gt.getOriginalTopConstantMargin();
                gt.setLeftConstantMargin(margins[0]);
                gt.setRightConstantMargin(margins[1]);
                gt.setBottomConstantMargin(margins[2]);
                gt.setTopConstantMargin(margins[3]);
                gt.setOriginalLeftConstantMargin(olm);
                gt.setOriginalRightConstantMargin(orm);
                gt.setOriginalBottomConstantMargin(obm);
                gt.setOriginalTopConstantMargin(otm);
                tempGraph.updateBounds();
            }
        }
        else
            return;
    }
}
