package com.tridium.user;

import com.tridium.nre.security.SecretChars;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordHistory;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserService;

/**
 * BUserPasswordConfiguration holds a user's password settings: when the
 * password expires (null: never), when it was last changed, and the
 * previous passwords. The rules come from the user service's
 * BGlobalPasswordConfiguration.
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
  ),
  @NiagaraProperty(
    name = "passwordHistory",
    type = "BPasswordHistory",
    defaultValue = "BPasswordHistory.NULL",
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
  public static final Property lastModified = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public BAbsTime getLastModified() { return (BAbsTime)get(lastModified); }

  public void setLastModified(BAbsTime v) { set(lastModified, v, null); }

  /**
   * Slot for the {@code passwordHistory} property.
   */
  public static final Property passwordHistory = newProperty(Flags.READONLY, BPasswordHistory.NULL, null);

  public BPasswordHistory getPasswordHistory() { return (BPasswordHistory)get(passwordHistory); }

  public void setPasswordHistory(BPasswordHistory v) { set(passwordHistory, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserPasswordConfiguration.class);

  /**
   * Record that the password was just changed: it expires after the
   * user service's expiration interval.
   */
  public void passwordModified()
  {
    BAbsTime now = BAbsTime.now();
    setLastModified(now);
    BGlobalPasswordConfiguration global = getGlobalConfiguration();
    if (global != null) setExpiration(now.add(global.getExpirationInterval()));
  }

  /**
   * Check a new password, replacing current, against the user service's
   * rules: it must meet the password strength and be none of the last
   * passwordHistoryLength passwords. The current password then goes into
   * the history. Only a password given in a reversible form can be
   * checked, and only in a user service.
   *
   * @throws LocalizableRuntimeException if the password breaks a rule.
   */
  public void checkNewPassword(BPassword current, BPassword v)
  {
    BGlobalPasswordConfiguration global = getGlobalConfiguration();
    if (global == null || !v.getPasswordEncoder().isReversible()) return;
    try (SecretChars chars = v.getSecretChars())
    {
      if (!global.getPasswordStrength().accepts(chars))
        throw new LocalizableRuntimeException("baja", "user.password.weak");
      if ((!current.isDefault() && current.validate(chars)) || getPasswordHistory().contains(chars))
        throw new LocalizableRuntimeException("baja", "user.password.reused");
    }
    if (!current.isDefault())
      setPasswordHistory(getPasswordHistory().add(current, global.getPasswordHistoryLength() - 1));
  }

  private BGlobalPasswordConfiguration getGlobalConfiguration()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BUserService)) c = c.getParent();
    return c == null ? null : ((BUserService)c).getPasswordConfiguration();
  }
}
