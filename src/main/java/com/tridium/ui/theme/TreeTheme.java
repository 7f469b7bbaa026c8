/*
 * Supplies the font, foreground, background, connecting-line brush and insets for a tree, mostly
 * per widget, along with expander size, hit testing and painting. The EMPTY, EXPANDED and
 * COLLAPSED constants name the node states.
 */
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * BTreeTheme defines the theme used for tree widgets in the 
 * system such as the Explorer Tree, Palette, etc.
 */

public interface TreeTheme
  extends WidgetTheme
{
  public BFont getFont(BWidget w);
  
  public BBrush getForeground(BWidget w);
  
  public BBrush getBackground(BWidget w);
  
  public BBrush getConnectingBrush(BWidget w);
  
  public double getExpanderHeight();
  
  public double getExpanderWidth();
  
  public BInsets getInsets();
  
  public BInsets getInsets(BWidget w);

  /**
   * Takes a point's x and y together with the icon's x and a width, and reports whether the point
   * falls on the expander.
   */
  public boolean inExpander(double inelx, double inelY, double iconX, double width);
  
  public void paintExpander(Graphics g, BWidget w, double wid, double hgt, boolean odd);
  
  public void paintExpander(Graphics g, BWidget w, double wid, double hgt, boolean odd, boolean focus);

  /**
   * Here EXPANDED is 1 and COLLAPSED is 2, the reverse of TreeTableTheme.
   */
  public static final int EMPTY =0;
  public static final int EXPANDED = 1;
  public static final int COLLAPSED = 2; 
}
