package com.tridium.driver.file;

import com.tridium.driver.file.history.BFileHistoryDeviceExt;
import com.tridium.driver.file.history.BFileHistoryWorker;

import javax.baja.driver.BDevice;
import javax.baja.driver.file.BIFileDevice;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 *FileDevice is the implementation component of the FileDriver.
 */
public class BFileDevice
  extends BDevice
  implements BIFileDevice
{

  /*
  <p>File objects are resolved by the FileDevice.  When the
  'baseOrd' property is set, file ords are resolved relative
  to 'baseOrd'.
  */
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
////////////////////////////////////////////////////////////////
// baseOrd
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>baseOrd</i> property.
   */
  public static final Property baseOrd = newProperty(0, BOrd.NULL, BFacets.make("targetType", "baja:IFile"));

  /**
   * Get the <i>baseOrd</i> property.
   */
  public BOrd getBaseOrd() { return(BOrd)get(baseOrd); }
  /**
   * Set the <i>baseOrd</i> property.
   */
  public void setBaseOrd(BOrd v) { set(baseOrd, v, null); }
  
////////////////////////////////////////////////////////////////
// worker
////////////////////////////////////////////////////////////////
  public static final Property worker = newProperty(0, new BFileHistoryWorker(), null);
  public BFileHistoryWorker getWorker() { return (BFileHistoryWorker) get(worker); }
  public void setWorker(BFileHistoryWorker v) { set(worker, v, null); }

////////////////////////////////////////////////////////////////
// histories
////////////////////////////////////////////////////////////////
  public static final Property histories = newProperty(0, new BFileHistoryDeviceExt(), null);
  public BFileHistoryDeviceExt getHistories() { return (BFileHistoryDeviceExt) get(histories); }
  public void setHistories(BFileHistoryDeviceExt v) { set(histories, v, null); }
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  public Type getType() { return TYPE; }

  /**
   * The type identifier.
   */
  public static final Type TYPE = Sys.loadType(BFileDevice.class);

  public Type getNetworkType()
  {
    return BFileNetwork.TYPE;
  }

  /////////////////////////////////////////////////////
// Ping
/////////////////////////////////////////////////////

  /**
   * Attempt to ping the device using the current configuration.
   * FileDevice simply calls the doPing() method
   */
  protected IFuture postPing()
  {
    doPing();
    
    return null; // fast call
  }
  
  /**
   * Perform the actual ping operation.
   * A basic Ping operation just needs to call pingOk()
   */
  public void doPing()
  {
    pingOk();
  }

////////////////////////////////////////////////////////////////
//  File handling
/////////////////////////////////////////////////////////////////

  public BIFile resolveFile(BOrd file)
  {
    BOrd baseOrd = getBaseOrd();
    if ((baseOrd != null) && (!baseOrd.equals(BOrd.NULL)))
    {
      BOrd tempOrd = BOrd.make(baseOrd, file);
      return (BIFile)tempOrd.get(this);
    }
  
    return (BIFile)file.get(this);
  }
}
