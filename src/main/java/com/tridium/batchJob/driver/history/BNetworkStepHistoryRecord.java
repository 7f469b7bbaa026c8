package com.tridium.batchJob.driver.history;

import com.tridium.batchJob.BBatchJobStepLogFile;
import com.tridium.batchJob.history.BJobStepHistoryRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.agent.BIAgent;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.BValueList;
import javax.baja.batchJob.driver.BINetworkStepSummary;
import javax.baja.batchJob.driver.BNetworkStepDetails;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BNetworkStepHistoryRecord is used to provide summary information for 
 * display on the job step history page.
 *
 */
public class BNetworkStepHistoryRecord
  extends BJobStepHistoryRecord
  implements BIAgent, BINetworkStepSummary
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "networkType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code networkType} property.
   * @see #getNetworkType
   * @see #setNetworkType
   */
  public static final Property networkType = newProperty(Flags.READONLY, BTypeSpec.NULL, null);
  
  /**
   * Get the {@code networkType} property.
   * @see #networkType
   */
  @Override
  public BTypeSpec getNetworkType() { return (BTypeSpec)get(networkType); }
  
  /**
   * Set the {@code networkType} property.
   * @see #networkType
   */
  public void setNetworkType(BTypeSpec v) { set(networkType, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "networkOrd"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code networkOrd} property.
   * @see #getNetworkOrd
   * @see #setNetworkOrd
   */
  public static final Property networkOrd = newProperty(Flags.READONLY, BOrd.NULL, null);
  
  /**
   * Get the {@code networkOrd} property.
   * @see #networkOrd
   */
  @Override
  public BOrd getNetworkOrd() { return (BOrd)get(networkOrd); }
  
  /**
   * Set the {@code networkOrd} property.
   * @see #networkOrd
   */
  public void setNetworkOrd(BOrd v) { set(networkOrd, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "devicesToProcess"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code devicesToProcess} property.
   * @see #getDevicesToProcess
   * @see #setDevicesToProcess
   */
  public static final Property devicesToProcess = newProperty(Flags.READONLY, BValueList.DEFAULT, null);
  
  /**
   * Get the {@code devicesToProcess} property.
   * @see #devicesToProcess
   */
  @Override
  public BValueList getDevicesToProcess() { return (BValueList)get(devicesToProcess); }
  
  /**
   * Set the {@code devicesToProcess} property.
   * @see #devicesToProcess
   */
  public void setDevicesToProcess(BValueList v) { set(devicesToProcess, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
    
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNetworkStepHistoryRecord.class);
    
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Default constructor needed for decode.
   */
  public BNetworkStepHistoryRecord()
  {
    super();
  }
  
  /**
   * Class constructor used when creating a history record for a step.
   */
  public BNetworkStepHistoryRecord(BNetworkStepDetails stepDetails, BAbsTime jobStartTime)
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
    setNetworkType(((BNetworkStepDetails)stepDetails).getNetworkType());
    setNetworkOrd(((BNetworkStepDetails)stepDetails).getNetworkOrd());
    setDevicesToProcess(((BNetworkStepDetails)stepDetails).getDevicesToProcess());
  }
  
  @Override
  protected void doRead(DataInput in) throws IOException
  {
    super.doRead(in);

    setNetworkType((BTypeSpec)BTypeSpec.DEFAULT.decodeFromString(in.readUTF()));
    setNetworkOrd((BOrd)BOrd.DEFAULT.decodeFromString(in.readUTF()));
    setDevicesToProcess((BValueList)BValueList.DEFAULT.decodeFromString(in.readUTF()));
  }

  @Override
  protected void doWrite(DataOutput out) throws IOException
  {
    super.doWrite(out);

    out.writeUTF(getNetworkType().encodeToString());
    out.writeUTF(getNetworkOrd().encodeToString());
    out.writeUTF(getDevicesToProcess().encodeToString());
  }
}
