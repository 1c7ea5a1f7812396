package com.ralrotro.drawing;

import com.ralrotro.complexity.TSExpandedNodeExtension;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.complexity.TSNestingTree;
import com.ralrotro.complexity.TSNestingTreeEdge;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * The graph manager of drawings. Its graphs are {@link TSDGraph}s. It owns
 * the nesting tree, which records the expanded nodes and the graphs that
 * they show, and it keeps the meta edges: the edges that stand in for
 * intergraph edges whose ends cannot be seen, drawn between the viewable
 * nodes that enclose those ends.
 *
 * @see TSDGraph
 * @see TSNestingTree
 * @see TSMetaEdgeExtension
 */
public class TSDGraphManager extends TSGraphManager {

    /**
     * The nesting tree of this manager.
     */
    private TSNestingTree nestingTree;

    /**
     * The meta edges that no longer stand in for any edge, kept for reuse.
     */
    private List oldMetaEdges;

    /**
     * Whether one meta edge stands in for all the edges between two nodes,
     * or one for each edge.
     */
    private boolean compressMetaEdges;

    /**
     * Whether a file is being read, during which the graphs do not update
     * their bounds.
     */
    private boolean fileReadingInProgress;

    /**
     * Creates a graph manager without graphs.
     */
    public TSDGraphManager() {
        // The tree is created and tied to this manager before any graph exists, because insert()
        // reports every graph to it, the first one included.
        nestingTree = new TSNestingTree();
        nestingTree.onInsert(this);
        oldMetaEdges = new TSDList();
    }

    /**
     * Creates a drawing graph.
     */
    protected TSGraph newGraph() {
        // Every graph of this manager is a TSDGraph, which the casts in insert, remove, discard
        // and the meta edge lookups rely on.
        return new TSDGraph();
    }

    /**
     * @return the main display graph, or <code>null</code>.
     */
    public TSDGraph getMainDisplayGraph() {
        return (TSDGraph)super.getMainDisplayGraph();
    }

    /**
     * @return the nesting tree of this manager.
     */
    public TSNestingTree nestingTree() {
        return nestingTree;
    }

    /**
     * @return <code>true</code> if a node of this manager is expanded.
     */
    public boolean deep() {
        // The tree holds one edge per expanded node, as writeLinks shows by reading each edge's
        // node and its child graph.
        return nestingTree.numberOfEdges() > 0;
    }

    /**
     * Inserts a graph and enters it in the nesting tree. A graph that is
     * nobody's child graph is viewable.
     */
    public void insert(TSGraph graph) {
        // The graph is inserted first, so its parent link and its membership are set before
        // viewability and the tree act on them.
        super.insert(graph);
        // A graph that has a parent keeps the viewability that it already had.
        if (graph.getParent() == null) {
            ((TSDGraph)graph).setViewability(true);
        }
        nestingTree.actOnInsertGraph((TSDGraph)graph);
    }

    /**
     * Takes a graph out of the nesting tree and removes it.
     */
    public TSGraph remove(TSGraph graph) {
        // The tree is updated while the graph is still in this manager.
        nestingTree.actOnRemoveGraph((TSDGraph)graph);
        return super.remove(graph);
    }

    /**
     * Collapses the node that shows a graph and the nodes expanded in it,
     * then discards the graph.
     */
    public void discard(TSGraph graph) {
        // The check guards the cast; a null graph is still passed on to super.discard.
        if (graph != null) {
            nestingTree.actOnDiscardGraph((TSDGraph)graph);
        }
        super.discard(graph);
    }

    /**
     * Discards all the graphs and the meta edges kept for reuse.
     */
    public void emptyTopology() {
        super.emptyTopology();
        // The kept meta edges are dropped with the graphs, so none of them can be handed out for
        // reuse afterwards.
        oldMetaEdges.clear();
    }

    /**
     * Sets the visited flag of every path node of every edge.
     *
     * @param visited the new value.
     */
    public void setAllPathNodesVisited(boolean visited) {
        for (Iterator it = graphs(false).iterator(); it.hasNext();) {
            ((TSDGraph)it.next()).setAllPathNodesVisited(visited);
        }
        // Intergraph edges are walked apart from the graphs of the first loop.
        for (Iterator it = intergraphEdges().iterator(); it.hasNext();) {
            ((TSDEdge)it.next()).setAllPathNodesVisited(visited);
        }
    }

    /**
     * Returns the graph in which an edge is drawn: the graph of its ends, or
     * for ends in different graphs the innermost graph in whose expanded
     * nodes both are shown.
     *
     * @param edge the edge.
     * @return the graph, or <code>null</code> if there is none.
     */
    TSDGraph getCommonNestedGraphOwner(TSDEdge edge) {
        TSGraph sourceGraph = edge.getSourceNode().getOwnerGraph();
        TSGraph targetGraph = edge.getTargetNode().getOwnerGraph();
        // Ends in one graph need no lookup in the nesting tree.
        if (sourceGraph == targetGraph) {
            return (TSDGraph)sourceGraph;
        }
        return TSNestingManager.getManager(this).getCommonNestedGraphOwner(edge);
    }

    // ---------------------------------------------------------------------
    // Meta edges
    // ---------------------------------------------------------------------

    /**
     * @return whether one meta edge stands in for all the edges between two
     *         nodes.
     */
    public boolean isCompressMetaEdges() {
        return compressMetaEdges;
    }

    /**
     * Sets whether one meta edge stands in for all the edges between two
     * nodes, or one for each edge. Meta edges made later follow it.
     *
     * @param compressMetaEdges the new value.
     */
    public void setCompressMetaEdges(boolean compressMetaEdges) {
        this.compressMetaEdges = compressMetaEdges;
    }

    /**
     * @return the meta edges kept for reuse; the list itself, not a copy.
     */
    List oldMetaEdges() {
        return oldMetaEdges;
    }

    /**
     * Returns the meta edge that stands in for an edge.
     *
     * @param edge the edge.
     * @return the meta edge, or <code>null</code>.
     */
    TSDEdge getMetaEdge(TSDEdge edge) {
        // This is a linear scan of every edge of every graph listed by graphs(true). Disconnected
        // edges are included because a meta edge may be one of them.
        for (Iterator graphs = graphs(true).iterator(); graphs.hasNext();) {
            TSGraph graph = (TSGraph)graphs.next();
            List edges = new TSDList(graph.edges());
            edges.addAll(graph.disconnectedEdges());
            for (Iterator it = edges.iterator(); it.hasNext();) {
                TSDEdge metaEdge = (TSDEdge)it.next();
                // Only meta edges carry assigned edges, so the isMetaEdge check has to come first.
                if (metaEdge.isMetaEdge() && metaEdge.metaEdgeExtension.getAssignedEdges().contains(edge)) {
                    return metaEdge;
                }
            }
        }
        return null;
    }

    /**
     * Returns the meta edge between two nodes.
     *
     * @param source the source node.
     * @param target the target node.
     * @return the meta edge, or <code>null</code>.
     */
    TSDEdge getMetaEdge(TSDNode source, TSDNode target) {
        TSDGraph graph = graphOfMetaEdge(source, target);
        return graph == null ? null : graph.getMetaEdge(source, target);
    }

    /**
     * Returns the meta edge between two nodes that stands in for an edge.
     *
     * @param edge the edge.
     * @param source the source node.
     * @param target the target node.
     * @return the meta edge, or <code>null</code>.
     */
    public TSDEdge getMetaEdge(TSDEdge edge, TSDNode source, TSDNode target) {
        TSDGraph graph = graphOfMetaEdge(source, target);
        return graph == null ? null : graph.getMetaEdge(edge, source, target);
    }

    /**
     * Returns the graph that holds the edges between two nodes: their graph,
     * or the intergraph.
     */
    private TSDGraph graphOfMetaEdge(TSDNode source, TSDNode target) {
        // A missing end gives null rather than failing.
        if (source == null || target == null) {
            return null;
        }
        TSGraph graph = ((TSNode)source).getOwnerGraph();
        // Ends in different graphs mean that the edges between them live in the intergraph.
        if (graph != ((TSNode)target).getOwnerGraph()) {
            graph = queryIntergraph();
        }
        return (TSDGraph)graph;
    }

    /**
     * Takes a meta edge between two nodes out of the ones kept for reuse.
     *
     * @param source the source node.
     * @param target the target node.
     * @return the meta edge, or <code>null</code> if none is kept.
     */
    TSDEdge getOldMetaEdge(TSDNode source, TSDNode target) {
        // Nodes are matched by identity and by direction, so a kept A to B edge is not returned
        // for B to A.
        for (Iterator it = oldMetaEdges.iterator(); it.hasNext();) {
            TSDEdge metaEdge = (TSDEdge)it.next();
            if (metaEdge.getSourceNode() == source && metaEdge.getTargetNode() == target) {
                // It is removed from the list so that the same meta edge is never handed out
                // twice.
                it.remove();
                return metaEdge;
            }
        }
        return null;
    }

    /**
     * Called after an intergraph edge may have changed its viewability, its
     * reachability or its ends. If the meta edge that stands in for it is no
     * longer the one that it needs, it is taken from its meta edge and
     * inserted again, which gives it the meta edge that it needs now, if
     * any.
     *
     * @param edge the intergraph edge.
     * @param oldMetaEdge the meta edge that stood in for it before the change.
     * @param wasViewable whether it was viewable before the change.
     * @param wasReachable whether it was reachable before the change.
     */
    void onMetaEdgeManipulations(TSDEdge edge, TSDEdge oldMetaEdge,
        boolean wasViewable, boolean wasReachable) {
        // Only owned, plain intergraph edges are handled here; meta edges never stand in for other
        // meta edges.
        if (!edge.isOwned() || !edge.isIntergraphEdge() || edge.isMetaEdge()) {
            return;
        }
        TSDEdge metaEdge = getMetaEdge(edge);
        // A meta edge is needed only when the edge cannot be seen but can be reached.
        boolean needsMetaEdge = !edge.isViewable() && edge.isReachable();
        // The edge neither has a meta edge nor needs one, so there is nothing to do.
        if (metaEdge == null && !needsMetaEdge) {
            return;
        }
        // A meta edge that joins the viewable parents of both ends in the common graph is still
        // the right one and is kept.
        if (metaEdge != null && needsMetaEdge) {
            TSGraph commonGraph = getCommonOwnerGraph(edge);
            if (metaEdge.getSourceNode() == ((TSDNode)edge.getSourceNode()).getViewableParentIn(commonGraph)
                && metaEdge.getTargetNode() == ((TSDNode)edge.getTargetNode()).getViewableParentIn(commonGraph)) {
                return;
            }
        }
        // An intergraph edge is owned by the intergraph. Removing it and inserting it again lets
        // insertion pick the meta edge that it needs now.
        TSDGraph intergraph = (TSDGraph)((TSGraphObject)edge).getOwner();
        intergraph.remove(edge);
        intergraph.insert(edge);
    }

    // ---------------------------------------------------------------------
    // GMF
    // ---------------------------------------------------------------------

    /**
     * @return <code>true</code> while a file is being read.
     */
    boolean isFileReadingInProgress() {
        return fileReadingInProgress;
    }

    /**
     * Reads the graphs of this manager from GMF. The graphs update their
     * bounds once, at the end.
     */
    public void readGMF(Reader reader) throws IOException {
        // While the flag is set, the graphs do not update their bounds.
        fileReadingInProgress = true;
        try {
            super.readGMF(reader);
        } finally {
            // The flag is cleared even if reading fails. On failure the exception skips the bounds
            // update below.
            fileReadingInProgress = false;
        }
        for (Iterator it = graphs(true).iterator(); it.hasNext();) {
            TSDGraph graph = (TSDGraph)it.next();
            graph.updateBounds();
            // The hide graph's bounds are updated too, since its objects were read without
            // updates.
            if (graph.hideGraph() != null) {
                graph.hideGraph().updateBounds();
            }
        }
    }

    /**
     * Writes the body of this manager's block, followed by the objects that
     * are hidden in each graph.
     */
    public void internalWrite(TSGraphObjectTable table, Writer writer) throws IOException {
        super.internalWrite(table, writer);
        StringBuffer buffer = new StringBuffer();
        for (Iterator it = graphs(false).iterator(); it.hasNext();) {
            TSDGraph graph = (TSDGraph)it.next();
            TSDGraph hideGraph = graph.hideGraph();
            // Graphs with no hide graph, or an empty one, write no entry.
            if (hideGraph == null || hideGraph.numberOfNodes() + hideGraph.numberOfEdges()
                + hideGraph.numberOfDisconnectedEdges() == 0) {
                continue;
            }
            // The output looks like "graph: 3\n{\nnode: 5\nedge: 7\n}\n", using the IDs from the
            // table.
            buffer.append("graph: " + table.getID(graph) + "\n{\n");
            for (Iterator nodes = hideGraph.nodes().iterator(); nodes.hasNext();) {
                buffer.append("node: " + table.getID((TSGraphObject)nodes.next()) + "\n");
            }
            List edges = new TSDList(hideGraph.edges());
            edges.addAll(hideGraph.disconnectedEdges());
            for (Iterator edgeIt = edges.iterator(); edgeIt.hasNext();) {
                TSEdge edge = (TSEdge)edgeIt.next();
                // The same edges as the graph writes: those whose ends are both owned.
                if (((TSGraphObject)edge.getSourceNode()).isOwned()
                    && ((TSGraphObject)edge.getTargetNode()).isOwned()) {
                    buffer.append("edge: " + table.getID(edge) + "\n");
                }
            }
            buffer.append("}\n");
        }
        // The hiddenObjects block is written only when at least one graph had hidden objects.
        if (buffer.length() > 0) {
            writer.write("hiddenObjects:\n{\n" + buffer + "}\n");
        }
    }

    /**
     * Writes the links, then a nest entry for each expanded node, with the
     * size that it had before it was expanded.
     */
    protected void writeLinks(TSGraphObjectTable table, Writer writer) throws IOException {
        super.writeLinks(table, writer);
        // Each tree edge stands for one expanded node and gives one nest entry.
        for (Iterator it = nestingTree.edges().iterator(); it.hasNext();) {
            TSNestingTreeEdge treeEdge = (TSNestingTreeEdge)it.next();
            TSExpandedNodeExtension extension = treeEdge.getExpandedNodeExtension();
            writer.write("nest:\n{\nnestedGraph: "
                + table.getID(treeEdge.getNode().getChildGraph()) + "\n");
            // The extension writes the size that the node had before it was expanded.
            extension.write(writer);
            writer.write("}\n");
        }
    }
}
