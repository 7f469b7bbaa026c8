package com.tridium.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTextOp is what a text customizer does with a text: keep it, or
 * replace it with the customizer's format.
 */
public final class BTextOp
  extends BFrozenEnum
{
  public static final int USE_EXISTING = 0;
  public static final int REPLACE = 1;

  public static final BTextOp useExisting = new BTextOp(USE_EXISTING);
  public static final BTextOp replace = new BTextOp(REPLACE);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextOp.class);

  private BTextOp(int ordinal) { super(ordinal); }

  public static final BTextOp DEFAULT = useExisting;
}
