/*
 * Stand-in for the platform installer's vm part: the java vm of an
 * installation, unspecified where the installation does not name one.
 */
package com.tridium.install.part;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVmPart is the java vm part of an installation.
 */
public class BVmPart
  extends BPart
{
  public static final Property unspecified = newProperty(0, false, null);

  public boolean getUnspecified() { return getBoolean(unspecified); }
  public void setUnspecified(boolean v) { setBoolean(unspecified, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVmPart.class);
}
