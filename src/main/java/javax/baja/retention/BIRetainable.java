package javax.baja.retention;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIRetainable represents the base of all interfaces that are manipulated by retention policies
 * of varying types.
 * 
 */
public interface BIRetainable extends BInterface {

///////////////////////////////////////////////////////////////////////////
// Constants
///////////////////////////////////////////////////////////////////////////
  /**
   * The facets key that a specific subclass of BRetentionPolicy will be able to parse the retainableType.
   */
  String RETAINABLE_TYPE_FACET = "retainableType";

  /**
   * The facets key that a specific subclass of BRetentionPolicy will be able to parse the domainType.
   */
  String DOMAIN_TYPE_FACET = "domainType";

/////////////////////////////////////////////////////////////////
// Interface Methods
/////////////////////////////////////////////////////////////////

  /**
   * Usually called by a retention policy when an retainable has meet a
   * specific requirements and is no longer needed in the system.
   */
  void dispose();

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIRetainable.class);

}
