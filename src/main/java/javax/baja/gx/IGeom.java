package javax.baja.gx;

////////////////////////////////////////////////////////////////
//IGeom 
////////////////////////////////////////////////////////////////

/**
 * IGeom is a read-only iterface for any shape.  It may be
 * implemented by both mutable and immutable representations of shapes.
 *
 */
public interface IGeom 
{
  public final static int LINE    = 1;
  public final static int RECT    = 2;
  public final static int ELLIPSE = 3;
  public final static int POLYGON = 4;
  public final static int PATH    = 5;

  int getGeomCase();

  /**
   * Return the bounding rectangle for this shape. 
   */
  IRectGeom bounds(); 

////////////////////////////////////////////////////////////////
// Relations
////////////////////////////////////////////////////////////////

  /**
   * Does this shape contain the specified point. 
   */
  boolean contains(double x, double y);

  /**
   * Does this shape contain the specified shape. 
   */
  boolean contains(IGeom geom); 

  /**
   * Does this shape contain the specified rect. 
   */
  boolean contains(double x, double y, double width, double height);

  /**
   * Does this shape intersect the specified shape. 
   */
  boolean intersects(IGeom geom); 

  /**
   * Does this shape intersect the specified rect. 
   */
  boolean intersects(double x, double y, double width, double height);

  /**
   * Return the intersection of this shape and the specified shape. 
   */
  IGeom intersection(IGeom geom); 
  
  /**
   * Return the intersection of this shape and the specified rect. 
   */
  IGeom intersection(double x, double y, double width, double height);

////////////////////////////////////////////////////////////////
// Double Dispatch
////////////////////////////////////////////////////////////////

  /**
   * Internal function dispatch.
   */
  Object fw(int x, Object a, Object b, Object c, Object d);

}
