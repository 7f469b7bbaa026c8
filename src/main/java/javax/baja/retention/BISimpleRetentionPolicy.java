package javax.baja.retention;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BISimpleRetentionPolicy is a retention policy which can operate on a single retainable object at a time.
 * 
 */
public interface BISimpleRetentionPolicy extends BInterface {

/////////////////////////////////////////////////////////////////
// Interface Methods
/////////////////////////////////////////////////////////////////

  /**
   * Executes the retention policy using the specified retainable.
   *
   * @param retainable the given retainable object
   */
  void executePolicy(BIRetainable retainable);

  /**
   * Returns the types of retainable objects that can be used for the retention policy.
   *
   * @return the applicable retainable types
   */
  Type[] getApplicableRetainableTypes();

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BISimpleRetentionPolicy.class);
}
