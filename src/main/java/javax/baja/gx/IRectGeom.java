package javax.baja.gx;

////////////////////////////////////////////////////////////////
//IRectGeom 
////////////////////////////////////////////////////////////////

/**
 * IRectGeom is a read-only interface for a rectangle.
 * It may be implemented by both mutable and immutable
 * representations of rectangles.
 *
 */
public interface IRectGeom extends IGeom 
{
  /**
   * X coordinate for the rectangle's bounds.
   */
  double x();
  
  /**
   * Y coordinate for the rectangle's bounds.
   */
  double y();
    
  /**
   * Width of the rect.
   */
  double width();
  
  /**
   * Height of the rect.
   */
  double height();

}
