package com.tridium.sys.resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * ResourceReport is a snapshot of a VM's resources: named
 * properties, recent cpu percentages and heap sizes in KB, and
 * resource units per category against an optional limit.
 * encode and decode carry it between VMs.
 */
public class ResourceReport
{
  /**
   * Set a property.
   */
  public void put(String key, String value)
  {
    props.put(key, value);
  }

  /**
   * The property keys.
   */
  public String[] props()
  {
    return props.keySet().toArray(new String[0]);
  }

  /**
   * A property value, or null.
   */
  public String prop(String key)
  {
    return props.get(key);
  }

  /**
   * Recent cpu usage samples in percent, oldest first.
   */
  public int[] cpu() { return cpu; }

  /**
   * Recent used heap samples in KB, oldest first.
   */
  public int[] mem() { return mem; }

  /**
   * The resource unit limit, or -1 for none.
   */
  public int ruLimit() { return ruLimit; }

  /**
   * The resource units of every category and the default.
   */
  public int ruTotal()
  {
    int total = ruDefault;
    for (int v : ru.values()) total += v;
    return total;
  }

  /**
   * The resource units not in a category.
   */
  public int ruDefault() { return ruDefault; }

  /**
   * The resource unit categories.
   */
  public String[] ruCategories()
  {
    return ru.keySet().toArray(new String[0]);
  }

  /**
   * The resource units of a category.
   */
  public int ru(String category)
  {
    Integer v = ru.get(category);
    return v == null ? 0 : v.intValue();
  }

  /**
   * Encode to bytes for decode.
   */
  public byte[] encode()
    throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(props.size());
    for (Map.Entry<String, String> e : props.entrySet()) { out.writeUTF(e.getKey()); out.writeUTF(e.getValue()); }
    writeInts(out, cpu);
    writeInts(out, mem);
    out.writeInt(ruLimit);
    out.writeInt(ruDefault);
    out.writeInt(ru.size());
    for (Map.Entry<String, Integer> e : ru.entrySet()) { out.writeUTF(e.getKey()); out.writeInt(e.getValue().intValue()); }
    out.flush();
    return bytes.toByteArray();
  }

  /**
   * Decode a report from the bytes of encode.
   */
  public static ResourceReport decode(byte[] bytes)
    throws IOException
  {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
    ResourceReport r = new ResourceReport();
    int n = in.readInt();
    for (int i = 0; i < n; i++) r.props.put(in.readUTF(), in.readUTF());
    r.cpu = readInts(in);
    r.mem = readInts(in);
    r.ruLimit = in.readInt();
    r.ruDefault = in.readInt();
    n = in.readInt();
    for (int i = 0; i < n; i++) r.ru.put(in.readUTF(), in.readInt());
    return r;
  }

  private static void writeInts(DataOutputStream out, int[] a)
    throws IOException
  {
    out.writeInt(a.length);
    for (int v : a) out.writeInt(v);
  }

  private static int[] readInts(DataInputStream in)
    throws IOException
  {
    int[] a = new int[in.readInt()];
    for (int i = 0; i < a.length; i++) a[i] = in.readInt();
    return a;
  }

  final Map<String, String> props = new TreeMap<>();
  final Map<String, Integer> ru = new TreeMap<>();
  int[] cpu = new int[0];
  int[] mem = new int[0];
  int ruLimit = -1;
  int ruDefault;
}
