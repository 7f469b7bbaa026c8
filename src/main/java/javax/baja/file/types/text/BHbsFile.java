/*
 * Declares the Handlebars template file type, mapped to the hbs extension by its annotation. It
 * overrides neither getMimeType nor getIcon, so it reports BTextFile's text/plain type and generic
 * file icon. It adds only its own Type and constructors that forward to BTextFile.
 */
package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHbsFile represents a Handlebars template file
 *
 */
@NiagaraType(ext=@FileExt(name="hbs"))
public class BHbsFile
    extends BTextFile
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BHbsFile.class);  
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BHbsFile(BIFileStore store)
  {
    super(store);
  }
  
  public BHbsFile()
  {
  }
}
