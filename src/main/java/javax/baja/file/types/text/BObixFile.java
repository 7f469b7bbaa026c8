/*
 * Declares the oBIX file type as a kind of BXmlFile. It overrides only the icon, so getMimeType
 * still returns BXmlFile's text/xml, and it gains the XML and text marker interfaces through that
 * chain.
 */
package javax.baja.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixFile represents an Obix file.
 *
 */
public class BObixFile
  extends BXmlFile
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BObixFile(BIFileStore store)
  {
    super(store);
  }
  
  public BObixFile()
  {
  }
  
////////////////////////////////////////////////////////////////
// BDataFile
////////////////////////////////////////////////////////////////
  
  @Override
  public BIcon getIcon() { return icon; }
  /**
   * Static, so every BObixFile shares this one icon instead of the XML icon from BXmlFile.
   */
  private static final BIcon icon = BIcon.std("obix.png");
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
 
  public static final Type TYPE = Sys.loadType(BObixFile.class);
}
