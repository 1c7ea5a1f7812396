package com.ralrotro.drawing;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator implementation that traverses the individual edges in the edge path
 * list.  A TSPathEdgeIterator may be shared by multiple enumerations as needed.
 *
 */
class TSPathEdgeIterator implements Iterator {

    TSPEdge currentEdge;
    TSDEdge pathEdge;

    /**
     * Creates a null effect iterator.
     */
    public TSPathEdgeIterator() {
        this(null);
    }

    /**
     * Creates an iterator to enumerate the path edges of the parameter path edge.
     */
    public TSPathEdgeIterator(TSDEdge pathEdge) {
        init(pathEdge);
    }

    /**
     * Resets the current iterator.
     *
     * @param pathEdge The edge to enumerate the path edges for.
     */
    public void init(TSDEdge pathEdge) {
        if (pathEdge != null) {
            // The walk starts at the parent's source edge and follows each path node's out edge.
            currentEdge = pathEdge.getSourceEdge();
        }
        else {
            currentEdge = null;
        }
        this.pathEdge = pathEdge;
    }

    /**
     * Returns the next path edge in the path edge list.
     */
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        TSPEdge edge = currentEdge;

        // if currentEdge is last edge don't call getOutEdge().
        if (currentEdge == pathEdge.getTargetEdge()) {
            currentEdge = null;
        }
        else {
            // If the chain is broken, getOutEdge throws NoSuchElementException from inside next().
            currentEdge = ((TSPNode)currentEdge.getTargetNode()).getOutEdge();
        }
        return edge;
    }

    /**
     * Returns flag indicating presence of another edge in the iteration.
     */
    public boolean hasNext() {
        return currentEdge != null;
    }

    /**
     * Unsupported.
     */
    public void remove() {
        // The path list cannot be changed through this iterator.
        throw new RuntimeException("Operation not supported");
    }

}
