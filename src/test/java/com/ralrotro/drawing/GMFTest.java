/*
 * Writes display graph managers as GMF text and reads them back, and reads an older nested-block
 * format. The write and read helpers go through a string, so the round-trip test can compare the
 * text of a second write with the first. It also checks that layout settings, shapes, labels, a
 * custom tailor property, connectors, bends, nesting, intergraph edges and hidden nodes survive in
 * the copy. Further tests check that a collapsed node's meta edge is rebuilt, that the old format
 * fills both a display manager and a plain one, and how unknown connector ids, an unsupported
 * version and a non-shape class are handled.
 */
package com.ralrotro.drawing;

import com.ralrotro.TestLicense;
import com.ralrotro.complexity.TSHidingManager;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSTailorProperty;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSParser;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A graph manager written as GMF and read back; the old format.
 */
public class GMFTest {

    /**
     * A tailor property with one value, as layout options are.
     */
    public static class Weight extends TSTailorProperty {
        /**
         * The only state of a Weight, carried through the file by read and write.
         */
        public double value;

        /**
         * Takes the key that write puts out, then the number after it; read and write must use the
         * same key for value to survive the round trip.
         */
        public void read(TSGraphObjectTable table, TSParser parser) throws IOException {
            parser.parseInputString("value");
            value = parser.getDouble();
        }

        public void write(TSGraphObjectTable table, Writer writer) throws IOException {
            // One line holding the key and the value, e.g. "value: 2.5" for the test's weight.
            writer.write("value: " + value + "\n");
        }
    }

    @Before
    public void license() {
        TestLicense.grantAll();
    }

    /**
     * Writes the whole manager to a string so tests can compare or edit the text.
     */
    private static String write(TSDGraphManager manager) throws IOException {
        StringWriter writer = new StringWriter();
        manager.writeGMF(writer, true);
        return writer.toString();
    }

    /**
     * Reads into a new empty manager.
     */
    private static TSDGraphManager read(String text) throws IOException {
        TSDGraphManager manager = new TSDGraphManager();
        manager.readGMF(new StringReader(text));
        return manager;
    }

    @Test
    public void roundTripKeepsObjectsGeometryNestingAndHiddenState() throws IOException {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = (TSDGraph)manager.addGraph();
        // A style and one margin are set so that both can be checked on the copy's tailor.
        graph.setLayoutStyle(TSDGraph.ORTHOGONAL);
        graph.getTailor().setLeftConstantMargin(7);
        TSDNode a = (TSDNode)graph.addNode();
        a.setShape(new TSOvalShape());
        a.addLabel().setText("a");
        Weight weight = new Weight();
        weight.value = 2.5;
        a.setTailorProperty(weight);
        TSDNode b = (TSDNode)graph.addNode();
        b.setCenter(200, 50);
        // A triangle polygon shape whose points must come back equal.
        b.setShape(new TSPolygonShape(Arrays.asList(new TSConstPoint(-1, -1),
            new TSConstPoint(1, -1), new TSConstPoint(0, 1))));
        TSConnector connector = b.addConnector();
        connector.setProportionalXOffset(0.5);
        TSDEdge edge = (TSDEdge)graph.addEdge(a, b);
        // The edge ends on the added connector, not on b's default.
        edge.setTargetConnector(connector);
        edge.addPathNode(edge.getSourceEdge(), new TSConstPoint(100, 100));
        edge.addLabel().setText("edge");
        TSDNode parent = (TSDNode)graph.addNode();
        parent.setCenter(-200, 0);
        TSDGraph child = (TSDGraph)manager.addGraph();
        TSDNode inner = (TSDNode)child.addNode();
        parent.setChildGraph(child);
        TSNestingManager.expand(parent);
        // inner in the child graph to a in the main graph gives the one intergraph edge checked at
        // the end.
        manager.addEdge(inner, a);
        TSDNode hidden = (TSDNode)graph.addNode();
        hidden.setCenter(0, -200);
        // Hiding puts the node in the graph's hide graph, so the copy has 3 visible nodes and 1
        // hidden.
        TSHidingManager.getManager(manager).hide(graph, Arrays.asList(hidden), null);

        String text = write(manager);
        TSDGraphManager copy = read(text);

        // Writing the copy gives identical text, so anything read differently from how it was
        // written shows up here.
        assertEquals(text, write(copy));
        TSDGraph graphCopy = copy.getMainDisplayGraph();
        assertEquals(TSDGraph.ORTHOGONAL, graphCopy.getLayoutStyle());
        assertEquals(7.0, graphCopy.getTailor().getLeftConstantMargin(), 0);
        assertEquals(3, graphCopy.numberOfNodes());
        assertEquals(1, graphCopy.hideGraph().numberOfNodes());
        TSDNode aCopy = (TSDNode)graphCopy.nodes().get(0);
        assertTrue(aCopy.getShape() instanceof TSOvalShape);
        assertEquals("a", ((TSNodeLabel)aCopy.labels().get(0)).getText());
        assertEquals(2.5, ((Weight)aCopy.getTailorProperties().get(0)).value, 0);
        TSDNode bCopy = (TSDNode)graphCopy.nodes().get(1);
        assertEquals(b.getLocalBounds(), bCopy.getLocalBounds());
        assertEquals(b.getShape(), bCopy.getShape());
        TSDEdge edgeCopy = (TSDEdge)graphCopy.edges().get(0);
        assertEquals(edge.bendPoints(), edgeCopy.bendPoints());
        // The edge's target is b's second connector in the copy, which is where the added
        // connector lands.
        assertSame(bCopy.connectors().get(1), edgeCopy.getTargetConnector());
        TSDNode parentCopy = (TSDNode)graphCopy.nodes().get(2);
        assertTrue(parentCopy.isExpanded());
        assertEquals(parent.getLocalBounds(), parentCopy.getLocalBounds());
        // The pre-expand width of 40 is the parent's size before expanding, and it is restored
        // too.
        assertEquals(40.0, parentCopy.expandedNodeExtension().getPreExpandSize().getWidth(), 0);
        assertEquals(1, copy.intergraphEdges().size());
    }

    /**
     * Layout block used by both graphs of the old format: tree style and constant spacing 10 on
     * each side, which the reader maps to the tailor's constant margins.
     */
    private static final String LAYOUT = "layout\n{\nstyle tree\nrespectShapes false\nmarginSpacing\n{\n"
        + "magnifiedLeftSpacing 0.0\nmagnifiedRightSpacing 0.0\nmagnifiedBottomSpacing 0.0\nmagnifiedTopSpacing 0.0\n"
        + "constantLeftSpacing 10.0\nconstantRightSpacing 10.0\nconstantBottomSpacing 10.0\nconstantTopSpacing 10.0\n"
        + "}\n}\n";

    @Test
    public void metaEdgeOfACollapsedNodeIsMadeAgainNotRead() throws IOException {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = (TSDGraph)manager.addGraph();
        TSDNode parent = (TSDNode)graph.addNode();
        TSDNode other = (TSDNode)graph.addNode();
        TSDGraph child = (TSDGraph)manager.addGraph();
        parent.setChildGraph(child);
        // parent is never expanded, and this edge runs from a node of its child graph to other.
        manager.addEdge(child.addNode(), other);

        TSDGraph graphCopy = read(write(manager)).getMainDisplayGraph();

        // Only one edge: the meta edge is made anew, with the intergraph edge as its single
        // assigned edge, and no second copy is read from the text.
        assertEquals(1, graphCopy.numberOfEdges());
        TSDEdge metaEdge = (TSDEdge)graphCopy.edges().get(0);
        assertTrue(metaEdge.isMetaEdge());
        assertEquals(1, metaEdge.metaEdgeExtension.getAssignedEdges().size());
    }

    /**
     * An old format file: header, graph with topology and layout, a node with a child graph, an
     * edge with a point and a label.
     */
    private static final String OLD_FORMAT = "comment \"old sample\"\n"
        + "section geometry\nversion 4.1\ncreator \"hand\"\n"
        + "graph 1\n{\ntopology\n{\n"
        + "node 2\n{\ntext \"A\"\ngeometry\n{\nvisible true\nx 0.0\ny 0.0\nwidth 40.0\nheight 40.0\nresize 0\n"
        + "originalWidth 40.0\noriginalHeight 40.0\n"
        + "connector 3\n{\ngeometry\n{\nvisible true\nmovable true\noffsetX 0.0\noffsetY 0.0\n"
        + "magnifiedX 0.0\nmagnifiedY 0.0\n}\n}\n"
        + "nodeLabel 4\n{\ntext \"label\"\ngeometry\n{\nvisible true\nwidth 20.0\nheight 10.0\nresize 0\n"
        + "fractionOffsetX 0.0\nfractionOffsetY 0.0\ndistanceOffsetX 0.0\ndistanceOffsetY 0.0\n}\n}\n}\n"
        + "childGraph\n{\nsection geometry\nversion 4.1\ncreator \"hand\"\ngraph 10\n{\ntopology\n{\n"
        + "node 11\n{\ngeometry\n{\nvisible true\nx 5.0\ny 5.0\nwidth 40.0\nheight 40.0\nresize 0\n"
        + "originalWidth 40.0\noriginalHeight 40.0\n"
        + "connector 12\n{\ngeometry\n{\nvisible true\nmovable true\noffsetX 0.0\noffsetY 0.0\n"
        + "magnifiedX 0.0\nmagnifiedY 0.0\n}\n}\n}\n}\n}\n"
        + LAYOUT + "}\n}\n}\n"
        + "node 5\n{\ngeometry\n{\nvisible true\nx 100.0\ny 0.0\nwidth 40.0\nheight 40.0\nresize 0\n"
        + "originalWidth 40.0\noriginalHeight 40.0\n"
        + "connector 6\n{\ngeometry\n{\nvisible true\nmovable true\noffsetX 0.0\noffsetY 0.0\n"
        + "magnifiedX 0.0\nmagnifiedY 0.0\n}\n}\n}\n}\n"
        + "edge 7\n{\nsource 2\ntarget 5\ngeometry\n{\nvisible true\nsourceConnector 3\ntargetConnector 6\n"
        + "point\n{\nx 50.0\ny 50.0\n}\n"
        + "edgeLabel 8\n{\ngeometry\n{\nvisible true\nwidth 20.0\nheight 10.0\nresize 0\n"
        + "offsetX 0.0\noffsetY 0.0\ndistanceFromSource 0.5\n}\n}\n}\n}\n"
        + "}\n" + LAYOUT + "}\n";

    @Test
    public void oldFormatReadsNodesEdgesBendsLabelsAndChildGraph() throws IOException {
        // readGMF handles this format as well.
        TSDGraphManager manager = read(OLD_FORMAT);

        TSDGraph graph = manager.getMainDisplayGraph();
        // tree and the margin of 10 come from the LAYOUT block.
        assertEquals(TSDGraph.TREE, graph.getLayoutStyle());
        assertEquals(10.0, graph.getTailor().getLeftConstantMargin(), 0);
        TSDNode a = (TSDNode)graph.nodes().get(0);
        assertEquals("A", a.getText());
        assertEquals("label", ((TSNodeLabel)a.labels().get(0)).getText());
        TSDEdge edge = (TSDEdge)graph.edges().get(0);
        assertEquals(Arrays.asList(new TSConstPoint(50, 50)), edge.bendPoints());
        // distanceFromSource 0.5 comes from the edge label block.
        assertEquals(0.5, ((TSEdgeLabel)edge.labels().get(0)).getDistanceFromSource(), 0);
        TSDGraph child = (TSDGraph)a.getChildGraph();
        assertEquals(1, child.numberOfNodes());
        // The child graph's node keeps the x of 5 from its own geometry block.
        assertEquals(5.0, ((TSDNode)child.nodes().get(0)).getLocalCenterX(), 0);
    }

    @Test
    public void oldFormatReadsEdgesIntoAPlainGraphManager() throws IOException {
        // An empty anonymous subclass gives a plain graph manager, not a display one.
        TSGraphManager manager = new TSGraphManager() { };
        StringReader reader = new StringReader(OLD_FORMAT);
        // The format object and the read call take the same reader; only topology is checked
        // afterwards.
        TSGraph graph = new TSOldGraphFormat(reader).readGraphFormat(manager, reader, false);

        // The child graph's node is not counted among the main graph's 2.
        assertEquals(2, graph.numberOfNodes());
        TSEdge edge = (TSEdge)graph.edges().get(0);
        // The edge's source 2 and target 5 ids map to the first and second nodes read.
        assertSame(graph.nodes().get(0), edge.getSourceNode());
        assertSame(graph.nodes().get(1), edge.getTargetNode());
    }

    @Test
    public void readersReportUnknownConnectorsAndVersionsAndSkipNonShapes() throws IOException {
        // Text of the two-node sample, edited below to make bad input.
        String text = write(sample());
        try {
            // The edge's target connector id becomes 99, which no connector in the text has, so
            // reading fails with an error naming it.
            read(text.replace("targetConnector: 6", "targetConnector: 99"));
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("Target Connector ID 99"));
        }
        try {
            // Version 2.0 instead of 4.1 in the first section is refused.
            read(OLD_FORMAT.replace("version 4.1\ncreator \"hand\"\ngraph 1", "version 2.0\ncreator \"hand\"\ngraph 1"));
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("Unable to Read Graph"));
        }
        // Replacing the oval's class name with a class that is no node shape still reads the file:
        // the node's shape is then not a TSNodeShape, and both nodes are there.
        TSDGraphManager skipped = read(text.replace("com.ralrotro.drawing.TSOvalShape", "java.lang.String"));
        TSDNode node = (TSDNode)skipped.getMainDisplayGraph().nodes().get(0);
        assertFalse(node.getShape() instanceof TSNodeShape);
        assertEquals(2, skipped.getMainDisplayGraph().numberOfNodes());
    }

    /**
     * Two nodes, the first an oval, and an edge between them.
     */
    private static TSDGraphManager sample() {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = (TSDGraph)manager.addGraph();
        TSDNode a = (TSDNode)graph.addNode();
        a.setShape(new TSOvalShape());
        TSDNode b = (TSDNode)graph.addNode();
        b.setCenter(100, 0);
        graph.addEdge(a, b);
        return manager;
    }
}
