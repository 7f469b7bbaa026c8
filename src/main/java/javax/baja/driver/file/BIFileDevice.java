package javax.baja.driver.file;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIFileDevice provides a way to resolve an ord
 * to file(s) on the device.  The device itself is responsible
 * for resolving the ord to the appropriate file or files.
 *
 */
public interface BIFileDevice
  extends BInterface
{
  public BIFile resolveFile(BOrd fileOrd);
  
  public static final Type TYPE = Sys.loadType(BIFileDevice.class);
}
