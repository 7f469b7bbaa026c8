package javax.baja.driver.history;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.util.BDescriptor;
import javax.baja.history.BHistoryId;
import javax.baja.status.BIStatus;
import javax.baja.sys.BComplex;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BArchiveDescriptor is an abstract superclass for history
 * archive descriptors such as BHistoryExport.  It provides basic
 * assistance for retrieving common properties.
 *
 */
public abstract class BArchiveDescriptor
  extends BDescriptor 
  implements BIStatus
{

////////////////////////////////////////////////////////////////
// Property "historyId"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>historyId</code> property.
   * @see javax.baja.driver.history.BArchiveDescriptor#getHistoryId
   * @see javax.baja.driver.history.BArchiveDescriptor#setHistoryId
   */
  public static final Property historyId = newProperty(0, BHistoryId.NULL, null);
  
  /**
   * Get the <code>historyId</code> property.
   * @see javax.baja.driver.history.BArchiveDescriptor#historyId
   */
  public BHistoryId getHistoryId() { return (BHistoryId)get(historyId); }
  
  /**
   * Set the <code>historyId</code> property.
   * @see javax.baja.driver.history.BArchiveDescriptor#historyId
   */
  public void setHistoryId(BHistoryId v) { set(historyId, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BArchiveDescriptor.class);

////////////////////////////////////////////////////////////////
// BIStatus
////////////////////////////////////////////////////////////////

  /**
   * Archive descriptors are enabled by default (unless otherwise disabled).
   */
  public boolean isEnabled() { return !getStatus().isDisabled(); }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Get the first history network extension of the owning network.
   */
  public BHistoryNetworkExt getHistoryNetworkExt()
  {
    BDeviceNetwork net = null;
    
    // Try to find via the network system function
    try { net = getNetwork(); }
    catch(NotRunningException e) {} // thats ok
    
    // Try to find via our generic parent hierarchy (this will
    // work ok for open proxy descriptors).
    if (net == null)
    {
      for(BComplex p = getParent(); p != null; p = p.getParent())
      {
        if (p instanceof BDeviceNetwork)
        {  
          net = (BDeviceNetwork)p;
          if (!isRunning()) net.lease();
          break;
        }
      }
    }

    // if we got network, check if it has history network extension
    if (net != null)
    {
      Object[] exts = net.getChildren(BHistoryNetworkExt.class);
      if (exts != null && exts.length > 0) 
        return (BHistoryNetworkExt)exts[0];
    }

    return null;
  }

}
