package com.ralrotro.graph;

import com.ralrotro.util.TSDList;

/**
 * The list of which the node, edge and disconnected edge sets of a graph
 * are made.
 */
public class a extends TSDList {

    /**
     * Creates an empty list.
     */
    public a() {
    }
}
