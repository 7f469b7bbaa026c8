package com.tridium.batchJob.history;

import com.tridium.batchJob.BLocalTimeUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BIBatchJobSummary;
import javax.baja.history.BHistoryRecord;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

public abstract class BBatchJobHistoryRecord extends BHistoryRecord implements BIBatchJobSummary, BIBatchHistoryRecord
{
  public BBatchJobHistoryRecord() {}

  protected BBatchJobHistoryRecord(BBatchJob job)
    throws UnresolvedException
  {
    updateJob(job);
  }
  
  public void updateJob(BBatchJob job)
  {
    this.job = job;
    
    setSubmitUser(job.getSubmitUser());
    setJobType(job.getType().getTypeSpec());
    setJobState(job.getJobState());
    setStartTime(job.getStartTime());
    setEndTime(job.getEndTime());
    setPrototypeOrd(job.getPrototypeOrd());
  }

  public BBatchJob getJob(BObject base)
    throws Exception
  {
    // Lazily look up the job by its start time adjusted to the local time zone
    if (job == null) 
    { 
      job = BBatchJob.find(BLocalTimeUtil.getAdjustedTimeZone(getStartTime(), localTz), base);
      job.setStartTimeLocalZone(localTz);
      if (!job.isMounted())
        job.setDisplayTimeZone(getStartTime().getTimeZone());
    }
    return job;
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
// jobType
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>jobType</code> property. */
  public static final Property jobType = newProperty(Flags.READONLY, BTypeSpec.NULL, null); 
  
  /** Get the <code>jobType</code> property. */
  @Override
  public BTypeSpec getJobType() { return (BTypeSpec)get(jobType); }
  
  /** Set the <code>jobType</code> property. */
  public void setJobType(BTypeSpec v) { set(jobType,v,null); }

// jobState
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>jobState</code> property. */
  public static final Property jobState = newProperty(Flags.READONLY, BJobState.unknown, null); 
  
  /** Get the <code>jobState</code> property. */
  @Override
  public BJobState getJobState() { return (BJobState)get(jobState); }
  
  /** Set the <code>jobState</code> property. */
  public void setJobState(BJobState v) { set(jobState,v,null); }
  
// prototypeOrd
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>prototypeOrd</code> property. */
  public static final Property prototypeOrd = newProperty(Flags.READONLY, BOrd.NULL, null); 
  
  /** Get the <code>prototypeOrd</code> property. */
  @Override
  public BOrd getPrototypeOrd() { return (BOrd)get(prototypeOrd); }
  
  /** Set the <code>prototypeOrd</code> property. */
  public void setPrototypeOrd(BOrd v) { set(prototypeOrd,v,null); }
  
// endTime
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>endTime</code> property. */
  public static final Property endTime = newProperty(Flags.READONLY, BAbsTime.NULL, null); 
  
  /** Get the <code>endTime</code> property. */
  @Override
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  
  /** Set the <code>endTime</code> property. */
  public void setEndTime(BAbsTime v) { set(endTime,v,null); }
  
// submitUser
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the <code>submitUser</code> property. */
  public static final Property submitUser = newProperty(Flags.READONLY,"unknown",null); 
  
  /** Get the <code>submitUser</code> property. */
  @Override
  public String getSubmitUser() { return getString(submitUser); }
  
  /** Set the <code>submitUser</code> property. */
  public void setSubmitUser(String v) { setString(submitUser,v,null); }
  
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
  public static final Type TYPE = Sys.loadType(BBatchJobHistoryRecord.class);
  

  public boolean isFixedSize() { return false; }
  
  protected void doRead(DataInput in) throws IOException 
  { 
    localTz = BTimeZone.NULL; 
    setJobType((BTypeSpec)BTypeSpec.DEFAULT.decodeFromString(in.readUTF())); 
    setJobState((BJobState)BJobState.unknown.decodeFromString(in.readUTF())); 
    setPrototypeOrd((BOrd)BOrd.DEFAULT.decodeFromString(in.readUTF())); 
    setEndTime((BAbsTime)BAbsTime.DEFAULT.decodeFromString(in.readUTF())); 
    setSubmitUser(in.readUTF());
    setDisposed(in.readBoolean());    
  }
  
  protected void doWrite(DataOutput out) throws IOException 
  { 
    out.writeUTF(getJobType().encodeToString()); 
    out.writeUTF(getJobState().encodeToString());
    out.writeUTF(getPrototypeOrd().encodeToString());
    out.writeUTF(getEndTime().encodeToString());
    out.writeUTF(getSubmitUser());
    out.writeBoolean(getDisposed());    
  }
    
  private BBatchJob job;
  private BTimeZone localTz = BTimeZone.NULL;
  
  public void setLocalTimeZone(BTimeZone zone) 
  {   
    if (!localTz.equals(zone))
    {
      localTz = zone;
    }
  }

  @Override
  public BAbsTime getLocalStartTime() { return BLocalTimeUtil.getAdjustedTimeZone(getStartTime(), localTz); }

}
