package com.tridium.sys.net;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeMap;

import com.tridium.sys.Nre;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * NetworkInterfaceManager keeps a snapshot of the host's network
 * interfaces (name, up state and addresses) and tells whether it
 * has changed since the last check.
 */
public class NetworkInterfaceManager
{
  public NetworkInterfaceManager()
  {
    snapshot = read();
  }

  /**
   * Read the interfaces again; true if they changed since the last check.
   */
  public synchronized boolean checkNetworkInterfaces()
  {
    TreeMap<String, String> now = read();
    boolean changed = !now.equals(snapshot);
    snapshot = now;
    return changed;
  }

  /**
   * Add the spy page.
   */
  public void postInit()
  {
    if (Nre.spySysManagers != null) Nre.spySysManagers.add("networkInterfaceManager", new Page());
  }

  private static TreeMap<String, String> read()
  {
    TreeMap<String, String> map = new TreeMap<>();
    try
    {
      Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
      if (e == null) return map;
      for (NetworkInterface ni : Collections.list(e))
      {
        try
        {
          StringBuilder sb = new StringBuilder(ni.isUp() ? "up" : "down");
          for (InterfaceAddress a : ni.getInterfaceAddresses())
            sb.append(' ').append(a.getAddress().getHostAddress()).append('/').append(a.getNetworkPrefixLength());
          map.put(ni.getName(), sb.toString());
        }
        catch (SocketException ex)
        {
          // an interface that cannot be read is left out; the rest are still read
        }
      }
    }
    catch (SocketException e)
    {
      // an unreadable host reports no interfaces
    }
    return map;
  }

  /**
   * Spy page of the last snapshot.
   */
  class Page
    extends Spy
  {
    public void write(SpyWriter out)
      throws Exception
    {
      TreeMap<String, String> map;
      synchronized (NetworkInterfaceManager.this)
      {
        map = snapshot;
      }
      out.startProps();
      out.trTitle("Network Interfaces", 2);
      for (String name : map.keySet()) out.prop(SpyWriter.escape(name), SpyWriter.escape(map.get(name)));
      out.endProps();
    }
  }

  private TreeMap<String, String> snapshot;
}
