/*
 * Marks a data file as Windows Media Video by overriding only the MIME type, keeping BVideoFile's
 * shared icon.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWmvFile is a Baja FileObject representing an Windows Media Video file.
 */
public class BWmvFile
  extends BVideoFile
{
  public BWmvFile(BIFileStore store) { super(store); }

  public BWmvFile() {}

  @Override
  public String getMimeType() { return "video/x-ms-wmv"; }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }  
  /**
   * Resolved once at class initialization and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BWmvFile.class);

}
