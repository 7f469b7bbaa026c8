package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BButtonStyle models how a button is drawn: a normal push
 * button, or a tool bar button outlined only under the mouse.
 */
public final class BButtonStyle extends BFrozenEnum
{

  public static final int NORMAL = 0;
  public static final int TOOL_BAR = 1;

  public static final BButtonStyle normal = new BButtonStyle(NORMAL);
  public static final BButtonStyle toolBar = new BButtonStyle(TOOL_BAR);

  public static BButtonStyle make(int ordinal)
  {
    return (BButtonStyle)BButtonStyle.normal.getRange().get(ordinal, false);
  }

  public static BButtonStyle make(String tag)
  {
    return (BButtonStyle)BButtonStyle.normal.getRange().get(tag);
  }

  private BButtonStyle(int ord)
  {
    super(ord);
  }

  public static final BButtonStyle DEFAULT = BButtonStyle.normal;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BButtonStyle.class);

}
