package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.table.TableHeaderRenderer;

/**
 * TableTheme defines the theme API for tables.
 */
public interface TableTheme
  extends WidgetTheme
{

  /**
   * Get the default cell height for the table in pixels.
   */
  public double getCellHeight();
  
  /**
   * Get the font for the header of the table and menu
   * column items.
   */
  public BFont getHeaderFont();
  
  /**
   * Get the brush for the text of the text of the headers.
   */
  public BBrush getHeaderTextBrush();
  
  /**
   * Get the font for cells.
   */
  public BFont getCellFont();
 
  /**
   * Get the font for cells.
   */
  public BFont getCellFont(IStylable widget);
  
  /**
   * Get the brush for the text of the text of the cells.
   */
  public BBrush getCellTextBrush();
  
  /**
   * Paint the background for the table.
   */
  public void paintBackground(Graphics g, BWidget renderer);
  
  /**
   * Paint column header background.  Paint is in the coordianate
   * space of the header horizontal.  The brush is used when the
   * mouse is over the header.
   */
  public void paintHeaderBackground(Graphics g, TableHeaderRenderer.Header header, BBrush headerMouseOverBrush);

  /**
   * Get the width of a sort icon.
   */  
  public double getSortIconWidth();
  
  /**
   * Get the brush used when drawing a grid between rows.
   */
  public BBrush getGridBrush();

  /**
   * Get the brush used when drawing a grid between rows.
   */
  public BBrush getGridBrush(IStylable widget);

  /**
   * Get the brush used to repaint alternating bands in the background.
   */
  public BBrush getBandBrush();

  /**
   * Get the brush used to repaint alternating bands in the background.
   */
  public BBrush getBandBrush(IStylable widget);
  
  /** 
   * Paint a sort icon of the current table. 
   */
  public void paintSortIcon(Graphics g, TableHeaderRenderer.Header column, boolean ascending);
}
