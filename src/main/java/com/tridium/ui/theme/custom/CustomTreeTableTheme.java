/*
 * Tree-table theme that draws square expander boxes with a plus or minus mark and computes row
 * indentation from depth. Expander size and colours start from constructor literals. They are then
 * registered from the table tree-table NSS node and its expander child, with fixed defaults. The
 * indent is computed once in the constructor from the starting width of 17.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TreeTableTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

/**
 * CustomTreeTableTheme
 *
 */

public class CustomTreeTableTheme extends CustomTableTheme implements TreeTableTheme 
{
  public CustomTreeTableTheme()
  {
    expanderWidth  = 17.0;
    expanderHeight = 17.0;

    connectingBrush = BColor.make(192, 192, 192).toBrush();
    expanderBrush   = BColor.black.toBrush();
    // Computed before registration, so indent stays 17 + 6 = 23 whatever width NSS supplies.
    indent          = expanderWidth + 6;

    NSS nss         = getNSS();
    NSS table       = nss.selectNode("table tree-table");
    NSS expander    = table.selectNode("expander");

    // expander
    regFallbackValue(expander,    "expanderBrush",    "color",    "#000");
    regFallbackValue(expander,    "expanderWidth",    "width",    "9");
    regFallbackValue(expander,    "expanderHeight",   "height",   "9");
    regFallbackValue(table,       "connectingBrush",  "connector-color", "#ccc");
  }

  String getNSSSelector()
  {
    return "table tree-table";
  }

/////////////////////////////////////////////////////////////////
// TreeTableTheme Interface
/////////////////////////////////////////////////////////////////
  public BBrush getGroupBackground()
  {
    // Group rows share the grid brush inherited from the table theme.
    return getGridBrush();
  }

  public BBrush getConnectingBrush()
  {
    return connectingBrush;
  }

  public void setConnectingBrush(BBrush cb)
  {
    connectingBrush = cb;
  }

  public BBrush getExpanderBrush()
  {
    return expanderBrush;
  }

  public void setExpanderBrush(BBrush eb)
  {
    expanderBrush = eb;
  }
  
  public double getIndent(int depth)
  {
    // Example: depth 2 gives 3 + 23 * 2 = 49.
    return 3.0 + (indent * (double)depth);
  }
  
  public double getExpanderHeight()
  {
    return expanderHeight;
  }

  public void setExpanderHeight(double eh)
  {
    expanderHeight = eh;
  }

  public double getExpanderWidth()
  {
    return expanderWidth;
  }

  public void setExpanderWidth(double ew)
  {
    expanderWidth = ew;
  }
  
  /**
   * State 0 draws an empty box, 1 a plus and any other value a minus; the caller's brush is
   * restored at the end.
   */
  public void paintExpander(Graphics g, double x, double y, boolean selected, int state, boolean group) 
  {    
    BBrush origBrush = g.getBrush();
    
    // first paint the outline
    if(selected)
      g.setBrush(getSelectionForeground());
    else
      if (group)
        g.setBrush(expanderBrush);
      else
        g.setBrush(connectingBrush);
    
    // The box edges end at width-1 and height-1, so a 9x9 expander at x 0 spans 0..8.
    g.strokeLine(x,y, x + expanderWidth - 1, y);
    g.strokeLine(x,y, x, y + expanderHeight - 1);
    g.strokeLine(x + expanderWidth - 1, y, x + expanderWidth - 1, y + expanderHeight - 1);
    g.strokeLine(x, y + expanderHeight - 1, x + expanderWidth - 1, y + expanderHeight - 1);
   
   g.setBrush(selected ? getSelectionForeground() : expanderBrush);
    
   // Draw horiz line in box unless the state is 0.
    if( state != 0)
    {
      // The mark offsets are fixed and centre on offset 4, the middle of a 9-pixel box.
      g.strokeLine(x + 2, y + 4, x + 6, y + 4);
    }
    
   // State 1 adds a vertical line too.
    if(state == 1)
    {
      g.strokeLine(x+4, y + 2, x+4, y + 6);
    }
    
    g.setBrush(origBrush);
  }

  public void paintGroupBackground(Graphics g, RectGeom r) 
  {
    g.setBrush(getControlBackground());
    g.fillRect(r.x, r.y, r.width, r.height);
  }

/////////////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////////////

  private double expanderWidth;
  private double expanderHeight;
  private double indent;
  
  private BBrush expanderBrush;
  private BBrush connectingBrush;


}
