package com.ralrotro.drawing;

import com.ralrotro.TestLicense;
import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.util.TSExpTransform;
import com.ralrotro.util.TSPoint;

import org.junit.Before;
import org.junit.Test;

import static com.ralrotro.drawing.GeometryTest.assertPoint;
import static com.ralrotro.drawing.GeometryTest.assertRect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Coordinates between nested graphs and the main display graph.
 */
public class NestedCoordinatesTest {

    private TSDGraphManager manager;
    private TSDGraph main;
    private TSDNode parent;
    private TSDGraph child;
    private TSDGraph grandchild;
    private TSDNode deepest;

    /**
     * main: parent at (200, 100) holding child, whose node at (10, 0) holds grandchild with one
     * node at (5, 5); child has a second node at (-10, 0). Both nodes are expanded, inner first.
     */
    @Before
    public void setUp() {
        TestLicense.grantAll();
        manager = new TSDGraphManager();
        main = (TSDGraph) manager.addGraph();
        parent = (TSDNode) main.addNode();
        parent.setCenter(200, 100);
        child = (TSDGraph) manager.addGraph();
        TSDNode holder = (TSDNode) child.addNode();
        holder.setCenter(10, 0);
        ((TSDNode) child.addNode()).setCenter(-10, 0);
        grandchild = (TSDGraph) manager.addGraph();
        deepest = (TSDNode) grandchild.addNode();
        deepest.setCenter(5, 5);
        holder.setChildGraph(grandchild);
        parent.setChildGraph(child);
        assertTrue(TSNestingManager.expand(holder));
        assertTrue(TSNestingManager.expand(parent));
    }

    private static void assertOffset(double x, double y, TSExpTransform transform) {
        assertEquals(x, transform.getOffsetX(), 0);
        assertEquals(y, transform.getOffsetY(), 0);
    }

    @Test
    public void convertsBetweenNestedAndMainDisplayCoordinates() {
        // grandchild's bounds centre (5, 5) goes to the holder's centre (10, 0). The holder grows to
        // 40 + 2 * (20 margin + 10 view) = 100, so child's bounds are [-40, -50, 60, 50], centre
        // (10, 0), which goes to the parent's centre (200, 100).
        assertOffset(5, -5, grandchild.getTransform());
        // (200, 100) - (10, 0) = (190, 100).
        assertOffset(190, 100, child.getTransform());
        // The offsets add up the chain: (5, -5) + (190, 100) = (195, 95).
        assertOffset(195, 95, grandchild.getLocalToMainDisplayGraphTransform());
        assertOffset(0, 0, main.getLocalToMainDisplayGraphTransform());
        assertPoint(5, 5, deepest.getLocalCenter());
        assertPoint(200, 100, deepest.getCenter());

        TSPoint point = new TSPoint(5, 5);
        // True means a conversion took place; main answers false below because it has nothing to
        // convert.
        assertTrue(grandchild.expandedTransformPoint(point));
        assertPoint(200, 100, point);
        assertTrue(grandchild.inverseExpandedTransformPoint(point));
        assertPoint(5, 5, point);
        // With child as target only the first step applies: (5, 5) + (5, -5) = (10, 0).
        assertTrue(grandchild.expandedTransformPoint(child, point));
        assertPoint(10, 0, point);
        // In the main display graph local coordinates are global ones.
        assertFalse(main.expandedTransformPoint(point));
        assertPoint(10, 0, point);
    }

    @Test
    public void chainsThatMissTheTargetFail() {
        TSDGraph loose = (TSDGraph) manager.addGraph();
        // A graph with no holding node has no chain to the main display graph.
        assertNull(loose.getLocalToMainDisplayGraphTransform());
        // The point is converted as far as the chain goes: up to the main display graph.
        TSPoint point = new TSPoint(5, 5);
        assertFalse(grandchild.expandedTransformPoint(loose, point));
        assertPoint(200, 100, point);
    }

    @Test
    public void viewBoundsLeaveTheHoldingNodeAlone() {
        // The parent [120, 20, 280, 180] less the nested view spacing 10, into child coordinates.
        assertRect(-60, -70, 80, 70, child.getViewBounds(true));
        assertRect(130, 30, 270, 170, child.getViewBounds(false));
        // Asking for view bounds leaves the parent's bounds as they were.
        assertRect(120, 20, 280, 180, parent.getBounds());
    }
}
