package com.ralrotro.drawing;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstRect;
import com.ralrotro.util.TSConstSize;

/**
 * This interface defines the set of services provided by
 * a typical solid geometric object.
 */
public interface TSSolidGeometricObject
    extends TSGeometricObject {
    /**
     * <p>Gets the geometric center of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getLocalCenter()}. This may be used to distinguish it
     * from {@link #getLocalCenter()}.</p>
     * @return The geometric center of the object.
     */
    public TSConstPoint getCenter();

    /**
     * <p>Gets the local (zero-based) position of the center of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getCenter()}.</p>
     * @return The local geometric center of this object.
     */
    public TSConstPoint getLocalCenter();

    /**
     * Sets the geometric center of this object. This is modeled after
     * {@link #setLocalCenter(TSConstPoint)}.
     * @param newCenter The new geometric center of this object.
     */
    public void setCenter(TSConstPoint newCenter);

    /**
     * <p>Sets the local position of the center of this object.</p>
     * @param newCenter The new local center position of this object.
     */
    public void setLocalCenter(TSConstPoint newCenter);

    /**
     * This form is modeled after
     * {@link #setLocalCenter(double,double)}.
     * @param newCenterX The new center x position of this object.
     * @param newCenterY The new center y position of this object.
     */
    public void setCenter(double newCenterX,
                                      double newCenterY);

    /**
     * This form is modeled after
     * {@link #setLocalCenter(TSConstPoint)}.
     * @param newCenterX The new center x position of this object.
     * @param newCenterY The new center y position of this object.
     */
    public void setLocalCenter(double newCenterX,
                                           double newCenterY);

    /**
     * <p>Gets the center x position of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getLocalCenterX()}.</p>
     * @return The center x position of this object.
     */
    public double getCenterX();

    /**
     * <p>Gets the local (zero-based) center x position of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getCenterX()}.</p>
     * @return The local center x position of this object.
     */
    public double getLocalCenterX();

    /**
     * <p>Gets the center y position of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getLocalCenterY()}.</p>
     * @return The center y position of this object.
     */
    public double getCenterY();

    /**
     * <p>Gets the local (zero-based) center y position of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getCenterY()}.</p>
     * @return  The local center y position of this object.
     */
    public double getLocalCenterY();

    /**
     * <p>Determines whether the geometric object contains the point whose
     * coordinates are specified by
     * <code>point</code>.</p>
     * @param point An object containing the coordinates to test for
     *  containment.
     * @return <code>true</code> when the point lies inside the object,
     *  <code>false</code> otherwise.
     */
    public boolean contains(final TSConstPoint point);

    /**
     * <p>Determines whether the geometric object contains the point whose
     * local (i.e., zero-based) coordinates are specified by
     * <code>point</code>.</p>
     * @param point  An object containing the coordinates to test for
     *  containment.
     * @return <code>true</code> when the point lies inside the object,
     *  <code>false</code> otherwise.
     */
    public boolean locallyContains(final TSConstPoint point);

    /**
     * <p>Determines whether the geometric object contains the point whose
     * global (i.e., absolute) coordinates are specified by <code>(x, y)</code>.</p>
     * <p>This method is modeled after
     * {@link #locallyContains(double,double)}.</p>
     * @param x The x coordinate value of the point under test.
     * @param y The y coordinate value of the point under test.
     * @return <code>true</code> when (<i>x</i>, <i>y</i>) lies inside
     *  the object, <code>false</code> otherwise.
     */
    public boolean contains(final double x,
                                        final double y);

    /**
     * <p>Determines whether the geometric object contains the point whose
     * local (i.e., zero-based) coordinates are specified by <code>(x, y)</code>.</p>
     * <p>This method is modeled after
     * {@link #contains(double,double)}.</p>
     * @param x The x coordinate value of the point under test.
     * @param y The y coordinate value of the point under test.
     * @return <code>true</code> when (<i>x</i>, <i>y</i>) lies inside
     *  the object, <code>false</code> otherwise.
     */
    public boolean locallyContains(final double x,
                                               final double y);

    /**
     * <p>determines whether the geometric object contains the bounding
     * box specified by <code>rect</code>.</p>
     * @param rect An object containing the global (absolute) coordinates to test for
     *  containment.
     * @return <code>true</code> when <code>rect</code> lies inside the
     *  object, <code>false</code> otherwise.
     */
    public boolean contains(final TSConstRect rect);

    /**
    * Tests if the local <CODE>TSConstRect</CODE> specified by <I>rect</I>
    * lies inside this object.
    * @param rect <CODE>TSConstRect</CODE> containing x and y coordinates
    * @return <code>true</code> if <I>rect</I> lies inside this object;
    * <code>false</code> otherwise.
    */
    public boolean locallyContains(final TSConstRect rect);

    /**
     * <p>determines whether the geometric object contains the
     * bounding box specified by <code>(x, y, width, height)</code>.</p>
     * <p>This method is modeled after
     * {@link #locallyContains(double,double,double,double)}.</p>
     * @param x The x coordinate value of the bounding box under test.
     * @param y The y coordinate value of the bounding box under test.
     * @param width The width of the bounding box under test.
     * @param height The height of the bounding box under test.
     * @return <code>true</code> when the bounding box lies inside the
     *  object, <code>false</code> otherwise.
     */
    public boolean contains(final double x,
                                        final double y,
                                        final double width,
                                        final double height);

    /**
    * <p>Tests if the local bounding box specified by
    * <code>(x, y, width, height)</code> lies inside this object.</p>
    * <p>This method is modeled after
    * {@link #contains(double,double,double,double)}.</p>
     * @param x The x coordinate value of the bounding box under test.
     * @param y The y coordinate value of the bounding box under test.
     * @param width The width of the bounding box under test.
     * @param height The height of the bounding box under test.
    * @return <code>true</code> if the bounding box lies inside this object;
    * <code>false</code> otherwise.
    */
    public boolean locallyContains(final double x,
                                               final double y,
                                               final double width,
                                               final double height);

    /**
     * <p>Gets the size of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getLocalSize()}. This may be used to distinguish it
     * from the latter.</p>
     * @return The size of this object.
     */
    public TSConstSize getSize();

    /**
     * <p>Gets the local (zero-based) size of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getSize()}. This may be used to distinguish it
     * from the latter.</p>
     *
     * @return The local size of this object.
     */
    public TSConstSize getLocalSize();

    /**
     * <p>Gets the width of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getLocalWidth()}.</p>
     * @return The width of this object.
     */
    public double getWidth();

    /**
     * <p>Gets the local (zero-based) width of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getWidth()}.</p>
     * @return The local width of this object.
     */
    public double getLocalWidth();

    /**
     * <p>Gets the height of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getLocalHeight()}.</p>
     * @return The height of the object.
     */
    public double getHeight();

    /**
     * <p>Gets the local (zero-based) height of this object.</p>
     * <p>Note that this method works the same as
     * {@link #getHeight()}.</p>
     * @return The local height of the object.
     */
    public double getLocalHeight();

    /**
     * <p>Sets the local width and height of this object.</p>
     * @param newSize The new dimensions of the object.
     */
    public void setSize(TSConstSize newSize);

    /**
     * Sets the local size of this object.
     * See
     * {@link #setSize(TSConstSize)}.
     * @param newSize The new dimensions of this object.
     */
    public void setLocalSize(TSConstSize newSize);

    /**
     * Sets the local width and height of this object.
     * This form is modeled after {@link #setSize(TSConstSize)}.
     * @param newWidth The new width of this object.
     * @param newHeight The new height of this object.
     */
    public void setSize(double newWidth,
                                    double newHeight);

    /**
     * Sets the local width and height of this object.
     * This form is modeled after {@link #setLocalSize(TSConstSize)}.
     * @param newWidth The new width of this object.
     * @param newHeight The new height of this object.
     */
    public void setLocalSize(double newWidth,
                                     double newHeight);

    /**
     * Sets the local width of this object. See
     * {@link #setSize(TSConstSize)}.
     * @param newWidth The new width of the object.
     */
    public void setWidth(double newWidth);

    /**
     * Sets the local width of this object. See
     * {@link #setLocalSize(TSConstSize)}.
     * @param newWidth The new width of the object.
     */
    public void setLocalWidth(double newWidth);

    /**
     * Sets the local height of this object. See
     * {@link #setSize(TSConstSize)}.
     * @param newHeight The new height of the object.
     */
    public void setHeight(double newHeight);

    /**
     * Sets the bounds of this object as a rectangle. This is modeled
     * after {@link #setLocalBounds(TSConstRect)}.
     * @param newBounds The new bounds of this object.
     */
    public void setBounds(final TSConstRect newBounds);

    /**
     * Sets the local bounds of this object as a rectangle.
     * @param newBounds The new bounds of this object.
     */
    public void setLocalBounds(final TSConstRect newBounds);

    /**
     * <p>Sets the position and bounds of this object. This is modeled
     * after {@link #setLocalBounds(double,double,double,double)}.</p>
     * @param x The new left side of this object's bounds.
     * @param y The new bottom side of this object's bounds.
     * @param width The new width of this object.
     * @param height The new height of this object.
     */
    public void setBounds(final double x,
                                      final double y,
                                      final double width,
                                      final double height);

    /**
     * Sets the local bounds of this object.
     * @param x The new local left side of this object's bounds.
     * @param y The new local bottom side of this object's bounds.
     * @param width The new width of this object.
     * @param height The new height of this object.
     */
    public void setLocalBounds(final double x,
                                           final double y,
                                           final double width,
                                           final double height);

    /**
     * <p>Moves the bounds of this object by the given
     * <code>offsets</code>.</p>
     * <p>Note that this method works the same as
     * {@link #moveByLocal(TSConstSize)}.</p>
     * @param offsets The movement to be applied to the current position of
     *        this object.
     */
    public void moveBy(final TSConstSize offsets);

    /**
     * <p>Moves this object by the given
     * <code>offsets</code>.</p>
     * <p>Note that this method works the same as
     * {@link #moveBy(TSConstSize)}.</p>
     * @param offsets The movement to be applied to the current position of
     *        this object.
     */
    public void moveByLocal(final TSConstSize offsets);

    /**
     * Moves the bounds of this object by the given offsets. This
     * form of this method is modeled after
     * {@link #moveByLocal(double, double)}.
     * @param dx The x offset to add to the x position of the left/right side of this object.
     * @param dy The y offset to add to the y position of the bottom/top side of this object.
     */
    public void moveBy(final double dx, final double dy);

    /**
     * Moves the bounds of this object by the given offsets. This
     * form of this method is modeled after
     * {@link #moveBy(double, double)}.
     * @param dx The x offset to add to the x position of the left/right side of this object.
     * @param dy The y offset to add to the y position of the bottom/top side of this object.
     */
    public void moveByLocal(final double dx, final double dy);
}
