package com.ralrotro.drawing;

import com.ralrotro.TestLicense;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * A drawing graph built through a TSDGraphManager and its geometry read back; the error paths
 * of labels, polygon shapes and edge paths.
 */
public class GeometryTest {

    /**
     * Clipping and lengths go through sqrt(5), so exact comparison would fail on rounding.
     */
    private static final double EPS = 1e-9;

    private TSDGraph graph;

    @Before
    public void setUp() {
        TestLicense.grantAll();
        graph = (TSDGraph) new TSDGraphManager().addGraph();
    }

    static void assertPoint(double x, double y, TSConstPoint p) {
        assertEquals(x, p.getX(), EPS);
        assertEquals(y, p.getY(), EPS);
    }

    static void assertRect(double l, double b, double r, double t, TSConstRect rect) {
        assertEquals(l, rect.getLeft(), EPS);
        assertEquals(b, rect.getBottom(), EPS);
        assertEquals(r, rect.getRight(), EPS);
        assertEquals(t, rect.getTop(), EPS);
    }

    @Test
    public void buildsDrawingAndReadsItsGeometry() {
        // A 100x40 diamond at the origin (points on the 0..100 grid) and a 40x40 circle at (200, 0).
        TSDNode a = (TSDNode) graph.addNode();
        // Without a size, a node is 40x40, as b's bounds 180..220 show.
        a.setLocalSize(100, 40);
        // Shape points on the 0..100 grid scale to the node's size, so (100, 50) is the right
        // corner (50, 0) and (50, 100) the top (0, 20).
        a.setShape(new TSPolygonShape(Arrays.asList(new TSConstPoint(50, 0), new TSConstPoint(100, 50),
            new TSConstPoint(50, 100), new TSConstPoint(0, 50))));
        TSDNode b = (TSDNode) graph.addNode();
        b.setCenter(200, 0);
        b.setShape(new TSOvalShape());
        assertRect(-50, -20, 50, 20, a.getBounds());
        assertRect(180, -20, 220, 20, b.getBounds());

        // Straight: clipped at the diamond's right corner and at radius 20 of the circle.
        TSDEdge edge = (TSDEdge) graph.addEdge(a, b);
        assertPoint(50, 0, edge.getSourceClippingPoint());
        assertPoint(180, 0, edge.getTargetClippingPoint());
        // 180 - 50 = 130.
        assertEquals(130, edge.length(), EPS);

        // A bend at (0, 100): the source leaves by the diamond's top corner, the target towards
        // the bend along (-2, 1) / sqrt(5).
        TSPNode bend = edge.addPathNode(edge.getSourceEdge(), new TSConstPoint(0, 100));
        assertEquals(1, edge.numberOfPathNodes());
        assertEquals(2, edge.numberOfPathEdges());
        // Path node indices start at 1; 0 and numberOfPathNodes() + 1 give null.
        assertSame(bend, edge.getPathNodeAt(1));
        assertEquals(Collections.singletonList(new TSConstPoint(0, 100)), edge.bendPoints());
        assertPoint(0, 20, edge.getSourceClippingPoint());
        assertPoint(200 - 40 / Math.sqrt(5), 20 / Math.sqrt(5), edge.getTargetClippingPoint());
        // 80 from (0, 20) up to the bend, then the bend to the circle centre less the radius 20.
        double length = 80 + Math.sqrt(200 * 200 + 100 * 100) - 20;
        assertEquals(length, edge.length(), EPS);

        // Node label: below the node by 10; edge label: a quarter along the path (still on the
        // first segment) plus the default offset (8, -5).
        TSNodeLabel nodeLabel = a.addLabel();
        nodeLabel.setOffset(TSDNode.NODE_BOTTOM, 10);
        assertPoint(0, -30, nodeLabel.getCenter());
        TSEdgeLabel edgeLabel = edge.addLabel();
        edgeLabel.setDistanceFromSource(0.25);
        // length / 4 is about 70.9, under the first segment's 80, so x stays 0 and only y moves.
        assertPoint(8, 20 + length / 4 - 5, edgeLabel.getCenter());

        // Connector: node centre + constant + proportional * size; as the source it is not clipped.
        TSConnector connector = a.addConnector();
        connector.setProportionalXOffset(-0.25);
        connector.setConstantYOffset(10);
        edge.setSourceConnector(connector);
        // x = 0 + (-0.25 * 100) = -25; y = 0 + 10.
        assertPoint(-25, 10, connector.getCenter());
        assertPoint(-25, 10, edge.getSourceClippingPoint());

        // Bounds: diamond left -50, label bottom -35, circle right 220, bend top 100; the frame
        // adds the default constant margin 20 and then a proportional 10% of the width 270.
        assertRect(-50, -35, 220, 100, graph.getLocalBounds());
        assertRect(-70, -55, 240, 120, graph.getFrameBounds());
        graph.getTailor().setLeftProportionalMargin(0.1);
        // The 10% is of the local width 220 - (-50) = 270, so 27 more than the constant margin.
        assertEquals(-70 - 27, graph.getLocalFrameBounds().getLeft(), EPS);
    }

    @Test
    public void edgeLabelsFollowAConnectorChange() {
        TSDNode a = (TSDNode) graph.addNode();
        TSDNode c = (TSDNode) graph.addNode();
        c.setCenter(0, 100);
        TSConnector connector = a.addConnector();
        connector.setProportionalXOffset(-0.5);
        connector.setConstantYOffset(10);
        TSDEdge edge = (TSDEdge) graph.addEdge(a, c);
        TSEdgeLabel label = edge.addLabel();
        assertPoint(0, 20, edge.getLocalSourcePoint());
        assertPoint(8, 15, label.getCenter());
        edge.setSourceConnector(connector);
        assertPoint(-12, 5, label.getCenter());
        label.setDistanceFromSource(1);
        TSConnector target = c.addConnector();
        target.setConstantXOffset(30);
        edge.setTargetConnector(target);
        assertPoint(38, 95, label.getCenter());
    }

    @Test
    public void edgeLabelDistanceOutsideZeroToOneIsRejected() {
        TSDEdge edge = (TSDEdge) graph.addEdge(graph.addNode(), graph.addNode());
        TSEdgeLabel label = edge.addLabel();
        for (double distance : new double[] {-0.01, 1.01}) {
            try {
                label.setDistanceFromSource(distance);
                fail("accepted " + distance);
            } catch (IllegalArgumentException expected) {
            }
        }
        // A rejected value leaves the default 0 in place; 0 and 1 themselves are accepted.
        assertEquals(0, label.getDistanceFromSource(), 0);
    }

    @Test
    public void polygonNeedsTwoPoints() {
        // The count is checked before and after dropping the entries that are not points.
        for (Object[] points : new Object[][] {{new TSConstPoint(0, 0)}, {new TSConstPoint(0, 0), "x"}}) {
            try {
                // The second list passes the first count with two entries but keeps one point once
                // "x" is dropped.
                new TSPolygonShape(Arrays.asList(points));
                fail("accepted " + Arrays.toString(points));
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void polygonsWithoutPointsAreEqual() {
        // Equality holds even with no points.
        assertEquals(new TSPolygonShape(), new TSPolygonShape());
    }

    @Test
    public void nullRouteAndPathNodeIndexOutOfRangeLeaveThePath() {
        TSDEdge edge = (TSDEdge) graph.addEdge(graph.addNode(), graph.addNode());
        edge.addPathNode(edge.getSourceEdge(), new TSConstPoint(50, 50));
        // A null route is refused with false and the bend stays.
        assertFalse(edge.reroute(null));
        assertEquals(Collections.singletonList(new TSConstPoint(50, 50)), edge.bendPoints());
        // An index out of range gives null rather than an exception.
        assertNull(edge.getPathNodeAt(0));
        assertNull(edge.getPathNodeAt(2));
    }
}
