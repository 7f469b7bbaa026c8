package com.tridium.template.ui.file;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.template.file.BNtplFile;

/**
 * BWbDeployableNtplFile is a template file seen as something to deploy
 * under the name of the file.
 */
public class BWbDeployableNtplFile
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbDeployableNtplFile.class);

  public static BWbDeployableNtplFile make(BNtplFile file)
  {
    return new BWbDeployableNtplFile(file);
  }

  private BWbDeployableNtplFile(BNtplFile file)
  {
    this.file = file;
  }

  public BNtplFile getNtplFile() { return file; }

  /** The name a deployed copy is given: the file's name without its extension. */
  public String getDeployName()
  {
    String n = file.getFileName();
    int dot = n.lastIndexOf('.');
    return dot < 0 ? n : n.substring(0, dot);
  }

  private final BNtplFile file;
}
