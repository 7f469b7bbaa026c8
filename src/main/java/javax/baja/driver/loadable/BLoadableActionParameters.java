package javax.baja.driver.loadable;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class for upload and download parameters.
 *
 */
public abstract class BLoadableActionParameters
  extends BStruct
{

/**
   * Slot for the <code>recursive</code> property.
   * If true, also process the children of the component.
   * If false, process only the component itself.
   */
  public static final Property recursive = newProperty(0, true, null);
  
  public boolean getRecursive() { return getBoolean(recursive); }
  public void setRecursive(boolean v) { setBoolean(recursive, v, null); }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLoadableActionParameters.class);

/**
   * No-arg constructor.
*/
  public BLoadableActionParameters()
  {
  }

  /**
   * Construct populated from {@link #recursive recursive}.
   */

  public BLoadableActionParameters(boolean recursive)
  {
    setRecursive(recursive);
  }

}
