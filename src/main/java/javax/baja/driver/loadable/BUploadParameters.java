package javax.baja.driver.loadable;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Upload parameters.
 *
 */

public class BUploadParameters
  extends BLoadableActionParameters
{

/**
   * Slot for the <code>uploadTransient</code> property.
   * Should transient configuration be uploaded?
   */
  public static final Property uploadTransient = newProperty(0, true, null);
  
  public boolean getUploadTransient() { return getBoolean(uploadTransient); }
  public void setUploadTransient(boolean v) { setBoolean(uploadTransient, v, null); }
  
/**
   * Slot for the <code>uploadPersistent</code> property.
   * Should persistent configuration be uploaded?
   */
  public static final Property uploadPersistent = newProperty(0, true, null);
  
  public boolean getUploadPersistent() { return getBoolean(uploadPersistent); }
  public void setUploadPersistent(boolean v) { setBoolean(uploadPersistent, v, null); }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUploadParameters.class);

/**
   * No-arg constructor.
*/
  public BUploadParameters()
  {
  }

  /**
   * Construct populated from {@link BLoadableActionParameters#recursive recursive}.
   */

  public BUploadParameters(boolean recursive)
  {
    super(recursive);
  }

}
