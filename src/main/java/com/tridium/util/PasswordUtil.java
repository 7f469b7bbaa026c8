package com.tridium.util;

import javax.baja.security.BIDeferOwnership;
import javax.baja.security.BPassword;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;

/**
 * PasswordUtil holds the helpers for passwords stored in components.
 */
public final class PasswordUtil
{
  private PasswordUtil() {}

  /**
   * The password written in place of a reversible password when
   * sensitive values are not to be encoded.
   */
  public static final BPassword SUBSTITUTE_PASSWORD = BPassword.make("$substitute$", (Context)null);

  /**
   * Return the password to store in the owner.  A password holds
   * no reference to its owner, so it is stored as it is.
   */
  public static BValue assignPasswordOwner(BPassword password, BComponent owner, Context cx)
  {
    return password;
  }

  /**
   * Give the owner the passwords held in the value, and in the
   * values nested in it.
   */
  public static void assignChildPasswordOwner(BIDeferOwnership defer, BComponent owner)
  {
    if (defer instanceof BComplex)
      assignChildren((BComplex)defer, owner);
  }

  private static void assignChildren(BComplex complex, BComponent owner)
  {
    SlotCursor<Property> c = complex.getProperties();
    while (c.next())
    {
      BValue v = c.get();
      if (v instanceof BPassword)
      {
        BValue assigned = assignPasswordOwner((BPassword)v, owner, null);
        if (assigned != v) complex.set(c.property(), assigned);
      }
      else if (v instanceof BComplex && !v.isComponent())
      {
        assignChildren((BComplex)v, owner);
      }
    }
  }
}
