/*
 * Declares the summary of a device network batch job, which exposes the ord of the network and the
 * list of devices to process. It also provides string constants for the slot names.
 */
package javax.baja.batchJob.driver;

import javax.baja.batchJob.BIBatchJobSummary;
import javax.baja.batchJob.BValueList;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDeviceNetworkJobSummary
  extends BIBatchJobSummary
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final String NETWORK_ORD = "networkOrd";
  public static final String DEVICES_TO_PROCESS = "devicesToProcess";

  public BOrd getNetworkOrd();

  public BValueList getDevicesToProcess();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIDeviceNetworkJobSummary.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
