/*
 * Paints a split-pane divider as a background fill and, only when the divider can be moved, adds
 * up to three small bevelled grip marks centred on it. The grips are stacked along the longer
 * side. Their count drops until the row, with its two-pixel border at each end, fits the divider.
 * paintFocus draws nothing.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.SplitPaneTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.pane.BSplitPane;

/**
 * PalladiumSplitPaneTheme implements the SplitPaneTheme
 * interface for the palladium look and feel.
 *
 */
public class PalladiumSplitPaneTheme extends PalladiumPaneTheme
  implements SplitPaneTheme
{
  public void paintDivider(Graphics g, BSplitPane pane, RectGeom div, boolean hasFocus, boolean isMoveable)
  {
    int x = (int)div.x, y = (int)div.y;
    int w = (int)div.width, h = (int)div.height;
    // A square divider fails this test and is laid out as horizontal.
    boolean vertical = h > w;
    
    // background
    g.setBrush(getControlBackground());
    g.fillRect(x, y, w - 1, h - 1);
    
    // A fixed divider gets only the background and no grips.
    if (!isMoveable) return;
    
    // grips
    int j;
    int ix = 0, iy = 0, iw = 0, ih = 0, is = 2, numi = 3, ib = 2, sz = 0;
    
    if (vertical)
    {
      iw = Math.round(0.25f * w);
      ih = 2;
      // Three 2-pixel grips with two 2-pixel gaps and two borders total 14. If h is 9, numi drops
      // to 2, giving a total of 10, and then to 1, giving 6 with no gap, which fits.
      sz = ih * numi + is * (numi - 1) + ib + ib;
      while (sz > h && numi != 0)
      {
        if (--numi == 1)
          sz = ih * numi + ib + ib;  // only one element - no spacing
        else
          sz = ih * numi + is * (numi - 1) + ib + ib;
      }
      if (numi > 0)
      {
        ix = x + (w - iw) / 2;
        // Starts after the leading border and half of the space left over, so the row of grips is
        // centred.
        iy = y + ib + (h - sz) / 2;
        for (j = 0; j < numi; j++)
        {
          g.setBrush(getControlHighlight());
          g.strokeLine(ix + iw - 1, iy, ix + iw - 1, iy + ih - 1); // right line
          g.setBrush(getControlShadow());
          g.strokeLine(ix, iy, ix + iw - 1, iy); // top line
          g.strokeLine(ix, iy, ix, iy + ih - 1); // left line
          iy += ih + is;
        }
      }
    }
    else // !vertical
    {
      iw = 2;
      // Mirrors the vertical case: each grip is 2 pixels wide and a quarter of the height tall,
      // and the grips are spaced along the width.
      ih = Math.round(0.25f * h);
      sz = iw * numi + is * (numi - 1) + ib + ib;
      while (sz > w && numi != 0)
      {
        if (--numi == 1)
          sz = iw * numi + ib + ib;
        else
          sz = iw * numi + is * (numi - 1) + ib + ib;
      }
      if (numi > 0)
      {
        ix = x + ib + (w - sz) / 2;
        iy = y + (h - ih) / 2;
        for (j = 0; j < numi; j++)
        {
          g.setBrush(getControlHighlight());
          g.strokeLine(ix + iw - 1, iy + ih - 1, ix, iy + ih - 1); // bottom line
          g.setBrush(getControlShadow());
          g.strokeLine(ix, iy, ix + iw - 1, iy); // top line
          g.strokeLine(ix, iy, ix, iy + ih - 1); // left line
          ix += iw + is;
        }
      }
    }
  }
  
  /**
   * Draws nothing, so this theme gives a focused divider no visible mark.
   */
  public void paintFocus(Graphics g, RectGeom div)
  {
  }
}
