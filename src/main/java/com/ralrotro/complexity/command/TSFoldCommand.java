package com.ralrotro.complexity.command;

import com.ralrotro.complexity.TSFoldingManager;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * This command allows a user to undo and redo folding.
 * The command is constructed with a list of nodes to
 * fold before the command is added to the command queue.
 * </p>
 * <p>
 * When the TSFoldCommand is executed the first time
 * the command will fold the nodes in the list and store
 * the created folder node for later use.  When this command
 * is undone it will unfold the saved folder node.
 * </p>
 *
 */
public class TSFoldCommand extends TSCommand
{
    /**
     * Stores the graph that the nodes are a part of.
     */
    TSDGraph graph;
    /**
     * Stores the list of nodes that were passed into the command and will
     * be folded.
     */
    List nodeList;
    /**
     * Stores the folder node of the folded nodes.
     */
    TSDNode folderNode;

    /**
     * boolean indicating whether meta edges are compressed.
     */
    boolean compressMetaEdges;

    /**
     * Creates an empty foldCommandObject.
     */
    public TSFoldCommand()
    {
    }

    /**
     * Creates a foldCommandObject that stores the newly created folderNode.
     * The folderNode is used by the command to redo and undo the folding.
     *
     * @param nodeList The list of nodes to be folded.
     */
    public TSFoldCommand(List nodeList)
    {
        // At least one node is required; the first node decides the graph.
        TSSystem.tsAssert(nodeList != null && nodeList.size() > 0);
        //To determine the graph we take the first node in the list.
        //All other nodes must have the same parent graph.
        graph = (TSDGraph) ((TSDNode) nodeList.get(0)).getOwner();
        Iterator iter = nodeList.iterator();
        while (iter.hasNext())
        {
            // Every node must be in the same graph as the first, or construction fails.
            if (((TSDNode) iter.next()).getOwnerGraph() != graph)
                throw new IllegalArgumentException();
        }
        this.nodeList = nodeList;

        compressMetaEdges = ((TSDGraphManager)((TSGraphObject)graph).getOwner()).isCompressMetaEdges();
    }

    /**
     * Does the command action, folding the selected nodes.
     *
     * @exception throwable
     */
    protected void doAction() throws Throwable
    {
        // Folds with no existing folder node, so the folding manager creates one; it is kept for
        // undo and redo.
        if (nodeList.isEmpty() == false)
        {
            folderNode =
                TSFoldingManager.getManager(
                    (TSDGraphManager) graph.getOwner())
                    .fold(null, nodeList, true);
        }
    }

    /**
     * Redoes the fold action.  This involves reinserting the folder node
     * into the graph and folding the nodes into it again.
     *
     * @exception Throwable
     */
    protected void redoAction() throws Throwable
    {
        if (folderNode != null)
        {
            TSDGraphManager graphManager = (TSDGraphManager) graph.getOwner();

            // save the state of metaedges (compressed or uncompressed):
            boolean oldEdges = graphManager.isCompressMetaEdges();

            // set the state of metaedges to be consistent with the state (when the command was constructed):
            graphManager.setCompressMetaEdges(compressMetaEdges);

            // Undo removed the folder node from the graph, so it is put back before refolding into
            // that same node.
            graph.insert(folderNode);
            // performs the refold.
            folderNode =
                TSFoldingManager.getManager((TSDGraphManager) graph.getOwner())
                    .fold(
                    folderNode,
                    nodeList,
                    true);

            // restore the state of metaedges:
            graphManager.setCompressMetaEdges(oldEdges);
        }
    }

    /**
     * Undoes the folding command by unfolding the folder node.
     *
     * @exception throwable
     */
    protected void undoAction() throws Throwable
    {
        // Null when doAction never ran or folded nothing; then undo does nothing.
        if (folderNode != null)
        {
            TSDGraphManager graphManager = (TSDGraphManager) graph.getOwner();

            // save the state of metaedges (compressed or uncompressed):
            boolean oldEdges = graphManager.isCompressMetaEdges();

            // set the state of metaedges to be consistent with the state (when the command was constructed):
            graphManager.setCompressMetaEdges(compressMetaEdges);

            // Unfolds the saved node, so redo can reinsert and refold into the same object.
            TSFoldingManager.getManager((TSDGraphManager) graph.getOwner()).
                unfold(folderNode, true);

            // restore the state of metaedges:
            graphManager.setCompressMetaEdges(oldEdges);
        }
    }

    /**
     * Returns the folder node of the folded nodes, in the case that is has
     * been folded.
     *
     * @return Returns the folderNode.
     */
    public TSDNode getFolderNode()
    {
        return folderNode;
    }

    /**
     * Disposes the created folder node.
     */
    protected void undoCleanup()
    {
        // The folder node is disposed here, so it must not be reused afterwards.
        if (folderNode != null)
            ((TSNode) folderNode).dispose();
    }
}
