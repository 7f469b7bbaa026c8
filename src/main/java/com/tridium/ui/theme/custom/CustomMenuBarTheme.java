/*
 * Themes the menu bar: it keeps bar and item padding in fields registered against style keys, and
 * paints the bar and item backgrounds. Item painting and item text colour for action codes 1 and 2
 * briefly add the "selected" style class to the bar, so lookups resolve the selected variants.
 * Each such path puts the bar's original style classes back in a finally block. Action 2 also
 * shifts item text by one pixel and reverses the bevel colours.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.MenuBarTheme;
import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BMenuBar;

/**
 * CustomMenuBarTheme
 */
public class CustomMenuBarTheme
    extends CustomWidgetTheme
    implements MenuBarTheme
{
  public CustomMenuBarTheme()
  {
    // Register properties that need fallback values
    NSS nss = getNSS();
    NSS mb = nss.selectNode("menu-bar");
    // Binds the itemInsets property to the "item-padding" style key under "menu-bar", with "2 7"
    // as the fallback value. barInsets is bound the same way on the next line.
    regFallbackValue(mb, "itemInsets", "item-padding", "2 7");
    regFallbackValue(mb, "barInsets", "bar-padding", "1");
  }
  
  @Override
  String getNSSSelector()
  {
    return "menu-bar";
  }
   
  @Override
  public BInsets getBarInsets()
  {
    return barInsets;
  }

  public void setBarInsets(BInsets bi)
  {
    barInsets = bi;
  }

  @Override
  public BInsets getItemInsets()
  {
    return itemInsets;
  }

  public void setItemInsets(BInsets ii)
  {
    itemInsets = ii;
  }

  @Override
  public BFont getItemFont(BMenuBar m)
  {
    return getTextFont(m);
  }
  
  @Override
  public BBrush getItemTextBrush(int action, BMenuBar m)
  {
    // The class string is saved before it is modified and restored in finally, so the bar's own
    // classes return even if the lookup throws.
    String oldStyleClasses = m.getStyleClasses();
    try 
    {
      // states 2 and 1 are drawn as selected
      if (action == 2 || action == 1)
        StyleUtils.addStyleClass(m, "selected");
      
      return getTextBrush(m);
    }
    finally
    {
      m.setStyleClasses(oldStyleClasses);
    }
  }

  @Override
  public Point getItemTextOffset(int action)
  {
    // Action 2 offsets text by (1,1). Every other action, 1 included, uses (0,0).
    return action == 2?
      depressedOffset:
      normalOffset;
  }

  /**
   * Paints only for actions 1 and 2; other actions leave the item background untouched. The fill,
   * outline and bevel are all drawn while "selected" is in effect.
   */
  @Override
  public void paintItemBackground(Graphics g, BMenuBar m, RectGeom rect, int action)
  {
    if (action == 1 || action == 2)
    {
      String oldStyleClasses = m.getStyleClasses();
      
      double x  = rect.x;
      double y  = rect.y;
      double w  = rect.width;
      double h  = rect.height;
  
      StyleUtils.addStyleClass(m, "selected");
      try
      {
        g.setBrush(getControlBackground(m));
        g.fillRect(x, y, w, h);
  
        g.setBrush(getControlForeground(m));
        // Stroking w-1 by h-1 keeps the outline inside the rectangle. For a rect at (0,0) sized
        // 40×20, the outline spans 0..39 by 0..19.
        g.strokeRect(x, y, w - 1, h - 1);
  
        if (action == 2)
          g.setBrush(getControlShadow(m));
        else
          g.setBrush(getControlHighlight(m));
        // Top and left inner edges run from (x+1,y+1) to x+w-3 and y+h-3. For 40×20 that is 1..37
        // across and 1..17 down.
        g.strokeLine(x+1, y+1, x+w-3, y+1);
        g.strokeLine(x+1, y+1, x+1, y+h-3);
        if (action == 2)
          g.setBrush(getControlHighlight(m));
        else
          g.setBrush(getControlShadow(m));
        // Right and bottom inner edges sit at x+w-2 and y+h-2, for example at column 38 and row 18
        // in a 40×20 rect.
        g.strokeLine(x+w-2, y+1, x+w-2, y+h-2);
        g.strokeLine(x+1, y+h-2, x+w-2, y+h-2);
      }
      finally
      {
        m.setStyleClasses(oldStyleClasses);
      }
    } 
  }

  @Override
  public void paintBackground(Graphics g, BMenuBar m)
  {
    double w = m.getWidth();
    double h = m.getHeight();
    g.setBrush(getControlBackground(m));
    g.fillRect(0, 0, w, h);
  }

  /**
   * Field defaults used unless a registered style value replaces them through the setters.
   */
  private BInsets itemInsets = BInsets.make(2.0, 7.0, 2.0, 7.0);
  private BInsets barInsets = BInsets.make(1.0, 1.0, 1.0, 1.0);

  /////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////

  static Point depressedOffset = new Point(1, 1);
  static Point normalOffset    = new Point(0, 0);

}
