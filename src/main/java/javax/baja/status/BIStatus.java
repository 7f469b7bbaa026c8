package javax.baja.status;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIStatus is implemented by objects which carry a status.
 */
public interface BIStatus
  extends BInterface
{
  /**
   * Get the current status.
   */
  BStatus getStatus();

  Type TYPE = Sys.loadType(BIStatus.class);
}
