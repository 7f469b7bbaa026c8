package javax.baja.file.types.text;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIXmlFile represents an XML file.
 *
 */
public interface BIXmlFile
  extends BITextFile
{
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BIXmlFile.class);
}
