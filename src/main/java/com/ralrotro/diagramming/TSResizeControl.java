package com.ralrotro.diagramming;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.graph.TSAbstractGraphObject;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class implements a resize manipulator.
 */
public class TSResizeControl
{
    
    // Constants.

    /**
     * A static constant for referencing the state of the resize manipulator:
     * idle. Idle implies that this manipulator can be turned to a dormant
     * state or can be initialized on another structure to receive new
     * requests.
     */
    public static final int IDLE = 100;

    /**
     * A static constant for referencing the state of the resize manipulator:
     * resizing. In this state, an extracted element is being dragged
     * around by the user who is subsequently able to drop the element.
     */
    public static final int RESIZING = 200;

    /**
     * A static constant for referencing the state of the resize manipulator:
     * done. In this state, the dropped selection of elements has been
     * resized. The manipulator is not initialized and ready to receive
     * another request.
     */
    public static final int DONE = 300;

    /**
     * A static constant for referencing the state of the resize manipulator:
     * aborted. In this state, the drag-operation has been aborted and the
     * selection returned to its original location.
     */
    public static final int ABORTED = 400;

    /**
     * Constant associated with state of invalid grapple.
     */
    public static final int INVALID_GRAPPLE = 0;
    /**
     * Constant associated with state of north grapple.
     */
    public static final int GRAPPLE_N = 1;
    /**
     * Constant associated with state of south grapple.
     */
    public static final int GRAPPLE_S = 2;
    /**
     * Constant associated with state of east grapple.
     */
    public static final int GRAPPLE_E = 4;
    /**
     * Constant associated with state of west grapple.
     */
    public static final int GRAPPLE_W = 8;
    /**
     * Constant associated with state of center grapple.
     */
    public static final int GRAPPLE_C = 16;
    /**
     * Constant associated with state of north east grapple.
     */
    public static final int GRAPPLE_NE = 5;
    /**
     * Constant associated with state of north west grapple.
     */
    public static final int GRAPPLE_NW = 9;
    /**
     * Constant associated with state of south east grapple.
     */
    public static final int GRAPPLE_SE = 6;
    /**
     * Constant associated with state of south west grapple.
     */
    public static final int GRAPPLE_SW = 10;

    // Members.
    
    /**
     * Holds the selected geometric object.
     */
    TSSolidGeometricObject geometricObject;
    
    /**
     * Holds all edges associated with selected nodes.
     */
    Vector affectedEdges;

    /**
     * Holds the labels of the node being resized; filled only when the object is a TSDNode, and
     * cleared once the resize is dropped.
     */
    Vector affectedNodeLabels;

    /**
     * Holds the grapple that was clicked.
     */
    int grapple;
    
    /**
     * Holds the floating-point bounds of the rectangle.
     */
    double left, top, right, bottom;

    /**
     * Holds the bounds of the geometric object before the resize.
     */
    double oldLeft, oldBottom, oldRight, oldTop;

    /**
     * Holds the original width and height of the node before the resize.
     */
    double oldOriginalWidth, oldOriginalHeight;
    
    /**
     * Holds the current state of the manipulator.
     */
    int state;
    
    /**
     * Constructs an empty resize manipulator.
     */
    public TSResizeControl() 
    {
        setGrapple(INVALID_GRAPPLE);
        // The null object makes init set the state to DONE, so a freshly built manipulator is not
        // ready to resize until init is called with an owned object and a real grapple.
        init(null, INVALID_GRAPPLE);
    }
    
    /**
     * Initializes this resize manipulator so that the passed-in structure is
     * resized using the given grapple.
     * 
     * @param geometricObject
     * <TABLE BORDER=0 CELLSPACING=3 CELLPADDING=0 WIDTH="80%" >
     * <TR><TD><B>Type</B><TD><B>Parameter</B><TD><B>Description</B></TD></TR>
     * <TR><TD><code>TSSolidGeometricObject</code></TD><TD><code>geometricObject</code></TD>
     * <TD>The selected geometric object.</TD>
     * </TR>
     * </TABLE>
     */
    public void init(TSSolidGeometricObject geometricObject, int grapple)
    {
        if (geometricObject == null)
        {
            setState(DONE);
            return;
        }

        // An unowned object cannot be resized, so the manipulator ends in DONE rather than IDLE
        // and the object is never stored.
        if (!((TSAbstractGraphObject)geometricObject).isOwned())
        {
            setState(DONE);
            return;
        }

        if (grapple == INVALID_GRAPPLE)
        {
            setState(DONE);
            return;
        }

        setGrapple(grapple);
        this.geometricObject = geometricObject;

        // Only nodes collect affected edges and labels; for labels both lists keep whatever the
        // previous init left, which may be null.
        if (geometricObject instanceof TSDNode)
        {
            TSDNode currentNode = (TSDNode) geometricObject;

            // Collect all edges attached to the node.
            // These edges must be updated by the resize operation.
            affectedEdges = new Vector();
            affectedEdges.addAll(((TSNode)currentNode).inEdges());
            affectedEdges.addAll(((TSNode)currentNode).outEdges());
            
            // find all viewable inter-graph edges, i.e. edges that
            // go between different components, that are attached to this node.
            Collection intergraphEdges = currentNode.getOwnerGraph().getOwnerGraphManager().intergraphEdges();
            Iterator edgeIterator = intergraphEdges.iterator();
            // Inter-graph edges are not in the node's in or out lists, so they are found by
            // scanning every inter-graph edge the graph manager holds and keeping the viewable
            // ones touching this node.
            while (edgeIterator.hasNext())
            {
                // get next edge.
                TSEdge e = (TSEdge)edgeIterator.next();
                
                // if connected to the selected node, and is viewable,
                // then add it.
                if (((TSDNode)e.getSourceNode()==currentNode || (TSDNode)e.getTargetNode() == currentNode) &&
                    ((TSGraphObject)e).isViewable())
                	affectedEdges.add(e);
            }

            affectedNodeLabels = new Vector();
            affectedNodeLabels.addAll(currentNode.labels());
        }

        // IDLE is reached only when all three checks above pass; onStart refuses to begin from any
        // other state.
        setState(IDLE);
    }
    
    
    public int getGrapple() {
		return grapple;
	}
    
    /**
	 * Starts a new manipulation. This should correspond to when the user initiates 
	 * the manipulation.
	 */
	public void onStart()
	{
	    if (getState() != IDLE)
	        return;

	    // Save location as the old source position
	    if (geometricObject != null)
	    {
	        // The old bounds are kept so that onDropAt and onCancel can put the object back, and
	        // the working bounds start equal to them.
	        oldLeft = left = ((TSGeometricObject) geometricObject).getLocalLeft();
	        oldBottom = bottom = ((TSGeometricObject) geometricObject).getLocalBottom();
	        oldRight = right = ((TSGeometricObject) geometricObject).getLocalRight();
	        oldTop = top = ((TSGeometricObject) geometricObject).getLocalTop();
	        
	        if (geometricObject instanceof TSDNode)
            {
	            TSDNode node = (TSDNode) geometricObject;
	            
	            // Only nodes carry an original size; onCancel restores it and getOldOriginalSize
	            // returns it only for nodes.
	            oldOriginalWidth = node.getLocalOriginalWidth();
	            oldOriginalHeight = node.getLocalOriginalHeight();
            }
	        
	        setState(RESIZING);
	    }
	}

    /**
     * Resizes the selected element toward the specified drag position.
     *
     * @param x
     *            The x coordinate of the drag position.
     * @param y
     *            The y coordinate of the drag position.
     */
    public void onDragTo(double x, double y)
    {
        if (getState() != RESIZING)
            return;

        // Resize.
        if (geometricObject != null)
        {
            // Dimensions on an axis the grapple does not touch stay at the current size, so a pure
            // north grapple leaves the width unchanged.
            double newWidth = right - left;
            double newHeight = top - bottom;
            
            int grapple = getGrapple();

            // The grapple constants are bit flags: N=1, S=2, E=4, W=8, and corners are sums, so NE
            // = 1|4 = 5. Testing bits lets one branch per axis serve both edges and corners. N
            // wins over S and W over E if both are set.
            if ((grapple & GRAPPLE_N) != 0)
            {
                // The bottom edge is fixed while dragging north; with bottom 10 and y 50 the
                // requested height is 40.
                newHeight = y - bottom;
            }
            else if ((grapple & GRAPPLE_S) != 0)
            {
                newHeight = top - y;
            }
            if ((grapple & GRAPPLE_W) != 0)
            {
                newWidth = right - x;
            }
            else if ((grapple & GRAPPLE_E) != 0)
            {
                newWidth = x - left;
            }
            
            if (geometricObject instanceof TSDNode)
                ((TSDNode)geometricObject).assignSize(newWidth, newHeight);
            else if (geometricObject instanceof TSNodeLabel)
                ((TSNodeLabel)geometricObject).assignSize(newWidth, newHeight);
            else if (geometricObject instanceof TSEdgeLabel)
                ((TSEdgeLabel)geometricObject).assignSize(newWidth, newHeight);
            
            // Get updated size value.
            TSConstSize updatedSize = geometricObject.getLocalSize();
            
            if ((grapple & GRAPPLE_N) != 0)
            {
                // Each moving edge is placed opposite the fixed edge at the accepted size; with
                // bottom 10 and accepted height 30, top becomes 40 even if the pointer is at 50.
                top = bottom + updatedSize.getHeight();
            }
            else if ((grapple & GRAPPLE_S) != 0)
            {
                bottom = top - updatedSize.getHeight();
            }
            if ((grapple & GRAPPLE_W) != 0)
            {
                left = right - updatedSize.getWidth();
            }
            else if ((grapple & GRAPPLE_E) != 0)
            {
                right = left + updatedSize.getWidth();
            }
            
            // Reassign bounds.
        
            if (geometricObject instanceof TSDNode)
            {
                TSDNode n = (TSDNode) geometricObject;
                
                n.assignBounds(left, bottom, right, top);
                
                // Edge labels depend on the node's new bounds, so they are refreshed only after
                // assignBounds has run.
                List affectedEdges = getAffectedEdges();
                Iterator aeIterator = affectedEdges.iterator();
                
                while (aeIterator.hasNext())
                    ((TSDEdge)aeIterator.next()).ltUpdateBoundsOfLabels();
                n.ltUpdateBoundsOfLabels();
            }
            else if (geometricObject instanceof TSNodeLabel)
            {
                TSNodeLabel l = (TSNodeLabel) geometricObject;
                
                l.assignBounds(left, bottom, right, top);
            }
            else if (geometricObject instanceof TSEdgeLabel)
            {
                TSEdgeLabel l = (TSEdgeLabel) geometricObject;
                
                l.assignBounds(left, bottom, right, top);
            }
        }
    }
    
    /**
     * Drops the dragged grapple at the specified drop position and
     * concludes the resize operation.
     *
     * @param x
     *            The x coordinate of the drop location.
     * @param y
     *            The y coordinate of the drop location.
     */
    public void onDropAt(double x, double y)
    {
        if (getState() != RESIZING)
            return;

        if (geometricObject == null)
            return;

        // One last drag applies the drop position, so left, bottom, right and top hold the final
        // bounds.
        onDragTo(x, y);

        // Move geometricObject back to its old bounds before setting
        // the new bounds.
        if (geometricObject instanceof TSDNode)
            ((TSDNode)geometricObject).
                    assignBounds(oldLeft, oldBottom, oldRight, oldTop);
        else if (geometricObject instanceof TSNodeLabel)
            ((TSNodeLabel)geometricObject).
                    assignBounds(oldLeft, oldBottom, oldRight, oldTop);
        else if (geometricObject instanceof TSEdgeLabel)
            ((TSEdgeLabel)geometricObject).
                    assignBounds(oldLeft, oldBottom, oldRight, oldTop);

        // Set bounds of geometric object.
        geometricObject.setLocalBounds(left, bottom, right, top);
        
        // The lists are cleared in place, so any list returned earlier by getAffectedEdges or
        // getAffectedNodeLabels becomes empty.
        if (affectedEdges != null)
            affectedEdges.clear();
        if (affectedNodeLabels != null)
            affectedNodeLabels.clear();
        
        // After a drop the object is released, so getOldOriginalSize returns null from then on.
        geometricObject = null;

        setState(DONE); 
    }

    /**
     * Cancels the resize operation and concludes the operation.
     */
    public void onCancel()
    {
        if (getState() != RESIZING)
            return;

        if (geometricObject != null)
        {
            if (geometricObject instanceof TSDNode)
            {
                TSDNode node = (TSDNode) geometricObject;

                // The original size is restored before the bounds, and edge labels are refreshed
                // after the node has its old bounds back.
                node.setLocalOriginalSize(oldOriginalWidth, oldOriginalHeight);
                node.assignBounds(oldLeft, oldBottom, oldRight, oldTop);

                // This walks the node's in and out edges directly, not the stored affected list,
                // so inter-graph edge labels are not refreshed here.
                List inEdges = ((TSNode)node).inEdges();
                Iterator ieIterator = inEdges.iterator();
                
                while (ieIterator.hasNext())
                    ((TSDEdge)ieIterator.next()).ltUpdateBoundsOfLabels();
                
                List outEdges = ((TSNode)node).outEdges();
                Iterator oeIterator = outEdges.iterator();
                
                while (oeIterator.hasNext())
                    ((TSDEdge)oeIterator.next()).ltUpdateBoundsOfLabels();

                node.ltUpdateBoundsOfLabels();
            }
            else if (geometricObject instanceof TSNodeLabel)
            {
                TSNodeLabel l = (TSNodeLabel) geometricObject;
                
                l.assignBounds(oldLeft, oldBottom, oldRight, oldTop);
            }
            else if (geometricObject instanceof TSEdgeLabel)
            {
                TSEdgeLabel l = (TSEdgeLabel) geometricObject;
                
                l.assignBounds(oldLeft, oldBottom, oldRight, oldTop);
            }

            // ABORTED is set only when there was an object to restore; with none the state stays
            // RESIZING.
            setState(ABORTED); 
        }
    }
    
    /**
     * Sets the size of the selected node. 
     * This allows for resizing to occur without a grapple selected.
     */
    public void setLocalSize(double x, double y)
    {
    	// The size is set directly, and the working bounds are read back so that getNewBounds and
    	// a later drop use what the object actually holds.
    	if (getState() != RESIZING)
            return;

        if (geometricObject == null)
            return;
        
        geometricObject.setLocalSize(x, y);
        
        left  = ((TSGeometricObject) geometricObject).getLocalLeft();
        top   = ((TSGeometricObject) geometricObject).getLocalTop();
        right = ((TSGeometricObject) geometricObject).getLocalRight();
        bottom  = ((TSGeometricObject) geometricObject).getLocalBottom();
    }
    

    /**
     * Resets the manipulator.
     */
    public void reset()
    {
        // Only finished or aborted manipulators become DONE; IDLE and RESIZING are left alone, and
        // a fresh init is still needed to resize again.
        if(getState() == ABORTED ||
           getState() == DONE)
        {
            setState(DONE);
        }
    }
    
    // Private methods.

    /**
     * Sets the state of the manipulator to the specified state (e.g.,
     * <code>DONE</code>).
     *
     * @param state The state of the manipulator.
     */
    private void setState(int state)
    {
        this.state = state;
    }

    /**
     * Sets the grapple of the manipulator to the specified grapple.
     *
     * @param grapple The grapple of the manipulator.
     */
    private void setGrapple(int grapple)
    {
        this.grapple = grapple;
    }
    
    /**
     * Gets a list containing this manipulator's affected edges.
     * @return A list containing this manipulator's affected edges.
     */
    public List getAffectedEdges()
    {
		return affectedEdges;
	}

    public List getAffectedNodeLabels()
    {
		return affectedNodeLabels;
	}

	// Public methods.

    /**
     * Gets the state of this resize manipulator.
     *
     * @return The state of this resize manipulator.
     */
    public int getState()
    {
        return state;
    }

    /**
	 * Returns the bounds of the item being resized prior to the resize.
	 */
	public TSConstRect getOldBounds()
	{
		// TSConstRect is built here with the order left, top, right, bottom, unlike the left,
		// bottom, right, top order used by assignBounds.
		return new TSConstRect(oldLeft, oldTop, oldRight, oldBottom);
	}

	/**
	 * Returns the bounds of the item being resized after the resize.
	 */
	public TSConstRect getNewBounds()
	{
		return new TSConstRect(left, top, right, bottom);
	}

    /**
     * Returns the pre-resize original size of the node being resized.
     */
    public TSConstSize getOldOriginalSize()
    {
        if (geometricObject instanceof TSDNode)
            return new TSConstSize(oldOriginalWidth, oldOriginalHeight);
        
        return null;
    }
    
}
