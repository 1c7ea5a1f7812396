package com.ralrotro.drawing.command;

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This command object is used to undo or redo the creation of a
 * node in an existing diagram. The node is centered at the
 * specified coordinates.
 */
public class TSAddNodeCommand extends TSCommand
{
    private boolean hasType = false;
    /**
     * Stays -1 and is not passed to addNode unless the typed constructor set hasType.
     */
    int type = -1;
    double x;
    double y;
    TSDGraph graph;
    TSDNode node;
    List nestedGraphs;
    List savedMargins;

    /**
     * Creates a new command that adds a node to the given graph.
     * The new node is located at the given position. You can query
     * the new node after the operation was executed by calling
     * <code>getNode()</code> on the command.
     *
     * @param graph the graph to which the node will be added
     * @param x the center x coordinate location to use while creating new node
     * @param y the center y coordinate location to use while creating new node
     */
    public TSAddNodeCommand (TSDGraph graph,
                             double x,
                             double y)
    {
        hasType = false;
        this.graph = graph;
        this.x = x;
        this.y = y;
    }

    /**
     * Creates a new command that adds a node to the given graph.
     * The new node is located at the given position. You can query
     * the new node after the operation was executed by calling
     * <code>getNode()</code> on the command.
     *
     * @param type the integer type code for this object.
     * @param graph the graph to which the node will be added
     * @param x the x coordinate location to use while creating new node
     * @param y the y coordinate location to use while creating new node
     */
    public TSAddNodeCommand (int type,
                             TSDGraph graph,
                             double x,
                             double y)
    {
        hasType = true;
        this.type = type;
        this.graph = graph;
        this.x = x;
        this.y = y;
    }

    /**
     * Adds a new node to the given graph at the location specified
     * while constructing this object.
     */
    protected void doAction() throws Throwable
    {
        if (hasType)
            node = (TSDNode)((TSGraph)graph).addNode(type);
        else
            node = (TSDNode)((TSGraph)graph).addNode();

        // The node is set after creation so that it is centered on (x, y).
        node.setCenter(x, y);
    }

    /**
     * Removes the node from the given graph. The node can be restored
     * by the redo action.
     */
    protected void undoAction() throws Throwable
    {
        graph.remove(node);
        // doAction records no margins, so this acts only when setMarginLists supplied them;
        // otherwise nestedGraphs is null and nothing changes.
        restoreMargins();
    }

    /**
     * Inserts the removed node back into the graph.
     */
    protected void redoAction() throws Throwable
    {
        graph.insert(node);
    }

    public List getAffectedObjects ()
    {
        List v = new Vector ();

        // The list is empty until doAction has run.
        if (node != null)
            v.add (node);

        return v;
    }

    /**
     * Cleans up a command by deleting the node.
     */
    protected void undoCleanup()
    {
        ((TSNode)node).dispose();
    }

    /**
     * Returns the type of the added node.
     */
    public int getType()
    {
        return type;
    }
    
    /**
     * Returns the x coordinate location of the command.
     */
    public double getX()
    {
        return x;
    }

    /**
     * Returns the y coordinate location of the command.
     */
    public double getY()
    {
        return y;
    }
    /**
     * Returns the graph to which the node is added.
     */
    public TSDGraph getGraph()
    {
        return graph;
    }
    /**
     * Returns the node that is added.
     */
    public TSDNode getNode()
    {
        return node;
    }

    /**
     * Records the constant margins of all nested graphs of the
     * main display graph.
     */
    private void recordMargins()
    {
        // With no graph manager, nestedGraphs stays null and restoreMargins does nothing.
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
                // Relies on savedMargins holding one four-entry array per nested graph (left,
                // right, bottom, top), in the same order.
                double[] margins = (double[]) it2.next();
                // Originals are captured before and rewritten after the constant setters, so the
                // restore leaves them unchanged.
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

    /**
     * Both lists are copied, so later changes to the caller's lists do not affect the restore.
     * Neither may be null, and they must match in length and order as recordMargins builds them.
     */
    public void setMarginLists(List nestedGraphs, List savedMargins)
    {
        this.nestedGraphs = new Vector(nestedGraphs);
        this.savedMargins = new Vector(savedMargins);
    }
}
