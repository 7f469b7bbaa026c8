package com.tridium.authn;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSSOConfiguration holds the single sign-on settings of the
 * authentication service.
 */
@NiagaraType
@NiagaraProperty(
  name = "autoAttemptSingleSignOn",
  type = "boolean",
  defaultValue = "false"
)
public final class BSSOConfiguration
  extends BComponent
{
  /**
   * Slot for the {@code autoAttemptSingleSignOn} property: whether the login
   * page tries the single sign-on scheme at once.
   */
  public static final Property autoAttemptSingleSignOn = newProperty(0, false, null);

  public boolean getAutoAttemptSingleSignOn() { return getBoolean(autoAttemptSingleSignOn); }

  public void setAutoAttemptSingleSignOn(boolean v) { setBoolean(autoAttemptSingleSignOn, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSSOConfiguration.class);
}
