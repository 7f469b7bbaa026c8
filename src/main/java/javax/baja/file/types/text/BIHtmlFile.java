package javax.baja.file.types.text;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIHtmlFile represents an HTML file.
 *
 */
public interface BIHtmlFile
  extends BITextFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BIHtmlFile.class);
}
