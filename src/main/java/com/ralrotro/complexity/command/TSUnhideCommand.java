package com.ralrotro.complexity.command;

import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.command.TSCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Command for unhiding graph objects in the Hiding API.
 * 
 */
public class TSUnhideCommand extends TSCommand {
    // The graph whose stuff to unhide
    TSDGraph graph;

    // A list of all the nested graphs if includeNested is true
    List nestedGraphs;

    // Whether to unhide stuff in nested graphs or not
    boolean includeNested;

    // All the edges that we unhid, if includeNested is true, this is a list of lists
    List edges;

    // All the nodes that we unhid, if includeNested is true, this is a list of lists
    List nodes;

    // All the edges that needed to be shown since one of its
    // end points was unhidden as well
    List connectingEdges;

    // Whether to compress edges when hiding/unhiding
    boolean compressMeta;

    /**
     * Default constructor.
     */
    public TSUnhideCommand() {}

    /**
     * Create an unhide command that unhides the hidden objects of a graph.
     * 
     * @param g the graph whose hidden objects are to be unhidden
     * @param includeNested whether the hidden objects of nested graphs
     *            are unhidden as well
     */
    public TSUnhideCommand(TSDGraph g, boolean includeNested) {
        this.graph = g;
        this.includeNested = includeNested;
        edges = null;
        nodes = null;

        connectingEdges = new Vector();
        compressMeta = ((TSDGraphManager) g.getOwner())
            .isCompressMetaEdges();

        TSHidingManager m = TSHidingManager
            .getManager((TSDGraphManager) g.getOwner());
        if (includeNested) {
            nestedGraphs = new TSDList();
            TSNestingManager.buildAllNestedGraphList(g, nestedGraphs, true);
            // The root graph goes first so its hidden objects are unhidden in the same pass as
            // those of its nested graphs.
            nestedGraphs.add(0, g);
            Iterator iter = nestedGraphs.iterator();
            edges = new Vector();
            nodes = new Vector();
            while (iter.hasNext()) {
                Vector nodeList = new Vector();
                Vector edgeList = new Vector();
                TSDGraph ng = (TSDGraph)iter.next();
                // getHiddenObjects leaves its answer in the manager's result lists, and the next
                // call overwrites them, so they are copied at once.
                m.getHiddenObjects(ng);
                nodeList.addAll(m.getResultNodeList());
                edgeList.addAll(m.getResultEdgeList());
                if (edgeList.size() == 0 && nodeList.size() == 0) {
                    // A graph with nothing hidden is dropped from nestedGraphs, so nestedGraphs,
                    // nodes and edges stay parallel lists of the same length.
                    iter.remove();
                    continue;
                }
                edges.add(edgeList);
                nodes.add(nodeList);
            }
        }
        else {
            nestedGraphs = null;
            m.getHiddenObjects(g);
            nodes = new Vector();
            edges = new Vector();
            nodes.addAll(m.getResultNodeList());
            edges.addAll(m.getResultEdgeList());
        }
    }

    /**
     * Create an unhide command to reverse a hide command and unhide what was
     * hidden.
     * 
     * @param nodes
     *            the list of nodes to be unhidden
     * @param edges
     *            the list of edges to be unhidden
     */
    public TSUnhideCommand(List nodes, List edges) {
        TSSystem.tsAssert(
            (nodes != null && nodes.size() > 0)
            || (edges != null && edges.size() > 0));

        connectingEdges = new Vector();

        // Only one of the lists is replaced when null; the assertion guarantees at least one is
        // non-empty, so the empty side is the one given an empty list.
        if (nodes == null) {
            nodes = new TSDList();
        }
        else if (edges == null) {
            edges = new TSDList();
        }
        this.includeNested = false;
        this.nodes = nodes;
        this.edges = edges;

        // We get the graph from the owner of the first node or edge
        if (nodes != null && nodes.size() != 0) {
            // Hidden objects live in the hide graph, so the graph is its hideFromGraph.
            this.graph = ((TSDGraph) 
                ((TSDNode) nodes.get(0)).getOwner()).hideFromGraph();
        }
        else {
            graph = ((TSDGraph)
                ((TSDEdge) edges.get(0)).getOwner()).hideFromGraph();
        }
        compressMeta = ((TSDGraphManager) graph.getOwner())
            .isCompressMetaEdges();
    }

    protected void doAction() throws Throwable {
        TSHidingManager m = TSHidingManager
            .getManager((TSDGraphManager) graph.getOwner());
        if (!includeNested){
            // After unhide the result lists hold what was actually shown, so nodes and edges are
            // replaced with copies for undo and redo to work on.
            m.unhide(graph, nodes, edges, true);
            nodes = new Vector();
            edges = new Vector();
            nodes.addAll(m.getResultNodeList());
            edges.addAll(m.getResultEdgeList());
            Iterator iter = nodes.iterator();
            while(iter.hasNext()) {
                TSDNode n = (TSDNode) iter.next();
                // Intergraph edges touching each unhidden node are gathered once each, since two
                // unhidden end points would otherwise add the same edge twice.
                List el = n.buildIncidentIntergraphEdgeList(true, true, true, true);
                Iterator eiter = el.iterator();
                while(eiter.hasNext()) {
                    TSDEdge e = (TSDEdge)eiter.next();
                    if (!connectingEdges.contains(e)) {
                        connectingEdges.add(e);
                    }
                }
            }
        }
        else {
            Iterator graphs = this.nestedGraphs.iterator();
            Iterator ni = nodes.iterator();
            Iterator ei = edges.iterator();
            TSDGraph g = null;
            List nl = null;
            List el = null;
            while (graphs.hasNext()){
                g = (TSDGraph) graphs.next();
                // The three iterators advance together; this depends on the constructor keeping
                // nestedGraphs, nodes and edges the same length.
                nl = (List) ni.next();
                el = (List) ei.next();
                m.unhide(g, nl, el, true);
                List resultNodes = new Vector(m.getResultNodeList());
                // The stored lists are replaced with what was actually shown, for undo and redo
                // to work on.
                List resultEdges = new Vector(m.getResultEdgeList());
                nl.clear();
                nl.addAll(resultNodes);
                el.clear();
                el.addAll(resultEdges);
                Iterator iter = resultNodes.iterator();
                while(iter.hasNext()) {
                    TSDNode n = (TSDNode) iter.next();
                    List nel = n.buildIncidentIntergraphEdgeList(true, true, true, true);
                    Iterator eiter = nel.iterator();
                    while(eiter.hasNext()) {
                        TSDEdge e = (TSDEdge)eiter.next();
                        if (!connectingEdges.contains(e)) {
                            connectingEdges.add(e);
                        }
                    }        
                }
            }
        }
       
    }

    
    protected void redoAction() throws Throwable {
        TSDGraphManager gm = ((TSDGraphManager) graph.getOwner());
        // The manager's current compress setting is saved and restored afterwards, so the value
        // captured at construction is used only while this command runs.
        boolean compressMeta = gm.isCompressMetaEdges();
        gm.setCompressMetaEdges(this.compressMeta);
        TSHidingManager m = TSHidingManager
            .getManager(gm);
        if (includeNested) {
            Iterator graphs = this.nestedGraphs.iterator();
            Iterator ni = nodes.iterator();
            Iterator ei = edges.iterator();
            TSDGraph g = null;
            List nl = null;
            List el = null;
            while (graphs.hasNext()) {
                g = (TSDGraph) graphs.next();
                nl = (List) ni.next();
                el = (List) ei.next();
                // Passing false here, where doAction passes true, is the only difference between
                // redo and the first run.
                m.unhide(g, nl, el, false);
            }
        }
        else {
            m.unhide(graph, nodes, edges, false);
        }
        gm.setCompressMetaEdges(compressMeta);
    }

    protected void undoAction() throws Throwable {
        TSDGraphManager gm = ((TSDGraphManager) graph.getOwner());
        boolean compressMeta = gm.isCompressMetaEdges();
        gm.setCompressMetaEdges(this.compressMeta);
        TSHidingManager m = TSHidingManager
            .getManager(gm);
        if (includeNested) {
            Iterator graphs = this.nestedGraphs.iterator();
            Iterator ei = edges.iterator();
            Iterator ni = nodes.iterator();
            TSDGraph g = null;
            List nl = null;
            List el = null;
            while (graphs.hasNext()) {
                g = (TSDGraph) graphs.next();
                nl = (List) ni.next();
                el = (List) ei.next();
                // Undo hides again exactly the lists that the last do or redo unhid, one graph at
                // a time.
                m.hide(g, nl, el);
            }
        }
        else {
            m.hide(graph, nodes, edges);
        }
        gm.setCompressMetaEdges(compressMeta);
        
    }
    
    public boolean isCoalesced() {
        // Always true, so the command framework may merge this command with others.
        return true;
    }
}
