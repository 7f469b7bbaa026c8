/*
 * Marks a data file as Ogg video by reporting "video/ogg"; the icon and storage handling stay as
 * defined in BVideoFile.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOggVideoFile is a Baja FileObject representing an Ogg file
 *
 */
public class BOggVideoFile
  extends BVideoFile
{
  /**
   * The store goes unchanged to BVideoFile.
   */
  public BOggVideoFile(BIFileStore store) { super(store); }

  public BOggVideoFile() {}

  @Override
  public String getMimeType() { return "video/ogg"; }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }  
  /**
   * Resolved once at class initialization and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BOggVideoFile.class);

}
