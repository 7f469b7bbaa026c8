/*
 * Marks a data file as AVI video by reporting "video/avi" instead of BVideoFile's wildcard type;
 * the icon and other behavior come from BVideoFile.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAviFile is a Baja FileObject representing an Avi file
 *
 */
public class BAviFile
  extends BVideoFile
{
  /**
   * The store goes unchanged to the BVideoFile constructor.
   */
  public BAviFile(BIFileStore store) { super(store); }

  public BAviFile() {}

  @Override
  public String getMimeType() { return "video/avi"; }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }  
  /**
   * Set once when the class is initialized and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BAviFile.class);

}
