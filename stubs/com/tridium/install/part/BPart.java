/*
 * Stand-in for the platform installer's part: a named, versioned piece
 * of an installation (the os, the architecture, the runtime, a module).
 * A part with no name is the null part.
 */
package com.tridium.install.part;

import com.tridium.install.BVersion;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPart is a named, versioned piece of an installation.
 */
public class BPart
  extends BStruct
{
  public static final Property partName = newProperty(0, "", null);
  public static final Property version = newProperty(0, BVersion.ZERO, null);

  public String getPartName() { return getString(partName); }
  public void setPartName(String v) { setString(partName, v, null); }
  public BVersion getVersion() { return (BVersion)get(version); }
  public void setVersion(BVersion v) { set(version, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPart.class);

  public BPart()
  {
  }

  public BPart(String name, BVersion v)
  {
    setPartName(name);
    setVersion(v);
  }

  public boolean isNull() { return getPartName().isEmpty(); }
}
