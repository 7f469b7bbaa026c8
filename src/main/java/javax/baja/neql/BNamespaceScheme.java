package javax.baja.neql;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.BasicQuery;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This Scheme implementation encodes a namespace name as the body of an OrdQuery.  The namespace name is then available
 * in the query processing code as facet on the OrdTarget.  For example, if an OrdQuery with this Scheme and body "bog"
 * were processed, the resulting OrdTarget would have a facet with key "namespace" and value "bog".
 *
 */
@NiagaraType(ordScheme = "namespace")
public class BNamespaceScheme
  extends BOrdScheme
{

  private BNamespaceScheme()
  {
    super(SCHEME_ID);
  }

  @Override
  public OrdQuery parse(String queryBody)
  {
    String namespace = queryBody.trim();
    if(namespace.length() == 0)
      throw new SyntaxException("Namespace cannot be blank.");

    return new BasicQuery(SCHEME_ID, namespace);
  }

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    String namespace = query.getBody();
    if (namespace == null || namespace.length() == 0)
    {
      throw new UnresolvedException("Namespace cannot be blank.");
    }

    BFacets nsFacets = BFacets.make("namespace", namespace);

    return OrdTarget.makeWithFacets(base, nsFacets);
  }

  // /////////////////////////////////////////////////////////////////////////
  // Fields
  // /////////////////////////////////////////////////////////////////////////

  /**  The singleton instance of this scheme. */
  public static final BNamespaceScheme INSTANCE = new BNamespaceScheme();

  /** The scheme id. */
  public static final String SCHEME_ID = "namespace";

  // /////////////////////////////////////////////////////////////////////////
  // Type
  // /////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNamespaceScheme.class);
}
