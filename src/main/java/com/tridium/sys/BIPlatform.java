package com.tridium.sys;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIPlatform is the host platform the runtime runs on; the
 * first concrete type found in the registry is loaded at boot.
 */
@NiagaraType
public interface BIPlatform
  extends BInterface
{
  /**
   * Prepare the platform once it is loaded.
   */
  void initPlatform()
    throws Exception;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIPlatform.class);
}
