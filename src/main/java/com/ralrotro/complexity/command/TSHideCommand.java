package com.ralrotro.complexity.command;

import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A command used to hide nodes and edges.
 * When executed, this will delegate hiding nodes and edges
 * to the <code>TSHidingManager</code>.
 *
 * @see com.ralrotro.complexity.TSHidingManager
 */
public class TSHideCommand extends TSCommand
{
    /**
     * This stores the graph that owns the nodes and edges to hide.
     */
    TSDGraph graph;
    /**
     * This stores the edges to be hidden.
     */
    List edges;
    /**
     * This stores the edges to be unhidden upon an undo.
     */
    List unhideEdges;
    /**
     * This stores the nodes to be hidden.
     */
    List nodes;
    /**
     * This stores the Nodes to be unhidden upon an undo.
     */
    List unhideNodes;

    /**
     * boolean indicating whether metaedges should be compressed when hiding.
     */
    boolean compressMetaEdges;

    /**
     * Creates an empty hideNode command object.
     */
    public TSHideCommand()
    {
    }

    /**
     * Constructs the command storing the nodes and edges that will
     * be hidden.
     *
     * @param nodes Stores the nodes to hide.
     * @param edges Stores the edges to hide.
     */
    public TSHideCommand(List nodes, List edges)
    {
        // At least one of the two lists must be non-empty.
        TSSystem.tsAssert(
                (nodes != null && nodes.size() > 0)
                        || (edges != null
                        && edges.size() > 0));

        // Only one missing list is replaced; the assertion above guarantees the other is present.
        if (nodes == null)
            nodes = new TSDList();
        else if (edges == null)
            edges = new TSDList();

        this.nodes = nodes;
        this.edges = edges;

        // The undo lists start as copies of the inputs and also collect each node's in and out
        // edges, since hiding a node hides its edges too.
        unhideEdges = new Vector();
        unhideNodes = new Vector();
        this.unhideEdges.addAll(edges);
        this.unhideNodes.addAll(nodes);

        if (nodes.size() != 0)
        {
            // The graph comes from the first node, or from the first edge when there are no nodes.
            graph = (TSDGraph) ((TSDNode) nodes.get(0)).getOwner();
        }
        else
        {
            graph = (TSDGraph) ((TSDEdge) edges.get(0)).getOwner();
        }

        Iterator iter = nodes.iterator();
        while (iter.hasNext())
        {
            TSNode node = (TSDNode) iter.next();
            unhideEdges.addAll(node.inEdges());
            unhideEdges.addAll(node.outEdges());
            // Every node and edge must be in that graph, or construction fails.
            if (((TSDNode) node).
                    getOwnerGraph() != graph)
                throw new IllegalArgumentException();
        }
        iter = edges.iterator();
        while (iter.hasNext())
        {
            if (((TSDEdge) iter.next()).getOwnerGraph()
                    != graph)
                throw new IllegalArgumentException();
        }

        compressMetaEdges = ((TSDGraphManager)((TSGraphObject)graph).getOwner()).isCompressMetaEdges();
    }

    /**
     * Performs the hide node action.  Hides the nodes and edges
     * stored in the command.
     *
     * @exception Throwable
     */
    protected void doAction() throws Throwable
    {
        // The first run uses the manager's current metaedge setting; only redo and undo switch to
        // the captured one.
        TSHidingManager.getManager((TSDGraphManager) graph.getOwner()).hide(
                graph,
                nodes,
                edges);
    }

    /**
     * Reperforms the hide action for redo operations.
     * This is called only after initial execution of the
     * command so we're guaranteed that the nodes and edges
     * are up to date.
     *
     * @exception Throwable
     */
    protected void redoAction() throws Throwable
    {
        TSDGraphManager graphManager =
                (TSDGraphManager) graph.getOwner();

        // save the state of metaedges (compressed or uncompressed):
        boolean oldEdges = graphManager.isCompressMetaEdges();

        // set the state of metaedges to be consistent with the state (when the command was constructed):
        graphManager.setCompressMetaEdges(compressMetaEdges);

        TSHidingManager.getManager(graphManager).hide(
                graph,
                nodes,
                edges);

        // restore the state of metaedges:
        graphManager.setCompressMetaEdges(oldEdges);
    }

    /**
     * Performs the undo of hidenodes.  This method simply
     * delegates to the <code>TSHidingManager</code> and allows the hiding
     * manager to unhide the hidden nodes and edges.
     *
     * @exception Throwable
     */
    protected void undoAction() throws Throwable
    {
        TSDGraphManager graphManager = (TSDGraphManager) graph.getOwner();
        // save the state of metaedges (compressed or uncompressed):
        boolean oldEdges = graphManager.isCompressMetaEdges();
        // set the state of metaedges to be consistent with the state (when the command was constructed):
        graphManager.setCompressMetaEdges(compressMetaEdges);

        // Unhides the nodes plus every edge gathered at construction, not just the edges passed
        // in.
        TSHidingManager.getManager(graphManager).unhide(
                graph,
                unhideNodes,
                unhideEdges,
                false);

        // restore the state of metaedges:
        graphManager.setCompressMetaEdges(oldEdges);
    }
}
