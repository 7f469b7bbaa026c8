package javax.baja.neql;

import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQueryScheme;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A scheme handler for Neql query schemes.
 *
 */
@NiagaraType(ordScheme = "neql")
public class BNeqlScheme
  extends BQueryScheme
{

  private BNeqlScheme()
  {
    super("neql");
  }

  /**
   * Parses a neql query.
   *
   * @param body The query.
   * @return The parsed query.
   */
  @Override
  public OrdQuery parse(String body)
  {
    return new NeqlQuery(body);
  }

  /** The singleton instance of this scheme. */
  public static final BNeqlScheme INSTANCE = new BNeqlScheme();

  // /////////////////////////////////////////////////////////////////////////
  // Type
  // /////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNeqlScheme.class);
}
