package javax.baja.retention;

import javax.baja.sys.BSimple;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BRetentionPolicy is a special data type that represents how long or
 * how much information to keep in the system. Different subclasses of
 * this type should handle different use cases within Baja.
 * 
 */
public abstract class BRetentionPolicy extends BSimple {

///////////////////////////////////////////////////////////////////////////
// BRetentionPolicy
///////////////////////////////////////////////////////////////////////////

  /**
   * Returns the types of retainable objects that can be used for the retention policy.
   * 
   * @return the applicable retainable types
   */
  public Type[] getApplicableRetainableTypes() { return new Type[]{BIRetainable.TYPE}; }

  /**
   * Returns the types of domain objects that can be used for the retention policy.
   * 
   * @return the applicable domain types
   */
  public Type[] getApplicableDomainTypes() { return new Type[]{BIRetentionPolicyDomain.TYPE}; }

  /**
   * Executes the retention policy using the specified domain. If this policy
   * is a BISimpleRetentionPolicy, it is executed on each retainable of the
   * domain; otherwise an UnsupportedOperationException is thrown.
   *
   */
  public void executePolicy(BIRetentionPolicyDomain domain) {
    if (this instanceof BISimpleRetentionPolicy) {
      Cursor<? extends BIRetainable> c = domain.getRetainables();
      while (c.next()) {
        ((BISimpleRetentionPolicy) this).executePolicy(c.get());
      }
    }
    else throw new UnsupportedOperationException();
  }

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRetentionPolicy.class);

}
