package com.ralrotro.complexity;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.a;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSpacing;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSExpTransform;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.zd;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TSNestingManager
{
    protected TSDGraphManager graphManager;

    // These are all the nesting managers, one for each
    // graph manager.
    private static List managers = new Vector();


    protected TSNestingManager(TSDGraphManager argor)
    {
        // If we have been sent a valid graph manager, then first
        // update the member variable and then cache this.
        super();

        if (argor != null)
        {
            graphManager = argor;
            managers.add(this);
        }
        else
        {
            // Rejecting null keeps every registered manager bound to a graph manager, which
            // hasManager relies on when it compares them.
            throw new NullPointerException(
                "Cannot create nesting manager, graph manager is null");
        }
    }

    protected TSExpandedNodeExtension newExpandedNodeExtension(
        TSDNode argLeaveNode)
    {
        return new TSExpandedNodeExtension(argLeaveNode, graphManager);
    }



    public static boolean isExpanded(TSDNode argNode)
    {
        return argNode.getNestingTreeEdge() != null &&
               argNode.getNestingTreeEdge().isConnected();
    }

    public static boolean expand(TSDNode argDiamondNode)
    {
        zd.bm(zd.xo);

        boolean resultant = false;
        // The owner is cast to TSDGraph, so a node owned by anything else fails here with a
        // ClassCastException before any check runs.
        TSDGraph ownerGraph = (TSDGraph)argDiamondNode.getOwner();
        TSDGraph nestedGraph = (TSDGraph)argDiamondNode.childGraph;
        // First make sure that the diamond node has a graph linked to it.
        // otherwise, create one.
        if (nestedGraph == null && ownerGraph != null)
        {
            TSDGraphManager m = (TSDGraphManager)(ownerGraph.getOwnerGraphManager());
            if (m != null)
            {
                nestedGraph = (TSDGraph)m.addGraph();
                argDiamondNode.setChildGraph(nestedGraph);
            }
        }

        if (nestedGraph != null &&
            !isExpanded(argDiamondNode))
        {
            // Check consistency of nested graph and parent graph.
            // Cannot exapand diamond if intergraph, or if owner graph
            // is hidden, or hide graph.

            TSSystem.tsAssert(ownerGraph != null);
            // Expansion requires the diamond's graph and its nested graph to belong to the same
            // graph manager, and neither may be a hide graph or an intergraph.
            TSSystem.tsAssert(ownerGraph.getOwner() ==
                              nestedGraph.getOwner());
            TSSystem.tsAssert(!nestedGraph.isHideGraph());
            TSSystem.tsAssert(!nestedGraph.isIntergraph());
            TSSystem.tsAssert(!ownerGraph.isHideGraph());
            TSSystem.tsAssert(!ownerGraph.isIntergraph());

            // Propagate the expansion need to the nesting tree manager.
            resultant =
                (((TSDGraphManager)nestedGraph.getOwner()).nestingTree()).
                    actOnExpand(argDiamondNode, nestedGraph);

            // If an expansion has occurred, then also do the following:
            if (resultant == true)
            {
                // Update the transforms of the nested graph to fit
                // into its new diamest node.
                // Get the correct transform.
                TSExpTransform expTransform =
                    fitToNestedGraph(argDiamondNode);
                // The transform must be applied before the size is recorded below, because
                // fitToNestedGraph has already resized the node to the nested graph plus its
                // margins.
                nestedGraph.updateTransform(expTransform);

                // Show the nested graphs, i.e. make them viewable. This comes after the fit: meta
                // edges made visible here refit the node through the nested transform.
                // No need if owner graph is not viewable for nested
                // graphs.

                if (argDiamondNode.getOwnerGraph().isViewable())
                {
                    // This list includes the nested graph itself and every graph nested below it
                    // in the nesting tree, so the whole subtree becomes viewable.
                    List nestedList =
                        getNestedGraphsWithin(nestedGraph);
                    Iterator it = nestedList.iterator();
                    while (it.hasNext())
                    {
                        TSDGraph g = (TSDGraph)it.next();
                        g.setViewability(true);
                    }
                }

                // The local size is now the original size of the
                // expanded node.
                argDiamondNode.setLocalOriginalWidth(
                    argDiamondNode.getLocalWidth());
                // Storing the current local size as the original size makes the expanded size the
                // baseline for later resizes.
                argDiamondNode.setLocalOriginalHeight(
                    argDiamondNode.getLocalHeight());
		
		// The incident intergraph edges are gathered only after the expansion, so the lowest
		// common graphs are told about the new nesting.
		Vector incidentIntergraphEdgeList =
                    (Vector)argDiamondNode.buildIncidentIntergraphEdgeList(true, true, false, true);
		argDiamondNode.notifyAffectedLowestCommonGraphsOnExpand(
		    incidentIntergraphEdgeList);
            }
        }

        return resultant;
    }

    public static TSDNode getExpandedParentOf(TSDGraph argDeepestLPGraph,
                                              TSDNode argDeepestLPNode)
    {
        // Now traverse tree from node upwards to find which node has
        // deepest graph argLogicChunkGraph as child graph.

        TSDNode currentNode = argDeepestLPNode;
        // The walk climbs from graph to enclosing node and stops at the first node owned by
        // argDeepestLPGraph. It returns null if the top of the nesting is reached without meeting
        // that graph.
        while (currentNode != null &&
               currentNode.getOwnerGraph() != null &&
               currentNode.getOwnerGraph() != argDeepestLPGraph)
        {
            currentNode = nestedWithinNode((TSDGraph)(currentNode.getOwnerGraph()));
        }

        return currentNode;
    }
    public static boolean hasExpandedNodes(TSDGraph aGraph)
    {
        return (aGraph.getNestingTreeNode() != null &&
                aGraph.getNestingTreeNode().outDegree() > 0);
    }
    public static TSRect expandRectWithMargins(
        TSDNode argDiamondNode, TSConstRect argRectangle)
    {
        // Get the tailor and the nested view spacing objects.
        TSGraphTailor tailor =
            ((TSDGraph)(argDiamondNode.getChildGraph())).getTailor();

        // Each side adds a margin spacing and a nested view spacing. Left and right spacing are
        // computed from the rectangle's width, top and bottom from its height.
        double leftMarginSize =
            ((TSConstSpacing)(tailor.getLeftMarginSpacing())).
            getCombinedSpacing(
                argRectangle.getWidth());

        double rightMarginSize =
            ((TSConstSpacing)(tailor.getRightMarginSpacing())).
            getCombinedSpacing(
                argRectangle.getWidth());

        double bottomMarginSize =
            ((TSConstSpacing)(tailor.getBottomMarginSpacing())).
            getCombinedSpacing(
                argRectangle.getHeight());

        double topMarginSize =
            ((TSConstSpacing)(tailor.getTopMarginSpacing())).
            getCombinedSpacing(
                argRectangle.getHeight());

        double leftNestedViewSize =
            ((TSConstSpacing)(tailor.getLeftNestedViewSpacing())).
            getCombinedSpacing(
                argRectangle.getWidth());

        double rightNestedViewSize =
            ((TSConstSpacing)(tailor.getRightNestedViewSpacing())).
            getCombinedSpacing(
                argRectangle.getWidth());

        double bottomNestedViewSize =
            ((TSConstSpacing)(tailor.getBottomNestedViewSpacing())).
            getCombinedSpacing(
                argRectangle.getHeight());

        double topNestedViewSize =
            ((TSConstSpacing)(tailor.getTopNestedViewSpacing())).
            getCombinedSpacing(
                argRectangle.getHeight());

        // Finally return the rectangle.
        return new TSRect(
            argRectangle.getLeft() - leftMarginSize - leftNestedViewSize,
            argRectangle.getTop() + topMarginSize + topNestedViewSize,
            argRectangle.getRight() + rightMarginSize + rightNestedViewSize,
            argRectangle.getBottom() - bottomMarginSize - bottomNestedViewSize
        );
    }
    /**
     * Returns null for any node that is not currently expanded, even if it has a child graph.
     */
    public static TSExpandedNodeExtension expandedNodeExtension(TSDNode argTs)
    {
        TSExpandedNodeExtension resultant = null;
        if (isExpanded(argTs))
        {
            resultant =
                argTs.getNestingTreeEdge().
                getExpandedNodeExtension();
        }
        return resultant;
    }
    public TSNestingTree nestingTree()
    {
        return graphManager.nestingTree();
    }
    public static TSDGraph getNestedGraph(TSDNode node){
        TSDGraph resultant = null;
        // The graph is read through the nesting tree edge, not through childGraph. A collapsed
        // node therefore yields null.
        if (isExpanded(node))
        {
            TSNestingTreeEdge clusterEdge = getNestingTreeEdge(node);
            TSNestingTreeNode clusterNode =
                (TSNestingTreeNode)(clusterEdge.getTargetNode());
            resultant = clusterNode.getGraph();
        }
        return resultant;
    }
    public static TSNestingTreeEdge getNestingTreeEdge(TSDNode aNode)
    {
        return aNode.getNestingTreeEdge();
    }
    public static void setNestingTreeEdge(TSDNode aNode, TSNestingTreeEdge anEdge)
    {
        aNode.setNestingTreeEdge(anEdge);
    }
    public boolean containsNestedGraphs()
    {
        return graphManager.nestingTree().numberOfEdges() > 0;
    }
    public static boolean isNested(TSDGraph aGraph)
    {

        TSNode nestingNode = aGraph.getNestingTreeNode();
        // A graph is nested only when its nesting tree node has an incoming edge. The root of the
        // nesting tree and graphs without a tree node are not nested.
        return (nestingNode != null &&
                nestingNode.inDegree() > 0);
    }
    public static TSDGraph nestedWithinGraph(TSDGraph aGraph)
    {

        // We could be non-nested, and hence the nested within
        // node could be null.
        TSDNode nestedWithinNode = nestedWithinNode(aGraph);

       // The nested within node could be null. Check for this.
        return (nestedWithinNode != null ?
                (TSDGraph)nestedWithinNode.getOwner() :
                null);
    }
    public static TSDNode nestedWithinNode(TSDGraph aGraph)
    {
        TSDNode nestedWithinNode = null;
        if (isNested(aGraph))
        {
            // Having an in-edge means that we're in a cluster. If we have no
            // in edge, we're not in a cluster and an ancestor does not exist.
            // Grab the node of the in-edge which must be the
            // cluster that nests us.
            TSNestingTreeEdge treeNestingEdge =
                (TSNestingTreeEdge)aGraph.getNestingTreeNode().inEdge();

            // Each nesting tree node has at most one in-edge, and the source of that edge is the
            // diamond node whose expansion holds this graph.
            nestedWithinNode = treeNestingEdge.getNode();
        }
        return nestedWithinNode;

    }
    /**
     * The result starts with aGraph and then lists its descendants breadth first. A graph with no
     * tree node yields a list holding only itself.
     */
    public static List getNestedGraphsWithin(TSDGraph aGraph)
    {
        // Prepare the list that we will return on sucessful completion
        TSDList returnList = new a();
        // Prepare the list for the nesting tree nodes to process
        TSDList nestingTreeNodeList = new a();
        // Add our graph's nesting tree node to the list of ndoes to process
        TSNestingTreeNode treeNode = aGraph.getNestingTreeNode();

        // Early exit if there is no tree
        if (treeNode == null){
            returnList.add(aGraph);
            return returnList;
        }

        nestingTreeNodeList.add(treeNode);
        TSNestingTreeNode currentTreeNode;
        while (!nestingTreeNodeList.isEmpty()){
            // Remove the first one from the list
            currentTreeNode = (TSNestingTreeNode)nestingTreeNodeList.remove(0);
            // Add the graph that owns his node to our return list
            returnList.add(currentTreeNode.getGraph());
            // Add his children to the lists. If you have no children, you get skipped
            if (currentTreeNode.outDegree() != 0){
                List outEdges = currentTreeNode.outEdges();
                TSNestingTreeEdge currentOutEdge = null;
                Iterator outEdgesIterator = outEdges.iterator();
                while (outEdgesIterator.hasNext()){
                    currentOutEdge = (TSNestingTreeEdge)outEdgesIterator.next();
                    nestingTreeNodeList.add(
                        (TSNestingTreeNode)currentOutEdge.getTargetNode());
                }
            }
        }
        return returnList;

    }
    public TSDGraph getCommonNestedGraphOwner(TSDEdge anEdge)
    {
        TSNode sourceNode = anEdge.getSourceNode();
        TSNode targetNode = anEdge.getTargetNode();

        return getCommonNestedGraphOwner(
            (TSDGraph)(sourceNode.getOwnerGraph()),
            (TSDGraph)(targetNode.getOwnerGraph()));
    }
    public TSDGraph getCommonNestedGraphOwner(TSDGraph aGraph,
                                              TSDGraph anotherGraph)
    {
        TSDGraph resultant = null;
        if (aGraph != null &&
            anotherGraph != null)
        {
            TSNestingTreeNode leastCommonAncestor =
                (graphManager.nestingTree()).leastCommonAncestor(
                    aGraph.getNestingTreeNode(),
                    anotherGraph.getNestingTreeNode());
            resultant =
                (leastCommonAncestor != null ?
                 leastCommonAncestor.getGraph() :
                 null);
        }

        return resultant;
    }
    public void updateOnNestedGraphBoundsChange(TSDNode node)
    {
        // This snapshot of the old bounds is passed to notifyGraphOnResize below, so it must be
        // taken before setLocalBounds changes them.
        TSConstRect currentLocalDiamondRect =
            new TSRect(node.getLocalBounds(4));

        // 1. Get the nested graph.
        TSDGraph nestedGraph = getNestedGraph(node);

        // 2. Find the expansion transform.
        TSExpTransform expansionTransform = nestedGraph.getTransform();


        // 3. Transform the local bounds of the nested graph.
        TSRect nestedGraphBounds = new TSRect();
        // The nested graph's bounds are mapped into the diamond's local coordinates before the
        // margins are added, so the comparison below uses one coordinate system.
        expansionTransform.transformRect(
            nestedGraph.getLocalBounds(),
            nestedGraphBounds);

        // 4. Make the nested graph bounds fit the left and right
        // nested view size.
        nestedGraphBounds =
            expandRectWithMargins(node, nestedGraphBounds);

        // 5. Check to see if the diamond node and the newly
        // sized nested graph are equal.
        if (node.getOwnerGraph().isViewable())
        {
    	// Exact double comparison is used, so any difference at all triggers the resize and the
    	// notification.
    	if (currentLocalDiamondRect.getLeft() !=
                nestedGraphBounds.getLeft() ||
                currentLocalDiamondRect.getRight() !=
                nestedGraphBounds.getRight() ||
                currentLocalDiamondRect.getBottom() !=
                nestedGraphBounds.getBottom() ||
                currentLocalDiamondRect.getTop() !=
                nestedGraphBounds.getTop())
        {
	    // 6. See if the nested graph is empty. If it is, shift the
	    // graph transform so we are located in the right centre.
	    // Otherwise, things disappear. Make sure that we set the
	    // empty graph to be in the centre. Otherwise, it disappears.
            if (nestedGraph.numberOfNodes() == 0)
            {
		// With no nodes the bounds carry no position, so the offset is moved to the node's centre
		// to keep the empty graph inside the diamond.
		nestedGraphBounds.setCenter((node).getLocalCenter());
		expansionTransform.setOffsetX(nestedGraphBounds.getCenterX());
		expansionTransform.setOffsetY(nestedGraphBounds.getCenterY());
		nestedGraph.updateTransform(expansionTransform);
	    }

            // 7. Set the local bounds of the diamond node to be the
            // nested graph bounds.
            node.setLocalBounds(nestedGraphBounds);

            // 8. Notify the owner graph that a diamond node with
            // given label has resized.
	    node.notifyGraphOnResize(currentLocalDiamondRect);
        }
        }
        else
        {
    	// When the owner graph is not viewable, the empty-graph recentering is skipped and only
    	// the bounds are updated.
    	if (currentLocalDiamondRect.getLeft() !=
                nestedGraphBounds.getLeft() ||
                currentLocalDiamondRect.getRight() !=
                nestedGraphBounds.getRight() ||
                currentLocalDiamondRect.getBottom() !=
                nestedGraphBounds.getBottom() ||
                currentLocalDiamondRect.getTop() !=
                nestedGraphBounds.getTop())
        {
            node.setLocalBounds(nestedGraphBounds);
	    node.notifyGraphOnResize(currentLocalDiamondRect);
        }
        }
    }
    /**
     * This helper has a side effect: it resizes argNode to the nested bounds plus their margins.
     * Its return value is the offset that centres the nested graph inside the node.
     */
    public static TSExpTransform fitToNestedGraph(
        TSDNode argNode)
    {
        // Internal variable to hold result
        TSExpTransform result = new TSExpTransform();

        // This is the actual bounds of the nested graph
        TSConstRect nestedGraphRectangle =
            getNestedGraph(argNode).getLocalBounds();

        // This is the actual bounds of the nested graph,
        // plus any nested view spacing specified to be
        // added on the left or right bound
        TSConstRect expandedNestedGraphRectangle =
            expandRectWithMargins(
                argNode,
                nestedGraphRectangle);

        // The left and right spacing, attributed to margins, will
        // stay constant in size. We compute these differences now.
        double leftSpacing =
            nestedGraphRectangle.getLeft() -
            expandedNestedGraphRectangle.getLeft();
        // These differences are the fixed margin widths on each side. They keep the nested area
        // inset by the same amounts after the node is resized.
        double rightSpacing =
            expandedNestedGraphRectangle.getRight() -
            nestedGraphRectangle.getRight();
        double bottomSpacing =
            nestedGraphRectangle.getBottom() -
            expandedNestedGraphRectangle.getBottom();
        double topSpacing =
            expandedNestedGraphRectangle.getTop() -
            nestedGraphRectangle.getTop();

        // Set the width and the height of the node to be the width
        // of the expanded nested graph rectangle.
        argNode.setLocalSize(expandedNestedGraphRectangle.getWidth(),
                             expandedNestedGraphRectangle.getHeight());

        // Compute the nested graph rectangle in local coordinates
        // of the resized node. Now use node.getLocalBounds() to get
        // the values.
        TSConstRect coordinateLocalNestedGraphRectangle =
            new TSRect(
                argNode.getLocalBounds().getLeft() + leftSpacing,
                argNode.getLocalBounds().getBottom() + bottomSpacing,
                argNode.getLocalBounds().getRight() - rightSpacing,
                argNode.getLocalBounds().getTop() - topSpacing);

        // Now set the offset so that the nested graph will be in
        // the centre of the node according to its bounds.
        result.setOffsetX(
            coordinateLocalNestedGraphRectangle.getCenterX() -
            nestedGraphRectangle.getCenterX());
        // For example, nested bounds centred at (50,50) and a node whose inset area is centred at
        // (0,0) give an offset of (-50,-50).
        result.setOffsetY(
            coordinateLocalNestedGraphRectangle.getCenterY() -
            nestedGraphRectangle.getCenterY());

        // The result has now been computed, simply return it.
        return result;
    }
    /**
     * This collects only directly nested graphs. Their own nested graphs are not included;
     * buildAllNestedGraphList does that.
     */
    public static void buildNestedGraphList(
        TSDGraph aGraph,
        List returnList,
        boolean traverseHiddenGraphs)
    {
        // We need to collect all the graphs nested directly in this
        // graph.
        // First, if our logic chunk has expanded nodes, deal with them
        if (hasExpandedNodes(aGraph))
        {
            // Add an expanded node's child to our return list
            List outEdges = aGraph.getNestingTreeNode().outEdges();
            TSEdge currentEdge = null;
            Iterator outEdgesIterator = outEdges.iterator();
            while (outEdgesIterator.hasNext())
            {
                currentEdge = (TSEdge)outEdgesIterator.next();
                returnList.add(((TSNestingTreeNode)currentEdge.getTargetNode()).getGraph());
            }
        }

        // Second, if our logic chunk has a hide graph, we need to traverse it.
        if (traverseHiddenGraphs &&
            aGraph.hideGraph() != null)
        {
            // Passing false limits the search to one hide graph level, so the hide graph's own
            // hide graph is never visited.
            buildNestedGraphList(
                aGraph.hideGraph(),
                returnList,
                // We do not want to traverse the next hide graph. As far as
                // the client is concerned, a hide graph is only one level.
                false);
        }
    }
    public static void buildAllNestedGraphList(
        TSDGraph aGraph,
        List returnList,
        boolean traverseHiddenGraphs)
    {
        TSDList workingList = new a();
        a auxList = new a();
        buildNestedGraphList(aGraph, workingList, traverseHiddenGraphs);
        for (Iterator i = workingList.iterator(); i.hasNext(); )
        {
            TSDGraph g = (TSDGraph)i.next();
            buildAllNestedGraphList(g, auxList, traverseHiddenGraphs);
        }
        // All direct children are listed before any deeper graphs. Deeper graphs follow in the
        // order of their parents.
        returnList.addAll(workingList);
        returnList.addAll(auxList);
    }
    public void collapseAll()
    {
        zd.bm(zd.xo);
        (graphManager.nestingTree()).actOnCollapseAll();
    }

    public void collapse(TSDGraph argLogicChunkGraph)
    {
        zd.bm(zd.xo);
        // Graphs that belong to another graph manager are silently ignored.
        if (argLogicChunkGraph != null &&
            argLogicChunkGraph.getOwner() == graphManager)
        {
            (graphManager.nestingTree()).actOnCollapse(argLogicChunkGraph);
        }
    }
    public static boolean collapse(TSDNode aNode)
    {
        zd.bm(zd.xo);
        TSDGraph nestedGraph = getNestedGraph(aNode);
        if (nestedGraph != null)
        {
            TSDGraph graph = (TSDGraph)aNode.getOwner();
            TSDGraphManager graphManager;
            TSSystem.tsAssert(graph != null);
            // When the node lives in a hide graph, the nesting tree is taken from the manager of
            // the graph it was hidden from.
            TSSystem.tsAssert(
                graph.getOwner() == nestedGraph.getOwner() ||
                (graph.isHideGraph() &&
                 graph.hideFromGraph().getOwner() == nestedGraph.getOwner()));
            graphManager = graph.isHideGraph() ?
                (TSDGraphManager)graph.hideFromGraph().getOwner() :
                (TSDGraphManager)graph.getOwner();
            // The tree is collapsed first; afterwards the former nested subtree is hidden,
            // including any deeper expansions within it.
            graphManager.nestingTree().actOnCollapse(aNode);
            List nestedList =
                getNestedGraphsWithin(nestedGraph);
            Iterator it = nestedList.iterator();
            while (it.hasNext())
            {
                TSDGraph g = (TSDGraph)it.next();
                g.setViewability(false);
            }
	    aNode.notifyAffectedLowestCommonGraphsOnCollapse(
		(Vector)aNode.buildIncidentIntergraphEdgeList(false, true, false, true));
            return true;
        }
        return false;
    }
    public static boolean hasCollapsedNodes(TSDGraph aGraph)
    {
        boolean returnValue = false;
        Iterator i = ((TSGraph)aGraph).nodes().iterator();
        // The loop stops at the first collapsed node found. An empty graph gives false.
        while (i.hasNext() && returnValue == false)
        {
            TSDNode node = (TSDNode)i.next();
            returnValue = isCollapsed(node);
        }
        return returnValue;
    }
    public boolean hasViewableCollapsedNodes()
    {
        // Indicates whether some collapsed node was found.
        // Once true, accept.
        boolean hasCollapsedNodes = false;

        // Collect the hierarchy of graphs.
        List graphList = new a();
        graphList.add(graphManager.getMainDisplayGraph());
        // This is a breadth-first search from the main display graph that does not enter hide
        // graphs, and it stops as soon as one collapsed node is found.
        while (!hasCollapsedNodes && !graphList.isEmpty())
        {
            // Grab the first graph in the list.
            TSDGraph graph = (TSDGraph)(graphList.remove(0));

            // See if it has collapsed nodes.
            hasCollapsedNodes =
                hasCollapsedNodes(graph);

            // This list will contain the graphs nested within the
            // current one. Reject hidden graphs.
            if (!hasCollapsedNodes)
            {
                Vector nestedGraphList = new Vector();
                buildNestedGraphList(graph, nestedGraphList, false);

                // Add these to the global list.
                graphList.addAll(nestedGraphList);
            }
        }

        // here is the result.
        return hasCollapsedNodes;
    }
    public static boolean isCollapsed(TSDNode aNode)
    {
        // A node counts as collapsed only if it has a child graph and is not expanded. A node
        // without a child graph is neither collapsed nor expanded.
        return aNode.getChildGraph() != null && !aNode.isExpanded();
    }
    public void setGraphManager(TSDGraphManager argGraphManager)
    {
        // A null argument is ignored, so graphManager is never set to null through this method.
        if (argGraphManager != null)
        {
            graphManager = argGraphManager;
        }
    }
    public TSDGraphManager getGraphManager()
    {
        return graphManager;
    }
    /**
     * This returns at most one manager per graph manager, compared by identity. A new manager is
     * registered in the shared list when none is found.
     */
    public static TSNestingManager getManager(TSDGraphManager argor)
    {
        TSNestingManager resultant = hasManager(argor);

        if (resultant == null)
        {
            resultant = new TSNestingManager(argor);
        }

        return resultant;
    }
    protected static TSNestingManager hasManager(TSDGraphManager
                                              argor)
    {
        Iterator m = managers.iterator();
        TSNestingManager resultant = null;
        while (m.hasNext() && resultant == null)
        {
            TSNestingManager thisOne = (TSNestingManager)m.next();
            if (thisOne.getGraphManager() == argor)
            {
                resultant = thisOne;
            }
        }

        return resultant;
    }

    public static void discardManager(TSDGraphManager argor)
    {
        // First find it.
        TSNestingManager resultant = hasManager(argor);

        if (resultant != null)
        {
            // Only the first match is removed; getManager never registers two managers for the
            // same graph manager.
            managers.remove(resultant);
        }
    }

    public static void clearManagerList()
    {
        // Replacing the list drops every registration. Managers created earlier still work, but
        // getManager will not find them and creates new ones.
        managers = new Vector();
    }
}
