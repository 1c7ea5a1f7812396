/*
 * Runs the undoable drawing commands through execute, undo and redo and checks the graph after
 * each step: add, delete and insert commands for nodes, edges, intergraph edges, labels,
 * connectors, bends and child graphs, plus the margin and tag setters. The cycle helper compares
 * snapshots of a supplied list before execute, after undo and after redo, and ends in the executed
 * state, which the next command in a test builds on. Other tests check that delete and child-graph
 * constructors reject null or no longer owned objects, and that deleting a meta edge leaves the
 * graph's edges as they were.
 */
package com.ralrotro.drawing.command;

import static org.junit.Assert.*;

import com.ralrotro.TestLicense;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.command.TSCommand;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

public class CommandsTest {

    /**
     * Shared fixture rebuilt by setUp for each test: graph g holding a at the origin and b at
     * (100, 0), both 40x40.
     */
    TSDGraphManager gm;
    TSDGraph g;
    TSDNode a;
    TSDNode b;

    @Before
    public void setUp() {
        TestLicense.grantAll();
        gm = new TSDGraphManager();
        g = (TSDGraph)gm.addGraph();
        a = (TSDNode)g.addNode();
        b = (TSDNode)g.addNode();
        b.setCenter(100, 0);
    }

    /**
     * Runs execute, undo and redo. After execute and after redo the object is
     * in the list (or, for a delete, not in it); after undo the list holds
     * what it held before execute; redo brings back the same object.
     */
    private static Object cycle(TSCommand command, Supplier<?> object, Supplier<List<?>> list, boolean adds) {
        // Copied, because list.get may hand back the live collection, which execute and undo
        // change.
        List<?> before = new ArrayList<Object>(list.get());
        command.execute();
        Object o = object.get();
        assertNotNull(o);
        assertEquals(adds, list.get().contains(o));
        command.undo();
        // Size and set are compared together, so a missing or duplicated object fails while a
        // changed order is allowed.
        assertEquals(before.size(), list.get().size());
        assertEquals(new HashSet<Object>(before), new HashSet<Object>(list.get()));
        command.redo();
        // Redo has to restore the very instance execute produced, not an equal new one.
        assertSame(o, object.get());
        assertEquals(adds, list.get().contains(o));
        return o;
    }

    @Test
    public void addDeleteInsertEveryKind() {
        // nodes
        TSAddNodeCommand addNode = new TSAddNodeCommand(g, 10, 20);
        TSDNode n = (TSDNode)cycle(addNode, addNode::getNode, g::nodes, true);
        assertEquals(new TSConstPoint(10, 20), n.getCenter());
        TSDeleteNodeCommand deleteNode = new TSDeleteNodeCommand(n);
        cycle(deleteNode, deleteNode::getNode, g::nodes, false);
        // The deleteNode cycle ended with redo, so n is out of g and can be inserted again.
        TSInsertNodeCommand insertNode = new TSInsertNodeCommand(g, n);
        cycle(insertNode, insertNode::getNode, g::nodes, true);

        // edges, and a node deleted with its edge
        TSAddEdgeCommand addEdge = new TSAddEdgeCommand(g, a, b);
        TSDEdge e = (TSDEdge)cycle(addEdge, addEdge::getEdge, g::edges, true);
        // Deleting b also takes e, its in-edge, out of g; undoing it puts e back in both g and b's
        // in-edges.
        TSDeleteNodeCommand deleteB = new TSDeleteNodeCommand(b);
        cycle(deleteB, deleteB::getNode, g::nodes, false);
        assertFalse(g.edges().contains(e));
        deleteB.undo();
        assertTrue(g.edges().contains(e) && b.inEdges().contains(e));
        // Runs only after deleteB.undo above, which made e part of g again.
        TSDeleteEdgeCommand deleteEdge = new TSDeleteEdgeCommand(e);
        cycle(deleteEdge, deleteEdge::getEdge, g::edges, false);
        TSInsertEdgeCommand insertEdge = new TSInsertEdgeCommand(g, e);
        cycle(insertEdge, insertEdge::getEdge, g::edges, true);

        // intergraph edges, to a node of a second graph
        TSDNode c = (TSDNode)gm.addGraph().addNode();
        TSDEdge ie = (TSDEdge)gm.addEdge(a, c);
        // Intergraph edges such as ie (a in g, c in the second graph) are held by this graph,
        // whose edges gm::intergraphEdges lists.
        TSDGraph intergraph = (TSDGraph)gm.queryIntergraph();
        TSAddEdgeCommand addIntergraphEdge = new TSAddEdgeCommand(intergraph, c, a);
        cycle(addIntergraphEdge, addIntergraphEdge::getEdge, gm::intergraphEdges, true);
        TSDeleteEdgeCommand deleteIntergraphEdge = new TSDeleteEdgeCommand(ie);
        cycle(deleteIntergraphEdge, deleteIntergraphEdge::getEdge, gm::intergraphEdges, false);
        TSInsertEdgeCommand insertIntergraphEdge = new TSInsertEdgeCommand(intergraph, ie);
        cycle(insertIntergraphEdge, insertIntergraphEdge::getEdge, gm::intergraphEdges, true);

        // node labels
        TSAddNodeLabelCommand addNodeLabel = new TSAddNodeLabelCommand(a, "bottom", 10, "A");
        // a's bottom is at y = -20, so "bottom" with 10 puts the label centre at (0, -30), as
        // checked below.
        TSNodeLabel nodeLabel = (TSNodeLabel)cycle(addNodeLabel, addNodeLabel::getNodeLabel, a::labels, true);
        assertEquals("A", nodeLabel.getText());
        assertEquals(new TSConstPoint(0, -30), nodeLabel.getCenter());
        TSDeleteNodeLabelCommand deleteNodeLabel = new TSDeleteNodeLabelCommand(nodeLabel);
        cycle(deleteNodeLabel, deleteNodeLabel::getNodeLabel, a::labels, false);

        // edge labels
        TSAddEdgeLabelCommand addEdgeLabel = new TSAddEdgeLabelCommand(e, 50, 0, "E");
        TSEdgeLabel edgeLabel = (TSEdgeLabel)cycle(addEdgeLabel, addEdgeLabel::getEdgeLabel, e::labels, true);
        // halfway along the clipped edge (20,0)-(80,0), plus the creation offset (8,-5)
        assertEquals(new TSConstPoint(58, -5), edgeLabel.getCenter());
        TSDeleteEdgeLabelCommand deleteEdgeLabel = new TSDeleteEdgeLabelCommand(edgeLabel);
        cycle(deleteEdgeLabel, deleteEdgeLabel::getEdgeLabel, e::labels, false);

        // connectors; the edge attached to the deleted one gets it back on undo
        TSAddConnectorCommand addConnector = new TSAddConnectorCommand(a, 0, 0, 0.5, 0);
        TSConnector connector = (TSConnector)cycle(addConnector, () -> addConnector.connector, a::connectors, true);
        // Attaching e lets the delete's undo be checked for restoring e's source connector.
        e.setSourceConnector(connector);
        TSDeleteConnectorCommand deleteConnector = new TSDeleteConnectorCommand(connector);
        cycle(deleteConnector, () -> deleteConnector.connector, a::connectors, false);
        // The cycle ended with redo, so this undo is what brings the connector back.
        deleteConnector.undo();
        assertSame(connector, e.getSourceConnector());

        // bends
        TSAddPNodeCommand addBend = new TSAddPNodeCommand(50, 50, e.getSourceEdge());
        TSPNode bend = (TSPNode)cycle(addBend, addBend::getPathNode, e::pathNodes, true);
        assertEquals(new TSConstPoint(50, 50), bend.getCenter());
        TSDeletePNodeCommand deleteBend = new TSDeletePNodeCommand(bend);
        cycle(deleteBend, deleteBend::getPathNode, e::pathNodes, false);

        // child graphs
        Supplier<List<?>> childOfA = () -> a.getChildGraph() == null ? List.of() : List.of(a.getChildGraph());
        TSAddChildGraphCommand addChild = new TSAddChildGraphCommand(a);
        TSGraph child = (TSGraph)cycle(addChild, addChild::getChildGraph, childOfA, true);
        assertSame(a, child.getParent());
        // an expanded member is collapsed before, and expanded again after
        assertTrue(TSNestingManager.expand(a));
        TSDeleteChildGraphCommand deleteChild = new TSDeleteChildGraphCommand(a);
        cycle(deleteChild, () -> deleteChild.childGraph, childOfA, false);
        // The cycle ended with the delete redone, so a is collapsed here; the undo below expands
        // it again.
        assertFalse(a.isExpanded());
        deleteChild.undo();
        assertTrue(a.isExpanded());
    }

    @Test
    public void marginsAndTag() {
        TSGraphTailor tailor = g.getTailor();
        // With the last four values 0, the frame is exactly 30 outside the bounds, as the left and
        // top checks show.
        TSSetMarginsCommand margins = new TSSetMarginsCommand(g, 30, 30, 30, 30, 0, 0, 0, 0);
        margins.execute();
        assertEquals(30, tailor.getLeftConstantMargin(), 0);
        TSConstRect bounds = g.getLocalBounds();
        TSConstRect frame = g.getLocalFrameBounds();
        assertEquals(bounds.getLeft() - 30, frame.getLeft(), 1e-9);
        assertEquals(bounds.getTop() + 30, frame.getTop(), 1e-9);
        margins.undo();
        // Undo returns the constant margin to the default 20, seen again on the right side.
        assertEquals(20, tailor.getLeftConstantMargin(), 0);
        assertEquals(g.getLocalBounds().getRight() + 20, g.getLocalFrameBounds().getRight(), 1e-9);
        margins.redo();
        assertEquals(30, tailor.getBottomConstantMargin(), 0);

        a.setTag("old");
        TSSetTagCommand tag = new TSSetTagCommand(a, "new");
        tag.execute();
        assertEquals("new", a.getTag());
        tag.undo();
        assertEquals("old", a.getTag());
        tag.redo();
        assertEquals("new", a.getTag());
    }

    /**
     * Passes only on IllegalArgumentException; any other exception is thrown on and fails the
     * test.
     */
    private static void assertRejected(Runnable construction) {
        try {
            construction.run();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void nullOrUnownedArgumentsAreRejected() {
        // Each object is created and then removed again, so every one below is no longer owned
        // when passed to a constructor.
        TSDNode n = (TSDNode)g.addNode();
        TSNodeLabel nodeLabel = n.addLabel();
        TSDEdge e = (TSDEdge)g.addEdge(a, b);
        TSEdgeLabel edgeLabel = e.addLabel();
        TSPNode bend = e.addPathNode(e.getSourceEdge(), new TSConstPoint(50, 50));
        e.removePathSegment(bend);
        e.remove(edgeLabel);
        n.remove(nodeLabel);
        g.remove(n);

        assertRejected(() -> new TSDeleteNodeCommand(null));
        assertRejected(() -> new TSDeleteNodeCommand(n));
        assertRejected(() -> new TSDeleteNodeLabelCommand(null));
        assertRejected(() -> new TSDeleteNodeLabelCommand(nodeLabel));
        assertRejected(() -> new TSDeleteEdgeLabelCommand(null));
        assertRejected(() -> new TSDeleteEdgeLabelCommand(edgeLabel));
        assertRejected(() -> new TSDeletePNodeCommand(null));
        assertRejected(() -> new TSDeletePNodeCommand(bend));
        assertRejected(() -> new TSAddChildGraphCommand(null));
        assertRejected(() -> new TSAddChildGraphCommand(n));
        assertRejected(() -> new TSDeleteChildGraphCommand(null));
        // a has no child graph, so deleting its child graph is rejected.
        assertRejected(() -> new TSDeleteChildGraphCommand(a));
    }

    @Test
    public void metaEdgeIsNotDeleted() {
        TSDNode p = a;
        TSDNode q = b;
        TSDGraph childGraph = (TSDGraph)gm.addGraph();
        TSDNode c = (TSDNode)childGraph.addNode();
        p.setChildGraph(childGraph);
        assertTrue(TSNestingManager.expand(p));
        TSDEdge edge = (TSDEdge)gm.addEdge(c, q);
        assertTrue(TSNestingManager.collapse(p));
        // Collapsing p leaves edge inside p's child graph, so the link from p to q in g is the
        // meta edge found here.
        TSDEdge metaEdge = gm.getMetaEdge(edge, p, q);
        assertTrue(metaEdge.isMetaEdge());
        List<?> edges = new ArrayList<Object>(g.edges());
        assertTrue(edges.contains(metaEdge));

        TSDeleteEdgeCommand delete = new TSDeleteEdgeCommand(metaEdge);
        delete.execute();
        // Comparing lists checks that neither execute nor undo changes g's edges or their order,
        // and the meta edge stays owned.
        assertEquals(edges, g.edges());
        delete.undo();
        assertEquals(edges, g.edges());
        assertTrue(metaEdge.isOwned());
    }
}
