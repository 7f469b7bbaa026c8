/*
 * Stand-in for the object-relational layer (orion): the version of an
 * application's schema, "major.minor...".
 */
package com.tridium.orion;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSchemaVersion
  extends BSimple
  implements Comparable<BSchemaVersion>
{
  public static BSchemaVersion make(String s)
  {
    return new BSchemaVersion(s);
  }

  private BSchemaVersion(String s)
  {
    String[] parts = s.split("\\.");
    this.parts = new int[parts.length];
    for (int i = 0; i < parts.length; i++)
      this.parts[i] = Integer.parseInt(parts[i]);
    this.text = s;
  }

  public static final BSchemaVersion DEFAULT = new BSchemaVersion("0");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSchemaVersion.class);

  public int compareTo(BSchemaVersion v)
  {
    for (int i = 0; i < Math.max(parts.length, v.parts.length); i++)
    {
      int a = i < parts.length ? parts[i] : 0;
      int b = i < v.parts.length ? v.parts[i] : 0;
      if (a != b) return Integer.compare(a, b);
    }
    return 0;
  }

  public int hashCode() { return text.hashCode(); }

  public boolean equals(Object obj)
  {
    return obj instanceof BSchemaVersion && compareTo((BSchemaVersion)obj) == 0;
  }

  public String encodeToString() { return text; }

  public BObject decodeFromString(String s) { return make(s); }

  private final int[] parts;
  private final String text;
}
