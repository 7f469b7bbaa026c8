package com.tridium.file.types.bog;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.io.ValueDocDecoder;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBogFile is a component tree document (".bog"): open() decodes
 * it into a space of its own.
 */
@NiagaraType(ext = @FileExt(name = "bog"))
public class BBogFile
  extends BDataFile
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBogFile.class);

  public BBogFile(BIFileStore store)
  {
    super(store);
  }

  public BBogFile()
  {
  }

  /**
   * Decode the file into a new BBogSpace whose root is the
   * document's component.
   */
  public BBogSpace open()
  {
    BValue value;
    try
    {
      value = new ValueDocDecoder(this).decodeDocument();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot decode " + getFilePath(), e);
    }
    if (!(value instanceof BComponent))
      throw new BajaRuntimeException("Root of " + getFilePath() + " is no component: " + value.getType());
    BBogSpace space = new BBogSpace(this);
    space.setRootComponent((BComponent)value);
    return space;
  }
}
