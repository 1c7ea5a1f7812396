/*
 * Drives a clipboard-backed cut, copy, paste and duplicate control over the three-node chain that
 * setUp builds fresh for each test, then checks both the output lists the control fills and what
 * the graph holds afterwards. Copy and cut put the selection on the clipboard, canPaste reports
 * whether the contents can be read back, and paste clones them into a graph, node or edge, centred
 * on a point. A clipboard named System carries the copy as text: a header line with a number, then
 * the manager class name, which a second control must parse back. The last tests show that null
 * managers or lists change nothing and that foreign or malformed contents are refused.
 */
package com.ralrotro.diagramming;

import com.ralrotro.TestLicense;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSize;
import org.junit.Before;
import org.junit.Test;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Cut, copy, paste and duplicate through a clipboard, on a
 * main graph a(0,0) -> b(100,0) -> c(300,0) of 40x40 nodes.
 */
public class CutCopyPasteTest {

    /**
     * Prefix of the first line of the System clipboard text; the tests expect digits after it, and
     * feed it back with a non-numeric or a numeric suffix to reach each error message.
     */
    private static final String HEADER = "k12rOD_a_334Si_S45EtaG:";

    private TSDGraphManager gm;
    private TSDGraph graph;
    private TSDNode a, b, c;
    private TSDEdge ab, bc;
    /**
     * Output lists handed to cut, paste and duplicate; JUnit makes a new instance for each test,
     * so every test starts with them empty.
     */
    private final List outNodes = new ArrayList(), outEdges = new ArrayList();
    private final List outNodeLabels = new ArrayList(), outEdgeLabels = new ArrayList();

    /**
     * a keeps the default centre (0,0), so with 40x40 nodes the chain spans x -20..320 and y
     * -20..20; ab and bc are the only edges.
     */
    @Before
    public void setUp() {
        TestLicense.grantAll();
        gm = new TSDGraphManager();
        gm.addGraph();
        graph = gm.getMainDisplayGraph();
        a = (TSDNode) graph.addNode();
        b = (TSDNode) graph.addNode();
        c = (TSDNode) graph.addNode();
        b.setCenter(100, 0);
        c.setCenter(300, 0);
        ab = (TSDEdge) graph.addEdge(a, b);
        bc = (TSDEdge) graph.addEdge(b, c);
    }

    /**
     * Copies into an ArrayList so the result can grow and compares with assertEquals against the
     * lists the control fills; Arrays.asList alone is fixed-size.
     */
    private static List list(Object... objects) {
        return new ArrayList(Arrays.asList(objects));
    }

    private static void assertCenter(double x, double y, Object node) {
        assertEquals(x, ((TSDNode) node).getCenterX(), 1e-9);
        assertEquals(y, ((TSDNode) node).getCenterY(), 1e-9);
    }

    /**
     * assertSame checks identity, so a pasted edge passes only if it joins the exact node objects
     * given, such as the fresh clones.
     */
    private static void assertEnds(Object source, Object target, Object edge) {
        assertSame(source, ((TSEdge) edge).getSourceNode());
        assertSame(target, ((TSEdge) edge).getTargetNode());
    }

    @Test
    public void copyThenPasteCentresTheClonesOnThePoint() throws Exception {
        TSCutCopyPasteControl ctl = new TSCutCopyPasteControl(new Clipboard("local"));
        ctl.copy(gm, list(a, b), list(ab), list(), list());
        // Nothing was on this new clipboard before, so true here shows that copy stored the
        // selection.
        assertTrue(ctl.canPaste());

        ctl.paste(graph, 200, 200, outNodes, outEdges, null, null);

        // the copy spans x -20..120, y -20..20: its centre (50,0) lands on (200,200)
        assertEquals(2, outNodes.size());
        // The shift of (150,200) moves a from (0,0) to (150,200) and b from (100,0) to (250,200);
        // the output order follows the copied node list.
        assertCenter(150, 200, outNodes.get(0));
        assertCenter(250, 200, outNodes.get(1));
        assertEquals(1, outEdges.size());
        assertEnds(outNodes.get(0), outNodes.get(1), outEdges.get(0));
        // The originals stay, so the graph holds 3 + 2 nodes and 2 + 1 edges.
        assertEquals(5, graph.numberOfNodes());
        assertEquals(3, graph.numberOfEdges());
    }

    @Test
    public void cutRemovesTheSelectionAndPastesBack() throws Exception {
        TSNodeLabel label = a.addLabel();
        label.setText("A");
        TSCutCopyPasteControl ctl = new TSCutCopyPasteControl(new Clipboard("local"));

        // ab does not touch the cut node c, so it stays
        ctl.cut(gm, list(c), list(ab, bc), list(label), list(),
                outNodes, outEdges, outNodeLabels, outEdgeLabels);

        // Each output list holds only what was removed: c, then bc because it ends at c, then the
        // selected label of a.
        assertEquals(list(c), outNodes);
        assertEquals(list(bc), outEdges);
        assertEquals(list(label), outNodeLabels);
        assertEquals(list(a, b), graph.nodes());
        assertEquals(list(ab), graph.edges());
        assertEquals(0, a.numberOfLabels());

        // The output lists still hold the cut objects, yet afterwards outNodes has a single
        // element, the clone, so paste replaces their contents instead of appending to them.
        ctl.paste(graph, 0, 0, outNodes, outEdges, null, null);
        assertEquals(1, outNodes.size());
        // The pasted copy of bc starts at the original b, which was not cut, and ends at the clone
        // of c.
        assertEnds(b, outNodes.get(0), outEdges.get(0));
        assertEquals(list(ab, outEdges.get(0)), graph.edges());

        // Pasting onto a node puts the cut node label on a; null output lists are accepted for the
        // kinds that are not wanted.
        ctl.paste(a, 0, 0, null, null, outNodeLabels, null);
        // a had no labels after the cut, so equality means it now holds just the pasted one.
        assertEquals(a.labels(), outNodeLabels);
        assertEquals("A", ((TSLabel) outNodeLabels.get(0)).getText());
    }

    /**
     * duplicate needs no separate paste: it clones a, b and ab in place and adds the delta to each
     * centre, so a goes from (0,0) to (10,-10) and b from (100,0) to (110,-10).
     */
    @Test
    public void duplicateClonesInPlaceShiftedByTheDelta() {
        TSCutCopyPasteControl ctl = new TSCutCopyPasteControl(new Clipboard("local"));

        ctl.duplicate(gm, list(a, b), list(ab), list(), list(),
                outNodes, outEdges, outNodeLabels, outEdgeLabels, new TSSize(10, -10));

        assertCenter(10, -10, outNodes.get(0));
        assertCenter(110, -10, outNodes.get(1));
        assertEnds(outNodes.get(0), outNodes.get(1), outEdges.get(0));
        // 3 originals plus 2 clones.
        assertEquals(5, graph.numberOfNodes());
    }

    @Test
    public void systemClipboardCarriesTheManagerAsText() throws Exception {
        TSEdgeLabel label = ab.addLabel();
        label.setText("E");
        // The second label F is left out of the selected edge label list, which the paste onto bc
        // below depends on.
        ab.addLabel().setText("F");
        Clipboard clipboard = new Clipboard("System");
        new TSCutCopyPasteControl(clipboard).copy(gm, list(a, b), list(ab), list(), list(label));

        String text = (String) clipboard.getContents(null).getTransferData(DataFlavor.stringFlavor);
        // Limit 3 keeps everything after the second newline in one piece, so only the header and
        // class lines are split off.
        String[] lines = text.split("\n", 3);
        assertTrue(lines[0].matches(HEADER + "\\d+"));
        assertEquals(gm.getClass().getName(), lines[1]);

        // another control reads the manager back from the text
        TSCutCopyPasteControl reader = new TSCutCopyPasteControl(clipboard);
        assertTrue(reader.canPaste());
        reader.paste(graph, 200, 200, outNodes, outEdges, null, null);
        assertCenter(150, 200, outNodes.get(0));
        assertCenter(250, 200, outNodes.get(1));
        assertEnds(outNodes.get(0), outNodes.get(1), outEdges.get(0));
        // The whole edge ab is cloned, so its clone has both E and F even though only E was
        // selected.
        assertEquals(2, ((TSDEdge) outEdges.get(0)).numberOfLabels());

        // pasting onto an edge gives it the selected edge labels only
        reader.paste(bc, 0, 0, null, null, null, outEdgeLabels);
        assertEquals(bc.labels(), outEdgeLabels);
        // Only the selected label E, not F, is added to bc.
        assertEquals("E", ((TSLabel) outEdgeLabels.get(0)).getText());
    }

    @Test
    public void expandedNodeTakesItsNestedGraphsAlong() throws Exception {
        TSDGraph child = (TSDGraph) gm.addGraph();
        TSDNode x = (TSDNode) child.addNode();
        TSDNode y = (TSDNode) child.addNode();
        child.addEdge(x, y);
        TSDGraph grandchild = (TSDGraph) gm.addGraph();
        grandchild.addNode();
        x.setChildGraph(grandchild);
        TSNestingManager.expand(x);
        b.setChildGraph(child);
        TSNestingManager.expand(b);
        // gm.addEdge joins a in the main graph to x in the child graph; the manager keeps it as an
        // intergraph edge.
        TSDEdge ax = (TSDEdge) gm.addEdge(a, x);
        TSCutCopyPasteControl ctl = new TSCutCopyPasteControl(new Clipboard("local"));
        ctl.copy(gm, list(a, b), list(ab, ax), list(), list());

        ctl.paste(graph, 0, 0, outNodes, outEdges, null, null);

        // Index 1 is b's clone, following the order of the copied node list.
        TSDNode bClone = (TSDNode) outNodes.get(1);
        assertTrue(bClone.isExpanded());
        TSDGraph childClone = (TSDGraph) bClone.getChildGraph();
        // Like b, the clone is expanded, and its child graph belongs to the same manager and is
        // viewable.
        assertSame(gm, childClone.getOwner());
        assertTrue(childClone.isViewable());
        assertEquals(2, childClone.numberOfNodes());
        assertEquals(1, childClone.numberOfEdges());
        TSDNode xClone = (TSDNode) childClone.nodes().get(0);
        // x's clone is itself expanded with a grandchild owned by gm, so nesting is copied at both
        // levels.
        assertTrue(xClone.isExpanded());
        assertSame(gm, xClone.getChildGraph().getOwner());
        // The first output edge is the clone of ax: it runs from a's clone into the cloned child
        // graph and is registered with the manager as intergraph.
        assertEnds(outNodes.get(0), childClone.nodes().get(0), outEdges.get(0));
        assertTrue(gm.intergraphEdges().contains(outEdges.get(0)));
    }

    @Test
    public void missingManagerOrInputListsAreIgnored() throws Exception {
        TSCutCopyPasteControl ctl = new TSCutCopyPasteControl(new Clipboard("local"));
        // Non-empty on purpose: any call that did fill it would replace the "kept" entry.
        List untouched = list("kept");

        // Copy with a null manager stores nothing, which is why canPaste stays false below.
        ctl.copy(null, list(a), list(), list(), list());
        ctl.cut(null, list(a), list(), list(), list(), untouched, null, null, null);
        ctl.cut(gm, null, null, null, null, untouched, null, null, null);
        ctl.duplicate(gm, null, null, null, null, untouched, null, null, null, new TSSize(10, 10));
        // A null paste target is ignored as well.
        ctl.paste(null, 0, 0, untouched, null, null, null);

        assertFalse(ctl.canPaste());
        assertEquals(list("kept"), untouched);
        assertEquals(list(a, b, c), graph.nodes());
        assertEquals(list(ab, bc), graph.edges());
    }

    @Test
    public void canPasteIsFalseForForeignContents() {
        // An empty clipboard and one holding plain text both give false.
        Clipboard local = new Clipboard("local");
        assertFalse(new TSCutCopyPasteControl(local).canPaste());
        local.setContents(new StringSelection("text"), null);
        assertFalse(new TSCutCopyPasteControl(local).canPaste());

        Clipboard system = new Clipboard("System");
        system.setContents(new StringSelection("text"), null);
        assertFalse(new TSCutCopyPasteControl(system).canPaste());
        // On the System clipboard a graph manager selection object is refused too, as is plain
        // text.
        system.setContents(new TSGraphManagerSelection(gm), null);
        assertFalse(new TSCutCopyPasteControl(system).canPaste());
    }

    @Test
    public void textThatIsNoGraphManagerIsRejected() {
        Clipboard system = new Clipboard("System");
        TSCutCopyPasteControl ctl = new TSCutCopyPasteControl(system);

        // Text without the header fails with an IOException.
        system.setContents(new StringSelection("text\n"), null);
        assertThrows(IOException.class, () -> ctl.paste(graph, 0, 0, null, null, null, null));

        // The header is present, but what follows it is not a number.
        system.setContents(new StringSelection(HEADER + "now\n"), null);
        assertEquals("Time stamp error", assertThrows(IOException.class,
                () -> ctl.paste(graph, 0, 0, null, null, null, null)).getMessage());

        // Stamp 1 passes, so the number need not match an earlier copy; the class line then names
        // a class that is not a graph manager.
        system.setContents(new StringSelection(HEADER + "1\njava.lang.String\n"), null);
        assertEquals("Class cast error", assertThrows(IOException.class,
                () -> ctl.paste(graph, 0, 0, null, null, null, null)).getMessage());
        // None of the failed pastes added a node.
        assertEquals(3, graph.numberOfNodes());
    }
}
