package javax.baja.bajascript;

import com.tridium.box.env.BBajaScriptClientEnv;
import com.tridium.json.JSONObject;

import javax.baja.box.BBoxClientEnv;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBajaScriptTypeExt is the abstract base class for type extensions
 * bound to the BajaScript client environment.
 */
public abstract class BBajaScriptTypeExt extends BSingleton implements BIBajaScriptTypeExt
{
  protected BBajaScriptTypeExt() {}

  @Override
  public Type getType() {return TYPE;}

  /**
   * Type.
   */
  public static final Type TYPE = Sys.loadType(BBajaScriptTypeExt.class);

  @Override
  public final BBoxClientEnv getClientEnv()
  {
    return BBajaScriptClientEnv.INSTANCE;
  }

  /**
   * @deprecated call BIBajaScriptTypeExt.encodeToJson()
   */
  @Deprecated
  public static JSONObject encodeToJson(BIBajaScriptTypeExt typeExt, Context cx)
  {
    return typeExt.encodeToJson(cx);
  }
}
