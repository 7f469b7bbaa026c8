package javax.baja.security;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPasswordCache is an authenticator that holds a password.
 */
@NiagaraType
@NiagaraSlots(properties =
  @NiagaraProperty(
    name = "password",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT"
  )
)
public abstract class BPasswordCache
  extends BAbstractAuthenticator
{
  /**
   * Slot for the {@code password} property; subclasses may redeclare it.
   */
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);

  /**
   * Get the {@code password} property.
   */
  public BPassword getPassword() { return (BPassword)get("password"); }

  /**
   * Set the {@code password} property. The password of a user's
   * BPasswordAuthenticator must pass the user service's password rules.
   */
  public void setPassword(BPassword v)
  {
    if (this instanceof BPasswordAuthenticator)
      ((BPasswordAuthenticator)this).getPasswordConfig().checkNewPassword(getPassword(), v);
    set("password", v);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordCache.class);
}
