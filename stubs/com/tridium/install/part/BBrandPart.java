/*
 * Stand-in for the platform installer's brand part: the branding of an installation.
 */
package com.tridium.install.part;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBrandPart is the brand part of an installation.
 */
public class BBrandPart
  extends BPart
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrandPart.class);
}
