/*
 * Paints a slider's track and its pointed thumb with a bevelled look made from the theme's shadow,
 * highlight, foreground and background brushes. The slider's own track or thumb brush fills the
 * shape, and a theme colour is used when that brush is null. Outlines are stroked after the fill
 * so they sit on top. paintThumb picks a downward-pointing thumb for horizontal sliders and a
 * right-pointing one for vertical sliders. When the slider is disabled, each foreground brush is
 * replaced by the shadow brush, and each shadow brush by the auxiliary brush.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.SliderTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BSlider;
import javax.baja.ui.enums.BOrientation;

/**
 * PalladiumSliderTheme implements a slider theme to 
 * be used with the palladium look and feel for BSlider.
 *
 */
public class PalladiumSliderTheme extends PalladiumWidgetTheme
  implements SliderTheme
{
  /**
   * Both sizes are constants, so every slider gets the same 17-pixel thickness and 11-pixel thumb
   * whatever its own settings.
   */
  public double getFixedWidth(BSlider s)    { return 17; }
  public double getThumbWidth(BSlider s)    { return 11; }

  public void paintTrack(Graphics g, BSlider s, RectGeom r)
  {
    BBrush  brush;
    brush = s.getTrackBrush();
    g.setBrush(brush.isNull() ? getControlAuxiliary() : brush);
    g.fillRect(r.x, r.y, r.width, r.height);

    if(s.getEnabled())
      g.setBrush(getControlForeground());
    else
      g.setBrush(getControlShadow());
    g.strokeRect(r.x, r.y, r.width, r.height);

    if(s.getEnabled())
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlAuxiliary());
    // The shadow runs one pixel inside the outline along the top and left edges, giving the track
    // a sunken look.
    g.strokeLine(r.x+1,         r.y+1,         r.x+r.width-1, r.y+1);
    g.strokeLine(r.x+1,         r.y+1,         r.x+1,         r.y+r.height-1);

    g.setBrush(getControlBackground());
    // The bottom line starts at x + 2, so the pixel at x + 1 keeps the end of the left shadow line
    // instead of being painted over with background.
    g.strokeLine(r.x + 2,         r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
    g.strokeLine(r.x + r.width - 1, r.y + r.height - 1, r.x + r.width - 1, r.y + 2);
  }
  
  public void paintThumb(Graphics g, BSlider s, RectGeom r)
  {
    if (s.getOrientation() == BOrientation.horizontal)
      paintThumbHoriz(g, s, r);
    else
      paintThumbVert(g, s, r);
  }

  private void paintThumbHoriz(Graphics g, BSlider s, RectGeom r)
  {
    double rx = r.x;
    double ry = r.y;
    double rw = r.width;
    double rh = r.height;

    // thumb outline
    double[] tx = new double[5];
    double[] ty = new double[5];
    // With rx and ry at 0, rw 11 and rh 17, the points are (0,0), (0,11), (5,16), (10,11), (10,0):
    // a box whose bottom narrows to a tip five pixels deep, centred at x = 5.
    tx[0] = rx;                ty[0] = ry;
    tx[1] = rx;                ty[1] = ry + rh - 6;
    tx[2] = rx + (rw - 1)/2;   ty[2] = ry + rh - 1;
    tx[3] = rx + rw - 1;       ty[3] = ry + rh - 6;
    tx[4] = rx + rw - 1;       ty[4] = ry;
    PolygonGeom thumb = new PolygonGeom(tx, ty, 5);  

    BBrush brush = s.getThumbBrush();
    g.setBrush(brush.isNull() ? getControlBackground() : brush);
    g.fill(thumb);

    if(s.getEnabled())
      g.setBrush(getControlForeground());
    else
      g.setBrush(getControlShadow());
    g.stroke(thumb);
    
    // top-left highlights
    g.setBrush(getControlHighlight());
    // The top highlight stops at width - 3 so it does not reach the right-hand shadow line drawn
    // at width - 2.
    g.strokeLine(r.x + 1,      r.y + 1,      r.x + r.width - 3, r.y + 1);
    g.strokeLine(r.x + 1,      r.y + 1,      r.x + 1,      r.y + r.height - 6);

    // bottom-right shadow
    if(s.getEnabled())
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlAuxiliary());
    g.strokeLine(rx + rw - 2, ry + 1, rx + rw - 2, ry + rh - 6);
    // The second line follows the right slope of the tip from just above it up to the right
    // corner, one pixel inside the outline.
    g.strokeLine((rw - 1)/2 + rx, ry + rh - 2, rx + rw - 2,   ry + rh - 6);

    // group lines
    double x = rx + 4, y = ry + 4;
    g.setBrush(getControlHighlight());
    g.strokeLine(x, y + 1, x + 2, y + 1);
    g.strokeLine(x, y + 5, x + 2, y + 5);
    g.setBrush(getControlShadow());
    g.strokeLine(x, y,     x,     y + 1);
    g.strokeLine(x, y + 4, x,     y + 5);
    g.strokeLine(x, y,     x + 2, y);
    g.strokeLine(x, y + 4, x + 2, y + 4);
  }
  
  private void paintThumbVert(Graphics g, BSlider s, RectGeom r)
  {
    double rx = r.x;
    double ry = r.y;
    double rw = r.width;
    double rh = r.height;

    // thumb outline
    double[] tx = new double[5];
    double[] ty = new double[5];
    tx[0] = rx;                ty[0] = ry;
    tx[1] = rx + rw - 6;       ty[1] = ry;
    // With rw 17 and rh 11 at the origin, the points are (0,0), (11,0), (16,5), (11,10), (0,10),
    // so the tip points right at mid height.
    tx[2] = rx + rw - 1;       ty[2] = ry + (rh - 1)/2;
    tx[3] = rx + rw - 6;       ty[3] = ry + rh - 1;
    tx[4] = rx;                ty[4] = ry + rh - 1;
    PolygonGeom thumb = new PolygonGeom(tx, ty, 5);  

    BBrush brush = s.getThumbBrush();
    g.setBrush(brush.isNull() ? getControlBackground() : brush);
    g.fill(thumb);

    if(s.getEnabled())
      g.setBrush(getControlForeground());
    else
      g.setBrush(getControlShadow());
    g.stroke(thumb);
    
    // top-left highlights
    g.setBrush(getControlHighlight());
    g.strokeLine(rx + 1, ry + 1,      rx + rw - 6, ry + 1);
    g.strokeLine(rx + 1, ry + 1,      rx + 1,      ry + rh - 3);

    // bottom-right shadow
    if(s.getEnabled())
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlAuxiliary());
    g.strokeLine(rx + 1, ry + rh - 2, rx + rw - 6, ry + rh - 2);
    // Traces the lower slope of the tip, from the middle of the right edge down to where the tip
    // meets the bottom edge.
    g.strokeLine(rx + rw - 2, (rh - 1)/2 + ry, rx + rw - 6,   ry + rh - 2);

    // group lines
    double x = rx + 4, y = ry + 4;
    g.setBrush(getControlHighlight());
    // The same ridges as the horizontal thumb, turned so that they run top to bottom: the shadow
    // is on the left and top, the highlight on the column to the right.
    g.strokeLine(x + 1, y, x + 1, y + 2);
    g.strokeLine(x + 5, y, x + 5, y + 2);
    g.setBrush(getControlShadow());
    g.strokeLine(x,     y,     x + 1, y);
    g.strokeLine(x + 4, y,     x + 5, y);
    g.strokeLine(x,     y,     x,     y + 2);
    g.strokeLine(x + 4, y,     x + 4, y + 2);
  }

}
