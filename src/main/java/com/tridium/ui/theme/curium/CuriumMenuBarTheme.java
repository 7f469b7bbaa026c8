/*
 * Sizes and paints menu bars. The bar insets are constant 1-pixel insets, and the item insets are
 * computed once from the plain text height. Item painting is keyed by an int state: only states 1
 * and 2 get an outline and bevel, state 2 is drawn sunken with its text shifted one pixel, and
 * other states show only the bar's control-coloured fill.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.MenuBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BMenuBar;

public class CuriumMenuBarTheme
  extends CuriumWidgetTheme
  implements MenuBarTheme
{

  public BInsets getBarInsets()
  {
    return barInsets;
  }
  
  public BInsets getItemInsets()
  {
    return itemInsets;
  }

  public BFont getItemFont(BMenuBar menuBar)
  {
    return plainText;
  }
  
  public BBrush getItemTextBrush(int state, BMenuBar menuBar)
  {
    return getControlForeground();
  }
  
  public Point getItemTextOffset(int state)
  {
    // state 2 is the depressed item state
    return (state == 2) ? depressedOffset: normalOffset;
  }
  
  public void paintItemBackground(Graphics g, BMenuBar m, 
                                  RectGeom r, int state)
  {
    // only items in state 2 (depressed) or 1 get a background
    if (state != 2 && state != 1) return;

    double x = r.x;
    double y = r.y;
    double w = r.width;
    double h = r.height;

    g.setBrush(getControlForeground());
    g.strokeRect(x, y, w-1, h-1);

    // Only the top-left bevel depends on the state. Shadow makes a state-2 item look pushed in,
    // and highlight makes a state-1 item look raised.
    if(state == 2)
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlHighlight());

    g.strokeLine(x+1, y+1, x+w-3, y+1);
    g.strokeLine(x+1, y+1, x+1, y+h-3);

    g.setBrush(getControlShadow());

    g.strokeLine(x+w-2, y+1, x+w-2, y+h-2);
    g.strokeLine(x+1, y+h-2, x+w-2, y+h-2);
  }
  
  public void paintBackground(Graphics g, BMenuBar m)
  {
    double w = m.getWidth();
    double h = m.getHeight();

    // Fill the entire box with the background color.
    g.setBrush(getControlBackground());
    g.fillRect(0, 0, w-1, h-1);
  }

  static Point depressedOffset = new Point(1, 1);
  static Point normalOffset = new Point(0, 0);
  
  static BInsets itemInsets = null;
  static BInsets barInsets = BInsets.make( 1, 1, 1, 1 );

//////////////////////////////////////////////////////////////////////////
// Static Initializer
//////////////////////////////////////////////////////////////////////////

static
{
  double ICON_SIZE = 0;
  double MAX_TB_INSET = 12;
  double MIN_TB_INSET = 5;
  double MIN_MI_HEIGHT = 24;
  double fh = CuriumWidgetTheme.plainText.getHeight();
  // The vertical inset centres the text in a 24-pixel item, kept between 5 and 12. For example, a
  // plain font 14 pixels high gives (24 - 14) / 2 = 5. With ICON_SIZE 0, only the font height
  // counts, and the side insets stay at 13.
  double tb = Math.min(MAX_TB_INSET, (MIN_MI_HEIGHT - Math.max(ICON_SIZE, fh)) / 2);
  tb = Math.max(tb, MIN_TB_INSET);
  itemInsets = BInsets.make(tb, 13, tb, 13);
}
}
