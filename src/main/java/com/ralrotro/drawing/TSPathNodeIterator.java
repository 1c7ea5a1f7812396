package com.ralrotro.drawing;

import com.ralrotro.graph.TSEdge;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator implementation that traverses the individual nodes in the edge path
 * list.  A TSPathNodeIterator may be shared by multiple enumerations as needed.
 *
 */
class TSPathNodeIterator implements Iterator {

    TSPNode currentNode;
    TSDEdge pathEdge;

    /**
     * Creates a null effect iterator.
     */
    public TSPathNodeIterator() {
        this(null);
    }

    /**
     * Creates an iterator to enumerate the nodes of the parameter path edge.
     */
    public TSPathNodeIterator(TSDEdge pathEdge) {
        init(pathEdge);
    }

    /**
     * Updates the iterator state.
     */
    public void init(TSDEdge pathEdge) {
        // With zero or one path edges there are no interior path nodes, so the iteration is empty.
        if ((pathEdge == null) || (pathEdge.numberOfPathEdges() <= 1)) {
            currentNode = null;
        }
        else {
            // The first path node is the target of the source edge.
            currentNode =
                    (TSPNode)pathEdge.getSourceEdge().getTargetNode();
        }
        this.pathEdge = pathEdge;
    }

    /**
     * Returns the next underlying graph node for this path node in the edge path list.
     *
     * @return The node associated with the next path node in the edge path list.
     */
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        TSPNode node = currentNode;
        // A node without an out edge ends the walk instead of throwing.
        if (currentNode.hasOutEdge()) {
            TSEdge edge = currentNode.getOutEdge();
            // Reaching the target edge means its target is the parent's end node, which is not
            // returned.
            if (edge == pathEdge.getTargetEdge()) {
                currentNode = null;
            }
            else {
                currentNode = (TSPNode)edge.getTargetNode();
            }
        }
        else {
            currentNode = null;
        }
        return node;
    }

    /**
     * Returns a boolean flag indicating the presence of another graph node
     * in the path edge list.
     *
     * @return A boolean flag indicating the presence of another graph node
     *         in the path edge list.
     */
    public boolean hasNext() {
        return currentNode != null;
    }

    /**
     * Unsupported.
     */
    public void remove() {
        throw new RuntimeException("Operation not supported");
    }

}
