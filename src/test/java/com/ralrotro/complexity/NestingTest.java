package com.ralrotro.complexity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralrotro.TestLicense;
import com.ralrotro.complexity.command.TSCollapseCommand;
import com.ralrotro.complexity.command.TSExpandCommand;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.command.TSAddChildGraphCommand;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Child graphs in nodes: expanding and collapsing them, the commands that do so, the meta
 * edges that stand in for intergraph edges into collapsed nodes, and the refused nestings.
 */
public class NestingTest {

    private TSDGraphManager gm;
    private TSDGraph main;

    @Before
    public void setUp() {
        TestLicense.grantAll();
        gm = new TSDGraphManager();
        main = (TSDGraph)gm.addGraph();
    }

    /** Gives a new node of the graph a child graph holding one 40x40 node. */
    private TSDNode nodeWithChild(TSDGraph graph) {
        TSDNode node = (TSDNode)graph.addNode();
        TSDGraph child = (TSDGraph)gm.addGraph();
        child.addNode();
        // The child graph comes from the same manager. A graph of another manager fails later, on
        // expand.
        node.setChildGraph(child);
        return node;
    }

    @Test
    public void expandFitsTheNodeToItsChildGraphAndCollapseRestoresIt() {
        TSDNode n = nodeWithChild(main);
        n.setCenter(100, 50);
        TSDGraph child = (TSDGraph)n.getChildGraph();
        TSDNode c = (TSDNode)child.nodes().get(0);
        // This is a local center, relative to the child graph. Once n is expanded, the center is
        // 100 + 10 = 110 in main.
        c.setLocalCenter(10, 0);
        TSDNode d = nodeWithChild(child);
        TSDNode e = nodeWithChild(main);

        // d expands first, so its size counts when n expands. d becomes 40 + 2 x (20 + 10) = 100
        // wide.
        assertTrue(TSNestingManager.expand(d));
        assertTrue(TSNestingManager.expand(n));
        assertTrue(TSNestingManager.expand(e));
        // The child's bounds, c and the expanded d (100x100 at the origin), are (-50,-50,50,50);
        // each side adds a margin of 20 and a nested view spacing of 10.
        assertEquals(160, n.getLocalWidth(), 0);
        assertEquals(160, n.getLocalOriginalWidth(), 0);
        assertTrue(n.isExpanded());
        assertTrue(child.isViewable());
        assertTrue(d.getChildGraph().isViewable());
        // The transform centres the child's bounds on the node.
        assertEquals(100, child.getTransform().getOffsetX(), 0);
        assertEquals(50, child.getTransform().getOffsetY(), 0);
        assertEquals(110, c.getCenterX(), 0);
        // Breadth first: the graphs of n and e come before the graph of d.
        assertEquals(Arrays.asList(main, child, e.getChildGraph(), d.getChildGraph()),
            TSNestingManager.getNestedGraphsWithin(main));

        // Collapsing the graph collapses n and d within it.
        TSNestingManager.getManager(gm).collapse(child);
        // Collapsing restores the 40 x 40 size from before the expand.
        assertFalse(n.isExpanded());
        assertFalse(d.isExpanded());
        assertEquals(40, n.getLocalWidth(), 0);
        assertEquals(40, n.getLocalOriginalHeight(), 0);
        assertFalse(child.isViewable());
        assertFalse(d.getChildGraph().isViewable());

        TSNestingManager.expand(n);
        TSNestingManager.expand(d);
        // collapseAll also reaches e, which collapsing child did not.
        TSNestingManager.getManager(gm).collapseAll();
        assertFalse(n.isExpanded());
        assertFalse(d.isExpanded());
        assertFalse(e.isExpanded());

        // A node without a child graph gets an empty one and is expanded.
        TSDNode f = (TSDNode)main.addNode();
        assertTrue(TSNestingManager.expand(f));
        assertNotNull(f.getChildGraph());
        assertTrue(f.isExpanded());
        // An empty child graph leaves only the margins: 2 x (20 + 10) = 60.
        assertEquals(60, f.getLocalWidth(), 0);
    }

    @Test
    public void commandsUndoTheNestingAndRestoreMargins() {
        TSDNode n = (TSDNode)main.addNode();
        TSAddChildGraphCommand add = new TSAddChildGraphCommand(n);
        add.execute();
        TSDGraph child = (TSDGraph)n.getChildGraph();
        assertSame(n, child.getParent());
        child.addNode();

        TSExpandCommand expand = new TSExpandCommand(n);
        expand.execute();
        assertTrue(n.isExpanded());

        TSCollapseCommand collapse = new TSCollapseCommand(main, false);
        collapse.execute();
        assertFalse(n.isExpanded());
        assertEquals(40, n.getLocalWidth(), 0);
        // The margin is changed while n is collapsed. Undoing the collapse puts back 20, and n
        // returns to 40 + 60 = 100.
        child.getTailor().setLeftConstantMargin(7);
        collapse.undo();
        assertTrue(n.isExpanded());
        assertEquals(20, child.getTailor().getLeftConstantMargin(), 0);
        assertEquals(100, n.getLocalWidth(), 0);

        expand.undo();
        assertFalse(n.isExpanded());
        assertEquals(40, n.getLocalWidth(), 0);
        assertFalse(child.isViewable());
        // Undo detaches both sides of the link. Redo attaches the same graph object again.
        add.undo();
        assertNull(n.getChildGraph());
        assertNull(child.getParent());
        add.redo();
        assertSame(child, n.getChildGraph());

        // Nothing to expand: the command stays off the undo stack.
        assertFalse(new TSExpandCommand(child, false).isAddToUndoStack());
    }

    @Test
    public void metaEdgeStandsInForAnEdgeIntoACollapsedNode() {
        TSDNode a = (TSDNode)main.addNode();
        TSDNode n = nodeWithChild(main);
        TSDGraph child = (TSDGraph)n.getChildGraph();
        TSDNode c = (TSDNode)child.nodes().get(0);
        TSDNode c2 = (TSDNode)child.addNode();

        // The edge into collapsed n appears in main as a meta edge a -> n that carries e.
        TSDEdge e = (TSDEdge)gm.addEdge(a, c);
        TSDEdge meta = main.getMetaEdge(a, n);
        assertNotNull(meta);
        assertTrue(meta.isMetaEdge());
        assertEquals(Collections.singletonList(e), meta.metaEdgeExtension.getAssignedEdges());
        assertSame(meta, gm.getMetaEdge(e, a, n));
        // Not compressed: a second edge gets a meta edge of its own.
        TSDEdge e2 = (TSDEdge)gm.addEdge(a, c2);
        // Without compression there is one meta edge per edge into n.
        assertEquals(2, main.numberOfEdges());

        TSNestingManager.expand(n);
        // Expanding shows the real edges, so the meta edges go away.
        assertNull(main.getMetaEdge(a, n));
        assertEquals(0, main.numberOfEdges());

        // With compression, collapsing makes one meta edge that carries both edges in the order
        // they were added.
        gm.setCompressMetaEdges(true);
        TSNestingManager.collapse(n);
        assertEquals(1, main.numberOfEdges());
        assertEquals(Arrays.asList(e, e2), main.getMetaEdge(a, n).metaEdgeExtension.getAssignedEdges());
    }

    @Test
    public void setChildGraphRefusesBadNestings() {
        TSDNode n = nodeWithChild(main);
        TSDGraph child = (TSDGraph)n.getChildGraph();
        TSDNode m = (TSDNode)child.nodes().get(0);
        TSDNode other = (TSDNode)main.addNode();

        // main contains m, so making main m's child graph would form a cycle.
        assertThrows(IllegalStateException.class, () -> m.setChildGraph(main));
        // child already has n as its parent.
        assertThrows(IllegalStateException.class, () -> other.setChildGraph(child));
        // A hide graph cannot be a child graph.
        assertThrows(IllegalStateException.class, () -> other.setChildGraph(main.newHideGraph()));
        TSHidingManager.getManager(gm).hide(main, new Vector(Collections.singletonList(other)), null);
        // A hidden node cannot take a child graph, and the refused calls leave it with none.
        assertThrows(IllegalStateException.class, () -> other.setChildGraph(gm.addGraph()));
        assertNull(other.getChildGraph());
    }

    @Test
    public void nestingTreeRefusesCyclesParentedGraphsAndOtherManagers() {
        TSDNode n = nodeWithChild(main);
        TSDGraph child = (TSDGraph)n.getChildGraph();
        TSDNode m = (TSDNode)child.nodes().get(0);
        TSNestingManager.expand(n);

        // The nesting tree refuses the cycle by returning false rather than throwing.
        assertFalse(gm.nestingTree().actOnExpand(m, main));
        assertFalse(m.isExpanded());
        TSDNode other = (TSDNode)main.addNode();
        // child already belongs to n, so this fails and n stays expanded.
        assertFalse(gm.nestingTree().actOnExpand(other, child));
        assertFalse(other.isExpanded());
        assertTrue(n.isExpanded());

        TSDGraphManager gm2 = new TSDGraphManager();
        // A graph of another manager is accepted here. Only the expand fails, with an
        // AssertionError.
        other.setChildGraph(gm2.addGraph());
        assertThrows(AssertionError.class, () -> TSNestingManager.expand(other));
        // The manager for gm2 leaves gm's graphs alone, so n stays expanded.
        TSNestingManager.getManager(gm2).collapse(child);
        assertTrue(n.isExpanded());
    }
}
