package javax.baja.file.types.text;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIJsonFile is an interface for JSON files.
 *
 */
@NiagaraType
public interface BIJsonFile
  extends BITextFile
{
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BIJsonFile.class);
}
