/*
 * Marks a data file as MP4 video through its MIME type alone, inheriting the generic video icon
 * and storage handling from BVideoFile.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMp4File is a Baja FileObject representing an MP4 file.
 */
public class BMp4File
  extends BVideoFile
{
  public BMp4File(BIFileStore store) { super(store); }

  public BMp4File() {}

  @Override
  public String getMimeType() { return "video/mp4"; }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }  
  /**
   * Resolved once at class initialization.
   */
  public static final Type TYPE = Sys.loadType(BMp4File.class);

}
