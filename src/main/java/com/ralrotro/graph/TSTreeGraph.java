package com.ralrotro.graph;

/**
 * A graph whose edges form a forest, each node having at most one parent.
 * Its edges are {@link TSTreeEdge}s.
 */
public class TSTreeGraph extends TSGraph {

    /**
     * Default constructor.
     */
    protected TSTreeGraph() {
    }
}
