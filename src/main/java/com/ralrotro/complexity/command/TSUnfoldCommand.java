package com.ralrotro.complexity.command;

import com.ralrotro.complexity.TSFoldingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSGroupCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * This command allows a user to undo and redo an unfold.
 * It is constructed with a folder node to unfold
 * and unfolds the node when it is executed.
 * The command handles undoing the unfold by
 * refolding the nodes and redoing the unfold by
 * unfolding the node again.
 * </p>
 * <p>
 * If a graph is passed in, the command will unfold all
 * of the folder nodes in the graph, and all of the folder
 * nodes in its nested graphs if the recursive flag is set.
 * </p>
 *
 */
public class TSUnfoldCommand extends TSCommand
{
    /**
     * Stores the folder node that the command unfolded.
     */
    TSDNode folderNode;

    /**
     * The list of child nodes before this command unfolded the folderNode.
     * This allows the command to refold.
     */
    List childNodes;

    /**
     * Stores the group command that allows unfolding of many different nodes.
     */
    TSGroupCommand groupCommand;

    /**
     * boolean whether to compress metaedges.
     */
    boolean compressMetaEdges;

    /**
     * Stores whether this command is a child command of a larger command.
     */
    boolean childCommand;

    /**
     * Store the local center point of the node, in case nodes are nested.
     */
    TSPoint localCenter;

    /**
     * Creates an empty unfold command.
     */
    public TSUnfoldCommand()
    {
    }

    /**
     * Creates a command to unfold all folder nodes in the graph.
     *
     * @param graph The graph with the folder nodes to unfold.
     * @param recursive Unfold all folder nodes in nested graphs too.
     */
    public TSUnfoldCommand(TSDGraph graph, boolean recursive)
    {
        folderNode = null;
        childNodes = null;
        localCenter = null;
        groupCommand = new TSGroupCommand();
        setChildCommand(false);

        // The given graph is first in the list; nested graphs follow only when recursive.
        List updateList = new Vector();
        updateList.add(graph);

        if (recursive)
        {
            TSNestingManager.buildAllNestedGraphList(graph, updateList, false);
        }

        // loop through all the graphs in the graph list
        // processing the nodes in (only) the first graph
        // in the list and then removing the graph from
        // the list.
        while (updateList.isEmpty() == false)
        {
            // loop through all the nodes in the graph
            // unfolding each one.
            for (Iterator i = ((TSDGraph) updateList.remove(0)).nodes().iterator();
                    i.hasNext();)
            {
                // unfold the node.  This will only unfold folder nodes.
                TSDNode node = (TSDNode) i.next();

                // Non-folder nodes are ignored.
                if (node.isFolderNode())
                {
                    // if this is folderNode is not nested then add this
                    // nested graph and build the nested graph list.
                    if (node.getChildGraph() != null
                            && !TSNestingManager.isNested(
                            (TSDGraph) node.getChildGraph()))
                    {
                        TSDGraph childGraph = (TSDGraph) node.getChildGraph();
                        updateList.add(childGraph);
                        TSNestingManager.buildAllNestedGraphList(
                                childGraph,
                                updateList,
                                false);
                    }
                    // Each folder node gets its own child command; the group runs them together.
                    TSUnfoldCommand unfold = new TSUnfoldCommand(node);
                    unfold.setChildCommand(true);
                    groupCommand.add(unfold);
                }
            }
        }
    }

    /**
     * Creates an unfold command to unfold the specified node.
     * If the node is not a folder node, the command does nothing.
     *
     * @param folderNode The node to unfold
     */
    public TSUnfoldCommand(TSDNode folderNode)
    {
        this.folderNode = null;
        this.childNodes = null;
        localCenter = null;
        setChildCommand(false);

        // A non-folder node leaves folderNode null, so every action does nothing.
        if (folderNode.isFolderNode())
        {
            compressMetaEdges = ((TSDGraphManager)((TSGraphObject) folderNode).getOwner().getOwner()).isCompressMetaEdges();
            this.folderNode = folderNode;
            // The child nodes are copied now so undo can refold the same nodes.
            if (this.folderNode.getChildGraph() != null)
                this.childNodes =
                    new Vector(this.folderNode.getChildGraph().nodes());
        }
    }

    /**
     * Creates an unfold command to unfold the specified nodes.
     * An unfold command is created for each folder node in the
     * list and added to a group command.
     *
     * @param nodes The nodes to unfold
     */
    public TSUnfoldCommand(List nodes)
    {
        // At least one node is required; non-folder nodes are skipped.
        TSSystem.tsAssert(nodes != null && nodes.size() > 0);
        folderNode = null;
        localCenter = null;
        setChildCommand(false);
        groupCommand = new TSGroupCommand();
        TSDGraph graph = null;
        Iterator iter = nodes.iterator();
        while (iter.hasNext())
        {
            TSDNode node = (TSDNode) iter.next();
            if (node.isFolderNode())
            {
                TSUnfoldCommand unfold = new TSUnfoldCommand(node);
                unfold.setChildCommand(true);
                groupCommand.add(unfold);
            }

        }
    }

    /**
     * Does the command action.  Unfolds the folder node if the
     * command was constructed with one, otherwise executes the
     * group command.
     *
     * @exception Throwable
     */
    protected void doAction() throws Throwable
    {
        // A single-node command unfolds directly; a graph or list command runs its group instead.
        if (folderNode != null)
        {
            TSFoldingManager manager =
                TSFoldingManager.getManager(
                    (TSDGraphManager) ((TSDGraph) folderNode
                        .getOwnerGraph()).getOwner());

            // The center is saved before unfolding so undo can put the refolded node back where it
            // was.
            localCenter =
                new TSPoint(((TSGNode) folderNode).getLocalCenter());

            manager.unfold(folderNode, true);
        }
        else if (groupCommand != null)
        {
            groupCommand.execute();
        }
    }

    /**
     * Redoes the command performing the original action.
     *
     * @exception Throwable
     */
    protected void redoAction() throws Throwable
    {
        if (folderNode != null)
        {
            TSDGraphManager graphManager =
                (TSDGraphManager) ((TSDGraph) ((TSNode) folderNode)
                    .getOwnerGraph()).getOwner();

            // save the state of metaedges (compressed or uncompressed):
            boolean oldEdges = graphManager.isCompressMetaEdges();

            // set the state of metaedges to be consistent with the state (when the command was constructed):
            graphManager.setCompressMetaEdges(compressMetaEdges);

            TSFoldingManager manager =
                TSFoldingManager.getManager(
                    graphManager);
            manager.unfold(folderNode, true);
            // Redo takes the unfold results, so a later undo refolds exactly those nodes.
            childNodes = manager.getResultNodeList();

            // restore the state of metaedges:
            graphManager.setCompressMetaEdges(oldEdges);
        }
        else if (groupCommand != null)
        {
            groupCommand.redo();
        }
    }

    /**
     * Undoes the unfold by refolding the child nodes into the folder node.
     *
     * @exception Throwable
     */
    protected void undoAction() throws Throwable
    {
        if (folderNode != null)
        {
            TSDGraph graph = (TSDGraph) ((TSGraphObject) folderNode).getOwner();
            TSDGraphManager graphManager =
                (TSDGraphManager) ((TSGraphObject) graph).getOwner();

            // save the state of metaedges (compressed or uncompressed):
            boolean oldEdges = graphManager.isCompressMetaEdges();

            // set the state of metaedges to be consistent with the state (when the command was constructed):
            graphManager.setCompressMetaEdges(compressMetaEdges);

            // Unfold removed the folder node from its graph, so it is reinserted before refolding.
            graph.insert(folderNode);
            TSFoldingManager.getManager(graphManager).fold(
                folderNode,
                childNodes,
                true);

            ((TSGNode) folderNode).setLocalCenter(localCenter);

            // restore the state of metaedges:
            graphManager.setCompressMetaEdges(oldEdges);
        }
        else if (groupCommand != null)
        {
            groupCommand.undo();
        }
    }

    /**
     * Determines whether or not you can coalesce this command with itself in
     * the command queue.
     *
     * @return True if this command is coalesced, false otherwise.
     */
    public boolean isCoalesced()
    {
        return true;
    }

    /**
     * Returns if this command is a child command being executed by
     * another command.
     *
     * @return Returns if this is a child command or stand alone command
     */
    protected boolean isChildCommand()
    {
        return childCommand;
    }

    /**
     * Sets if this command is a child command of another.
     *
     * @param childCommand The childCommand to set.
     */
    protected void setChildCommand(boolean childCommand)
    {
        this.childCommand = childCommand;
    }

    /**
     * Disposes the folder node.
     */
    protected void doCleanup()
    {
        // The folder node is disposed here, so it must not be reused afterwards.
        if (folderNode != null)
            ((TSNode) folderNode).dispose();
    }
}
