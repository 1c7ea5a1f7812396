package com.ralrotro.drawing;

import com.ralrotro.util.TSConstPoint;
import com.ralrotro.util.TSPoint;

/**
 * Implements an oval node shape on the two-dimensional plane.
 */
public class TSOvalShape extends TSNodeShape
{

    /**
     * Determines whether the specified point is contained within this node.
     * 
     * @return true if the point is contained within this node, false otherwise.
     */
    public boolean contains(double x, double y)
    {
        // The unowned defaults match TSNodeShape: a 100 by 100 box centered at (50, 50).
        TSDNode owner = getOwner();
        double cx, cy, width, height;

        if(owner == null)
        {
            cx = TSNodeShape.WIDTH / 2;
            cy = TSNodeShape.HEIGHT / 2;
            width = TSNodeShape.WIDTH;
            height = TSNodeShape.HEIGHT;
        }
        else
        {
            cx = owner.getLocalCenterX();
            cy = owner.getLocalCenterY();
            width = owner.getLocalWidth();
            height = owner.getLocalHeight();
        }

        double xx = (x - cx) / width;
        double yy = (y - cy) / height;

        // This is the ellipse test with semi-axes width/2 and height/2, scaled so that the
        // boundary is 0.25. For example, width 100 and a point 50 right of center give 0.5
        // squared, which is 0.25, on the boundary.
        return xx * xx + yy * yy <= 0.25;
    }

    /**
     * Computes the intersection point of the shape boundary and the line segment.
     * 
     * @param x1 x-orientation of the line segment start.
     * @param y1 y-orientation of the line segment start.
     * @param x2 x-orientation of the line segment end.
     * @param y2 y-orientation of the line segment end.
     * @return the intersection point, or null if there is none.
     */
    public TSConstPoint intersection(
        double x1,
        double y1,
        double x2,
        double y2)
    {
        TSPoint point = null;
        TSDNode owner = getOwner();

        // An owner is required here. Unlike contains, there is no unowned default.
        double cx = owner.getLocalCenterX();
        double cy = owner.getLocalCenterY();
        double width = owner.getLocalWidth();
        double height = owner.getLocalHeight();

        // Steep segments are solved with the axes swapped, so the slope passed on is at most 1 and
        // never infinite. The result is swapped back.
        if(Math.abs(y1 - y2) <= Math.abs(x1 - x2))
            point = intersectionFlat(x1, y1, x2, y2, cx, cy, width, height);
        else
        {
            point = intersectionFlat(y1, x1, y2, x2, cy, cx, height, width);
            if(point != null)
                point = new TSPoint(point.getY(), point.getX());
        }

        return point;
    }

    /**
     * Computes the intersection of the shape outline with the given line segment.
     * 
     * @param x1 x-orientation of the line segment start.
     * @param y1 y-orientation of the line segment start.
     * @param x2 x-orientation of the line segment end.
     * @param y2 y-orientation of the line segment end.
     * @return a value that indicates the x-orientation of the shape and specified line segment intersection.
     *         If the line segment does not intersect the shape, the result is NaN.
     */
    public double xIntersection(double x1, double y1, double x2, double y2)
    {
        double x = Double.NaN;

        TSConstPoint point = intersection(x1, y1, x2, y2);
        if(point != null)
            x = point.getX();

        return x;
    }

    /**
     * Computes the intersection of the shape outline with the given line segment.
     * 
     * @param x1 x-orientation of the line segment start.
     * @param y1 y-orientation of the line segment start.
     * @param x2 x-orientation of the line segment end.
     * @param y2 y-orientation of the line segment end.
     * @return a value that indicates the y-orientation of the shape and specified line segment intersection.
     *         If the line segment does not intersect the shape, the result is NaN.
     */
    public double yIntersection(double x1, double y1, double x2, double y2)
    {
        double y = Double.NaN;

        TSConstPoint point = intersection(x1, y1, x2, y2);
        if(point != null)
            y = point.getY();

        return y;
    }

    /**
     * Intersects a segment, whose slope is at most 1 in magnitude, with the ellipse
     * of the given center and size.
     */
    TSPoint intersectionFlat(
        double x1,
        double y1,
        double x2,
        double y2,
        double cx,
        double cy,
        double width,
        double height)
    {
        TSPoint point = null;
        // The ellipse x²/(w/2)² + y²/(h/2)² = 1 becomes rt²x² + y² = h²/4. Substituting y = ax + b
        // gives (a²+rt²)x² + 2abx + (b² - h²/4) = 0.
        double rt = height / width;

        // Line y = a * x + b, relative to the ellipse center
        double a = (y1 - y2) / (x1 - x2);
        double b = y2 + a * cx - a * x2 - cy;
        double aa = a * a;
        double rtrt = rt * rt;
        double bb = b * b;
        double ab = -a * b;

        // k is the reduced discriminant. When k is negative the line misses the ellipse and null
        // is returned. In that case r is NaN but is never used.
        double k = aa * bb - (aa + rtrt) * (bb - height * height / 4);
        double r = Math.sqrt(k);

        if(k >= 0)
        {
            // A root is kept only if its point lies within the segment's bounding box. Both roots
            // are checked, and when both qualify the second one found is returned.
            double x = (ab + r) / (aa + rtrt);
            double y = a * x + b;
            x = x + cx;
            y = y + cy;

            if(x >= Math.min(x1, x2) &&
                x <= Math.max(x1, x2) &&
                y >= Math.min(y1, y2) &&
                y <= Math.max(y1, y2))
            {
                x1 = x;
                y1 = y;
                if(point == null)
                    point = new TSPoint();
                point.setX(x1);
                point.setY(y1);
            }

            x = (ab - r) / (aa + rtrt);
            y = a * x + b;
            x = x + cx;
            y = y + cy;

            if(x >= Math.min(x1, x2) &&
                x <= Math.max(x1, x2) &&
                y >= Math.min(y1, y2) &&
                y <= Math.max(y1, y2))
            {
                x1 = x;
                y1 = y;
                if(point == null)
                    point = new TSPoint();
                point.setX(x1);
                point.setY(y1);
            }
        }

        return point;
    }
}
