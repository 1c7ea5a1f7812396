package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.TSTailorProperty;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSExpTransform;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.zd;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * The TSFoldingManager object is for managing the folding and unfolding
 * operations performed on nodes in graph objects.
 *
 */
public class TSFoldingManager extends TSComplexityManager
{
    /**
     * The list of instances of this manager, essentially a list of bound
     * TSDGraphManagers. Accessed through <code>getManager</code> and
     * <code>discardManager</code> method calls.
     */
    private static List managers = new Vector();

    /**
     * The hiding manager utilized for folding and unfolding.
     */
    protected TSHidingManager hidingManager;


    /**
     * Constructor. Creates a folding manager for the object given as the
     * <code>gm</code> parameter.
     *
     * @param gm The graph manager to use for managing folding information.
     */
    protected TSFoldingManager(TSDGraphManager gm)
    {
        // The superclass constructor calls the overridden reset(), so hidingManager is already set
        // when this body runs. Registration happens only after that.
        super(gm);

        if(gm == null)
        {
            throw new NullPointerException("Cannot create "
                + "nesting manager, graph manager is null");
        }

        // Register this manager.
        managers.add(this);
    }


    /**
     * Resets the manager so that it no longer contains any information about
     * the graph it previously managed. In particular, the result node list
     * and result edge list are cleared.
     */
    protected void reset()
    {
        // The hiding manager is looked up again whenever the graph manager changes, so both
        // managers always refer to the same graph manager.
        super.reset();

        // Get the hiding manager of the graph manager.
        hidingManager = TSHidingManager.getManager(graphManager);
    }

    /**
     * Fold the given nodes into a child graph. If this node has no child
     * graph, a child graph will be added. If this node already has a
     * child graph, the nodes in <nodes> will be added to the existing
     * child graph.
     * <p>
     * All of the nodes in <nodes> must be in the same graph, either the
     * main graph or its hidden subgraph. Failing this criteria, the method
     * will not fold the nodes.
     *
     * @param parent The node to use as the parent. <code>null</code> is
     *  allowed.
     * @param nodes A collection of the nodes to fold inside their parent
     *  node.
     * @param hideNodes Indicates whether the previously hidden nodes and
     *  edges that enter the child graph are hidden again.
     * @return TSNode which was parent.
     */
    public TSDNode fold(TSDNode parent, List nodes, boolean hideNodes)
    {
        zd.bm(zd.zo);

        TSDGraph parentOwnerGraph = null;
        if(nodes != null && nodes.size() != 0)
        {
            // First thing to do is check if all the nodes are in the same
            // graph.
            Iterator nodesIt = nodes.iterator();
            // The first node fixes the reference graph. A hide graph is mapped to the graph it
            // hides from, so visible and hidden nodes of one graph count as the same graph. A null
            // or empty list skips this check; parentOwnerGraph then stays null and the method
            // returns parent below.
            TSDGraph graph = (TSDGraph)((TSDNode)nodesIt.next()).
                getOwnerGraph();
            boolean canNest = true;

            if(graph == null)
            {
                canNest = false;
            }
            else if(graph.isHideGraph())
            {
                // We want the owner of the hiding graph, not the graph,
                // which is an internal hiding graph detail.
                graph = graph.hideFromGraph();
            }

            parentOwnerGraph = graph;

            while(canNest && nodesIt.hasNext())
            {
                TSDGraph ownerGraph = (TSDGraph)((TSDNode)nodesIt.next()).
                    getOwnerGraph();

                if(ownerGraph.isHideGraph())
                {
                    ownerGraph = ownerGraph.hideFromGraph();
                }

                if(ownerGraph != graph)
                {
                    // Not all nodes were in the same graph.
                    canNest = false;
                }
            }

            // There was a problem with the nodes, return.
            if(!canNest)
            {
                // null signals a mixed selection, or a first node that belongs to no graph.
                // Nothing has been changed at this point.
                return null;
            }
        }

        // Parent was not in the same graph as the nodes.
        if(parent != null
           && parent.getOwner() != parentOwnerGraph)
        {
            // All rejections from here on return parent unchanged without folding, unlike the null
            // returned for mixed graphs.
            return parent;
        }

        // The nodes must reside in a graph that belongs to a graph manager
        // and that is not a hiding graph.
        if(parentOwnerGraph == null ||
           parentOwnerGraph.getOwnerGraphManager() == null)
        {
            return parent;
        }
        else if(parentOwnerGraph.isHideGraph())
        {
            return parent;
        }

        // Folding in an intergraph is not supported.
        if(parentOwnerGraph.isIntergraph())
        {
            return parent;
        }

        // Whatever the case may have been, by now, we have the graph where
        // all the nodes resided.

        // Lists to hold the nodes and edges that will reside in the child
        // graph.
        TSDList foldedNodes = new TSDList();
        // These fresh lists replace the result lists before nodes are moved. foldChildren and its
        // siblings pass resultNodeList itself as nodes. Without the swap, moveIntoChildGraph would
        // add to the list it is iterating.
        TSDList edges = new TSDList();

        TSDGraph childGraph = null;

        // With no parent, a new folder node is created in the owner graph. It gets a child graph
        // that starts with the owner graph's layout style and tailor properties.
        if(parent == null)
        {
            // If the parent is null, this node will be a plain folder node
            // residing in the owner graph. Add such a node and move
            // everything in nodes into the new folder node.

            TSDGraphManager gm = (TSDGraphManager)parentOwnerGraph.getOwner();
            parent = addFolderNode(parentOwnerGraph);

            // Add a default child graph.
            childGraph =
                (TSDGraph)parentOwnerGraph.getOwnerGraphManager().addGraph();
            parent.setChildGraph(childGraph);

            // Copy the graph attributes from the parent owner graph into
            // this new child graph.
            copyGraphAttributes(parentOwnerGraph, childGraph);
        }
        // If the parent exists, but it has no child graph, we create an
        // empty graph for it.
        else if(parent.getChildGraph() == null)
        {
            // Add a default child graph.
            childGraph =
                (TSDGraph)parentOwnerGraph.getOwnerGraphManager().addGraph();
            parent.setChildGraph(childGraph);

            // Copy the graph attributes from the parent owner graph into
            // this new child graph.
            copyGraphAttributes(parentOwnerGraph, childGraph);
        }
        // Node has a child graph, just get it.
        else
        {
            childGraph = (TSDGraph)parent.getChildGraph();
        }

        // Redirect results to point towards the local variables.
        resultNodeList = foldedNodes;
        resultEdgeList = edges;

        // Bounds updating is off while nodes move, so the child graph is recomputed once
        // afterwards rather than on every insert.
        childGraph.setBoundsUpdatingEnabled(false);

        // Move the nodes and edges around.
        moveIntoChildGraph(parentOwnerGraph, parent, nodes, hideNodes);

        childGraph.setBoundsUpdatingEnabled(true);
        // The child graph is updated first because the owner graph's bounds depend on it.
        childGraph.updateBounds();
        parentOwnerGraph.updateBounds();

        // Copy the local bounds of the child graph, since moving the parent
        // node also moves its child graph.
        TSConstRect childGraphRect = new TSRect(childGraph.getLocalBounds());

        // With an empty child graph the parent keeps its position. Otherwise the parent is
        // centered on the moved contents.
        if(((TSGraph)childGraph).nodes().size() != 0)
        {
            // Center the parent on the field of placed nodes and edges.
            ((TSGNode)parent).setLocalCenter(childGraphRect.getCenter());
        }

        return parent;
    }


    /**
     * Moves the given nodes and their edges into the child graph of
     * <code>parent</code>.
     *
     * @param parentOwnerGraph The graph the parent node and the parent node's
     *  siblings reside in.
     * @param parent The target folder-node.
     * @param nodes The nodes moved into the child graph of the folder-node.
     * @param hideNodes If <code>true</code>, the moved nodes and edges that
     *  were hidden before will be hidden again afterwards.
     */
    private void moveIntoChildGraph(
        TSDGraph parentOwnerGraph,
        TSDNode parent,
        List nodes,
        boolean hideNodes)
    {
        TSDList metaEdges = new TSDList();
        TSDList nodesToHide = new TSDList();

        TSDGraph childGraph = (TSDGraph)parent.getChildGraph();
        TSDGraphManager parentOwnerGraphManager =
            (TSDGraphManager)parentOwnerGraph.getOwner();

        Iterator it;

        // Mark the nodes that are moved.
        for(it = nodes.iterator(); it.hasNext();)
        {
            TSDNode node = (TSDNode)it.next();
            // The marked flag serves as the membership set. Duplicates are added once, and nodes
            // outside the owner graph and its hide graph are silently ignored. Nodes must start
            // unmarked; the flag is cleared again after the move.
            if(!node.isMarked() &&
                (node.getOwner() == parentOwnerGraph ||
                 node.getOwner() == parentOwnerGraph.hideGraph()))
            {
                // Record all unique nodes found. (Fold-nodes can be in
                // the list too.)
                resultNodeList.add(node);
                node.setMarked(true);

                if(TSHidingManager.isHidden(node))
                {
                    nodesToHide.add(node);
                }
            }
        }

        // Determine which edges stay within the fold and which one crosses
        // over.
        for(it = parentOwnerGraph.edges().iterator(); it.hasNext();)
        {
            TSDEdge edge = (TSDEdge)it.next();

            // An edge with both ends moved goes inside the fold. An edge with exactly one end
            // moved crosses the boundary. Meta-edges are skipped in both cases.
            if(edge.getTargetNode().isMarked() &&
                edge.getSourceNode().isMarked())
            {
                if(!edge.isMetaEdge())
                {
                    resultEdgeList.add(edge);
                }
            }
            else if(edge.getTargetNode().isMarked() ||
                    edge.getSourceNode().isMarked())
            {
                if(!edge.isMetaEdge())
                {
                    metaEdges.add(edge);
                }
            }
        }

        // We also care for disconnected/floating edges.
        for(it = parentOwnerGraph.disconnectedEdges().iterator();
            it.hasNext();)
        {
            TSDEdge edge = (TSDEdge)it.next();

            // A disconnected edge moves if either of its ends moves.
            if(edge.getTargetNode().isMarked() ||
                edge.getSourceNode().isMarked())
            {
                if(!edge.isMetaEdge())
                {
                    resultEdgeList.add(edge);
                }
            }
        }

        // Collect the hidden edges of the owner graph.
        TSDList existingEdges = new TSDList();
        // This call fills the hiding manager's own result list. The loop below reads it fully
        // before the next hiding call can refill it.
        hidingManager.getHiddenObjects(parentOwnerGraph);
        TSDList edges = (TSDList)hidingManager.getResultEdgeList();

        List metaHiddenEdges = new Vector();

        // Sort the hidden edges.
        for(it = edges.iterator(); it.hasNext();)
        {
            TSDEdge edge = (TSDEdge)it.next();

            // Hidden edges between moved nodes move along; hidden edges
            // crossing over are kept only if both of their ends are visible.
            if(edge.getTargetNode().isMarked() &&
                edge.getSourceNode().isMarked())
            {
                existingEdges.add(edge);
            }
            else if(edge.getTargetNode().isMarked() ||
                    edge.getSourceNode().isMarked())
            {
                // A hidden crossing edge is moved only if both of its ends are visible. Otherwise
                // it stays hidden where it is.
                if(!TSHidingManager.isHidden(
                    (TSDNode)edge.getTargetNode()) &&
                   !TSHidingManager.isHidden(
                        (TSDNode)edge.getSourceNode()))
                {
                    metaHiddenEdges.add(edge);
                }
            }
        }

        // Store the unique hidden edges.
        resultEdgeList.addAll(existingEdges);
        metaEdges.addAll(metaHiddenEdges);

        // Hidden objects are unhidden so they lie in the owner graph and can be removed and moved
        // with the rest. nodesToHide and existingEdges remember which ones to hide again.
        if(parentOwnerGraph.hideGraph() != null)
        {
            // Unhide the hidden nodes and edges so that they can be moved.
            hidingManager.unhide(
                parentOwnerGraph, nodesToHide, existingEdges, false);
            hidingManager.unhide(parentOwnerGraph, null, metaHiddenEdges,
                false);
        }

        // It's best to handle the cross over edges afterwards.
        resultEdgeList.addAll(metaEdges);

        // At this point the edge has not been moved but we have the
        // ability to get the source and target nodes.

        // Remove all edges from the current graph.
        for(it = resultEdgeList.iterator(); it.hasNext();)
        {
            // All edges are removed before any node moves, and are reinserted only after all nodes
            // are in place. Each edge keeps its own source and target throughout.
            TSDEdge edge = (TSDEdge)it.next();
            parentOwnerGraphManager.remove(edge);
        }

        // Move all the nodes into the child graph.
        for(it = resultNodeList.iterator();
            it.hasNext();)
        {
            TSDNode node = (TSDNode)it.next();

            // Expanded nodes are collapsed while they are moved.
            boolean shouldReExpand = TSNestingManager.isExpanded(node);
            if(shouldReExpand)
            {
                TSNestingManager.collapse(node);
            }

            parentOwnerGraph.remove(node);
            childGraph.insert(node);

            if(shouldReExpand)
            {
                TSNestingManager.expand(node);
            }

            // The flag is cleared so the next call starts with unmarked nodes.
            node.setMarked(false);
        }

        // Reinsert the edges.
        for(it = resultEdgeList.iterator(); it.hasNext();)
        {
            TSDEdge edge = (TSDEdge)it.next();
            parentOwnerGraphManager.insert(edge,
                edge.getSourceNode(),
                edge.getTargetNode());
        }

        // Re-hide the nodes and edges that were hidden.
        if(hideNodes)
        {
            // Only inner hidden nodes and edges are hidden again. Crossing edges that were
            // unhidden remain visible. When hideNodes is false, everything previously hidden stays
            // visible in the child graph.
            hidingManager.hide(childGraph, nodesToHide, existingEdges);
        }
    }

    /**
     * Un-folding is the opposite of folding. Disintegrate the parent node
     * by removing its children from its child graph and placing them back
     * into the parent's owner graph.
     * <p>
     * If the folder node is hidden, it is unhidden first.
     *
     * @param parent The folder node to unfold.
     * @param hide <code>true</code> if the nodes and edges that were hidden
     *  in the child graph should be hidden again in the owner graph.
     */
    public void unfold(TSDNode parent, boolean hide)
    {
        zd.bm(zd.zo);

        // Check the parent.
        TSSystem.tsAssert(parent != null);
        // The parent must be non-null and owned by a graph.
        TSDGraph parentOwnerGraph = (TSDGraph)parent.getOwner();
        TSSystem.tsAssert(parentOwnerGraph != null);

        // Lists to hold the nodes and edges that will reside in the parent
        // graph.
        TSDList edges = new TSDList();
        // For a node that is not a folder node, nothing changes and both result lists end up
        // empty.
        TSDList nodes = new TSDList();

        // Only folder nodes are unfolded.
        if(isFolderNode(parent))
        {
            // The folder-node may be hidden.
            if(TSHidingManager.isHidden(parent))
            {
                // Hiding related, must unhide first.
                TSDList hiddenNodes = new TSDList();

                hiddenNodes.add(parent);

                // The folder node is unhidden in the graph its hide graph belongs to. The call
                // then repeats with the node visible.
                hidingManager.unhide(
                    parentOwnerGraph.hideFromGraph(),
                    hiddenNodes, null, true);

                // Now that the folder-node is visible, repeat operation.
                // That call sets the results.
                this.unfold(parent, hide);
                return;
            }
            else
            {
                // Now that the folder-node is visible, we can act upon it.
                edges.clear();
                nodes.clear();

                TSDGraph childGraph = (TSDGraph)parent.
                    getChildGraph();
                boolean updateBounds = true;

                if(childGraph != null)
                {
                    // Shift the child graph so that its contents come to lie
                    // where the folder node is.
                    TSPoint expandedCenter = null;
                    boolean expanded = TSNestingManager.isExpanded(
                        parent);
                    TSExpTransform nodeTransform;

                    // For an expanded folder node, contents are mapped by the child graph's
                    // transform. Its bounds-updating setting is saved here and restored after the
                    // move.
                    if(expanded)
                    {
                        // Use the transform of the expanded child graph.
                        expandedCenter = new TSPoint(
                            childGraph.getLocalCenter());
                        nodeTransform = new TSExpTransform();
                        nodeTransform.copy(childGraph.getTransform());
                        updateBounds = childGraph.isBoundsUpdatingEnabled();
                        childGraph.setBoundsUpdatingEnabled(false);
                    }
                    else
                    {
                        // Offset from the center of the contents to the
                        // center of the folder node.
                        expandedCenter =
                            new TSPoint(childGraph.getLocalCenter());

                        nodeTransform = new TSExpTransform();
                        TSConstRect folderNodeRect =
                            new TSRect(parent.getLocalBounds());
                        TSConstRect contentRect = childGraph.getLocalBounds();

                        // For a collapsed folder node, contents are only shifted from their own
                        // center to the folder node's center. Example: folder center (100, 50) and
                        // content center (20, 10) give dX = 80 and dY = 40, so the content center
                        // moves to (100, 50).
                        double dX = folderNodeRect.getCenterX() -
                            contentRect.getCenterX();
                        double dY = folderNodeRect.getCenterY() -
                            contentRect.getCenterY();

                        nodeTransform.setOffsetX(dX);
                        nodeTransform.setOffsetY(dY);
                    }

                    // Transform properly the center.
                    nodeTransform.transformPoint(expandedCenter,
                        expandedCenter);
                    childGraph.setLocalCenter(expandedCenter);

                    TSDGraph hiddenChildGraph;

                    // The hide graph is shifted by the same transform, so hidden contents stay
                    // aligned with the visible ones.
                    if((hiddenChildGraph = childGraph.hideGraph()) != null)
                    {
                        // Recenter the hiding graph too.
                        expandedCenter = new TSPoint(hiddenChildGraph.
                            getLocalCenter());
                        nodeTransform.transformPoint(expandedCenter,
                            expandedCenter);
                        hiddenChildGraph.setLocalCenter(expandedCenter);
                    }

                    // Copy the list of nodes to move and edges to hide when
                    // moving between graphs.
                    TSDList nodesToHide = new TSDList();
                    TSDList edgesToHide = new TSDList();

                    // Get a list of currently hidden nodes and edges.
                    hiddenChildGraph = childGraph.hideGraph();

                    // All hidden content is unhidden so it moves too. The lists record what to
                    // hide again in the owner graph.
                    if(hiddenChildGraph != null)
                    {
                        nodesToHide.addAll(hiddenChildGraph.nodes());
                        edgesToHide.addAll(hiddenChildGraph.edges());
                        edgesToHide.addAll(hiddenChildGraph.
                            disconnectedEdges());

                        hidingManager.unhide(
                            childGraph, nodesToHide, edgesToHide,
                            false);
                    }

                    // Copy these lists to be used locally.
                    nodes.addAll(((TSGraph)childGraph).nodes());
                    edges.addAll(((TSGraph)childGraph).edges());
                    edges.addAll(((TSGraph)childGraph).
                        disconnectedEdges());

                    TSDGraphManager parentOwnerGraphManager =
                        (TSDGraphManager)((TSGraphObject)parentOwnerGraph).
                            getOwner();

                    // Intergraph edges touching the child graph are not in its own edge lists, so
                    // they are collected here. Edges with neither end in the child graph are
                    // skipped.
                    Iterator ig = parentOwnerGraphManager.
                        intergraphEdges().iterator();
                    // Load up ig-edges that cross the border.
                    while(ig.hasNext())
                    {
                        TSDEdge crossoverEdge = (TSDEdge)ig.next();
                        if((crossoverEdge.getSourceNode().getOwner() !=
                                childGraph
                                && crossoverEdge.getTargetNode().getOwner()
                                != childGraph))
                        {
                            continue;
                        }
                        edges.add(crossoverEdge);
                    }

                    // Remove the edges; meta-edges are dropped from the list.

                    for(Iterator it = edges.iterator(); it.hasNext();)
                    {
                        // Meta-edges are dropped from the list rather than removed. The remaining
                        // edges are removed before their nodes move.
                        TSDEdge edge = (TSDEdge)it.next();
                        if(!edge.isMetaEdge())
                        {
                            parentOwnerGraphManager.remove(edge);
                        }
                        else
                        {
                            it.remove();
                        }
                    }

                    // Move nodes.

                    for(Iterator it = nodes.iterator(); it.hasNext();)
                    {
                        // Expansion state is preserved as in moveIntoChildGraph.
                        TSDNode node = (TSDNode)it.next();

                        boolean shouldReExpand = TSNestingManager.
                            isExpanded(node);
                        if(shouldReExpand)
                        {
                            TSNestingManager.collapse(node);
                        }

                        // Move the node to the parent's owner graph.
                        childGraph.remove(node);
                        parentOwnerGraph.insert(node);

                        if(shouldReExpand)
                        {
                            TSNestingManager.expand(node);
                        }
                    }

                    // Now move edges over.

                    for(Iterator it = edges.iterator(); it.hasNext();)
                    {
                        // An edge whose source or target is null after the move is left out of the
                        // results and not reinserted.
                        TSDEdge edge = (TSDEdge)it.next();
                        // Edges that lost their source or target node are
                        // dropped.

                        if(edge.getSourceNode() == null
                           || edge.getTargetNode() == null)
                        {
                            it.remove();
                        }
                        else
                        {
                            parentOwnerGraphManager.insert(edge,
                                edge.getSourceNode(),
                                edge.getTargetNode());
                        }
                    }

                    // Re-hide the nodes and edges that were hidden.
                    if(hide)
                    {
                        // Restores the hidden state that the child graph had, now in the owner
                        // graph.
                        hidingManager.hide(parentOwnerGraph, nodesToHide,
                            edgesToHide);
                    }
                }

                // Get rid of the parent.
                parentOwnerGraph.remove(parent);

                // Apply the old bounds update flag setting.
                if(childGraph != null)
                {
                    // Restores the setting saved for an expanded folder node. For a collapsed one,
                    // updateBounds is true.
                    childGraph.setBoundsUpdatingEnabled(updateBounds);
                }
            }
        }

        // Set results.
        resultNodeList = nodes;
        // The results are the moved nodes and reinserted edges, held in new lists. Lists fetched
        // before this call are not updated.
        resultEdgeList = edges;
    }

    /**
     * Unfolds the given folder node, hiding again the content that was
     * hidden in its child graph.
     *
     * @param parent The node to unfold.
     */
    public void unfold(TSDNode parent)
    {
        unfold(parent, true);
    }

    /**
     * Unfolds all folder nodes in the given graph and its nested graphs.
     *
     * @param graph The graph to unfold completely, including its nested
     *  graphs.
     */
    public void unfoldAll(TSDGraph graph)
    {
        unfoldAll(graph, true, true);
    }

    /**
     * Unfolds all folder nodes in the given graph and, optionally, in its
     * nested graphs.
     *
     * @param graph The graph to unfold.
     * @param deep If <code>true</code> the folder nodes of all nested
     *  graphs are unfolded as well. Else, just those of this graph are.
     * @param hide <code>true</code> if the nodes and edges that were hidden
     *  in the child graphs should be hidden again after unfolding.
     */
    public void unfoldAll(TSDGraph graph, boolean deep, boolean hide)
    {
        // Collect the graph and, if requested, all of its nested graphs,
        // then unfold the folder nodes found in them.

        List allUnfilteredNestedGraphs = new Vector();
        // The graph itself is always included. With deep, its nested graphs are added before
        // anything is unfolded.
        allUnfilteredNestedGraphs.add(graph);

        if(deep)
        {
            // Get all the graphs and then unfold all the folder nodes.
            TSNestingManager.buildAllNestedGraphList(graph,
                allUnfilteredNestedGraphs, false);
        }

        // Run across all the graphs and get all the folder nodes.
        Iterator iterator = allUnfilteredNestedGraphs.iterator();
        // Folder nodes are collected first and unfolded afterwards, because unfolding changes the
        // node lists being iterated.
        LinkedList folderNodes = new LinkedList();
        while(iterator.hasNext())
        {
            TSDGraph graphToUnfold = (TSDGraph)iterator.next();
            for(Iterator iterator2 = graphToUnfold.nodes().iterator();
                iterator2.hasNext();)
            {
                TSDNode foldNode = (TSDNode)iterator2.next();
                if(isFolderNode(foldNode))
                {
                    folderNodes.add(foldNode);
                }
            }
        }

        // Unfold all the collected folder nodes.
        iterator = folderNodes.iterator();
        while(iterator.hasNext())
        {
            unfold((TSDNode)iterator.next(), hide);
        }
    }


    /**
     * Folds the children of this node into a new folder node.
     *
     * @param node The node whose children are folded.
     * @param maxDepth The depth up to which children are searched.
     * @param includeNode Indicates if the node itself is folded too.
     * @return The new folder node, or <code>null</code> if folding was not
     *  possible.
     */
    public TSNode foldChildren(TSDNode node, int maxDepth, boolean includeNode)
    {
        // The current result lists serve as input and are cleared here, even when no folding
        // follows. fold then installs new result lists, so the output never aliases the input.
        List nodes = resultNodeList;
        List edges = resultEdgeList;

        // Clean-up lists.
        nodes.clear();
        edges.clear();

        TSDGraph parentGraph = (TSDGraph)node.getOwner();

        if(parentGraph != null)
        {
            // Traverse and get the children hinged onto the node.
            ((TSNode)node).findChildren(nodes, edges, maxDepth);

            if(includeNode)
            {
                // The node is added after the traversal, so it appears last in the list.
                nodes.add(node);
            }

            return fold(null, nodes, true);
        }

        return null;
    }

    /**
     * Folds the parents of this node into a new folder node.
     *
     * @param node The node whose parents are folded.
     * @param maxDepth The depth up to which parents are searched.
     * @param includeNode Indicates if the node itself is folded too.
     * @return The new folder node, or <code>null</code> if folding was not
     *  possible.
     */
    public TSNode foldParents(TSDNode node, int maxDepth, boolean includeNode)
    {
        List nodes = resultNodeList;
        List edges = resultEdgeList;

        // Clean-up lists.
        nodes.clear();
        edges.clear();

        TSDGraph parentGraph = (TSDGraph)node.getOwner();

        if(parentGraph != null)
        {
            // Traverse and get the parents tied to the node.
            ((TSNode)node).findParents(nodes, edges, maxDepth);

            if(includeNode)
            {
                nodes.add(node);
            }

            return fold(null, nodes, true);
        }

        return null;
    }

    /**
     * Folds the neighbors of this node into a new folder node.
     *
     * @param node The node whose neighbors are folded.
     * @param maxDepth The depth up to which neighbors are searched.
     * @param includeNode Indicates if the node itself is folded too.
     * @return The new folder node, or <code>null</code> if folding was not
     *  possible.
     */
    public TSNode foldNeighbors(TSDNode node, int maxDepth, boolean includeNode)
    {
        List nodes = resultNodeList;
        List edges = resultEdgeList;

        // Clean-up lists.
        nodes.clear();
        edges.clear();

        TSDGraph parentGraph = (TSDGraph)node.getOwner();

        if(parentGraph != null)
        {
            // Traverse and get the neighbors of the node.
            ((TSNode)node).findNeighbors(nodes, edges, maxDepth);

            if(includeNode)
            {
                nodes.add(node);
            }

            return fold(null, nodes, true);
        }

        return null;
    }

    /**
     * Returns true if this node is a folder node.
     *
     * @param node The node to query for a said property.
     * @return <code>true</code> if the <code>node</code> is designated as
     *  a folder node.
     */
    public static boolean isFolderNode(TSDNode node)
    {
        // A null node throws NullPointerException.
        return node.isFolderNode();
    }

    /**
     * Returns true if the provided graph contains at least 1 folder node.
     *
     * @param graph The graph to check for containing a folder node.
     * 
     * @return Returns true if the provided graph contains at least 1 folder node.
     */
    public boolean hasFolderNodes(TSDGraph graph)
    {
        boolean foundFolder = false;

        // The loop stops at the first folder node found.
        for(Iterator contentIt = graph.nodes().iterator();
            contentIt.hasNext() && (!foundFolder);)
        {
            if(isFolderNode((TSDNode)contentIt.next()))
            {
                foundFolder = true;
            }
        }

        return foundFolder;
    }

    /**
     * Creates a folder node in the given graph and returns it.
     *
     * @param ownerGraph The owner graph.
     * @return The added folder node.
     */
    protected TSDNode addFolderNode(TSDGraph ownerGraph)
    {
        TSDNode node = (TSDNode)ownerGraph.addNode();

        // If addNode yields null, the setup is skipped and null is returned.
        if(node != null)
        {
            // Give the folder node its default size.
            node.setSize(
                node.getDefaultWidth(),
                node.getDefaultHeight());

            // Enforce tagging node structure.
            ((TSGraphObject)node).setTag("Folder");

            // Enforce the idea that this node is a folder node.
            node.setFolderNode(true);
        }

        return node;
    }

    /**
     * Returns a <code>TSFoldingManager</code> belonging to the owner graph
     * manager.
     *
     * @param dgm The owner graph manager.
     *
     * @return Returns a <code>TSFoldingManager</code> belonging to the owner graph
     * manager.
     */
    public static TSFoldingManager getManager(TSDGraphManager dgm)
    {
        // At most one manager exists per graph manager. The first request creates one, and the
        // constructor registers it.
        TSFoldingManager manager = hasManager(dgm);

        if(manager == null)
        {
            manager = new TSFoldingManager(dgm);
        }

        return manager;
    }

    /**
     * Checks if the provided graph manager has a <code>TSFoldingManager</code>.
     *
     * @param dgm The owner graph manager.
     *
     * @return The appropriate <code>TSFoldingManager</code> or <code>null</code> if
     * not applicable.
     */
    protected static TSFoldingManager hasManager(TSDGraphManager dgm)
    {
        Iterator it = managers.iterator();
        TSFoldingManager manager = null;

        // Lookup compares by identity and scans the list linearly.
        while(it.hasNext() && manager == null)
        {
            TSFoldingManager current = (TSFoldingManager)it.next();

            if(current.getGraphManager() == dgm)
            {
                manager = current;
            }
        }

        return manager;
    }

    /**
     * Deregisters a <code>TSFoldingManager</code> from the list of managers.
     *
     * @param dgm The graph manager for which the <code>TSFoldingManager</code> is
     * used.
     */
    public static void discardManager(TSDGraphManager dgm)
    {
        TSFoldingManager manager = hasManager(dgm);

        if(manager != null)
        {
            // Only the registry entry is removed. The manager object itself is left intact.
            managers.remove(manager);
        }
    }

    /**
     * Clears the folding manager list.
     */
    public static void clearManagerList()
    {
        // Managers already handed out keep working but are no longer found by getManager, so a
        // later request creates a new one.
        managers = new Vector();
    }

    /**
     * This helper method copies graph attributes from one graph to another.
     *
     * @param frGraph The graph to get the graph attribute information from.
     * @param toGraph The graph for which the graph attribute information is
     *  set.
     */
    private void copyGraphAttributes(TSDGraph frGraph, TSDGraph toGraph)
    {
        // Each tailor property is cloned, so later changes to one graph's layout options leave the
        // other graph unaffected. A null clone is skipped.
        toGraph.setLayoutStyle(frGraph.getLayoutStyle());

        // Copy values of layout options.
        List tailorProps = ((TSGraphObject)frGraph).getTailorProperties();

        if(tailorProps != null)
        {
            TSTailorProperty newProperty = null;
            for(Iterator propIterator = tailorProps.iterator();
                propIterator.hasNext();)
            {
                newProperty =
                    (TSTailorProperty)(((TSTailorProperty)propIterator.next()).
                        clone());
                if(newProperty != null)
                {
                    ((TSGraphObject)toGraph).setTailorProperty(newProperty);
                }
            }
        }
    }
}
