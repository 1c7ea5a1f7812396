package com.ralrotro.graph;

import com.ralrotro.util.TSParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads a graph manager from GMF. It reads the header, then either hands
 * a file of the old format to {@link #readOldGraphFormat}, or reads the
 * manager's block through hooks that subclasses extend: each graph with
 * {@link #parseGraph}, its nodes and edges with {@link #parseNode} and
 * {@link #parseEdge}, then the links between graphs with
 * {@link #parseLinks}.
 */
public class TSGMFReader extends TSParser {

    /**
     * How far the reader may read before the start of the file is lost.
     */
    private static final int HEADER_LIMIT = 1 << 16;

    /**
     * The graph being read, set before {@link #parseGraph} is called;
     * <code>null</code> while the links are read.
     */
    protected TSGraph graph;

    private TSGraphManager graphManager;
    private String version;

    /**
     * Creates a reader.
     *
     * @param reader the reader to read from; one that cannot be reset is
     *        wrapped, so that the start of an old format file can be read
     *        again.
     */
    protected TSGMFReader(Reader reader) {
        // Mark and reset are needed to read an old format file again from its start.
        super(reader.markSupported() ? reader : new BufferedReader(reader));
    }

    /**
     * Reads a graph manager into the given one, from where the reader
     * stands.
     *
     * @param graphManager the graph manager, which receives the graphs read.
     * @exception IOException if the input cannot be read or is not GMF.
     */
    public void read(TSGraphManager graphManager) throws IOException {
        this.graphManager = graphManager;
        // The header and the first keyword must fit in 65536 characters for the reset below to
        // work.
        reader.mark(HEADER_LIMIT);
        parseHeader();
        String keyword = getString();
        // A "graph" entry straight after the header marks the old format, whose reader starts
        // again from the beginning.
        if (keyword.equals("graph")) {
            reader.reset();
            // The parser state is reset as well as the stream, so nothing read before the reset is
            // used again.
            resetParserState();
            readOldGraphFormat(graphManager, isVerbose());
            return;
        }
        // The keyword is put back so that parseInputString reads it as "graphManager".
        pushBack();
        parseInputString("graphManager");
        TSGraphObjectTable table = newGraphObjectTable();
        table.put(getInt(), graphManager);
        parseOpenBracket();
        parseGraphManager(table);
        parseCloseBracket();
    }

    /**
     * Reads the header: comments, sections, the version and the creator.
     */
    private void parseHeader() throws IOException {
        // The version is cleared so that a version read from an earlier file is not kept.
        version = null;
        String keyword = getString();
        // Header entries may come in any order and repeat; the last version wins.
        while (keyword.equals("comment") || keyword.equals("section")
            || keyword.equals("version") || keyword.equals("creator")) {
            String value = getString();
            if (keyword.equals("version")) {
                version = value;
            }
            keyword = getString();
        }
        pushBack();
    }

    /**
     * @return <code>true</code> if the file's version starts with 3, the
     *         format in which graphs have no layout style.
     */
    protected boolean isGET3Format() {
        // For example, "3.1" gives true and "4.0" gives false. Any version that starts with the
        // digit 3 matches.
        return version != null && version.startsWith("3");
    }

    /**
     * Creates the table in which the objects read are registered by ID.
     *
     * @return the table.
     */
    protected TSGraphObjectTable newGraphObjectTable() {
        return new TSGraphObjectTable();
    }

    /**
     * Reads a file of the old format, from its start, into the graph
     * manager. This reader knows no old format.
     *
     * @param graphManager the graph manager.
     * @param verbose whether errors are printed.
     * @exception IOException always.
     */
    protected void readOldGraphFormat(TSGraphManager graphManager, boolean verbose)
        throws IOException {
        throw newIOException("Unsupported graph format");
    }

    /**
     * Reads the body of the graph manager's block: its graphs, its main
     * display graph and its links. It stops after the links.
     *
     * @param table the objects of the file by ID.
     * @exception IOException if the input cannot be read.
     */
    protected void parseGraphManager(TSGraphObjectTable table) throws IOException {
        String keyword = getString();
        while (keyword.equals("graph")) {
            int id = getInt();
            // The graph is created and given its ID before its block is read, so parseGraph finds
            // it in graph.
            graph = graphManager.addGraph();
            table.put(id, graph);
            parseOpenBracket();
            parseGraph(table);
            parseCloseBracket();
            keyword = getString();
        }
        // graph is cleared so that edges read from the links block are added through the manager.
        graph = null;
        if (keyword.equals("mainDisplayGraph")) {
            graphManager.setMainDisplayGraph((TSGraph)table.get(getInt()));
            keyword = getString();
        }
        if (keyword.equals("links")) {
            parseOpenBracket();
            parseLinks(table);
            parseCloseBracket();
        } else {
            // The keyword is put back so that the caller's closing bracket check reads it.
            pushBack();
        }
    }

    /**
     * Reads the body of the block of {@link #graph}: its attributes, its
     * nodes and its edges.
     *
     * @param table the objects of the file by ID.
     * @return the graph.
     * @exception IOException if the input cannot be read.
     */
    protected TSGraph parseGraph(TSGraphObjectTable table) throws IOException {
        // Attributes come first, then the optional text and URL, then all nodes, then all edges.
        // Edges come after the nodes so that their end IDs are already in the table.
        graph.internalRead(table, this);
        parseText(graph);
        parseURL(graph);
        String keyword = getString();
        while (keyword.equals("node")) {
            int id = getInt();
            parseOpenBracket();
            parseNode(table, id);
            parseCloseBracket();
            keyword = getString();
        }
        while (keyword.equals("edge")) {
            int id = getInt();
            parseOpenBracket();
            parseEdge(table, id);
            parseCloseBracket();
            keyword = getString();
        }
        pushBack();
        return graph;
    }

    /**
     * Reads the beginning of a node's block and creates the node in
     * {@link #graph}.
     *
     * @param table the objects of the file by ID.
     * @param id the ID of the node.
     * @return the node.
     * @exception IOException if the input cannot be read.
     */
    protected TSNode parseNode(TSGraphObjectTable table, int id) throws IOException {
        TSNode node;
        // The type is optional. Without it the keyword is put back and a node is created with
        // addNode().
        if (getString().equals("type")) {
            node = graph.addNode(getInt());
        } else {
            pushBack();
            node = graph.addNode();
        }
        table.put(id, node);
        node.internalRead(table, this);
        parseText(node);
        parseURL(node);
        return node;
    }

    /**
     * Reads the beginning of an edge's block and creates the edge: in
     * {@link #graph}, or between graphs while the links are read.
     *
     * @param table the objects of the file by ID.
     * @param id the ID of the edge.
     * @return the edge.
     * @exception IOException if the input cannot be read.
     */
    protected TSEdge parseEdge(TSGraphObjectTable table, int id) throws IOException {
        // An edge without a type entry is created with type 0.
        int type = 0;
        if (getString().equals("type")) {
            type = getInt();
        } else {
            pushBack();
        }
        parseInputString("source");
        TSNode source = parseNodeID(table);
        parseInputString("target");
        TSNode target = parseNodeID(table);
        // Ends in one graph belong to that graph's block. Edges read from the links block, with
        // graph null, are added through the manager.
        TSEdge edge = graph != null ? graph.addEdge(type, source, target)
            : graphManager.addEdge(type, source, target);
        // The edge is registered before its attributes are read, so that reading them can find it
        // by its ID.
        table.put(id, edge);
        edge.internalRead(table, this);
        parseText(edge);
        parseURL(edge);
        return edge;
    }

    private TSNode parseNodeID(TSGraphObjectTable table) throws IOException {
        int id = getInt();
        Object node = table.get(id);
        // The instanceof check also rejects an unknown ID and an ID that belongs to a non-node
        // object.
        if (!(node instanceof TSNode)) {
            throw newIOException("Unknown node ID " + id);
        }
        return (TSNode)node;
    }

    /**
     * Reads the body of the links block: the links between members and
     * their child graphs, and the edges between graphs. It stops before the
     * first other entry.
     *
     * @param table the objects of the file by ID.
     * @exception IOException if the input cannot be read.
     */
    protected void parseLinks(TSGraphObjectTable table) throws IOException {
        String keyword = getString();
        // Links and edges may be mixed in any order. The loop stops at the first other keyword,
        // which is put back.
        while (keyword.equals("link") || keyword.equals("edge")) {
            int id = getInt();
            if (keyword.equals("link")) {
                TSGraphMember member = (TSGraphMember)table.get(id);
                int graphID = getInt();
                TSGraph child = (TSGraph)table.get(graphID);
                // An ID with no object aborts the read instead of linking to nothing.
                if (member == null || child == null) {
                    throw newIOException("Unknown link " + id + " " + graphID);
                }
                member.setChildGraph(child);
            } else {
                parseOpenBracket();
                parseEdge(table, id);
                parseCloseBracket();
            }
            keyword = getString();
        }
        pushBack();
    }

    /**
     * Reads the optional text of an object into its tag.
     */
    private void parseText(TSGraphObject object) throws IOException {
        // The text is optional. When it is absent, the keyword is put back for the next entry.
        if (getString().equals("text")) {
            parseAwayChar();
            object.setTag(getText());
        } else {
            pushBack();
        }
    }

    /**
     * Reads the optional URL of an object.
     *
     * @param object the object.
     * @exception IOException if the input cannot be read.
     */
    protected void parseURL(TSGraphObject object) throws IOException {
        // The URL is optional. When it is absent, the keyword is put back for the next entry.
        if (getString().equals("url")) {
            parseAwayChar();
            object.url = getText();
        } else {
            pushBack();
        }
    }
}
