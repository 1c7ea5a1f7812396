package com.ralrotro.graph;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A search of the nodes reachable from a node: its children along
 * out-edges, its parents along in-edges, or its neighbors along both, up to
 * a depth. The search follows the edges of a graph and, if given, of a
 * partner graph, such as the graph that holds the hidden objects of the
 * first one.
 */
public class TSFindChildParent implements Runnable {

    /**
     * The search code that follows out-edges.
     */
    static final int CHILDREN = 1;

    /**
     * The search code that follows in-edges.
     */
    static final int PARENTS = 2;

    /**
     * The search code that follows edges of both directions.
     */
    static final int NEIGHBORS = CHILDREN | PARENTS;

    private TSGraph graph;
    private TSNode node;
    private List nodes;
    private List edges;
    private long depth;
    private TSGraph partnerGraph;
    private int findType;

    /**
     * Creates a search.
     *
     * @param graph the graph whose edges are followed.
     * @param node the node from which the search starts; it is not found
     *        itself.
     * @param nodes the list that receives the nodes found, or
     *        <code>null</code>.
     * @param edges the list that receives the edges followed, or
     *        <code>null</code>.
     * @param depth the number of edges to follow from the node; a negative
     *        value sets no limit.
     * @param partnerGraph another graph whose edges are followed too, or
     *        <code>null</code>.
     * @param findType the search code, from {@link TSNode#findType(int)}.
     */
    public TSFindChildParent(TSGraph graph, TSNode node, List nodes, List edges, long depth,
        TSGraph partnerGraph, int findType) {
        this.graph = graph;
        this.node = node;
        this.nodes = nodes;
        this.edges = edges;
        this.depth = depth;
        this.partnerGraph = partnerGraph;
        this.findType = findType;
    }

    /**
     * Runs the search, breadth first, adding what it finds to the lists.
     */
    public void run() {
        // Nodes are compared by identity. The start node is entered first, so a cycle or a
        // self-loop never reports it.
        Map found = new IdentityHashMap();
        found.put(node, node);
        List level = new ArrayList();
        level.add(node);
        // A depth of 0 finds nothing. A depth of 2 finds nodes one and two edges away. A negative
        // depth goes on until a level adds no new node.
        for (long d = 0; (depth < 0 || d < depth) && !level.isEmpty(); d++) {
            List next = new ArrayList();
            for (Iterator it = level.iterator(); it.hasNext();) {
                TSNode from = (TSNode)it.next();
                for (Iterator edgeIt = from.incidentEdges().iterator(); edgeIt.hasNext();) {
                    TSEdge edge = (TSEdge)edgeIt.next();
                    TSNode to = follow(edge, from);
                    if (to != null) {
                        // An edge met from both ends in a neighbor search is listed once. Edges
                        // that lead to nodes already found are still listed.
                        if (edges != null && !edges.contains(edge)) {
                            edges.add(edge);
                        }
                        // A node reached twice in the same level is added to the next level only
                        // once.
                        if (!found.containsKey(to)) {
                            found.put(to, to);
                            next.add(to);
                            if (nodes != null) {
                                nodes.add(to);
                            }
                        }
                    }
                }
            }
            level = next;
        }
    }

    /**
     * Returns the node reached from a node along an edge, or
     * <code>null</code> if the search does not follow the edge.
     */
    private TSNode follow(TSEdge edge, TSNode from) {
        // Edges that are unowned, that lie outside both graphs, or that lack an end are not
        // followed.
        if (!edge.isOwned() || !inSearch(edge.getOwner()) || edge.getSourceNode() == null || edge.getTargetNode() == null) {
            return null;
        }
        TSNode to = null;
        // When both codes are set, an edge leaving the node is followed as an out-edge first. A
        // self-loop leads back to the start node, which is already found.
        if ((findType & CHILDREN) != 0 && edge.getSourceNode() == from) {
            to = edge.getTargetNode();
        } else if ((findType & PARENTS) != 0 && edge.getTargetNode() == from) {
            to = edge.getSourceNode();
        }
        // The node reached must itself be owned by one of the searched graphs.
        return to != null && to.isOwned() && inSearch(to.getOwner()) ? to : null;
    }

    private boolean inSearch(TSGraphObject owner) {
        // With no partner graph, only owners equal to graph match, since owner is never null here.
        return owner != null && (owner == graph || owner == partnerGraph);
    }
}
