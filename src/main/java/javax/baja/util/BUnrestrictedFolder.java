package javax.baja.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUnrestrictedFolder is a folder whose children skip the
 * check of their legal parents when added.
 */
public class BUnrestrictedFolder
  extends BFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnrestrictedFolder.class);
}
