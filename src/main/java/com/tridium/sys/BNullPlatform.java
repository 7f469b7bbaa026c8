package com.tridium.sys;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNullPlatform is the platform used when no other is installed;
 * it does nothing.
 */
@NiagaraType
public class BNullPlatform
  extends BObject
  implements BIPlatform
{
  public void initPlatform() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullPlatform.class);
}
