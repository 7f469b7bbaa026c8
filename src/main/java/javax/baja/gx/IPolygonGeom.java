package javax.baja.gx;

////////////////////////////////////////////////////////////////
//IPolygonGeom 
////////////////////////////////////////////////////////////////

/**
 * IPolygonGeom is a read-only interface for a Polygon.
 * It may be implemented by both mutable and immutable
 * representations of an polygon geometry.
 *
 */
public interface IPolygonGeom extends IGeom
{
  /**
   * Returns the x coordinate of polygon[n] as A[n].x
   */
  double[] x();
  double x(int i);
  
  /**
   * Returns the y coordinate of polygon[n] as A[n].y
   */
  double[] y();
  
  double y(int i);
  /**
   * Returns the size of the polygon.
   */
  int size();

}
