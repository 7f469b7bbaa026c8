package javax.baja.gx;

////////////////////////////////////////////////////////////////
//IEllipseGeom 
////////////////////////////////////////////////////////////////

/**
 * IEllipseGeom is a read-only interface for an Ellipse.
 * It may be implemented by both mutable and immutable
 * representations of an ellipse geometry.
 *
 */
public interface IEllipseGeom extends IGeom
{
  /**
   * X coordinate for the ellipse's bounds.
   */
  double x();
  
  /**
   * Y coordinate for the ellipse's bounds.
   */
  double y();
  
  
  /**
   * Width of the ellipse.
   */
  double width();
  
  /**
   * Height of the ellipse.
   */
  double height();
}
