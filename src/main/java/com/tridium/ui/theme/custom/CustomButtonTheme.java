/*
 * Reuses all of the abstract button painting and adds only the thicker border that marks an
 * enabled default button.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ButtonTheme;

import javax.baja.gx.Graphics;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;

public class CustomButtonTheme extends CustomAbstractButtonTheme implements ButtonTheme
{
  public CustomButtonTheme()
  {
  }

  /**
   * Draw a thicker border if the button is a default button.
   */
  protected void paintDefaultBorder(Graphics g, BAbstractButton abBtn, boolean isDepressed)
  {
    // The cast requires that this theme only paints BButton instances, since any other
    // BAbstractButton would fail here.
    BButton btn = (BButton)abBtn;
    boolean enabled = abBtn.isEnabled();
    // Buttons that are not the default button, and disabled ones, keep the plain border from
    // paintBackground.
    if (!btn.isDefaultButton() || !enabled) return;

    double w = abBtn.getWidth();
    double h = abBtn.getHeight();

    g.setBrush(getControlForeground(abBtn));
    // Two nested rectangles form a two-pixel outline, which covers the bevel paintBackground drew
    // at inset 1. The bevel is therefore redrawn one pixel further in, at inset 2.
    g.strokeRect(0, 0, w - 1, h - 1);
    g.strokeRect(1, 1, w - 3, h - 3);

    if (isDepressed)
      g.setBrush(getControlShadow(abBtn));
    else
      g.setBrush(getControlHighlight(abBtn));
    g.strokeLine(2, 2, w - 4, 2);
    g.strokeLine(2, 2, 2, h - 4);

    g.setBrush(getControlShadow(abBtn));
    g.strokeLine(w - 3, 2, w - 3, h - 3);
    g.strokeLine(2, h - 3, w - 3, h - 3);
  }

}
