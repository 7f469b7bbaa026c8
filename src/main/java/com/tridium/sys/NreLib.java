package com.tridium.sys;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeSet;

/**
 * NreLib answers questions about the host machine: its id,
 * model and product, and dumps the threads of the VM.
 */
public final class NreLib
{
  private NreLib() {}

  /**
   * A stable id of this machine: "Host-" and four groups of hex
   * digits of a SHA-256 digest of the host name and the hardware
   * addresses of the physical network interfaces; null if the
   * host cannot be read.
   */
  public static synchronized String getHostId()
  {
    if (hostId == null)
      hostId = AccessController.doPrivileged((PrivilegedAction<String>)NreLib::makeHostId);
    return hostId;
  }

  /**
   * The model of the host: its operating system and architecture.
   */
  public static String getHostModel()
  {
    return AccessController.doPrivileged((PrivilegedAction<String>)() ->
      System.getProperty("os.name") + " " + System.getProperty("os.arch"));
  }

  /**
   * The product name the machine's firmware reports, or "unknown".
   */
  public static String getHostProduct()
  {
    return AccessController.doPrivileged((PrivilegedAction<String>)() ->
    {
      try
      {
        File f = new File("/sys/class/dmi/id/product_name");
        if (f.canRead())
        {
          String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
          if (!s.isEmpty()) return s;
        }
      }
      catch (Exception e)
      {
        // fall through
      }
      return "unknown";
    });
  }

  /**
   * Print the stack of every thread to standard output.
   */
  public static void dumpThreads()
  {
    Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
    for (Map.Entry<Thread, StackTraceElement[]> e : all.entrySet())
    {
      Thread t = e.getKey();
      System.out.println("\"" + t.getName() + "\" " + (t.isDaemon() ? "daemon " : "") +
        "prio=" + t.getPriority() + " state=" + t.getState());
      for (StackTraceElement frame : e.getValue())
        System.out.println("    at " + frame);
      System.out.println();
    }
  }

  private static String makeHostId()
  {
    try
    {
      TreeSet<String> parts = new TreeSet<>();
      Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
      while (e != null && e.hasMoreElements())
      {
        NetworkInterface ni = e.nextElement();
        if (ni.isLoopback() || ni.isVirtual() || isTransient(ni.getName())) continue;
        byte[] mac = ni.getHardwareAddress();
        if (mac == null || mac.length == 0) continue;
        parts.add(hex(mac));
      }
      StringBuilder sb = new StringBuilder(InetAddress.getLocalHost().getHostName());
      for (String p : parts) sb.append('|').append(p);
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
      String h = hex(digest).toUpperCase();
      return "Host-" + h.substring(0, 4) + "-" + h.substring(4, 8) + "-" + h.substring(8, 12) + "-" + h.substring(12, 16);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Interfaces that come and go with containers, bridges and tunnels
   * do not count toward the id.
   */
  private static boolean isTransient(String name)
  {
    for (String prefix : TRANSIENT_PREFIXES)
      if (name.startsWith(prefix)) return true;
    return false;
  }

  private static String hex(byte[] bytes)
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
    return sb.toString();
  }

  private static final String[] TRANSIENT_PREFIXES = { "veth", "docker", "br-", "virbr", "vmnet", "tun", "tap" };

  private static String hostId;
}
