/*
 * Records the outcome of one BDeviceJobStep for one device: the device's batch id, type and
 * display name, plus the step and stage information inherited from BJobStepDetails.
 * BDeviceJobStep.run creates one of these per device, and success, failed and doCancel move it to
 * a final state while writing to its log. The device itself is not stored; it is resolved again
 * from deviceId through the for-each-device stage's network and BNetworkBatchAgent. Log text comes
 * from an in-memory JobLog when one exists, otherwise from a BBatchJobStepLogFile, and disposal
 * deletes that file.
 */
package javax.baja.batchJob.driver;

import com.tridium.batchJob.BBatchJobStepLogFile;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BJobStepDetails;
import javax.baja.driver.BDevice;
import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.job.JobLog;
import javax.baja.naming.UnresolvedException;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.BAbsTime;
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
 * Details of the running of a BDeviceJobStep
 * for one device
 */
public class BDeviceStepDetails
  extends BJobStepDetails
  implements ICancelHint
{

////////////////////////////////////////////////////////////////
// Property "deviceId"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>deviceId</code> property.
   * Unique identifier associated with the device. This is what is used
   * to match this device to other devices in other networks when
   * they are the same device and the job needs to run against those devices.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#getDeviceId
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#setDeviceId
   */
  public static final Property deviceId = newProperty(Flags.READONLY, BString.DEFAULT, null);

  /**
   * Get the <code>deviceId</code> property.
   * Unique identifier associated with the device. This is what is used
   * to match this device to other devices in other networks when
   * they are the same device and the job needs to run against those devices.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceId
   */
  public BSimple getDeviceId() { return (BSimple)get(deviceId); }

  /**
   * Set the <code>deviceId</code> property.
   * Unique identifier associated with the device. This is what is used
   * to match this device to other devices in other networks when
   * they are the same device and the job needs to run against those devices.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceId
   */
  public void setDeviceId(BSimple v) { set(deviceId, v, null); }

////////////////////////////////////////////////////////////////
// Property "deviceType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>deviceType</code> property.
   * For network jobs (as opposed to a device within the network)
   * and for details that exist on the device (as opposed to 
   * the network), this is the type of the device that this job runs
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#getDeviceType
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#setDeviceType
   */
  public static final Property deviceType = newProperty(Flags.READONLY, BTypeSpec.NULL, null);

  /**
   * Get the <code>deviceType</code> property.
   * For network jobs (as opposed to a device within the network)
   * and for details that exist on the device (as opposed to 
   * the network), this is the type of the device that this job runs
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceType
   */
  public BTypeSpec getDeviceType() { return (BTypeSpec)get(deviceType); }

  /**
   * Set the <code>deviceType</code> property.
   * For network jobs (as opposed to a device within the network)
   * and for details that exist on the device (as opposed to 
   * the network), this is the type of the device that this job runs
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceType
   */
  public void setDeviceType(BTypeSpec v) { set(deviceType, v, null); }

////////////////////////////////////////////////////////////////
// Property "deviceDisplayName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>deviceDisplayName</code> property.
   * If the step is run with an input device, the device's display name.
   * To make reporting and filtering easier, this is also stored as 
   * a string.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#getDeviceDisplayName
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#setDeviceDisplayName
   */
  public static final Property deviceDisplayName = newProperty(Flags.READONLY, "", null);

  /**
   * Get the <code>deviceDisplayName</code> property.
   * If the step is run with an input device, the device's display name.
   * To make reporting and filtering easier, this is also stored as 
   * a string.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceDisplayName
   */
  public String getDeviceDisplayName() { return getString(deviceDisplayName); }

  /**
   * Set the <code>deviceDisplayName</code> property.
   * If the step is run with an input device, the device's display name.
   * To make reporting and filtering easier, this is also stored as 
   * a string.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceDisplayName
   */
  public void setDeviceDisplayName(String v) { setString(deviceDisplayName, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceStepDetails.class);

  /**
   * This constructor creates no JobLog here and leaves the device properties at their defaults, so
   * doReadLog falls back to the log file.
   */
  public BDeviceStepDetails()
  {
    
  }

  public BDeviceStepDetails(BDevice device, BDeviceJobStep jobStep)
  {
    // super(jobStep) runs first; the setters that follow take a snapshot of the device and the
    // step at creation time.
    super(jobStep);
    setDevice(device);
    // findLogFile later locates this step's log file from the step type and the local start time.
    setStepType(jobStep.getType().getTypeSpec());
    setStartTime(BAbsTime.now());
    setStepDescription(jobStep.toString(null));
    // Requires the step to be inside a stage; otherwise getStage() returns null and this line
    // throws NullPointerException.
    setStageName(jobStep.getStage().getStageName());
    setDeviceDisplayName(device.getDisplayName(null));
    step = jobStep;
    // A fresh in-memory JobLog means doReadLog returns the encoded text of this log instead of
    // reading a file.
    log = new JobLog();
  }
  
  /**
   * Set the device that this detail is for
   */
  public void setDevice(BDevice device)
  {
    // The id comes from the batch agent of the device's own network, so it matches the ids that
    // the stage uses for cancellation.
    setDeviceId(BNetworkBatchAgent.get(device.getNetwork(),null).getBatchDeviceId(device));
    setDeviceType(device.getType().getTypeSpec());
  }
  
  /**
   * Get the input device for this step
   */
  public BDevice getDevice()
  {
    if (getStage() == null)
    {
      // Not inside a stage, so there is no network to resolve the device against
      return null;
    }
    // The device is resolved again on every call from the stored id through the stage's network;
    // this class keeps no BDevice reference.
    return BNetworkBatchAgent.get(getForEachDeviceStage().getNetwork(),null).getBatchDevice(getForEachDeviceStage().getNetwork(), getDeviceId());
  }
  
  /**
   * Get the stage of this step as a for-each-device stage
   */
  public BForEachDeviceStage getForEachDeviceStage()
  {
    // Throws ClassCastException when the stage is not a BForEachDeviceStage.
    return (BForEachDeviceStage) getStage();
  }

  /**
   * Get the stage of this step within the given job
   * as a for-each-device stage
   */
  public BForEachDeviceStage getForEachDeviceStage(BDeviceNetworkJob job)
  {
    return (BForEachDeviceStage) getStage(job);
  }

  /**
   * A running device moves to canceling and the stage is told to cancel its id. Any state that is
   * neither running, success nor failed goes straight to canceled. Success and failed are left
   * untouched.
   */
  public void doCancel()
  {
    BJobState deviceState = getState();
    
    if (deviceState.isRunning())
    {
      setState(BJobState.canceling);
      getForEachDeviceStage().cancelDevice(getDeviceId());
    }
    else if ((deviceState != BJobState.success) && (deviceState != BJobState.failed))
    {
      setState(BJobState.canceled);
      getForEachDeviceStage().cancelDevice(getDeviceId());
    }
  }

  /**
   * Delete the step as well as the log file associated with this
   * step
   */
  public void doDispose()
    throws Exception
  {
    // Disposal works only inside a running station; anywhere else it throws before anything is
    // deleted.
    if (Sys.getStation() == null)
    {
      throw new IllegalStateException("Cannot dispose outside of supervisor vm");
    }
    
    // The inherited disposal runs before the log file is looked up.
    super.doDispose();
    
    try 
    {
      // An UnresolvedException from find is treated as there being no log file, and is logged at
      // FINE level.
      final BBatchJobStepLogFile logFile = BBatchJobStepLogFile.find(this, null);
      try
      {
        Logger.getLogger("batchJob").fine("Deleting log file " + logFile.getFilePath().getBody());
        // Deletion runs inside AccessController.doPrivileged, so it uses this code's own
        // permissions rather than those of every caller on the stack.
        AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> 
                                        {
                                          logFile.delete();
                                          return null;
                                        });
      }
      catch (Exception e)
      {
        // A failed delete is logged as SEVERE and swallowed, so disposal still completes even when
        // the file remains.
        Logger.getLogger("batchJob").log(Level.SEVERE, "Error deleting log file " + logFile.getFilePath().getBody(), e);
      }
    }
    catch (UnresolvedException ue)
    {
      ue.printStackTrace();
      Logger.getLogger("batchJob").log(Level.FINE, "Log file not found", ue);
    }
  }
  
  // ////////////////////////////////////////////////////////////////////////
  // Logging
  // ////////////////////////////////////////////////////////////////////////

  @Override
  public void success()
  {
    // Logs the completion message with the device id as its argument, then sets the final success
    // state.
    success("batchJob","DeviceStepDetails.stepCompleted", new String[] { getDeviceId().toString() });
    complete(BJobState.success);
  }

  @Override
  public void failed(Throwable cause)
  {
    // The failure message carries the step description and the device id, and the cause is passed
    // to the log along with it.
    failed("batchJob","DeviceStepDetails.stepFailed", new String[] { getStepDescription(), getDeviceId().toString() }, cause);
    complete(BJobState.failed);
  }

  @Override
  public void setLogFile(BIFile value)
  {
    // The value must be a BBatchJobStepLogFile; any other BIFile causes a ClassCastException.
    logFile = (BBatchJobStepLogFile)value;
  }

  @Override
  public BIFile getLogFile()
  {
    // The file is looked up once and cached in logFile; a null result is looked up again on the
    // next call.
    if (logFile == null)
    {
      logFile = BBatchJobStepLogFile.find(this, null);
    }

    return logFile;
  }

  @Override
  public BIFile findLogFile(BObject base)
    throws Exception
  {
    // Locates the file from the step type and this step's local start time, relative to the given
    // base.
    return BBatchJobStepLogFile.find(getStepType(), getLocalStartTime(), base);
  }

  @Override
  public BString doReadLog()
  {
    // A non-null in-memory log takes priority, and the file is read only when there is no log
    // object.
    if (log == null)
    {
      // Uses the cached field when it is set; otherwise getLogFile does the lookup and fills the
      // cache.
      BBatchJobStepLogFile logFile = this.logFile;

      if (logFile == null)
      {
        logFile = (BBatchJobStepLogFile)getLogFile();
      }

      if (logFile == null)
      {
        // When no file is found, the result is BString.DEFAULT rather than an error.
        return BString.DEFAULT;
      }

      try
      {
        return logFile.getLogContents();
      }
      catch (RuntimeException re)
      {
        // Runtime exceptions pass through unchanged, while checked exceptions from reading the
        // file are wrapped in a BajaRuntimeException.
        throw re;
      }
      catch (Exception e)
      {
        throw new BajaRuntimeException(e.getMessage(), e);
      }
    }

    return BString.make(log.encode());
  }

  // ////////////////////////////////////////////////////////////////////////
  // Cancel
  // ////////////////////////////////////////////////////////////////////////
  
  public boolean isCanceled()
  {
    // Cancellation is answered by the stage for this device id, the same id that doCancel passes
    // to cancelDevice.
    return getForEachDeviceStage().isCanceled(getDeviceId());
  }

  /**
   * Cached log file, set by setLogFile or filled lazily by getLogFile; it stays null until one of
   * them supplies a file.
   */
  private BBatchJobStepLogFile logFile = null;
}
