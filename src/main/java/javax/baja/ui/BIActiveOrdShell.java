package javax.baja.ui;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIActiveOrdShell is implemented by shells which have an
 * active view with an ord.
 */
@NiagaraType
public interface BIActiveOrdShell 
  extends BInterface
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * The type
   */
  public static final Type TYPE = Sys.loadType(BIActiveOrdShell.class);    

////////////////////////////////////////////////////////////////
// Operations
////////////////////////////////////////////////////////////////

  /**
   * Return the OrdTarget for this shell's current active view
   *
   * @return the ord of this shell's current active view.  If the
   * current active view does not have an Ord then return null.
   */
  public OrdTarget getActiveOrdTarget();

  /**
   * Return the view id of this shell's current active view.
   *
   * @return the view id of this shell's current active view
   */
  public String getActiveViewId();
}
