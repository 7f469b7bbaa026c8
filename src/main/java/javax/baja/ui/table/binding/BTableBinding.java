/*
 * Declares a binding type with no state of its own, only its Type registration. getType returns
 * TYPE, which is loaded once through Sys.loadType for this class.
 */
package javax.baja.ui.table.binding;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

public class BTableBinding
    extends BBinding
{

  public BTableBinding()
  {
  }

  ///////////////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////////////

  /**
   * @return the table binding Type.
   */
  public Type getType(){ return TYPE; }

  /**
   * The table binding Type.
   */
  public static final Type TYPE = Sys.loadType(BTableBinding.class);
}
