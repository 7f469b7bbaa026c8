/*
 * Abstract base type for batch job prototypes whose jobs work on one specific device in a driver
 * network; beyond registering its Type through Sys.loadType it adds no slots or behaviour of its
 * own.
 */
package javax.baja.batchJob.driver;

import javax.baja.batchJob.BBatchJobPrototype;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDeviceJobPrototype is the base class for device job prototypes that operates on a specific device in a network
 */
@NiagaraType
@NiagaraSlots
public abstract class BDeviceJobPrototype
    extends BBatchJobPrototype
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceJobPrototype.class);

}
