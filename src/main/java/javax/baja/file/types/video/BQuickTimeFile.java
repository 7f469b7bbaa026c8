/*
 * Marks a data file as QuickTime video by overriding getMimeType only, so the shared video icon
 * from BVideoFile still applies.
 */
package javax.baja.file.types.video;

import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BQuickTimeFile is a Baja FileObject representing a QuickTime file
 *
 */
public class BQuickTimeFile
  extends BVideoFile
{
  /**
   * The store goes unchanged to BVideoFile.
   */
  public BQuickTimeFile(BIFileStore store) { super(store); }

  public BQuickTimeFile() {}

  @Override
  public String getMimeType() { return "video/quicktime"; }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }  
  /**
   * Resolved once at class initialization and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BQuickTimeFile.class);

}
