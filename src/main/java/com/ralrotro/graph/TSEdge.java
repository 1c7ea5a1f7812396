package com.ralrotro.graph;

import java.io.IOException;
import java.io.Writer;

/**
 * An edge of a graph, from a source node to a target node. An edge is
 * connected when it is owned by the graph that owns both of its end nodes;
 * it is then listed in their in-edge and out-edge lists. Otherwise, for
 * example when its ends lie in different graphs, it is disconnected and
 * listed in their disconnected edge lists.
 */
public class TSEdge extends TSGraphMember {

    private TSNode sourceNode;
    private TSNode targetNode;
    private boolean connected;
    private boolean intergraphEdge;
    private boolean traversed;

    /**
     * Default constructor.
     */
    protected TSEdge() {
    }

    /**
     * The ends and the connected and traversed flags are cleared, so a copy starts attached to no
     * node. The intergraph flag is kept.
     */
    void clearForClone() {
        super.clearForClone();
        sourceNode = null;
        targetNode = null;
        connected = false;
        traversed = false;
    }

    /**
     * @return the source node, or <code>null</code>.
     */
    public TSNode getSourceNode() {
        return sourceNode;
    }

    /**
     * @return the target node, or <code>null</code>.
     */
    public TSNode getTargetNode() {
        return targetNode;
    }

    /**
     * Sets the source node. The edge keeps its connected state and moves to
     * the lists of the new node.
     *
     * @param node the new source node, or <code>null</code>.
     */
    public void setSourceNode(TSNode node) {
        // Setting the same node again changes nothing. Otherwise the edge leaves the old node's
        // lists before joining the new node's lists; true marks the source side.
        if (node != sourceNode) {
            if (sourceNode != null) {
                sourceNode.detach(this, true);
            }
            sourceNode = node;
            if (node != null) {
                node.attach(this, true);
            }
        }
    }

    /**
     * Sets the target node. The edge keeps its connected state and moves to
     * the lists of the new node.
     *
     * @param node the new target node, or <code>null</code>.
     */
    public void setTargetNode(TSNode node) {
        // This is the same as for the source, with false marking the target side.
        if (node != targetNode) {
            if (targetNode != null) {
                targetNode.detach(this, false);
            }
            targetNode = node;
            if (node != null) {
                node.attach(this, false);
            }
        }
    }

    /**
     * @return <code>true</code> if both end nodes are set and owned.
     */
    protected boolean isValid() {
        return sourceNode != null && targetNode != null
            && sourceNode.isOwned() && targetNode.isOwned();
    }

    /**
     * @return <code>true</code> if this edge is listed in its end nodes'
     *         in-edge and out-edge lists.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Sets the connected flag, for edges that connect themselves.
     *
     * @param connected the new value.
     */
    protected void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Connects this edge to its end nodes if it is owned by the graph that
     * owns both of them, and tells the graph.
     */
    protected void connect() {
        // Connecting needs the edge and both of its ends owned by the same owner. Calling it on an
        // edge that is already connected does nothing.
        if (!connected && isOwned() && isValid()
            && sourceNode.getOwner() == getOwner() && targetNode.getOwner() == getOwner()) {
            sourceNode.onEdgeBecomesConnected(this);
            // A self-loop tells its single node only once.
            if (targetNode != sourceNode) {
                targetNode.onEdgeBecomesConnected(this);
            }
            // The flag is set after the nodes are told and before the graph is told.
            connected = true;
            if (getOwner() instanceof TSGraph) {
                ((TSGraph)getOwner()).onEdgeBecomesConnected(this);
            }
        }
    }

    /**
     * Disconnects this edge from its end nodes, and tells its graph.
     */
    protected void disconnect() {
        if (connected) {
            if (sourceNode != null) {
                sourceNode.onEdgeBecomesDisconnected(this);
            }
            // As in connect(), a self-loop's node is told only once.
            if (targetNode != null && targetNode != sourceNode) {
                targetNode.onEdgeBecomesDisconnected(this);
            }
            connected = false;
            if (getOwner() instanceof TSGraph) {
                ((TSGraph)getOwner()).onEdgeBecomesDisconnected(this);
            }
        }
    }

    /**
     * Connects this edge when it is inserted.
     */
    public void onInsert(TSGraphObject owner) {
        // super.onInsert runs first so that isOwned() and getOwner() hold the new owner when
        // connect() checks them.
        super.onInsert(owner);
        connect();
    }

    /**
     * Disconnects this edge when it is removed.
     */
    public void onRemove(TSGraphObject owner) {
        // The edge disconnects while its owner is still set, so that its graph can be told.
        disconnect();
        super.onRemove(owner);
    }

    /**
     * Releases the end nodes of this edge when it is discarded.
     */
    public void onDiscard(TSGraphObject owner) {
        super.onDiscard(owner);
        // The ends are released after discarding, so the edge leaves the lists of both nodes.
        setSourceNode(null);
        setTargetNode(null);
    }

    /**
     * Discards this edge through its graph, or directly if it has none.
     */
    public void dispose() {
        // An owned edge goes through its graph's discard so that the graph updates its own lists.
        if (isOwned() && getOwner() instanceof TSGraph) {
            ((TSGraph)getOwner()).discard(this);
        } else {
            super.dispose();
        }
    }

    /**
     * @return <code>true</code> if this edge is owned by the intergraph,
     *         its ends lying in different graphs.
     */
    public boolean isIntergraphEdge() {
        return intergraphEdge;
    }

    /**
     * Sets whether this edge is an intergraph edge. The graph that inserts
     * the edge sets it.
     *
     * @param intergraphEdge the new value.
     */
    protected void setIntergraphEdge(boolean intergraphEdge) {
        this.intergraphEdge = intergraphEdge;
    }

    /**
     * Returns whether this edge stands in for edges whose ends cannot be
     * seen. A plain edge never does.
     *
     * @return <code>false</code>.
     */
    public boolean isMetaEdge() {
        return false;
    }

    /**
     * @return the traversed flag, used by traversals.
     */
    public boolean isTraversed() {
        return traversed;
    }

    /**
     * Sets the traversed flag.
     *
     * @param traversed the new value.
     */
    public void setTraversed(boolean traversed) {
        this.traversed = traversed;
    }

    /**
     * Writes this edge in GMF: the IDs of its end nodes, then the attributes
     * of every graph object.
     *
     * @param table the objects of the file by ID.
     * @param writer the writer.
     * @exception IOException if the output cannot be written.
     */
    public void internalWrite(TSGraphObjectTable table, Writer writer) throws IOException {
        // This writes, for example, "source: 4\ntarget: 9\n" before the common attributes.
        writer.write("source: " + table.getID(sourceNode) + "\ntarget: " + table.getID(targetNode) + "\n");
        super.internalWrite(table, writer);
    }
}
