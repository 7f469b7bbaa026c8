package javax.baja.gx;

import javax.baja.sys.BDouble;

////////////////////////////////////////////////////////////////
//IPathGeom
////////////////////////////////////////////////////////////////

/**
 * IPathGeom is a read-only interface for a path made of SVG
 * style segments.  Each segment is absolute or relative to the
 * end point of the one before it.
 */
public interface IPathGeom extends IGeom
{
  /**
   * The segments of the path.
   */
  Segment[] segments();

  /**
   * The segment at index i.
   */
  Segment segment(int i);

////////////////////////////////////////////////////////////////
// Segments
////////////////////////////////////////////////////////////////

  /**
   * Segment is one command of a path; its string is the SVG
   * command letter, upper case when absolute, and its numbers.
   */
  abstract class Segment
  {
    Segment(char cmd, boolean absolute, double... v)
    {
      this.cmd = cmd;
      this.absolute = absolute;
      this.v = v;
    }

    public boolean isAbsolute() { return absolute; }

    public boolean equals(Object obj)
    {
      return obj instanceof Segment && obj.getClass() == getClass() && obj.toString().equals(toString());
    }

    public int hashCode() { return toString().hashCode(); }

    public String toString()
    {
      StringBuilder s = new StringBuilder();
      s.append(absolute ? cmd : Character.toLowerCase(cmd));
      for (int i = 0; i < v.length; ++i)
        s.append(i == 0 ? "" : ",").append(BDouble.encode(v[i]));
      return s.toString();
    }

    final char cmd;
    final boolean absolute;
    final double[] v;
  }

  class MoveTo extends Segment
  {
    public MoveTo(boolean absolute, double x, double y) { super('M', absolute, x, y); }
    public double getX() { return v[0]; }
    public double getY() { return v[1]; }
  }

  class LineTo extends Segment
  {
    public LineTo(boolean absolute, double x, double y) { super('L', absolute, x, y); }
    public double getX() { return v[0]; }
    public double getY() { return v[1]; }
  }

  class HLineTo extends Segment
  {
    public HLineTo(boolean absolute, double x) { super('H', absolute, x); }
    public double getX() { return v[0]; }
  }

  class VLineTo extends Segment
  {
    public VLineTo(boolean absolute, double y) { super('V', absolute, y); }
    public double getY() { return v[0]; }
  }

  /** Cubic curve with two control points to x,y. */
  class CurveTo extends Segment
  {
    public CurveTo(boolean absolute, double x1, double y1, double x2, double y2, double x, double y)
    {
      super('C', absolute, x1, y1, x2, y2, x, y);
    }
    public double getX1() { return v[0]; }
    public double getY1() { return v[1]; }
    public double getX2() { return v[2]; }
    public double getY2() { return v[3]; }
    public double getX() { return v[4]; }
    public double getY() { return v[5]; }
  }

  /** Cubic curve whose first control point reflects the last one. */
  class SmoothCurveTo extends Segment
  {
    public SmoothCurveTo(boolean absolute, double x2, double y2, double x, double y)
    {
      super('S', absolute, x2, y2, x, y);
    }
    public double getX2() { return v[0]; }
    public double getY2() { return v[1]; }
    public double getX() { return v[2]; }
    public double getY() { return v[3]; }
  }

  /** Quadratic curve with one control point to x,y. */
  class QuadTo extends Segment
  {
    public QuadTo(boolean absolute, double x1, double y1, double x, double y)
    {
      super('Q', absolute, x1, y1, x, y);
    }
    public double getX1() { return v[0]; }
    public double getY1() { return v[1]; }
    public double getX() { return v[2]; }
    public double getY() { return v[3]; }
  }

  /** Quadratic curve whose control point reflects the last one. */
  class SmoothQuadTo extends Segment
  {
    public SmoothQuadTo(boolean absolute, double x, double y) { super('T', absolute, x, y); }
    public double getX() { return v[0]; }
    public double getY() { return v[1]; }
  }

  /** Elliptical arc of radii rx, ry to x,y. */
  class ArcTo extends Segment
  {
    public ArcTo(boolean absolute, double rx, double ry, double xAxisRotation,
                 boolean largeArc, boolean sweep, double x, double y)
    {
      super('A', absolute, rx, ry, xAxisRotation, largeArc ? 1 : 0, sweep ? 1 : 0, x, y);
    }
    public double getRx() { return v[0]; }
    public double getRy() { return v[1]; }
    public double getXAxisRotation() { return v[2]; }
    public boolean isLargeArc() { return v[3] != 0; }
    public boolean isSweep() { return v[4] != 0; }
    public double getX() { return v[5]; }
    public double getY() { return v[6]; }
  }

  class ClosePath extends Segment
  {
    public ClosePath() { super('Z', true); }
  }
}
