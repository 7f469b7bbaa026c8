/*
 * Station-wide password policy stored as four properties on a component: the password strength, an
 * expiration interval (default 365 days), a warning period (default 30 days) and a password
 * history length (default 2, with facets giving a minimum of 1 and a maximum of 10). Every
 * property carries the SECURITY facet. The getters and setters read and write through the
 * component's property slots, and the display name and icon are fixed by the overrides at the end.
 */
package com.tridium.user;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BPasswordStrength;
import javax.baja.util.Lexicon;

/**
 * BGlobalPasswordConfiguration is responsible for defining station
 * wide policies on passwords.
 */
@NiagaraType
@NiagaraProperties(
{
  // The annotation list repeats the defaults and facets of the Property fields defined below. Keep
  // the two in step when changing a default, a range or a facet.
  @NiagaraProperty(
    name = "passwordStrength",
    type = "BPasswordStrength",
    defaultValue = "BPasswordStrength.DEFAULT",
    facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")
  ),
  @NiagaraProperty(
    name = "expirationInterval",
    type = "BRelTime",
    defaultValue = "BRelTime.makeDays(365)",
    facets = @Facet("BFacets.make(\"showDay\", BBoolean.TRUE, BFacets.SECURITY, BBoolean.TRUE)")
  ),
  @NiagaraProperty(
    name = "warningPeriod",
    type = "BRelTime",
    defaultValue = "BRelTime.makeDays(30)",
    facets = @Facet("BFacets.make(\"showDay\", BBoolean.TRUE, BFacets.SECURITY, BBoolean.TRUE)")
  ),
  @NiagaraProperty(
    name = "passwordHistoryLength",
    type = "int",
    defaultValue = "2",
    facets = @Facet("BFacets.make(BFacets.MIN, BInteger.make(1), BFacets.MAX, BInteger.make(10), BFacets.SECURITY, BBoolean.TRUE)")
  )
})
public class BGlobalPasswordConfiguration
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Property "passwordStrength"
////////////////////////////////////////////////////////////////

  public static final Property passwordStrength = newProperty(0, BPasswordStrength.DEFAULT, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

  // The cast relies on the slot holding a BPasswordStrength. The setter passes a null Context, so
  // no caller context accompanies the change.
  public BPasswordStrength getPasswordStrength() { return (BPasswordStrength)get(passwordStrength); }

  public void setPasswordStrength(BPasswordStrength v) { set(passwordStrength, v, null); }

////////////////////////////////////////////////////////////////
// Property "expirationInterval"
////////////////////////////////////////////////////////////////

  public static final Property expirationInterval = newProperty(0, BRelTime.makeDays(365), BFacets.make("showDay", BBoolean.TRUE, BFacets.SECURITY, BBoolean.TRUE));

  // The showDay facet applies to the time value in the same way as for the warning period below.
  public BRelTime getExpirationInterval() { return (BRelTime)get(expirationInterval); }

  public void setExpirationInterval(BRelTime v) { set(expirationInterval, v, null); }

////////////////////////////////////////////////////////////////
// Property "warningPeriod"
////////////////////////////////////////////////////////////////

  public static final Property warningPeriod = newProperty(0, BRelTime.makeDays(30), BFacets.make("showDay", BBoolean.TRUE, BFacets.SECURITY, BBoolean.TRUE));

  // This holds a 30-day period by default, stored as a BRelTime like the expiration interval.
  public BRelTime getWarningPeriod() { return (BRelTime)get(warningPeriod); }

  public void setWarningPeriod(BRelTime v) { set(warningPeriod, v, null); }

////////////////////////////////////////////////////////////////
// Property "passwordHistoryLength"
////////////////////////////////////////////////////////////////

  public static final Property passwordHistoryLength = newProperty(0, 2, BFacets.make(BFacets.MIN, BInteger.make(1), BFacets.MAX, BInteger.make(10), BFacets.SECURITY, BBoolean.TRUE));

  // This is an int property, so it is read and written with getInt and setInt rather than cast.
  // The 1 to 10 bounds are expressed only as MIN and MAX facets.
  public int getPasswordHistoryLength() { return getInt(passwordHistoryLength); }

  public void setPasswordHistoryLength(int v) { setInt(passwordHistoryLength, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // The type is loaded once, when the class is initialized, and getType returns this same
  // instance.
  public static final Type TYPE = Sys.loadType(BGlobalPasswordConfiguration.class);

  /**
   * Override to return the lexicon's password configuration name.
   */
  public String getDisplayNameInParent(Context cx)
  {
    // The name is looked up under the key user.password.configuration in the lexicon of this
    // type's module, using the given context. It therefore does not depend on the slot name under
    // which the component sits in its parent.
    return Lexicon.make(getType().getModule(), cx).get("user.password.configuration");
  }

  /**
   * Get icon.
   */
  @Override
  public BIcon getIcon() { return icon; }
  // A single static icon is shared by every instance and returned by getIcon.
  private static final BIcon icon = BIcon.std("keys.png");
}
