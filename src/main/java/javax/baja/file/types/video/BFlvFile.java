/*
 * Marks a data file as Flash Video by overriding only the MIME type, so the shared video icon from
 * BVideoFile still applies.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFlvFile is a Baja FileObject representing an Flash Video file
 *
 */
public class BFlvFile
         extends BVideoFile
{
  public BFlvFile(BIFileStore store) { super(store); }

  public BFlvFile() {}

  @Override
  public String getMimeType() { return "video/x-flv"; }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }  
  /**
   * Resolved once at class initialization.
   */
  public static final Type TYPE = Sys.loadType(BFlvFile.class);

}
