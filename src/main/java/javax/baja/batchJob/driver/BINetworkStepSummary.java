/*
 * Declares a job step summary that covers a whole device network rather than one device. It
 * exposes the network's type spec, its ord and the list of devices to process, plus string
 * constants for the type and device-list slot names.
 */
package javax.baja.batchJob.driver;

import javax.baja.batchJob.BIJobStepSummary;
import javax.baja.batchJob.BValueList;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public interface BINetworkStepSummary
  extends BIJobStepSummary
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final String NETWORK_TYPE = "networkType";
  public static final String DEVICES_TO_PROCESS = "devicesToProcess";

  public BTypeSpec getNetworkType();

  public BOrd getNetworkOrd();

  public BValueList getDevicesToProcess();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BINetworkStepSummary.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
