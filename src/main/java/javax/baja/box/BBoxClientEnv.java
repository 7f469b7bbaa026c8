package javax.baja.box;

import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBoxClientEnv is a kind of client that types and values are
 * encoded for.
 */
public abstract class BBoxClientEnv
  extends BSingleton
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoxClientEnv.class);
}
