/*
 * Stand-in for the platform installer's version relation: how a
 * dependency's version is to be met, at least or exactly.
 */
package javax.baja.platform.install;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVersionRelation says how a dependency's version is to be met.
 */
public final class BVersionRelation extends BFrozenEnum
{
  public static final int AT_LEAST = 0;
  public static final int EXACT = 1;

  public static final BVersionRelation atLeast = new BVersionRelation(AT_LEAST);
  public static final BVersionRelation exact = new BVersionRelation(EXACT);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVersionRelation.class);

  private BVersionRelation(int ordinal) { super(ordinal); }

  public static final BVersionRelation DEFAULT = atLeast;
}
