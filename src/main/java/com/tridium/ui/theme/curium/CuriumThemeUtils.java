/*
 * Static painting and layout helpers for the Curium themes: a raised thumb with grip stripes, a
 * small triangular arrow in one of four directions, and text box insets. The methods keep no
 * state. paintThumb takes its brushes from the WidgetTheme passed in. paintArrow paints with
 * whatever brush is already set on g. calcTextBoxInsets reads the static fixedWidth font of
 * CuriumWidgetTheme.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.WidgetTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.enums.BOrientation;

/**
 * CuriumThemeUtils.
 */
public class CuriumThemeUtils
{

// //////////////////////////////////////////////////////////////////////////
// Public support methods
// //////////////////////////////////////////////////////////////////////////

  /**
   * Paints a thumb with the specified Graphics g with the given
   * position and orientation.
   */
  public static void paintThumb(WidgetTheme theme, Graphics g, BOrientation orientation, RectGeom r)
  {
    // x, y, w, h is the bevel rectangle inside r, trimmed by 3 across the track axis and by 1
    // along it; a vertical r of 15 by 40 at 0,0 gives 1, 0, 12, 39.
    double x, y, w, h;
    if (orientation == BOrientation.vertical)
    {
      x = r.x + 1;
      y = r.y;
      w = r.width - 3;
      h = r.height - 1;
    }
    else
    {
      x = r.x;
      y = r.y + 1;
      w = r.width - 1;
      h = r.height - 3;
    }

    // A vertical thumb 3 pixels wide or less, or 1 pixel high or less, gets a non-positive size
    // here, so nothing at all is painted; the same holds for horizontal thumbs with the axes
    // swapped.
    if ((w <= 0) || (h <= 0))
    {
      return;
    }

    // The outline starts one pixel before r along the track axis and is one pixel longer, while
    // across the axis it stops one pixel short.
    g.setBrush(theme.getControlForeground());
    if (orientation == BOrientation.vertical)
    {
      g.strokeRect(r.x, r.y - 1, r.width - 1, r.height + 1);
    }
    else
    {
      g.strokeRect(r.x - 1, r.y, r.width + 1, r.height - 1);
    }

    g.setBrush(theme.getControlBackground());
    g.fillRect(x + 1, y + 1, w - 1, h - 1);

    // Highlight on the top and left edges and shadow on the bottom and right make the thumb look
    // raised; the grip stripes below swap the two brushes so they look sunken.
    g.setBrush(theme.getControlHighlight());
    g.strokeLine(x, y, x + w, y);
    g.strokeLine(x, y, x, y + h);
    g.setBrush(theme.getControlShadow());
    g.strokeLine(x + w, y, x + w, y + h);
    g.strokeLine(x, y + h, x + w, y + h);

    double ix = 0.0;
    double iy = 0.0;
    double iw = 0.0;
    double ih = 0.0;
    double is = 2.0; // inter-stripe width
    double numi = 3.0; // # interior stripes
    double ib = 3.0; // interior stripe border
    double sz = 0.0; // total interior stripes size

    if (orientation == BOrientation.vertical)
    {
      // Vertical thumbs get horizontal stripes 2 high and 62.5% of w wide, truncated to whole
      // pixels; three stripes need 3*2 + 2*2 + 3 + 3 = 16 pixels of height.
      iw = (int) (w * 0.625);
      ih = 2.0;
      sz = (ih * numi) + (is * (numi - 1.0)) + (ib + ib);
      // Stripes are dropped until the block fits: with h = 12 one is dropped and sz becomes 12;
      // with h = 7 all three are dropped and the loop stops at numi = 0.
      while ((sz > h) && (numi != 0.0))
      {
        numi--;
        if (numi == 1.0)
        {
          sz = (ih * numi) + (ib + ib);
        }
        else
        {
          sz = (ih * numi) + (is * (numi - 1.0)) + (ib + ib);
        }
      }
      if (numi > 0.0)
      {
        // The block is centred: with x = 1 and w = 12, iw = 7 and ix = 1 + 2.5 + 1 = 4.5; iy skips
        // the border ib and then half of the spare height.
        ix = x + ((w - iw) / 2.0) + 1.0;
        iy = y + ib + ((h - sz) / 2.0) + 1.0;
        for (int j = 0; j < numi; j++)
        {
          g.setBrush(theme.getControlShadow());
          g.strokeLine(ix, iy, ix + iw - 2.0, iy);
          g.strokeLine(ix, iy, ix, iy + ih - 1.0);
          g.setBrush(theme.getControlHighlight());
          g.strokeLine(ix + iw - 1.0, iy, ix + iw - 1.0, iy + ih - 1.0);
          g.strokeLine(ix + iw - 1.0, iy + ih - 1.0, ix + 1.0, iy + ih - 1.0);
          iy += ih + is;
        }
      }
    }
    else
    {
      iw = 2.0;
      // Horizontal thumbs mirror this with vertical stripes 2 wide and 62.5% of h tall, here not
      // truncated to whole pixels.
      ih = (h * 0.625);
      sz = (iw * numi) + (is * (numi - 1.0)) + (ib + ib);
      while ((sz > w) && (numi != 0.0))
      {
        numi--;
        if (numi == 1.0)
        {
          sz = (iw * numi) + (ib + ib);
        }
        else
        {
          sz = (iw * numi) + (is * (numi - 1.0)) + (ib + ib);
        }
      }
      if (numi > 0.0)
      {
        ix = x + ib + ((w - sz) / 2.0) + 1.0;
        iy = y + ((h - ih) / 2.0) + 1.0;
        for (int j = 0; j < numi; j++, ix += iw + is)
        {
          g.setBrush(theme.getControlShadow());
          g.strokeLine(ix, iy, ix + iw - 1.0, iy);
          g.strokeLine(ix, iy, ix, iy + ih - 1.0);
          g.setBrush(theme.getControlHighlight());
          g.strokeLine(ix + iw - 1.0, iy + 1.0, ix + iw - 1.0, iy + ih - 1.0);
          g.strokeLine(ix + iw - 1.0, iy + ih - 1.0, ix, iy + ih - 1.0);
        }
      }
    }
  }

  public static void paintArrow(Graphics g, int dir, RectGeom r)
  {
    // Bounds are cast to int before delegating, so fractional positions and sizes are truncated.
    paintArrow(g, dir, (int) r.x, (int) r.y, (int) r.width, (int) r.height);
  }

  /**
   * Paints an arrow with the specified Graphics g in the given direction and bounds.
   */
  public static void paintArrow(Graphics g, int dir, double x, double y, double w, double h)
  {
    // Each arrow is ah = 4 lines whose lengths shrink by two per step (7, 5, 3 and 1 pixels),
    // forming a triangle; a dir other than the four constants draws nothing.
    double aw = 7.0; // arrow width
    double ah = 4.0; // arrow height

    switch (dir)
    {
      case UP:
        // For UP, y is the wide base row, placed ah/2 below the rounded centre; in a 16 by 16 box
        // x moves by 5 and y by 8, so rows run from y+8 up to the tip at y+5.
        x = x + Math.round((w - aw) / 2.0);
        y = y + Math.round((h - ah) / 2.0) + ah / 2.0;
        for (int i = 0; i < ah; i++)
        {
          g.strokeLine(x + i, y - i, x + aw - i - 1, y - i);
        }
        break;
      case DOWN:
        x = x + Math.round((w - aw) / 2.0);
        y = y + Math.round((h - ah) / 2.0);
        for (int i = 0; i < ah; i++)
        {
          g.strokeLine(x + i, y + i, x + aw - i - 1, y + i);
        }
        break;
      case LEFT:
        x = x + Math.round((w - ah) / 2.0) + ah / 2.0;
        y = y + Math.round((h - aw) / 2.0);
        for (int i = 0; i < ah; i++)
        {
          g.strokeLine(x - i, y + i, x - i, y + aw - i - 1);
        }
        break;
      case RIGHT:
        x = x + Math.round((w - ah) / 2.0);
        y = y + Math.round((h - aw) / 2.0);
        for (int i = 0; i < ah; i++)
        {
          g.strokeLine(x + i, y + i, x + i, y + aw - i - 1);
        }
        break;
    }
  }

  /**
   * Computes the text box insets from the height of the
   * fixed-width font and the desired text box height.
   */
  public static BInsets calcTextBoxInsets()
  {
    // minimum text box inset and desired text box height
    double MIN_TB_INSET = 3;
    // Same value as CuriumWidgetTheme.DESIRED_TEXTBOX_HEIGHT, but a separate literal, so changing
    // one does not change the other.
    double DESIRED_HEIGHT = 35;
    // use the fixed-width font to get height
    double fh = CuriumWidgetTheme.fixedWidth.getHeight();
    // Reading fixedWidth runs CuriumWidgetTheme's static initializer if it has not run yet, so the
    // font is loaded before its height is used.
    double tb = (DESIRED_HEIGHT - fh) / 2;
    // don't get any closer than MIN_TB_INSET
    tb = Math.max(MIN_TB_INSET, tb);
    // Example: a font 17 high gives tb = 9 on top and bottom; a font 32 high gives 1.5, which is
    // raised to 3. The sides always get 3.
    return BInsets.make(tb, MIN_TB_INSET, tb, MIN_TB_INSET);
  }

// //////////////////////////////////////////////////////////////////////////
// Constants
// //////////////////////////////////////////////////////////////////////////
  public static final int UP = 0;
  /**
   * Direction codes for the dir argument of paintArrow.
   */
  public static final int DOWN = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;

}
