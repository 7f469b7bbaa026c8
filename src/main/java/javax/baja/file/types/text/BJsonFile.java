/*
 * Declares the JSON file type, mapped to the json extension. It extends BTextFile and adds the
 * BIJsonFile marker, so it is accepted wherever a text file or a JSON file is expected. Only the
 * MIME type changes, and the file icon comes from BTextFile.
 */
package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJsonFile represents a file with mime-type application/json.
 *
 */
@NiagaraType(ext=@FileExt(name="json"))
public class BJsonFile
  extends BTextFile
  implements BIJsonFile
{
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BJsonFile(BIFileStore store)
  {
    super(store);
  }
  
  public BJsonFile()
  {
  }
  
////////////////////////////////////////////////////////////////
// BTextFile
////////////////////////////////////////////////////////////////

  @Override
  public String getMimeType()
  {
    // Replaces BTextFile's text/plain with the JSON media type.
    return "application/json";
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BJsonFile.class);
  
}
