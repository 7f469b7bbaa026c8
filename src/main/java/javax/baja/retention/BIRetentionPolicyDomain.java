package javax.baja.retention;

import javax.baja.sys.BInterface;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIRetentionPolicyDomain represents the base of all interfaces that are created with 
 * respect to domain retention policies. A retention domain can be thought of as the
 * universe of retainable objects that need to be handled based off of the given policy.
 * 
 */
public interface BIRetentionPolicyDomain extends BInterface {

/////////////////////////////////////////////////////////////////
// Interface Methods
/////////////////////////////////////////////////////////////////

  /**
   * Get the retainables of this domain that are under control of the policy.
   *
   * @return a cursor over the retainables
   */
  IterableCursor<? extends BIRetainable> getRetainables();

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  Type TYPE = Sys.loadType(BIRetentionPolicyDomain.class);
}
