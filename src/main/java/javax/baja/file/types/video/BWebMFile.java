/*
 * Marks a data file as WebM video by reporting "video/webm"; the icon and storage handling come
 * unchanged from BVideoFile.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWebMFile is a Baja FileObject representing a WebM video file
 *
 */
public class BWebMFile
         extends BVideoFile
{
  /**
   * The store goes unchanged to BVideoFile.
   */
  public BWebMFile(BIFileStore store) { super(store); }

  public BWebMFile() {}

  @Override
  public String getMimeType() { return "video/webm"; }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }  
  /**
   * Resolved once at class initialization and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BWebMFile.class);

}
