/*
 * Adds tree rows to the table theme: the background for group rows, the indent per nesting level,
 * and the expander size and painting. state takes one of the constants below.
 */
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;

/**
 * Theme for BTreeTable
 */
public interface TreeTableTheme 
  extends TableTheme
{
  public BBrush getGroupBackground();
  public double getIndent(int indentLevel);
  public double getExpanderWidth();
  public double getExpanderHeight();

  /**
   * These differ from TreeTheme, where EXPANDED is 1 and COLLAPSED is 2, so the two sets of values
   * cannot be mixed.
   */
  public static final int EMPTY = 0;
  public static final int COLLAPSED = 1;
  public static final int EXPANDED = 2;
  
  public void paintExpander(Graphics g, double wid, double hgt, boolean odd, int state, boolean focus);
}
