/*
 * Paints an etched frame for border panes and gives the bold text font and control foreground for
 * the label. paintBorder pairs each shadow line with a highlight line one pixel away, which gives
 * the grooved look.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.BorderPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BBorderPane;

public class CuriumBorderPaneTheme
  extends CuriumPaneTheme
  implements BorderPaneTheme
{

  /**
   * The etched border is two pixels wide.
   */
  public double getWidth()
  {
    return 2;
  }

  public BFont getLabelFont()
  {
    return getBoldText();
  }

  public BBrush getLabelBrush()
  {
    return getControlForeground();
  }

  public void paintBorder(Graphics g, BBorderPane pane,
                          double x1, double y1, double x2, double y2,
                          double xBreak1, double xBreak2)
  {
    // etched outline
    if (xBreak1 > 0) // box has a label
    {
      // A positive xBreak1 splits the top edge into two segments, leaving the gap from xBreak1 to
      // xBreak2 open for the label text.
      g.setBrush(getControlShadow());
      g.strokeLine(x1, y1, xBreak1, y1);
      g.strokeLine(xBreak2, y1, x2-1, y1);

      g.setBrush(getControlHighlight());
      g.strokeLine(x1+1, y1+1, xBreak1, y1+1);
      g.strokeLine(xBreak2, y1+1, x2-1, y1+1);
    }
    else // no label
    {
      g.setBrush(getControlShadow());
      g.strokeLine(x1, y1, x2-1, y1);

      g.setBrush(getControlHighlight());
      g.strokeLine(x1+1, y1+1, x2-1, y1+1);
    }
    // sides
    g.setBrush(getControlHighlight());
    // On the left and top the shadow is outermost and the highlight inside it, while on the right
    // and bottom the order is reversed, so all four sides read as one groove.
    g.strokeLine(x1+1, y1+1, x1+1, y2);
    g.strokeLine(x2, y1+1, x2, y2);
    g.strokeLine(x1+1, y2, x2, y2);

    g.setBrush(getControlShadow());
    g.strokeLine(x1, y1, x1, y2-1);
    g.strokeLine(x2-1, y1+1, x2-1, y2-1);
    g.strokeLine(x1, y2-1, x2-1, y2-1);
  }

}
