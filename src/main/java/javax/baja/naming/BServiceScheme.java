package javax.baja.naming;

import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;

/**
 * BServiceScheme resolves "service:module:Type" to the station's
 * service of that type.
 */
public class BServiceScheme
  extends BOrdScheme
{
  /** The one instance. */
  public static final BServiceScheme INSTANCE = new BServiceScheme();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServiceScheme.class);

  private BServiceScheme()
  {
    super("service");
  }

  /**
   * @throws UnresolvedException if the type is not known or no
   *   service of it is registered.
   */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    String spec = query.getBody().trim();
    try
    {
      return new OrdTarget(base, Sys.getService(Sys.getType(spec)));
    }
    catch (ServiceNotFoundException | TypeException e)
    {
      throw new UnresolvedException("No service " + spec, e);
    }
  }
}
