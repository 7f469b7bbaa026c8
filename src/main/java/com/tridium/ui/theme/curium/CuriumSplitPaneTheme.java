/*
 * Paints a split pane divider in the curium style: a background fill and, when the divider can be
 * moved, up to three small grip notches centered on it. The divider counts as vertical when it is
 * taller than wide. That choice decides whether the notches stack down the height or line up
 * across the width.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.SplitPaneTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.pane.BSplitPane;

/**
 * The theme object which renders a split pane in the curium style.
 */
public class CuriumSplitPaneTheme
       extends CuriumPaneTheme
       implements SplitPaneTheme
{ 
  ////////////////////////////////////////////////////////////////
  // SplitPaneTheme
  ////////////////////////////////////////////////////////////////
  
  /**
   * Paint the divider of the given split pane.
   */
  public void paintDivider(Graphics g, BSplitPane pane, RectGeom div, boolean hasFocus, boolean isMoveable)
  {
    int x = (int)div.x;
    int y = (int)div.y;
    int w = (int)div.width;
    int h = (int)div.height;

    //decide if vert or horiz    
    boolean isVert = h > w;
    
    //background
    g.setBrush(getControlBackground());
    g.fillRect(x, y, w - 1, h - 1);

    //3 icons
    if (isMoveable)
    {
      int ix = 0, iy = 0, iw = 0, ih = 0; 
      int is = 2; //spacing of icon 
      int numi = 3; //number of icons
      int ib = 2; //border from rect to icon space
      int sz = 0;
      // Each notch is 2 px thick and a quarter of the width long. With 2 px gaps and a 2 px border
      // at each end, three notches need 14 px. Notches are dropped until they fit: for h = 10, two
      // notches need 2*2 + 2 + 4 = 10, which fits. Below 6 px no notch fits and nothing is drawn.
      if (isVert)      //3 over 3
      {
        iw = Math.round(w * 0.25f);
        ih = 2;
        sz = ih * numi + is * (numi - 1) + ib + ib;
        while (sz > h && numi != 0)
        {
          numi--;
          if (numi == 1)
            sz = ih * numi + ib + ib;
          else
            sz = ih * numi + is * (numi - 1) + ib + ib;
        }

        if (numi > 0)
        {
          ix = x + (w - iw) / 2;
          // The notch block is centered along the height, and the first notch starts past the
          // border. For w = 6 and h = 40, the notch is 2 px wide at ix = x + 2 and starts at iy =
          // y + 2 + 13 = y + 15.
          iy = y + ib + (h - sz) / 2;
          for (int j = 0; j < numi; j++)
          {
            // A highlight on the right end and a shadow on the top and left give each notch a
            // sunken look. iy then steps forward by the notch thickness plus the gap.
            g.setBrush(getControlHighlight());
            g.strokeLine(ix + iw - 1, iy, ix + iw - 1, iy + ih - 1);
            g.setBrush(getControlShadow());
            g.strokeLine(ix, iy, ix + iw - 1, iy);
            g.strokeLine(ix, iy, ix, iy + ih - 1);
            iy = iy + ih + is;
          }
        }
      }
      else    // 3 sideway
      {
        // This is the same fitting with width and height swapped: the notch length is a quarter of
        // the height, and notches advance along x. The highlight falls on each notch's bottom edge
        // instead of its right end.
        iw = 2;
        ih = Math.round(h * 0.25f);
        sz = iw * numi + is * (numi - 1) + ib + ib;
        while (sz > w && numi != 00)
        {
          numi--;
          if (numi == 1)
            sz = iw * numi + ib + ib;
          else
            sz = iw * numi + is * (numi - 1) + ib + ib;
        }
  
        if (numi > 0)
        {
          ix = x + ib + (w - sz) / 2;
          iy = y + (h - ih) / 2;
          for (int j = 0; j < numi; j++)
          {
            g.setBrush(getControlHighlight());
            g.strokeLine(ix + iw - 1, iy + ih - 1, ix, iy + ih - 1);
            g.setBrush(getControlShadow());
            g.strokeLine(ix, iy, ix + iw - 1, iy);
            g.strokeLine(ix, iy, ix, iy + ih - 1);
            ix = ix + iw + is;
          }
        }
      }
    }
  }

  /**
   * Paint the focus for the split pane divider.
   */
  public void paintFocus(Graphics g, RectGeom divider)
  {
  }
}
