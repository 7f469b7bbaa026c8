/*
 * Marks a data file as MPEG video by reporting "video/mpeg"; everything else, including the icon,
 * is inherited from BVideoFile.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMpegVideoFile is a Baja FileObject representing an MPEG file
 *
 */
public class BMpegVideoFile
  extends BVideoFile
{
  /**
   * The store goes unchanged to BVideoFile.
   */
  public BMpegVideoFile(BIFileStore store) { super(store); }

  public BMpegVideoFile() {}

  @Override
  public String getMimeType() { return "video/mpeg"; }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Resolved once at class initialization and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BMpegVideoFile.class);

}
