package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/**
 * BatchResolve resolves a list of ords against one base; an ord
 * which does not resolve leaves its index unresolved.
 */
public class BatchResolve
{
  public BatchResolve(BOrd[] ords)
  {
    this.ords = ords;
    this.targets = new OrdTarget[ords.length];
  }

  /**
   * Resolve every ord against the base, returning this.
   */
  public BatchResolve resolve(BObject base, Context cx)
  {
    for (int i=0; i<ords.length; ++i)
    {
      try
      {
        targets[i] = ords[i].resolve(base, cx);
      }
      catch (Exception e)
      {
        targets[i] = null;
      }
    }
    return this;
  }

  public boolean isResolved(int index) { return targets[index] != null; }

  public OrdTarget getTarget(int index) { return targets[index]; }

  private final BOrd[] ords;
  private final OrdTarget[] targets;
}
