package javax.baja.agent;

import javax.baja.sys.BInterface;

/**
 * BIAgent marks the types which act as agents on other types:
 * views, editors, converters, menu agents, ...
 */
public interface BIAgent
  extends BInterface
{
}
