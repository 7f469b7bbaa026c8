/*
 * Declares the JavaScript file type. Like BAppCacheFile, it extends BDataFile directly and marks
 * itself as text only through BITextFile, so code testing for BITextFile accepts it but code
 * testing for BTextFile does not. It therefore defines its own text/javascript MIME type and its
 * own file icon.
 */
package javax.baja.file.types.text;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJavascriptFile represents a Javascript file
 * with mime type text/javascript.
 *
 */
public class BJavascriptFile
  extends BDataFile
  implements BITextFile
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BJavascriptFile(BIFileStore store)
  {
    super(store);
  }
  
  public BJavascriptFile()
  {
  }
  
////////////////////////////////////////////////////////////////
// BDataFile
////////////////////////////////////////////////////////////////
  
  @Override
  public String getMimeType()
  {
    return "text/javascript";
  }

  public BIcon getIcon() { return icon; }
  /**
   * Static, so all JavaScript files share this one icon instance.
   */
  private static final BIcon icon = BIcon.std("file.png");
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
 
  public static final Type TYPE = Sys.loadType(BJavascriptFile.class);
}
