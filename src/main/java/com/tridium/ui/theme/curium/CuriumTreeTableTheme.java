/*
 * Tree table styling built on the table theme. Group rows are filled with the control background,
 * while getGroupBackground returns the inherited gridBrush. Each depth level adds 31 to a base
 * indent of 3. Expanders are 25-pixel square boxes drawn with brushes taken from CuriumTreeTheme.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TreeTableTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

/**
 * CuriumTreeTableTheme.
 */
public class CuriumTreeTableTheme extends CuriumTableTheme
  implements TreeTableTheme
{

  public BBrush getGroupBackground()
  {
    return gridBrush;
  }

  public double getIndent(int depth)
  {
    // Depth 0 gives 3 and depth 2 gives 3 + 62 = 65.
    return 3 + INDENT * depth;
  }

  public double getExpanderWidth()
  {
    return EXPANDER_WIDTH;
  }

  public double getExpanderHeight()
  {
    return EXPANDER_HEIGHT;
  }


  /**
   * state 0 draws only the border, state 1 adds the horizontal and vertical strokes for a plus,
   * and any other nonzero state draws only the minus; the caller's brush is restored at the end.
   */
  public void paintExpander(Graphics g, double x, double y, boolean selected,
                            int state, boolean group)
  {
    BBrush origBrush = g.getBrush();
// border color depends on group or not
    if (selected)
    {
      g.setBrush(getSelectionForeground());
    }
    else if (group)
    {
      g.setBrush(CuriumTreeTheme.expanderBrush);
    }
    else
    {
      g.setBrush(CuriumTreeTheme.connectingBrush);
    }
    // border
    g.strokeLine(x, y, x + EXPANDER_WIDTH - 1, y);
    g.strokeLine(x, y, x, y + EXPANDER_HEIGHT - 1);
    g.strokeLine(x + EXPANDER_WIDTH - 1, y,
      x + EXPANDER_WIDTH - 1, y + EXPANDER_HEIGHT - 1);
    g.strokeLine(x, y + EXPANDER_HEIGHT - 1,
      x + EXPANDER_WIDTH - 1, y + EXPANDER_HEIGHT - 1);
    // Selected rows use the selection foreground for both border and sign, so the expander stays
    // visible on the selection background.
    g.setBrush(selected ?
      getSelectionForeground() :
      CuriumTreeTheme.expanderBrush);
// minus (state 0 is a leaf)
    if (state != 0)
    {
      g.strokeLine(x + 2, y + (EXPANDER_HEIGHT - 1) / 2,
        x + EXPANDER_WIDTH - 3, y + (EXPANDER_HEIGHT - 1) / 2);
    }
// plus (state 1 is collapsed)
    if (state == 1)
    {
      g.strokeLine(x + (EXPANDER_WIDTH - 1) / 2, y + 2,
        x + (EXPANDER_WIDTH - 1) / 2, y + EXPANDER_HEIGHT - 3);
    }
    // restore brush
    g.setBrush(origBrush);
  }

  public void paintGroupBackground(Graphics g, RectGeom bounds)
  {
    g.setBrush(getControlBackground());
    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  static final double EXPANDER_WIDTH = 25.0;
  static final double EXPANDER_HEIGHT = 25.0;
  static final double INDENT = 31.0;
}
