/*
 * Theme for drop-down widgets. It paints a recessed field border, a bevelled button with a
 * downward arrow, and a plain control-colored background. The border insets come from an NSS
 * fallback under "drop-down padding", with a default of 2. The button colors are looked up per
 * widget through select, by property path.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.DropDownTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

public class CustomDropDownTheme extends CustomWidgetTheme implements DropDownTheme
{
  public CustomDropDownTheme()
  {
    NSS nss = getNSS();
    regFallbackValue(nss, "borderInsets", "drop-down padding", "2");
  }

  String getNSSSelector()
  {
    return "drop-down";
  }

  public BInsets getBorderInsets()
  {
    return insets;
  }

  public void setBorderInsets(BInsets insets)
  {
    this.insets = insets;
  }

  // paint border
  public void paintBorder(Graphics g, BWidget widget)
  {
    // Paints the border over the widget's full bounds, at offset 0,0.
    paintBorder(g, widget, 0, 0, widget.getWidth(), widget.getHeight());
  }

  public void paintBorder(Graphics g, BWidget widget, double x, double y, double w, double h)
  {
    // The origin is translated only for a non-zero offset and is translated back at the end,
    // leaving the caller's coordinate system as it was.
    if (x != 0 || y != 0)
      g.translate(x, y);

    g.setBrush(getControlForeground(widget));
    // An inner outline inset by one pixel sits inside an outer edge with shadow at the top-left
    // and highlight at the bottom-right. That is the reverse of a raised button, so the field
    // looks sunken.
    g.strokeRect(1, 1, w - 3, h - 3);

    g.setBrush(getControlShadow(widget));
    g.strokeLine(0, 0, w - 1, 0);
    g.strokeLine(0, 0, 0, h - 1);

    g.setBrush(getControlHighlight(widget));
    g.strokeLine(w - 1, 1, w - 1, h - 1);
    g.strokeLine(1, h - 1, w - 1, h - 1);

    if (x != 0 || y != 0)
      g.translate(-x, -y);
  }

  // paint button
  public void paintButton(Graphics g, BWidget widget, RectGeom r, boolean isDepressed)
  {
    double x = r.x;
    double y = r.y;
    double w = r.width;
    double h = r.height;
    // Each select path is cast to BBrush, so these entries must resolve to brushes for this
    // widget.
    g.setBrush((BBrush) select(widget, "button background-color"));
    g.fillRect(x, y, w, h);

    g.setBrush((BBrush) select(widget, "button outline"));
    g.strokeRect(x, y, w, h);

    if (isDepressed)
      g.setBrush((BBrush) select(widget, "button shadow"));
    else g.setBrush((BBrush) select(widget, "button highlight"));
    g.strokeLine(x + 1, y + 1, x + w - 2, y + 1);
    g.strokeLine(x + 1, y + 1, x + 1, (y + h) - 1);

    g.setBrush((BBrush) select(widget, "button shadow"));
    g.strokeLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
    g.strokeLine(x + 1, y + h - 1, x + w - 1, y + h - 1);

    g.setBrush((BBrush) select(widget, "button color"));
    // A depressed button moves the arrow one pixel down and right, matching the pressed label
    // offset used by buttons.
    int off = isDepressed ? 1 : 0;
    // downward-pointing arrow
    int dir = 1;

    CustomThemeUtils.paintArrow(g, dir, x + off, y + off,  w, h);
  }

  public void paintBackground(Graphics g, BWidget w)
  {
    g.setBrush(this.getControlBackground(w));
    g.fillRect(0, 0, w.getWidth(), w.getHeight());
  }

  /**
   * Disabled drop-downs use the same brush as the normal control background.
   */
  public BBrush getDisabledBackgroundBrush(BWidget w)
  {
    return getControlBackground(w);
  }

  private BInsets insets;

}
