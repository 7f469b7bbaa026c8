/*
 * Stand-in for the platform installer's runtime part: the runtime an installation runs.
 */
package com.tridium.install.part;

import com.tridium.install.BVersion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrePart is the runtime part of an installation.
 */
public class BNrePart
  extends BPart
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrePart.class);

  public BNrePart()
  {
  }

  public BNrePart(String name, BVersion v)
  {
    super(name, v);
  }
}
