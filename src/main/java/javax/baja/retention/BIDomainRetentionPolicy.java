package javax.baja.retention;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDomainRetentionPolicy extends BInterface {

/////////////////////////////////////////////////////////////////
// Interface Methods
/////////////////////////////////////////////////////////////////

  /**
   * Returns the types of domain objects that can be used for the retention policy.
   * 
   * @return the applicable domain types
   */
  Type[] getApplicableDomainTypes();

  /**
   * Executes the retention policy using the specified domain.
   */
  void executePolicy(BIRetentionPolicyDomain domain);

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIDomainRetentionPolicy.class);

}
