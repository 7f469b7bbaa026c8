/*
 * Supplies proxy credentials from the BHttpProxyService found for the requesting host and port.
 * This is done only for http or https requests whose requestor type is PROXY, and every other
 * request defers to the base Authenticator.
 */
package com.tridium.net;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.logging.Logger;

import javax.baja.net.BHttpProxyService;

/**
 * An Authenticator that obtains default authorisation details on proxy requests
 * from the BHttpProxyService
 */
public class NiagaraProxyAuthenticator
    extends Authenticator
{

  @Override
  protected PasswordAuthentication getPasswordAuthentication()
  {
    log.finest(() -> String.format("password authentication requested from %s:%d", getRequestingHost(), getRequestingPort()));
    if(("http".equalsIgnoreCase(getRequestingProtocol())
        || "https".equalsIgnoreCase(getRequestingProtocol()))
        && Authenticator.RequestorType.PROXY == this.getRequestorType())
    {
      BHttpProxyService service = BHttpProxyService.find(getRequestingHost(), getRequestingPort() );
      if(service != null)
      {
        // The stored password value is turned into a char array, as PasswordAuthentication
        // requires.
        return new PasswordAuthentication(service.getUser(), service.getPassword().getValue().toCharArray());
      }
    }
    // Reached for server challenges, other protocols and hosts with no matching service.
    return super.getPasswordAuthentication();
  }

  private static final Logger log = Logger.getLogger("http.proxy");
}
