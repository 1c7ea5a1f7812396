package com.ralrotro.graph;

/**
 * The interface shared by every object of a graph: nodes, edges, labels,
 * graphs and the objects that they own.
 */
public interface TSAbstractGraphObject {

    /**
     * Returns the graph in which this object lives.
     *
     * @return the owner graph, or <code>null</code> if there is none.
     */
    public TSGraph getOwnerGraph();

    /**
     * Returns whether this object is currently inserted in its owner.
     *
     * @return <code>true</code> if this object is owned.
     */
    public boolean isOwned();
}
