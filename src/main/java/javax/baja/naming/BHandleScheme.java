/*
 * Resolves an "h:" query by trimming its body and looking up that handle in a component space. The
 * space comes from the base: a space itself, a component's space, or the station's space when the
 * base is the local host. Any other base, a missing space or an unknown handle ends in an
 * exception.
 */
package javax.baja.naming;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHandleScheme resolves "h:" queries: the component of the given
 * handle in the space of the base.
 */
public class BHandleScheme
  extends BOrdScheme
{
  /** The one instance. */
  public static final BHandleScheme INSTANCE = new BHandleScheme();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHandleScheme.class);

  private BHandleScheme()
  {
    super("h");
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BComponentSpace space = space(base.get());
    // The body is trimmed, so " 2a " finds handle "2a"; the error message shows the untrimmed
    // body.
    BComponent c = space.findByHandle(query.getBody().trim(), true);
    if (c == null) throw new UnresolvedException("No component of handle \"" + query.getBody() + "\" in " + space);
    return new OrdTarget(base, c);
  }

  private static BComponentSpace space(BObject base)
  {
    BComponentSpace space = null;
    if (base instanceof BComponentSpace) space = (BComponentSpace)base;
    else if (base instanceof BComponent) space = ((BComponent)base).getComponentSpace();
    else if (base instanceof BLocalHost)
    {
      BStation station = Sys.getStation();
      space = station == null ? null : station.getComponentSpace();
    }
    else throw new InvalidOrdBaseException("Handle base is no component or space: " + base);
    // Reached when the base gives no space, such as a local host with no running station.
    if (space == null) throw new UnresolvedException("No component space to find the handle in: " + base);
    return space;
  }
}
