package com.tridium.batchJob.driver;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The interface implemented by job step components that
 * need to be run in a privileged manner
 *
 */

@NiagaraType
public interface BIPrivilegedDeviceJobStep
  extends BInterface
{
  static final Type TYPE = Sys.loadType(BIPrivilegedDeviceJobStep.class);
}
