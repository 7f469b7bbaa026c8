/*
 * Paints scroll bars at a fixed 15-pixel thickness. It draws beveled arrow buttons, a track with a
 * dark outline on its two long edges and an inner bevel, and a thumb from a shared helper.
 * paintButton passes its side argument unchanged to the arrow helper.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ScrollBarTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.enums.BOrientation;

/**
 * PalladiumScrollBarTheme is responsible for drawing a ScrollBar.
 */
public class PalladiumScrollBarTheme extends PalladiumWidgetTheme implements ScrollBarTheme
{

  public static final int UP = 0;
  public static final int DOWN = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;

  public double getFixedWidth()
  {
    return 15;
  }

  public void paintButton(Graphics g, BScrollBar sb, RectGeom r, int side, boolean isDown)
  {
    g.setBrush(getControlForeground());
    // The outline comes first, then a fill inset by two pixels, then the top-left highlight
    // (shadow when pressed) and the bottom-right shadow, giving a raised or sunken button.
    g.strokeRect(r.x, r.y, r.width - 1, r.height - 1);

    g.setBrush(getControlBackground());
    g.fillRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4);

    if (isDown)
    {
      g.setBrush(getControlShadow());
    }
    else
    {
      g.setBrush(getControlHighlight());
    }

    g.strokeLine(r.x + 1, r.y + 1, r.x + r.width - 3, r.y + 1);
    g.strokeLine(r.x + 1, r.y + 1, r.x + 1, r.y + r.height - 3);

    if (sb.getEnabled())
    {
      g.setBrush(getControlShadow());
    }
    else
    {
      g.setBrush(getControlAuxiliary());
    }
    g.strokeLine(r.x + r.width - 2, r.y + 1, r.x + r.width - 2, r.y + r.height - 2);
    g.strokeLine(r.x + 1, r.y + r.height - 2, r.x + r.width - 2, r.y + r.height - 2);

    if (sb.getEnabled())
    {
      g.setBrush(getControlForeground());
    }
    else
    {
      g.setBrush(getControlShadow());
    }
    
    // A pressed button shifts its arrow one pixel down and right, matching the sunken look.
    int offset = isDown ? 1 : 0 ;

    PalladiumThemeUtils.paintArrow(g, side, (int)r.x + offset, (int)r.y + offset, (int)r.width, (int)r.height);
  }

  public void paintTrack(Graphics g, BScrollBar sb, RectGeom r)
  {
    int ax1, ax2, ay1, ay2;  // top left
    int bx1, bx2, by1, by2;  // bottom right

    if (sb.getOrientation() == BOrientation.vertical)
    {         // Vertical
      // In a vertical bar, a is the left edge and b the right edge, each running top to bottom. A
      // horizontal bar uses the top and bottom edges instead.
      ax1 = ax2 = (int) r.x;
      bx1 = bx2 = (int) r.x + (int) r.width - 1;

      ay1 = by1 = (int) r.y;
      ay2 = by2 = (int) r.y + (int) r.height - 1;
    }
    else    // Horizontal
    {
      ax1 = bx1 = (int) r.x;
      ax2 = bx2 = (int) r.x + (int) r.width - 1;

      ay1 = ay2 = (int) r.y;
      by1 = by2 = (int) r.y + (int) r.height - 1;
    }

    g.setBrush(getControlAuxiliary());
    g.fillRect(r.x, r.y, r.width, r.height);

    g.setBrush(getControlForeground());
    g.strokeLine(ax1, ay1, ax2, ay2);
    g.strokeLine(bx1, by1, bx2, by2);

    if (sb.getOrientation() == BOrientation.vertical)
    {
      // Moves both edges one pixel inward so the bevel sits inside the dark outline.
      ++ax1;
      ++ax2;
      --bx1;
      --bx2;
    }
    else
    {
      ++ay1;
      ++ay2;
      --by1;
      --by2;
    }

    // In a vertical bar this paints the inner right edge and the bottom line in the background
    // brush, and the inner left edge and the top line in shadow.
    g.setBrush(getControlBackground());
    g.strokeLine(bx1, by1, bx2, by2);
    g.strokeLine(ax2, ay2, bx2, by2);
    g.setBrush(getControlShadow());
    g.strokeLine(ax1, ay1, ax2, ay2);
    g.strokeLine(bx1, by1, ax1, ay1);
  }

  public void paintThumb(Graphics g, BScrollBar sb, RectGeom r)
  {
    // A disabled scroll bar shows an empty track with no thumb.
    if (sb.getEnabled())
    {
      PalladiumThemeUtils.paintThumb(this, g, sb.getOrientation(), r);
    }
  }
}
