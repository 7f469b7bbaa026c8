package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;

/**
 * AgentInfo describes an agent: a type registered on another
 * type to act for it (a view, an editor, a manager).
 */
public interface AgentInfo
{
  /** The agent's id: its type spec. */
  String getAgentId();

  TypeInfo getAgentType();

  /** Make an instance of the agent. */
  BObject getInstance();
}
