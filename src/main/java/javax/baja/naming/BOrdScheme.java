package javax.baja.naming;

import java.util.Map;
import java.util.Optional;

import javax.baja.file.BFileScheme;
import javax.baja.spy.BSpyScheme;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrdScheme parses and resolves the queries of one scheme id,
 * the text before the colon of "scheme:body".
 */
public abstract class BOrdScheme
  extends BObject
{
  /**
   * Make the scheme of the given id.
   */
  protected BOrdScheme(String id)
  {
    this.id = id;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdScheme.class);

  /**
   * Get the scheme id.
   */
  public String getId() { return id; }

  /**
   * Parse the body of a query of this scheme; the default
   * keeps it as a BasicQuery.
   */
  public OrdQuery parse(String body)
  {
    return new BasicQuery(id, body);
  }

  /**
   * Resolve a query of this scheme against the target of the
   * queries before it.
   */
  public abstract OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException;

  public String toString()
  {
    return id;
  }

////////////////////////////////////////////////////////////////
// Lookup
////////////////////////////////////////////////////////////////

  /**
   * Get the scheme of the given id, if any: a built-in one, or
   * the one a module's manifest declares for the id.
   */
  public static Optional<BOrdScheme> find(String id)
  {
    BOrdScheme scheme = Schemes.MAP.get(id);
    if (scheme != null || Sys.getRegistry() == null) return Optional.ofNullable(scheme);
    try
    {
      return Optional.of((BOrdScheme)Sys.getRegistry().getOrdScheme(id).getInstance());
    }
    catch (RuntimeException e)
    {
      return Optional.empty();
    }
  }

  /**
   * Get the scheme of the given id.
   *
   * @throws UnknownSchemeException if there is none.
   */
  public static BOrdScheme lookup(String id)
  {
    return find(id).orElseThrow(() -> new UnknownSchemeException("Unknown ord scheme \"" + id + "\""));
  }

  /** The built-in schemes, made on the first lookup. */
  private static final class Schemes
  {
    static final Map<String, BOrdScheme> MAP = Map.of(
      "slot", BSlotScheme.INSTANCE,
      "h", BHandleScheme.INSTANCE,
      "file", BFileScheme.INSTANCE,
      "local", BLocalScheme.INSTANCE,
      "station", BStationScheme.INSTANCE,
      "service", BServiceScheme.INSTANCE,
      "spy", BSpyScheme.INSTANCE);
  }

  private final String id;
}
