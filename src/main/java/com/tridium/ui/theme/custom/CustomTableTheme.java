/*
 * Supplies the fonts, text brushes, cell height and grid and band brushes used to draw tables, and
 * paints a table's background, its beveled column headers and the sort arrow. The constructor
 * registers the header brush and fonts against NSS selectors and then derives the cell height from
 * the cell font, which must already be set by then. Header painting reads its colors from the
 * "table header" node, while the grid and band brushes go through the theme's select lookups.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TableTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.table.TableHeaderRenderer;
import javax.baja.ui.util.UiLexicon;

public class CustomTableTheme
    extends CustomWidgetTheme
    implements TableTheme
{

  String getNSSSelector()
  {
    return "table";
  }

  ////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /** Font to use on table header */
  private BFont headerFont;

  /** Font to use on table cells */
  private BFont cellFont;

  /** Brush to use for drawing header text */
  private BBrush headerBrush;

  /** Cell height */
  private double cellHeight;

////////////////////////////////////////////////////////////////
//  Register in NSS
////////////////////////////////////////////////////////////////

  public CustomTableTheme()
  {
    UiLexicon lex = UiLexicon.bajaui();

    if (lex.get("palladium.table.cellheight") != null)
      cellHeight = Double.parseDouble(lex.get("palladium.table.cellheight"));
    else
      cellHeight = getPlainText().getHeight()+3;

    NSS nss = getNSS();

    // The property names match the setters below (setHeaderTextBrush, setHeaderFont, setCellFont);
    // each selector names where in the NSS its value is found.
    reg(nss, "headerTextBrush", "table header color");
    reg(nss, "headerFont", "table header font");
    reg(nss, "cellFont", "table font");

    Object heightOffset = nss.select("table cell-height-offset");
    // The final cell height is the cell font's height plus an optional cell-height-offset style
    // parsed as a number. A 13-pixel font with offset 4 gives 17, and with no offset it gives 13;
    // a non-numeric offset throws NumberFormatException.
    cellHeight = getCellFont().getHeight() + (heightOffset != null ? Double.valueOf(heightOffset.toString()).doubleValue() : 0.0);
  }

  @Override
  public BFont getHeaderFont()
  {
    return headerFont;
  }

  public void setHeaderFont(BFont headerFont)
  {
    this.headerFont = headerFont;
  }

  @Override
  public BBrush getHeaderTextBrush()
  {
    return headerBrush;
  }

  public void setHeaderTextBrush(BBrush hb)
  {
    this.headerBrush = hb;
  }

  @Override
  public double getCellHeight()
  {
    return cellHeight;
  }

  public void setCellHeight(double cellHeight)
  {
    this.cellHeight = cellHeight;
  }

  @Override
  public BFont getCellFont()
  {
    return cellFont;
  }

  public void setCellFont(BFont cellFont)
  {
    this.cellFont = cellFont;
  }

  /**
   * Unlike getCellFont(), this overload ignores the cellFont field and returns the widget's text
   * font.
   */
  public BFont getCellFont(IStylable widget)
  {
    return getTextFont(widget);
  }

  @Override
  public BBrush getCellTextBrush()
  {
    return getTextBrush();
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  /**
   * Paint the background of a table or list.
   */
  public void paintBackground(Graphics g, BWidget w)
  {
    g.setBrush(getControlBackground(w));
    g.fillRect(0.0, 0.0, w.getWidth(), w.getHeight());
  }


  /**
   * Paint the header of the column.
   */
  public void paintHeaderBackground(Graphics g, TableHeaderRenderer.Header header, BBrush bg)
  {
    NSS headerNode = getNSS().selectNode("table header");
    double x      = 0;
    double y      = 0;
    double w      = header.width;
    double h      = header.height;

    // A brush passed in by the caller overrides the header node's background-color.
    if (bg != null)
      g.setBrush(bg);
    else
      g.setBrush((BBrush)headerNode.select("background-color"));
    g.fillRect(x, y, w, h);

    // Draws a highlight along the inner top and left, a shadow along the right and inner bottom,
    // then the outline; for w 80 and h 20 the outline box is strokeRect(0, 0, 80, 19).
    g.setBrush((BBrush)headerNode.select("highlight"));
    g.strokeLine(x+1,y+1,x+w-2,y+1);
    g.strokeLine(x+1,y+1,x+1,y+h-2);

    g.setBrush((BBrush)headerNode.select("shadow"));
    g.strokeLine(x+w-1,y+1,x+w-1,y+h-1);
    g.strokeLine(x+1,y+h-2,x+w-1,y+h-2);

    g.setBrush((BBrush)headerNode.select("outline"));
    g.strokeRect(x, y, w, h-1);
  }

  /**
   * Get the width used for an ascending or descending sort
   * icon.  See also {@link #paintSortIcon}.
   *
   * @return the width of the ascending/descending sort icon.
   */
  public double getSortIconWidth()
  {
    return 8d;
  }

  /**
   * Paint the ascending or descending sort icon at the
   * specified table header.
   *
   * @param g the graphics context
   * @param header the header renderer
   * @param ascending if true then ascending
   */
  public void paintSortIcon(Graphics g, TableHeaderRenderer.Header header, boolean ascending)
  {
    final int c = 3;
    // The arrow is centered 8 pixels left of the header's right edge and vertically centered on
    // its 3-pixel height; a 21-pixel header gives tip 9.
    double mid   = header.width-8;
    double tip   = (header.height-c)/2d;

    g.setBrush(getControlShadow());
    // Four horizontal lines of half-width 0 to 3 build a small triangle. Ascending widens downward
    // from a single point at y = tip; descending puts the point at tip+3 and the widest line at
    // tip.
    for (int i=0; i<=c; ++i)
      if (ascending)
      {
        g.strokeLine(mid-i, tip+i, mid+i, tip+i);
      }
      else
      {
        g.strokeLine(mid-i, tip+c-i, mid+i, tip+c-i);
      }
  }

  /**
   * Get the grid brush used to paint table cells.
   */
  public BBrush getGridBrush()
  {
    // The style value is cast to BBrush, so a value of any other type throws ClassCastException;
    // the band brush lookups below work the same way.
    return (BBrush)select("grid-color");
  }

  /**
   * Get the grid brush used to paint table cells.
   */
  public BBrush getGridBrush(IStylable widget)
  {
    return (BBrush)select(widget, "grid-color");
  }


  /**
   * Get the band brush used to paint table cells.
   */
  public BBrush getBandBrush()
  {
    return (BBrush)select("band-color");
  }


  /**
   * Get the band brush used to paint table cells.
   */
  public BBrush getBandBrush(IStylable widget)
  {
    return (BBrush)select(widget, "band-color");
  }

}
