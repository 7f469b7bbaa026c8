/*
 * Stand-in for the object-relational layer (orion): a database that
 * keeps an application's objects in tables of a relational database.
 */
package com.tridium.orion;

import javax.baja.agent.AgentList;
import javax.baja.rdb.BRdbms;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BOrionDatabase
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionDatabase.class);

  public abstract BRdbms getRdbms();

  /**
   * A new session on its own connection; the caller closes it.
   */
  public OrionSession openSession()
  {
    return new OrionSession(this);
  }

  /**
   * The table of the type, as the application's name factory (an
   * agent on the application's type) or the default one names it.
   */
  public String getTableName(OrionType type)
  {
    return getNameFactory().getTableName(this, type);
  }

  private synchronized BNameFactory getNameFactory()
  {
    if (nameFactory != null) return nameFactory;
    nameFactory = new BNameFactory();
    if (app == null) return nameFactory;
    try
    {
      AgentList agents = Sys.getRegistry().getAgents(app.getType().getTypeInfo());
      for (int i = 0; i < agents.size(); i++)
      {
        TypeInfo agent = agents.get(i).getAgentType();
        if (agent.is(BNameFactory.TYPE))
        {
          nameFactory = (BNameFactory)agent.getInstance();
          break;
        }
      }
    }
    catch (RuntimeException e)
    {
      // no agents known for the application: the default names
    }
    return nameFactory;
  }

  protected void setApp(BIOrionApp app)
  {
    this.app = app;
    nameFactory = null;
  }

  private BIOrionApp app;
  private BNameFactory nameFactory;
}
