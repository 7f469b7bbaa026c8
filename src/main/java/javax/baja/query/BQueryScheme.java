package javax.baja.query;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.tag.Entity;
import javax.baja.util.CloseableIterator;

/**
 * BQueryScheme is the base of the ord schemes whose ords are
 * queries resolved against a scope: the query is run by the query
 * handler registered as agent on the scope's type that can handle
 * it, and resolves to a BQueryResult of the entities found.
 */
@NiagaraType
public abstract class BQueryScheme
  extends BOrdScheme
{
  /**
   * Make a scheme of the id.
   */
  protected BQueryScheme(String id)
  {
    super(id);
  }

  /**
   * Called once at boot when the system managers are ready; the
   * query schemes are found through the registry and need no set up.
   */
  public static void postInit()
  {
  }

  /**
   * Resolve the query over the base target as scope.
   *
   * @throws UnresolvedException if no handler can run it there.
   */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BIQueryHandler handler = findHandler(base);
    if (handler == null)
      throw new UnresolvedException("No " + getId() + " query handler for " + base.get().getType());
    return new OrdTarget(base, new BQueryResult()
    {
      public CloseableIterator<Entity> getResults()
      {
        return handler.query(base, query);
      }
    });
  }

  /**
   * Return true if a query handler can run this scheme's queries
   * over the scope.
   */
  public boolean canQuery(OrdTarget scope)
  {
    return findHandler(scope) != null;
  }

  /**
   * The first handler among the agents on the scope's type and its
   * super types that can handle this scheme there, or null.
   */
  private BIQueryHandler findHandler(OrdTarget scope)
  {
    for (Type t = scope.get().getType(); t != null; t = t.getSuperType())
    {
      AgentList agents;
      try
      {
        agents = Sys.getRegistry().getSpecificAgents(t.getTypeInfo());
      }
      catch (TypeNotFoundException e)
      {
        continue;
      }
      for (int i = 0; i < agents.size(); ++i)
      {
        TypeInfo agent = agents.get(i).getAgentType();
        if (!agent.is(BIQueryHandler.TYPE)) continue;
        BIQueryHandler handler = (BIQueryHandler)agent.getInstance();
        if (handler.canHandle(scope, this)) return handler;
      }
    }
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryScheme.class);
}
