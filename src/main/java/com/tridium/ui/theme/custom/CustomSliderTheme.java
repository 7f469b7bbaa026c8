/*
 * Paints a slider's sunken track and pointed thumb, and reports track and thumb widths taken from
 * the "slider" style entries, starting at 17 and 11. Both the track and the thumb use the slider's
 * own brush when it is not null, and a theme brush otherwise. The thumb is a five-point polygon
 * pointing down for a horizontal slider and right for a vertical one. After the polygon come bevel
 * lines and a small grip mark at fixed offsets.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.SliderTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BSlider;
import javax.baja.ui.enums.BOrientation;

public class CustomSliderTheme extends CustomWidgetTheme
  implements SliderTheme
{

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  public CustomSliderTheme()
  {
    NSS nss = getNSS();
    
    NSS slider = nss.selectNode("slider");
    // No fallback is given here; the field initialisers supply the starting widths.
    reg(slider, "fixedWidth", "track width");
    reg(slider, "thumbWidth", "thumb width");
  }
  
  @Override
  String getNSSSelector()
  {
    return "slider";
  }
  
  /**
   * The slider argument is ignored, so every slider gets the theme-wide value.
   */
  public double getFixedWidth(BSlider s) { return getFixedWidth(); }

  public double getThumbWidth(BSlider s) { return getThumbWidth(); }
  
  public double getFixedWidth() { return fixedWidth; }

  public void setFixedWidth(double fw) { this.fixedWidth = fw; }
  
  public double getThumbWidth() {return thumbWidth; }

  public void setThumbWidth(double tw) { this.thumbWidth = tw; }

  public void paintTrack(Graphics g, BSlider s, RectGeom r)
  {
    BBrush brush = s.getTrackBrush();
    // A null track brush on the slider falls back to the theme's control background.
    if (brush.isNull())
      brush = getControlBackground(s);
    g.setBrush(brush);
    g.fillRect(r.x, r.y, r.width, r.height);
    g.setBrush(getControlForeground(s));
    g.strokeRect(r.x, r.y, r.width, r.height);
    // Shadow on the top and left and highlight on the bottom and right make the track look sunken.
    g.setBrush(getControlShadow(s));
    g.strokeLine(r.x+1, r.y+1, r.x+r.width-1, r.y+1);
    g.strokeLine(r.x+1, r.y+1, r.x+1, r.y+r.height-1);
    g.setBrush(getControlHighlight(s));
    g.strokeLine(r.x+2, r.y+r.height-1, r.x+r.width-1, r.y+r.height-1);
    g.strokeLine(r.x+r.width-1, r.y+r.height-1, r.x+r.width-1, r.y+2);

  }  

  public void paintThumb(Graphics g, BSlider s, RectGeom r)
  {
    if (s.getOrientation() == BOrientation.horizontal)
    {
      paintThumbHoriz(g, s, r);
    }
    else
    {
      paintThumbVert(g, s, r);
    }
  }

  private void paintThumbHoriz(Graphics g, BSlider s, RectGeom r)
  {
    double rx = r.x, ry = r.y, rw = r.width, rh = r.height;
    double[] tx = new double[5];
    double[] ty = new double[5];
    // The points run from top-left, down the left side to 5 pixels above the bottom, to the tip at
    // bottom centre, then up the right side to top-right. Example: r at (0,0) with size 11x20
    // gives (0,0), (0,14), (5,19), (10,14), (10,0).
    tx[0] = rx;          ty[0] = ry;
    tx[1] = rx;          ty[1] = ry + rh - 1 - 5;
    tx[2] = rx + (rw-1)/2; ty[2] = ry + rh - 1;
    tx[3] = rx + rw - 1;   ty[3] = ry + rh - 1 - 5;
    tx[4] = rx + rw - 1;   ty[4] = ry;
    PolygonGeom thumb = new PolygonGeom(tx, ty, 5);
    
    BBrush brush = s.getThumbBrush();
    if (brush.isNull())
      brush = (BBrush)select(s, "thumb background-color");
    g.setBrush(brush);
    g.fill(thumb);
    g.setBrush((BBrush)select(s, "thumb outline"));
    g.stroke(thumb);
    
    g.setBrush((BBrush)select(s, "thumb highlight"));
    g.strokeLine(r.x+1, r.y+1, r.x+r.width-3, r.y+1);
    g.strokeLine(r.x+1, r.y+1, r.x+1, r.y+r.height-6);

    g.setBrush((BBrush)select(s, "thumb shadow"));
    g.strokeLine(rx+rw-2, ry+1, rx+rw-2, ry+rh-6);
    // This shadow runs along the lower-right slope of the point, one pixel inside the outline.
    g.strokeLine(rx+(rw-1)/2, ry+rh-2, rx+rw-2, ry+rh-6);
    // The grip is two small marks 4 pixels apart vertically, placed at a fixed offset of 4,4 from
    // the corner, so it does not scale with the thumb.
    double x = rx+4, y = ry+4;
    g.setBrush((BBrush)select(s, "thumb highlight"));
    g.strokeLine(x, y+1, x+2, y+1);
    g.strokeLine(x, y+5, x+2, y+5);
    g.setBrush((BBrush)select(s, "thumb shadow"));
    g.strokeLine(x, y, x, y+1);
    g.strokeLine(x, y+4, x, y+5);
    g.strokeLine(x, y, x+2, y);
    g.strokeLine(x, y+4, x+2, y+4);
  }
  
  private void paintThumbVert(Graphics g, BSlider s, RectGeom r)
  {
    double rx = r.x, ry = r.y, rw = r.width, rh = r.height;
    double[] tx = new double[5];
    double[] ty = new double[5];
    // Same shape turned so the tip points right. Example: r at (0,0) with size 20x11 gives (0,0),
    // (14,0), (19,5), (14,10), (0,10).
    tx[0] = rx;     ty[0] = ry;
    tx[1] = rx+rw-1-5; ty[1] = ry;
    tx[2] = rx + rw - 1;   ty[2] = ry + (rh-1)/2;
    tx[3] = rx + rw - 1 - 5; ty[3] = ry + rh - 1;
    tx[4] = rx; ty[4] = ry + rh - 1;
    PolygonGeom thumb = new PolygonGeom(tx, ty, 5);
    
    BBrush brush = s.getThumbBrush();
    if (brush.isNull())
      brush = (BBrush)select(s, "thumb background-color");
    g.setBrush(brush);
    g.fill(thumb);
    g.setBrush((BBrush)select(s, "thumb outline"));
    g.stroke(thumb);

    g.setBrush((BBrush)select(s, "thumb highlight"));
    g.strokeLine(rx+1, ry+1, rx+rw-6, ry+1);
    g.strokeLine(rx+1, ry+1, rx+1, ry+rh-3);

    g.setBrush((BBrush)select(s, "thumb shadow"));
    g.strokeLine(rx + 1, ry + rh - 2, rx+rw-6, ry + rh - 2);
    g.strokeLine(rx+rw-2, ry+(rh-1)/2, rx+rw-6, ry + rh - 2);
    // Here the two grip marks sit side by side, 4 pixels apart horizontally.
    double x = rx+4, y = ry+4;
    g.setBrush((BBrush)select(s, "thumb highlight"));
    g.strokeLine(x + 1, y, x+1, y+2);
    g.strokeLine(x + 5, y, x+5, y+2);
    g.setBrush((BBrush)select(s, "thumb shadow"));
    g.strokeLine(x, y, x + 1, y);
    g.strokeLine(x+4, y, x+5, y);
    g.strokeLine(x, y, x, y + 2);
    g.strokeLine(x+4, y, x+4, y + 2);
  }
    
  /**
   * Starting widths, used until registered style values replace them.
   */
  private double fixedWidth = 17, thumbWidth = 11;
  
}
