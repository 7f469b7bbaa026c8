package javax.baja.driver.history;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryImport is the descriptor of a history imported into the
 * local history database.
 */
public abstract class BHistoryImport
  extends BArchiveDescriptor
{
  /**
   * Slot for the <code>configOverrides</code> property: values which
   * replace those of the same name in the history's config.
   */
  public static final Property configOverrides = newProperty(0, new BComponent(), null);
  public BComponent getConfigOverrides() { return (BComponent)get(configOverrides); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryImport.class);
}
