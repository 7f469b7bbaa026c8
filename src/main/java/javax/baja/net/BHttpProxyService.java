package javax.baja.net;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;

import com.tridium.net.NiagaraHttpProxySelector;
import com.tridium.net.NiagaraProxyAuthenticator;

import javax.baja.naming.BIpHost;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHttpProxyService names the proxy server through which the station
 * makes its http and https requests, and the credentials the proxy
 * asks for.  Once started it installs the VM's default proxy selector
 * and authenticator, which ask the running service.
 */
public class BHttpProxyService
  extends BAbstractService
{
  /** The proxy's host name or address; empty for no proxy. */
  public static final Property server = newProperty(0, "", null);
  /** The proxy's port. */
  public static final Property port = newProperty(0, 8080, null);
  /** The user name the proxy asks for. */
  public static final Property user = newProperty(0, "", null);
  /** The password the proxy asks for. */
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);

  public String getServer() { return getString(server); }
  public void setServer(String v) { setString(server, v, null); }
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }
  public String getUser() { return getString(user); }
  public void setUser(String v) { setString(user, v, null); }
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpProxyService.class);

  public void serviceStarted()
    throws Exception
  {
    synchronized (BHttpProxyService.class)
    {
      if (installed) return;
      ProxySelector.setDefault(new NiagaraHttpProxySelector(ProxySelector.getDefault()));
      Authenticator.setDefault(new NiagaraProxyAuthenticator());
      installed = true;
    }
  }

  /**
   * The proxy of this service.
   */
  public Proxy getProxy()
  {
    return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(getServer(), getPort()));
  }

  /**
   * The running service whose proxy requests to the host go through,
   * or null to connect directly.
   */
  public static BHttpProxyService get(BIpHost host)
  {
    BHttpProxyService s = running();
    if (s == null || s.getServer().equalsIgnoreCase(host.getHostname())) return null;
    return s;
  }

  /**
   * The running service whose proxy is at host:port, or null.
   */
  public static BHttpProxyService find(String host, int port)
  {
    BHttpProxyService s = running();
    if (s == null || !s.getServer().equalsIgnoreCase(host) || s.getPort() != port) return null;
    return s;
  }

  private static BHttpProxyService running()
  {
    BComponent c = Sys.findService(TYPE).orElse(null);
    if (!(c instanceof BHttpProxyService)) return null;
    BHttpProxyService s = (BHttpProxyService)c;
    return s.isRunning() && s.isOperational() && !s.getServer().isEmpty() ? s : null;
  }

  private static boolean installed;
}
