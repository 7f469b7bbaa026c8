/*
 * Declares a job step summary tied to one device, identified by a BSimple id and a device type
 * spec. It also provides string constants naming those two slots.
 */
package javax.baja.batchJob.driver;

import javax.baja.batchJob.BIJobStepSummary;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public interface BIDeviceStepSummary
  extends BIJobStepSummary
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final String DEVICE_ID = "deviceId";
  public static final String DEVICE_TYPE = "deviceType";

  public BSimple getDeviceId();

  public BTypeSpec getDeviceType();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIDeviceStepSummary.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
