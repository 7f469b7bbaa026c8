/*
 * Paints two shared pieces of Palladium chrome on a caller-supplied Graphics: the scroll-bar thumb
 * and small triangular arrows. paintThumb insets the bounds according to orientation and gives up
 * if nothing usable is left. It then strokes a border, fills a face framed by highlight and shadow
 * edges, and centres up to three grip marks that drop out one at a time until they fit. paintArrow
 * centres a 7×4 triangle in a rectangle and points it by one of the UP/DOWN/LEFT/RIGHT constants.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.WidgetTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.enums.BOrientation;

public class PalladiumThemeUtils
{
  public static void paintThumb(WidgetTheme theme, Graphics g, BOrientation orientation, RectGeom bounds)
  {
    final double lx;
    final double ly;
    final double sx;    // usable width of scroll thumb
    final double sy;    // useable height of scroll thumb
    // Vertical thumbs lose one pixel on the left and three in width; horizontal ones lose one on
    // top and three in height. For example, a vertical 16×40 thumb gives sx=13 and sy=39.
    if (orientation == BOrientation.vertical)
    {
      lx = bounds.x+1;
      ly = bounds.y;
      sx = bounds.width-3;
      sy = bounds.height-1;
    }
    else
    {
      lx = bounds.x;
      ly = bounds.y + 1;
      sx = bounds.width-1;
      sy = bounds.height-3;
    }

    // Nothing is painted when the inset leaves no area, as with a vertical thumb only 3 wide
    // (sx=0).
    if ((sx <= 0) || (sy <= 0)) { return; }

    // draw thumb
    g.setBrush(theme.getControlForeground());

    // thumb border
    if (orientation == BOrientation.vertical)
    {
      // The border starts one pixel before the leading edge and is one pixel longer along the
      // track axis.
      g.strokeRect(bounds.x, bounds.y - 1, bounds.width - 1, bounds.height + 1);
    }
    else
    {
      g.strokeRect(bounds.x - 1, bounds.y, bounds.width + 1, bounds.height - 1);
    }

    // thumb background and bumpers
    g.setBrush(theme.getControlBackground());
    // The fill sits one pixel inside the bevel lines drawn at lx/ly and lx+sx/ly+sy, so those
    // lines frame it.
    g.fillRect(lx + 1, ly + 1, sx - 1, sy - 1);
    g.setBrush(theme.getControlHighlight());
    g.strokeLine(lx, ly, lx + sx, ly);
    g.strokeLine(lx, ly, lx, ly + sy);
    g.setBrush(theme.getControlShadow());
    g.strokeLine(lx + sx, ly, lx + sx, ly + sy);
    g.strokeLine(lx, ly + sy, lx + sx, ly + sy);

    // bumper lines
    double x = 0;
    double y = 0;

    // Each grip is h thick, grips are gap apart, and pad is kept clear at both ends of the group.
    final double h = 2;
    final double gap = 2;
    final double pad = 3;

    double w    = 0;
    double tot  = 0;
    double numh = 3;

    if (orientation == BOrientation.vertical)
    {
      // The grip length is 62.5% of the usable width, truncated to an int; the horizontal branch
      // does not truncate.
      w   = (int) (sx  * .625);
      // tot is the extent the grips need: 3 grips give 2·3+2·2+3+3=16. With sy=14 one grip is
      // dropped (tot=12); once numh reaches 0, nothing is drawn.
      tot = h * numh + gap * (numh - 1) + pad + pad;
      while ( (tot > sy) && (numh != 0) )
      {
        numh--;
        if (numh == 1)
        {
          tot = h * numh + pad + pad;
        }
        else
        {
          tot = h * numh + gap * (numh - 1) + pad + pad;
        }
      }

      if (numh > 0)
      {
        x = lx + ( (sx - w) / 2.0);
        // This centres the grip group in sy. With sy=39 and tot=16, y=ly+3+11.5+1=ly+15.5.
        y = ly + pad + ( (sy - tot) / 2.0) + 1;

        for (int i = 0; i < (int) numh; i++)
        {
          // Shadow goes on the top/left and highlight on the right/bottom, the reverse of the
          // thumb's own edges.
          g.setBrush(theme.getControlShadow());
          g.strokeLine(x, y, x + w - 2, y);
          g.strokeLine(x, y, x, y + h - 1);

          g.setBrush(theme.getControlHighlight());
          g.strokeLine(x + w - 1, y, x + w - 1, y + h - 1);
          g.strokeLine(x + w - 1, y + h - 1, x + 1, y + h - 1);
          // Each grip advances h+gap=4 pixels.
          y += h + gap;
        }
      }
    }
    else
    {
      w   = sy * .625;
      tot = h * numh + gap * (numh - 1) + pad + pad;
      while ( (tot > sx) && (numh != 0) )
      {
        numh--;
        if (numh == 1)
        {
          tot = h * numh + pad + pad;
        }
        else
        {
          tot = h * numh + gap * (numh - 1) + pad + pad;
        }
      }

      if (numh > 0)
      {
        // The group is centred along sx, and each grip spans w across sy.
        x = lx + pad + ( (sx - tot) / 2.0) + 1;
        y = ly + ( (sy - w) / 2.0) + 1;

        for (int i = 0; i < (int) numh; i++)
        {
          g.setBrush(theme.getControlShadow());
          g.strokeLine(x, y, x + h - 1, y);
          g.strokeLine(x, y, x, y + w - 1);

          g.setBrush(theme.getControlHighlight());
          g.strokeLine(x + h - 1, y + 1, x + h - 1, y + w - 1);
          g.strokeLine(x + h - 1, y + w - 1, x, y + w - 1);

          x += h + gap;
        }
      }
    }
  }

  public static void paintArrow(Graphics g, int direction, RectGeom r)
  {
    // The casts truncate fractional coordinates before the values are passed on.
    paintArrow(g, direction, (int) r.x, (int) r.y, (int) r.width, (int) r.height);
  }

  public static void paintArrow(Graphics g, int direction, double x, double y, double width, double height)
  {
    double aw = 7; // arrow total width
    double ah = 4; // arrow total height

    // A direction matching none of the constants draws nothing.
    switch (direction)
    {
      // Rows span x+i to x+aw-i-1 (widths 7, 5, 3, 1). Shifting y down by ah/2 lets the rows climb
      // upward from the base.
      case UP:
        x = x + Math.round( (width - (aw )) / 2.0);
        y = y + Math.round( (height - ah) / 2.0) + ah / 2;
        for (int i = 0; i < ah; i++) { g.strokeLine(x + i, y - i, x + aw - i - 1, y - i); }
        break;
      // The base row sits at the top and the rows narrow downward.
      case DOWN:
        x = x + Math.round( (width - (aw)) / 2.0);
        y = y + Math.round( (height - ah) / 2.0);
        for (int i = 0; i < ah; i++) { g.strokeLine(x + i, y + i, x + aw - i - 1, y + i); }
        break;
      // x shifts right by ah/2 so the columns narrow toward the left.
      case LEFT:
        x = x + Math.round( (width - ah) / 2.0) + ah / 2;
        y = y + Math.round( (height - (aw )) / 2.0);
        for (int i = 0; i < ah; i++) { g.strokeLine(x - i, y + i, x - i, y + aw - i - 1); }
        break;
      case RIGHT:
        x = x + Math.round( (width - ah) / 2.0);
        y = y + Math.round( (height - (aw )) / 2.0);
        for (int i = 0; i < ah; i++) { g.strokeLine(x + i, y + i, x + i, y + aw - i - 1); }
        break;
    }
  }

  /**
   * Direction codes accepted by paintArrow.
   */
  public static final int UP     = 0;
  public static final int DOWN   = 1;
  public static final int LEFT   = 2;
  public static final int RIGHT  = 3;
}
