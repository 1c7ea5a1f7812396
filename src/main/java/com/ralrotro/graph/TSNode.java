package com.ralrotro.graph;

import com.ralrotro.util.TSDList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A node of a graph. A node keeps its connected edges in an in-edge and an
 * out-edge list; the edges that reference it without being connected, such
 * as intergraph edges or edges whose other end was removed, are kept in its
 * disconnected edge list.
 */
public class TSNode extends TSGraphMember {

    private Vector inEdges;
    private Vector outEdges;
    private TSDList disconnectedEdges;
    private boolean visited;

    /**
     * Default constructor.
     */
    protected TSNode() {
        initEdgeLists();
    }

    private void initEdgeLists() {
        inEdges = new Vector();
        outEdges = new Vector();
        disconnectedEdges = new TSDList();
    }

    void clearForClone() {
        super.clearForClone();
        // Fresh empty lists, so changes to the clone's edges never reach the original's lists.
        initEdgeLists();
        visited = false;
    }

    // ---------------------------------------------------------------------
    // Incident edges
    // ---------------------------------------------------------------------

    /**
     * @return the connected edges that end at this node, as a
     *         <code>Vector</code>.
     */
    public List inEdges() {
        // The node's own list is returned, not a copy, so changing it changes the node.
        return inEdges;
    }

    /**
     * @return the connected edges that start at this node, as a
     *         <code>Vector</code>.
     */
    public List outEdges() {
        return outEdges;
    }

    /**
     * @return the edges that reference this node without being connected.
     */
    public List disconnectedEdges() {
        return disconnectedEdges;
    }

    /**
     * @return a new list of the connected in-edges, out-edges and
     *         disconnected edges of this node.
     */
    List incidentEdges() {
        // A connected self loop is in both the in-edge and out-edge lists and so appears twice.
        // The result is a new list, so callers may change it.
        List edges = new ArrayList(inEdges);
        edges.addAll(outEdges);
        edges.addAll(disconnectedEdges);
        return edges;
    }

    /**
     * @return the first connected in-edge, or <code>null</code>.
     */
    public TSEdge inEdge() {
        return inEdges.isEmpty() ? null : (TSEdge)inEdges.get(0);
    }

    /**
     * @return the first connected out-edge, or <code>null</code>.
     */
    public TSEdge outEdge() {
        return outEdges.isEmpty() ? null : (TSEdge)outEdges.get(0);
    }

    /**
     * @return the number of connected in-edges.
     */
    public int inDegree() {
        return inEdges.size();
    }

    /**
     * @return the number of connected out-edges.
     */
    public int outDegree() {
        return outEdges.size();
    }

    /**
     * @return the number of connected incident edges; a self loop counts
     *         twice.
     */
    public int degree() {
        return inEdges.size() + outEdges.size();
    }

    /**
     * @return <code>true</code> if no connected edge ends at this node.
     */
    public boolean isRoot() {
        return inEdges.isEmpty();
    }

    /**
     * Called when an incident edge becomes connected: it moves from the
     * disconnected edge list to the in-edge and out-edge lists.
     *
     * @param edge the edge.
     */
    public void onEdgeBecomesConnected(TSEdge edge) {
        // A self loop has this node at both ends and is added to both lists, which is why degree
        // counts it twice.
        disconnectedEdges.remove(edge);
        if (edge.getSourceNode() == this) {
            outEdges.add(edge);
        }
        if (edge.getTargetNode() == this) {
            inEdges.add(edge);
        }
    }

    /**
     * Called when an incident edge becomes disconnected: it moves to the
     * disconnected edge list.
     *
     * @param edge the edge.
     */
    public void onEdgeBecomesDisconnected(TSEdge edge) {
        outEdges.remove(edge);
        inEdges.remove(edge);
        // The edge is listed once even if this is called again for it, such as once for each end
        // of a self loop.
        if (!disconnectedEdges.contains(edge)) {
            disconnectedEdges.add(edge);
        }
    }

    /**
     * Registers an edge of which this node became the source (or the target,
     * if <code>asSource</code> is false).
     */
    void attach(TSEdge edge, boolean asSource) {
        // A connected edge goes into the list for its role. A disconnected one goes into the
        // shared list only once, since a self loop is attached both as source and as target.
        if (edge.isConnected()) {
            (asSource ? outEdges : inEdges).add(edge);
        } else if (!disconnectedEdges.contains(edge)) {
            disconnectedEdges.add(edge);
        }
    }

    /**
     * Unregisters an edge of which this node is no longer the source (or the
     * target). A disconnected edge that still ends here stays listed.
     */
    void detach(TSEdge edge, boolean asSource) {
        // A disconnected self loop stays listed when only one end leaves, because its other end
        // still references this node.
        if (edge.isConnected()) {
            (asSource ? outEdges : inEdges).remove(edge);
        } else if ((asSource ? edge.getTargetNode() : edge.getSourceNode()) != this) {
            disconnectedEdges.remove(edge);
        }
    }

    /**
     * Returns the in-edges selected by the flags: bit 0x1 selects the
     * connected ones, bit 0x2 the disconnected ones; with neither bit set,
     * both are selected.
     *
     * @param flags the selector bits.
     * @return a new list of the edges.
     */
    protected List buildInEdges(int flags) {
        return buildEdges(flags, false);
    }

    /**
     * Returns the out-edges selected by the flags, as for
     * {@link #buildInEdges(int)}.
     *
     * @param flags the selector bits.
     * @return a new list of the edges.
     */
    protected List buildOutEdges(int flags) {
        return buildEdges(flags, true);
    }

    private List buildEdges(int flags, boolean out) {
        List edges = new a();
        // flags & 3 selects the edges: 0 or 3 gives both kinds, 1 gives connected only, 2 gives
        // disconnected only. Higher bits are ignored.
        if ((flags & 0x3) != 0x2) {
            edges.addAll(out ? outEdges : inEdges);
        }
        if ((flags & 0x3) != 0x1) {
            for (Iterator it = disconnectedEdges.iterator(); it.hasNext();) {
                TSEdge edge = (TSEdge)it.next();
                // The disconnected list holds edges of both directions, so each edge is checked
                // for the end this call asks for. A disconnected self loop is returned for both
                // directions.
                if ((out ? edge.getSourceNode() : edge.getTargetNode()) == this) {
                    edges.add(edge);
                }
            }
        }
        return edges;
    }

    /**
     * Returns the intergraph edges incident to this node, to the nodes
     * nested in its child graph, or to both.
     *
     * @param own whether the edges of this node are included.
     * @param nested whether the edges of the nodes nested in this node's
     *        child graph, at any depth, are included.
     * @param metaEdges whether meta edges are included.
     * @param otherEdges whether the edges that are not meta edges are
     *        included.
     * @return a new <code>Vector</code> of the edges, each once.
     */
    public List buildIncidentIntergraphEdgeList(boolean own, boolean nested,
        boolean metaEdges, boolean otherEdges) {
        List edges = new Vector();
        if (own) {
            addIntergraphEdges(edges, metaEdges, otherEdges);
        }
        // own and nested are independent; with both false the list stays empty.
        if (nested && childGraph != null) {
            childGraph.addIntergraphEdges(edges, metaEdges, otherEdges);
        }
        return edges;
    }

    /**
     * Adds the intergraph edges of this node that the flags select to the
     * list, unless it holds them already.
     */
    void addIntergraphEdges(List edges, boolean metaEdges, boolean otherEdges) {
        // Only the disconnected list is scanned, since intergraph edges are kept there.
        for (Iterator it = disconnectedEdges.iterator(); it.hasNext();) {
            TSEdge edge = (TSEdge)it.next();
            // The contains check keeps each edge once, at the cost of a linear scan of the list
            // for every edge.
            if (edge.isIntergraphEdge() && (edge.isMetaEdge() ? metaEdges : otherEdges)
                && !edges.contains(edge)) {
                edges.add(edge);
            }
        }
    }

    /**
     * Sets the traversed flag of the incident edges that the selectors
     * choose.
     *
     * @param traversed the new value.
     * @param direction 1 for the in-edges, 2 for the out-edges, 3 for both.
     * @param state 1 for the connected edges, 2 for the disconnected ones, 3
     *        for both.
     */
    public void markIncidentEdgesTraversed(boolean traversed, int direction, int state) {
        List edges = new Vector();
        // Both selectors are bit sets. With direction 3 a self loop is set twice to the same
        // value. state is passed as the flags of buildInEdges and buildOutEdges, so 0 acts like 3.
        if ((direction & 1) != 0) {
            edges.addAll(buildInEdges(state));
        }
        if ((direction & 2) != 0) {
            edges.addAll(buildOutEdges(state));
        }
        for (Iterator it = edges.iterator(); it.hasNext();) {
            ((TSEdge)it.next()).setTraversed(traversed);
        }
    }

    // ---------------------------------------------------------------------
    // Traversal
    // ---------------------------------------------------------------------

    /**
     * @return the visited flag, used by traversals.
     */
    public boolean isVisited() {
        return visited;
    }

    /**
     * Sets the visited flag.
     *
     * @param visited the new value.
     */
    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    /**
     * Returns the code of a search for {@link TSFindChildParent}: 1 finds
     * the children, 2 the parents and 3 the neighbors.
     *
     * @param relation 1, 2 or 3.
     * @return the code of the search.
     */
    public int findType(int relation) {
        return relation & TSFindChildParent.NEIGHBORS;
    }

    /**
     * Collects the nodes reached from this node along out-edges, up to the
     * given depth, and the edges followed.
     *
     * @param nodes the list that receives the nodes.
     * @param edges the list that receives the edges.
     * @param depth the number of edges to follow from this node; a negative
     *        value sets no limit.
     */
    public void findChildren(List nodes, List edges, int depth) {
        find(nodes, edges, depth, findType(1));
    }

    /**
     * Collects the nodes reached from this node along in-edges, as for
     * {@link #findChildren(List, List, int)}.
     */
    public void findParents(List nodes, List edges, int depth) {
        find(nodes, edges, depth, findType(2));
    }

    /**
     * Collects the nodes reached from this node along edges of either
     * direction, as for {@link #findChildren(List, List, int)}.
     */
    public void findNeighbors(List nodes, List edges, int depth) {
        find(nodes, edges, depth, findType(3));
    }

    private void find(List nodes, List edges, int depth, int type) {
        new TSFindChildParent(getOwnerGraph(), this, nodes, edges, depth, null, type).run();
    }

    // ---------------------------------------------------------------------
    // Disposal
    // ---------------------------------------------------------------------

    /**
     * Discards this node through its graph, or directly if it has none.
     */
    public void dispose() {
        // Only a node inserted in a graph goes through that graph's discard. An unowned node, or
        // one whose owner is not a graph, is discarded directly.
        if (isOwned() && getOwner() instanceof TSGraph) {
            ((TSGraph)getOwner()).discard(this);
        } else {
            super.dispose();
        }
    }
}
