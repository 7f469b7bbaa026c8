package javax.baja.driver.history;

import javax.baja.driver.util.BPollScheduler;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * History Network is an extension for device networks
 * that support history management.  
 *
 */
public class BHistoryNetworkExt 
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Property "onDemandPollScheduler"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>onDemandPollScheduler</code> property.
   * @see javax.baja.driver.history.BHistoryNetworkExt#getOnDemandPollScheduler
   * @see javax.baja.driver.history.BHistoryNetworkExt#setOnDemandPollScheduler
   */
  public static final Property onDemandPollScheduler = newProperty(0, new BHistoryPollScheduler(), null);

  /**
   * Get the <code>onDemandPollScheduler</code> property.
   * @see javax.baja.driver.history.BHistoryNetworkExt#onDemandPollScheduler
   */
  public BPollScheduler getOnDemandPollScheduler() { return (BPollScheduler)get(onDemandPollScheduler); }

  /**
   * Set the <code>onDemandPollScheduler</code> property.
   * @see javax.baja.driver.history.BHistoryNetworkExt#onDemandPollScheduler
   */
  public void setOnDemandPollScheduler(BPollScheduler v) { set(onDemandPollScheduler, v, null); }

////////////////////////////////////////////////////////////////
// Property "defaultRule"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>defaultRule</code> property.
   * @see javax.baja.driver.history.BHistoryNetworkExt#getDefaultRule
   * @see javax.baja.driver.history.BHistoryNetworkExt#setDefaultRule
   */
  public static final Property defaultRule = newProperty(0, BConfigRule.makeDefault(), null);
  
  /**
   * Get the <code>defaultRule</code> property.
   * @see javax.baja.driver.history.BHistoryNetworkExt#defaultRule
   */
  public BConfigRule getDefaultRule() { return (BConfigRule)get(defaultRule); }
  
  /**
   * Set the <code>defaultRule</code> property.
   * @see javax.baja.driver.history.BHistoryNetworkExt#defaultRule
   */
  public void setDefaultRule(BConfigRule v) { set(defaultRule, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryNetworkExt.class);

  /**
   * Return the HistoryConfig of an imported history to be applied
   * to the local history.
   */
  public BHistoryConfig makeConfig(BHistoryConfig remoteConfig)
  {
    BHistoryId id = remoteConfig.getId();
    BConfigRule result = null;
    BConfigRule def = getDefaultRule();

    SlotCursor<Property> c = this.loadSlots().getProperties();
    while(c.next(BConfigRule.class))
    {
      BConfigRule r = (BConfigRule)c.get();
      if (r == def) continue;
      if (r.isMatch(id))
        return r.makeConfig(remoteConfig);
    }
    return def.makeConfig(remoteConfig);
  }
  
}
