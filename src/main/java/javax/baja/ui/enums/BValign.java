/*
 * Defines four vertical alignment values, top, center, bottom and fill, with ordinals 0 to 3. The
 * make methods resolve an ordinal or tag via the shared range, and DEFAULT is top.
 */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BValign models a vertical alignment.
 *
 *
 */
public final class BValign extends BFrozenEnum
{

  public static final int TOP = 0;
  public static final int CENTER = 1;
  public static final int BOTTOM = 2;
  public static final int FILL = 3;

  public static final BValign top = new BValign(TOP);
  public static final BValign center = new BValign(CENTER);
  public static final BValign bottom = new BValign(BOTTOM);
  public static final BValign fill = new BValign(FILL);

  /**
   * The top value only supplies the range common to the whole enum.
   */
  public static BValign make(int ordinal) { return (BValign)BValign.top.getRange().get(ordinal, false); }
  public static BValign make(String tag) { return (BValign)BValign.top.getRange().get(tag); }
  
  private BValign(int ord) { super(ord); }

  /**
   * Relies on top being initialized first, since static fields are set in textual order.
   */
  public static final BValign DEFAULT = BValign.top;


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BValign.class);  

}
