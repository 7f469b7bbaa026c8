package javax.baja.bajascript;

import com.tridium.json.JSONObject;

import javax.baja.box.BBoxClientEnv;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIBajaScriptTypeExt is an extension of a type for a script client:
 * what it adds to the client's description of the type.
 */
public interface BIBajaScriptTypeExt
  extends BInterface
{
  /**
   * Get the client the extension is for.
   */
  BBoxClientEnv getClientEnv();

  /**
   * Encode what the extension adds to the type.
   */
  JSONObject encodeToJson(Context cx);

  public static final Type TYPE = Sys.loadType(BIBajaScriptTypeExt.class);
}
