/*
 * Paints a scroll bar's arrow buttons, track and thumb with brushes chosen by `select` under the
 * "scroll-bar" selector, and reports the bar's fixed width, registered with a fallback of "15".
 * Each paint method fills its rectangle, strokes an outline, then draws light and dark edge lines
 * so the part looks raised or sunken. `paintButton` swaps the top-left edge to the shadow brush
 * and nudges the arrow one pixel when pressed. `paintThumb` draws nothing for a disabled bar;
 * otherwise it draws a bevelled thumb with up to three grip lines, fewer when the thumb is short.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ScrollBarTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.enums.BOrientation;

public class CustomScrollBarTheme extends CustomWidgetTheme
  implements ScrollBarTheme
{

  /**
   * Direction codes passed as `dir` to `paintButton`, which forwards them to
   * `CustomThemeUtils.paintArrow`.
   */
  public static final int UP = 0;
  public static final int DOWN = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  public CustomScrollBarTheme()
  {
    NSS nss = getNSS();
    // Registers `fixedWidth` against the "scroll-bar width" style entry, with "15" as its
    // fallback.
    regFallbackValue(nss, "fixedWidth", "scroll-bar width", "15");
  }
  
  @Override
  String getNSSSelector()
  {
    return "scroll-bar";
  }
  
  ////////////////////////////////////////////////////////////////
  // ScrollBarTheme
  ////////////////////////////////////////////////////////////////
  
  @Override
  public double getFixedWidth() { return fixedWidth; }

  public void setFixedWidth(double fw) { this.fixedWidth = fw; }
  
  @Override
  public void paintButton(Graphics g, BScrollBar sb, RectGeom r, int dir, boolean isPressed)
  {
    g.setBrush((BBrush)select(sb,"button background-color"));
    g.fillRect(r.x,r.y,r.width,r.height);

    g.setBrush((BBrush)select(sb,"button outline"));
    g.strokeRect(r.x,r.y,r.width-1,r.height-1);
    
    // A pressed button draws its top and left edges in shadow so it looks sunk; the bottom and
    // right edges are shadow in both states.
    if (isPressed)
      g.setBrush((BBrush)select(sb,"button shadow"));
    else
      g.setBrush((BBrush)select(sb,"button highlight"));

    // These edges stop at width-3 and height-3, so the shadow lines drawn next own the far corner
    // pixels.
    g.strokeLine(r.x+1,r.y+1,r.x+r.width-3,r.y+1);
    g.strokeLine(r.x+1,r.y+1,r.x+1,r.y+r.height-3);

    g.setBrush((BBrush)select(sb,"button shadow"));
    g.strokeLine(r.x+r.width-2,r.y+1,r.x+r.width-2,r.y+r.height-2);
    g.strokeLine(r.x+1,r.y+r.height-2,r.x+r.width-2,r.y+r.height-2);

    g.setBrush((BBrush)select(sb,"button color"));

    // Shifting the arrow down and right by one pixel while pressed matches the sunken edges.
    int offset = isPressed ? 1 : 0;
    CustomThemeUtils.paintArrow(g, dir,
        (int)r.x+offset,(int)r.y+offset,(int)r.width,(int)r.height);
  }

  @Override
  public void paintTrack(Graphics g, BScrollBar sb, RectGeom r)
  {
    int ax1, bx1, ax2, bx2, ay1, by1, ay2, by2;
    // For a vertical bar, a and b are the left and right edges running top to bottom; for a
    // horizontal bar, they are the top and bottom edges. Example: a vertical r at x=0, width 15,
    // height 100 gives a from (0,0) to (0,99) and b from (14,0) to (14,99).
    if (sb.getOrientation()==BOrientation.vertical)
    {
      ax1 = ax2 =  (int)r.x;
      bx1 = bx2 =  (int)r.x + (int)r.width - 1;
      ay1 = by1 =  (int)r.y;
      ay2 = by2 =  (int)r.y + (int)r.height - 1;
    }
    else
    {
      ax1 = bx1 =  (int)r.x;
      ax2 = bx2 =  (int)r.x + (int)r.width - 1;
      ay1 = ay2 =  (int)r.y;
      by1 = by2 =  (int)r.y + (int)r.height - 1;
    }

    g.setBrush((BBrush)select(sb,"track background-color"));
    g.fillRect(r.x,r.y,r.width,r.height);
    
    g.setBrush((BBrush)select(sb,"track outline"));
    g.strokeLine(ax1,ay1,ax2,ay2);
    g.strokeLine(bx1,by1,bx2,by2);

    // Each line moves one pixel inward so the bevel sits just inside the outline stroked above.
    if (sb.getOrientation()==BOrientation.vertical)
    {
      ax1++; ax2++;
      bx1--; bx2--;
    }
    else
    {
      ay1++; ay2++;
      by1--; by2--;
    }
    
    // Highlight goes on the b side and on the far end, and shadow on the a side and the near end,
    // which gives a sunken groove. In the vertical example, the far end runs from (1,99) to
    // (13,99).
    g.setBrush((BBrush)select(sb,"track highlight"));
    g.strokeLine(bx1,by1,bx2,by2);
    g.strokeLine(ax2,ay2,bx2,by2);
    
    g.setBrush((BBrush)select(sb,"track shadow"));
    g.strokeLine(ax1,ay1,ax2,ay2);
    g.strokeLine(bx1,by1,ax1,ay1);
  }

  @Override
  public void paintThumb(Graphics g, BScrollBar sb, RectGeom r)
  {
    if (sb.getEnabled()) doPaintThumb(g, sb, r);
  }

  private void doPaintThumb(Graphics g,BScrollBar sb,RectGeom r)
  {
    BOrientation orientation = sb.getOrientation();

    // This is the inner box of the bevel. Example: a vertical r with width 15 and height 40 gives
    // x = r.x+1, w = 12 and h = 39.
    double x,y,w,h;
    if (orientation == BOrientation.vertical)
    {
      x = r.x+1;
      y = r.y;
      w = r.width-3;
      h = r.height-1;
    }
    else
    {
      x = r.x;
      y = r.y+1;
      w = r.width-1;
      h = r.height-3;
    }

    
    // A thumb with no inner area is left unpainted.
    if (w <= 0 || h <= 0) return;

    //bounds
    g.setBrush((BBrush)select(sb,"thumb outline"));
    // The outline starts one pixel before r along the scroll axis and is one pixel longer than r
    // in that direction.
    if (orientation == BOrientation.vertical)
      g.strokeRect(r.x,r.y-1,r.width-1,r.height+1);
    else
      g.strokeRect(r.x-1,r.y,r.width+1,r.height-1);
    
    //fill thumb
    g.setBrush((BBrush)select(sb,"thumb background-color"));
    g.fillRect(x+1, y+1, w-1, h-1);

    // edges
    g.setBrush((BBrush)select(sb,"thumb highlight"));
    g.strokeLine(x, y, x+w, y);
    g.strokeLine(x, y, x, y+h);

    g.setBrush((BBrush)select(sb,"thumb shadow"));
    g.strokeLine(x+w, y, x+w, y+h);
    g.strokeLine(x, y+h, x+w, y+h);

    //paint button lines
    double ix=0, iy=0, iw=0, ih=0, is=2, numi=3, ib=3, sz=0;
    if (orientation == BOrientation.vertical)
    {
      iw = (int)(w * 0.625);
      ih = 2;
      sz = ih*numi + is*(numi-1) + ib + ib;
      // Drops grip lines until the group fits. Example: with h=14, three lines need 6+4+6=16,
      // which is too long; two need 4+2+6=12, so two are drawn. Below 8 pixels even one line
      // fails, so numi reaches 0 and no grip is painted.
      while (sz > h && numi != 0)
      {
        numi--;
        if (numi == 1) sz = ih*numi + ib + ib;
        else sz = ih*numi + is*(numi-1) + ib + ib;
      }
      if (numi > 0)
      {
        ix = x + (w - iw)/2;
        // Centres the group along the thumb, after the leading margin.
        iy = y + ib + (h - sz)/2 + 1;
        for (int j=0; j<numi; ++j)
        {
          g.setBrush((BBrush)select(sb,"thumb shadow"));
          g.strokeLine(ix, iy, ix+iw-2, iy);
          g.strokeLine(ix, iy, ix, iy+ih-1);

          g.setBrush((BBrush)select(sb,"thumb highlight"));
          g.strokeLine(ix+iw-1, iy, ix+iw-1, iy+ih-1);
          g.strokeLine(ix+iw-1, iy+ih-1, ix+1, iy+ih-1);
          
          // Advances by one line's thickness plus the gap.
          iy += ih + is;
        }
      }
    }
    else
    {
      // Mirrors the vertical case with the axes swapped; each line's length is 62.5% of the
      // thumb's height.
      iw = 2;
      ih = h * 0.625;
      sz = iw*numi + is*(numi-1) + ib + ib;
      while (sz > w && numi != 0)
      {
        numi--;
        if (numi == 1) sz = iw*numi + ib + ib;
        else sz = iw*numi + is*(numi-1) + ib + ib;
      }
      if (numi > 0)
      {
        ix = x + ib + (w - sz)/2 + 1;
        iy = y + (h - ih)/2 + 1;
        for (int j=0; j<numi; ++j)
        {
          g.setBrush((BBrush)select(sb,"thumb shadow"));
          g.strokeLine(ix, iy, ix+iw-1, iy);
          g.strokeLine(ix, iy, ix, iy+ih-1);

          g.setBrush((BBrush)select(sb,"thumb highlight"));
          g.strokeLine(ix+iw-1, iy+1, ix+iw-1, iy+ih-1);
          g.strokeLine(ix+iw-1, iy+ih-1, ix, iy+ih-1);
          
          ix += iw + is;
        }
      }
    }
  }
  
  /**
   * Stays 0 until a value is set.
   */
  private double fixedWidth = 0;
  
}
