/*
 * Defines five alignment values, top, left, bottom, right and center, with ordinals 0 to 4. Each
 * value is a single shared instance, make resolves an ordinal or tag through the enum's range, and
 * DEFAULT is top.
 */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlign models a direction.
 *
 *
 */
public final class BAlign extends BFrozenEnum {

  public static final int TOP = 0;
  public static final int LEFT = 1;
  public static final int BOTTOM = 2;
  public static final int RIGHT = 3;
  public static final int CENTER = 4;

  public static final BAlign top = new BAlign(TOP);
  public static final BAlign left = new BAlign(LEFT);
  public static final BAlign bottom = new BAlign(BOTTOM);
  public static final BAlign right = new BAlign(RIGHT);
  public static final BAlign center = new BAlign(CENTER);


  /**
   * Any instance can reach the range shared by the whole enum type; top is simply the first value.
   */
  public static BAlign make(int ordinal) { return (BAlign)BAlign.top.getRange().get(ordinal, false); }
  public static BAlign make(String tag) { return (BAlign)BAlign.top.getRange().get(tag); }
  
  private BAlign(int ord) { super(ord); }

  /**
   * Must follow the instance fields because static fields are set in textual order; placed above
   * top, it would still be null.
   */
  public static final BAlign DEFAULT = BAlign.top;


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAlign.class);  

}
