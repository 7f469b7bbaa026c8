package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIpHost is a host on the network, named by its host name or
 * IP address.
 */
public class BIpHost
  extends BObject
{
  public BIpHost(String hostname)
  {
    this.hostname = hostname;
  }

  /**
   * The host name or IP address.
   */
  public String getHostname()
  {
    return hostname;
  }

  public String toString()
  {
    return "ip:" + hostname;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpHost.class);

  private final String hostname;
}
