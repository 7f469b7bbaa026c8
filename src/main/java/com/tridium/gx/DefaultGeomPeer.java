/*
 * Wraps a geometry in a peer that answers hit, containment and intersection queries on the
 * geometry's axis-aligned bounding box instead of its exact shape. make picks one of five nested
 * subclasses by the geometry's case number, and each subclass supplies only x, y, width and
 * height. The peer itself implements IRectGeom and reports the rectangle case, so bounds() returns
 * the peer, and geometry arguments are first reduced to their rectangle by toRect. Line, Rect and
 * Ellipse read the wrapped geometry on every call, while Polygon and Path compute their box once
 * in the constructor and keep it in fields.
 */
package com.tridium.gx;

import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.baja.gx.IEllipseGeom;
import javax.baja.gx.IGeom;
import javax.baja.gx.ILineGeom;
import javax.baja.gx.IPathGeom;
import javax.baja.gx.IPolygonGeom;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.sys.BDouble;

public abstract class DefaultGeomPeer
  implements GeomPeer, IRectGeom
{
  /**
   * Case numbers 1 to 5 map to line, rect, ellipse, polygon and path. Each cast assumes that
   * getGeomCase agrees with the interface the geometry implements; if it does not, a
   * ClassCastException is thrown, and any other case number throws UnsupportedOperationException.
   */
  public static DefaultGeomPeer make(IGeom base)
  {
    switch (base.getGeomCase())
    {
      case 1: return new Line((ILineGeom)base);
      case 2: return new Rect((IRectGeom)base);
      case 3: return new Ellipse((IEllipseGeom)base);
      case 4: return new Polygon((IPolygonGeom)base);
      case 5: return new Path((IPathGeom)base);

      default: throw new UnsupportedOperationException("No GeomPeer support for " + base.getClass().getName());
    }
  }

  /**
   * The peer reports the rectangle case, so passing a peer back to make wraps it in a Rect peer.
   */
  public int getGeomCase() { return 2; }
  public abstract double x();
  public abstract double y();
  public abstract double width();
  public abstract double height();
  public abstract IGeom geom();

  public IRectGeom bounds() { return this; }

  /**
   * The test is inclusive on all four edges: for the box (0,0,10,10), the point (10,10) is
   * contained.
   */
  public boolean contains(double x, double y)
  {
    double x1 = x();
    double y1 = y();
    double x2 = x1+width();
    double y2 = y1+height();
    return x1 <= x && y1 <= y &&
          x <= x2 && y <= y2;
  }

  /**
   * Only g's bounding box is compared, so this tests box-in-box and not the exact shapes.
   */
  public boolean contains(IGeom g)
  {
    IRectGeom r = toRect(g);
    return contains(r.x(), r.y(), r.width(), r.height());
  }

  /**
   * Both the top-left and bottom-right corners of the given box must lie inside this box, with
   * edges inclusive. For example, (0,0,10,10) contains (2,2,8,8) because its far corner (10,10)
   * lies on the edge, but it does not contain (2,2,9,9).
   */
  public boolean contains(double x, double y, double w, double h)
  {
    double x1 = x();
    double y1 = y();
    double x2 = x1+width();
    double y2 = y1+height();

    boolean c = x1 <= x && y1 <= y &&
                 x <= x2 && y <= y2;
    // The parameters are reused for the far corner, so the near-corner result c must be computed
    // first.
    x+=w; y+=h;
    return c && (
                 x1 <= x && y1 <= y &&
                 x <= x2 && y <= y2
                 );
  }

  public boolean intersects(IGeom g)
  {
    IRectGeom r = toRect(g);
    return intersects(r.x(), r.y(), r.width(), r.height());
  }

  /**
   * Clips this box to the given one by keeping the larger left and top edges and the smaller right
   * and bottom edges. It then requires the overlap to have positive width and height. Boxes that
   * only touch do not intersect: (0,0,10,10) and (10,0,5,5) give an overlap width of 0 and return
   * false, although contains accepts that shared edge.
   */
  public boolean intersects(double bx, double by, double bw, double bh)
  {
    double ax = x();
    double ay = y();
    double ax2 = ax + width();
    double ay2 = ay + height();
    double bx2 = bx + bw;
    double by2 = by + bh;

    if (ax < bx) ax = bx;
    if (ay < by) ay = by;
    if (ax2 > bx2) ax2 = bx2;
    if (ay2 > by2) ay2 = by2;

    // Turns the clipped far edges into the overlap's width and height.
    ax2 -= ax;
    ay2 -= ay;

    return ax2 > 0 && ay2 > 0;
  }

  /**
   * Any geometry is intersected through its bounding box, using this peer as the first rectangle.
   */
  public IGeom intersection(IGeom g)
  {
    return intersection(toRect(g));
  }

  public IGeom intersection(IRectGeom r)
  {
    return RectGeom.intersection(this, r, null);
  }

  public IGeom intersection(double x, double y, double w, double h)
  {
    return RectGeom.intersection(x(),y(),width(),height(),x,y,w,h,null);
  }

  /**
   * Ignores the id and all arguments and returns this peer; none of the nested subclasses override
   * it.
   */
  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    return this;  // default implementation just returns this
  }

  public String toString() { return "GeomPeer["+BDouble.encode(x())+','+BDouble.encode(y())+','+
                                                BDouble.encode(width())+','+BDouble.encode(height())+']'; }

  /**
   * Rectangle geometries, including any peer, are used as they are; every other geometry is
   * replaced by its bounds() result.
   */
  public static IRectGeom toRect(IGeom base)
  {
    if (base instanceof IRectGeom) return (IRectGeom)base;
    return base.bounds();
  }

//////////////////////////////////////////////////////////////////////////
// Line
//////////////////////////////////////////////////////////////////////////

  public static class Line extends DefaultGeomPeer
  {
    Line(ILineGeom geom) { this.geom = geom; }

    public final IGeom geom() { return geom; }

    /**
     * The box spans the two endpoints. For example, (5,2) to (1,8) gives x=1, y=2, width 4 and
     * height 6. A horizontal or vertical line has zero height or width, so intersects on this peer
     * returns false for every box.
     */
    public final double x() { return Math.min(geom.x1(), geom.x2()); }
    public final double y() { return Math.min(geom.y1(), geom.y2()); }
    public final double width() { return Math.max(geom.x1(), geom.x2()) - x(); }
    public final double height() { return Math.max(geom.y1(), geom.y2()) - y(); }

    public final ILineGeom geom;
  }

//////////////////////////////////////////////////////////////////////////
// Rect
//////////////////////////////////////////////////////////////////////////

  public static class Rect extends DefaultGeomPeer
  {
    /**
     * Passes the rectangle's own values through on every call.
     */
    Rect(IRectGeom geom) { this.geom = geom; }

    public final IGeom geom() { return geom; }

    public final double x() { return geom.x(); }
    public final double y() { return geom.y(); }
    public final double width() { return geom.width(); }
    public final double height() { return geom.height(); }

    public final IRectGeom geom;
  }

//////////////////////////////////////////////////////////////////////////
// Ellipse
//////////////////////////////////////////////////////////////////////////

  public static class Ellipse extends DefaultGeomPeer
  {
    Ellipse(IEllipseGeom geom) { this.geom = geom; }

    public final IGeom geom() { return geom; }

    /**
     * The box is the ellipse's own x, y, width and height, so corners outside the curve still
     * count as hits.
     */
    public final double x() { return geom.x(); }
    public final double y() { return geom.y(); }
    public final double width() { return geom.width(); }
    public final double height() { return geom.height(); }

    public final IEllipseGeom geom;
  }

//////////////////////////////////////////////////////////////////////////
// Polygon
//////////////////////////////////////////////////////////////////////////

  public static class Polygon extends DefaultGeomPeer
  {
    /**
     * Bounds are computed once here, so later reads return the stored fields.
     */
    Polygon(IPolygonGeom geom) { this.geom = geom; computeBounds(); }

    public final IGeom geom() { return geom; }

    public double x() { return x; }
    public double y() { return y; }
    public double width() { return w; }
    public double height() { return h; }

    /**
     * Minimums start at positive infinity and the running maximums, held in w and h, start at
     * negative infinity, so the first point sets both. Subtracting the minimums then gives the
     * size: the points (1,4), (3,2) and (0,5) give x=0, y=2, w=3 and h=3. With no points the
     * method returns early and all four fields stay 0; a single point gives zero size.
     */
    protected void computeBounds()
    {
      int size = geom.size();
      if (size == 0) return;

      x = Double.POSITIVE_INFINITY;
      y = Double.POSITIVE_INFINITY;
      w = Double.NEGATIVE_INFINITY;
      h = Double.NEGATIVE_INFINITY;
      for (int i=0; i<size; ++i)
      {
        double px = geom.x(i);
        double py = geom.y(i);
        x = Math.min(x, px);
        y = Math.min(y, py);
        w = Math.max(w, px);
        h = Math.max(h, py);
      }
      w -= x;
      h -= y;
    }

    public final IPolygonGeom geom;
    /**
     * The computed box, with w and h holding maximums until computeBounds subtracts the minimums.
     */
    double x, y, w, h;
  }

//////////////////////////////////////////////////////////////////////////
// Path
//////////////////////////////////////////////////////////////////////////

  public static class Path extends DefaultGeomPeer
  {
    Path(IPathGeom geom) { this.geom = geom; computeBounds(); }

    public final IGeom geom() { return geom; }

    public double x() { return x; }
    public double y() { return y; }
    public double width() { return w; }
    public double height() { return h; }

    /**
     * Walks the segments while tracking the pen position from (0,0). Relative coordinates are
     * added to the pen position before use, and NaN marks an extreme with no value yet, so the
     * first coordinate seeds both the min and the max. Curve control points are included with the
     * endpoints, so the box encloses each Bezier curve, which lies inside the convex hull of its
     * control points.
     */
    protected void computeBounds()
    {
      boolean smoothQuadFound = false;
      double curX = 0;
      double curY = 0;
      double minX = Double.NaN;
      double maxX = Double.NaN;
      double minY = Double.NaN;
      double maxY = Double.NaN;

      for (int i = 0; i < geom.segments().length; ++i)
      {
        IPathGeom.Segment seg = geom.segment(i);
        double x;
        double y;

        // ClosePath neither changes the extremes nor moves the tracked pen position.
        if (seg instanceof IPathGeom.ClosePath)
        {
          // doesn't do anything to the bounds
        }
        else if (seg instanceof IPathGeom.MoveTo)
        {
          IPathGeom.MoveTo m = (IPathGeom.MoveTo)seg;
          if (m.isAbsolute()) { curX = m.getX(); curY = m.getY(); }
          else { curX += m.getX(); curY += m.getY(); }

          x = curX; y = curY;
          minX = (Double.isNaN(minX))? x : Math.min(minX, x);
          maxX = (Double.isNaN(maxX))? x : Math.max(maxX, x);
          minY = (Double.isNaN(minY))? y : Math.min(minY, y);
          maxY = (Double.isNaN(maxY))? y : Math.max(maxY, y);
        }
        else if (seg instanceof IPathGeom.LineTo)
        {
          IPathGeom.LineTo lt = (IPathGeom.LineTo)seg;
          if (lt.isAbsolute()) { curX = lt.getX(); curY = lt.getY(); }
          else { curX += lt.getX(); curY += lt.getY(); }

          x = curX; y = curY;
          minX = (Double.isNaN(minX))? x : Math.min(minX, x);
          maxX = (Double.isNaN(maxX))? x : Math.max(maxX, x);
          minY = (Double.isNaN(minY))? y : Math.min(minY, y);
          maxY = (Double.isNaN(maxY))? y : Math.max(maxY, y);
        }
        else if (seg instanceof IPathGeom.HLineTo)
        {
          // Only the x extremes can change; the y extremes keep their values.
          IPathGeom.HLineTo lt = (IPathGeom.HLineTo)seg;
          // only move horizontally
          if (lt.isAbsolute()) curX = lt.getX();
          else curX += lt.getX();

          x = curX;
          minX = (Double.isNaN(minX))? x : Math.min(minX, x);
          maxX = (Double.isNaN(maxX))? x : Math.max(maxX, x);
        }
        else if (seg instanceof IPathGeom.VLineTo)
        {
          // Only the y extremes can change; the x extremes keep their values.
          IPathGeom.VLineTo lt = (IPathGeom.VLineTo)seg;
          // only move vertically
          if (lt.isAbsolute()) curY = lt.getY();
          else curY += lt.getY();

          y = curY;
          minY = (Double.isNaN(minY))? y : Math.min(minY, y);
          maxY = (Double.isNaN(maxY))? y : Math.max(maxY, y);
        }
        else if (seg instanceof IPathGeom.CurveTo)
        {
          IPathGeom.CurveTo ct = (IPathGeom.CurveTo)seg;
          // check control points when considering min/max
          if (ct.isAbsolute())
          {
            minX = (Double.isNaN(minX))? ct.getX1() : Math.min(minX, ct.getX1());
            maxX = (Double.isNaN(maxX))? ct.getX1() : Math.max(maxX, ct.getX1());
            minY = (Double.isNaN(minY))? ct.getY1() : Math.min(minY, ct.getY1());
            maxY = (Double.isNaN(maxY))? ct.getY1() : Math.max(maxY, ct.getY1());
            minX = (Double.isNaN(minX))? ct.getX2() : Math.min(minX, ct.getX2());
            maxX = (Double.isNaN(maxX))? ct.getX2() : Math.max(maxX, ct.getX2());
            minY = (Double.isNaN(minY))? ct.getY2() : Math.min(minY, ct.getY2());
            maxY = (Double.isNaN(maxY))? ct.getY2() : Math.max(maxY, ct.getY2());
          }
          else
          {
            minX = (Double.isNaN(minX))? curX + ct.getX1() : Math.min(minX, curX + ct.getX1());
            maxX = (Double.isNaN(maxX))? curX + ct.getX1() : Math.max(maxX, curX + ct.getX1());
            minY = (Double.isNaN(minY))? curY + ct.getY1() : Math.min(minY, curY + ct.getY1());
            maxY = (Double.isNaN(maxY))? curY + ct.getY1() : Math.max(maxY, curY + ct.getY1());
            minX = (Double.isNaN(minX))? curX + ct.getX2() : Math.min(minX, curX + ct.getX2());
            maxX = (Double.isNaN(maxX))? curX + ct.getX2() : Math.max(maxX, curX + ct.getX2());
            minY = (Double.isNaN(minY))? curY + ct.getY2() : Math.min(minY, curY + ct.getY2());
            maxY = (Double.isNaN(maxY))? curY + ct.getY2() : Math.max(maxY, curY + ct.getY2());
          }

          if (ct.isAbsolute()) { curX = ct.getX(); curY = ct.getY(); }
          else { curX += ct.getX(); curY += ct.getY(); }

          x = curX; y = curY;
          minX = (Double.isNaN(minX))? x : Math.min(minX, x);
          maxX = (Double.isNaN(maxX))? x : Math.max(maxX, x);
          minY = (Double.isNaN(minY))? y : Math.min(minY, y);
          maxY = (Double.isNaN(maxY))? y : Math.max(maxY, y);
        }
        else if (seg instanceof IPathGeom.SmoothCurveTo)
        {
          // The first control point of a smooth curve is implied and not tracked; only the second
          // control point and the end point are added.
          IPathGeom.SmoothCurveTo ct = (IPathGeom.SmoothCurveTo)seg;

          // only check control point x2 y2 when considering min/max
          if (ct.isAbsolute())
          {
            minX = (Double.isNaN(minX))? ct.getX2() : Math.min(minX, ct.getX2());
            maxX = (Double.isNaN(maxX))? ct.getX2() : Math.max(maxX, ct.getX2());
            minY = (Double.isNaN(minY))? ct.getY2() : Math.min(minY, ct.getY2());
            maxY = (Double.isNaN(maxY))? ct.getY2() : Math.max(maxY, ct.getY2());
          }
          else
          {
            minX = (Double.isNaN(minX))? curX + ct.getX2() : Math.min(minX, curX + ct.getX2());
            maxX = (Double.isNaN(maxX))? curX + ct.getX2() : Math.max(maxX, curX + ct.getX2());
            minY = (Double.isNaN(minY))? curY + ct.getY2() : Math.min(minY, curY + ct.getY2());
            maxY = (Double.isNaN(maxY))? curY + ct.getY2() : Math.max(maxY, curY + ct.getY2());
          }

          if (ct.isAbsolute()) { curX = ct.getX(); curY = ct.getY(); }
          else { curX += ct.getX(); curY += ct.getY(); }

          x = curX; y = curY;
          minX = (Double.isNaN(minX))? x : Math.min(minX, x);
          maxX = (Double.isNaN(maxX))? x : Math.max(maxX, x);
          minY = (Double.isNaN(minY))? y : Math.min(minY, y);
          maxY = (Double.isNaN(maxY))? y : Math.max(maxY, y);
        }
        else if (seg instanceof IPathGeom.QuadTo)
        {
          IPathGeom.QuadTo ct = (IPathGeom.QuadTo)seg;
          // check control point x1 y1 when considering min/max
          if (ct.isAbsolute())
          {
            minX = (Double.isNaN(minX))? ct.getX1() : Math.min(minX, ct.getX1());
            maxX = (Double.isNaN(maxX))? ct.getX1() : Math.max(maxX, ct.getX1());
            minY = (Double.isNaN(minY))? ct.getY1() : Math.min(minY, ct.getY1());
            maxY = (Double.isNaN(maxY))? ct.getY1() : Math.max(maxY, ct.getY1());
          }
          else
          {
            minX = (Double.isNaN(minX))? curX + ct.getX1() : Math.min(minX, curX + ct.getX1());
            maxX = (Double.isNaN(maxX))? curX + ct.getX1() : Math.max(maxX, curX + ct.getX1());
            minY = (Double.isNaN(minY))? curY + ct.getY1() : Math.min(minY, curY + ct.getY1());
            maxY = (Double.isNaN(maxY))? curY + ct.getY1() : Math.max(maxY, curY + ct.getY1());
          }

          if (ct.isAbsolute()) { curX = ct.getX(); curY = ct.getY(); }
          else { curX += ct.getX(); curY += ct.getY(); }

          x = curX; y = curY;
          minX = (Double.isNaN(minX))? x : Math.min(minX, x);
          maxX = (Double.isNaN(maxX))? x : Math.max(maxX, x);
          minY = (Double.isNaN(minY))? y : Math.min(minY, y);
          maxY = (Double.isNaN(maxY))? y : Math.max(maxY, y);
        }
        else if (seg instanceof IPathGeom.SmoothQuadTo)
        {
          // The implied control point is not tracked, so only the end point is added, and the flag
          // triggers widening of the box after the loop.
          IPathGeom.SmoothQuadTo ct = (IPathGeom.SmoothQuadTo)seg;
          if (ct.isAbsolute()) { curX = ct.getX(); curY = ct.getY(); }
          else { curX += ct.getX(); curY += ct.getY(); }

          x = curX; y = curY;
          minX = (Double.isNaN(minX))? x : Math.min(minX, x);
          maxX = (Double.isNaN(maxX))? x : Math.max(maxX, x);
          minY = (Double.isNaN(minY))? y : Math.min(minY, y);
          maxY = (Double.isNaN(maxY))? y : Math.max(maxY, y);

          smoothQuadFound = true;
        }
        else
        {
          // Unknown segment types are logged at fine level and skipped without moving the pen.
          LOGGER.fine(new Supplier<String>()
          {
            public String get() { return "Unhandled Segment:" + seg.getClass(); }
          });
        }
      }

      // With no segments, or only ClosePath ones, all four fields end up NaN.
      this.x = minX;
      this.y = minY;
      w = maxX - minX;
      h = maxY - minY;

      // smooth quad control points are not tracked, so double the bounds around their center
      if (smoothQuadFound)
      {
        // x and y are shifted using the size before it is doubled, which keeps the center fixed.
        // For example, the box (0,0,10,4) becomes (-5,-2,20,8).
        this.x -= (w/2.0);
        this.y -= (h/2.0);

        w *= 2.0;
        h *= 2.0;
      }
    }

    IPathGeom geom;
    double x, y, w, h;
  }

  /**
   * Diagnostic logger
   */
  private static final Logger LOGGER = Logger.getLogger("gx");

}
