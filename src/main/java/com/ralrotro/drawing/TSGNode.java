package com.ralrotro.drawing;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSRect;
import com.ralrotro.util.TSSystem;

import java.util.List;

/**
 * This abstract class models a node in a <i>TSDGraph</i> object. Both path 
 * nodes and regular primary nodes can use this class as a base class.
 */
public abstract class TSGNode extends TSNode implements TSSolidGeometricObject
{
    
    /**
     * Determines if the specified coordinate lies inside the shape of
     * the object. Note that this is in fact a boundary region.
     * @param pt the query point.
     * @return <b>true</b> if this object contains the specified point,
     * <b>false</b> otherwise.
     */
    public boolean contains(TSConstPoint pt)
    {
        // Each point and rectangle overload delegates to its abstract four-coordinate or
        // two-coordinate form, which subclasses define.
        return contains(pt.getX(), pt.getY());
    }
    
    /**
     * Determines if the specified coordinate locally lies within the inside of
     * the object. Note that this is in fact a boundary region.
     * @param pt the query point.
     * @return <b>true</b> if this object locally contains the specified point,
     * <b>false</b> otherwise.
     */
    public boolean locallyContains(TSConstPoint pt)
    {
        return locallyContains(pt.getX(), pt.getY());
    }
    
    /**
     * Determines if the rectangular area provided lies inside the shape of
     * the object. Note that this is in fact a boundary region.
     * @param r the query rectangle.
     * @return <b>true</b> if this object contains the specified rectangle,
     * <b>false</b> otherwise.
     */
    public boolean contains(TSConstRect r)
    {
        return contains(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }
    
    /**
     * Determines if the rectangular area provided locally lies inside the shape of
     * the object. Note that this is in fact a boundary region.
     * @param r the query rectangle.
     * @return <b>true</b> if this object locally contains the specified rectangle,
     * <b>false</b> otherwise.
     */
    public boolean locallyContains(TSConstRect r)
    {
        return locallyContains(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }
    
    /**
     * Determines if this node intersects the query boundary rectangle.
     * @param r the query rectangle.
     * @return <b>true</b> if this node intersects the rectangle <b>r</b>.
     */
    public boolean intersects(TSConstRect r)
    {
        return intersects(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }
    
    /**
     * Determines if this node locally intersects the provided boundary rectangle.
     * @param r the query rectangle.
     * @return <b>true</b> if this node intersects the local rectangle <b>r</b>.
     */
    public boolean locallyIntersects(TSConstRect r)
    {
        return locallyIntersects(r.getLeft(), r.getBottom(),
            r.getRight(), r.getTop());
    }
    
    /**
     * The minimum <i>y</i>-coordinate of the rectangle enclosing the node within 
     * the graph coordinate system.
     * @return the minimum y coordinate of the graph coordinate system.
     */
    public double getBottom()
    {
        // Node bounds are derived from the local center and size; these graph-coordinate versions
        // transform the local edge value.
        double bottom = getLocalBottom();
        TSDGraph ownerGraph = (TSDGraph)getTransformGraph();
        
        // The main display graph and an unowned node use local coordinates unchanged.
        if(ownerGraph != null && !ownerGraph.isMainDisplayGraph())
        {
            bottom = ownerGraph.expandedTransformY(bottom);
        }
        
        return bottom;
    }
    
    /**
     * The minimum <i>y</i>-coordinate of the rectangle enclosing the node within 
     * the local node coordinate system.
     * @return the minimum y coordinate of the local coordinate system.
     */
    public double getLocalBottom()
    {
        // Example: center y 50 and height 20 give a bottom of 40 and, in getLocalTop, a top of 60.
        return getLocalCenterY() - (getLocalHeight()/2);
    }
    
    /**
     * The minimum <i>x</i>-coordinate of the rectangle enclosing the node within 
     * the graph coordinate system.
     * @return the minimum x coordinate of the graph coordinate system.
     */
    public double getLeft()
    {
        double left = getLocalLeft();
        TSDGraph ownerGraph = (TSDGraph)getTransformGraph();
        
        if(ownerGraph != null && !ownerGraph.isMainDisplayGraph())
        {
            left = ownerGraph.expandedTransformX(left);
        }
        
        return left;
    }
    
    
    /**
     * The minimum <i>x</i>-coordinate of the rectangle enclosing the node within 
     * the local node coordinate system.
     * @return the minimum x coordinate of the local coordinate system.
     */
    public double getLocalLeft()
    {
        return getLocalCenterX() - (getLocalWidth()/2);
    }
    
    
    /**
     * The maximum <i>x</i>-coordinate of the rectangle enclosing the node within 
     * the graph coordinate system.
     * @return the maximum x coordinate of the graph coordinate system.
     */
    public double getRight()
    {
        double right = getLocalRight();
        TSDGraph ownerGraph = (TSDGraph)getTransformGraph();
        
        if(ownerGraph!=null && !ownerGraph.isMainDisplayGraph())
        {
            right = ownerGraph.expandedTransformX(right);
        }
        
        return right;
    }
    
    /**
     * The maximum <i>x</i>-coordinate of the rectangle enclosing the node within 
     * the local node coordinate system.
     * @return the maximum x coordinate of the local node coordinate system.
     */
    public double getLocalRight()
    {
        return getLocalCenterX() + (getLocalWidth()/2);
    }
    
    
    /**
     * The maximum <i>y</i>-coordinate of the rectangle enclosing the node within 
     * the graph coordinate system.
     * @return the maximum y coordinate of the graph coordinate system.
     */
    public double getTop()
    {
        double top = getLocalTop();
        TSDGraph ownerGraph = (TSDGraph)getTransformGraph();
        
        if(ownerGraph!=null && !ownerGraph.isMainDisplayGraph())
        {
            top = ownerGraph.expandedTransformY(top);
        }
        
        return top;
    }
    
    
    /**
     * The maximum <i>y</i>-coordinate of the rectangle enclosing the node within 
     * the local node coordinate system.
     * @return the maximum <i>y</i> coordinate of the local coordinate system.
     */
    public double getLocalTop()
    {
        return getLocalCenterY() + (getLocalHeight()/2);
    }
    
    
    /**
     * Returns the center point of this node in the graph coordinate system.
     * @return a point specified in the graph coordinate system.
     */
    public TSConstPoint getCenter()
    {
        // The local center is copied so the transform does not alter the object returned by
        // getLocalCenter.
        TSPoint cpy = new TSPoint(getLocalCenter());
        TSDGraph ownerGraph = (TSDGraph)getOwnerGraph();
        
        // Unlike getBottom and its siblings, this applies the transform even for the main display
        // graph.
        if(ownerGraph!=null)
        {
            TSDGraph tf = getTransformGraph(ownerGraph);
            tf.expandedTransformPoint(cpy);
        }
        
        return cpy;
    }
    
    
    /**
     * Returns the center point of this node in the node's coordinate system.
     * @return a point specified in the node's coordinate system.
     */
    public TSConstPoint getLocalCenter()
    {
        return new TSConstPoint(getLocalCenterX(),getLocalCenterY());
    }
    
    /**
     * Returns the size of this node. This is the same as the local size;
     * no transform is applied.
     * @return the size of this node.
     */
    public TSConstSize getSize()
    {
        return getLocalSize();
    }
    
    
    /**
     * Returns the local size of this node in the nodes coordinate system.
     * @return a size object specified in the node's coordinate system.
     */
    public TSConstSize getLocalSize()
    {
        return new TSConstSize(getLocalWidth(),getLocalHeight());
    }
    
    /**
     * Specifies the bounds of this node expressed in the graph coordinate
     * system as local bounds.
     * <br>
     * See <i>setLocalBounds</i> for more information on how a bounds 
     * rectangle is used.
     * @param bounds the bounds of this node expressed in the graph coordinate
     * system.
     */
    public void setBounds(TSConstRect bounds)
    {
        // The copy keeps the caller's rectangle unchanged while it is inverse-transformed into
        // local coordinates.
        TSRect cpy = new TSRect(bounds);
        TSDGraph ownerGraph = (TSDGraph)getOwnerGraph();
        if(ownerGraph != null)
        {
            TSDGraph tf = getTransformGraph(ownerGraph);
            tf.inverseExpandedTransformRect(cpy);
        }
        
        setLocalBounds(cpy);
    }
    
    
    /**
     * Sets the bounds of this node within the local coordinate system.
     * @param bounds the bounds rectangle
     * @see #getLocalBounds
     * @see #getBounds
     */
    public void setLocalBounds(TSConstRect bounds)
    {
        setLocalBounds(bounds.getLeft(),bounds.getBottom(),
            bounds.getRight(),bounds.getTop());
    }
    
    /**
     * Sets the center of this node within the graph coordinate system.
     * @param position the center point in the graph coordinate system.
     * @see #getLocalCenter
     * @see #getCenter
     * @see #getLocalCenterX
     * @see #getCenterX
     * @see #setLocalCenter
     */
    public void setCenter(TSConstPoint position)
    {
        // The point is copied so the caller's position is not modified by the inverse transform.
        TSPoint cpy = new TSPoint(position);
        TSDGraph ownerGraph = (TSDGraph)getOwnerGraph();
        
        if(ownerGraph!=null)
        {
            TSDGraph tf = getTransformGraph(ownerGraph);
            tf.inverseExpandedTransformPoint(cpy);	
        }
        
        setLocalCenter(cpy);
    }
    
    
    /**
     * Sets the centerpoint of this node within the node's coordinate system.
     * @param position a point specified within the node's coordinate system 
     *        used to place this node's center point at.
     */
    public void setLocalCenter(TSConstPoint position)
    {
        setLocalCenter(position.getX(),position.getY());
    }
    
    
    /**
     * Sets the centerx of this node within the graph's coordinate system.
     * @param centerX <i>x</i>-coordinate.
     */
    public void setCenterX(double centerX)
    {
        // Both coordinates are set to centerX so the inverse transform has a full point; only x of
        // the result is used, and the node's current center y is kept.
        TSPoint cpy = new TSPoint(centerX,centerX);
        TSDGraph ownerGraph = (TSDGraph)getOwnerGraph();
        
        if(ownerGraph!=null)
        {
            TSDGraph tf = getTransformGraph(ownerGraph);
            tf.inverseExpandedTransformPoint(cpy);
        }
        
        setLocalCenterX(cpy.getX());
    }
    
    /**
     * Sets the x coordinate of the node centerpoint within the local coordinate
     * system.
     * @param centerX a double value specifying the <i>x</i>-coordinate of the
     * node's centerpoint specified with the local coordindate system.
     */
    public void setLocalCenterX(double centerX)
    {
        setLocalCenter(centerX,getLocalCenterY());
    }
    
    
    /**
     * Sets the <i>y</i>-coordinate of this node within the graph's coordinate
     * system.
     * @param centerY a double value specifying the <i>y</i>-coordinate of the 
     * node's centerpoint within the grpah coordinate system.
     */
    public void setCenterY(double centerY)
    {
        // Both coordinates are set to centerY; only y of the inverse-transformed point is used,
        // and the node's current center x is kept.
        TSPoint cpy = new TSPoint(centerY,centerY);
        TSDGraph ownerGraph = (TSDGraph)getOwnerGraph();
        
        if(ownerGraph!=null)
        {
            TSDGraph tf = getTransformGraph(ownerGraph);
            tf.inverseExpandedTransformPoint(cpy);
        }
        
        setLocalCenterY(cpy.getY());
    }
    
    
    /**
     * Sets the <i>y</i>-coordinate of this node within the node's coordinate
     * system.
     * @param centerY a double value specifying the <i>y</i>-coordinate of the 
     * node's centerpoint within the node's coordinate system.
     */
    public void setLocalCenterY(double centerY)
    {
        setLocalCenter(getLocalCenterX(),centerY);
    }
    
    
    /**
     * Sets the size of this node. This is the same as setting the local
     * size; no transform is applied.
     * @param s the new size.
     */
    public void setSize (TSConstSize s)
    {
        // Size is passed straight through with no transform, matching getSize.
        setLocalSize(s);
    }
    
    
    
    
    /**
     * Sets the size of this node in the node's coordinate system.
     * @param s a size object specified in the node's coordinate system.
     * @see #setSize
     * @see #getLocalSize
     */
    public void setLocalSize(TSConstSize s)
    {
        setLocalSize(s.getWidth(), s.getHeight());
    }
    
    /**
     * Moves this node by the specified translation vector.
     * @param translation a translation vector.
     */
    public void moveBy(TSConstSize translation)
    {
        moveBy(translation.getWidth(), translation.getHeight());
    }
    
    /**
     * Moves this node by the specified displacement lengths specified within the
     * node's local coordinate system.
     * <br>
     * Note that this translates the center point of this node by the given 
     * displacements.
     * @param translation a translation vector.
     */
    public void moveByLocal(TSConstSize translation)
    {
        setLocalCenter(getLocalCenterX() + translation.getWidth(),getLocalCenterY() + translation.getHeight());
    }
    
    
    /**
     * Moves this node by the specified displacements.
     * @param deltaX displacement along the <i>x</i>-axis.
     * @param deltaY displacement along the <i>y</i>-axis.
     */
    public void moveBy(double deltaX, double deltaY)
    {
        // The displacement is applied as a local one without any transform, the same as
        // moveByLocal.
        moveByLocal(deltaX, deltaY);
    }
    
    /**
     * Moves this node by the specified displacement lengths specified within the
     * node's local coordinate system.
     * <br>
     * Note that this translates the center point of this node by the given 
     * displacements.
     * @param deltaX a double value specifying how much to translate the node's
     * centerpoint along the <i>x</i>-axis within the node's coordinate system.
     * @param deltaY a double value specifying how much to translate the node's
     * centerpoint along the <i>y</i>-axis within the node's coordinate system.
     */
    public void moveByLocal(double deltaX, double deltaY)
    {
        setLocalCenter(getLocalCenterX() + deltaX,getLocalCenterY() + deltaY);
    }
    
    
    
    /**
     * Sets the bounds of this node within the local coordinate system.
     * @param l the left side of the locally oriented rectangle bounding this node.
     * @param b the bottom side of the locally oriented rectangle bounding this node.
     * @param r the right side of the locally oriented rectangle bounding this node.
     * @param t the top side of the locally oriented rectangle bounding this node.
     */
    public abstract void setLocalBounds(double l, double b, double r, double t);
    
    /**
     * Sets the bounds of this node within the graph coordinate system.
     * @param l the left side of the rectangle bounding this node.
     * @param b the bottom side of the rectangle bounding this node.
     * @param r the right side of the rectangle bounding this node.
     * @param t the top side of the rectangle bounding this node.
     */
    public abstract void setBounds(double l, double b, double r, double t);
    
    
    /**
     * Sets the height of this node in the graph coordinate system.
     * @param h the new height.
     */
    public abstract void setHeight(double h);
    
    /**
     * Sets the width of this node in the local coordinate system.
     * @param w the new width.
     */
    public abstract void setLocalWidth(double w);
    
    
    /**
     * Sets the width of this node in the graph coordinate system.
     * @param w the new width.
     */
    public abstract void setWidth(double w);
    
    
    /**
     * Sets the size of this node in the local coordinate system.
     * @param w the width of the node.
     * @param h the height of the node.
     */
    public abstract void setLocalSize(double w, double h);
    
    /**
     * Sets the size of this node in the graph coordinate system.
     * @param w the width of this node.
     * @param h the height of this node.
     */
    public abstract void setSize(double w, double h);
    
    
    
    /**
     * Gets the height of this node within the local coordinate system.
     * @return the height of this node.
     */
    public abstract double getLocalHeight();
    
    /**
     * Gets the height of this node in the graph coordinate system.
     * @return the height of this node in the graph coordinate system.
     */
    public abstract double getHeight();
    
    
    /**
     * Gets the width of this node within the local coordinate system.
     * @return the width of this node specified within the local coordinate
     * system.
     */
    public abstract double getLocalWidth();
    
    /**
     * Gets the width of this node in the graph coordinate system.
     * @return the width of this node.
     */
    public abstract double getWidth();
    
    
    
    /**
     * Determines if the rectangular area provided locally lies inside the shape
     * of the object. Note that this is in fact a boundary region check.
     * @param l the left side of the locally oriented rectangle.
     * @param b the bottom side of the locally oriented rectangle.
     * @param r the right side of the locally oriented rectangle.
     * @param t the top side of the locally oriented rectangle.
     * @return <b>true</b> if this object contains the specified locally oriented
     * rectangle, <b>false</b> otherwise.
     */
    public abstract boolean locallyContains(double l, double b, double r, double t);
    
    /**
     * Determines if the rectangular area provided lies inside the shape of
     * the object. Note that this is in fact a boundary region check.
     * @param l the left side of the axes aligned rectangle.
     * @param b the bottom side of the axes aligned rectangle.
     * @param r the right side of the axes aligned rectangle.
     * @param t the top side of the axes aligned rectangle.
     * @return <b>true</b> if this object contains the specified axes aligned
     * rectangle, <b>false</b> otherwise.
     */
    public abstract boolean contains(double l, double b, double r, double t);
    
    
    /**
     * Determines if the specified coordinate is locally located inside the shape of
     * the object. Note that this is in fact a boundary region check.
     * @param x the query x coordinate.
     * @param y the query y coordinate.
     * @return <b>true</b> if this object locally contains the specified point,
     * <b>false</b> otherwise.
     */
    public abstract boolean locallyContains(double x, double y);
    
    /**
     * Determines if the specified coordinate lies inside the shape of
     * the object. Note that this is in fact a boundary region check.
     * @param x the query x coordinate.
     * @param y the query y coordinate.
     * @return <b>true</b> if this object contains the specified point,
     * <b>false</b> otherwise.
     */
    public abstract boolean contains(double x, double y);
    
    
    
    
    
    
    /**
     * Gets the center y coordinate for this node in the node's coordinate
     * system.
     * @return the center y coordinate for this node.
     */
    public abstract double getLocalCenterY();
    
    
    /**
     * Gets the center y coordinate for this node in the graph coordinate
     * system.
     * @return the center y coordinate for this node.
     */
    public abstract double getCenterY();
    
    
    /**
     * Gets the center point x coordinate for the rectangle enclosing the node 
     * in the node's coordinate system.
     * @return the center point x coordinate for the rectangle enclosing the node 
     * in the node's coordinate system.
     */
    public abstract double getLocalCenterX();
    
    
    /**
     * Gets the center point x coordinate for the rectangle enclosing the node.
     * @return a double value representing the node's center point.
     */
    public abstract double getCenterX();
    
    
    /**
     * Sets the center of the node within the local coordinate system.
     * @param x center <i>x</i> coordinate in the node's coordinate system.
     * @param y center <i>y</i> coordinate in the node's coordinate system.
     * @see #getLocalCenter
     * @see #getCenter
     * @see #getLocalCenterX
     * @see #getCenterX
     * @see #setCenter
     * @see #setLocalCenter
     */
    public abstract void setLocalCenter(double x, double y);
    
    /**
     * Sets the center of the node within the graph coordinate system.
     * @param x center <i>x</i> coordinate in a graph's coordinate system.
     * @param y center <i>y</i> coordinate in a graph's coordinate system.
     * @see #getLocalCenter
     * @see #getCenter
     * @see #getLocalCenterX
     * @see #getCenterX
     * @see #setCenter
     * @see #setLocalCenter
     */
    public abstract void setCenter(double x, double y);
    
    
    
    /**
     * Determines if the object locally intersects the rectangular area
     * provided.
     * @param l the left side of the locally oriented rectangle.
     * @param b the bottom side of the locally oriented rectangle.
     * @param r the right side of the locally oriented rectangle.
     * @param t the top side of the locally oriented rectangle.
     * @return <b>true</b> if this object intersects the specified locally oriented
     * rectangle, <b>false</b> otherwise.
     */
    public abstract boolean locallyIntersects(double l, double b, double r, double t);
    
    /**
     * Determines if the object intersects the rectangular area provided.
     * @param l the left side of the axes aligned rectangle.
     * @param b the bottom side of the axes aligned rectangle.
     * @param r the right side of the axes aligned rectangle.
     * @param t the top side of the axes aligned rectangle.
     * @return <b>true</b> if this object intersects the specified axes aligned
     * rectangle, <b>false</b> otherwise.
     */
    public abstract boolean intersects(double l, double b, double r, double t);
    
    
    /**
     * Retrieves the bounding rectangle of the node within the local coordinate
     * system.
     * @return the bounding rectangle.
     */
    public abstract TSConstRect getLocalBounds();
    
    /**
     * Retrieves the bounding rectangle of the node within the graph coordinate
     * system.
     * @return the bounding rectangle.
     */
    public abstract TSConstRect getBounds();
    
    
    /**
     * Recomputes the clipping points of all the edges incident to this node.
     * For path edges, the source or target clipping point of the owning edge
     * is recomputed.
     */
    public void recomputeClippingPoints()
    {
        // In-edges and out-edges are processed the same way; an edge that is both would be handled
        // once for each list.
        java.util.List<TSEdge> in = inEdges();
        for (TSEdge edge : in) {
			// A path edge owned by a TSDEdge updates only that owner's clipping point at the end
			// where this path edge sits.
			if( edge instanceof TSPEdge )
			{
			    TSPEdge  e = (TSPEdge)edge;
			    TSDEdge  parent = (TSDEdge)e.getOwner();
			    
			    // A path edge that is neither the owner's source edge nor its target edge leaves
			    // no clipping point to recompute.
			    if( e == parent.getSourceEdge())
			    {
			        parent.computeSourceClippingPoint();
			    }
			    else
                                if( e == parent.getTargetEdge())
                                {
                                    parent.computeTargetClippingPoint();
                                }
			}
			else
			{
			    // Edges that are neither path edges nor TSDEdge instances are skipped.
			    if( edge instanceof TSDEdge )
			    {
			        ((TSDEdge)edge).recomputeClippingPoints();
			    }
			}
		}
        // Same handling as the in-edge loop above.
        List<TSEdge> out = outEdges();
        for (TSEdge edge : out) {
			if( edge instanceof TSPEdge )
			{
			    TSPEdge  e = (TSPEdge)edge;
			    TSDEdge  parent = (TSDEdge)e.getOwner();
			    
			    if( e == parent.getSourceEdge())
			    {
			        parent.computeSourceClippingPoint();
			    }
			    else
                     if( e == parent.getTargetEdge())
                     {
                         parent.computeTargetClippingPoint();
                     }
			}
			else
			{
			    if( edge instanceof TSDEdge )
			    {
			        ((TSDEdge)edge).recomputeClippingPoints();
			    }
			}
		}
    }
    
    
    /**
     * Indicates whether or not this node is a connector.
     * @return <b>true</b> if this node is a connector, <b>false</b> otherwise.
     */
    public boolean isConnector()
    {
        return false;
    }
    
    /**
     * This method specifies if this node is a path node or not.
     * @return if this node is a path node or not.
     */
    public boolean isPathNode()
    {
        return false;
    }
    
    
    /**
     * A string containing the attributes of this node.
     * @return a string containing the attributes of this node.
     */
    protected String getAttributeString()
    {
        return new StringBuffer().append(super.getAttributeString()).append(TSSystem.eol).
        append("\tisPathNode = ").append(isPathNode()).append(TSSystem.eol).
        append("\tisConnector = ").append(isConnector()).append(TSSystem.eol).
        append("\tbounds = ").append(getLocalBounds()).toString();
    }
    
    /**
     * returns the level number that this node is at in the graph.
     * @return 1 for nodes.
     */
    public int levelNumber() {
        return 1;
    }
    
    
    /**
     * Returns the graph representing the transformed coordinates of this node (
     * the local coordinate system). In most cases it is the same as the node's
     * owner graph. For path nodes of intergraph edges, it is the common owner
     * graph of the intergraph edge.
     * @return the graph representing the transformed coordinates of this node (
     * the local coordinate system).
     */
    public TSGraph getTransformGraph()
    {
        return getTransformGraph((TSDGraph)getOwnerGraph());
    }
    
    /**
     * Returns the specific graph representing the transformed coordinates of
     * this node. In most cases it is the graph passed in as parameter. For
     * path nodes of intergraph edges, it is the common owner graph of the
     * intergraph edge. It performs the same function as
     * {@link #getTransformGraph() getTransformGraph}, except it returns a
     * TSDGraph.
     * @param ownerGraph the graph representing the transformd coordinates of
     *  this node.
     * @return the graph representing the transformd coordinates of
     *  this node.
     */
    public TSDGraph getTransformGraph(TSDGraph ownerGraph)
    {
        TSEdge edge = null;
        
        // Only path nodes can move to another transform graph; any other node keeps the passed-in
        // graph.
        if(isPathNode())
        {
            edge = (TSDEdge)((TSGraphObject)this).getOwner();
        }
        
        // For a path node of an intergraph edge, the common owner graph of that edge replaces the
        // passed-in graph, so its path nodes use the same coordinates as the edge.
        if(edge!=null && edge.isIntergraphEdge())
        {
            // The lookup goes through this node's own owner graph, so this branch needs the node
            // to have an owner graph.
            ownerGraph = (TSDGraph)((TSDGraphManager)getOwnerGraph().getOwnerGraphManager()).
                getCommonOwnerGraph(edge);
        }
        
        return ownerGraph;
    }
}
