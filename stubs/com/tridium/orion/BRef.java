/*
 * Stand-in for the object-relational layer (orion): a reference to
 * a row by its id.
 */
package com.tridium.orion;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BRef
  extends BSimple
{
  public static BRef make(BOrionObject obj)
  {
    return make(obj.getOrionId());
  }

  public static BRef make(int id)
  {
    return id < 0 ? NULL : new BRef(id);
  }

  private BRef(int id)
  {
    this.id = id;
  }

  public static final BRef NULL = new BRef(-1);
  public static final BRef DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRef.class);

  public int getId() { return id; }

  public boolean isNull() { return id < 0; }

  public int hashCode() { return id; }

  public boolean equals(Object obj)
  {
    return obj instanceof BRef && ((BRef)obj).id == id;
  }

  public String encodeToString() { return isNull() ? "null" : String.valueOf(id); }

  public BObject decodeFromString(String s)
  {
    return s.equals("null") ? NULL : make(Integer.parseInt(s));
  }

  private final int id;
}
