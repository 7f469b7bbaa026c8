/*
 * Extends the table theme with tree parts: group rows take the table grid brush, rows indent per
 * level, and a 9×9 expander box is drawn using TreeTheme's brushes.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TreeTableTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

public class PalladiumTreeTableTheme
  extends PalladiumTableTheme
  implements TreeTableTheme

{


////////////////////////////////////////////////////////////////
// TreeTable Theme
////////////////////////////////////////////////////////////////

  public BBrush getGroupBackground()
  {
    return PalladiumTableTheme.gridBrush;
  }

  public double getIndent(int level)
  {
    // Indentation grows 15 per level from a base of 3, so level 2 gives 33.
    return 3 + INDENT * level;
  }
  
  /**
   * Get the expander box width.
   */
  public double getExpanderWidth()
  {
    return EXPANDER_WIDTH;
  }

  /**
   * Get the expander box height.
   */
  public double getExpanderHeight()
  {
    return EXPANDER_HEIGHT;
  }
  
  /**
   * The caller's brush is saved here and restored at the end, so painting leaves the Graphics
   * brush unchanged.
   */
  public void paintExpander(Graphics g, double x, double y, boolean selected, int state, boolean group)
  {
    BBrush origBrush = g.getBrush();

    // draw border
    if(selected)
      g.setBrush(getSelectionForeground());
    else
    {
      // The border brush is chosen in this order: selection first, then the group flag.
      if (group)
        g.setBrush(PalladiumTreeTheme.expanderBrush);
      else
        g.setBrush(PalladiumTreeTheme.connectingBrush);
    }
    // These four strokes outline a box from x to x+8 and y to y+8.
    g.strokeLine(x, y, x+EXPANDER_WIDTH-1, y);
    g.strokeLine(x, y, x, y+EXPANDER_HEIGHT-1);
    g.strokeLine(x+EXPANDER_WIDTH-1, y, x+EXPANDER_WIDTH-1, y+EXPANDER_HEIGHT-1);
    g.strokeLine(x, y+EXPANDER_HEIGHT-1, x+EXPANDER_WIDTH-1, y+EXPANDER_HEIGHT-1);

    // draw minus unless state is 0
    g.setBrush(selected ? getSelectionForeground() : PalladiumTreeTheme.expanderBrush);
    // Any nonzero state gets the horizontal bar from x+2 to x+6 at row y+4, and only state 1 adds
    // the vertical bar that makes it a plus.
    if (state != 0)
      g.strokeLine(x+2, y+4, x+EXPANDER_WIDTH-3, y+4);

    // draw plus when state is 1
    if (state == 1)
      g.strokeLine(x+4, y+2, x+4, y+EXPANDER_HEIGHT-3);

    g.setBrush(origBrush);
  }

  /**
   * This fills with controlBackground, not with the brush getGroupBackground returns.
   */
  public void paintGroupBackground(Graphics g, RectGeom r)
  { 
    g.setBrush(getControlBackground());
    g.fillRect(r.x, r.y, r.width, r.height);
  }

  static final double EXPANDER_WIDTH  = 9.0;
  static final double EXPANDER_HEIGHT = 9.0;
  static final double INDENT = 15.0;
}
