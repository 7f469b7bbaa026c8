package javax.baja.ui.options;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUserOptions is the base class for per-user UI preferences.
 */
public abstract class BUserOptions
  extends BOptions
{
  /**
   * @return the Type for this Object.
   */
  public Type getType() { return TYPE; }
  /**
   *  The Type for this Object.
   */
  public static final Type TYPE = Sys.loadType(BUserOptions.class);
}
