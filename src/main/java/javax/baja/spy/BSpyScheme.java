package javax.baja.spy;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSpyScheme resolves "spy:/a/b" to the spy page found by
 * each name of the path from Spy.ROOT; "spy:" and "spy:/" give
 * the root page.
 */
public class BSpyScheme
  extends BOrdScheme
{
  /** The one instance. */
  public static final BSpyScheme INSTANCE = new BSpyScheme();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpyScheme.class);

  private BSpyScheme()
  {
    super("spy");
  }

  /**
   * @throws UnresolvedException if a name of the path finds no page.
   */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    Spy spy = Spy.ROOT;
    StringBuilder path = new StringBuilder("spy:");
    for (String name : query.getBody().split("/"))
    {
      if (name.isEmpty()) continue;
      spy = spy.find(name);
      if (spy == null) throw new UnresolvedException("No spy page " + query);
      path.append('/').append(name);
    }
    return new OrdTarget(base, new BSpyPage(spy, path.length() == 4 ? "spy:/" : path.toString()));
  }
}
