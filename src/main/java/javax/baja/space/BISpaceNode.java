package javax.baja.space;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BISpaceNode is an object that lives in a space and can be
 * reached by an ord from its host.
 */
public interface BISpaceNode
  extends BInterface
{
  /**
   * Get the ord of the node from its host, or null if it is
   * not in a space.
   */
  BOrd getAbsoluteOrd();

  Type TYPE = Sys.loadType(BISpaceNode.class);
}
