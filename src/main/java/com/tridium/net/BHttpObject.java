/*
 * Wraps a URI string in a Baja object, the value that http and https ords resolve to.
 */
package com.tridium.net;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHttpObject
  extends BObject
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpObject.class);

  public BHttpObject(String uri)
  {
    this.uri = uri;
  }

  public String getUri() { return uri; }

  String uri;
}
