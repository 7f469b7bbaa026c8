package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLocalScheme resolves "local:" to the local host; it is a host
 * query, so the ord starts afresh there.
 */
public class BLocalScheme
  extends BOrdScheme
{
  /** The one instance. */
  public static final BLocalScheme INSTANCE = new BLocalScheme();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalScheme.class);

  private BLocalScheme()
  {
    super("local");
  }

  /**
   * Parse the body into a host query.
   */
  public OrdQuery parse(String body)
  {
    return new LocalQuery(getId(), body);
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    return OrdTarget.makeRoot(BLocalHost.INSTANCE, base == null ? null : base.getContext());
  }

  /**
   * The "local:" query: a host query that drops the queries before it.
   */
  static final class LocalQuery
    extends BasicQuery
  {
    LocalQuery(String scheme, String body)
    {
      super(scheme, body);
    }

    public boolean isHost() { return true; }

    public void normalize(OrdQueryList list, int index)
    {
      list.trim(index);
    }
  }
}
