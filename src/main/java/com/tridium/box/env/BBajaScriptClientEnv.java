/*
 * Exposes one shared client environment; the private constructor means INSTANCE is the only
 * instance that code outside this class can use.
 */
package com.tridium.box.env;

import javax.baja.box.BBoxClientEnv;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBajaScriptClientEnv is the browser's script client.
 */
public final class BBajaScriptClientEnv
  extends BBoxClientEnv
{
  public static final BBajaScriptClientEnv INSTANCE = new BBajaScriptClientEnv();

  private BBajaScriptClientEnv() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBajaScriptClientEnv.class);
}
