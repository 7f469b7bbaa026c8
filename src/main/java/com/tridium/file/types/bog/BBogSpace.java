package com.tridium.file.types.bog;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBogSpace is the component space of an opened BBogFile.
 */
public class BBogSpace
  extends BComponentSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBogSpace.class);

  public BBogSpace(BBogFile file)
  {
    super("bog", file.getFileName(), BOrd.make("bog:"));
  }
}
