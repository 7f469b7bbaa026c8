/*
 * Boots the runtime, mounts a BHttpProxyService with a server, port, user and password under a
 * root in a component space, and starts the root. While the root runs, the default ProxySelector
 * is expected to give the service's proxy for an outside https URI and no proxy for the proxy host
 * itself. The default Authenticator is expected to answer a proxy credential request from that
 * host with the service's user and password, and to answer none for another host. After the root
 * is stopped and the service removed, the selector gives no proxy again.
 */
package com.tridium.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.util.List;

import com.tridium.sys.TestHome;

import javax.baja.naming.BOrd;
import javax.baja.net.BHttpProxyService;
import javax.baja.security.BAes256PasswordEncoder;
import javax.baja.security.BPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;

import org.junit.jupiter.api.Test;

/**
 * A running proxy service routes http and https requests through its
 * proxy and answers the proxy's request for credentials.
 */
public class HttpProxyTest
{
  @Test
  public void requestsGoThroughTheRunningProxyService() throws Exception
  {
    TestHome.boot();
    BComponent root = new BComponent();
    BHttpProxyService service = new BHttpProxyService();
    service.setServer("proxy.localhost");
    service.setPort(3128);
    service.setUser("station");
    // The password is stored with the AES-256 encoding; the authenticator below is expected to
    // hand it back as plain characters.
    service.setPassword(BPassword.make("proxy-pass", BAes256PasswordEncoder.ENCODING_TYPE));
    root.add("proxy", service);
    new BComponentSpace("proxy", "proxy", BOrd.make("local:")).setRootComponent(root);
    root.start();
    try
    {
      List<Proxy> proxies = ProxySelector.getDefault().select(new URI("https://example.localhost/x"));
      assertEquals(List.of(service.getProxy()), proxies);
      // The address is compared with an unresolved one, so the proxy is kept as a host name and
      // port, not a looked-up address.
      assertEquals(InetSocketAddress.createUnresolved("proxy.localhost", 3128), proxies.get(0).address());
      // A request to the proxy host itself goes direct.
      assertEquals(Proxy.NO_PROXY, ProxySelector.getDefault().select(new URI("http://proxy.localhost/")).get(0));

      PasswordAuthentication pa = Authenticator.requestPasswordAuthentication(null, "proxy.localhost", null, 3128,
        "http", "realm", "basic", new URL("http://example.localhost/"), Authenticator.RequestorType.PROXY);
      assertEquals("station", pa.getUserName());
      assertEquals("proxy-pass", new String(pa.getPassword()));
      // A proxy credential request from a host other than the configured server gets no answer.
      assertNull(Authenticator.requestPasswordAuthentication(null, "other.localhost", null, 3128,
        "http", "realm", "basic", new URL("http://example.localhost/"), Authenticator.RequestorType.PROXY));
    }
    finally
    {
      // Stopping and removing in finally means a failed assertion does not leave the service
      // running for other code in the same VM.
      root.stop();
      root.remove("proxy");
    }
    assertEquals(Proxy.NO_PROXY, ProxySelector.getDefault().select(new URI("https://example.localhost/x")).get(0));
  }
}
