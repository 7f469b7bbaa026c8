/*
 * Declares the file type for HTML5 application cache manifests. It extends BDataFile directly and
 * only implements the BITextFile marker, so it is a text file by interface but not a BTextFile
 * subclass, and so it declares its own MIME type and icon instead of inheriting them. The class is
 * final, so no other type can refine it.
 */
package javax.baja.file.types.text;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAppCacheFile represents an HTML5 AppCache Manifest.
 *
 */
public final class BAppCacheFile
  extends BDataFile
  implements BITextFile
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BAppCacheFile(BIFileStore store)
  {
    super(store);
  }
  
  public BAppCacheFile()
  {
  }
  
////////////////////////////////////////////////////////////////
// BDataFile
////////////////////////////////////////////////////////////////
  
  @Override
  public String getMimeType()
  {
    return "text/cache-manifest";
  }

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("file.png");
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
 
  public static final Type TYPE = Sys.loadType(BAppCacheFile.class);
}
