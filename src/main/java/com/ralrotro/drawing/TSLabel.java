package com.ralrotro.drawing;

import com.ralrotro.drawing.data.TSLabelData;
import com.ralrotro.drawing.data.TSLabelTopology;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSTailorMap;
import com.ralrotro.graph.TSTailorProperty;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSRect;

import java.util.Iterator;
import java.util.List;

/**
 * The TSLabel class defines the methods a label must provide.
 */ 
public class TSLabel extends TSGraphObject implements
    TSSolidGeometricObject
{
    
    
    /**
     * The geometric bounds of the label relative to its owner.
     */
    protected TSRect labelBounds;

    /**
     * Default constructor.
     */
    protected TSLabel() {
    	// The default size comes from getLocalDefaultWidth and getLocalDefaultHeight, so subclass
    	// overrides of those run during construction, before the subclass's own constructor body.
    	initialize();
    }

    /**
     * Constructor that associates the label with an owner.
     * 
     * @param graphObject The owner.
     */
    protected TSLabel(TSGraphObject graphObject) {
        super();
        // The owner is set before initialize, so any default-size override already sees this
        // label's owner.
        setOwner(graphObject);
        initialize();
    }
    
    /**
     * Initializes this label.
     */
    private void initialize() {
        // A fresh rectangle replaces any previous one. copy() relies on this to reset the bounds
        // before taking the source's.
        labelBounds = new TSRect();
        
        // The default label is centered on its local origin. With the 16 by 10 defaults the bounds
        // become left -8, bottom -5, right 8, top 5.
        double labelWidth = getLocalDefaultWidth();
        double labelHeight = getLocalDefaultHeight();
        double hWidth = labelWidth / 2.0;
        double hHeight = labelHeight / 2.0;
        // Arguments go in left, bottom, right, top order, matching assignBounds.
        assignBounds(-hWidth, -hHeight, hWidth, hHeight);
    }

    /**
     * This method is called when a label is inserted into the specified object.
     */
    public void onInsert(TSGraphObject owner) {
        // Nothing label-specific happens on insert; the graph object base class does all the work.
        super.onInsert(owner);
    }

    /**
     * This method is called when a label is removed from the specified object.
     */
    public void onRemove(TSGraphObject owner) {
        super.onRemove(owner);
    }

    /**
     * If this method is overridden by a subclass to allocate resources, it is
     * critically important to insure that <CODE>super.onDiscard</CODE> is called
     * to indicate disposal of the graph object.
     */
    public void onDiscard(TSGraphObject owner) {
        // Subclasses that hold resources must still reach this call, or the label is never marked
        // as discarded.
        super.onDiscard(owner);
    }
    
    /**
     * Returns the topology data of the label.
     *
     * @param topology The input topology data object. A new object is
     *             returned if <code>topology is null</code>.
     * @return The topology data of this label.
     */
    public TSLabelTopology getTopology(TSLabelTopology topology) {
        // Without a table, the label's internal ID is always used.
        return getTopology(topology, null);
    }
    
    /**
     * Returns the topology data of this label.
     *
     * @param topology The input topology data object. A new object is
     *             returned if <code>topology is null</code>.
     * @param idTable The object used to map between graph objects and
     *             IDs. If this label is not yet in the map, it is
     *             entered into it. If
     *             <code>idTable</code> is <code>null</code>, then the
     *             labels' ID is always the internal ID (provided by TSGraphObject),
     *             otherwise the label's ID is the one assigned to it in
     *             the table. If no ID is assigned in the table, the
     *             internal ID is used.
     * @return The topology data of this label.
     */
    public TSLabelTopology getTopology(TSLabelTopology topology, TSDGraphObjectTable idTable) {
        // Set up the data object.
        if (topology == null) {
            // The caller gets back this new object when no topology object was passed in.
            topology = new TSLabelData();
        }
        
        // Get the ID.
        long id = -1;
        if (idTable != null) {
            // A negative ID means the table has no entry for this label yet.
            id = idTable.getID(this);
            if (id < 0) {
                // The internal ID is entered in the table, so later lookups in the same table
                // return the same value.
                id = getID();
                idTable.put(id, this);
            }
        }
        else {
            id = getID();
        }
        // The ID is written before the bounds, text and properties, so a reused topology object is
        // fully overwritten for these fields.
        topology.setID(id);
        
        // Copy the local bounds.
        topology.setBottom(getLocalBottom());
        topology.setLeft(getLocalLeft());
        topology.setRight(getLocalRight());
        topology.setTop(getLocalTop());
        
        // Copy the label text.
        topology.setText(getText());
        
        // Copy the properties from the tailor map.
        TSTailorMap tailorMap = getTailorMap();
        // Without a tailor map, no property count or properties are written to the topology.
        if (tailorMap != null) {
            List properties = tailorMap.toList();
            // The count is set before any property, so the indexed setter below has room for every
            // entry.
            topology.setTailorPropertyCount(properties.size());
            int pindex = 0;
            // pindex advances in the loop update, after each property is stored, so the first
            // property goes to index 0 and indices follow list order.
            for (Iterator i = properties.iterator(); i.hasNext();
                pindex++) {
                TSTailorProperty property = (TSTailorProperty)i.next();
                topology.setTailorProperty(pindex, property);
            }

        }
        
        return (topology);
    }
    
    /**
     * Sets the topology data of this label using the specified parameters.
     *
     * @param topology The input topology data object that this label gets
     *             its topology data from.
     * @param idTable The object used to map between graph objects and
     *             IDs.
     */
    public void setTopology(TSLabelTopology topology,
        TSDGraphObjectTable idTable) {
        // Set the local bounds.
        setLocalBounds(
            topology.getLeft(),
            topology.getBottom(),
            topology.getRight(),
            topology.getTop());
        
        // Set the label text.
        if (topology.getText() != null) {
            // A null text in the topology leaves the current text unchanged instead of clearing
            // it.
            setText(topology.getText());
        }
        
        // Set the properties of the tailor map.
        TSTailorMap tailorMap = getTailorMap();
        if (tailorMap != null) {
            // Existing properties are cleared first, so only the topology's properties remain
            // afterwards.
            tailorMap.clear();
        }
        // Properties are added one by one in topology index order.
        for (int i = 0; i < topology.getTailorPropertyCount(); i++) {
            setTailorProperty(topology.getTailorProperty(i));
        }
    }
    
    /**
     * This method checks whether a label is viewable. A label is
     * viewable if it is owned and its owner is viewable.
     * 
     * @return True if this label is viewable in its ancestry.
     */
    public boolean isViewable() {
        // A label without an owner is never viewable; otherwise the owner alone decides.
        if (!isOwned()) return (false);
        return (getOwner().isViewable());
    }

    /**
     * Returns true if this label is inside the specified bounds. The
     * specified bounds transferred to local coordinate system of this
     * label before doing containment comparison.
     * 
     * @param rect The bounds to compare.
     * @return True if this label is inside <code>rect</code> in its
     *             coordinate system.
     */
    public boolean inside(TSConstRect rect) {
        // If the label is inside a node, then transform
        // the passed in rectangle instead of the label.
        TSRect nRect = new TSRect(rect);
        // Both checks are needed because getTransformGraph reaches the graph through the owner's
        // owner. Without a graph, the input is taken as already local.
        if (this.isOwned() && this.getOwner().isOwned()) {
            // This works on a copy of the caller's rectangle, which stays unchanged.
            getTransformGraph().inverseExpandedTransformRect(nRect);
        }
        return locallyInside(nRect);
    }
    
    /**
     * Same functionality as {@link #inside(TSConstRect) inside}, only
     * in the local coordinate system of the label.
     * 
     * @param rect The bounds to compare.
     * @return True if rect contains the label.
     */
    public boolean locallyInside(TSConstRect rect) {
        // The direction is reversed from locallyContains: here the given rect must enclose the
        // label.
        return rect.contains(getLocalBounds());
    }
    
    /**
     * Returns true if the specified point is contained within the
     * bounds of the label. The specified point is transferred into
     * the local coordinate system of the label before doing the
     * containment comparison.
     * 
     * @param point The point to test for containment.
     * @return True if the point is contained in the label.
     */
    public boolean contains(TSConstPoint point) {
        // If the label is inside a node, then transform
        // the passed in point instead of the label.
        TSPoint nPoint = new TSPoint(point.getX(), point.getY());
        if (this.isOwned() && this.getOwner().isOwned()) {
            // The graph's expanded transform is inverted to bring the owner-graph point into label
            // coordinates.
            getTransformGraph().inverseExpandedTransformPoint(nPoint);
        }
        return locallyContains(nPoint);
    }
    
    /**
     * Same functionality as {@link #contains(TSConstPoint) contains},
     * only in the local coordinate system of the label.
     * 
     * @param point The point to test for containment.
     * @return True if the label contains the point.
     */
    public boolean locallyContains(TSConstPoint point) {
        // The point must already be in local coordinates; no transform is applied here.
        return labelBounds.contains(point);
    }
    
    /**
     * Returns true if the specified x, y point is contained within the
     * bounds of the label. The specified point is transferred into
     * the local coordinate system of the label before doing the
     * containment comparison.
     * 
     * @param x X coordinate of the point.
     * @param y Y coordinate of the point.
     * @return True if label contains (x,y).
     */
    public boolean contains(double x, double y) {
        TSPoint point = new TSPoint(x, y);
        // If the label is inside a node, then transform
        // the passed in point instead of the label.
        if (this.isOwned() && this.getOwner().isOwned()) {
            getTransformGraph().inverseExpandedTransformPoint(point);
        }
        // The point was copied before transforming, so the caller's x and y are unaffected.
        return locallyContains(point.getX(), point.getY());
    }
    
    /**
     * Same functionality as {@link #contains(double, double) contains},
     * only in the local coordinate system of the label.
     * 
     * @param x The x-coordinate of the point.
     * @param y The y-coordinate of the point.
     * @return True if the label contains the point.
     */
    public boolean locallyContains(double x, double y) {
        return labelBounds.contains(x, y);
    }
    
    /**
     * Returns true if the specified bounds are contained within the
     * bounds of the label. The specified bounds are transferred into
     * the local coordinate system of this label before doing the
     * containment comparison.
     * 
     * @param r The bounds to test for containment.
     * @return True if r is in the bounds of this label.
     */
    public boolean contains(TSConstRect r) {
    	TSRect rect = new TSRect(r);
        // If the label is inside a node, then transform
        // the passed in rectangle instead of the label.
        if (isOwned() && this.getOwner().isOwned()) {
            // The copy is transformed, so the argument is never modified.
            getTransformGraph().inverseExpandedTransformRect(rect);
        }
        return locallyContains(rect);
    }

    /**
     * Same functionality as {@link #contains(TSConstRect) contains},
     * only in the local coordinate system of the label.
     * 
     * @param r The bounds to test for containment.
     * @return True if r is contained by the label.
     */
    public boolean locallyContains(TSConstRect r) {
        return labelBounds.contains(r);
    }
        
    /**
     * Returns true if the specified bounds are contained within the
     * bounds of the label. The specified bounds are transferred into
     * the local coordinate system of this label before doing the
     * containment comparison.
     * 
     * @param left X coordinate of left edge of the test bounds.
     * @param bottom Y coordinate of bottom edge of the test bounds.
     * @param right X coordinate of right edge of the test bounds.
     * @param top Y coordinate of top edge of the test bounds.
     * 
     * @return True if test bounds are contained in the bounds of this label.
     */
    public boolean contains(double left, double bottom, double right,
        double top) {
        TSRect r = new TSRect(left, bottom, right, top);
        // If the label is inside a node, then transform
        // the passed in rectangle instead of the label.
        if (isOwned() && this.getOwner().isOwned()) {
            // The four edges are transformed together as one rectangle, then split back into
            // numbers for the local test.
            getTransformGraph().inverseExpandedTransformRect(r);
        }
        return locallyContains(r.getLeft(), r.getBottom(), r.getRight(),
            r.getTop());
    }
    
    /**
     * Same functionality as {@link #contains(double, double, double, double) contains},
     * only in the local coordinate system of the label.
     * 
     * @param left X coordinate of left edge of the test bounds.
     * @param bottom Y coordinate of bottom edge of the test bounds.
     * @param right X coordinate of right edge of the test bounds.
     * @param top Y coordinate of top edge of the test bounds.
     * 
     * @return True if test bounds are contained in the bounds of this label in its
     *             coordinate system.
     */
    public boolean locallyContains(double left, double bottom, double right,
        double top) {
        return labelBounds.contains(left, bottom, right, top);
    }
    
    /**
     * Returns true if the specified rectangular region intersects
     * with this label's bounds. The specified region is transferred
     * into the local coordinate system of this label before doing the
     * containment comparison.
     * 
     * @param r The bounds to test for intersection in this
     *             label's coordinate system.
     * @return True if the label intersects the given rect.
     */
    public boolean intersects(TSConstRect r) {
    	TSRect rect =  new TSRect(r);
        // If the label is inside a node, then transform
        // the passed in rectangle instead of the label.
        if (this.isOwned() && this.getOwner().isOwned()) {
            getTransformGraph().inverseExpandedTransformRect(rect);
        }
        return locallyIntersects(rect);
    }

    /**
     * Same functionality as {@link #intersects(TSConstRect) intersects}, only
     * in the local coordinate system of the label.
     * 
     * @param r The bounds to test for intersection in the label's coordinate
     *             system.
     * @return True if label intersects <code>r</code>.
     */
    public boolean locallyIntersects(TSConstRect r) {
        // Only overlap is needed here, not containment; the test is done on the local bounds.
        return labelBounds.intersects(r);
    }
    
    /**
     * Returns true if the specified rectangular region intersects
     * with this label's bounds. The specified region is transferred
     * into the local coordinate system of this label before doing the
     * containment comparison.
     * 
     * @param left X coordinate of left edge of the bounds.
     * @param bottom Y coordinate of bottom edge of the bounds.
     * @param right X coordinate of right edge of the bounds.
     * @param top Y coordinate of top edge of the bounds.
     * 
     * @return True if bounds intersect with the bounds of this label.
     */
    public boolean intersects(double left, double bottom, double right,
        double top) {
        TSRect rect = new TSRect(left, bottom, right, top);
        // If the label is inside a node, then transform
        // the passed in rectangle instead of the label.
        if (this.isOwned() && this.getOwner().isOwned()) {
            getTransformGraph().inverseExpandedTransformRect(rect);
        }
        return locallyIntersects(rect.getLeft(), rect.getBottom(),
            rect.getRight(), rect.getTop());
    }

    /**
     * Same functionality as {@link #intersects(double, double, double, double)
     * intersects}, only in the local coordinate system of the label.
     * 
     * @param left X coordinate of left edge of rectangular region.
     * @param bottom Y coordinate of bottom edge of rectangular region.
     * @param right X coordinate of right edge of rectangular region.
     * @param top Y coordinate of top edge of rectangular region.
     * 
     * @return True if label intersects r.
     */
    public boolean locallyIntersects(double left, double bottom,
        double right, double top) {
        return labelBounds.intersects(left, bottom, right, top);
    }
    
    /**
     * This method sets the width of the label.
     * 
     * @param w The new width value.
     */
    public void setWidth(double w) {
        // Width and height are not transformed. Only positions, meaning bounds, center and edges,
        // go through the graph transform, so the local and owner sizes are the same value.
        setLocalWidth(w);
    }
    
    /**
     * This method sets the width of the label in the coordinate system
     * of this label.
     * 
     * @param w The new width value.
     */
    public void setLocalWidth(double w) {
        // The current height is kept; only the width changes.
        setLocalSize(w, getLocalHeight());
    }
    
    /**
     * This method sets the height of the label.
     * 
     * @param h The new height value.
     */
    public void setHeight(double h) {
        setLocalHeight(h);
    }
    
    /**
     * This method sets the height of the label in the coordinate system
     * of this label.
     * 
     * @param h The new height value.
     */
    public void setLocalHeight(double h) {
        // The current width is kept; only the height changes.
        setLocalSize(getLocalWidth(), h);
    }
    
    /**
     * This method sets the size of the label.
     * 
     * @param size The new label size.
     */
    public void setSize(TSConstSize size) {
        setLocalSize(size);
    }
    
    /**
     * This method sets the size of the label in the coordinate system
     * of this label.
     * 
     * @param size The new label size.
     */
    public void setLocalSize(TSConstSize size) {
        setLocalSize(size.getWidth(), size.getHeight());
    }
    
    /**
     * This method sets the size of the label.
     * 
     * @param width The new label width.
     * @param height The new label height.
     */
    public void setSize(double width, double height) {
        setLocalSize(width, height);
    }
    
    /**
     * This method sets the size of the label in the coordinate system
     * of this label.
     * 
     * @param width The new label width.
     * @param height The new label height.
     */
    public void setLocalSize(double width, double height) {
        // This only resizes the stored rectangle; it does not touch the owner or the graph.
        assignSize(width, height);
    }
    
    /**
     * This method sets the new bounds of the label, in the
     * coordinate system of the label's owner.
     * 
     * @param r The new bounds of the label, interpreted relative to
     *             the local coordinate system of the owner.
     */
    public void setBounds(TSConstRect r) {
    	TSRect rect = new TSRect(r);
        // If the label is inside a node, then transform
        // the passed in rectangle instead of the label.
        if (isOwned() && this.getOwner().isOwned()) {
            getTransformGraph().inverseExpandedTransformRect(rect);
        }
        // The rectangle is converted to local coordinates first, then applied as a size and a
        // center.
        setLocalBounds(rect);
    }
    
    /**
     * This method sets the new bounds of the label, based on the
     * given height, width and center of <code>r</code>.
     * 
     * @param r The new bounds of the label.
     */
    public void setLocalBounds(TSConstRect r) {
        // The size is set first and the center last, so the final center is r's center wherever
        // resizing anchors the rectangle.
        setLocalSize(r.getWidth(), r.getHeight());
        setLocalCenter(r.getCenterX(), r.getCenterY());
    }

    /**
     * This method sets the new bounds of the label, in the
     * coordinate system of the label's owner.
     * 
     * @param left The new left value for the label.
     * @param bottom The new bottom value for the label.
     * @param right The new right value for the label.
     * @param top The new top value for the label.
     */
    public void setBounds(double left, double bottom, double right,
        double top) {
        TSRect r = new TSRect(left, bottom, right, top);
        // If the label is inside a node, then transform
        // the passed in rectangle instead of the label.
        if (isOwned() && this.getOwner().isOwned()) {
            getTransformGraph().inverseExpandedTransformRect(r);
        }
        setLocalBounds(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }
    
    /**
     * This method sets the new bounds of the label, in the
     * coordinate system of this label.
     * 
     * @param left The new left value for the label.
     * @param bottom The new bottom value for the label.
     * @param right The new right value for the label.
     * @param top The new top value for the label.
     */
    public void setLocalBounds(double left, double bottom, double right,
        double top) {
        // For left 0, bottom 0, right 20 and top 10, the size becomes 20 by 10 and the center (10,
        // 5). Size goes first so the center set afterwards wins.
        setLocalSize(right - left, top - bottom);
        setLocalCenter((left + right) / 2.0, (bottom + top) / 2.0);
    }
    
    /**
     * This method sets the new center of the label, relative to
     * the coordinate system of its owner.
     * 
     * @param point The new center point of the label.
     */
    public void setCenter(TSConstPoint point) {
    	TSPoint p = new TSPoint(point);
        // If the label is inside a node, then transform
        // the passed in point instead of the label.
        if (this.isOwned() && this.getOwner().isOwned()) {
            getTransformGraph().inverseExpandedTransformPoint(p);
        }
        setLocalCenter(p);
    }
    
    /**
     * This method sets the new center of the label, relative to
     * the coordinate system of this label.
     * 
     * @param point The new center point of the label.
     */
    public void setLocalCenter(TSConstPoint point) {
        setLocalCenter(point.getX(), point.getY());
    }
    
    /**
     * This method sets the X coordinate of the center point of the label relative
     * to the coordinate system of this label.
     * 
     * @param x The X coordinate of the new center point of the label.
     */
    public void setLocalCenterX(double x) {
        // The current Y center is kept; only X moves.
        setLocalCenter(x, getLocalCenterY());
    }
    
    /**
     * This method sets the Y coordinate of the center point of the label relative
     * to the coordinate system of this label.
     * 
     * @param y The Y coordinate of the new center point of the label.
     */
    public void setLocalCenterY(double y) {
        setLocalCenter(getLocalCenterX(), y);
    }

    /**
     * This method sets the X coordinate of the center point of the label.
     * 
     * @param x The X coordinate of the new center point of the label.
     *             
     */
    public void setCenterX(double x) {
        // getCenterY is already in owner-graph coordinates, which matches what setCenter expects
        // before it applies the inverse transform.
        setCenter(x, getCenterY());
    }
    
    /**
     * This method sets the Y coordinate of the center point of the label.
     * 
     * @param y The Y coordinate of the new center point of the label.
     *             
     */
    public void setCenterY(double y) {
        // getCenterX is read in owner coordinates, for the same reason as in setCenterX.
        setCenter(getCenterX(), y);
    }
    
    /**
     * This method sets the center point of the label relative to the
     * coordinate system of the label's parent.
     * 
     * @param x The X coordinate of the new center point of the label.
     * @param y The Y coordinate of the new center point of the label.
     *             
     */
    public void setCenter(double x, double y) {
    	TSPoint point = new TSPoint(x, y);
        // If the label is inside a node, then transform
        // the passed in point instead of the label.
        if (this.isOwned() && this.getOwner().isOwned()) {
            // The new center is mapped into local coordinates before it is stored.
            getTransformGraph().inverseExpandedTransformPoint(point);
        }
        setLocalCenter(point.getX(), point.getY());
    }
    
    /**
     * This method sets the center point of the label. The center point is in
     * the coordinate system of this label.
     * 
     * @param x The X coordinate of the new center point of the label.
     * @param y The Y coordinate of the new center point of the label.
     *             
     */
    public void setLocalCenter(double x, double y) {
        // All center setters end here and write straight to the stored bounds.
        assignCenter(x, y);
    }
    
    /**
     * This method moves the label center point.
     *
     * @param dimension The change in position to be applied.
     */
    public void moveBy(TSConstSize dimension) {
        moveBy(dimension.getWidth(), dimension.getHeight());
    }
    
    /**
     * This method moves the label center point relative
     * to the local coordinate system of the label.
     *
     * @param dimension The amount to move this label.
     */
    public void moveByLocal(TSConstSize dimension) {
        moveByLocal(dimension.getWidth(), dimension.getHeight());
    }
   
    /**
     * This method moves the label center point. The offsets are
     * applied in the local coordinate system of the label.
     *
     * @param width Shifts the center point to the right by this amount.
     * @param height Shifts the center point up by this amount.
     */
    public void moveBy(double width, double height) {
        // Offsets are applied locally and never transformed, so moveBy and moveByLocal behave the
        // same.
        moveByLocal(width, height);
    }

    /**
     * This method moves the label center point relative
     * to the local coordinate system of the label.
     *
     * @param width Shifts the center point to the right by this amount.
     * @param height Shifts the center point up by this amount.
     */
    public void moveByLocal(double width, double height) {
        // The new center is the current local center plus the offsets. For a center at (8, 5) and
        // offsets (2, -1), the center becomes (10, 4).
        setLocalCenter(getLocalCenterX() + width, getLocalCenterY() + height);
    }
    
    /**
     * Returns the bounds of the label, in the
     * coordinate system of the label's owner.
     *
     * @return The bounds of the label.
     */
    public TSConstRect getBounds() {
        // A mutable copy is made, so the transform never alters the stored bounds.
        TSRect r = new TSRect(getLocalBounds());
        if (this.isOwned() && this.getOwner().isOwned()) {
            // The expanded transform maps local bounds into the owner graph's coordinates, the
            // inverse of what the setters apply.
            getTransformGraph().expandedTransformRect(r);
        }
        return (r);
    }
    
    /**
     * Returns the local bounds of the label.
     *
     * @return The local bounds of the label.
     */
    public TSConstRect getLocalBounds() {
        // A new rectangle is returned, so callers cannot change the label's bounds through it.
        return new TSConstRect(labelBounds);
    }
    
    /**
     * This method returns the center point of the label relative to the
     * coordinate system of the label's parent.
     * 
     * @return The center point of the label.
     */
    public TSConstPoint getCenter() {
        // A copy is taken so the transform does not touch the local center.
        TSPoint r = new TSPoint(getLocalCenter());
        if (this.isOwned() && this.getOwner().isOwned()) {
            getTransformGraph().expandedTransformPoint(r);
        }
        return (r);
    }

    /**
     * This method returns the center point of the label relative to
     * the coordinate system of this label.
     * 
     * @return The center point of the label.
     */
    public TSConstPoint getLocalCenter() {
        return labelBounds.getCenter();
    }

    /**
     * This method returns the current size of the label.
     * 
     * @return The current size of the label.
     */
    public TSConstSize getSize() {
        return getLocalSize();
    }
    
    /**
     * This method returns the current size of the label in local 
     * coordinate system of this label.
     * 
     * @return The current size of the label.
     */
    public TSConstSize getLocalSize() {
        return labelBounds.getSize();
    }
    
    /**
     * This method returns the Y coordinate of the bottom of
     * the label, relative to the coordinate system of the
     * label's parent.
     *
     * @return The Y coordinate of the bottom of this label.
     */
    public double getBottom() {
        double returnValue = getLocalBottom();
        if (this.isOwned() && this.getOwner().isOwned()) {
            // The Y value alone is transformed; X and Y are mapped independently.
            returnValue = getTransformGraph().expandedTransformY(returnValue);
        }
        return returnValue;
    }

    /**
     * This method returns the Y coordinate of the bottom
     * of the label in the local coordinate system of this label.
     *
     * @return The Y coordinate of the bottom of this label.
     */
    public double getLocalBottom() {
        return labelBounds.getBottom();
    }
    
    /**
     * This method returns the X coordinate of the center of
     * the label, in the coordinate system of the label's parent.
     * 
     * @return The X coordinate of the center of the label.
     */
    public double getCenterX() {
        double returnValue = getLocalCenterX();
        if (this.isOwned() && this.getOwner().isOwned()) {
            // X values use expandedTransformX; Y values use expandedTransformY.
            returnValue = getTransformGraph().expandedTransformX(returnValue);
        }
        return returnValue;
    }

    /**
     * This method returns the X coordinate of the center of
     * the label, in the coordinate system of this label.
     * 
     * @return The X coordinate of the center of the label.
     */
    public double getLocalCenterX() {
        return labelBounds.getCenterX();
    }
    
    /**
     * This method returns the Y coordinate of the center of
     * the label, in the coordinate system of the label's parent.
     * 
     * @return The Y coordinate of the center of the label.
     */
    public double getCenterY() {
        double returnValue = getLocalCenterY();
        if (this.isOwned() && this.getOwner().isOwned()) {
            returnValue = getTransformGraph().expandedTransformY(returnValue);
        }
        return returnValue;
    }

    /**
     * This method returns the Y coordinate of the center of
     * the label, in the coordinate system of this label.
     * 
     * @return The Y coordinate of the center of the label.
     */
    public double getLocalCenterY() {
        return labelBounds.getCenterY();
    }

    /**
     * This method returns the height of the label.
     * 
     * @return The height of the label.
     */
    public double getHeight() {
        // Height is never transformed, just like width.
        return getLocalHeight();
    }

    /**
     * This method returns the height of the label in local 
     * coordinate system of this label.
     * 
     * @return The height of the label.
     */
    public double getLocalHeight() {
        return labelBounds.getHeight();
    }
    
    /**
     * This method returns the X coordinate of the left
     * side of the label, in the coordinate system of the label's parent.
     *
     * @return The X coordinate of the left side of the label.
     */
    public double getLeft() {
        double returnValue = getLocalLeft();
        if( this.isOwned() && this.getOwner().isOwned()) {
            returnValue = getTransformGraph().expandedTransformX(returnValue);
        }
        return returnValue;
    }

    /**
     * This method returns the X coordinate of the left
     * side of the label, in the coordinate system of this label.
     *
     * @return The X coordinate of the left side of the label.
     */
    public double getLocalLeft() {
        return labelBounds.getLeft();
    }
    
    /**
     * This method returns the X coordinate of the right
     * side of the label, in the coordinate system of the label's parent.
     *
     * @return The X coordinate of the right side of the label.
     */
    public double getRight() {
        double returnValue = getLocalRight();
        if (this.isOwned() && this.getOwner().isOwned()) {
            returnValue = getTransformGraph().expandedTransformX(returnValue);
        }
        return returnValue;
    }

    /**
     * This method returns the X coordinate of the right
     * side of the label, in the coordinate system of this label.
     *
     * @return The X coordinate of the right side of the label.
     */
    public double getLocalRight() {
        return labelBounds.getRight();
    }
    
    /**
     * This method returns the Y coordinate of the top
     * of the label, in the coordinate system of the label's parent.
     *
     * @return The Y coordinate of the top of the label.
     */
    public double getTop() {
        double returnValue = getLocalTop();
        if (this.isOwned() && this.getOwner().isOwned()) {
            returnValue = getTransformGraph().expandedTransformY(returnValue);
        }
        return returnValue;
    }

    /**
     * This method returns the Y coordinate of the top
     * of the label, in the coordinate system of this label.
     *
     * @return The Y coordinate of the top of the label.
     */
    public double getLocalTop() {
        return labelBounds.getTop();
    }
    
    /**
     * This method returns the horizontal length of the label.
     * 
     * @return The width of the label.
     */
    public double getWidth() {
        return getLocalWidth();
    }
    
    /**
     * This method returns the horizontal length of the label in local 
     * coordinate system of this label.
     * 
     * @return The width of the label.
     */
    public double getLocalWidth() {
        return labelBounds.getWidth();
    }
    
    /**
     * Returns the width a new label gets.
     *
     * @return The default width of the label.
     */
    public double getLocalDefaultWidth() {
        // This is the width used by initialize for new and copied labels. Subclasses may override
        // it to change the default.
        return 16.0;
    }
    
    /**
     * Returns the height a new label gets.
     *
     * @return The local default height of the label.
     */
    public double getLocalDefaultHeight() {
        // This is the height used by initialize; it pairs with getLocalDefaultWidth.
        return 10.0;
    }

    /**
     * Returns the graph that this label is associated with.
     */
    public TSDGraph getTransformGraph() {
        // This returns null when the label or its owner is unowned, so callers check ownership
        // before using it.
        return (TSDGraph)getOwnerGraph();
    }
    
    /**
     * This method returns the graph which owns the graph
     * object, or <CODE>null</CODE> if the graph object is not
     * owned by any graph object.
     * 
     * @see #setOwner
     */
    public TSGraph getOwnerGraph() {
        // The graph is the owner's owner; a label on a node, for example, gets the node's graph.
        TSGraphObject owner = getOwner();
        if (owner == null) return null;
        // This is also null when the owner exists but has no owner itself.
        return (TSGraph)owner.getOwner();
    }
    
    /**
     * Copies the specified object into this object replacing any
     * state that might have been set prior to copying.
     */
    public void copy(Object gfx) {
        // gfx must be a TSLabel, or the cast below throws ClassCastException.
        super.copy(gfx);
        // This resets the bounds to the default rectangle before the source's bounds are applied,
        // so no old bounds survive.
        initialize();
        // The source's local bounds are copied directly; no graph transform is applied to them.
        setLocalBounds(((TSLabel)gfx).getLocalBounds());
    }


    /**
     * This method sets the center point of the label, without invoking
     * any reroute requests.
     * 
     * @param x X-coordinate of the new center point of the label.
     * @param y Y-coordinate of the new center point of the label.
     * 
     */
    public void assignCenter(double x, double y) {
        // This is a direct write to the stored rectangle with no transform. Every center setter
        // ends here.
        labelBounds.setCenter(x, y);
    }

    /**
     * This method sets the size of the label without regard
     * to the parent of the label, nor any reroute requests.
     * 
     * @param width The new width of the label.
     * @param height The new height of the label.
     * 
     */
    public void assignSize(double width, double height) {
        // This is a direct write to the stored rectangle with no transform. Every size setter ends
        // here.
        labelBounds.setSize(width, height);
    }

    /**
     * This method sets the bounds of the label without regard
     * to the parent of the label, nor any reroute requests.
     * 
     * @param left The new left value for the label.
     * @param bottom The new bottom value for the label.
     * @param right The new right value for the label.
     * @param top The new top value for the label.
     * 
     */
    public void assignBounds(double left, double bottom, double right,
        double top) {
        // This sets all four edges at once, in left, bottom, right, top order.
        labelBounds.setBounds(left, bottom, right, top);
    }
    
    //
    //
    // OVERRIDDEN METHODS
    //
    //

    /**
     * Overrides TSGraphObject's {@link TSGraphObject#isVisible() isVisible()}.
     * 
     * @return True if the label is visible.
     */
    public boolean isVisible() {
        return super.isVisible();
    }
    
    /**
     * Overrides TSGraphObject's {@link TSGraphObject#setVisible(boolean)
     * setVisible(boolean)}.
     * 
     * @param isVisible The visibility to set.
     */
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
    }
        
    /**
     * Sets the label text to the given string.
     * 
     * @param text The text to set.
     */
    public void setText(String text) {
        // The label text is stored as the object's tag.
        setTag(text);
    }
    
    /**
     * @see com.ralrotro.graph.TSGraphObject#dispose
     */
    public void dispose() {
        if (isOwned()) {
            // An owned label is discarded through its owner. Only edge and node owners are
            // handled; any other owner leaves the label as it is.
            TSGraphObject owner = getOwner();
            if (owner instanceof TSDEdge) {
                ((TSDEdge)owner).discard(this);
            }
            else if (owner instanceof TSDNode) {
                ((TSDNode)owner).discard(this);
            }
        }
        else if (!isDiscarded()) {
            // The isDiscarded guard keeps a second dispose on an unowned label from discarding it
            // again. getOwner() is passed through as it is.
            onDiscard(getOwner());
        }
    }
    
    /**
     * @see com.ralrotro.graph.TSGraphObject#assignIDs(TSGraphObjectTable, long)
     */
    public long assignIDs(TSGraphObjectTable IDTable, long id) {
        // A non-negative id is a counter. The label takes id, and the next free value is returned.
        // For id 5, the label is stored under 5 and 6 is returned.
        if (id >= 0) {
            IDTable.put(id++, this);
        }
        else {
            // A negative id means the internal ID is used. The incoming id is returned unchanged.
            IDTable.put(getID(), this);
        }
        return id;
    }
}
