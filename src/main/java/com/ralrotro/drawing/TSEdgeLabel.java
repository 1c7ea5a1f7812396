package com.ralrotro.drawing;

import com.ralrotro.drawing.data.TSLabelTopology;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.graph.TSTailorMap;
import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;
import com.ralrotro.util.TSParser;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.Writer;

/**
 * A {@code TSEdgeLabel} object is a label that is associated with a
 * {@link TSDEdge} object. 
 * The offset specifies the offset of the locating point of this edge label relative to the edge.
 * The position of the locating point of this edge label along the edge is specified
 * by distanceFromSource, as a fraction of edge length (see getLocalAttachmentPoint),
 * in the range of 0.0 and 1.0 (inclusive).
 */
public class TSEdgeLabel extends TSLabel {

	double distanceFromSource;
	double offsetX;
	double offsetY;

	/**
	 * Default constructor. Initializes the edge label.
	 */
	protected TSEdgeLabel() {

		initDefaults();

	} // --TSEdgeLabel


	/**
	 * Constructor. Initializes the edge label with the specified owner.
	 * 
	 * @param owner            the owner of the edge label.
	 */
	protected TSEdgeLabel(TSGraphObject owner) {

		// Set the owner of the label.
		setOwner(owner);

		initDefaults();

	} // --TSEdgeLabel


	/**
	 * Initializes the distance from source, the offset, and the label bounds.
	 */
	private void initDefaults() {

		distanceFromSource = 0.0;
		offsetX = 0.0;
		offsetY = 0.0;

		double halfWidth  = getLocalDefaultWidth() / 2.0;
		double halfHeight = getLocalDefaultHeight() / 2.0;

		// The default bounds are centered on the origin with the default size, for example 40 by
		// 20 giving -20,-10 to 20,10.
		assignBounds(
				-halfWidth,
				-halfHeight,
				halfWidth,
				halfHeight);
	}


	/**
	 * Sets the topology of this edge label to the one specified by the input topology, {@code dt}.
	 * The topology specifies the geometry of the edge label, the text associated with the label,
	 * and its tailor properties.
	 * 
	 * @param dt    specifies the topology of an edge label.
	 * @param table maps IDs to graph objects in <em>dt</em>. 
	 */
	public void setTopology(TSLabelTopology dt,
			TSDGraphObjectTable table) {

		// If the bounds are specified in the topology,
		// set them.
		if(dt.isRepositioned())
			setLocalBounds(dt.getLeft(), dt.getBottom(), dt.getRight(), dt.getTop());
		else
			ltShiftBounds();

		// Set the text.
		if (dt.getText() != null)
			setText(dt.getText());

		//Set Tailor properties
		TSTailorMap map = getTailorMap();
		// Existing tailor properties are cleared so the result matches the topology exactly, with
		// nothing left over from before.
		if(map!=null)map.clear();
		for(int i=0;i<dt.getTailorPropertyCount();i++)
		{
			setTailorProperty(dt.getTailorProperty(i));
		} // ends for
	} // --setTopology


	/**
	 * Sets the label&apos;s local width and height.
	 * If bounds change notification is turned on, the connected edge 
	 * is notified that the bounds has changed.
	 * 
	 * @param width the width
	 * @param height  the height.
	 */
	public void setLocalSize(double width, double height) {

		// Save the current bounds.
		TSConstRect oldBox = getLocalBounds();

		// Set the bounds.
		assignSize(width, height);

		// If the owner graph needs to be notified, then do it.
		TSGraphObject owner = getOwner();

		// Notification happens only for a label on an edge inside a graph that has geometry change
		// notification turned on; a label that is not owned is updated quietly.
		if (isOwned()
				&& owner.isOwned()
				&& ((TSDGraph) owner.getOwner()).isGeometryChangeNotified()) {
			notifyEdgeOnResize(oldBox);
		}
	}


	/**
	 * Sets the center of this edge label
	 * (in local coordinates).
	 * 
	 * @param x the x coordinate of the edge label&apos;s center point.
	 * @param y the y coordinate of the edge label&apos;s center point.
	 */
	public void setLocalCenter(double x, double y) {


		// Save the current bounds.
		TSConstRect oldBox = getLocalBounds();

		// Set the bounds.
		assignCenter(x, y);

		// If the owner graph needs to be notified, then do so.		
		if (isOwned()
				&& getOwner().isOwned()
				&& ((TSDGraph) getOwner().getOwner()).isGeometryChangeNotified())
			notifyEdgeOnMove(oldBox);

	}


	/**
	 * @see TSEdgeLabel#setLocalOffset(TSConstSize)
	 */
	public void setOffset(TSConstSize offset) {
		setLocalOffset(offset);
	}


	/**
	 * Sets a new local offset for this edge label. 
	 * The offset specifies the offset of the locating point  of this edge
	 * label relative  to the edge.
	 * 
	 * @param newOffset specifies a new offset for this edge label.
	 */
	public void setLocalOffset(TSConstSize newOffset) {
		setLocalOffset(newOffset.getWidth(), newOffset.getHeight());
	} // --setLocalOffset


	/**
	 * @see TSEdgeLabel#setLocalOffset(double, double)
	 */
	public void setOffset(double offsetX, double offsetY) {
		setLocalOffset(offsetX, offsetY);
	}

	/**
	 * Sets the local offset of this edge label.
	 * The offset specifies the offset of the locating point of this 
	 * edge label relative to the edge.
	 * 
	 * @param newOffsetX the new x offset for this edge label.
	 * @param newOffsetY the new y offset for this edge label.
	 */
	public void setLocalOffset(double newOffsetX, double newOffsetY) {

		// Save the bounds.
		TSConstRect oldBox = getLocalBounds();

		// Assign the new offset.
		assignOffset(newOffsetX, newOffsetY);

		// Update the edge's bounds
		if (isOwned()
				&& getOwner().isOwned()
				&& ((TSDGraph) getOwner().getOwner()).isGeometryChangeNotified()) {
			notifyEdgeOnMove(oldBox);
		}
	} // --setLocalOffset


	/**
	 * @see TSEdgeLabel#setLocalOffsetX(double)
	 */
	public void setOffsetX(double offsetX) {
		setLocalOffsetX(offsetX);
	}

	/**
	 * Sets the horizontal offset specified in local coordinates.
	 * 
	 * @param newOffsetX the horizontal offset.
	 */
	public void setLocalOffsetX(double newOffsetX) {
		setLocalOffset(newOffsetX, getLocalOffsetY());
	}


	/**
	 * @see TSEdgeLabel#setLocalOffsetY(double)
	 */
	public void setOffsetY(double offsetY) {
		setLocalOffsetY(offsetY);
	}


	/**
	 * Sets the vertical offset specified in local coordinates.
	 * 
	 * @param newOffsetY the vertical offset.
	 */
	public void setLocalOffsetY(double newOffsetY) {
		setLocalOffset(getLocalOffsetX(), newOffsetY);
	}


	/**
	 * Sets the distance of this edge label's locating point from the edge&apos;s source point.
	 * The distance from the source point is specified as a fraction of the edge&apos;s length, within the range [0,
	 * 1].
	 * 
	 * @param newValue the distance as a fraction of the edge&apos;s length, within the range [0. 1].
	 */
	public void setDistanceFromSource(double newValue) {

		// NaN fails both comparisons and so passes this check.
		if ((newValue < 0) || (newValue > 1))
			throw new IllegalArgumentException(Double.toString(newValue));

		// An unchanged value does nothing and sends no notification.
		if (newValue != distanceFromSource) {
			// Save the bounds.
			TSConstRect oldBox = getLocalBounds();

			// Assign the new distance.
			assignDistanceFromSource(newValue);

			// Obtain the owner
			TSGraphObject owner = getOwner();

			// Update the edge's bounds
			if (isOwned()
					&& owner.isOwned()
					&& ((TSDGraph) owner.getOwner()).isGeometryChangeNotified())
				notifyEdgeOnMove(oldBox);

		}

	}


	/**
	 * Returns the attachment point of this edge label, transformed
	 * from local coordinates through the transform graph.
	 * 
	 * @return  the attachment point of this edge label.
	 */
	public TSConstPoint getAttachmentPoint() {

		TSPoint centerPoint = new TSPoint(getLocalAttachmentPoint());

		if (isOwned()
				&& getOwner().isOwned()) {
			// The point is changed in place, which is why a copy was made above: the returned
			// point may be shared by the edge.
			getTransformGraph((TSDGraph) getOwner().getOwner()).
			expandedTransformPoint(centerPoint);
		}

		return centerPoint;
	}


	/**
	 * Returns the attachment point of this edge label on its edge in local coordinates.
	 * 
	 * @return the attachment point of this edge label.
	 */
	public TSConstPoint getLocalAttachmentPoint() {

		TSSystem.tsAssert(isOwned());
		TSSystem.tsAssert(getOwner() != null);
		// These asserts assume the label is attached to an edge; every caller that repositions
		// bounds, such as ltShiftBounds and initDefaults, reaches this method.
		TSSystem.tsAssert(0.0 <= getDistanceFromSource());
		TSSystem.tsAssert(getDistanceFromSource() <= 1.0);

		TSDEdge edge = (TSDEdge) getOwner();

		// If the position is fixed at start of edge
		if (getDistanceFromSource() == 0)
			return edge.getLocalSourcePoint();


		// If the position is fixed at end of edge
		if (getDistanceFromSource() == 1)
			return edge.getLocalTargetPoint();

		// Get the distance from source.
		double distFromSrc = edge.length() * getDistanceFromSource();

		TSPEdge pEdge = edge.getSourceEdge();

		double edgeLength = pEdge.length();

		// Walks the path edges from the source, subtracting each full segment length until the
		// remaining distance falls within one segment. The target edge stops the walk, so rounding
		// can never step past the last segment. Example: segments 3 and 5 with fraction 0.5 give
		// distFromSrc 4, so the point lands 1 unit into the second segment, ratio 0.2.
		while (pEdge != edge.getTargetEdge() && edgeLength < distFromSrc) {
			distFromSrc -= edgeLength;
			pEdge = ((TSPNode) pEdge.getTargetNode()).getOutEdge();
			edgeLength = pEdge.length();
		}

		double ratio = 0;
		// A zero-length segment would divide by zero; its start point is used instead.
		if (edgeLength > 0) {
			ratio = distFromSrc / edgeLength;
		}

		return ((TSGEdge)pEdge).getLocalPointOnEdge(ratio);

	}

	/**
	 * Returns the x coordinate of <code>getAttachmentPoint()</code>.
	 * @return the x position of this edge label. 
	 */
	public double getAttachmentX() {
		return getAttachmentPoint().getX();
	}

	/**
	 * Returns the x position, in local coordinates, of this edge label. 
	 * @return the x position, in local coordinates, of this edge label. 
	 */
	public double getLocalAttachmentX() {
		return getLocalAttachmentPoint().getX();
	}

	/**
	 * Returns the y coordinate of <code>getAttachmentPoint()</code>.
	 * @return the y position of this edge label. 
	 */
	public double getAttachmentY() {
		return getAttachmentPoint().getY();
	}

	/**
	 * Returns the y position, in local coordinates, of this edge label. 
	 * @return the y position, in local coordinates, of this edge label. 
	 */
	public double getLocalAttachmentY() {
		return getLocalAttachmentPoint().getY();
	}


	/**
	 * Returns the distance from source. 
	 * The distance from source is specified as a fraction of the edge&apos;s length, in the range of 0 and 1.
	 * 
	 * @return the distance of this edge label&apos;s attachment point from the edge&apos;s source point.
	 */
	public double getDistanceFromSource() {
		return distanceFromSource;
	}

	/**
	 * @see TSEdgeLabel#getLocalOffset()
	 */
	public TSConstSize getOffset() {
		return getLocalOffset();
	}


	/**
	 * Returns the offset (in local coordinates) of this edge label.
	 * The offset of a label specifies its offset of the locating point of this 
	 * label relative to the edge.
	 * 
	 * @return the offset (in local coordinates).
	 */
	public TSConstSize getLocalOffset() {
		return new TSConstSize(offsetX, offsetY);
	}


	/**
	 * @see TSEdgeLabel#getLocalOffsetX()
	 */
	public double getOffsetX() {
		return getLocalOffsetX();
	}


	/**
	 * Returns the horizontal offset specified in local coordinates.
	 * @return the horizontal offset specified in local coordinates.
	 */
	public double getLocalOffsetX() {
		return offsetX;
	}


	/**
	 * @see TSEdgeLabel#getLocalOffsetY()
	 */
	public double getOffsetY() {
		return getLocalOffsetY();
	}


	/**
	 * Returns the vertical offset specified in local coordinates.
	 * @return the vertical offset specified in local coordinates.
	 */
	public double getLocalOffsetY() {
		return offsetY;
	}


	/**
	 * Returns the graph in which the coordinates of this edge label are transformed.
	 * 
	 * @return the graph in which the coordinates of this edge label are transformed.
	 */
	public TSDGraph getTransformGraph() {
		return getTransformGraph((TSDGraph) getOwnerGraph());
	}


	/**
	 * Returns the graph in which the coordinates of this edge label are transformed.
	 * 
	 * @param owner the graph returned when the containing edge is not an inter-graph edge.
	 * @return the graph in which the coordinates of this edge label are transformed.
	 */
	protected TSDGraph getTransformGraph(TSDGraph owner) {

		TSDEdge containingEdge = (TSDEdge) getOwner();

		// Ensure that the common owner graph of ends is used 
		// for an inter-graph edge.
		if (containingEdge.isIntergraphEdge()) {
			// For an intergraph edge, find and return its common owner graph
			owner = (TSDGraph) ((TSDGraphManager) getOwnerGraph().getOwnerGraphManager()).getCommonOwnerGraph(containingEdge);
		}

		return owner;
	}



	/**
	 * Copies the fields of {@code source} onto this edge label.
	 * 
	 * @param source the object to be copied into this edge label.
	 */
	public void copy(Object source) {

		super.copy(source);
		// The source must be a TSEdgeLabel; any other type throws ClassCastException after the
		// superclass copy has already run.
		TSEdgeLabel edgeLabelSource = (TSEdgeLabel) source;

		offsetX             = edgeLabelSource.offsetX;
		offsetY             = edgeLabelSource.offsetY;
		distanceFromSource  = edgeLabelSource.distanceFromSource;

	}


	/**
	 * Notifies the owner edge that the bounds of this edge label has changed.
	 * 
	 * @param oldLabelBox the edge label&apos;s bounds before edge is changed.
	 * @see TSDEdge#updateEdgeBoundsOnLabelMove(TSConstRect, TSConstRect)
	 */
	void notifyEdgeOnMove(TSConstRect oldLabelBox) {

		if (isOwned()) {
			TSSystem.tsAssert(getOwner() != null);
			((TSDEdge) getOwner()).updateEdgeBoundsOnLabelMove(oldLabelBox, getLocalBounds());
		}

	}


	/**
	 * Notifies the owner edge that the bounds of this edge label has changed.
	 * 
	 * @param oldLabelBox the edge label&apos;s bounds before edge is changed.
	 * @see TSDEdge#updateEdgeBoundsOnLabelResize(TSConstRect, TSConstRect)
	 */
	void notifyEdgeOnResize(TSConstRect oldLabelBox) {

		if (isOwned()) {
			TSSystem.tsAssert(getOwner() != null);
			((TSDEdge)getOwner()).updateEdgeBoundsOnLabelResize(oldLabelBox, getLocalBounds());
		}

	}


	/**
	 * Updates the bounds of this edge label so that its center is the
	 * attachment point moved by the offset.
	 * This must be invoked after the edge&apos;s bounds are updated, as <code>getLocalAttachmentPoint()</code>
	 * should return the correct position.
	 * 
	 * @return {@code true}, if the center of this label has moved; {@code false}, if it was already
	 *         in place.
	 */
	boolean updateBounds() {


		// Compute the new center point of the edge label
		TSConstPoint labelPositionPoint;
		double x, y;

		// Get the center coordinates of the edge label relative to
		// the position point.
		labelPositionPoint = getLocalAttachmentPoint();
		x = labelPositionPoint.getX() + getLocalOffsetX();
		y = labelPositionPoint.getY() + getLocalOffsetY();

		// Exact comparison: a change of any size counts as a move and triggers notification.
		if (getLocalCenterX() == x && getLocalCenterY() == y)
			return false;

		// If the bounds has changed, update them and notify that change.

		TSConstRect oldLabelBounds = getLocalBounds();

		// Uses the superclass assignCenter on purpose: this class's override would recompute the
		// fraction and offset from the point that was just derived from them.
		super.assignCenter(x, y);

		notifyEdgeOnMove(oldLabelBounds);

		return true;

	} // --updateBounds


	/**
	 * Sets the center of this edge label to the specified
	 * (x, y) location, recompute the distance from the edge source,
	 * and the offset fields.
	 * 
	 * @param centerX the x coordinate of the edge label&apos;s center point.
	 * @param centerY the y coordinate of the edge label&apos;s center point.
	 */
	public void assignCenter(double centerX, double centerY) {

		// Set the center of this label relative to the owner edge.
		TSDEdge edge = (TSDEdge) getOwner();

		if (edge != null) {

			TSConstPoint centerPoint = new TSConstPoint(centerX, centerY);

			double pathLength, pathToCenterPoint, projectionPointDistance;

			pathLength = 0;
			pathToCenterPoint = 0;

			// Holds the smallest squared distance seen so far; starting at infinity makes the
			// first segment always win.
			projectionPointDistance  = java.lang.Double.POSITIVE_INFINITY;

			TSPoint projectionPoint = new TSPoint();

			TSPathEdgeIterator iter = new TSPathEdgeIterator(edge);

			while (iter.hasNext()) {
				TSPEdge pEdge = (TSPEdge) iter.next();

				double distanceOnEdge;

				// Find the closest projection point of this center point.
				distanceOnEdge = ((TSGEdge)pEdge).getLocalProjectionPoint(
						centerPoint,projectionPoint);

				// Squared distance is enough for comparison and avoids a square root.
				double projectionDistance =
					(centerPoint.getX() - projectionPoint.getX()) *
					(centerPoint.getX() - projectionPoint.getX()) +
					(centerPoint.getY() - projectionPoint.getY()) *
					(centerPoint.getY() - projectionPoint.getY());

				// Is this the closet projection point
				if (projectionDistance < projectionPointDistance) {
					projectionPointDistance = projectionDistance;
					// Records the arc length from the source to the projection point on the
					// nearest segment; pathLength here still excludes the current segment.
					pathToCenterPoint = pathLength + distanceOnEdge;

				}

				// increment the total path length.
				pathLength += pEdge.length();

			} // ends iterating over the edges.


			// An edge of zero total length would divide by zero, so the label is pinned at the
			// source.
			if (pathLength == 0)
				distanceFromSource = 0;
			else
				distanceFromSource = Math.min(1.0, pathToCenterPoint / pathLength);

			// Compute the offset of the center point relative to the
			// position point.
			TSConstPoint attachmentPoint = getLocalAttachmentPoint();
			// The offset is taken against the attachment point recomputed from the new fraction,
			// so the attachment point plus the offset reproduces the requested center.
			assignOffset(centerX - attachmentPoint.getX(), centerY - attachmentPoint.getY());

		} // ends if an edge exists

		// Calls the superclass version so the bounds are centered exactly at the requested point.
		super.assignCenter(centerX, centerY);

	} // --assignCenter



	/**
	 * Assigns the new offset of the label.
	 * 
	 * @param newOffsetX the offset in the x direction.
	 * @param newOffsetY the offset in the y direction.
	 * @see #assignCenter(double, double)
	 */
	void assignOffset(double newOffsetX, double newOffsetY) {

		// Update the offsets.
		labelBounds.moveBy(
				newOffsetX - getLocalOffsetX(),
				newOffsetY - getLocalOffsetY());

		offsetX = newOffsetX;
		offsetY = newOffsetY;
		ltShiftBounds();


	} // --assignOffset


	/**
	 * Assigns a new distance from source to position the edge label.
	 * The distance from the source specifies the distance along the edge of the
	 * locating point of this edge label, specified as a fraction of the edge's
	 * length and the position of the edge label relative to the edge. The distance must be between 0 and 1.
	 * 
	 * @param newDistance a number between 0 and 1.
	 */
	void assignDistanceFromSource(double newDistance) {

		distanceFromSource = newDistance;

		// Bounds are moved right away so that they follow the new fraction.
		ltShiftBounds();

	} // --assignDistanceFromSource

	/**
	 * Moves the bounds of this edge label so that their center is the
	 * attachment point moved by the offset.
	 */
	public void ltShiftBounds() {

		// Shift the center to the specified location.
		TSConstPoint labelPositionPoint = getLocalAttachmentPoint();
		// Only the center changes; the label's width and height stay the same.
		super.labelBounds.setCenter(
				labelPositionPoint.getX() + getLocalOffsetX(),
				labelPositionPoint.getY() + getLocalOffsetY());

	}



	/**
	 * Writes a description of this {@link TSEdgeLabel} to the writer specified by
	 * {@code writer}. 
	 * The {@code table} describes all the objects whose information is written to the output.
	 * 
	 * <p>
	 * This method is for internal use only.
	 * </p>
	 * 
	 * @param table  specifies all the objects whose information is written to the output.
	 * @param writer the output to which information will be written.
	 * @throws IOException exception to indicate some error occurred while writing.
	 */
	public void internalWrite(TSGraphObjectTable table, Writer writer) throws IOException {

		write(table, writer);

		// 1200 is only the starting capacity; the buffer grows as needed.
		StringBuffer theBuffer = new StringBuffer(1200);

		// Text is written only when it is present and not empty.
		if (getText() != null && !"".equals(getText()))
			theBuffer.append("text: " + TSParser.toSafeString(getText()) + "\n");

		internalWrite(theBuffer);

		// write the geometry information
		theBuffer.append("geometry:" + "\n");
		theBuffer.append("{" + "\n");
		theBuffer.append("visible: " + this.isVisible() + "\n");
		theBuffer.append("width: " + this.getLocalWidth() + "\n");
		theBuffer.append("height: " + this.getLocalHeight() + "\n");

		theBuffer.append("offsetX: " + this.getLocalOffsetX() + "\n");
		theBuffer.append("offsetY: " + this.getLocalOffsetY() + "\n");

		theBuffer.append("distanceFromSource: " + this.getDistanceFromSource() + "\n");
		theBuffer.append("}" + "\n");

		writer.write(theBuffer.toString());

		writeTailorProperties(table, writer);

		// Flushes so that all written output reaches the writer before the method returns.
		writer.flush();

	} // --internalWrite

} // --TSEdgeLabel
