/*
 * Declares filling a rectangle on a Graphics with a pattern whose color can be set.
 */
package com.tridium.gx;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;

public interface Hatching
{
  public void fillRect(Graphics g, double x, double y, double w, double h);
  public void setColor(BColor c);
}
