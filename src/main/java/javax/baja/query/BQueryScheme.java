package javax.baja.query;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BQueryScheme is the base of the ord schemes whose ords are
 * queries resolved against a scope.
 */
@NiagaraType
public abstract class BQueryScheme
  extends BObject
{
  /**
   * Make a scheme of the id.
   */
  protected BQueryScheme(String id)
  {
    this.id = id;
  }

  /**
   * The scheme id.
   */
  public String getId()
  {
    return id;
  }

  /**
   * Called once at boot when the system managers are ready; the
   * query schemes are found through the registry and need no set up.
   */
  public static void postInit()
  {
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryScheme.class);

  private final String id;
}
