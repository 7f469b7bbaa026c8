/*
 * Resolves the part of an ord after the "bog" scheme by opening the base bog file and returning
 * its bog space as the new target. The query text is never read: the target depends only on the
 * base, which must hold a BBogFile. The opened space is cast to BBogSpace and wrapped in an
 * OrdTarget chained to the base. One shared instance exists, created when the class loads.
 */
package com.tridium.file.types.bog;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Ord scheme for resolving the ord after the 'bog:'
 * within a bog file to the bog space contained within
 * the bog file.
 */
public class BBogScheme
  extends BOrdScheme
{

  /**
   * The constructor is private and registers the scheme id "bog", so INSTANCE is the only object
   * of this class.
   */
  private BBogScheme() { super("bog"); }

  /**
   * The base must be a bog file. The target returned
   * is the bog space file store of the bog file.
   */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    // The type is checked before the cast, so a wrong base fails with InvalidOrdBaseException
    // naming the actual type instead of a ClassCastException.
    if (!(base.get() instanceof BBogFile))
      throw new InvalidOrdBaseException("Must be BogFile: " + base.get().getType());

    BBogFile bf = (BBogFile)base.get();
    // The result of open() is cast to BBogSpace without a check.
    BBogSpace bs = bf.open();
    return new OrdTarget(base, bs);
  }

  ////////////////////////////////////////////////////////////////
  // Object
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBogScheme.class);

  ////////////////////////////////////////////////////////////////
  // Statics
  ////////////////////////////////////////////////////////////////

  /**
   * Global singleton instance of {@link BBogScheme}.
   */
  public static final BBogScheme INSTANCE = new BBogScheme();
}
