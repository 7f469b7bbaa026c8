/*
 * Marks a data file as an .m4v MPEG-4 video by overriding only getMimeType; icon and storage
 * handling come from BVideoFile.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BM4vFile is a Baja FileObject representing an .m4v (MPEG 4) file.
 */
public class BM4vFile
  extends BVideoFile
{
  /**
   * The store goes unchanged to BVideoFile.
   */
  public BM4vFile(BIFileStore store) { super(store); }

  public BM4vFile() {}

  @Override
  public String getMimeType() { return "video/x-m4v"; }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }  
  /**
   * getType returns this value, resolved once at class initialization.
   */
  public static final Type TYPE = Sys.loadType(BM4vFile.class);

}
