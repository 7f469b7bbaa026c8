/*
 * Paints a slider in the curium style: a filled, bordered track and a five-point thumb. The
 * thumb's tip points to the bottom when the slider is horizontal and to the right otherwise. The
 * fixed width and thumb width are constants and do not depend on the slider. The caller supplies
 * the track and thumb rectangles, and paintThumb picks the horizontal or vertical painter from the
 * slider's orientation. Both paint steps use theme brushes when the slider's own brush is null,
 * and use different outline and shadow brushes when the slider is disabled.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.SliderTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BSlider;
import javax.baja.ui.enums.BOrientation;

/**
 * The theme object which renders a slider in the curium style.
 */
public class CuriumSliderTheme
  extends CuriumWidgetTheme
  implements SliderTheme
{

  /**
   * Return the fixed width of the slider (17).
   */
  public double getFixedWidth(BSlider s)
  {
    return 17.0;
  }

  /**
   * Return the fixed width of the thumb (11).
   */
  public double getThumbWidth(BSlider s)
  {
    return 11.0;
  }

  /**
   * Paint the background of the slider.
   * If the 'trackBrush' property is null,
   * then the background is painted with a solid
   * color corresponding to the auxiliary color
   * of the theme.  Additionally a 3D border
   * is drawn around the edge of the track area.
   */
  public void paintTrack(Graphics g, BSlider s, RectGeom r)
  {
    //fill track
    BBrush brush = s.getTrackBrush();
    g.setBrush(brush.isNull() ? getControlAuxiliary() : brush);
    g.fillRect(r.x, r.y, r.width, r.height);

    //draw border
    g.setBrush(s.getEnabled() ? getControlForeground() : getControlShadow());
    // The outer outline comes first. Inner top and left lines follow in a shadow brush, and inner
    // bottom and right lines in the background brush, which gives the track a sunken edge. When
    // the slider is disabled, each brush pair moves one step lighter.
    g.strokeRect(r.x, r.y, r.width, r.height);//outer
    g.setBrush(s.getEnabled() ? getControlShadow() : getControlAuxiliary());
    g.strokeLine(r.x + 1, r.y + 1, r.x + r.width - 1, r.y + 1);//top
    g.strokeLine(r.x + 1, r.y + 1, r.x + 1, r.y + r.height - 1);//left
    g.setBrush(getControlBackground());
    // The bottom line starts at x + 2 and the right line ends at y + 2. This leaves the corner
    // pixels already drawn by the left and top lines untouched.
    g.strokeLine(r.x + 2, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);//bottom
    g.strokeLine(r.x + r.width - 1, r.y + r.height - 1, r.x + r.width - 1, r.y + 2);//right
  }

  /**
   * Paint the thumb for this slider.
   */
  public void paintThumb(Graphics g, BSlider s, RectGeom r)
  {
    if (s.getOrientation() == BOrientation.horizontal)
      paintThumbHoriz(g, s, r);
    else
      paintThumbVert(g, s, r);
  }

  /**
   * Paint the thumb for a horizontally orientated slider.
   */
  private void paintThumbHoriz(Graphics g, BSlider s, RectGeom r)
  {
    //thumb's rect, build polygon
    double x = r.x, y = r.y, w = r.width, h = r.height;
    double px[] = new double[5];
    double py[] = new double[5];
    // Five points trace the thumb: a flat top, sides that stop 6 px above the bottom, and a tip at
    // the horizontal middle. For r = (0, 0, 11, 20) the points are (0,0), (0,14), (5,19), (10,14)
    // and (10,0).
    px[0] = x; py[0] = y;
    px[1] = x; py[1] = y + h - 6;
    px[2] = x + (w-1)/2; py[2] = y + h - 1;
    px[3] = x + w - 1; py[3] = y + h - 6;
    px[4] = x + w - 1; py[4] = y;
    PolygonGeom thumb = new PolygonGeom(px, py, px.length);

    //fill
    BBrush brush = s.getThumbBrush();
    g.setBrush(brush.isNull() ? getControlBackground() : brush);
    g.fill(thumb);

    //outline
    g.setBrush(s.getEnabled() ? getControlForeground() : getControlShadow());
    g.stroke(thumb);

    //highlight
    g.setBrush(getControlHighlight());
    // The highlight sits one pixel inside the outline on the top and left. The left line stops at
    // h - 6, where the slope begins.
    g.strokeLine(r.x + 1, r.y + 1, r.x + r.width - 3, r.y + 1);//top
    g.strokeLine(r.x + 1, r.y + 1, r.x + 1, r.y + r.height - 6);//left

    //shadow
    g.setBrush(s.getEnabled() ? getControlShadow() : getControlAuxiliary());
    // The shadow runs down the inner right side and then back along the lower right slope. It uses
    // the same (w-1)/2 middle as the tip and ends one pixel above it.
    g.strokeLine(x + w - 2, y + 1, x + w - 2, y + h - 6);//right
    g.strokeLine(x + (w-1)/2, y + h - 2, x + w - 2, y + h - 6);//bottom right

    //dots
    x = x + 4; y = y + 4;
    g.setBrush(getControlHighlight());
    g.strokeLine(x, y + 1, x + 2, y + 1); //top left to top right
    g.strokeLine(x, y + 5, x + 2, y + 5); //bot left to bot right
    g.setBrush(getControlShadow());
    g.strokeLine(x, y, x, y + 1); //top left leg
    g.strokeLine(x, y + 4, x, y + 5); //bot left leg
    g.strokeLine(x, y, x + 2, y); //top right leg
    g.strokeLine(x, y + 4, x + 2, y + 4); //bot right leg
  }

  /**
   * Paint the thumb for a vertical orientated slider.
   */
  private void paintThumbVert(Graphics g, BSlider s, RectGeom r)
  {
    //thumb's rect, build polygon
    double x = r.x, y = r.y, w = r.width, h = r.height;
    double px[] = new double[5];
    double py[] = new double[5];
    // This is the horizontal outline turned on its side. For r = (0, 0, 20, 11) the points are
    // (0,0), (14,0), (19,5), (14,10) and (0,10), so the tip faces right.
    px[0] = x; py[0] = y;
    px[1] = x + w - 6; py[1] = y;
    px[2] = x + w - 1; py[2] = y + (h-1)/2;
    px[3] = x + w - 6; py[3] = y + h - 1;
    px[4] = x; py[4] = y + h - 1;
    PolygonGeom thumb = new PolygonGeom(px, py, px.length);

    //fill
    BBrush brush = s.getThumbBrush();
    g.setBrush(brush.isNull() ? getControlBackground() : brush);
    g.fill(thumb);

    //outline
    g.setBrush(s.getEnabled() ? getControlForeground() : getControlShadow());
    g.stroke(thumb);

    //highlight
    g.setBrush(getControlHighlight());
    g.strokeLine(x + 1, y + 1, x + w - 6, y + 1); //top
    g.strokeLine(x + 1, y + 1, x + 1, y + h - 3); //left

    //shadow
    g.setBrush(s.getEnabled() ? getControlShadow() : getControlAuxiliary());
    // The shadow runs along the inner bottom and up the lower right slope. It stops one pixel
    // short of the outline, mirroring the highlight on the top and left.
    g.strokeLine(x + 1, y + h - 2, x + w - 6, y + h - 2); //bottom
    g.strokeLine(x + w - 2, y + (h-1)/2, x + w - 6, y + h - 2); //right bottom

    //dots
    x = x + 4; y = y + 4;
    g.setBrush(getControlHighlight());
    g.strokeLine(x + 1, y, x + 1, y + 2); //top left to bot left
    g.strokeLine(x + 5, y, x + 5, y + 2); //top right to bot right
    g.setBrush(getControlShadow());
    g.strokeLine(x, y, x + 1, y);//top left leg
    g.strokeLine(x + 4, y, x + 5, y);//top right leg
    g.strokeLine(x, y, x, y + 2);//left top leg
    g.strokeLine(x + 4, y, x + 4, y + 2);//right top leg
  }
}
