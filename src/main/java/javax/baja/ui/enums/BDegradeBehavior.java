/*
 * Defines three frozen enum values, none, disable and hide, that set how a widget is treated when
 * its associated object is degraded. Each value is a single shared instance built from its
 * ordinal, and make finds one by ordinal or tag through the shared range. DEFAULT is none.
 */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDegradeBehavior models how to treat a widget
 * when its associated BObject is degraded.
 *
 */
public final class BDegradeBehavior extends BFrozenEnum {

  public static final int NONE                 = 0;
  public static final int DISABLE              = 1;
  public static final int HIDE                 = 2;

  public static final BDegradeBehavior none    = new BDegradeBehavior(NONE);
  public static final BDegradeBehavior disable = new BDegradeBehavior(DISABLE);
  public static final BDegradeBehavior hide    = new BDegradeBehavior(HIDE);


  /**
   * The none value only serves as a handle on the range that all three values share.
   */
  public static BDegradeBehavior make(int ordinal) { return (BDegradeBehavior)BDegradeBehavior.none.getRange().get(ordinal, false); }
  public static BDegradeBehavior make(String tag) { return (BDegradeBehavior)BDegradeBehavior.none.getRange().get(tag); }
  
  private BDegradeBehavior(int ord) { super(ord); }

  public static final BDegradeBehavior DEFAULT = BDegradeBehavior.none;


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDegradeBehavior.class);

}
