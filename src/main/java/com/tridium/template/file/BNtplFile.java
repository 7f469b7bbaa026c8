/*
 * The data file type for templates; the store constructor hands its file store to BDataFile, and
 * TYPE registers the class.
 */
package com.tridium.template.file;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNtplFile is a template file (.ntpl).
 */
public class BNtplFile
  extends BDataFile
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtplFile.class);

  public BNtplFile(BIFileStore store)
  {
    super(store);
  }

  public BNtplFile()
  {
  }
}
