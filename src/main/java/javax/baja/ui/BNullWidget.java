/*
 * A placeholder widget that reports itself as null, asks for a zero-by-zero preferred size and
 * paints nothing, so it takes no space in a layout.
 */
package javax.baja.ui;

import javax.baja.gx.Graphics;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNullWidget extends BWidget
{
  @Override
  public boolean isNull() { return true; }

  @Override
  public void computePreferredSize()
  {
    // Zero size means a layout gives this widget no room at all.
    setPreferredSize(0, 0);
  }
  
  @Override
  public void paint(Graphics g) {}
  
  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/nullWidget.png");
  
////////////////////////////////////////////////////////////////
//BObject
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BNullWidget.class);

}
