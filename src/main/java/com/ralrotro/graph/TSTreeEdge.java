package com.ralrotro.graph;

/**
 * An edge of a {@link TSTreeGraph}.
 */
public class TSTreeEdge extends TSEdge {

    /**
     * Default constructor.
     */
    protected TSTreeEdge() {
    }

    /**
     * Returns whether this edge may be attached to the given end node: the
     * node must be owned by the tree that owns this edge.
     *
     * @param node the end node.
     * @return <code>true</code> if it may.
     */
    protected boolean canConnect(TSNode node) {
        // Null and unowned nodes are rejected before getOwner is compared.
        return node != null && node.isOwned() && node.getOwner() == getOwner();
    }
}
