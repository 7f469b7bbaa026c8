package javax.baja.driver.file.history;

import javax.baja.driver.BDevice;
import javax.baja.driver.file.BIFileDevice;
import javax.baja.driver.history.BHistoryImport;
import javax.baja.file.BIFile;
import javax.baja.history.BHistoryConfig;
import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFileHistoryImport imports a history from a file which its file
 * device resolves; subclasses read the file in executeFileImport.
 */
public abstract class BFileHistoryImport
  extends BHistoryImport
{

  /**
   * Slot for the <code>file</code> property: the file to import,
   * resolved by the device.
   */
  public static final Property file = newProperty(0, BOrd.NULL, null);

  public BOrd getFile() { return (BOrd)get(file); }
  public void setFile(BOrd v) { set(file, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileHistoryImport.class);

  /**
   * Resolve the file through the device and import it.
   */
  public void doExecute()
    throws Exception
  {
    BDevice device = getDevice();
    BIFile f;
    try
    {
      f = ((BIFileDevice)device).resolveFile(getFile());
    }
    catch (Exception e)
    {
      executeFail(e);
      return;
    }
    executeFileImport(f);
  }

  /**
   * Import the file into the history.
   */
  public abstract void executeFileImport(BIFile file);

  /**
   * Apply the config overrides to the config, which is returned.
   */
  public BHistoryConfig makeLocalConfig(BHistoryConfig config)
  {
    SlotCursor<Property> c = getConfigOverrides().getProperties();
    while (c.next())
    {
      Property p = config.getProperty(c.property().getName());
      if (p != null) config.set(p, c.get().newCopy(true));
    }
    return config;
  }
}
