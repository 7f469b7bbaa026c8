package com.tridium.ui.theme.palladium;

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

public class PalladiumTableTheme
  extends PalladiumWidgetTheme
  implements TableTheme
{
  /**
   * Header font
   */
  public BFont getHeaderFont()
  {
    return boldText;
  }

  /**
   * Header text brush
   */
  public BBrush getHeaderTextBrush()
  {
    return controlForeground;
  }

  /**
   * Return the default height in pixels for a cell in
   * the table.  Taken from the "palladium.table.cellheight"
   * lexicon entry if present, else the plain text height + 3.
   */
  public double getCellHeight()
  {
    return cellHeight;
  }

  /**
   * Cell font
   */
  public BFont getCellFont()
  {
    return plainText;
  }

  /**
   * Return font for the specified widget
   */
  public BFont getCellFont(IStylable widget)
  {
    return getCellFont();
   }

  
  /**
   * Cell text brush
   */
  public BBrush getCellTextBrush()
  {
    return getTextBrush();
  }
   
  /**
   * Paint background behind table cells
   */
  public void paintBackground(Graphics g, BWidget w)
  {
    g.setBrush(getWindowBackground());
    g.fillRect(0, 0, w.getWidth(), w.getHeight());
  }
   
  /**
   * Paint the background for a table header cell.
   */
  public void paintHeaderBackground(Graphics g, TableHeaderRenderer.Header header, BBrush bg)
  {
    double x = 0, y = 0;
    double w = header.width;
    double h = header.height;
    if (bg != null)
      g.setBrush(bg);
    else
      g.setBrush(getControlBackground());
    g.fillRect(x, y, w, h);
    g.setBrush(getControlHighlight());
    g.strokeLine(x + 1, y + 1, x + w - 2, y + 1);

    g.strokeLine(x + 1, y + 1, x + 1, y + h - 2);
    g.setBrush(getControlShadow());
    g.strokeLine(x + w - 1, y + 1, x + w - 1, y + h - 1);

    g.strokeLine(x + 1, y + h - 2, x + w - 1, y + h - 2);
    g.setBrush(getControlForeground());
    g.strokeRect(x, y, w, h - 1);
  }
   
  /**
   * Return the width of the sort icon which must be painted
   * inside the column header.
   */
  public double getSortIconWidth()
  {
    return 8;
  }

  /**
   * Paint the sort icon for the specified header.
   */
  public void paintSortIcon(Graphics g, TableHeaderRenderer.Header header, boolean ascending)
  {
    int size = 3;
    double mid = header.width - 8;
    double tip = (header.height - size) / 2.0;

    g.setBrush(getControlShadow());
    for(int i=0; i<=size; i++)
    {
      if (ascending)
        g.strokeLine(mid-i, tip+i, mid+i, tip+i);
      else
        g.strokeLine(mid-i, tip+size-i, mid+i, tip+size-i);
    }
  }
   
  /**
   * Brush used to paint the table grid
   */
  public BBrush getGridBrush()
  {
    return gridBrush;
  }

  /**
   * Return alternate brush for even band rows.
   */
  public BBrush getBandBrush(IStylable widget)
  {
      if (StyleUtils.hasStyle(widget, CATEGORY_BROWSER_CLASS))
      {
          return categoryBrowserBandBrush;
      }
      else
      {
          return bandBrush;
      }
  }

  /**
   * Brush used to paint the table grid
   */
  public BBrush getGridBrush(IStylable widget)
  {
      return gridBrush;
  }

  /**
   * Return alternate brush for even band rows.
   */
  public BBrush getBandBrush()
  {
    return bandBrush;
  }

  @Override
  public BBrush getSelectionForeground(IStylable widget)
  {
      if (StyleUtils.hasStyle(widget, CELL_TABLE_CLASS))
      {
          return getTextBrush();
      }
      
      return super.getSelectionForeground(widget);
  }

  @Override
  public BBrush getSelectionBackground(IStylable widget)
  {
      if (StyleUtils.hasStyle(widget, CELL_TABLE_CLASS))
      {
          return cellTableSelectionBackground;
      }
      else
      {
          return super.getSelectionBackground(widget);
      }
  }

  /**
   * Grid brush
   */
  static BBrush gridBrush = BColor.make(0xcccccc).toBrush();

  /**
   * Alternate brush for even band rows
   */
  static BBrush bandBrush = BColor.make(220, 220, 220).toBrush();

  /**
   * Alternate row color for category browser.
   */
  static BBrush categoryBrowserBandBrush = BColor.make(255, 255, 187).toBrush();  // light yellow

  static BBrush cellTableSelectionBackground = BColor.make(192, 192, 255).toBrush();

  private static final String CATEGORY_BROWSER_CLASS = "category-browser";
  private static final String CELL_TABLE_CLASS = "cell-table";

  /**
   * Default table cell height.
   */
  static double cellHeight;
  
  static
  { 
    UiLexicon lex = UiLexicon.bajaui();
    if (lex.get("palladium.table.cellheight") != null)    
      cellHeight =  Double.parseDouble(lex.get("palladium.table.cellheight"));
    else
      cellHeight = plainText.getHeight() + 3;
  }   
  
}
