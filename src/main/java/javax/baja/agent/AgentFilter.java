package javax.baja.agent;

import javax.baja.sys.Type;

/**
 * AgentFilter selects agents from an AgentList.
 */
public abstract class AgentFilter
{
  /**
   * Select the agents whose type is the given type or a subtype of it.
   */
  public static AgentFilter is(Type type)
  {
    return new AgentFilter()
    {
      public boolean include(AgentInfo agent)
      {
        return agent.getAgentType().is(type);
      }
    };
  }

  public abstract boolean include(AgentInfo agent);
}
