/*
 * Builds small drawings through one TSDGraphManager and checks the graph-level hit tests
 * (isOver...) and area queries (get...TouchingBounds and get...InsideBounds) against positions
 * worked out from node centres, label offsets, bends and connectors. Each test gets a fresh
 * manager and main graph from setUp, and the node helper adds and centres nodes in any graph of
 * that manager. The later tests nest graphs with setChildGraph and TSNestingManager.expand, then
 * query through an expanded parent and for an intergraph edge that joins two nested graphs.
 */
package com.ralrotro.drawing;

import com.ralrotro.TestLicense;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Hit-tests and area queries on TSDGraph.
 */
public class HitTestTest {

    /**
     * Spans -2000..2000 on both axes, far beyond every drawing here, so a query with it matches
     * every object of the graph asked.
     */
    private static final TSConstRect ALL = new TSConstRect(-2000, -2000, 2000, 2000);

    /**
     * Kept as a field so tests can add child graphs and intergraph edges to the same manager that
     * owns graph.
     */
    private TSDGraphManager manager;
    private TSDGraph graph;

    @Before
    public void setUp() {
        TestLicense.grantAll();
        manager = new TSDGraphManager();
        graph = (TSDGraph) manager.addGraph();
    }

    /**
     * Nodes keep their default 40x40 size, so a node at (x, y) covers x-20..x+20 and y-20..y+20;
     * every coordinate in the tests below rests on that.
     */
    private TSDNode node(TSDGraph owner, double x, double y) {
        TSDNode node = (TSDNode) owner.addNode();
        node.setCenter(x, y);
        return node;
    }

    @Test
    public void findsObjectsUnderPointsAndInRectangles() {
        TSDNode first = node(graph, 0, 0);
        TSDNode second = node(graph, 100, 0);
        TSDEdge edge = (TSDEdge) graph.addEdge(first, second);
        TSPNode bend = edge.addPathNode(edge.getSourceEdge(), new TSConstPoint(50, 50));
        // Path (20,20)-(50,50)-(80,20): half way is the bend, plus the label offset (8, -5).
        TSEdgeLabel edgeLabel = edge.addLabel();
        // The two path segments each have length 30 * sqrt(2), so 0.5 of the path lands exactly on
        // the bend (50, 50); with the offset the label centre is (58, 45), hit below.
        edgeLabel.setDistanceFromSource(0.5);
        TSNodeLabel nodeLabel = first.addLabel();
        // The node's bottom is at y = -20, so an offset of 10 below it puts the label centre at
        // (0, -30).
        nodeLabel.setOffset(TSDNode.NODE_BOTTOM, 10);
        // 100 + (-0.5 * 40) = 80, so this connector sits at (80, 0), the point tested by
        // isOverConnector.
        second.addConnector().setProportionalXOffset(-0.5);

        assertTrue(graph.isOverNode(new TSConstPoint(0, 0)));
        // (50, 0) lies in the gap between the boxes -20..20 and 80..120, so no node is reported.
        assertFalse(graph.isOverNode(new TSConstPoint(50, 0)));
        assertTrue(graph.isOverNodeLabel(new TSConstPoint(0, -30)));
        assertTrue(graph.isOverEdgeLabel(new TSConstPoint(58, 45)));
        assertTrue(graph.isOverPathNode(new TSConstPoint(50, 50)));
        assertTrue(graph.isOverConnector(new TSConstPoint(80, 0)));
        // The default connector at the centre is unspecified and never reported.
        assertFalse(graph.isOverConnector(new TSConstPoint(0, 0)));

        // With a null list a new Vector is returned; the rectangle -5..5 reaches only the first
        // node.
        List touching = graph.getNodesTouchingBounds(new TSConstRect(-5, -5, 5, 5), null);
        assertEquals(Vector.class, touching.getClass());
        assertEquals(Collections.singletonList(first), touching);
        // Matches are prepended to a caller's list, so they come first and in reverse order.
        List given = new ArrayList(Collections.singletonList("given"));
        assertEquals(Arrays.asList(second, first, "given"), graph.getNodesTouchingBounds(ALL, given));
        // The square -30..30 wholly contains the first node's box -20..20, while the second node
        // lies outside it.
        assertEquals(Collections.singletonList(first),
            graph.getNodesInsideBounds(new TSConstRect(-30, -30, 30, 30), null));
        // A 2x2 square around the bend touches the edge's path there, though it holds no node.
        assertEquals(Collections.singletonList(edge),
            graph.getEdgesTouchingBounds(new TSConstRect(49, 49, 51, 51), null));
        assertEquals(Collections.singletonList(bend),
            graph.getPathNodesInsideBounds(new TSConstRect(0, 0, 100, 100), null));
        assertEquals(Collections.singletonList(edgeLabel),
            graph.getEdgeLabelsInsideBounds(new TSConstRect(0, 0, 100, 100), null));
        // A zero-area rectangle at the label centre still counts as touching the label.
        assertEquals(Collections.singletonList(nodeLabel),
            graph.getNodeLabelsTouchingBounds(new TSConstRect(0, -30, 0, -30), null));

        // Stepping: after the first node comes the second; an unknown start object gives null.
        assertSame(second, graph.getFirstNodeTouchingBounds(ALL, first));
        assertSame(first, graph.getLastNodeTouchingBounds(ALL, second));
        assertNull(graph.getFirstNodeTouchingBounds(ALL, edge));
        assertNull(graph.getLastNodeTouchingBounds(ALL, edge));
    }

    @Test
    public void expandedNodesPassQueriesToTheirChildGraph() {
        TSDNode plain = node(graph, 0, 0);
        TSDNode parent = node(graph, 200, 0);
        TSDGraph child = (TSDGraph) manager.addGraph();
        TSDNode inner = node(child, 0, 0);
        parent.setChildGraph(child);
        assertTrue(TSNestingManager.expand(parent));
        // The expanded parent is 100x100 at (200, 0), the child graph centred in it.
        assertTrue(graph.isOverNode(new TSConstPoint(200, 0)));
        // (155, 45) lies just inside the parent's 150..250 by -50..50 box, near its border, and
        // reports the parent.
        assertTrue(graph.isOverNode(new TSConstPoint(155, 45)));
        // An interior point that falls on no node of the child graph is not reported, even though
        // it is inside the parent's box.
        assertFalse(graph.isOverNode(new TSConstPoint(235, 35)));
        // inner is at local (0, 0) and the child is centred on (200, 0), so the child is queried
        // with a rectangle in main coordinates around (200, 0).
        assertEquals(Collections.singletonList(inner),
            child.getNodesTouchingBounds(new TSConstRect(199, -1, 201, 1), null));

        // These masks are checked only by the nodes they return; after collapse parent and inner
        // answer to other masks (0x400 and 0x20).
        assertEquals(Collections.singletonList(parent), graph.buildNodes(0x100));
        assertEquals(Collections.singletonList(plain), graph.buildNodes(0x200));
        assertEquals(Collections.singletonList(inner), child.buildNodes(0x10));
        TSNestingManager.collapse(parent);
        assertEquals(Collections.singletonList(parent), graph.buildNodes(0x400));
        assertEquals(Collections.singletonList(inner), child.buildNodes(0x20));
    }

    @Test
    public void insideBoundsFindIntergraphEdgesAndLabelsInTheirOwnGraph() {
        // main: parent at (1000, 0) holds child: a node at (0, 0) and one at (200, 0) that holds
        // grandchild. The edge between child and grandchild belongs to child.
        TSDNode parent = node(graph, 1000, 0);
        TSDGraph child = (TSDGraph) manager.addGraph();
        TSDNode start = node(child, 0, 0);
        TSDNode holder = node(child, 200, 0);
        TSDGraph grandchild = (TSDGraph) manager.addGraph();
        TSDNode end = node(grandchild, 0, 0);
        holder.setChildGraph(grandchild);
        parent.setChildGraph(child);
        assertTrue(TSNestingManager.expand(holder));
        assertTrue(TSNestingManager.expand(parent));
        TSDEdge edge = (TSDEdge) manager.addEdge(start, end);
        TSEdgeLabel label = edge.addLabel();

        // The edge's getBounds(3) widened by 1 on every side, so the edge lies strictly inside r.
        TSConstRect around = edge.getBounds(3);
        TSConstRect r = new TSConstRect(around.getLeft() - 1, around.getBottom() - 1,
            around.getRight() + 1, around.getTop() + 1);
        assertEquals(Collections.singletonList(edge), child.getEdgesTouchingBounds(r, null));
        assertEquals(Collections.singletonList(edge), child.getEdgesInsideBounds(r, null));
        assertEquals(Collections.singletonList(label), child.getEdgeLabelsInsideBounds(r, null));
        // Though ALL covers it, the label is not found through the main graph; it is reported only
        // by child, the graph its edge belongs to.
        assertEquals(Collections.emptyList(), graph.getEdgeLabelsInsideBounds(ALL, null));
    }
}
