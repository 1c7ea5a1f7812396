/*
 * Tests the move and resize controls, which take an init call, then a start, drags and a drop or a
 * cancel, and the undoable move, resize and reconnect commands, which are executed, undone and
 * redone directly. The move control shifts every listed node, bend and label by the drop point
 * minus the start point, and with the nodes it also moves their child graphs and loop bends. The
 * resize control moves only the sides its grapple names and changes the bounds while dragging.
 * Cancelling leaves everything as it was before the drag, and further tests cover init calls that
 * are refused and invalid arguments.
 */
package com.ralrotro.diagramming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrotro.TestLicense;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.diagramming.command.TSMoveGroupCommand;
import com.ralrotro.diagramming.command.TSReconnectEdgeCommand;
import com.ralrotro.diagramming.command.TSResizeGraphObjectCommand;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSExpTransform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Moving a group, resizing a node or label, and reconnecting an edge end.
 */
public class MoveResizeReconnectTest {

    private TSDGraphManager gm;
    private TSDGraph g;

    @Before
    public void setUp() {
        TestLicense.grantAll();
        gm = new TSDGraphManager();
        gm.addGraph();
        g = gm.getMainDisplayGraph();
    }

    /**
     * Sets the centre in the graph's own coordinates, the frame that the local-centre assertions
     * below also use.
     */
    private TSDNode node(TSDGraph graph, double x, double y) {
        TSDNode n = (TSDNode)graph.addNode();
        n.setLocalCenter(x, y);
        return n;
    }

    /**
     * Compares a point's coordinates with a small tolerance.
     */
    private static void assertAt(double x, double y, TSConstPoint p) {
        assertEquals(x, p.getX(), 1e-9);
        assertEquals(y, p.getY(), 1e-9);
    }

    /**
     * n1 has an expanded child graph, n2 a self loop with a bend, e a bend that is listed
     * explicitly, and a second edge from n4 to n3 carries the listed edge label.
     */
    @Test
    public void moveGroupMovesNodesChildGraphLoopBendsBendsAndLabelsAndCancelAndUndoPutThemBack() {
        TSDNode n1 = node(g, 0, 0);
        TSDGraph child = (TSDGraph)gm.addGraph();
        child.addNode();
        n1.setChildGraph(child);
        TSNestingManager.expand(n1);
        TSExpTransform t = child.getTransform();
        // The child graph's offsets after expanding are saved so the checks can compare against
        // them plus the move.
        double offX = t.getOffsetX(), offY = t.getOffsetY();
        TSDNode n2 = node(g, 200, 0);
        TSDEdge loop = (TSDEdge)g.addEdge(n2, n2);
        TSPNode loopBend = loop.addPathNode(loop.getSourceEdge(), new TSConstPoint(250, 50));
        TSDNode n3 = node(g, 0, 200);
        TSDNode n4 = node(g, 200, 200);
        TSDEdge e = (TSDEdge)g.addEdge(n3, n4);
        TSPNode bend = e.addPathNode(e.getSourceEdge(), new TSConstPoint(100, 300));
        TSEdgeLabel el = ((TSDEdge)g.addEdge(n4, n3)).addLabel();
        TSNodeLabel nl = n3.addLabel();
        // Label centres are recorded as they are, so the checks need not know where labels start.
        TSConstPoint el0 = el.getLocalCenter(), nl0 = nl.getLocalCenter();

        TSMoveControl c = new TSMoveControl();
        c.init(Arrays.asList(g), Arrays.asList(n1, n2), Arrays.asList(bend),
               Arrays.asList(el), Arrays.asList(nl));
        c.onStartAt(0, 0);
        c.onDragTo(3, 3);
        // The delta is the drop point minus the start point, (10,5); the drag to (3,3) does not
        // add to it.
        c.onDropAt(10, 5);
        assertEquals(TSMoveControl.DONE, c.getState());
        assertAt(10, 5, n1.getLocalCenter());
        assertAt(210, 5, n2.getLocalCenter());
        // Moving the expanded n1 shifts its child graph's transform offset by the same (10,5).
        assertEquals(offX + 10, child.getTransform().getOffsetX(), 1e-9);
        assertEquals(offY + 5, child.getTransform().getOffsetY(), 1e-9);
        // loopBend was not in the bend list, yet it moves from (250,50) to (260,55) as part of
        // n2's self loop.
        assertAt(260, 55, loopBend.getLocalCenter());
        assertAt(110, 305, bend.getLocalCenter());
        assertAt(el0.getX() + 10, el0.getY() + 5, el.getLocalCenter());
        assertAt(nl0.getX() + 10, nl0.getY() + 5, nl.getLocalCenter());

        // init after DONE starts a new move with the same selection.
        c.init(Arrays.asList(g), Arrays.asList(n1, n2), Arrays.asList(bend),
               Arrays.asList(el), Arrays.asList(nl));
        c.onStartAt(0, 0);
        c.onDragTo(50, 50);
        // Cancel after a drag to (50,50) gives ABORTED, and every object stays where the first
        // move left it.
        c.onCancel();
        assertEquals(TSMoveControl.ABORTED, c.getState());
        assertAt(10, 5, n1.getLocalCenter());
        assertEquals(offX + 10, child.getTransform().getOffsetX(), 1e-9);
        assertAt(260, 55, loopBend.getLocalCenter());
        assertAt(110, 305, bend.getLocalCenter());
        assertAt(el0.getX() + 10, el0.getY() + 5, el.getLocalCenter());

        // Moves n1 and the bend from (0,0) toward (-10,-5), reversing the first move; the empty
        // label lists leave the labels alone.
        TSMoveGroupCommand cmd = new TSMoveGroupCommand(Arrays.asList(g), Arrays.asList(n1),
            Arrays.asList(bend), Collections.EMPTY_LIST, Collections.EMPTY_LIST,
            new TSConstPoint(0, 0), new TSConstPoint(-10, -5));
        cmd.execute();
        assertAt(0, 0, n1.getLocalCenter());
        // The child transform returns to the saved offset, so the command moves child graphs as
        // the control does.
        assertEquals(offX, child.getTransform().getOffsetX(), 1e-9);
        assertAt(100, 300, bend.getLocalCenter());
        // undo applies the reverse shift and redo applies the shift again.
        cmd.undo();
        assertAt(10, 5, n1.getLocalCenter());
        assertAt(110, 305, bend.getLocalCenter());
        cmd.redo();
        assertAt(0, 0, n1.getLocalCenter());
        assertAt(100, 300, bend.getLocalCenter());
    }

    @Test
    public void moveControlIgnoresInitOutsideItsStatesAndRejectsDiscardedNodes() {
        TSDNode n1 = node(g, 0, 0);
        TSDNode n2 = node(g, 100, 0);
        TSMoveControl c = new TSMoveControl();
        // A null graph list makes init finish at once with DONE.
        c.init(null, Arrays.asList(n1), Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
        assertEquals(TSMoveControl.DONE, c.getState());

        c.init(Arrays.asList(g), Arrays.asList(n1), Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
        c.onStartAt(0, 0);
        // A second init while DRAGGING is ignored: the drop still moves n1 by 10 and leaves n2 at
        // 100.
        c.init(Arrays.asList(g), Arrays.asList(n2), Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
        assertEquals(TSMoveControl.DRAGGING, c.getState());
        c.onDropAt(10, 0);
        assertAt(10, 0, n1.getLocalCenter());
        assertAt(100, 0, n2.getLocalCenter());

        g.discard(n2);
        try {
            // After the drop, init checks its nodes again and throws for the discarded n2.
            c.init(Arrays.asList(g), Arrays.asList(n2), Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
            fail();
        } catch (RuntimeException expected) {
            assertEquals("Moving discarded nodes", expected.getMessage());
        }
    }

    @Test
    public void resizeMovesTheGrappledSidesOnlyAndCancelAndUndoRestore() {
        // Bounds are given as left, bottom, right, top, here a 40x40 box around the origin.
        TSDNode n = node(g, 0, 0);
        n.setLocalBounds(-20, -20, 20, 20);
        g.addEdge(n, node(g, 200, 0));
        TSNodeLabel nl = n.addLabel();

        TSResizeControl r = new TSResizeControl();
        // GRAPPLE_NE moves the right and top sides: the drop at (40,60) sets right 40 and top 60
        // while left and bottom stay -20, and the earlier drag to (30,30) is superseded.
        r.init(n, TSResizeControl.GRAPPLE_NE);
        r.onStart();
        r.onDragTo(30, 30);
        r.onDropAt(40, 60);
        assertEquals(TSResizeControl.DONE, r.getState());
        assertEquals(new TSConstRect(-20, -20, 40, 60), n.getLocalBounds());
        // getOldBounds keeps the bounds from before the resize.
        assertEquals(new TSConstRect(-20, -20, 20, 20), r.getOldBounds());

        r.init(n, TSResizeControl.GRAPPLE_SW);
        r.onStart();
        r.onDragTo(-50, -50);
        // During the drag the SW grapple has already moved left and bottom to -50.
        assertEquals(new TSConstRect(-50, -50, 40, 60), n.getLocalBounds());
        // Cancel restores the bounds from before this drag, not the first ones.
        r.onCancel();
        assertEquals(TSResizeControl.ABORTED, r.getState());
        assertEquals(new TSConstRect(-20, -20, 40, 60), n.getLocalBounds());

        TSConstRect lb = new TSConstRect(nl.getLocalBounds());
        // The east grapple moves only the right side; the drop's y of 0 is not used.
        r.init(nl, TSResizeControl.GRAPPLE_E);
        r.onStart();
        r.onDropAt(lb.getRight() + 10, 0);
        assertEquals(new TSConstRect(lb.getLeft(), lb.getBottom(), lb.getRight() + 10, lb.getTop()),
                     nl.getLocalBounds());

        // execute sets the new bounds and also the local original width, and undo restores both
        // the bounds and the original size.
        TSResizeGraphObjectCommand cmd = new TSResizeGraphObjectCommand(n,
            new TSConstRect(n.getLocalBounds()), new TSConstRect(0, 0, 100, 50));
        // The original size is saved before execute so undo can be checked against it.
        double ow = n.getLocalOriginalWidth(), oh = n.getLocalOriginalHeight();
        cmd.execute();
        assertEquals(new TSConstRect(0, 0, 100, 50), n.getLocalBounds());
        assertEquals(100, n.getLocalOriginalWidth(), 1e-9);
        cmd.undo();
        assertEquals(new TSConstRect(-20, -20, 40, 60), n.getLocalBounds());
        assertEquals(ow, n.getLocalOriginalWidth(), 1e-9);
        assertEquals(oh, n.getLocalOriginalHeight(), 1e-9);
    }

    @Test
    public void resizeRefusesAnInvalidGrappleAndTheCommandANullArgument() {
        TSDNode n = node(g, 0, 0);
        n.setLocalBounds(-20, -20, 20, 20);
        TSResizeControl r = new TSResizeControl();
        // An invalid grapple makes init end in DONE, so the later start and drop leave the bounds
        // as they were.
        r.init(n, TSResizeControl.INVALID_GRAPPLE);
        assertEquals(TSResizeControl.DONE, r.getState());
        r.onStart();
        r.onDropAt(40, 60);
        assertEquals(new TSConstRect(-20, -20, 20, 20), n.getLocalBounds());

        try {
            // A null old bounds is rejected when the command is built.
            new TSResizeGraphObjectCommand(n, null, new TSConstRect(0, 0, 1, 1));
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("null graphObject, oldBounds, or newBounds", expected.getMessage());
        }
    }

    @Test
    public void reconnectMovesTheTargetOutOfAChildGraphKeepingTheBendAndUndoPutsItBack() {
        // c1 and c2 lie in n3's expanded child graph; e runs between them with a bend at (450,100)
        // and ends on a connector added to c2.
        TSDNode n2 = node(g, 200, 0);
        TSDNode n3 = node(g, 400, 0);
        TSDGraph child = (TSDGraph)gm.addGraph();
        TSDNode c1 = node(child, 1000, 1000);
        TSDNode c2 = node(child, 1100, 1000);
        n3.setChildGraph(child);
        TSNestingManager.expand(n3);
        TSDEdge e = (TSDEdge)child.addEdge(c1, c2);
        TSPNode bend = e.addPathNode(e.getSourceEdge(), new TSConstPoint(450, 100));
        TSConnector oldConnector = c2.addConnector();
        e.setTargetConnector(oldConnector);
        // original holds e's bend points; path copies it and appends (300,50), so the new route
        // has one more point.
        List original = e.bendPoints();
        List path = new ArrayList(original);
        path.add(new TSConstPoint(300, 50));

        // The edge is taken out of the manager before the command is built; execute reinserts it
        // ending at n2, and undo returns it to the child graph with c2 as its target.
        gm.remove(e);
        TSReconnectEdgeCommand cmd = new TSReconnectEdgeCommand(g, e, n2, n2.getDefaultConnector(),
                                                                false, path, original);
        cmd.execute();
        assertSame(n2, e.getTargetNode());
        assertSame(n2.getDefaultConnector(), e.getTargetConnector());
        // With c1 still in the child graph and n2 in g, the edge becomes an intergraph edge.
        assertTrue(gm.intergraphEdges().contains(e));
        assertEquals(path, e.bendPoints());
        // The existing bend stays at (450,100), while the bend points now equal path.
        assertAt(450, 100, bend.getLocalCenter());

        cmd.undo();
        assertSame(c2, e.getTargetNode());
        assertSame(oldConnector, e.getTargetConnector());
        assertTrue(child.edges().contains(e));
        assertEquals(original, e.bendPoints());
    }
}
