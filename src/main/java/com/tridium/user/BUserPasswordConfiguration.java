package com.tridium.user;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUserPasswordConfiguration holds a user's password settings: when the
 * password expires (null: never) and when it was last changed.
 */
@NiagaraType
@NiagaraSlots(properties = {
  @NiagaraProperty(
    name = "expiration",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL"
  ),
  @NiagaraProperty(
    name = "lastModified",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 1
  )
})
public final class BUserPasswordConfiguration
  extends BStruct
{
  /**
   * Slot for the {@code expiration} property.
   */
  public static final Property expiration = newProperty(0, BAbsTime.NULL, null);

  public BAbsTime getExpiration() { return (BAbsTime)get(expiration); }

  public void setExpiration(BAbsTime v) { set(expiration, v, null); }

  /**
   * Slot for the {@code lastModified} property.
   */
  public static final Property lastModified = newProperty(1, BAbsTime.NULL, null);

  public BAbsTime getLastModified() { return (BAbsTime)get(lastModified); }

  public void setLastModified(BAbsTime v) { set(lastModified, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserPasswordConfiguration.class);

  /**
   * Record that the password was just changed.
   */
  public void passwordModified()
  {
    setLastModified(BAbsTime.now());
  }
}
