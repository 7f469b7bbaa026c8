package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.MenuBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BMenuBar;

/**
 * PalladiumMenuBarTheme is responsible for drawing a MenuBar.
 */
public class PalladiumMenuBarTheme extends PalladiumWidgetTheme implements MenuBarTheme
{

  public BInsets getBarInsets()
  {
    return barInsets;
  }

  public BInsets getItemInsets()
  {
    return itemInsets;
  }

  //*************************************************************************
  // Items
  //*************************************************************************

  /**
   * Returns the font for an item.
   */
  public BFont getItemFont(BMenuBar bar)
  {
    return plainText;
  }

  /**
   * Returns the text brush for an item.
   */
  public BBrush getItemTextBrush(int itemState, BMenuBar bar)
  {
    return getControlForeground();
  }

  /**
   * Returns the text offset for an item. This is the
   * offset from the layout bounds for the text string.
   */
  public Point getItemTextOffset(int itemState)
  {
    return (itemState == 2) ? depressedOffset : normalOffset;
  }

  /**
   * paints the background of an item. The rectangle describes the
   * layout bounds for the item.
   */
  public void paintItemBackground(Graphics g, BMenuBar m, RectGeom r, int itemState)
  {
    if (itemState == 2 || itemState == 1)
    {
      double x = r.x; 
      double y = r.y; 
      double w = r.width; 
      double h = r.height;

      g.setBrush(getControlForeground()); 
      g.strokeRect(x, y, w - 1, h - 1);

      if (itemState == 2)
      {
        g.setBrush(getControlShadow());
      }
      else
      {
        g.setBrush(getControlHighlight());
      }
      g.strokeLine(x + 1, y + 1, x + w - 3, y + 1);
      g.strokeLine(x + 1, y + 1, x + 1, y + h - 3);

      g.setBrush(getControlShadow()); 
      g.strokeLine(x + w - 2, y + 1, x + w - 2, y + h - 2);
      g.strokeLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
    }
  }

  /**
   * paints the background of the entire menu bar.
   */
  public void paintBackground(Graphics g, BMenuBar m)
  {
    double w = m.getWidth(); 
    double h = m.getHeight();
    
    g.setBrush(getControlBackground()); 
    g.fillRect(0, 0, w - 1, h - 1);
  }

  static Point depressedOffset = new Point(1, 1);
  static Point normalOffset    = new Point(0, 0);
  static BInsets itemInsets =  BInsets.make(2, 7, 2, 7);
  static BInsets barInsets  =  BInsets.make(1, 1, 1, 1);
}
