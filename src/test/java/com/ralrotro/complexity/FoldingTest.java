package com.ralrotro.complexity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.TestLicense;
import com.ralrotro.complexity.command.TSFoldCommand;
import com.ralrotro.complexity.command.TSUnfoldCommand;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSTailorProperty;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Folding nodes into folder nodes and unfolding them, directly and
 * through the undoable commands.
 */
public class FoldingTest {

    private TSDGraphManager gm;
    private TSDGraph g;
    private TSFoldingManager fm;
    // a(0,0) -> b(100,0) -> c(300,0), all 40 x 40.
    private TSDNode a, b, c;
    private TSDEdge ab, bc;

    @Before
    public void setUp() {
        // Nothing is licensed at start, so every feature is granted before any graph is built.
        TestLicense.grantAll();
        gm = new TSDGraphManager();
        g = (TSDGraph)gm.addGraph();
        a = (TSDNode)g.addNode();
        b = (TSDNode)g.addNode();
        c = (TSDNode)g.addNode();
        a.setCenter(0, 0);
        b.setCenter(100, 0);
        c.setCenter(300, 0);
        ab = (TSDEdge)g.addEdge(a, b);
        bc = (TSDEdge)g.addEdge(b, c);
        fm = TSFoldingManager.getManager(gm);
    }

    @Test
    public void foldAndUnfold() {
        g.setLayoutStyle(TSDGraph.ORTHOGONAL);
        TSTailorProperty property = new TSTailorProperty();
        g.setTailorProperty(property);

        TSDNode folder = fm.fold(null, Arrays.asList(a, b), true);

        assertTrue(TSFoldingManager.isFolderNode(folder));
        assertTrue(fm.hasFolderNodes(g));
        assertEquals("Folder", folder.getTag());
        // The folder keeps the 40 width instead of spanning a and b, which cover 140.
        assertEquals(40, folder.getWidth(), 0);
        // The folder is appended after c, the node that was not folded.
        assertEquals(Arrays.asList(c, folder), g.nodes());
        TSDGraph child = (TSDGraph)folder.getChildGraph();
        assertEquals(Arrays.asList(a, b), child.nodes());
        assertEquals(Arrays.asList(ab), child.edges());
        // bc now runs from the folder's child graph to g, so the manager holds it as an intergraph
        // edge.
        assertEquals(Arrays.asList(bc), gm.intergraphEdges());
        assertEquals(TSDGraph.ORTHOGONAL, child.getLayoutStyle());
        assertEquals(1, child.getTailorProperties().size());
        // The child graph gets the layout style and a copy of each tailor property, not the same
        // object.
        assertNotSame(property, child.getTailorProperties().get(0));
        // a and b span x -20..120.
        assertEquals(50, folder.getCenterX(), 0);
        assertEquals(0, folder.getCenterY(), 0);

        // Moving the folder moves its contents on unfold. The center shifts by (450, 200), so a
        // goes from 0 to 450 and b from 100 to 550.
        folder.setCenter(500, 200);
        fm.unfold(folder);

        assertFalse(folder.isOwned());
        assertFalse(fm.hasFolderNodes(g));
        // Unfolded nodes are appended after c, in their folded order.
        assertEquals(Arrays.asList(c, a, b), g.nodes());
        assertEquals(new HashSet(Arrays.asList(ab, bc)), new HashSet(g.edges()));
        assertTrue(gm.intergraphEdges().isEmpty());
        assertEquals(Arrays.asList(a, b), fm.getResultNodeList());
        assertEquals(450, a.getCenterX(), 0);
        assertEquals(550, b.getCenterX(), 0);
        assertEquals(200, b.getCenterY(), 0);
    }

    @Test
    public void foldRelativesAndUnfoldAll() {
        // Depth -1 has no limit, so c is reached through b. With false, a itself stays outside the
        // folder.
        TSDNode folder = (TSDNode)fm.foldChildren(a, -1, false);
        assertEquals(Arrays.asList(a, folder), g.nodes());
        assertEquals(Arrays.asList(b, c), folder.getChildGraph().nodes());
        fm.unfoldAll(g);
        assertEquals(3, g.numberOfNodes());
        assertFalse(fm.hasFolderNodes(g));

        // Depth 1 reaches b. With true, c itself goes into the folder.
        folder = (TSDNode)fm.foldParents(c, 1, true);
        assertEquals(Arrays.asList(b, c), folder.getChildGraph().nodes());
        fm.unfoldAll(g, false, true);

        // Both neighbours fold, but their order in the child graph is not asserted.
        folder = (TSDNode)fm.foldNeighbors(b, 1, false);
        assertEquals(new HashSet(Arrays.asList(a, c)), new HashSet(folder.getChildGraph().nodes()));
        assertEquals(Arrays.asList(b, folder), g.nodes());
    }

    @Test
    public void expandingAFolderOfFoldersKeepsItsCentre() {
        // Expanding shows the meta edge from the inner folder to c, which refits the outer one.
        TSDNode inner = fm.fold(null, Arrays.asList(a, b), true);
        TSDNode outer = fm.fold(null, Arrays.asList(inner, c), true);
        outer.setCenter(1000, 1000);

        TSNestingManager.expand(outer);

        assertEquals(1000, outer.getCenterX(), 0);
        assertEquals(1000, outer.getCenterY(), 0);
    }

    @Test
    public void unfoldHiddenFolder() {
        TSDNode folder = fm.fold(null, Arrays.asList(a, b), true);
        // The folder is hidden first. Unfolding must still return a and b to g rather than to the
        // hide graph.
        TSHidingManager.getManager(gm).hide(g, Arrays.asList(folder), null);

        fm.unfold(folder);

        assertFalse(folder.isOwned());
        assertEquals(Arrays.asList(c, a, b), g.nodes());
        assertEquals(Arrays.asList(a, b), fm.getResultNodeList());
    }

    @Test
    public void commandsUndoAndRedo() {
        TSFoldCommand fold = new TSFoldCommand(Arrays.asList(a, b));
        fold.execute();
        TSDNode folder = fold.getFolderNode();
        assertEquals(Arrays.asList(c, folder), g.nodes());

        fold.undo();
        assertFalse(folder.isOwned());
        assertEquals(Arrays.asList(c, a, b), g.nodes());

        fold.redo();
        // Redo reuses the folder node made by the first execute, so references taken after execute
        // stay valid.
        assertSame(folder, fold.getFolderNode());
        assertEquals(Arrays.asList(c, folder), g.nodes());
        assertEquals(Arrays.asList(a, b), folder.getChildGraph().nodes());

        // A folder in a folder: the recursive command unfolds both through its group.
        TSDNode outer = fm.fold(null, Arrays.asList(c, folder), true);
        TSUnfoldCommand unfold = new TSUnfoldCommand(g, true);

        unfold.execute();
        assertEquals(3, g.numberOfNodes());
        assertFalse(fm.hasFolderNodes(g));

        unfold.undo();
        // Undo restores both levels, each folder with its own contents.
        assertEquals(Arrays.asList(outer), g.nodes());
        assertEquals(Arrays.asList(c, folder), outer.getChildGraph().nodes());
        assertEquals(Arrays.asList(a, b), folder.getChildGraph().nodes());

        unfold.redo();
        assertEquals(new HashSet(Arrays.asList(a, b, c)), new HashSet(g.nodes()));
    }

    @Test
    public void refusals() {
        TSDGraph other = (TSDGraph)gm.addGraph();
        TSDNode x = (TSDNode)other.addNode();
        List mixed = Arrays.asList(a, x);

        // With nodes of two graphs, fold returns null and moves nothing, while the command
        // constructor throws.
        assertNull(fm.fold(null, mixed, true));
        try {
            new TSFoldCommand(mixed);
            throw new AssertionError("mixed graphs accepted");
        } catch (IllegalArgumentException expected) {
        }

        // A hidden parent lies in g's hide graph, not in g.
        TSHidingManager.getManager(gm).hide(g, Arrays.asList(c), null);
        // With a hidden parent, fold returns that node but gives it no child graph.
        assertSame(c, fm.fold(c, Arrays.asList(a, b), true));
        assertNull(c.getChildGraph());

        // a is not a folder, so nothing unfolds and the result list is empty.
        fm.unfold(a);
        assertTrue(fm.getResultNodeList().isEmpty());

        assertEquals(Arrays.asList(a, b), g.nodes());
        assertEquals(Arrays.asList(x), other.nodes());
    }
}
