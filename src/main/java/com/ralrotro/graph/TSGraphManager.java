package com.ralrotro.graph;

import com.ralrotro.util.TSDList;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Owns a set of graphs, one of which is the main display graph, and the
 * intergraph: a graph made on demand that owns the edges whose end nodes
 * lie in different graphs.
 */
public class TSGraphManager extends TSGraphObject {

    private List graphs;
    private TSGraph intergraph;
    private TSGraph mainDisplayGraph;

    /**
     * Creates a graph manager without graphs.
     */
    protected TSGraphManager() {
        graphs = new TSDList();
    }

    // ---------------------------------------------------------------------
    // Graphs
    // ---------------------------------------------------------------------

    /**
     * Creates a graph of the kind that this manager holds.
     *
     * @return the new graph.
     */
    protected TSGraph newGraph() {
        return new TSGraph();
    }

    /**
     * Creates a graph and inserts it in this manager.
     *
     * @return the new graph.
     */
    public TSGraph addGraph() {
        return addGraph(0);
    }

    /**
     * Creates a graph of the given type and inserts it in this manager.
     *
     * @param type the type of graph.
     * @return the new graph.
     */
    public TSGraph addGraph(int type) {
        TSGraph graph = newGraph();
        graph.type = type;
        insert(graph);
        return graph;
    }

    /**
     * Inserts a graph that no manager owns. The first graph inserted in a
     * manager without a main display graph becomes that graph.
     *
     * @param graph the graph.
     */
    public void insert(TSGraph graph) {
        graphs.add(graph);
        graph.onInsert(this);
        if (mainDisplayGraph == null) {
            mainDisplayGraph = graph;
        }
        // The child graphs of cloned nodes, owned by no one, come along.
        for (Iterator it = new ArrayList(graph.nodes()).iterator(); it.hasNext();) {
            TSGraph child = ((TSNode)it.next()).getChildGraph();
            // Only unowned child graphs are inserted, which keeps a graph already in a manager
            // from being inserted twice. The node list is copied before the recursive inserts.
            if (child != null && child.getOwner() == null) {
                insert(child);
            }
        }
    }

    /**
     * Removes a graph from this manager. The graph can be inserted again.
     *
     * @param graph the graph.
     * @return the graph.
     */
    public TSGraph remove(TSGraph graph) {
        graphs.remove(graph);
        graph.onRemove(this);
        // Removing the main display graph leaves none; the next graph inserted takes its place.
        if (graph == mainDisplayGraph) {
            mainDisplayGraph = null;
        }
        return graph;
    }

    /**
     * Discards a graph and everything in it.
     *
     * @param graph the graph; <code>null</code> is ignored.
     */
    public void discard(TSGraph graph) {
        if (graph == null) {
            return;
        }
        // A graph owned by another manager is emptied and discarded but stays in that manager's
        // list.
        if (graph.isOwned() && graph.getOwner() == this) {
            remove(graph);
        }
        graph.emptyTopology();
        graph.onDiscard(this);
    }

    /**
     * Returns the graphs of this manager.
     *
     * @param withIntergraph whether the intergraph, if it exists, is
     *        included.
     * @return a new list of the graphs.
     */
    public List graphs(boolean withIntergraph) {
        // A copy, so callers may insert or discard graphs while walking it. The intergraph comes
        // last.
        List list = new TSDList(graphs);
        if (withIntergraph && intergraph != null) {
            list.add(intergraph);
        }
        return list;
    }

    /**
     * @return the main display graph, or <code>null</code>.
     */
    public TSGraph getMainDisplayGraph() {
        return mainDisplayGraph;
    }

    /**
     * Sets the main display graph: the top graph in which the others are
     * shown.
     *
     * @param graph a graph of this manager.
     */
    public void setMainDisplayGraph(TSGraph graph) {
        mainDisplayGraph = graph;
    }

    /**
     * Discards all the graphs of this manager and its intergraph.
     */
    public void emptyTopology() {
        // This walks a copy, since discard shrinks the list. The intergraph is handled apart
        // because it is not in the list. Dropping it lets the next edge between graphs make a new
        // one.
        for (Iterator it = graphs(false).iterator(); it.hasNext();) {
            discard((TSGraph)it.next());
        }
        if (intergraph != null) {
            intergraph.emptyTopology();
            intergraph.onDiscard(this);
            intergraph = null;
        }
    }

    // ---------------------------------------------------------------------
    // Edges between graphs
    // ---------------------------------------------------------------------

    /**
     * @return the intergraph, or <code>null</code> if it was not made yet.
     */
    public TSGraph queryIntergraph() {
        return intergraph;
    }

    /**
     * Returns the graph that receives an edge between two nodes: their graph
     * if it is the same, or else the intergraph, which is made if needed.
     */
    private TSGraph graphOf(TSNode source, TSNode target) {
        TSGraph graph = source.getOwnerGraph();
        // Different graphs send the edge to the intergraph. So does a node with no owner graph,
        // even when both nodes lack one.
        if (graph != null && graph == target.getOwnerGraph()) {
            return graph;
        }
        if (intergraph == null) {
            // The intergraph is made on first need and flagged before onInsert. It is never added
            // to the graph list, so graphs(false), allNodes and the graph blocks written leave it
            // out.
            intergraph = newGraph();
            intergraph.setIntergraph(true);
            intergraph.onInsert(this);
        }
        return intergraph;
    }

    /**
     * @return a new list of the edges between graphs.
     */
    public List intergraphEdges() {
        // Every intergraph edge is disconnected, so this is all of them. A new list is returned
        // either way.
        return intergraph == null ? new TSDList() : new TSDList(intergraph.disconnectedEdges());
    }

    /**
     * Creates an edge between two nodes of any graphs of this manager.
     *
     * @param source the source node.
     * @param target the target node.
     * @return the new edge.
     */
    public TSEdge addEdge(TSNode source, TSNode target) {
        return graphOf(source, target).addEdge(source, target);
    }

    /**
     * Creates an edge of the given type between two nodes of any graphs of
     * this manager.
     *
     * @param type the type of edge.
     * @param source the source node.
     * @param target the target node.
     * @return the new edge.
     */
    public TSEdge addEdge(int type, TSNode source, TSNode target) {
        return graphOf(source, target).addEdge(type, source, target);
    }

    /**
     * Inserts an edge that no graph owns between two nodes of any graphs of
     * this manager.
     *
     * @param edge the edge.
     * @param source its new source node.
     * @param target its new target node.
     */
    public void insert(TSEdge edge, TSNode source, TSNode target) {
        // The ends are set first, since insert connects an edge by its end nodes.
        edge.setSourceNode(source);
        edge.setTargetNode(target);
        graphOf(source, target).insert(edge);
    }

    /**
     * Removes an edge from the graph that owns it.
     *
     * @param edge the edge.
     */
    public void remove(TSEdge edge) {
        if (edge.isOwned() && edge.getOwner() instanceof TSGraph) {
            ((TSGraph)edge.getOwner()).remove(edge);
        }
    }

    /**
     * Returns the innermost graph that encloses both end nodes of an edge.
     *
     * @param edge the edge.
     * @return the graph, or <code>null</code> if there is none.
     */
    public TSGraph getCommonOwnerGraph(TSEdge edge) {
        return getCommonOwnerGraph(edge.getSourceNode(), edge.getTargetNode());
    }

    /**
     * Returns the innermost graph that encloses two nodes.
     *
     * @param source a node.
     * @param target another node.
     * @return the graph, or <code>null</code> if there is none.
     */
    public TSGraph getCommonOwnerGraph(TSNode source, TSNode target) {
        return getCommonOwnerGraph(source.getOwnerGraph(), target.getOwnerGraph());
    }

    /**
     * Returns the innermost graph that encloses two graphs: one of them if
     * it encloses the other, or else the graph in which both are nested.
     *
     * @param first a graph.
     * @param second another graph.
     * @return the graph, or <code>null</code> if there is none.
     */
    public TSGraph getCommonOwnerGraph(TSGraph first, TSGraph second) {
        // This collects first and every graph enclosing it, then walks out from second until one
        // is met. If A encloses B and B encloses C, (C, A) gives A and (C, B) gives B. Graphs in
        // separate trees, or a null argument, give null.
        Map enclosing = new IdentityHashMap();
        for (TSGraph graph = first; graph != null; graph = graph.getEnclosingGraph()) {
            enclosing.put(graph, graph);
        }
        for (TSGraph graph = second; graph != null; graph = graph.getEnclosingGraph()) {
            if (enclosing.containsKey(graph)) {
                return graph;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------
    // Flags
    // ---------------------------------------------------------------------

    /**
     * @return a new list of the nodes of all graphs.
     */
    private List allNodes() {
        List nodes = new ArrayList();
        for (Iterator it = graphs.iterator(); it.hasNext();) {
            nodes.addAll(((TSGraph)it.next()).nodes());
        }
        return nodes;
    }

    /**
     * @return a new list of the edges of all graphs and of the intergraph.
     */
    private List allEdges() {
        List edges = new ArrayList();
        for (Iterator it = graphs(true).iterator(); it.hasNext();) {
            edges.addAll(((TSGraph)it.next()).allEdges());
        }
        return edges;
    }

    /**
     * Sets the visited flag of every node of every graph.
     *
     * @param visited the new value.
     */
    public void setAllNodesVisited(boolean visited) {
        for (Iterator it = allNodes().iterator(); it.hasNext();) {
            ((TSNode)it.next()).setVisited(visited);
        }
    }

    /**
     * Sets the traversed flag of every edge, the edges between graphs
     * included.
     *
     * @param traversed the new value.
     */
    public void setAllEdgesTraversed(boolean traversed) {
        for (Iterator it = allEdges().iterator(); it.hasNext();) {
            ((TSEdge)it.next()).setTraversed(traversed);
        }
    }

    /**
     * @return <code>true</code> if a node of a graph is visited.
     */
    public boolean hasVisitedNodes() {
        for (Iterator it = allNodes().iterator(); it.hasNext();) {
            if (((TSNode)it.next()).isVisited()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return <code>true</code> if an edge, between graphs or not, is
     *         traversed.
     */
    public boolean hasTraversedEdges() {
        for (Iterator it = allEdges().iterator(); it.hasNext();) {
            if (((TSEdge)it.next()).isTraversed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the marked flag of this manager and of everything in it.
     */
    public void setAllMarked(boolean marked) {
        super.setAllMarked(marked);
        for (Iterator it = graphs(true).iterator(); it.hasNext();) {
            ((TSGraph)it.next()).setAllMarked(marked);
        }
    }

    /**
     * @return <code>true</code> if this manager or anything in it is marked.
     */
    public boolean hasMarkedObject() {
        if (super.hasMarkedObject()) {
            return true;
        }
        for (Iterator it = graphs(true).iterator(); it.hasNext();) {
            if (((TSGraph)it.next()).hasMarkedObject()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the utility object of this manager and of everything in it.
     */
    public void nullifyUtilityObject() {
        super.nullifyUtilityObject();
        for (Iterator it = graphs(true).iterator(); it.hasNext();) {
            ((TSGraph)it.next()).nullifyUtilityObject();
        }
    }

    // ---------------------------------------------------------------------
    // GMF
    // ---------------------------------------------------------------------

    /**
     * Writes this manager and its graphs in GMF.
     *
     * @param writer the writer.
     * @param flush whether the writer is flushed at the end.
     * @exception IOException if the output cannot be written.
     */
    public void writeGMF(Writer writer, boolean flush) throws IOException {
        // The kind of graph that this manager makes knows the writer of its files.
        newGraph().newGMFWriter(writer).write(this);
        if (flush) {
            writer.flush();
        }
    }

    /**
     * Replaces the graphs of this manager with those read from GMF, or from
     * a file of the old format that the reader knows.
     *
     * @param reader the reader, read from where it stands.
     * @exception IOException if the input cannot be read.
     */
    public void readGMF(Reader reader) throws IOException {
        // The kind of graph that this manager makes knows the reader of its files.
        TSGMFReader gmfReader = newGraph().newGMFReader(reader);
        // The reader is made before the graphs are emptied. The graph made to pick it is never
        // inserted.
        emptyTopology();
        gmfReader.read(this);
    }

    /**
     * Registers this manager, then its graphs, then the edges between them.
     */
    public long assignIDs(TSGraphObjectTable table, long nextID) {
        // IDs go to this manager, then to each graph with its contents in list order, then to the
        // intergraph edges except meta edges. These are the same objects, filtered the same way,
        // that internalWrite writes.
        long id = super.assignIDs(table, nextID);
        for (Iterator it = graphs.iterator(); it.hasNext();) {
            id = ((TSGraph)it.next()).assignIDs(table, id);
        }
        for (Iterator it = TSGraph.writtenEdges(intergraphEdges()).iterator(); it.hasNext();) {
            id = ((TSEdge)it.next()).assignIDs(table, id);
        }
        return id;
    }

    /**
     * Writes the body of this manager's block: its graphs, its main display
     * graph and its links.
     */
    public void internalWrite(TSGraphObjectTable table, Writer writer) throws IOException {
        for (Iterator it = graphs.iterator(); it.hasNext();) {
            TSGraph.writeBlock("graph", (TSGraph)it.next(), table, writer);
        }
        // The line is left out when there is no main display graph.
        if (mainDisplayGraph != null) {
            writer.write("mainDisplayGraph: " + table.getID(mainDisplayGraph) + "\n");
        }
        writer.write("links:\n{\n");
        writeLinks(table, writer);
        writer.write("}\n");
    }

    /**
     * Writes the body of the links block: a link from each member to its
     * child graph, then the edges between graphs but the meta edges.
     *
     * @param table the objects of the file by ID.
     * @param writer the writer.
     * @exception IOException if the output cannot be written.
     */
    protected void writeLinks(TSGraphObjectTable table, Writer writer) throws IOException {
        for (Iterator it = graphs.iterator(); it.hasNext();) {
            TSGraph graph = (TSGraph)it.next();
            // -1 marks a graph without a parent. Only graphs with a parent get a line "link:
            // parentID childID".
            long parentID = graph.getParent() == null ? -1 : table.getID(graph.getParent());
            if (parentID >= 0) {
                writer.write("link: " + parentID + " " + table.getID(graph) + "\n");
            }
        }
        for (Iterator it = TSGraph.writtenEdges(intergraphEdges()).iterator(); it.hasNext();) {
            TSGraph.writeBlock("edge", (TSEdge)it.next(), table, writer);
        }
    }
}
