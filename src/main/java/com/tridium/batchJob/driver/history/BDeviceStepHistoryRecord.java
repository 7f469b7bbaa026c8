package com.tridium.batchJob.driver.history;

import com.tridium.batchJob.BBatchJobStepLogFile;
import com.tridium.batchJob.history.BJobStepHistoryRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.agent.BIAgent;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.BIDeviceStepSummary;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BDeviceStepHistoryRecord is used to provide summary information for 
 * display on the job step history page.
 *
 */
public class BDeviceStepHistoryRecord
  extends BJobStepHistoryRecord
  implements BIAgent, BIDeviceStepSummary
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "deviceId"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deviceId} property.
   * @see #getDeviceId
   * @see #setDeviceId
   */
  public static final Property deviceId = newProperty(Flags.READONLY, BString.DEFAULT, null);
  
  /**
   * Get the {@code deviceId} property.
   * @see #deviceId
   */
  @Override
  public BSimple getDeviceId() { return (BSimple)get(deviceId); }
  
  /**
   * Set the {@code deviceId} property.
   * @see #deviceId
   */
  public void setDeviceId(BSimple v) { set(deviceId, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "deviceType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deviceType} property.
   * @see #getDeviceType
   * @see #setDeviceType
   */
  public static final Property deviceType = newProperty(Flags.READONLY, BTypeSpec.NULL, null);
  
  /**
   * Get the {@code deviceType} property.
   * @see #deviceType
   */
  @Override
  public BTypeSpec getDeviceType() { return (BTypeSpec)get(deviceType); }
  
  /**
   * Set the {@code deviceType} property.
   * @see #deviceType
   */
  public void setDeviceType(BTypeSpec v) { set(deviceType, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
    
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceStepHistoryRecord.class);
    
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Default constructor needed for decode.
   */
  public BDeviceStepHistoryRecord()
  {
    super();
  }
  
  /**
   * Class constructor used when creating a history record for a step.
   */
  public BDeviceStepHistoryRecord(BDeviceStepDetails stepDetails, BAbsTime jobStartTime)
  {
    super(stepDetails, jobStartTime);
    update(stepDetails);
  }
  
  /**
   * Read the details file for this step history record.
   */
  public BJobStepDetails getStepDetails(BObject base) throws Exception
  {
    if (stepDetails == null)
    {
      try
      {
        BBatchJobStepLogFile file = BBatchJobStepLogFile.find(getStepType(), getLocalStartTime(), base);
        stepDetails = file.getDetails();
        stepDetails.setStartTimeLocalZone(localTz);
        stepDetails.setDisplayTimeZone(getTimestamp().getTimeZone());
      }
      catch (UnresolvedException e)
      {
      }
    }
    return stepDetails;
  }
  
  public void update(BJobStepDetails stepDetails)
  {
    super.update(stepDetails);
    setDeviceId(((BDeviceStepDetails)stepDetails).getDeviceId());
    setDeviceType(((BDeviceStepDetails)stepDetails).getDeviceType());
  }
  
  @Override
  protected void doRead(DataInput in) throws IOException
  {
    super.doRead(in);

    BTypeSpec deviceIdType = (BTypeSpec)BTypeSpec.DEFAULT.decodeFromString(in.readUTF());
    setDeviceId((BSimple)((BSimple)deviceIdType.getInstance()).decodeFromString(in.readUTF()));

    setDeviceType((BTypeSpec)BTypeSpec.DEFAULT.decodeFromString(in.readUTF()));
  }
  
  @Override
  protected void doWrite(DataOutput out) throws IOException
  {
    super.doWrite(out);

    out.writeUTF(getDeviceId().getType().getTypeSpec().encodeToString());
    out.writeUTF(getDeviceId().encodeToString());
    out.writeUTF(getDeviceType().encodeToString());
  }
}
