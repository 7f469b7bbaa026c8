package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TableTheme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.table.TableHeaderRenderer;
import javax.baja.ui.util.UiLexicon;

/**
 * Curium implementation of TableTheme.
 */
public class CuriumTableTheme extends CuriumWidgetTheme implements TableTheme
{

////////////////////////////////////////////////////////////////
// TableTheme
////////////////////////////////////////////////////////////////

  /**
   * Get the header font.
   */
  public BFont getHeaderFont()
  {
    return boldText;
  }

  /**
   * Get the header text brush.
   */
  public BBrush getHeaderTextBrush()
  {
    return controlForeground;
  }

  /**
   * Height to allocate for cells.
   */
  public double getCellHeight()
  {
    return cellHeight;
  }


  /**
   * Get the cell font.
   */
  public BFont getCellFont()
  {
    return plainText;
  }

  /**
   * Get the cell font.
   */
  public BFont getCellFont(IStylable widget)
  {
    return getCellFont();
  }

  /**
   * Get the cell text brush.
   */
  public BBrush getCellTextBrush()
  {
    return getTextBrush();
  }


  /**
   * Paint the table background.
   */
  public void paintBackground(Graphics g, BWidget w)
  {
    g.setBrush(getWindowBackground());
    g.fillRect(0, 0, w.getWidth(), w.getHeight());
  }


  /**
   * Paint header background.
   */
  public void paintHeaderBackground(Graphics g, TableHeaderRenderer.Header header, BBrush bg)
  {
    double x = 0, y = 0;
    double w = header.width, h = header.height;
    if (bg != null) g.setBrush(bg);
    else g.setBrush(getControlBackground());
    g.fillRect(x, y, w, h);

    g.setBrush(getControlHighlight());
    g.strokeLine(x+1, y+1, x+w-2, y+1);
    g.strokeLine(x+1, y+1, x+1, y+h-2);

    g.setBrush(getControlShadow());
    g.strokeLine(x+w-1, y+1, x+w-1, y+h-1);
    g.strokeLine(x+1, y+h-2, x+w-1, y+h-2);

    g.setBrush(getControlForeground());
    g.strokeRect(x, y, w, h-1);
  }


  /**
   * Get the width for the sort icon.
   */
  public double getSortIconWidth() { return 8.0; }

  /**
   * Paint sort icon for the specified header.
   */
  public void paintSortIcon(Graphics g, TableHeaderRenderer.Header header, boolean ascending)
  {
    int c = 3;
    double mid = header.width - 8.0;
    double tip = (header.height-c) / 2.0;

    g.setBrush(getControlShadow());
    for (int i=0; i<=c; ++i)
    {
      if (ascending) g.strokeLine(mid-i, tip+i, mid+i, tip+i);
      else g.strokeLine(mid-i, tip+c-i, mid+i, tip+c-i);
    }
  }

  /**
   * Get the grid brush.
   */
  public BBrush getGridBrush() { return gridBrush; }

  /**
   * Get the grid brush.
   */
  public BBrush getGridBrush(IStylable widget) { return gridBrush; }

  /**
   * Get the band brush.
   */
  public BBrush getBandBrush() { return bandBrush; }

  /**
   * Get the background band brush.
   */
  public BBrush getBandBrush(IStylable widget)
  {
    if(StyleUtils.hasStyle(widget, CATEGORY_BROWSER_CLASS))
    {
      return categoryBrowserBandBrush;
    }
    else
    {
      return bandBrush;
    }
  }

  /**
   * Get the text brush for the WidgetAdapter according its style tags.
   */
  public BBrush getSelectionForeground(IStylable widget)
  {
    return StyleUtils.hasStyle(widget, CELL_TABLE_CLASS) ? getTextBrush() : super.getSelectionForeground(widget);
  }

  /**
   * Get the background brush for cell rendering.
   */
  public BBrush getSelectionBackground(IStylable widget)
  {
    return StyleUtils.hasStyle(widget, CELL_TABLE_CLASS) ? cellTableSelectionBackground : super.getSelectionBackground(widget);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static BBrush gridBrush  = BColor.make(0xcccccc).toBrush();
  static BBrush bandBrush  = BColor.make(220, 220, 220).toBrush();
  static BBrush categoryBrowserBandBrush  = BColor.make(255, 255, 187).toBrush();
  static BBrush cellTableSelectionBackground  = BColor.make(192, 192, 255).toBrush();
  static double cellHeight;
  static
  {
    UiLexicon lex = UiLexicon.bajaui();
    if (lex.get("curium.table.cellheight") != null)
    {
      cellHeight = Double.parseDouble(lex.get("curium.table.cellheight"));
    }
    else
    {
      cellHeight = plainText.getHeight() + 3;
    }
  }

  private static final String CATEGORY_BROWSER_CLASS = "category-browser";
  private static final String CELL_TABLE_CLASS       = "cell-table";
}
