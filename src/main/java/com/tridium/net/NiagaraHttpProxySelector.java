/*
 * Routes proxy choice for http and https URIs to the BHttpProxyService matched by the URI host.
 * Every other case goes to the ProxySelector given at construction, including lookups that throw.
 * Connection failures are logged and then forwarded to that same fallback.
 */
package com.tridium.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BIpHost;
import javax.baja.net.BHttpProxyService;

/**
 * A ProxySelector that obtains default proxy details
 * from the BHttpProxyService
 */
public final class NiagaraHttpProxySelector
  extends ProxySelector
{
  public NiagaraHttpProxySelector(ProxySelector fallbackProxySelector)
  {
    this.fallbackProxySelector = fallbackProxySelector;
  }

  @Override
  public List<Proxy> select(URI uri)
  {
    try
    {
      // The scheme check ignores case. Any other scheme skips the service lookup and goes straight
      // to the fallback.
      if("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
      {
        logger.fine(() -> String.format("select called for %s", uri.toString()));
        BHttpProxyService service = BHttpProxyService.get(new BIpHost(uri.getHost()));
        // A null service means nothing is configured for this host, so control falls through to
        // the fallback.
        if(service != null)
        {
          logger.fine(() -> String.format("returning proxy host %s", service.getServer()));
          List<Proxy> proxies = new ArrayList<>();
          proxies.add(service.getProxy());
          return proxies;
        }
      }
    }
    catch(Exception e)
    {
      // The exception is logged rather than thrown, so a failed lookup still returns the
      // fallback's answer.
      logger.log(Level.SEVERE, "unable to query a proxy selector", e);
    }
    logger.fine("returning fallback proxy selector response");
    return fallbackProxySelector.select(uri);
  }

  @Override
  public void connectFailed(URI uri, SocketAddress sa, IOException ioe)
  {
    logger.log(Level.SEVERE, String.format("received connectFailed callback for %s for host %s", uri.toString(), sa.toString()), ioe);
    // Forwarded so the fallback sees every failure report, even for proxies that came from the
    // service.
    fallbackProxySelector.connectFailed(uri, sa, ioe);
  }

  private static final Logger logger = Logger.getLogger("http.proxy");

  private final ProxySelector fallbackProxySelector;
}
