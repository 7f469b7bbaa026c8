/*
 * Batch job that runs its steps against selected devices of one driver network. The network is
 * found by resolving networkOrd relative to the job, and devicesToProcess holds the batch device
 * ids to process. getDevices turns those ids back into devices through the network's
 * BNetworkBatchAgent. Each run of the job uses a DeviceNetworkJobOp created by makeOp.
 */
package javax.baja.batchJob.driver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BValueList;
import javax.baja.batchJob.BatchJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job whose steps are run for individual devices
 * of a given driver network
 */
public class BDeviceNetworkJob
  extends BBatchJob
{

////////////////////////////////////////////////////////////////
// Property "networkOrd"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>networkOrd</code> property.
   * @see javax.baja.batchJob.driver.BDeviceNetworkJob#getNetworkOrd
   * @see javax.baja.batchJob.driver.BDeviceNetworkJob#setNetworkOrd
   */
  public static final Property networkOrd = newProperty(Flags.READONLY, BOrd.NULL, null);

  /**
   * Get the <code>networkOrd</code> property.
   * @see javax.baja.batchJob.driver.BDeviceNetworkJob#networkOrd
   */
  public BOrd getNetworkOrd() { return (BOrd)get(networkOrd); }

  /**
   * Set the <code>networkOrd</code> property.
   * @see javax.baja.batchJob.driver.BDeviceNetworkJob#networkOrd
   */
  public void setNetworkOrd(BOrd v) { set(networkOrd, v, null); }

////////////////////////////////////////////////////////////////
// Property "devicesToProcess"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>devicesToProcess</code> property.
   * @see javax.baja.batchJob.driver.BDeviceNetworkJob#getDevicesToProcess
   * @see javax.baja.batchJob.driver.BDeviceNetworkJob#setDevicesToProcess
   */
  public static final Property devicesToProcess = newProperty(Flags.READONLY, BValueList.DEFAULT, null);

  /**
   * Get the <code>devicesToProcess</code> property.
   * @see javax.baja.batchJob.driver.BDeviceNetworkJob#devicesToProcess
   */
  public BValueList getDevicesToProcess() { return (BValueList)get(devicesToProcess); }

  /**
   * Set the <code>devicesToProcess</code> property.
   * @see javax.baja.batchJob.driver.BDeviceNetworkJob#devicesToProcess
   */
  public void setDevicesToProcess(BValueList v) { set(devicesToProcess, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetworkJob.class);

  public final static String EXCLUDE_FROM_PROGRESS = "ExcludeFromProgress";
  
  /**
   * The no-arg constructor leaves networkOrd as BOrd.NULL and devicesToProcess at its default, so
   * both must be set before getNetwork or getDevices is used.
   */
  public BDeviceNetworkJob()
  {
    
  }
  
  /**
   * Constructor that uses the given ord to find the network whose devices
   * will be processed by this job (the devices are chosen by the
   * devicesToProcess property)
   */
  public BDeviceNetworkJob(BOrd networkOrd)
  {
    // Only the ord is stored; the network is resolved again each time getNetwork is called.
    setNetworkOrd(networkOrd);
  }
  
  /**
   * Process a single device in this network
   */
  public BDeviceNetworkJob(BOrd networkOrd, BSimple deviceId)
    throws IOException
  {
    this(networkOrd);
    // Wraps the single id in a one-element BValueList; building the list may throw IOException,
    // which this constructor passes on.
    setDevicesToProcess(BValueList.make(deviceId));
  }
  
  /**
   * Process a set of devices in this network
   */
  public BDeviceNetworkJob(BOrd networkOrd, BSimple[] deviceIds)
    throws IOException
  {
    this(networkOrd);
    // The ids are kept in array order, which is the order in which getDevices returns the devices,
    // minus any that cannot be found.
    setDevicesToProcess(BValueList.make(deviceIds));
  }
  
  @Override
  public BatchJobOp makeOp(Context cx)
  {
    // Each call makes a new DeviceNetworkJobOp that carries the given context.
    return new DeviceNetworkJobOp(cx);
  }

  /**
   * Get the driver network this job runs against
   */
  public BDeviceNetwork getNetwork()
  {
    // Resolves the ord with this job as its base; throws ClassCastException if the ord leads to
    // anything other than a BDeviceNetwork.
    return (BDeviceNetwork) getNetworkOrd().get(this);
  }
  
  /**
   * Find the devices that this job should run over
   */
  public BDevice[] getDevices()
  {
    BDeviceNetwork nw = getNetwork();
    // All device lookups go through this one batch agent, the same agent that BDeviceJobStep and
    // BDeviceStepDetails use to map devices to ids.
    BNetworkBatchAgent batchAgent = BNetworkBatchAgent.get(nw, null);
    
    List<BDevice> result = new ArrayList<BDevice>();
    
    // Each entry must be a BSimple id, because it is cast before the lookup.
    for (BValue deviceId : getDevicesToProcess().toArray())
    {
      // An id whose lookup throws UnresolvedException is dropped and logged, like an id whose
      // lookup returns null.
      try
      {
        BDevice device = batchAgent.getBatchDevice(nw, (BSimple) deviceId);
        // Example: ids a, b and c, where b no longer exists, give a result of a and c, and a
        // deviceNotFound message is logged for b.
        if (device == null)
        {
          log().message("batchJob", "DeviceNetworkJob.deviceNotFound", deviceId.toString(null));
        }
        else
        {
          result.add(device);
        }
      }
      catch (UnresolvedException e)
      {
        // device could not be resolved; skip it
        log().message("batchJob", "DeviceNetworkJob.deviceNotFound", deviceId.toString(null));
      }
    }

    return result.toArray(new BDevice[result.size()]);
  }
  
}
