package com.ralrotro.graph;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A graph: a set of nodes and a set of edges. The connected edges, those
 * whose end nodes are both owned by this graph, are kept apart from the
 * disconnected ones. A graph may be the child graph of a node or an edge of
 * another graph. The intergraph of a graph manager is a graph that owns the
 * edges whose ends lie in different graphs; all of them are disconnected.
 */
public class TSGraph extends TSGraphObject {

    /**
     * The nodes of this graph.
     */
    protected List nodeSet;

    /**
     * The connected edges of this graph.
     */
    protected List edgeSet;

    /**
     * The disconnected edges of this graph.
     */
    public List freeSet;

    private TSGraphMember parent;
    private boolean intergraph;
    int type;

    /**
     * Default constructor.
     */
    protected TSGraph() {
        initSets();
    }

    private void initSets() {
        nodeSet = new a();
        edgeSet = new a();
        freeSet = new a();
    }

    void clearForClone() {
        super.clearForClone();
        // clearForClone calls this again so a clone gets lists of its own rather than its
        // source's.
        initSets();
        // A clone starts with no parent and as a plain graph, whatever its source was.
        parent = null;
        intergraph = false;
    }

    // ---------------------------------------------------------------------
    // Queries
    // ---------------------------------------------------------------------

    /**
     * @return the nodes of this graph.
     */
    public List nodes() {
        return nodeSet;
    }

    /**
     * @return the connected edges of this graph.
     */
    public List edges() {
        return edgeSet;
    }

    /**
     * @return the disconnected edges of this graph.
     */
    public List disconnectedEdges() {
        return freeSet;
    }

    /**
     * @return the number of nodes.
     */
    public int numberOfNodes() {
        return nodeSet.size();
    }

    /**
     * @return the number of connected edges.
     */
    public int numberOfEdges() {
        return edgeSet.size();
    }

    /**
     * @return the number of disconnected edges.
     */
    public int numberOfDisconnectedEdges() {
        return freeSet.size();
    }

    /**
     * Returns the edges selected by the flags: bit 0x1 selects the connected
     * ones, bit 0x2 the disconnected ones; with neither bit set, both are
     * selected.
     *
     * @param flags the selector bits.
     * @return a new list of the edges.
     */
    protected List buildEdges(int flags) {
        List edges = new a();
        // Only the two low bits count. Flags 0x1 give the connected edges alone, 0x2 the
        // disconnected edges alone, and 0x0 or 0x3 give both. For example, 0x5 masks to 0x1.
        if ((flags & 0x3) != 0x2) {
            edges.addAll(edgeSet);
        }
        if ((flags & 0x3) != 0x1) {
            edges.addAll(freeSet);
        }
        return edges;
    }

    /**
     * @return the type with which this graph was made.
     */
    public int getType() {
        return type;
    }

    /**
     * @return the graph manager that owns this graph, or <code>null</code>.
     */
    public TSGraphManager getOwnerGraphManager() {
        TSGraphObject owner = getOwner();
        if (owner instanceof TSGraph) {
            // A graph owned by a graph defers to that owner; the chain ends at a manager or at
            // null.
            return ((TSGraph)owner).getOwnerGraphManager();
        }
        return owner instanceof TSGraphManager ? (TSGraphManager)owner : null;
    }

    /**
     * @return <code>true</code> if this graph is the intergraph of its
     *         manager.
     */
    public boolean isIntergraph() {
        return intergraph;
    }

    /**
     * Marks this graph as the intergraph of its manager.
     *
     * @param intergraph the new value.
     */
    protected void setIntergraph(boolean intergraph) {
        this.intergraph = intergraph;
    }

    /**
     * Returns whether this graph holds the hidden objects of another graph.
     * A plain graph never does.
     *
     * @return <code>false</code>.
     */
    public boolean isHideGraph() {
        return false;
    }

    // ---------------------------------------------------------------------
    // Nesting
    // ---------------------------------------------------------------------

    /**
     * @return the node or edge whose child graph this is, or
     *         <code>null</code>.
     */
    public TSGraphMember getParent() {
        return parent;
    }

    /**
     * Records the node or edge whose child graph this is. The member calls
     * it from <code>setChildGraph</code>.
     *
     * @param parent the parent, or <code>null</code>.
     */
    public void setParent(TSGraphMember parent) {
        this.parent = parent;
    }

    /**
     * Returns the graph that directly encloses this one: the graph that owns
     * it, for a graph owned by a graph, or else the graph of its parent.
     */
    TSGraph getEnclosingGraph() {
        if (getOwner() instanceof TSGraph) {
            return (TSGraph)getOwner();
        }
        // A graph owned by a manager is enclosed by the graph that owns its parent; a graph
        // without a parent gives null.
        return getParent() == null ? null : getParent().getOwnerGraph();
    }

    /**
     * Adds the child graphs of the nodes and edges of this graph to the
     * list.
     *
     * @param graphs the list.
     */
    public void buildChildGraphList(List graphs) {
        for (Iterator it = members().iterator(); it.hasNext();) {
            TSGraph child = ((TSGraphMember)it.next()).getChildGraph();
            if (child != null) {
                graphs.add(child);
            }
        }
    }

    /**
     * Adds the graphs nested in this graph, at any depth, to the list.
     *
     * @param graphs the list.
     */
    public void buildAllChildGraphList(List graphs) {
        List children = new a();
        buildChildGraphList(children);
        for (Iterator it = children.iterator(); it.hasNext();) {
            TSGraph child = (TSGraph)it.next();
            graphs.add(child);
            // Preorder: each child comes right before the graphs nested in it.
            child.buildAllChildGraphList(graphs);
        }
    }

    /**
     * @return the intergraph edges incident to the nodes of this graph or of
     *         the graphs nested in it.
     */
    protected List buildAllAffectedIntergraphEdgeList() {
        List edges = new a();
        addIntergraphEdges(edges, true, true);
        return edges;
    }

    /**
     * Adds the intergraph edges of the nodes of this graph and of the graphs
     * nested in it that the flags select to the list.
     */
    void addIntergraphEdges(List edges, boolean metaEdges, boolean otherEdges) {
        for (Iterator it = nodeSet.iterator(); it.hasNext();) {
            ((TSNode)it.next()).addIntergraphEdges(edges, metaEdges, otherEdges);
        }
        List children = new a();
        buildChildGraphList(children);
        for (Iterator it = children.iterator(); it.hasNext();) {
            ((TSGraph)it.next()).addIntergraphEdges(edges, metaEdges, otherEdges);
        }
    }

    /**
     * @return a new list of the nodes and edges of this graph.
     */
    private List members() {
        // Nodes come first, then connected edges, then disconnected edges. It is a new list, so
        // callers may add or remove members while walking it.
        List members = new ArrayList(nodeSet);
        members.addAll(allEdges());
        return members;
    }

    /**
     * @return a new list of the connected and disconnected edges of this
     *         graph.
     */
    List allEdges() {
        List edges = new ArrayList(edgeSet);
        edges.addAll(freeSet);
        return edges;
    }

    // ---------------------------------------------------------------------
    // Topology
    // ---------------------------------------------------------------------

    /**
     * Creates a node of the kind that this graph holds.
     *
     * @return the new node.
     */
    protected TSNode newNode() {
        return new TSNode();
    }

    /**
     * Creates a node of the given type.
     *
     * @param type the type of node.
     * @return the new node.
     */
    protected TSNode newNode(int type) {
        return newNode();
    }

    /**
     * Creates an edge of the kind that this graph holds.
     *
     * @return the new edge.
     */
    protected TSEdge newEdge() {
        return new TSEdge();
    }

    /**
     * Creates an edge of the given type.
     *
     * @param type the type of edge.
     * @return the new edge.
     */
    protected TSEdge newEdge(int type) {
        return newEdge();
    }

    /**
     * Creates a node and inserts it in this graph.
     *
     * @return the new node.
     */
    public TSNode addNode() {
        TSNode node = newNode();
        insert(node);
        return node;
    }

    /**
     * Creates a node of the given type and inserts it in this graph.
     *
     * @param type the type of node.
     * @return the new node.
     */
    public TSNode addNode(int type) {
        TSNode node = newNode(type);
        insert(node);
        return node;
    }

    /**
     * Creates an edge between two nodes and inserts it in this graph.
     *
     * @param source the source node.
     * @param target the target node.
     * @return the new edge.
     */
    public TSEdge addEdge(TSNode source, TSNode target) {
        return insertNewEdge(newEdge(), source, target);
    }

    /**
     * Creates an edge of the given type between two nodes and inserts it in
     * this graph.
     *
     * @param type the type of edge.
     * @param source the source node.
     * @param target the target node.
     * @return the new edge.
     */
    public TSEdge addEdge(int type, TSNode source, TSNode target) {
        return insertNewEdge(newEdge(type), source, target);
    }

    private TSEdge insertNewEdge(TSEdge edge, TSNode source, TSNode target) {
        edge.setSourceNode(source);
        edge.setTargetNode(target);
        insert(edge);
        return edge;
    }

    /**
     * Inserts a node that no graph owns, and connects its disconnected edges
     * that this graph owns.
     *
     * @param node the node.
     */
    protected void insert(TSNode node) {
        // The node joins nodeSet before onInsert runs, so it is already listed when its edges are
        // connected below.
        nodeSet.add(node);
        node.onInsert(this);
        // The child graph of a clone is owned by no one; it joins this graph's manager.
        TSGraphManager manager = getOwnerGraphManager();
        // Only a child graph with no owner is taken in, so one already in a manager is not
        // inserted twice. Nothing happens while this graph has no manager.
        if (manager != null && node.getChildGraph() != null && node.getChildGraph().getOwner() == null) {
            manager.insert(node.getChildGraph());
        }
        // A copy is walked because connecting changes which edges are disconnected. Only edges
        // this graph owns are connected; an edge owned by the intergraph stays disconnected.
        List edges = new ArrayList(node.disconnectedEdges());
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSEdge edge = (TSEdge)it.next();
            if (edge.getOwner() == this) {
                edge.connect();
            }
        }
    }

    /**
     * Inserts an edge that no graph owns. It is connected if this graph owns
     * both of its end nodes.
     *
     * @param edge the edge.
     */
    protected void insert(TSEdge edge) {
        // The edge's intergraph flag follows the graph it enters. Every edge starts in the
        // disconnected set and reaches edgeSet only through onEdgeBecomesConnected.
        if (edge.isIntergraphEdge() != isIntergraph()) {
            edge.setIntergraphEdge(isIntergraph());
        }
        freeSet.add(edge);
        edge.onInsert(this);
    }

    /**
     * Removes a node from this graph. Its connected edges become
     * disconnected; they stay in the graph. The node can be inserted again.
     *
     * @param node the node.
     */
    protected void remove(TSNode node) {
        // The in and out edges are copied first, so the loop does not walk a list that
        // disconnect() may change.
        List edges = new ArrayList(node.inEdges());
        edges.addAll(node.outEdges());
        for (Iterator it = edges.iterator(); it.hasNext();) {
            ((TSEdge)it.next()).disconnect();
        }
        // Edges are disconnected while the node is still in nodeSet, so each one moves to the
        // disconnected set before the node leaves.
        nodeSet.remove(node);
        node.onRemove(this);
    }

    /**
     * Removes an edge from this graph. The edge can be inserted again.
     *
     * @param edge the edge.
     */
    public void remove(TSEdge edge) {
        edge.onRemove(this);
        freeSet.remove(edge);
    }

    /**
     * Discards a node and every edge incident to it.
     *
     * @param node the node.
     */
    public void discard(TSNode node) {
        for (Iterator it = node.incidentEdges().iterator(); it.hasNext();) {
            TSEdge edge = (TSEdge)it.next();
            // An incident edge may belong to another graph, such as the intergraph, so each one is
            // discarded by its own owner.
            if (edge.isOwned() && edge.getOwner() instanceof TSGraph) {
                ((TSGraph)edge.getOwner()).discard(edge);
            }
        }
        // A node already discarded is not removed or discarded again; only its edges are looked
        // at.
        if (!node.isDiscarded()) {
            // A node owned by another graph is discarded without being taken out of that graph.
            if (node.isOwned() && node.getOwner() == this) {
                remove(node);
            }
            node.onDiscard(this);
        }
    }

    /**
     * Discards an edge.
     *
     * @param edge the edge.
     */
    public void discard(TSEdge edge) {
        if (edge.isOwned() && edge.getOwner() == this) {
            remove(edge);
        }
        edge.onDiscard(this);
    }

    /**
     * Called after an edge of this graph became connected: it moves to the
     * connected edges.
     *
     * @param edge the edge.
     */
    protected void onEdgeBecomesConnected(TSEdge edge) {
        freeSet.remove(edge);
        edgeSet.add(edge);
    }

    /**
     * Called after an edge of this graph became disconnected: it moves to
     * the disconnected edges.
     *
     * @param edge the edge.
     */
    protected void onEdgeBecomesDisconnected(TSEdge edge) {
        edgeSet.remove(edge);
        freeSet.add(edge);
    }

    /**
     * Discards all the nodes and edges of this graph.
     */
    public void emptyTopology() {
        // Edges go first, so discarding the nodes does not disconnect them. Both loops walk
        // copies, since each discard shrinks the sets.
        for (Iterator it = allEdges().iterator(); it.hasNext();) {
            discard((TSEdge)it.next());
        }
        for (Iterator it = new ArrayList(nodeSet).iterator(); it.hasNext();) {
            discard((TSNode)it.next());
        }
    }

    /**
     * Moves all the nodes and edges of another graph into this one.
     *
     * @param graph the graph to empty.
     */
    protected void transfer(TSGraph graph) {
        // Order matters. Edges leave first, so removing their nodes does not move them. Nodes move
        // next. Edges come back last, once their ends are in this graph and they can be connected.
        List edges = graph.allEdges();
        for (Iterator it = edges.iterator(); it.hasNext();) {
            graph.remove((TSEdge)it.next());
        }
        for (Iterator it = new ArrayList(graph.nodeSet).iterator(); it.hasNext();) {
            TSNode node = (TSNode)it.next();
            graph.remove(node);
            insert(node);
        }
        for (Iterator it = edges.iterator(); it.hasNext();) {
            insert((TSEdge)it.next());
        }
    }

    /**
     * Discards this graph through its manager, or directly if it has none.
     */
    public void dispose() {
        // Going through the manager also empties the graph and takes it out of the manager's list.
        if (isOwned() && getOwner() instanceof TSGraphManager) {
            ((TSGraphManager)getOwner()).discard(this);
        } else {
            super.dispose();
        }
    }

    /**
     * Copies the attributes of another graph into this one, and inserts
     * clones of its nodes and of its edges between them.
     *
     * @param object the graph to copy from.
     */
    protected void copy(Object object) {
        super.copy(object);
        TSGraph source = (TSGraph)object;
        type = source.type;
        // Keyed by identity, so two distinct nodes that are equal still get their own clones.
        Map clones = new IdentityHashMap();
        for (Iterator it = source.nodeSet.iterator(); it.hasNext();) {
            TSNode node = (TSNode)it.next();
            TSNode clone = (TSNode)node.clone();
            clones.put(node, clone);
            // Inserting the clone also hands its unowned child graph, if any, to this graph's
            // manager.
            insert(clone);
        }
        for (Iterator it = source.allEdges().iterator(); it.hasNext();) {
            TSEdge edge = (TSEdge)it.next();
            TSNode sourceNode = (TSNode)clones.get(edge.getSourceNode());
            TSNode targetNode = (TSNode)clones.get(edge.getTargetNode());
            // Only edges with both ends among the copied nodes are cloned; an edge reaching a node
            // outside the source graph is dropped.
            if (sourceNode != null && targetNode != null) {
                insertNewEdge((TSEdge)edge.clone(), sourceNode, targetNode);
            }
        }
    }

    // ---------------------------------------------------------------------
    // Flags
    // ---------------------------------------------------------------------

    /**
     * Sets the marked flag of this graph and of its nodes and edges.
     */
    public void setAllMarked(boolean marked) {
        super.setAllMarked(marked);
        for (Iterator it = members().iterator(); it.hasNext();) {
            ((TSGraphObject)it.next()).setAllMarked(marked);
        }
    }

    /**
     * @return <code>true</code> if this graph or one of its nodes or edges
     *         is marked.
     */
    public boolean hasMarkedObject() {
        if (super.hasMarkedObject()) {
            return true;
        }
        for (Iterator it = members().iterator(); it.hasNext();) {
            if (((TSGraphObject)it.next()).hasMarkedObject()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the utility object of this graph and of its nodes and edges.
     */
    public void nullifyUtilityObject() {
        super.nullifyUtilityObject();
        for (Iterator it = members().iterator(); it.hasNext();) {
            ((TSGraphObject)it.next()).nullifyUtilityObject();
        }
    }

    // ---------------------------------------------------------------------
    // GMF
    // ---------------------------------------------------------------------

    /**
     * Creates the reader of the files of graphs of this kind.
     *
     * @param reader the reader to read from.
     * @return the GMF reader.
     */
    protected TSGMFReader newGMFReader(Reader reader) {
        return new TSGMFReader(reader);
    }

    /**
     * Creates the writer of the files of graphs of this kind.
     *
     * @param writer the writer to write to.
     * @return the GMF writer.
     */
    protected TSGMFWriter newGMFWriter(Writer writer) {
        return new TSGMFWriter(writer);
    }

    /**
     * Registers this graph, then its nodes, then its edges.
     */
    public long assignIDs(TSGraphObjectTable table, long nextID) {
        long id = super.assignIDs(table, nextID);
        for (Iterator it = nodeSet.iterator(); it.hasNext();) {
            id = ((TSNode)it.next()).assignIDs(table, id);
        }
        // This must use the same filter as writeEdges, so every edge block written has an ID and
        // no ID goes to an edge that is never written. Disconnected edges get no ID here.
        for (Iterator it = writtenEdges(edgeSet).iterator(); it.hasNext();) {
            id = ((TSEdge)it.next()).assignIDs(table, id);
        }
        return id;
    }

    /**
     * Writes this graph in GMF: its attributes, then its nodes and edges.
     */
    public void internalWrite(TSGraphObjectTable table, Writer writer) throws IOException {
        super.internalWrite(table, writer);
        writeNodes(table, writer);
        writeEdges(table, writer);
    }

    /**
     * Writes a block for each node of this graph.
     *
     * @param table the objects of the file by ID.
     * @param writer the writer.
     * @exception IOException if the output cannot be written.
     */
    protected void writeNodes(TSGraphObjectTable table, Writer writer) throws IOException {
        for (Iterator it = nodeSet.iterator(); it.hasNext();) {
            writeBlock("node", (TSGraphObject)it.next(), table, writer);
        }
    }

    /**
     * Writes a block for each connected edge of this graph but its meta
     * edges.
     *
     * @param table the objects of the file by ID.
     * @param writer the writer.
     * @exception IOException if the output cannot be written.
     */
    protected void writeEdges(TSGraphObjectTable table, Writer writer) throws IOException {
        for (Iterator it = writtenEdges(edgeSet).iterator(); it.hasNext();) {
            writeBlock("edge", (TSGraphObject)it.next(), table, writer);
        }
    }

    /**
     * Returns the edges of a list that are written in GMF: all but the meta
     * edges, which stand in for intergraph edges and are made again when
     * those are read.
     */
    static List writtenEdges(List edges) {
        List written = new ArrayList();
        for (Iterator it = edges.iterator(); it.hasNext();) {
            TSEdge edge = (TSEdge)it.next();
            // Meta edges get neither an ID nor a block.
            if (!edge.isMetaEdge()) {
                written.add(edge);
            }
        }
        return written;
    }

    /**
     * Writes <code>keyword: id { ... }</code> for an object.
     */
    static void writeBlock(String keyword, TSGraphObject object, TSGraphObjectTable table,
        Writer writer) throws IOException {
        // For example, a node with ID 7 gives the line "node: 7", a line with "{", its body, then
        // "}".
        writer.write(keyword + ": " + table.getID(object) + "\n{\n");
        object.internalWrite(table, writer);
        writer.write("}\n");
    }
}
