package javax.baja.gx;

////////////////////////////////////////////////////////////////
//ILineGeom 
////////////////////////////////////////////////////////////////

/**
 * ILineGeom is a read-only interface for a line.
 * It may be implemented by both mutable and immutable
 * representations of line geometry.
 *
 */
public interface ILineGeom extends IGeom
{
  /**
   * x1 coordinate for the line's bounds.
   */
  double x1();
  
  /**
   * y1 coordinate for the line's bounds.
   */
  double y1();
  
  /**
   * x2 coordinate for the line's bounds.
   */
  double x2();
  
  /**
   * y2 coordinate for the line's bounds.
   */
  double y2();
}
