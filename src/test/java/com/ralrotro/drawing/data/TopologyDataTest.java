/*
 * Checks that a graph's topology snapshot can be taken, edited, applied back to the nodes it names
 * by ID, and used to build a new graph. It also checks that the graph manager, graph and shape
 * data objects survive a binary write and read. Each test starts from the fixture made by build(),
 * and tests that need another layout add a second graph to the same graph manager.
 */
package com.ralrotro.drawing.data;

import com.ralrotro.TestLicense;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDGraphObjectTable;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Topology snapshots of a graph, and the data objects in binary.
 */
public class TopologyDataTest {

    /**
     * The fixture graph and its two nodes are made again before each test, so edits in one test do
     * not reach another.
     */
    private TSDGraph graph;
    private TSDNode a;
    private TSDNode b;

    @Before
    public void build() {
        // Called before any graph manager or graph is created.
        TestLicense.grantAll();
        graph = (TSDGraph)new TSDGraphManager().addGraph();
        a = (TSDNode)graph.addNode();
        a.setShape(new TSOvalShape());
        a.addLabel();
        b = (TSDNode)graph.addNode();
        // With the 40-wide default size seen in the assertions, b spans 80 to 120 on x, which is
        // why later tests expect a left of 80 for node 1.
        b.setCenter(100, 0);
        b.setShape(new TSPolygonShape(Arrays.asList(new TSConstPoint(-1, -1), new TSConstPoint(1, -1),
            new TSConstPoint(0, 1))));
        TSDEdge edge = (TSDEdge)graph.addEdge(a, b);
        // Bends the edge through one path node at (50, 50), so the snapshot has a path node count
        // of 1 to check.
        edge.addPathNode(edge.getSourceEdge(), new TSConstPoint(50, 50));
    }

    @Test
    public void topologyIsTakenAppliedByIDAndRebuilt() {
        TSGraphTopology topology = graph.getTopology(null);
        TSNodeTopology aData = topology.getNodeData(0);
        assertEquals(2, topology.getNodeCount());
        assertEquals(1, topology.getEdgeCount());
        assertEquals(1, aData.getShapeData().getType());
        assertEquals(1, topology.getEdgeData(0).getPathNodeCount());

        // A left of -120 and a right of -80 give a width of 40 and a center x of (-120 + -80) / 2
        // = -100, which the assertion reads back from a.
        aData.setLeft(-120);
        aData.setRight(-80);
        graph.setTopology(topology);
        assertEquals(-100, a.getLocalCenterX(), 0);

        // The new graph shares the manager, so the snapshot taken from graph can be built into it;
        // bounds, the label and the path node are all expected to carry over.
        TSDGraph rebuilt = (TSDGraph)graph.getOwnerGraphManager().addGraph();
        rebuilt.buildFromTopology(topology);
        assertEquals(2, rebuilt.numberOfNodes());
        TSDEdge edge = (TSDEdge)rebuilt.edges().get(0);
        assertEquals(new TSConstRect(-120, -20, -80, 20), ((TSDNode)edge.getSourceNode()).getLocalBounds());
        assertEquals(1, ((TSDNode)rebuilt.nodes().get(0)).numberOfLabels());
        assertEquals(1, edge.numberOfPathNodes());
    }

    @Test
    public void unknownIDsAreSkipped() {
        TSGraphTopology topology = graph.getTopology(null);
        // An ID of -5 matches no node, so this entry's left of 500 must be ignored and a keeps its
        // center x of 0, while b's entry still moves b to center (60 + 100) / 2 = 80.
        topology.getNodeData(0).setID(-5);
        topology.getNodeData(0).setLeft(500);
        topology.getNodeData(1).setLeft(60);
        topology.getNodeData(1).setRight(100);
        graph.setTopology(topology);
        assertEquals(0, a.getLocalCenterX(), 0);
        assertEquals(80, b.getLocalCenterX(), 0);
    }

    @Test
    public void edgeEndsTakeTheIDsOfTheTable() {
        TSDGraph plain = (TSDGraph)graph.getOwnerGraphManager().addGraph();
        TSDNode first = (TSDNode)plain.addNode();
        TSDNode second = (TSDNode)plain.addNode();
        ((TSDEdge)plain.addEdge(first, second)).setSourceConnector(first.addConnector());
        plain.addEdge(second, plain.addNode());
        TSDGraphObjectTable table = new TSDGraphObjectTable();
        // The snapshot is taken with the same table, so edge ends are written with the IDs this
        // call assigned.
        plain.assignIDs(table, 1);
        TSGraphTopology topology = plain.getTopology(null, table);

        TSDGraph rebuilt = (TSDGraph)graph.getOwnerGraphManager().addGraph();
        // Built with a fresh table; the loop then checks that edge i runs from node i to node i +
        // 1, meaning each end was mapped to a new node and not to a node of plain.
        rebuilt.buildFromTopology(topology, new TSDGraphObjectTable());
        assertEquals(3, rebuilt.numberOfNodes());
        assertEquals(2, rebuilt.numberOfEdges());
        for (int i = 0; i < 2; i++) {
            TSDEdge edge = (TSDEdge)rebuilt.edges().get(i);
            assertSame(rebuilt.nodes().get(i), edge.getSourceNode());
            assertSame(rebuilt.nodes().get(i + 1), edge.getTargetNode());
        }
        // Applies the snapshot back to its source graph through the table that gave the IDs; the
        // test passes as long as this throws nothing.
        plain.setTopology(topology, table);
    }

    @Test
    public void graphManagerDataRoundTripsInBinary() throws IOException {
        TSGraphManagerData data = new TSGraphManagerData();
        data.setGraphCount(1);
        data.setGraphData(0, graph.getTopology(null));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        data.writeBinary(new DataOutputStream(bytes));

        TSGraphManagerData copy = new TSGraphManagerData();
        copy.readBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // Comparing toString output checks the whole object tree, not just the fields asserted
        // below.
        assertEquals(data.toString(), copy.toString());
        TSNodeTopology node = copy.getGraphData(0).getNodeData(1);
        assertEquals(80, node.getLeft(), 0);
        // Shape data is compared with equals, so the triangle's vertices must come back unchanged.
        assertEquals(graph.getTopology(null).getNodeData(1).getShapeData(), node.getShapeData());
        assertEquals(1, copy.getGraphData(0).getEdgeData(0).getPathNodeCount());
    }

    @Test
    public void plainNodesRoundTripInBinaryWithoutAShape() throws IOException {
        TSDGraph plain = (TSDGraph)graph.getOwnerGraphManager().addGraph();
        TSDNode first = (TSDNode)plain.addNode();
        TSDNode second = (TSDNode)plain.addNode();
        second.setCenter(100, 0);
        plain.addEdge(first, second);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        plain.getTopology(null).writeBinary(new DataOutputStream(bytes));

        TSGraphData copy = new TSGraphData();
        copy.readBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(2, copy.getNodeCount());
        assertEquals(1, copy.getEdgeCount());
        assertEquals(80, copy.getNodeData(1).getLeft(), 0);
        // No shape was set on these nodes, so the read data must give null shape data and not a
        // default shape.
        assertNull(copy.getNodeData(1).getShapeData());
    }

    @Test
    public void negativeCountsAreRefusedAndLeaveTheDataUnchanged() throws IOException {
        TSGraphManagerData data = new TSGraphManagerData();
        data.setGraphCount(1);
        TSGraphTopology graphData = graph.getTopology(null);
        data.setGraphData(0, graphData);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream holds only a count of -1, which readBinary must reject before reading
        // anything else.
        new DataOutputStream(bytes).writeInt(-1);
        try {
            data.readBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("Invalid element count: -1"));
        }
        // The same graph data instance is still in place, so the failed read replaced nothing.
        assertSame(graphData, data.getGraphData(0));
    }

    @Test
    public void shapeDataIsEqualUnderRotation() {
        TSShapeData triangle = new TSShapeData();
        TSShapeData rotated = new TSShapeData();
        triangle.setType(TSShapeTopology.POLYGON);
        rotated.setType(TSShapeTopology.POLYGON);
        triangle.setVertexCount(3);
        rotated.setVertexCount(3);
        double[][] points = {{0, 0}, {1, 0}, {0, 1}};
        for (int i = 0; i < 3; i++) {
            triangle.setVertexX(i, points[i][0]);
            triangle.setVertexY(i, points[i][1]);
            // Vertex i of rotated is vertex (i + 1) % 3 of triangle, giving (1, 0), (0, 1), (0,
            // 0): the same cycle started one place later.
            rotated.setVertexX(i, points[(i + 1) % 3][0]);
            rotated.setVertexY(i, points[(i + 1) % 3][1]);
        }
        assertEquals(triangle, rotated);
        // Equal objects must give equal hash codes, so the hash must not depend on which vertex
        // comes first.
        assertEquals(triangle.hashCode(), rotated.hashCode());
        // Two polygons with zero vertices must also be equal.
        assertEquals(new TSShapeData(TSShapeTopology.POLYGON, 0), new TSShapeData(TSShapeTopology.POLYGON, 0));
    }
}
