/*
 * Paints a split pane's divider as a filled strip and, when the divider can be moved, adds a
 * centered run of small beveled dots; it also reports the divider width. Colors and width come
 * from style lookups keyed by strings such as "divider background-color", cast straight to BBrush
 * or Double. paintFocus draws nothing, so the divider never shows focus.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.SplitPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.style.IStylable;

public class CustomSplitPaneTheme
  extends CustomPaneTheme
  implements SplitPaneTheme
{
  String getNSSSelector()
  {
    return "pane split-pane";
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  /**
   * Paints the divider between two views in a split pane.
   *
   * @param  g           Graphics context to render to
   * @param  pane        Split pane the divider belongs to
   * @param  div         Dimensions of the divider
   * @param  hasFocus    If true, pane has keyboard focus
   * @param  isMoveable  If true, divider can be moved by user
   */
  public void paintDivider(Graphics g, BSplitPane pane, RectGeom div, boolean hasFocus, boolean isMoveable)
  {
    int x      = (int)div.x;
    int y      = (int)div.y;
    int w      = (int)div.width;
    int h      = (int)div.height;
    // A divider taller than it is wide separates side-by-side views, so its dots are stacked down
    // its length; otherwise they run across it.
    boolean vertical = h > w;

    //fill background
    g.setBrush((BBrush)select(pane, "divider background-color"));
    g.fillRect(x, y, w, h);

    //draw handles
    if (!isMoveable) return;
    int ix  = 0;                // x position of first block dot
    int iy  = 0;                // y position of first block dot
    int iw  = 0;                // width of single block dot
    int ih  = 0;                // height of single block dot
    int is  = 2;                // spacing between dots
    int numi = 3;               // number of block dots
    int ib  = 2;                // min distance from edge
    int sz  = 0;                // total size of block dots

    if (vertical)
    {
      iw  = Math.round(w*0.25f);
      ih  = 2;
      // Length needed along the divider: three 2-pixel dots, two 2-pixel gaps and a 2-pixel margin
      // at each end, i.e. 6+4+4 = 14.
      sz = ih*numi + is*(numi-1) + ib + ib;

      // Drops dots until they fit. With h = 10 one pass gives numi 2 and sz 10, which stops the
      // loop; with h = 5 the count falls to 0 and nothing is drawn.
      while (sz > h && numi != 0)
      {
        if (--numi == 1)
          sz = ih*numi + ib + ib;
        else
          sz = ih*numi + is*(numi-1) + ib + ib;
      }

      if (numi > 0)
      {
        ix   = x + (w-iw)/2;
        // Centers the block along the divider; for w = 8 and h = 100 this gives ix = x+3 and iy =
        // y+2+43.
        iy   = y + ib + (h-sz)/2;

        for (int j=0; j<numi; j++)
        {
          // Each dot is a tiny bevel, with highlight on its right side and shadow on its top and
          // left.
          g.setBrush((BBrush)select(pane, "divider highlight"));
          g.strokeLine(ix+iw-1, iy, ix+iw-1, iy+ih-1);
          g.setBrush((BBrush)select(pane, "divider shadow"));
          g.strokeLine(ix, iy, ix+iw-1, iy);
          g.strokeLine(ix, iy, ix, iy+ih-1);
          iy += ih+is;
        }
      }
    }
    else
    {
      iw  = 2;
      ih  = Math.round(h*0.25f);
      sz  = iw*numi + is*(numi-1) + ib + ib;

      while (sz > w && numi != 0)
      {
        if (--numi == 1)
          sz = iw*numi + ib + ib;
        else
          sz = iw*numi + is*(numi-1) + ib + ib;
      }

      if (numi > 0)
      {
        ix = x + ib + (w-sz)/2;
        iy = y + (h-ih)/2;

        for (int j=0; j<numi; j++)
        {
          g.setBrush((BBrush)select(pane, "divider highlight"));
          // In this orientation the highlight goes along each dot's bottom instead.
          g.strokeLine(ix+iw-1, iy+ih-1, ix, iy+ih-1);
          g.setBrush((BBrush)select(pane, "divider shadow"));
          g.strokeLine(ix, iy, ix+iw-1, iy);
          g.strokeLine(ix, iy, ix, iy+ih-1);
          ix += iw+is;
        }
      }
    }
  }

  /**
   * This theme paints no focus rect around the divider.
   *
   * @param  g    Graphics context to render to
   * @param  div  Dimensions of the divider
   */
  public void paintFocus(javax.baja.gx.Graphics g, javax.baja.gx.RectGeom div)
  {
  }

  public double getDividerWidth()
  {
    Double width = (Double)select("width");
    // A missing width style falls back to 8; a value that is not a Double throws
    // ClassCastException at the cast.
    return width == null ? 8.0 : width.doubleValue();
  }

  public double getDividerWidth(IStylable widget)
  {
    Double width = (Double)select(widget, "width");
    return width == null ? 8.0 : width.doubleValue();
  }

}
