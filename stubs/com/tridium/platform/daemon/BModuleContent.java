/*
 * Stand-in for the platform daemon's module content: the runtime
 * profiles (rt, ux, wb, ...) that the modules installed on a host have
 * parts for.
 */
package com.tridium.platform.daemon;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BModuleContent is the set of profiles installed on a host.
 */
public class BModuleContent
  extends BStruct
{
  /** The profiles, comma separated. */
  public static final Property profiles = newProperty(0, "", null);

  public String getProfiles() { return getString(profiles); }
  public void setProfiles(String v) { setString(profiles, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleContent.class);
}
