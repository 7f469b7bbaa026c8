/*
 * Stores one step of a batch job as a history record. The record timestamp is the step's start
 * time, and read-only properties hold the job start time, step and details types, description,
 * state, end time and disposed flag. update copies these from a BJobStepDetails, and doWrite and
 * doRead persist every field except the timestamp in one fixed order. A zone set through
 * setLocalTimeZone shifts the three times for local reads. getJob uses the shifted job start time
 * to find the job's log file and caches the job.
 */
package com.tridium.batchJob.history;

import com.tridium.batchJob.BBatchJobLogFile;
import com.tridium.batchJob.BLocalTimeUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BIJobStepSummary;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.history.BHistoryRecord;
import javax.baja.job.BJobState;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

public abstract class BJobStepHistoryRecord extends BHistoryRecord implements BIJobStepSummary, BIBatchHistoryRecord
{
  /**
   * Leaves every property at its default until update or doRead fills it in.
   */
  protected BJobStepHistoryRecord() {}
  
  protected BJobStepHistoryRecord(BJobStepDetails stepDetails, BAbsTime jobStartTime)
  {
    // Set before update, so the given job start time is kept when the step details carry no job;
    // update overwrites it when they do.
    setJobStartTime(jobStartTime);
    update(stepDetails);
  }

  ////////////////////////////////////////////////////////////////
// Timestamp
  ////////////////////////////////////////////////////////////////

  /**
   * Set the <code>timestamp</code> property.
   * Set the timestamp to create the record for
   */
  public void setStartTime(BAbsTime value) { setTimestamp(value); }
  
  /**
   * Get the <code>timestamp</code> property.
   * Get the timestamp to create the record for
   */
  @Override
  public BAbsTime getStartTime() { return getTimestamp(); }
  
  ////////////////////////////////////////////////////////////////
// getJob
  ////////////////////////////////////////////////////////////////

  @Override
  public BBatchJob getJob(BObject baseObject)
    throws Exception
  {
    // Lazily load the owning job from its log file; null if the log file can't be resolved
    if (job == null)
    {
      // Only UnresolvedException is caught here; any other failure from the lookup propagates to
      // the caller.
      try
      {
        // Looks up the log file by the same shifted time that getLocalJobStartTime returns, so the
        // result depends on the zone set before the first call.
        BBatchJobLogFile file = BBatchJobLogFile.find(getLocalJobStartTime(), baseObject);
        job = file.getJob();
        // The display zone always comes from the stored job start time, whatever local zone is
        // set.
        job.setStartTimeLocalZone(localTz);
        job.setDisplayTimeZone(getJobStartTime().getTimeZone());
      }
      catch (UnresolvedException ue) { return null; }
    }
    // When the log file could not be resolved, job stays null and the lookup is retried on the
    // next call. Once a job is cached, later calls return it even if the local zone has changed
    // since.
    return job;
  }
  
  ////////////////////////////////////////////////////////////////
// stepDetails
  ////////////////////////////////////////////////////////////////
  
  @Override
  public abstract BJobStepDetails getStepDetails(BObject base) throws Exception;
  
  ////////////////////////////////////////////////////////////////
// jobStartTime
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>jobStartTime</code> property. */
  public static final Property jobStartTime = newProperty(Flags.READONLY, BAbsTime.NULL, null); 
  
  /** Get the <code>jobStartTime</code> property. */
  @Override
  public BAbsTime getJobStartTime() { return (BAbsTime)get(jobStartTime); }
  
  /** Set the <code>jobStartTime</code> property. */
  public void setJobStartTime(BAbsTime v) { set(jobStartTime,v,null); }

// detailsType
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>detailsType</code> property. */
  public static final Property detailsType = newProperty(Flags.READONLY, BTypeSpec.NULL, null); 
  
  /** Get the <code>detailsType</code> property. */
  @Override
  public BTypeSpec getDetailsType() { return (BTypeSpec)get(detailsType); }
  
  /** Set the <code>detailsType</code> property. */
  public void setDetailsType(BTypeSpec v) { set(detailsType,v,null); }
  
// stepType
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>stepType</code> property. */
  public static final Property stepType = newProperty(Flags.READONLY, BTypeSpec.NULL, null); 
  
  /** Get the <code>stepType</code> property. */
  @Override
  public BTypeSpec getStepType() { return (BTypeSpec)get(stepType); }
  
  /** Set the <code>stepType</code> property. */
  public void setStepType(BTypeSpec v) { set(stepType,v,null); }

  ////////////////////////////////////////////////////////////////
// stepDescription
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>stepDescription</code> property. */
  public static final Property stepDescription = newProperty(Flags.READONLY, "",null); 
  
  /** Get the <code>stepDescription</code> property. */
  @Override
  public String getStepDescription() { return getString(stepDescription); }
  
  /** Set the <code>stepDescription</code> property. */
  public void setStepDescription(String v) { setString(stepDescription,v,null); }
  
// stepState
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>stepState</code> property. */
  public static final Property stepState = newProperty(Flags.READONLY, BJobState.unknown, null); 
  
  /** Get the <code>stepState</code> property. */
  @Override
  public BJobState getStepState() { return (BJobState)get(stepState); }
  
  /** Set the <code>stepState</code> property. */
  public void setStepState(BJobState v) { set(stepState,v,null); }
  
  ////////////////////////////////////////////////////////////////
// endTime
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>endTime</code> property. */
  public static final Property endTime = newProperty(Flags.READONLY, BAbsTime.NULL, null); 
  
  /** Get the <code>endTime</code> property. */
  @Override
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  
  /** Set the <code>endTime</code> property. */
  public void setEndTime(BAbsTime v) { set(endTime,v,null); }
  
  ////////////////////////////////////////////////////////////////
// disposed
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>disposed</code> property. */
  public static final Property disposed = newProperty(Flags.READONLY,false,null);
  
  /** Get the <code>disposed</code> property. */
  @Override
  public boolean getDisposed() { return getBoolean(disposed); }
  
  /** Set the <code>disposed</code> property. */
  public void setDisposed(boolean v) { setBoolean(disposed,v,null); }

// Type
  ////////////////////////////////////////////////////////////////
  
  /** Get instance Type */
  @Override
  public Type getType() { return TYPE; }
  
  /** Get static TYPE intance */
  public static final Type TYPE = Sys.loadType(BJobStepHistoryRecord.class);
  
  ////////////////////////////////////////////////////////////////
// update
  ////////////////////////////////////////////////////////////////
  
  public void update(BJobStepDetails stepDetails)
  {
    // With no job on the details, the job start time already on the record is left as it was.
    if (stepDetails.getJob() != null)
      setJobStartTime(stepDetails.getJob().getStartTime());

    setStepType(stepDetails.getStepType());
    // Records the runtime type of the details object, so a subclass of BJobStepDetails is stored
    // under its own type.
    setDetailsType(stepDetails.getType().getTypeSpec());
    // Compares instants, not whole values, so the same moment in another zone does not replace the
    // stored time. For example, if both times are 1000 ms, nothing is set even when their zones
    // differ.
    if (getStartTime().getMillis() != stepDetails.getStartTime().getMillis())
      setStartTime(stepDetails.getStartTime());
    setStepState(stepDetails.getState());
    // Uses the same instant-only comparison as the start time check above.
    if (getEndTime().getMillis() != stepDetails.getEndTime().getMillis())
      setEndTime(stepDetails.getEndTime());
    setStepDescription(stepDetails.getStepDescription());
    
    // Held only in memory; doWrite does not persist it, so a record read back has no details until
    // update is called.
    this.stepDetails = stepDetails;
  }
  
  ////////////////////////////////////////////////////////////////
// Local time
  ////////////////////////////////////////////////////////////////
  
  public BAbsTime getLocalJobStartTime() { return BLocalTimeUtil.getAdjustedTimeZone(getJobStartTime(), localTz); }
  /**
   * Each of these local getters computes a fresh shifted value on every call; nothing is cached.
   */
  public BAbsTime getLocalStartTime()    { return BLocalTimeUtil.getAdjustedTimeZone(getStartTime(),    localTz); }
  public BAbsTime getLocalEndTime()      { return BLocalTimeUtil.getAdjustedTimeZone(getEndTime(),      localTz); }
  
  /**
   * The string fields make the encoded size vary from record to record.
   */
  public boolean isFixedSize() { return false; }
  
  /**
   * Reads the fields in exactly the order doWrite writes them. Adding, removing or reordering a
   * field in one method without the other corrupts every later field. The start time is not among
   * these fields.
   */
  protected void doRead(DataInput in) throws IOException 
  { 
    // A record read back has no local zone, so the local getters and getJob use NULL until
    // setLocalTimeZone is called again.
    localTz = BTimeZone.NULL; 
    setJobStartTime((BAbsTime)BAbsTime.DEFAULT.decodeFromString(in.readUTF())); 
    setDetailsType((BTypeSpec)BTypeSpec.DEFAULT.decodeFromString(in.readUTF())); 
    setStepType((BTypeSpec)BTypeSpec.DEFAULT.decodeFromString(in.readUTF())); 
    // The description is stored as raw UTF rather than through a codec, matching the write side.
    setStepDescription(in.readUTF());
    setStepState((BJobState)BJobState.unknown.decodeFromString(in.readUTF())); 
    setEndTime((BAbsTime)BAbsTime.DEFAULT.decodeFromString(in.readUTF()));
    setDisposed(in.readBoolean());
  }
  
  /**
   * Each value except the description and the flag is written as its string encoding. The read
   * side decodes them with the same types.
   */
  protected void doWrite(DataOutput out) throws IOException 
  { 
    out.writeUTF(getJobStartTime().encodeToString());
    out.writeUTF(getDetailsType().encodeToString()); 
    out.writeUTF(getStepType().encodeToString());
    // DataOutput.writeUTF throws UTFDataFormatException when the encoded description exceeds 65535
    // bytes.
    out.writeUTF(getStepDescription());
    out.writeUTF(getStepState().encodeToString());
    out.writeUTF(getEndTime().encodeToString());
    // The disposed flag is the last field, and doRead expects it there as a boolean.
    out.writeBoolean(getDisposed());
  }
  
  /**
   * The new zone affects the local getters and any later log-file lookup in getJob. A job already
   * cached keeps the zone it was given.
   */
  public void setLocalTimeZone(BTimeZone zone)
  {
    if (!localTz.equals(zone))
      localTz = zone;
  }
  
  /**
   * Set by update and not persisted.
   */
  protected BJobStepDetails stepDetails = null;
  /**
   * Cached by getJob after the first successful lookup.
   */
  protected BBatchJob job = null;
  
  /**
   * Stays NULL until setLocalTimeZone is called, and doRead resets it to NULL.
   */
  protected BTimeZone localTz = BTimeZone.NULL;
    
}
