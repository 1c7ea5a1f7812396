package com.ralrotro.drawing;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSConstSegment;
import com.ralrotro.util.TSPoint;
import com.ralrotro.util.TSProperty;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The TSPolygonShape class represents the polygonal shape assigned to a node.
 *  The polygon is always closed so the last point added links back to the
 * first one.
 */
public class TSPolygonShape extends TSNodeShape {
    /**
     * Stores the points of this.
     */
    List pointList = null;
    
    /** Name of the property holding the points of the polygon. */
    static final public String POINTS = "points";

    public TSPolygonShape() {
        super();
        pointList = new Vector();
    }
    
    /**
     * Constructor that takes a list of points vector.
     * @param newPointList a list of points.
     */
    public TSPolygonShape(List newPointList) {
        super();
        // Elements that are not TSConstPoint are dropped. The size is checked again after
        // filtering, so a list with fewer than two usable points is rejected.
        if (newPointList == null || newPointList.size() < 2) {
            throw new IllegalArgumentException();
        }
        pointList = new Vector();
        for (java.util.Iterator i = newPointList.iterator(); i.hasNext(); ) {
            Object object = i.next();
            if (object instanceof TSConstPoint) {
                TSConstPoint point = (TSConstPoint)object;
                // Store copies, so later changes to the caller's list do not reach this shape.
                pointList.add(new TSConstPoint(point.getX(),
                                                      point.getY()));
            }
        }
        if (pointList.size() < 2) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Creates a polygon shape of <i>p</i> object.
     * @param p the polygon.
     */
    public TSPolygonShape(Polygon p) {
        super();
        if (p == null || p.npoints < 2) {
            throw new IllegalArgumentException();
        }
        pointList = new Vector();
        // java.awt.Polygon holds int coordinates, so every point is whole-numbered.
        for (int i = 0;i < p.npoints; i++) {
            pointList.add(new TSConstPoint(p.xpoints[i], p.ypoints[i]));
        }
    }
    /**
     * Adds a point to the polygon.
     * @param point point to add
     * @see TSConstPoint
     */
    public void addPoint(TSConstPoint point) {
        addPoint(point.getX(), point.getY());
    }
    
    /**
     * Adds a point to the polygon based on the x and y coordinates.
     * @param x double x coordinate to add new point.
     * @param y double y coordinates to add new point.
     */
    public void addPoint(double x, double y) {
        // Points are added without a duplicate or range check.
        pointList.add(new TSConstPoint(x, y));
        if (getOwner() != null) {
            getOwner().notifyEdgesOnGeometryChange();
        }
    }
    
    /**
     * Checks if the polygon contains this point. 
     * Uses the even-odd method to determine whether the given node contains the
     * given point.
     * Determines if the point (x, y) is inside the polygon shape associated
     * with the calling TSNodeShape object.
     * For local coordinates, we transform the x, y coordinates to the
     * corresponding poly coordinates.
     * @param x x-coordinates value.
     * @param y y-coordinates value.
     * @return true if polygon contains the (x, y) point, false otherwise.
     */
    public boolean contains(double x, double y) {
        // The node's local bounds are mapped onto a 0..100 grid, the space the polygon's points
        // live in. For example, left 10, width 50 and x 35 give tempX (25 * 100) / 50 = 50. With
        // no owner, x and y are used as given.
        TSDNode node = getOwner();
        double tempX = x;
        double tempY = y;
        if (node != null) {
            // get fractional part of x
            tempX = ((x - node.getLocalLeft()) * 100) / node.getLocalWidth();
            // get fractional part of y
            tempY = ((y - node.getLocalBottom()) * 100) / node.getLocalHeight();
        }
        // the coordinates must lie within 0..100; NaN values are rejected too
        if (!(tempX >= 0 && tempY >= 0 && tempX <= 100 && tempY <= 100)) {
            return false;
        }
        // Take any scanline.
        // Find the number of intersections which the scanline makes with the
        // sides of the polygon.
        int intersections = 0;
        // Consider each side of the polygon.
        // If the scanline intersects the side or part of the scanline lies
        // on the side add the intersections with side to number of
        // intersections already found.
        TSConstPoint currentPoint = null;
        TSConstPoint nextPoint = null;
        Iterator iterator = pointList.iterator();
        double last = 0;
        currentPoint = null;
        boolean ok = false;
        // Start the walk at a vertex that is off the scanline, so that every vertex lying on the
        // scanline is reached as the end of a side before it is reached as the start of one. The
        // corrections at 157 and 160 depend on that order.
        while (iterator.hasNext()) {
            currentPoint = (TSConstPoint)iterator.next();
            if (currentPoint.getY() != tempY) {
                ok = true;
                break;
            }
        }
        // Every vertex lies on the scanline, so all sides are horizontal and get skipped. Any
        // start vertex will do.
        if (!ok) {
            iterator = pointList.iterator();
            currentPoint = (TSConstPoint)iterator.next();
        }
        // one pass per side of the polygon
        for (Iterator it = pointList.iterator(); it.hasNext(); it.next()) {
            if (iterator.hasNext()) {
                nextPoint = (TSConstPoint)iterator.next();
            } else {
                iterator = pointList.iterator();
                nextPoint = (TSConstPoint)iterator.next();
            }
            // Ignore horizontal sides.
            double a = nextPoint.getX() - currentPoint.getX();
            double b = nextPoint.getY() - currentPoint.getY();
            if (b != 0) {
                double c = tempX - currentPoint.getX();
                double d = tempY - currentPoint.getY();
                // The side ends on the scanline at or right of the point. Remember which side of
                // the scanline it came from.
                if (nextPoint.getY() == tempY && nextPoint.getX() >= tempX) {
                    last = currentPoint.getY();
                }
                // Both sides meeting at a vertex on the scanline count it, since param is 1 for
                // one and 0 for the other. If the polygon crosses the scanline there, take one
                // count back so the crossing counts once. If it only touches, both counts stay and
                // the parity is unchanged.
                if (currentPoint.getY() == tempY && currentPoint.getX() >= tempX) {
                    boolean tmp = last > tempY;
                    if (tmp != nextPoint.getY() > tempY) {
                        intersections--;
                    }
                }
                // This is where the side reaches the scanline: 0 at currentPoint and 1 at
                // nextPoint. Values outside 0..1 fall beyond the side.
                double param = d / b;
                if (param >= 0 && param <= 1) {
                    double xco_inter = param * a;
                    // Check to see if the intersection lies at or to the
                    // right of the point on the scanline.
                    if (xco_inter >= c) {
                        intersections++;
                    }
                }
            }
            currentPoint = nextPoint;
        }
        // if intersections are even then point doesnot lie in the polygon.
        return ((intersections & 1) == 0) ? false : true;
    }
    

    /**
     * Gets the intersection of this node with the specified line.
     * @param x1 The x-coordinate of one end of the line to intersect with this node.
     * @param y1 The y-coordinate of one end of the line to intersect with this node.
     * @param x2 The x-coordinate of one end of the line to intersect with this node.
     * @param y2 The y-coordinate of one end of the line to intersect with this node.
     * @return The closest intersection point (to x2,y2) with the specified line, or null if
     *         there is no intersection point.
     */
    public TSConstPoint intersection(
        double x1,
        double y1,
        double x2,
        double y2) {
        // Round off the nubers so that we are not getting weired results.
        x1  = ((double)Math.round(x1  * 10000.0)) / 10000.0;
        y1  = ((double)Math.round(y1  * 10000.0)) / 10000.0;
        x2  = ((double)Math.round(x2  * 10000.0)) / 10000.0;
        y2  = ((double)Math.round(y2  * 10000.0)) / 10000.0;
        // At least two points are needed to form a side. Shapes built by fromString or
        // points(String) can hold fewer.
        if (pointList.size() < 2) {
            throw new IllegalStateException(Integer.toString(pointList.size()));
        }
        TSPoint point = null;
        double xScale;
        double yScale;
        double xOffset;
        double yOffset;
        if (getOwner() == null) {
            xScale = yScale = 1.0;
            xOffset = yOffset = 0;
        } else {
            // Points are stored on the 0..100 grid. With a width of 200, xScale is 2, so a point
            // at x 50 maps to left + 100.
            xScale = getOwner().getLocalWidth() / 100;
            yScale = getOwner().getLocalHeight() / 100;
            xOffset = getOwner().getLocalLeft();
            yOffset = getOwner().getLocalBottom();
        }
        // Start from the last point, so the first pass tests the closing side from the last point
        // back to the first.
        TSConstPoint a = (TSConstPoint)pointList.get(pointList.size() - 1);
        double ax = xOffset + a.getX() * xScale;
        double ay = yOffset + a.getY() * yScale;
        for (Iterator pointIter = pointList.iterator(); pointIter.hasNext();) {
            double bx;
            double by;
            TSConstPoint b = (TSConstPoint)pointIter.next();
            bx = xOffset + b.getX() * xScale;
            by = yOffset + b.getY() * yScale;
            TSConstPoint newPoint = TSConstSegment.intersection(ax, ay, bx, by, x1, y1, x2, y2);
            if (newPoint != null) {
                if (point == null) {
                    point = new TSPoint(newPoint);
                } else if (newPoint.distanceSquared(x2, y2) <
                    point.distanceSquared(x2, y2)) {
                    point.setLocation(newPoint);
                }
            }
            // move to the next point.
            ax = bx;
            ay = by;
        }
        return point;
    }
    
    /**
     * Gets the x intersection of this node with the specified line.
     * @param x1 The x-coordinate of one end of the line to intersect with this node.
     * @param y1 The y-coordinate of one end of the line to intersect with this node.
     * @param x2 The x-coordinate of one end of the line to intersect with this node.
     * @param y2 The y-coordinate of one end of the line to intersect with this node.
     * @return The closest intersection point along the x-direction (to x2,y2) with the specified line,
     * or Double.NaN if there is no intersection point.
     */
    public double xIntersection(
        double x1,
        double y1,
        double x2,
        double y2) {
        // Round off the nubers so that we are not getting weired results.
        x1  = ((double)Math.round(x1  * 10000.0)) / 10000.0;
        // This is the same rounding, check and scaling as intersection(). Only the closeness rule
        // differs: the distance along x alone.
        y1  = ((double)Math.round(y1  * 10000.0)) / 10000.0;
        x2  = ((double)Math.round(x2  * 10000.0)) / 10000.0;
        y2  = ((double)Math.round(y2  * 10000.0)) / 10000.0;
        if (pointList.size() < 2) {
            throw new IllegalStateException(Integer.toString(pointList.size()));
        }
        double x = Double.NaN;
        double xScale;
        double yScale;
        double xOffset;
        double yOffset;
        if (getOwner() == null) {
            xScale = yScale = 1.0;
            xOffset = yOffset = 0;
        } else {
            xScale = getOwner().getLocalWidth() / 100;
            yScale = getOwner().getLocalHeight() / 100;
            xOffset = getOwner().getLocalLeft();
            yOffset = getOwner().getLocalBottom();
        }
        TSConstPoint a = (TSConstPoint)pointList.get(pointList.size() - 1);
        double ax = xOffset + a.getX() * xScale;
        double ay = yOffset + a.getY() * yScale;
        for (Iterator pointIter = pointList.iterator(); pointIter.hasNext();) {
            double bx;
            double by;
            TSConstPoint b = (TSConstPoint)pointIter.next();
            bx = xOffset + b.getX() * xScale;
            by = yOffset + b.getY() * yScale;
            double newPoint = TSConstSegment.xIntersection(ax, ay, bx, by, x1, y1, x2, y2);
            if (!Double.isNaN(newPoint)) {
                if (Double.isNaN(x)) {
                    x = newPoint;
                } else if (Math.abs(x2 - newPoint) <
                           Math.abs(x2 - x)) {
                    x = newPoint;
                }
            }
            // move to the next point.
            ax = bx;
            ay = by;
        }
        return x;
    }
    
    
    
    /**
     * Gets the y intersection of this node with the specified line.
     * @param x1 The x-coordinate of one end of the line to intersect with this node.
     * @param y1 The y-coordinate of one end of the line to intersect with this node.
     * @param x2 The x-coordinate of one end of the line to intersect with this node.
     * @param y2 The y-coordinate of one end of the line to intersect with this node.
     * @return The closest intersection point along the y-direction (to x2,y2) with the specified line,
     * or Double.NaN if there is no intersection point.
     */
    public double yIntersection(
        double x1,
        double y1,
        double x2,
        double y2) {
        // Round off the nubers so that we are not getting weired results.
        x1  = ((double)Math.round(x1  * 10000.0)) / 10000.0;
        // This is the same rounding, check and scaling as intersection(). Here the closeness is
        // measured along y alone.
        y1  = ((double)Math.round(y1  * 10000.0)) / 10000.0;
        x2  = ((double)Math.round(x2  * 10000.0)) / 10000.0;
        y2  = ((double)Math.round(y2  * 10000.0)) / 10000.0;
        if (pointList.size() < 2) {
            throw new IllegalStateException(Integer.toString(pointList.size()));
        }
        double y = Double.NaN;
        double xScale;
        double yScale;
        double xOffset;
        double yOffset;
        if (getOwner() == null) {
            xScale = yScale = 1.0;
            xOffset = yOffset = 0;
        } else {
            xScale = getOwner().getLocalWidth() / 100;
            yScale = getOwner().getLocalHeight() / 100;
            xOffset = getOwner().getLocalLeft();
            yOffset = getOwner().getLocalBottom();
        }
        TSConstPoint a = (TSConstPoint)pointList.get(pointList.size() - 1);
        double ax = xOffset + a.getX() * xScale;
        double ay = yOffset + a.getY() * yScale;
        for (Iterator pointIter = pointList.iterator(); pointIter.hasNext();) {
            double bx;
            double by;
            TSConstPoint b = (TSConstPoint)pointIter.next();
            bx = xOffset + b.getX() * xScale;
            by = yOffset + b.getY() * yScale;
            double newPoint = TSConstSegment.yIntersection(ax, ay, bx, by, x1, y1, x2, y2);

            if (!Double.isNaN(newPoint)) {
                if (Double.isNaN(y)) {
                    y = newPoint;
                } else if (Math.abs(y2 - newPoint) <
                           Math.abs(y2 - y)) {
                    y = newPoint;
                }
            }
            // move to the next point.
            ax = bx;
            ay = by;
        }
        return y;
    }
    
    /**
     * Copies the shape from <i>src</i> to this object.
     * @param src source object to copy from.
     */
    protected void copy(TSNodeShape src) {
        super.copy(src);
        // src must be a TSPolygonShape, or the cast throws ClassCastException. The points are
        // copied into a new list, so the two shapes share no list. Each addPoint call notifies the
        // owner's edges when there is an owner.
        TSPolygonShape tmp = (TSPolygonShape)src;
        pointList = new Vector();
        for (Iterator i = tmp.points().iterator(); i.hasNext();) {
            TSConstPoint p = (TSConstPoint)i.next();
            addPoint(p.getX(), p.getY());
        }
    }

    /**
     * No minimum is enforced here. "[ 0 ]" gives an empty shape, while the other constructors
     * require two points.
     */
    static public TSPolygonShape fromString(String str) {
        TSPolygonShape shape = new TSPolygonShape();
        shape.points(str);
        return shape;
    }

    /**
     * Returns the string description of this.
     * @return string description of this.
     */
    public String toString() {
        // The output is the format points(String) reads back, e.g. "[ 2  (0.0, 0.0) (1.0, 1.0) ]".
        StringBuffer str = new StringBuffer(8 * pointList.size());
        str.append("[ ");
        str.append(pointList.size()).append(' ');
        for (Iterator pI = pointList.iterator(); pI.hasNext();) {
            TSConstPoint point = (TSConstPoint)pI.next();
            str.append(" (").append(point.getX()).append(", ").append(point.getY()).append(')');
        }
        str.append(" ]");
        return str.toString();
    }

    /**
     * raw format:
     * [ # (x, y)* ]
     */
    protected void points(String str) {
        try {
            // Brackets, parentheses, commas and spaces are all delimiters. The first token is
            // therefore the count, and the rest come in x, y pairs.
            StringTokenizer token = new StringTokenizer(str, "[()], ");
            int n = Integer.parseInt(token.nextToken());
            List tmppoints = new Vector();
            while (token.hasMoreTokens()) {
                // A missing y, a non-number or a count that does not match makes this throw. Every
                // such failure surfaces as IllegalArgumentException.
                double x = Double.valueOf(token.nextToken()).doubleValue();
                double y = Double.valueOf(token.nextToken()).doubleValue();
                tmppoints.add(new TSConstPoint(x, y));
                n--;
            }
            if (n != 0) {
                throw new Exception(Integer.toString(n));
            }
            // The list is replaced only after the whole string has parsed, so a bad string leaves
            // the old points in place.
            pointList = tmppoints;
        } catch (Exception e) {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Make the hashcode same irrespective of the order in the points.
     */
    public int hashCode() {
        double hashValue = 0.0;
        for (Iterator i = points().iterator(); i.hasNext();) {
            TSConstPoint p = (TSConstPoint)i.next();
            // Summing makes the hash independent of point order, so rotated polygons that equals()
            // accepts hash alike. For (1,2) and (3,4), the sum is 10 and times 2 points gives 20.
            // The cast at 439 truncates any fraction.
            hashValue += p.getX() + p.getY();
        }
        hashValue *= points().size();
        return (int)hashValue;
    }

    public boolean equals(Object o) {
        if ((o == null) || !(o instanceof TSPolygonShape)) {
            return false;
        }
        TSPolygonShape s = (TSPolygonShape)o;
        //first check that we are comparing apples to apples, i.e., they have the same number of points.
        if (s.points().size() != points().size()) {
            return false;
        }
        //copy of size for speed.
        int sz = s.points().size();
        if (sz == 0) {
            return true;
        }
        //find the first point in the other polygon.
        int index = s.points().indexOf(points().get(0));
        if (index == -1) {
            return false;
        }
        //we go through all points one by one; if any is out of cadence, means they are not the "same."
        for (int i=0; i < sz; i++) {
            if (!points().get(i).equals(s.points().get(index))) {
                return false;
            }
            // Wrap to the start of the other list to follow the closed polygon.
            if (++index >= sz) {
                index = 0;
            }
        }
        return true;
    }

    public List points() {
        return pointList;
    }

    public void setProperty(TSProperty property) {
        // The value is turned into a string before the name is known, for every property.
        String value = property.getValue().toString();
        if (POINTS.equals(property.getName())) {
            points(value);
        } else {
            super.setProperty(property);
        }
    }

    public List getChangedProperties() {
        List properties = super.getChangedProperties();
        // An empty shape reports no points property at all. Otherwise the toString form is sent,
        // which points(String) can parse back.
        if (!points().isEmpty()) {
            properties.add(new TSProperty(POINTS, toString()));
        }
        return properties;
    }
}
