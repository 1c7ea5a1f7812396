package com.ralrotro.graph;

/**
 * The common base of nodes and edges: members of a graph that may own a
 * nested child graph.
 */
public abstract class TSGraphMember extends TSGraphObject {

    /**
     * The child graph of this member, or <code>null</code>.
     */
    public TSGraph childGraph;

    /**
     * @return the child graph of this member, or <code>null</code>.
     */
    public TSGraph getChildGraph() {
        return childGraph;
    }

    /**
     * Sets the child graph of this member. The previous child graph loses
     * this member as its parent.
     *
     * @param graph the new child graph, or <code>null</code>.
     */
    public void setChildGraph(TSGraph graph) {
        // The check runs before anything changes, so a rejected graph leaves the old child graph
        // and its parent link untouched.
        if (graph != null) {
            checkCircularDependency(graph);
        }
        // The old child loses its parent before the new one gains it, so setting the same graph
        // again still ends with this member as its parent rather than none.
        if (childGraph != null) {
            childGraph.setParent(null);
        }
        if (graph != null) {
            graph.setParent(this);
        }
        childGraph = graph;
    }

    /**
     * Checks that the given graph is neither the graph of this member nor a
     * graph that encloses it, so that it can become its child graph.
     *
     * @param graph the graph to check.
     * @exception IllegalStateException if the graph would be nested in
     *            itself.
     */
    protected void checkCircularDependency(TSGraph graph) {
        // A member without an owner graph has no ancestors to compare, so any graph is accepted.
        for (TSGraph ancestor = getOwnerGraph(); ancestor != null; ancestor = ancestor.getEnclosingGraph()) {
            if (ancestor == graph) {
                throw new IllegalStateException("A graph cannot be nested in itself");
            }
        }
    }

    /**
     * Returns the graph in whose coordinates this member is drawn: its
     * owner graph.
     *
     * @return the graph.
     */
    public TSGraph getTransformGraph() {
        return getOwnerGraph();
    }

    /**
     * Returns whether this member shows its child graph. A plain member
     * never does.
     *
     * @return <code>false</code>.
     */
    public boolean isExpanded() {
        return false;
    }

    void clearForClone() {
        // A clone must not claim the original's child graph, whose parent stays the original.
        super.clearForClone();
        childGraph = null;
    }
}
