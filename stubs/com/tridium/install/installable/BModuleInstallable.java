/*
 * Stand-in for the platform installer's module installable: one module
 * installed on a host, by its part.
 */
package com.tridium.install.installable;

import com.tridium.install.part.BPart;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BModuleInstallable is a module installed on a host.
 */
public class BModuleInstallable
  extends BComponent
{
  public static final Property modulePart = newProperty(0, new BPart(), null);

  public BPart getModulePart() { return (BPart)get(modulePart); }
  public void setModulePart(BPart v) { set(modulePart, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleInstallable.class);
}
