package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Adds a connector to the specified node.
 */
public class TSAddConnectorCommand extends TSCommand
{
    double constantXOffset;
    double constantYOffset;
    double proportionalXOffset;
    double proportionalYOffset;
    boolean specified;
    boolean movable;
    TSDNode node;
    /**
     * Holds the drawing edges whose connector end was dropped by undo; redo attaches each of them
     * to the connector again.
     */
    List removedEdges;
    TSConnector connector;
    List nestedGraphs;
    /**
     * Runs parallel to nestedGraphs: entry i holds the left, right, bottom and top constant
     * margins of nested graph i.
     */
    List savedMargins;

    /**
     * Initializes an add connector command object with the specified
     * parameters for the local constant and proportional offsets, as
     * well as the two boolean attributes of the connector.
     *
     * @param node the node to which the connector will be added
     * @param constantXOffset the local constant X offset of the
     *                        new connector
     * @param constantYOffset the local constant Y offset of the
     *                        new connector
     * @param proportionalXOffset the local proportional X offset of the
     *                            new connector
     * @param proportionalYOffset the local proportional Y offset of the
     *                            new connector
     * @param specified indicates whether the connector is specified
     * @param movable indicates whether the connector is movable
     */
    public TSAddConnectorCommand(TSDNode node,
                                 double constantXOffset,
                                 double constantYOffset,
                                 double proportionalXOffset,
                                 double proportionalYOffset,
                                 boolean specified,
                                 boolean movable)
    {
        this.node = node;
        this.connector = null;
        this.constantXOffset = constantXOffset;
        this.constantYOffset = constantYOffset;
        this.proportionalXOffset = proportionalXOffset;
        this.proportionalYOffset = proportionalYOffset;
        this.specified = specified;
        this.movable = movable;
        this.removedEdges = new Vector();
    }

    /**
     * Initializes an add connector command object with the specified
     * parameters for the local constant and proportional offsets. A
     * specified and not movable connector is assumed.
     *
     * @param node the node to which the connector will be added
     * @param constantXOffset the local constant X offset of the
     *                        new connector
     * @param constantYOffset the local constant Y offset of the
     *                        new connector
     * @param proportionalXOffset the local proportional X offset of the
     *                            new connector
     * @param proportionalYOffset the local proportional Y offset of the
     *                            new connector
     */
    public TSAddConnectorCommand(TSDNode node,
                                 double constantXOffset,
                                 double constantYOffset,
                                 double proportionalXOffset,
                                 double proportionalYOffset)
    {
        this(node,
             constantXOffset,
             constantYOffset,
             proportionalXOffset,
             proportionalYOffset,
             true,
             false);
    }

    /**
     * Creates a new connector and adds it to the node.
     */
    protected void doAction() throws Throwable
    {
        // Margins are recorded before the connector exists, so undo can return nested graph
        // margins to their values before the add.
        recordMargins();

        connector = node.addConnector();
        connector.setLocalConstantXOffset(this.constantXOffset);
        connector.setLocalConstantYOffset(this.constantYOffset);
        connector.setProportionalXOffset(this.proportionalXOffset);
        connector.setProportionalYOffset(this.proportionalYOffset);
        connector.setSpecified(this.specified);
        connector.setMovable(this.movable);
    }

    /**
     * Removes the connector from the node.
     */
    protected void undoAction() throws Throwable
    {
        // Collected before removal, while the edges still reference this connector. Each is a
        // TSPEdge whose owner is the TSDEdge kept for redo.
        List edges = ((TSNode)connector).disconnectedEdges();
        for(Iterator i = edges.iterator(); i.hasNext(); )
        {
            TSPEdge edge = (TSPEdge)i.next();
            TSDEdge eowner = (TSDEdge)((TSGraphObject) edge).getOwner();
            removedEdges.add(eowner);
        }

        node.remove(connector);

        // Runs after removal, so the recorded margins overwrite any margin change made by removing
        // the connector.
        restoreMargins();
    }

    /**
     * Inserts the connector to the node.
     */
    protected void redoAction() throws Throwable
    {
        // The connector goes back on the node first so the saved edges can attach to it.
        node.insert(connector);
        Iterator iterator = removedEdges.iterator();

        while (iterator.hasNext())
        {
            TSDEdge edge = (TSDEdge)iterator.next();
            // An edge whose source is this node gets the connector at its source end; every other
            // edge gets it at its target end. An edge with both ends on this node is attached at
            // the source only.
            if (((TSEdge)edge).getSourceNode() == node)
                edge.setSourceConnector(connector);
            else
                edge.setTargetConnector(connector);
        }
    }

    /**
     * Cleans up an add connector step by deleting its connector.
     */
    protected void undoCleanup()
    {
        // Runs for an undone step, when the connector is no longer on the node.
        connector.dispose();
    }

    /**
     * Returns the local constant X offset of the connector
     * to be created.
     */
    public double getConstantXOffset()
    {
        return constantXOffset;
    }
    /**
     * Returns the local constant Y offset of the connector
     * to be created.
     */
    public double getConstantYOffset()
    {
        return constantYOffset;
    }
    /**
     * Returns the local proportional X offset of the connector
     * to be created.
     */
    public double getProportionalXOffset()
    {
        return proportionalXOffset;
    }
    /**
     * Returns the local proportional Y offset of the connector
     * to be created.
     */
    public double getProportionalYOffset()
    {
        return proportionalYOffset;
    }
    /**
     * Returns the local magnified X offset of the connector
     * to be created.
     */
    public double getMagnifiedXOffset()
    {
        return proportionalXOffset;
    }
    /**
     * Returns the local magnified Y offset of the connector
     * to be created.
     */
    public double getMagnifiedYOffset()
    {
        return proportionalYOffset;
    }
    /**
     * Checks whether the connector is movable.
     */
    public boolean isMovable()
    {
        return movable;
    }
    /**
     * Checks whether the connector is specified.
     */
    public boolean isSpecified()
    {
        return specified;
    }
    /**
     * Returns the node to which the connector should be added.
     */
    public TSDNode getNode()
    {
        return node;
    }
    /**
     * Returns the added connector.
     */
    public TSConnector getConnector()
    {
        return connector;
    }

    /**
     * Records the constant margins of all nested graphs of the
     * main display graph.
     */
    private void recordMargins()
    {
        // With no owner graph or no graph manager, nothing is recorded, nestedGraphs stays null
        // and restoreMargins does nothing.
        if (((TSGraphObject)node).getOwner() == null)
            return;

        TSDGraphManager graphManager = 
            (TSDGraphManager)((TSDGraph)((TSGraphObject)node).getOwner())
                .getOwnerGraphManager();

        if (graphManager == null)
            return;

        nestedGraphs = new Vector();
        savedMargins = new Vector();

        TSDGraph tDisplayGraph = graphManager.getMainDisplayGraph();
        // Covers every nested graph under the main display graph, not only the graph that owns the
        // node.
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
                // Assumes savedMargins has one array per nested graph, in the same order, as
                // recordMargins builds them.
                double[] margins = (double[]) it2.next();
                // Original margins are read before the constant setters run and written back
                // after, so this restore leaves them as they were.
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
                // Bounds are recomputed after all four margins are set, so they reflect the
                // restored values.
                tempGraph.updateBounds();
            }
        }
        else
            return;
    }
}
