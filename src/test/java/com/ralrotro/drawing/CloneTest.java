/*
 * Checks that cloning a graph gives new nodes, edges, labels, bends, connectors and shapes, with
 * edge ends and connectors pointing at the new objects. It also checks that transfer moves the
 * same objects into another graph and empties the source, and that copying a node and cloning an
 * edge bring along their labels, connectors and bends. Bounds are checked against the fixture's
 * connector, bend and margins.
 */
package com.ralrotro.drawing;

import com.ralrotro.TestLicense;
import com.ralrotro.util.TSConstPoint;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import static com.ralrotro.drawing.GeometryTest.assertPoint;
import static com.ralrotro.drawing.GeometryTest.assertRect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Clone, copy and transfer of a graph; TSDNode copy and TSDEdge clone.
 */
public class CloneTest {

    private TSDGraphManager manager;
    private TSDGraph graph;
    private TSDNode first;
    private TSDNode second;
    private TSDEdge edge;
    private TSConnector connector;

    /**
     * first at (0, 0) with a label and a connector at (0, 20) that the edge starts from; second, an
     * oval at (100, 0); the edge has a bend at (50, 50) and a label; constant margins 7.
     */
    @Before
    public void setUp() {
        TestLicense.grantAll();
        manager = new TSDGraphManager();
        graph = (TSDGraph) manager.addGraph();
        first = (TSDNode) graph.addNode();
        first.addLabel().setText("node");
        second = (TSDNode) graph.addNode();
        second.setCenter(100, 0);
        second.setShape(new TSOvalShape());
        edge = (TSDEdge) graph.addEdge(first, second);
        connector = first.addConnector();
        // A proportional y offset of 0.5 puts the connector half of first's 40 height above its
        // centre, at (0,20).
        connector.setProportionalYOffset(0.5);
        edge.setSourceConnector(connector);
        edge.addPathNode(edge.getSourceEdge(), new TSConstPoint(50, 50));
        edge.addLabel().setText("edge");
        // Margins count only in frame bounds: 7 on each side turns local bounds (-20,-20,120,50)
        // into frame bounds (-27,-27,127,57).
        graph.getTailor().setConstantMargin(7);
    }

    /**
     * Text of the first label; the list must not be empty.
     */
    private static String labelText(java.util.List labels) {
        return ((TSLabel) labels.get(0)).getText();
    }

    @Test
    public void graphCloneHasItsOwnObjects() {
        TSDGraph clone = (TSDGraph) graph.clone();
        assertEquals(2, clone.numberOfNodes());
        assertEquals(1, clone.numberOfEdges());
        assertEquals(1, clone.numberOfNodeLabels());
        assertEquals(1, clone.numberOfEdgeLabels());
        TSDNode cloneFirst = (TSDNode) clone.nodes().get(0);
        TSDNode cloneSecond = (TSDNode) clone.nodes().get(1);
        TSDEdge cloneEdge = (TSDEdge) clone.edges().get(0);
        assertNotSame(first, cloneFirst);
        assertSame(cloneFirst, cloneEdge.getSourceNode());
        // The non-default source connector is remapped to the clone of the connector.
        assertNotSame(connector, cloneEdge.getSourceConnector());
        assertSame(cloneFirst, cloneEdge.getSourceConnector().getOwner());
        // The clone's source clipping point sits at the cloned connector, (0,20), as on the
        // original.
        assertPoint(0, 20, cloneEdge.getSourceClippingPoint());
        assertEquals(Collections.singletonList(new TSConstPoint(50, 50)), cloneEdge.bendPoints());
        assertNotSame(edge.getPathNodeAt(1), cloneEdge.getPathNodeAt(1));
        assertEquals("edge", labelText(cloneEdge.labels()));
        // The label clone keeps the original label's centre.
        assertEquals(((TSLabel) edge.labels().get(0)).getCenter(), ((TSLabel) cloneEdge.labels().get(0)).getCenter());
        assertEquals("node", labelText(cloneFirst.labels()));
        assertTrue(cloneSecond.getShape() instanceof TSOvalShape);
        // The shape is copied, not shared.
        assertNotSame(second.getShape(), cloneSecond.getShape());
        // Nodes [-20, 120] x [-20, 20], the connector's top 22.5 and the bend at y 50; margins 7.
        assertRect(-20, -20, 120, 50, clone.getLocalBounds());
        assertRect(-27, -27, 127, 57, clone.getLocalFrameBounds());
    }

    @Test
    public void transferMovesTheContent() {
        TSDGraph target = (TSDGraph) manager.addGraph();
        target.transfer(graph);
        // Both sums are zero only if every node, edge and label has left graph.
        assertEquals(0, graph.numberOfNodes() + graph.numberOfEdges());
        assertEquals(0, graph.numberOfNodeLabels() + graph.numberOfEdgeLabels());
        assertEquals(2, target.numberOfNodes());
        assertEquals(1, target.numberOfNodeLabels());
        assertEquals(1, target.numberOfEdgeLabels());
        // edge is the same object, now owned by target, and it keeps its original connector.
        assertSame(target, edge.getOwner());
        assertTrue(target.edges().contains(edge));
        assertSame(connector, edge.getSourceConnector());
        // target's bounds match the clone's, since the same geometry moved.
        assertRect(-20, -20, 120, 50, target.getLocalBounds());
    }

    @Test
    public void nodeCopyAndEdgeCloneCarryTheirParts() {
        TSDNode copy = (TSDNode) graph.addNode();
        copy.copy(first);
        // The copy has 2 connectors, one of them a new object made from connector.
        assertEquals(2, copy.numberOfConnectors());
        assertFalse(copy.connectors().contains(connector));
        assertEquals("node", labelText(copy.labels()));
        assertSame(copy, ((TSNodeLabel) copy.labels().get(0)).getOwner());
        // graph now counts first's label and the copy's.
        assertEquals(2, graph.numberOfNodeLabels());

        // The edge clone has no ends; inserted from the copy it takes the copy's default connector.
        copy.setCenter(0, -100);
        TSDEdge cloneEdge = (TSDEdge) edge.clone();
        manager.insert(cloneEdge, copy, second);
        // The edge clone takes the copy's default connector, not one matching the original custom
        // connector.
        assertSame(copy.getDefaultConnector(), cloneEdge.getSourceConnector());
        assertEquals(Collections.singletonList(new TSConstPoint(50, 50)), cloneEdge.bendPoints());
        assertSame(cloneEdge, cloneEdge.getPathNodeAt(1).getOwner());
        assertEquals("edge", labelText(cloneEdge.labels()));
        // The original and the cloned edge label both count in graph.
        assertEquals(2, graph.numberOfEdgeLabels());
    }
}
