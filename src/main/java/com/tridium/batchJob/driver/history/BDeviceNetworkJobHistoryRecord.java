package com.tridium.batchJob.driver.history;

import com.tridium.batchJob.history.BBatchJobHistoryRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.agent.BIAgent;
import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BValueList;
import javax.baja.batchJob.driver.BDeviceNetworkJob;
import javax.baja.batchJob.driver.BIDeviceNetworkJobSummary;
import javax.baja.naming.BOrd;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDeviceNetworkJobHistoryRecord is used to provide summary information for 
 * display on batch job histories page.
 *
 */
public class BDeviceNetworkJobHistoryRecord
  extends BBatchJobHistoryRecord
  implements BIAgent, BIDeviceNetworkJobSummary
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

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
  public static final Type TYPE = Sys.loadType(BDeviceNetworkJobHistoryRecord.class);
    
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Update the network job history record from the given job.
   */
  public void updateJob(BBatchJob job)
  {
    super.updateJob(job);
    setNetworkOrd(((BDeviceNetworkJob)job).getNetworkOrd());
    setDevicesToProcess(((BDeviceNetworkJob)job).getDevicesToProcess());
  }
  
  @Override
  protected void doRead(DataInput in) throws IOException
  {
    super.doRead(in);

    setNetworkOrd((BOrd)BOrd.DEFAULT.decodeFromString(in.readUTF()));
    setDevicesToProcess((BValueList)BValueList.DEFAULT.decodeFromString(in.readUTF()));
  }

  @Override
  protected void doWrite(DataOutput out) throws IOException
  {
    super.doWrite(out);

    out.writeUTF(getNetworkOrd().encodeToString());
    out.writeUTF(getDevicesToProcess().encodeToString());
  }
}
