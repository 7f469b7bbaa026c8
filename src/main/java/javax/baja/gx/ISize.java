package javax.baja.gx;

////////////////////////////////////////////////////////////////
//ISize 
////////////////////////////////////////////////////////////////

/**
 * ISize is a read-only interface of width * height.
 * It may be implemented by either mutable or immutable
 * representations of size.
 *
 */
public interface ISize
{
  /**
   * Width value.
   */
  double width();
  
  /**
   * Height value.
   */
  double height();  
  
}
