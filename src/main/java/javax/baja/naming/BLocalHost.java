package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLocalHost is the host this VM runs on, the target of "local:".
 */
public final class BLocalHost
  extends BObject
{
  /** The one instance. */
  public static final BLocalHost INSTANCE = new BLocalHost();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalHost.class);

  private BLocalHost()
  {
  }

  /**
   * Get the ord of the local host, "local:".
   */
  public BOrd getNavOrd()
  {
    return BOrd.make("local:");
  }

  public String toString()
  {
    return "local:";
  }
}
