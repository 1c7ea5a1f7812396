package com.ralrotro.drawing;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSSize;
import com.ralrotro.util.TSSystem;

/**
 * This abstract class models an edge in a TSDGraph object. Both path 
 * edges and primary edges can use this class as a base class.
 */
public abstract class TSGEdge extends TSEdge implements TSGeometricObject
{
    /**
     * Returns the location, on the edge, of the point perpendicular to a 
     * given point.
     * @param pt A point in the graph coordinate system.
     * @param closestPt Retrieves the closest point to the given point on the 
     *                  edge. Must not be null.
     * @return The distance from the source end of the edge to the point on
     *         the edge that is closest to the given point, in the graph
     *         coordinate system.
     */
    double getProjectionPoint(TSConstPoint pt,TSPoint closestPt)
    {
        // pt was specified in terms of graph coordinate system
        TSPoint localPtCopy = new TSPoint(pt);
        
        // Getting the owner graph
        TSDGraph ownerG = (TSDGraph)getOwnerGraph();
        
        //transformed owner graph
        TSDGraph transformOwnerG = getTransformGraph(ownerG);
        
        // converting localPt into the local coordinate system
        if(ownerG!=null)
        {
            // The inverse transform runs only when the edge has an owner graph; with no owner the
            // query point is taken as already local.
            transformOwnerG.inverseExpandedTransformPoint(localPtCopy);
        }
        
        // getting non expanded projection point
        double projectionPoint = getLocalProjectionPoint(localPtCopy,closestPt);
        // Converting projectionPoint which is currently expressed in terms of the
        // local coordinate system into global(VI) coordinates.
        
        TSSize projectionPointVector = new TSSize(projectionPoint,projectionPoint);
        
        // Only the width of this size is returned; it is built square so the transform scales the
        // scalar distance the same way a length along x would be scaled.
        if(ownerG!=null)
        {
            transformOwnerG.expandedTransformSize(projectionPointVector);
            // closestPt was filled in local coordinates by getLocalProjectionPoint and is
            // converted here in place, so callers receive it in graph coordinates.
            transformOwnerG.expandedTransformPoint(closestPt);
        }
        return projectionPointVector.getWidth();
    }
    
    /**
     * Returns the location, on the edge, of the point perpendicular to a 
     * given point.
     * @param pt The query point expressed in the edge's local coordinate
     *        system.
     * @param closestPt Retrieves the closest point to the given point on the 
     *                  edge. Must not be null.
     * @return The distance from the source end of the edge to the point on
     *         the edge that is closest to the given point.
     */
    double getLocalProjectionPoint(TSConstPoint pt, TSPoint closestPt)
    {
        // closestPt is written to on every path below, so a null would fail at the first
        // setLocation call.
        TSSystem.tsAssert(closestPt!=null);
        // Only path edges are handled; the base class isPathEdge returns false, so a subclass must
        // override it for this method to pass the assertion.
        TSSystem.tsAssert(isPathEdge());
        
        // Extract the local coordinates of the source end of the path edge
        double	ex1 	= getLocalSourceX();
        double	ey1 	= getLocalSourceY();
        
        // ... of the target end of the path edge
        double	ex2	= getLocalTargetX();
        double	ey2	= getLocalTargetY();
        
        // compute the difference between the target and source ends in both coordinates
        double	xdiff = ex2 - ex1;
        double	ydiff = ey2 - ey1;
        
        // compute the difference between the query point and source ends in both coordinates
        double	px    = pt.getX() - ex1;
        double	py    = pt.getY() - ey1;
        
        // compute the fraction of the edge's length that is closest to the query point
        double pmag 	= xdiff * xdiff + ydiff * ydiff;
        // For a zero-length edge pmag stays 0.0, which falls into the first branch below:
        // closestPt becomes the source and the result is 0.
        if (pmag != 0.0) pmag = (px * xdiff + py * ydiff) / pmag;
        // distance starts as the unclamped fraction and is replaced by 0 or 1 only when the
        // projection falls outside the segment.
        double distance = pmag;
        
        // clamp the fraction to 0 or 1 if the query point is closer to either end
        if (pmag <= 0.0)
        {
            distance = 0.0;
            closestPt.setLocation(ex1, ey1);
        }
        else if (pmag >= 1.0)
        {
            distance = 1.0;
            closestPt.setLocation(ex2, ey2);
        }
        // the query is closest to the middle of the edge
        else
        {
            // Example: source (0,0), target (10,0), query (4,3) gives pmag 0.4, closest point
            // (4,0) and a returned length of 4.
            closestPt.setLocation(ex1 + pmag * (ex2 - ex1),ey1 + pmag * (ey2 - ey1));
        }
        
        // return the distance between source end to the point on the edge that
        // is closest to the query point
        return distance*Math.sqrt(xdiff*xdiff + ydiff*ydiff);
    }
    
    /**
     * Gets the coordinates at a desired percentage along the qualified polyline.
     * @param percent The desired percentage along the qualified polyline, where
     *        <i>percent</i> must be between 0 and 1. Note that 0 represents
     *        the source point and 1 represents the target point.
     * @return the coordinates at a desired percentage along the qualified polyline.
     */
    public TSConstPoint getPointOnEdge(double percent)
    {
        // The local point is copied so the transform below modifies a fresh TSPoint rather than
        // the object returned by getLocalPointOnEdge.
        TSPoint point = new TSPoint(getLocalPointOnEdge(percent));
        TSDGraph ownerGraph = (TSDGraph)getOwnerGraph();
        
        // Without an owner graph the local point is returned untransformed.
        if(ownerGraph!=null)
        {
            TSDGraph tf = getTransformGraph(ownerGraph);
            tf.expandedTransformPoint(point);
        }
        
        return point;
    }
    
    /**
     * Gets the coordinates at a desired percentage along the qualified polyline.
     * @param percent The desired percentage along the qualified polyline, where
     *        <i>percent</i> must be between 0 and 1. Note that 0 represents
     *        the source point and 1 represents the target point.
     * @return the coordinates at a desired percentage along the qualified polyline.
     */
    public TSConstPoint getLocalPointOnEdge(double percent)
    {
        // Like getLocalProjectionPoint, this holds only for path edges; the base isPathEdge
        // returns false.
        TSSystem.tsAssert(isPathEdge());
        
        // Out-of-range percentages are clamped to the ends, so values below 0 yield the source
        // point and values above 1 the target point.
        if (percent <= 0.0)
        {
            return getLocalSourcePoint();
        }
        else if (percent >= 1.0)
        {
            return getLocalTargetPoint();
        }
        TSConstPoint sPt    = getLocalSourcePoint();
        TSConstPoint tPt    = getLocalTargetPoint();
        double sourceWX    = sPt.getX();
        double targetWX    = tPt.getX();
        double sourceWY    = sPt.getY();
        double targetWY    = tPt.getY();
        
        
        // Linear interpolation; with source (0,0), target (10,20) and percent 0.25 the result is
        // (2.5,5).
        return new TSConstPoint(
            sourceWX + percent * (targetWX - sourceWX),
            sourceWY + percent * (targetWY - sourceWY)
            );
    }
    
    
    /**
     * Gets the x coordinate at a desired percentage along the qualified
     * polyline.
     * @param percent The desired percentage along the qualified polyline, where
     *        <i>percent</i> must be between 0 and 1. Note that 0 represents
     *        the source point and 1 represents the target point.
     * @return the x coordinate at a desired percentage along the qualified
     *         polyline.
     */
    public double getXOnEdge(double percent)
    {
        return getPointOnEdge(percent).getX();
    }
    
    /**
     * Gets the x coordinate at a desired percentage along the qualified
     * polyline.
     * @param percent The desired percentage along the qualified polyline, where
     *        <i>percent</i> must be between 0 and 1. Note that 0 represents
     *        the source point and 1 represents the target point.
     * @return the x coordinate at a desired percentage along the qualified
     *         polyline.
     */
    public double getLocalXOnEdge(double percent)
    {
        return getLocalPointOnEdge(percent).getX();
    }
    
    
    public double getYOnEdge(double percent)
    {
        return getPointOnEdge(percent).getY();
    }
    
    /**
     * Gets the y coordinate at a desired percentage along the qualified
     * polyline.
     * @param percent The desired percentage along the qualified polyline, where
     *        <i>percent</i> must be between 0 and 1. Note that 0 represents
     *        the source point and 1 represents the target point.
     * @return the y coordinate at a desired percentage along the qualified
     *         polyline.
     */ 
    public double getLocalYOnEdge(double percent)
    {
        return getLocalPointOnEdge(percent).getY();
    }
    
    ////////////////////////////////////////////////////////////////////
    /**
     * The minimum y-coordinate of the rectangle bounding the edge within 
     * the graph coordinate sytem.
     * @return The minimum y-coordinate of the rectangle enclosing the edge 
     *         path. This rectangle is specified in the graph coordinate system.
     */
    public double getBottom()
    {
        double bottom = getLocalBottom();
        // getTransformGraph may be the common owner graph of an intergraph edge rather than the
        // edge's own owner graph.
        TSDGraph ownerGraph = (TSDGraph)getTransformGraph();
        
        // No transform is applied for the main display graph, so there the graph coordinate equals
        // the local one.
        if( ownerGraph != null && !ownerGraph.isMainDisplayGraph())
        {
            bottom = ownerGraph.expandedTransformY(bottom);
        }
        
        return bottom;
    }
    
    /**
     * The minimum y-coordinate of the rectangle bounding the edge within the 
     * local coordinate sytem.
     * @return The minimum y coordinate of the local coordinate system.
     */
    public double getLocalBottom()
    {
        return getLocalBounds().getBottom();
    }
    
    /**
     * The minimum x-coordinate of the rectangle bounding the edge within the 
     * graph coordinate sytem.
     * @return The minimum x coordinate of the graph coordinate system.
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
     * The minimum x-coordinate of the rectangle bounding the edge within the 
     * local coordinate sytem.
     * @return the minimum x coordinate of the local coordinate system.
     */
    public double getLocalLeft()
    {
        return getLocalBounds().getLeft();
    }
    
    /**
     * The maximum x-coordinate of the rectangle bounding the edge within the 
     * graph coordinate sytem.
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
     * The maximum x-coordinate of the rectangle bounding the edge within the 
     * local coordinate sytem.
     * @return the maximum x coordinate of the local coordinate system.
     */
    public double getLocalRight()
    {
        return getLocalBounds().getRight();
    }
    
    /**
     * The maximum y-coordinate of the rectangle bounding the edge within the 
     * graph coordinate sytem.
     * @return the maximum y coordinate of the graph coordinate system.
     */
    public double getTop()
    {
        double top = getLocalTop();
        TSDGraph ownerGraph = (TSDGraph)getTransformGraph();
        if(ownerGraph!=null && !(ownerGraph.isMainDisplayGraph()))
        {
            top = ownerGraph.expandedTransformY(top);
        }
        
        return top;
    }
    
    /**
     * The maximum y-coordinate of the rectangle bounding the edge within the 
     * local coordinate sytem.
     * @return  the maximum y coordinate of the local coordinate system.
     */
    public double getLocalTop()
    {
        return getLocalBounds().getTop();
    }
    
    /**
     * Returns the width of the rectangle enclosing the edge. This is the
     * same as the local width.
     * @return the width of the rectangle enclosing the edge.
     */
    public double getWidth()
    {
        // No transform is applied to the width, unlike getLeft and getRight.
        return getLocalWidth();
    }
    
    /**
     * Returns the width of the rectangle enclosing the edge in the local
     * coordinate system.
     * <br>
     * This method is equivalent to <i>{@link #getLocalRight}</i> - 
     * <i>{@link #getLocalLeft}</i>.
     * @return  the width of the rectangle enclosing the edge in the local
     *          coordinate system.
     */
    public double getLocalWidth()
    {
        return getLocalRight() - getLocalLeft();
    }
    
    /**
     * Returns the height of the rectangle enclosing the edge. This is the
     * same as the local height.
     * @return  the height of the rectangle enclosing the edge.
     */
    public double getHeight()
    {
        return getLocalHeight();
    }
    
    /**
     * Returns the height of the rectangle enclosing the edge in the local
     * coordinate system.
     * <br>
     * This method is equivalent to <i>{@link #getLocalTop}</i> - 
     * <i>{@link #getLocalBottom}</i>.
     * @return the height of the rectangle enclosing the edge in the local
     *         coordinate system.
     */
    public double getLocalHeight()
    {
        return getLocalTop() - getLocalBottom();
    }
    
    /**
     * Gets the <i>x</i> coordinate of this edge's source point in the graph
     * coordinate system.
     * @return the <i>x</i> coordinate of this edge's source point.
     */
    public double getSourceX()
    {
        return getSourcePoint().getX();
    }
    
    /**
     * Gets the <i>y</i> coordinate of this edge's source point in the graph
     * coordinate system.
     * @return the <i>y</i> coordinate of this edge's source point.
     */
    
    public double getSourceY()
    {
        return getSourcePoint().getY();
    }
    
    
    public double getLocalSourceX()
    {
        return getLocalSourcePoint().getX();
    }
    
    
    public double getLocalSourceY()
    {
        return getLocalSourcePoint().getY();
    }
    
    
    public TSConstPoint getSourcePoint()
    {
        TSDGraph ownerGraph = (TSDGraph)getOwnerGraph();
        TSConstPoint pt = getLocalSourcePoint();
        
        // The local point is returned as is when there is no owner graph or the owner is the main
        // display graph; otherwise a transformed copy is returned.
        if(ownerGraph!=null && !ownerGraph.isMainDisplayGraph())
        {
            TSPoint transformedSourcePt	=	new TSPoint(pt);
            TSDGraph tranformGraph = getTransformGraph(ownerGraph);
            tranformGraph.expandedTransformPoint(transformedSourcePt);
            pt = transformedSourcePt;
        }
        
        return pt;
    }
    
    public abstract TSConstPoint getLocalSourcePoint();
    /**
     * Gets the x position of the edge's target point in the graph coordinate
     * system.
     */
    public double getTargetX()
    {
        return getTargetPoint().getX();
    }

    /**
     * Gets the y position of the edge's target point in the graph coordinate
     * system.
     */

    public double getTargetY()
    {
        return getTargetPoint().getY();
    }
    
    public double getLocalTargetX()
    {
        return getLocalTargetPoint().getX();
    }
    
    public double getLocalTargetY()
    {
        return getLocalTargetPoint().getY();
    }
    
    public TSConstPoint getTargetPoint()
    {
        TSDGraph ownerGraph = (TSDGraph)getOwnerGraph();
        TSConstPoint pt = getLocalTargetPoint();
        
        // Same rule as getSourcePoint: the main display graph and an unowned edge skip the
        // transform.
        if(ownerGraph!=null && !ownerGraph.isMainDisplayGraph())
        {
            TSPoint transformedTargetPt	=	new TSPoint(pt);
            TSDGraph tranformGraph = getTransformGraph(ownerGraph);
            tranformGraph.expandedTransformPoint(transformedTargetPt);
            pt = transformedTargetPt;
        }
        return pt;
    }
    
    public abstract TSConstPoint getLocalTargetPoint();
    
    /**
     * This method specifies whether or not this edge is a path edge object or not.
     * @return whether or not this edge is a path edge object or not.
     */
    public boolean isPathEdge()
    {
        return false;
    }
    
    
    /**
     * A string containing the attributes of this edge.
     * @return a string containing the attributes of this edge.
     */
    protected String getAttributeString()
    {
        return new StringBuffer().append(super.getAttributeString()).append(TSSystem.eol).
        append("\tbounds = ").append(getLocalBounds()).toString();
    }
    
    /**
     * Returns the graph representing the transformed coordinates of this edge (
     * the local coordinate system). In most cases it is the same as the edge's
     * owner graph. For intergraph edges, and path edges of intergraph edges,
     * it is the common owner graph of the intergraph edge.
     * @return the graph representing the transformed coordinates of this edge (
     * the local coordinate system).
     */
    public TSGraph getTransformGraph()
    {
        return getTransformGraph((TSDGraph)getOwnerGraph());
    }
    
    /**
     * Returns the specific graph representing the transformed coordinates of
     * this edge. In most cases it is the graph passed in as parameter. For
     * intergraph edges, and path edges of intergraph edges, it is the common
     * owner graph of the intergraph edge. It performs the same function as
     * {@link #getTransformGraph() getTransformGraph}, except it returns a
     * TSDGraph.
     * @param ownerGraph the graph representing the transformd coordinates of
     *  this edge.
     * @return the graph representing the transformd coordinates of
     *  this edge.
     */
    public TSDGraph getTransformGraph(TSDGraph ownerGraph)
    {
        TSEdge edge;
        
        if(isPathEdge())
        {
            // For a path edge the intergraph test is made on the owning edge, so all its path
            // edges share one transform graph.
            edge = (TSDEdge)((TSGraphObject)this).getOwner();
        }
        else
        {
            edge = (TSDEdge)this;
        }
        
        // For an edge that is not intergraph the passed-in graph is returned unchanged, including
        // when it is null.
        if(edge.isIntergraphEdge())
        {
            // The common owner graph is looked up through this edge's own owner graph, so this
            // branch needs the edge to have an owner graph.
            ownerGraph = (TSDGraph)((TSDGraphManager)((TSEdge)this).getOwnerGraph().
                getOwnerGraphManager()).getCommonOwnerGraph(edge);
        }
        
        return ownerGraph;
    }
    
    
    /**
     * returns the level number that this edge is at in the graph.
     * @return 1 for edges.
     */
    public int levelNumber() {
        return 1;
    }
    
    /**
     * Determines if the segments forming this qualified polyline locally intersect
     * the provided rectangle.
     * @param l the left side of the locally oriented rectangle bounding the query
     * rectangle.
     * @param b the bottom side of the locally oriented rectangle bounding the
     * query rectangle.
     * @param r the right side of the locally oriented rectangle bounding the
     * query rectangle.
     * @param t the top side of the locally oriented rectangle bounding the
     * query rectangle.
     * @return <b>true</b> if the segments forming this qualified polyline
     * locally intersect the rectangle, <b>false</b> otherwise.
     */
    public abstract boolean locallyIntersects(double l, double b,double r, double t);
    
    /**
     * Determines if the segments forming this qualified polyline intersect
     * the provided rectangle.
     * @param l the left side of the rectangle bounding the query rectangle.
     * @param b the bottom side of the rectangle bounding the query rectangle.
     * @param r the right side of the rectangle bounding the query rectangle.
     * @param t the top side of the rectangle bounding the query rectangle.
     * @return <b>true</b> if the segments forming this qualified polyline
     * intersect the rectangle, <b>false</b> otherwise.
     */
    public abstract boolean intersects(double l, double b,double r, double t);
    
    /**
     * Determines if the segments of this edge locally intersect with the provided
     * rectangle. The rectangle is oriented in the local coordinate system.
     * @param rect the rectangle to test intersection against.
     * @return <b>true</b> if the segments of this edge locally intersect with the
     * provided rectangle.
     */
    public abstract boolean locallyIntersects(TSConstRect rect);
    
    
    /**
     * Determines if the segments of this edge intersect with the provided
     * rectangle.
     * @param rect the rectangle to test intersection against.
     * @return <b>true</b> if the segments of this edge intersect with the
     * provided rectangle.
     */
    public abstract boolean intersects(TSConstRect rect);
    
    /**
     * Retrieves the bounding rectangle of the edge within the local coordinate
     * system.
     * @return the bounding rectangle.
     */
    public abstract TSConstRect getLocalBounds();
    
    /**
     * Retrieves the bounding rectangle of the edge within the graph coordinate
     * system.
     * @return the bounding rectangle.
     */
    public abstract TSConstRect getBounds();
}
