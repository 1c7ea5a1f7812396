package com.ralrotro.complexity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrotro.TestLicense;
import com.ralrotro.complexity.command.TSHideCommand;
import com.ralrotro.complexity.command.TSUnhideCommand;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Hiding and unhiding through TSHidingManager and the hide commands,
 * on the chain a -> b -> c of one graph.
 */
public class HidingTest {

    private TSDGraphManager gm;
    private TSDGraph g;
    private TSHidingManager hm;
    private TSDNode a;
    private TSDNode b;
    private TSDNode c;
    private TSDEdge ab;
    private TSDEdge bc;

    @Before
    public void setUp() {
        TestLicense.grantAll();
        gm = new TSDGraphManager();
        g = (TSDGraph)gm.addGraph();
        hm = TSHidingManager.getManager(gm);
        a = (TSDNode)g.addNode();
        b = (TSDNode)g.addNode();
        c = (TSDNode)g.addNode();
        ab = (TSDEdge)g.addEdge(a, b);
        bc = (TSDEdge)g.addEdge(b, c);
    }

    /**
     * Builds a set for comparisons where order is not asserted.
     */
    private static HashSet set(Object... objects) {
        return new HashSet(Arrays.asList(objects));
    }

    @Test
    public void hideMovesNodeAndItsEdgesAndUnhideAllBringsThemBack() {
        hm.hide(g, Arrays.asList(b), null);
        // Hiding creates the hide graph on demand, and the node moves into it together with its
        // edges.
        TSDGraph hideGraph = g.hideGraph();
        assertSame(hideGraph, b.getOwner());
        assertSame(hideGraph, ab.getOwner());
        assertSame(hideGraph, bc.getOwner());
        assertEquals(2, g.numberOfNodes());
        assertTrue(TSHidingManager.isHidden(b));
        assertTrue(TSHidingManager.isHidden(ab));
        assertFalse(TSHidingManager.isHidden(a));
        assertEquals(Arrays.asList(b), hm.getResultNodeList());
        assertEquals(set(ab, bc), new HashSet(hm.getResultEdgeList()));
        // Only ab touches a, so bc is left out. The result replaces the previous edge list.
        hm.findHiddenIncidentEdgeList(a);
        assertEquals(Arrays.asList(ab), hm.getResultEdgeList());

        hm.unhideAll(g);
        // Unhiding everything drops the hide graph.
        assertNull(g.hideGraph());
        assertEquals(3, g.numberOfNodes());
        assertEquals(2, g.numberOfEdges());
        assertEquals(Arrays.asList(ab), a.outEdges());
        assertFalse(TSHidingManager.isHidden(b));
        assertEquals(set(ab, bc), new HashSet(hm.getResultEdgeList()));
    }

    @Test
    public void hideAndUnhideChildrenAndParents() {
        hm.hideChildren(a, -1);
        assertEquals(set(b, c), new HashSet(hm.getResultNodeList()));
        assertTrue(hm.hasHiddenChildren(a));
        // Depth 1 brings back b and ab. bc stays hidden because its end c is still hidden.
        hm.unhideChildren(a, 1);
        assertEquals(Arrays.asList(b), hm.getResultNodeList());
        assertSame(g, ab.getOwner());
        assertTrue(TSHidingManager.isHidden(c));
        assertTrue(TSHidingManager.isHidden(bc));

        // unhideAll leaves c in the result list; hideParents must not hide it
        hm.unhideAll(g);
        hm.hideParents(c, 1);
        assertEquals(Arrays.asList(b), hm.getResultNodeList());
        assertFalse(TSHidingManager.isHidden(c));
        // b is the parent that hideParents hid at depth 1.
        assertTrue(hm.hasHiddenParents(c));
        // Depth -1 unhides every hidden ancestor, which empties the hide graph.
        hm.unhideParents(c, -1);
        assertNull(g.hideGraph());
    }

    @Test
    public void hideAndUnhideCommandsUndoAndRedo() {
        TSHideCommand hide = new TSHideCommand(Arrays.asList(b), null);
        hide.execute();
        assertTrue(TSHidingManager.isHidden(b));
        assertTrue(TSHidingManager.isHidden(bc));
        // Undoing the hide brings back both edges and drops the hide graph.
        hide.undo();
        assertNull(g.hideGraph());
        assertEquals(2, g.numberOfEdges());
        hide.redo();
        assertTrue(TSHidingManager.isHidden(b));

        TSUnhideCommand unhide = new TSUnhideCommand(g, false);
        unhide.execute();
        assertNull(g.hideGraph());
        // Undo hides b again, and ab goes back with it.
        unhide.undo();
        assertTrue(TSHidingManager.isHidden(b));
        assertTrue(TSHidingManager.isHidden(ab));
        unhide.redo();
        assertNull(g.hideGraph());

        // built from hidden edges alone, the command finds the visible graph
        hm.hide(g, null, Arrays.asList(ab));
        TSUnhideCommand unhideEdge = new TSUnhideCommand(null, Arrays.asList(ab));
        unhideEdge.execute();
        assertSame(g, ab.getOwner());
        unhideEdge.undo();
        assertTrue(TSHidingManager.isHidden(ab));
    }

    @Test
    public void refusedOrIgnoredCalls() {
        hm.hide(g, Arrays.asList(b), null);
        List empty = Collections.EMPTY_LIST;
        TSDGraphManager otherManager = new TSDGraphManager();
        TSDGraph foreign = (TSDGraph)otherManager.addGraph();
        TSDNode foreignNode = (TSDNode)foreign.addNode();
        // This graph belongs to another manager, so it is left untouched and gets no hide graph.
        hm.hide(foreign, Arrays.asList(foreignNode), null);
        // Hiding from a hide graph is ignored, and so is hiding empty lists. The result list still
        // holds b from the first call.
        hm.hide(g.hideGraph(), Arrays.asList(b), null);
        hm.hide(g, empty, empty);
        assertSame(foreign, foreignNode.getOwner());
        assertNull(foreign.hideGraph());
        assertEquals(Arrays.asList(b), hm.getResultNodeList());

        TSDGraph second = (TSDGraph)gm.addGraph();
        TSDNode z = (TSDNode)second.addNode();
        // z belongs to second, not g. After the unhide, z is in second and second has no hide
        // graph.
        hm.hide(g, Arrays.asList(z), null);
        hm.unhide(second, Arrays.asList(z), null, true);
        assertSame(second, z.getOwner());
        assertNull(second.hideGraph());

        try {
            // The constructor refuses nodes of two graphs before anything executes.
            new TSHideCommand(Arrays.asList(a, z), null);
            fail("nodes of two graphs");
        } catch (IllegalArgumentException expected) {
        }
    }
}
