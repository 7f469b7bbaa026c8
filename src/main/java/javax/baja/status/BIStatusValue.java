package javax.baja.status;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIStatusValue is implemented by objects which carry a value
 * with its status.
 */
public interface BIStatusValue
  extends BIStatus
{
  /**
   * Get the value with its status.
   */
  BStatusValue getStatusValue();

  Type TYPE = Sys.loadType(BIStatusValue.class);
}
