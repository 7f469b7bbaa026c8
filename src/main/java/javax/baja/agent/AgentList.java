package javax.baja.agent;

import java.util.ArrayList;
import java.util.List;

/**
 * AgentList is an ordered list of agents; the first is the default.
 */
public class AgentList
  implements Cloneable
{
  public AgentList(AgentInfo... agents)
  {
    for (AgentInfo a : agents) add(a);
  }

  public int size()
  {
    return list.size();
  }

  public AgentInfo get(int index)
  {
    return list.get(index);
  }

  /**
   * Get the first agent, or null if the list is empty.
   */
  public AgentInfo getDefault()
  {
    return list.isEmpty() ? null : list.get(0);
  }

  public AgentInfo[] list()
  {
    return list.toArray(new AgentInfo[list.size()]);
  }

  /**
   * Add an agent at the end unless its id is already listed.
   */
  public void add(AgentInfo agent)
  {
    for (AgentInfo a : list)
      if (a.getAgentId().equals(agent.getAgentId())) return;
    list.add(agent);
  }

  /**
   * Remove the agent with the same id.
   */
  public void remove(AgentInfo agent)
  {
    list.removeIf(a -> a.getAgentId().equals(agent.getAgentId()));
  }

  /**
   * Move the agent with the id to the top of the list.
   */
  public void toTop(String agentId)
  {
    for (int i=0; i<list.size(); ++i)
    {
      if (list.get(i).getAgentId().equals(agentId))
      {
        list.add(0, list.remove(i));
        return;
      }
    }
  }

  /**
   * Get a new list of the agents the filter includes.
   */
  public AgentList filter(AgentFilter filter)
  {
    AgentList result = new AgentList();
    for (AgentInfo a : list)
      if (filter.include(a)) result.list.add(a);
    return result;
  }

  public Object clone()
  {
    AgentList copy = new AgentList();
    copy.list.addAll(list);
    return copy;
  }

  private final List<AgentInfo> list = new ArrayList<>();
}
