package javax.baja.gx;

////////////////////////////////////////////////////////////////
//IInsets 
////////////////////////////////////////////////////////////////

/**
 * IInsets is a read-only interface for insets thickness.
 * It may be implemented by either mutable or immutable representations
 * of insets.
 *
 */
public interface IInsets
{

  /**
   * Inset for top.
   */
  double top(); 

  /**
   * Inset for bottom.
   */
  double bottom(); 

  /**
   * Inset for left.
   */
  double left(); 

  /**
   * Inset for right.
   */
  double right(); 

}
