/*
 * Records one run of a network job step: the network's type and ord, and the batch ids of the
 * devices the step was given. BNetworkJobStep.makeDetails builds it with the step and the devices
 * left after failed ones are removed. Its state follows the step, and doCancel moves it toward
 * canceled. Its log text comes either from the in-memory log or from a BBatchJobStepLogFile, which
 * is cached in a field, found lazily and deleted when the record is disposed.
 */
package javax.baja.batchJob.driver;

import com.tridium.batchJob.BBatchJobStepLogFile;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.BValueList;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Step details for an entire network.
 */
public class BNetworkStepDetails
  extends BJobStepDetails
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Property "networkType"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>networkType</code> property.
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#getNetworkType
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#setNetworkType
   */
  public static final Property networkType = newProperty(Flags.READONLY, BTypeSpec.NULL, null);
  
  /** 
   * Get the <code>networkType</code> property.
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#networkType
   */
  public BTypeSpec getNetworkType() { return (BTypeSpec)get(networkType); }
  
  /** 
   * Set the <code>networkType</code> property.
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#networkType
   */
  public void setNetworkType(BTypeSpec v) { set(networkType, v, null); }

  //////////////////////////////////////////////////////////////////
  // Property "networkOrd"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>networkOrd</code> property.
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#getNetworkOrd
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#setNetworkOrd
   */
  public static final Property networkOrd = newProperty(Flags.READONLY, BOrd.NULL, null);
  
  /** 
   * Get the <code>networkOrd</code> property.
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#networkOrd
   */
  public BOrd getNetworkOrd() { return (BOrd)get(networkOrd); }
  
  /** 
   * Set the <code>networkOrd</code> property.
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#networkOrd
   */
  public void setNetworkOrd(BOrd v) { set(networkOrd, v, null); }

  //////////////////////////////////////////////////////////////////
  // Property "devicesToProcess"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>devicesToProcess</code> property.
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#getDevicesToProcess
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#setDevicesToProcess
   */
  public static final Property devicesToProcess = newProperty(Flags.READONLY, BValueList.DEFAULT, null);
  
  /** 
   * Get the <code>devicesToProcess</code> property.
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#devicesToProcess
   */
  public BValueList getDevicesToProcess() { return (BValueList)get(devicesToProcess); }
  
  /** 
   * Set the <code>devicesToProcess</code> property.
   * @see javax.baja.batchJob.driver.BNetworkStepDetails#devicesToProcess
   */
  public void setDevicesToProcess(BValueList v) { set(devicesToProcess, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  
/**
 * @return <code>/Type</code> for BNetworkStepDetails.
 */
  public static final Type TYPE = Sys.loadType(BNetworkStepDetails.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  ///////////////////////////////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////////////////////////////
  public BNetworkStepDetails()
  {
    
  }
  
  /**
   * Initialize this step details object for the given job step
   * @param jobStep the network job step
   * @param devicesToProcess an array of the devices to process
   */
  public BNetworkStepDetails(BNetworkJobStep jobStep, BDevice[] devicesToProcess)
  {
    super(jobStep);

    // The step's job must be a BDeviceNetworkJob, or this cast throws ClassCastException.
    setNetwork(((BDeviceNetworkJob) jobStep.getJob()).getNetwork());
      
    // An empty device array leaves devicesToProcess at BValueList.DEFAULT.
    if (devicesToProcess.length > 0)
    {
      // The agent is taken from the first device only and then maps every device in the array.
      BNetworkBatchAgent batchAgent = BNetworkBatchAgent.get(devicesToProcess[0]);
      BSimple[] deviceIds = new BSimple[devicesToProcess.length];
      for (int i = 0; i < deviceIds.length; i++)
      {
        // Ids keep the order of the input array, so index i here matches devicesToProcess[i].
        deviceIds[i] = batchAgent.getBatchDeviceId(devicesToProcess[i]);
      }
      setDevicesToProcess(BValueList.make(deviceIds));
    }
  }
  
  public void setNetwork(BDeviceNetwork network)
  {
    // The type spec and ord are stored instead of the network object, so getNetwork can resolve
    // the network again from the ord.
    setNetworkType(network.getType().getTypeSpec());
    setNetworkOrd(network.getOrdInSpace());
  }
  
  public BDeviceNetwork getNetwork()
  {
    // With a step, the network comes live from the step's job; without one it is resolved from the
    // stored ord.
    return step == null ? (BDeviceNetwork) getNetworkOrd().get() : ((BDeviceNetworkJob) step.getJob()).getNetwork();
  }
  
  public BNetworkJobStage getNetworkJobStage()
  {
    return (BNetworkJobStage) getStage();
  }
  
  public BNetworkJobStage getNetworkJobStage(BDeviceNetworkJob job)
  {
    return (BNetworkJobStage) getStage(job);
  }
  
  @Override
  public void doCancel()
  {
    BJobState stepState = getState();
    // A running step becomes canceling, which BNetworkJobStage.doRun later turns into canceled.
    // Any other state except success or failed becomes canceled at once. Finished results are
    // never overwritten.
    if (stepState.isRunning())
      setState(BJobState.canceling);
    else if (stepState != BJobState.success && stepState != BJobState.failed)
      setState(BJobState.canceled);
  }
  
  /**
   * Delete the associated BBatchJobStepLogFile
   *  
   * @throws Exception
   */
  @Override
  public void doDispose() 
    throws Exception
  {
    // Disposal deletes station files, so it is refused outside a station.
    if (Sys.getStation() == null)
      throw new IllegalStateException("Cannot dispose outside of station vm");
    // Base disposal runs first. If it throws, the log file is left in place.
    super.doDispose();

    try
    {
      // find throws UnresolvedException when no log file exists; the outer catch handles that
      // case.
      final BBatchJobStepLogFile logFile = BBatchJobStepLogFile.find(this, null);
      try
      {
        Logger.getLogger("batchJob").info("Deleting log file " + logFile.getFilePath().getBody());
        // Deletion runs in a privileged block so that it is checked against this code's
        // permissions, not those of its callers.
        AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() { public Void run() throws Exception { logFile.delete(); return null; } });
      }
      catch (Exception e)
      {
        // A failed delete is only logged, so disposal still completes.
        Logger.getLogger("batchJob").log(Level.SEVERE, "Error deleting log file " + logFile.getFilePath().getBody(), e);
      }
    }
    catch (UnresolvedException ue)
    {
      ue.printStackTrace();
      // A missing file is expected, so it is logged only at FINE.
      Logger.getLogger("batchJob").log(Level.FINE, "Log file not found", ue);
    }
  }
  
  @Override
  public void setLogFile(BIFile value) 
  { 
    // Any value that is not a BBatchJobStepLogFile makes this cast throw ClassCastException.
    this.logFile = (BBatchJobStepLogFile) value; 
  }
  
  @Override
  public BIFile getLogFile()
  {
    // The search runs only while nothing is cached. A failed search returns null or throws again
    // on each call.
    if (this.logFile == null)
    {
      this.logFile = BBatchJobStepLogFile.find(this, null);
    }
    return this.logFile;
  }
  
  @Override
  public BIFile findLogFile(BObject base)
    throws Exception
  {
    // Searches by step type and local start time relative to base, without using or updating the
    // cached file.
    return BBatchJobStepLogFile.find(getStepType(), getLocalStartTime(), base);
  }
  
  @Override
  public BString doReadLog()
  {
    // An in-memory log, if present, wins over the file and is returned encoded.
    if (this.log == null)
    {
      BBatchJobStepLogFile logFile = this.logFile;
      if (logFile == null)
        logFile = (BBatchJobStepLogFile) getLogFile();
      // No log and no file gives an empty string, not an error.
      if (logFile == null)
        return BString.DEFAULT;
      
      try
      {
        return logFile.getLogContents();
      }
      catch(RuntimeException re)
      {
        // Runtime exceptions pass through unchanged, and checked ones are replaced by a
        // BajaRuntimeException.
        throw re;
      }
      catch(Exception e)
      {
        throw new BajaRuntimeException();
      }
    }
    else
    {
      return BString.make(this.log.encode());
    }
  }

  /**
   * Cache shared by setLogFile, getLogFile and doReadLog. It stays null until a file is set or
   * found.
   */
  private BBatchJobStepLogFile logFile = null;
}
