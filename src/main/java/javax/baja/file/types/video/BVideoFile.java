package javax.baja.file.types.video;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVideoFile is the base class for all BIVideoFile implementations.
 *
 */
public class BVideoFile
  extends BDataFile
  implements BIVideoFile
{
  public BVideoFile(BIFileStore store) { super(store); }

  public BVideoFile() {}

  /**
   * A video file object that is not one of the subclasses falls back to this wildcard type.
   */
  @Override
  public String getMimeType() { return "video/*"; }

  @Override
  public BIcon getIcon() { return icon; }
  /**
   * One static instance serves every video file object, subclasses included, since none overrides
   * getIcon.
   */
  private static final BIcon icon = BIcon.std("video.png");

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BVideoFile.class);

}
