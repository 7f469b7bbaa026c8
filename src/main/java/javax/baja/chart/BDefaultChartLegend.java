/*
 * Lays out and paints a chart legend with one item per series in the pane, each item a swatch
 * followed by the series name. Items are packed into rows that wrap at the widget width and are
 * centered within it. getPreferredHeight, doLayout and paint each rebuild the item list from the
 * pane's series. doLayout stores the rows and the outline bounds in fields that paint reads, so
 * layout has to run before paint. The legend asks for zero height when it is disabled, hidden, has
 * no pane, or has fewer than two series.
 */
package javax.baja.chart;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

/**
 * Default chart legend.
 *
 */
public class BDefaultChartLegend extends BChartLegend
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDefaultChartLegend.class);

  /**
   * Compute the preferred height, given the available width of the
   * widget.
   */
  public double getPreferredHeight(double minWidth)
  {
    // Simulates the same left-to-right wrapping that doLayout performs, but only counts rows.
    if (!isEnabled() || !isVisible()) return 0d;

    BChartPane pane = getPane();
    if (pane == null) return 0;

    double x = MARGIN * 2;
    double y = MARGIN;
    double padY = MARGIN;

    int rowCount = 1;
    LegendItem temp = getItems();
    if (temp == null) return 0d;

    double itemHeight = temp.height;
    int itemCount = 0;
    int countThisRow = 0;
    while (temp != null)
    {
      itemCount++;

      // An item moves to a new row only when it overflows and the current row already holds an
      // item, so a single item wider than minWidth still occupies a row of its own.
      if (x + temp.width > minWidth && countThisRow > 0)
      {
        rowCount++;
        countThisRow = 0;

        x = MARGIN * 2;
        y += (temp.height + padY);
      }

      x += temp.width;
      x += SPACING;
      countThisRow++;

      temp = temp.next;
    }

    //if only 0 or 1 series then don't show legend
    if( itemCount <= 1 ) return 0d;

    // Every row is assumed to be as tall as the first item. For example, itemHeight 12 and two
    // rows give 24 + 4 * 3 = 36: one MARGIN above, between and below the rows.
    return (itemHeight * rowCount) + (padY * (rowCount + 1));
  }

  /**
   * Layout the legend item widget's.
   */
  public void doLayout(BWidget[] kids)
  {
     if (!isEnabled() || !isVisible())
     {
       return;
     }

     BChartPane pane = getPane();
     if (pane == null) return;

     LegendItem temp = getItems();
     if (temp == null) return;

     double w = getWidth();
     // Rows are rebuilt from scratch on every layout, replacing the rows that paint walks.
     rows = new LegendRow();
     LegendRow thisRow = rows;
     while(temp != null)
     {
       LegendItem toAdd = temp;
       // The cursor has to advance before the item is added, because addToEnd clears toAdd.next
       // and would otherwise cut the walk short.
       temp = temp.next;

       // addToEnd returns the row width, margins and spacing included. If that width exceeds the
       // widget and the row holds more than this item, the item is taken back and starts the next
       // row.
       double newWidth = thisRow.addToEnd(toAdd);
       if ((newWidth > w) && (thisRow.count > 1))
       {
         thisRow.removeFromEnd();

         thisRow.next = new LegendRow();
         thisRow = thisRow.next;
         thisRow.addToEnd(toAdd);
       }
     }

     LegendRow tempRow = rows;
     double x = MARGIN;
     double y = MARGIN;
     double padX = SPACING;
     double padY = MARGIN;
     // The first item's height is used as the height of every row.
     double rowHeight = tempRow.first.height;
     double maxRow = 0;
     while(tempRow != null)
     {
       maxRow = Math.max(maxRow,tempRow.width);
       // Centers each row. For example, w 200 and a row width of 120 start the row at x 40.
       x = (w-tempRow.width)/2;

       LegendItem item = tempRow.first;
       while(item != null)
       {
         item.setLocation(x, y);
         x += (item.width + padX);

         item = item.next;
       }

       y += (rowHeight + padY);

       tempRow = tempRow.next;
     }

     //compute bounds for legend
     bounds = new RectGeom(Math.max(0,(w-maxRow)/2-MARGIN),0,Math.min(w-1,maxRow+SPACING-1),getHeight()-1);
  }

  /**
   * Builds a fresh linked list of items, one per series in pane order, each sized with the current
   * font. It returns null when the pane has no series, and it requires getPane() to be non-null.
   */
  private LegendItem getItems()
  {
    LegendItem first = null;
    LegendItem last = null;

    Series[] seriesList = getPane().getAllSeries();
    for(int j = 0; j < seriesList.length; j++)
    {
      LegendItem item = new LegendItem(seriesList[j],swatchRenderer);
      item.computeSize();

      if (first == null)
      {
        first = last = item;
      }
      else
      {
        last.next = item;
        last = item;
      }
    }

    return first;
  }

  public void paint(Graphics g)
  {
    if (!isEnabled() || !isVisible())
    {
      return;
    }

    BChartPane pane = getPane();
    LegendItem temp = getItems();
    if (pane == null || temp == null) return;

    // The background is filled first and the black outline is stroked last, so the outline is
    // drawn over the items.
    g.setBrush(getBackground());
    g.fill(bounds);

    LegendRow tempRow = rows;
    while(tempRow != null)
    {
      LegendItem item = tempRow.first;
      while(item != null)
      {
        // push and pop keep each item's translation from carrying over to the next item.
        g.push();
        g.translate(item.x,item.y);
        item.paint(g);
        g.pop();
        item = item.next;
      }

      tempRow = tempRow.next;
    }

    g.setBrush(BColor.black.toBrush());
    g.stroke(bounds);
  }

  /**
   * Singly linked list of items with a count and a width that updateWidth recomputes after every
   * change. Items are chained through their own next field, so an item can belong to only one row
   * at a time; next links to the following row.
   */
  private class LegendRow
  {
    public double addToFront(LegendItem item)
    {
      item.next = null;
      if (first == null)
      {
        first = last = item;
      }
      else // add to front
      {
        item.next = first;
        first = item;
      }
      count++;
      updateWidth();

      return width;
    }

    public double addToEnd(LegendItem item)
    {
      item.next = null;
      if (last == null)
      {
        first = last = item;
      }
      else // add to end
      {
        last.next = item;
        last = item;
      }
      count++;
      updateWidth();

      return width;
    }

    public LegendItem removeFromFront()
    {
      if (count == 0) return null;

      LegendItem result = null;
      if (first == last)
      {
        result = first;
        last = first = null;
      }
      else
      {
        result = first;
        first = first.next;
        result.next = null;
      }
      count--;
      updateWidth();

      return result;
    }

    public LegendItem removeFromEnd()
    {
      if (count == 0) return null;

      LegendItem result = null;
      if (first == last)
      {
        result = first;
        last = first = null;
      }
      else
      {
        //search for "last" item, start at "first" item
        LegendItem temp = first;
        // Walks from first to find the node before last, so removal from the end costs a full pass
        // over the row.
        while(temp.next != last)
        {
          temp = temp.next;
        }
        result = last;
        last = temp;
        last.next = null; //indicates the end of the list
      }

      count--;
      updateWidth();

      return result;
    }

    private void updateWidth()
    {
      // For example, items of width 30, 40 and 50 give 8 + 16 + 120 = 144. An empty row comes out
      // at 8 - 8 = 0.
      width = (MARGIN * 2) + ((count - 1) * SPACING);
      LegendItem temp = first;
      while(temp != null)
      {
        width += temp.width;
        temp = temp.next;
      }
    }

    public String toString()
    {
      StringBuffer s = new StringBuffer();
      LegendItem temp = first;
      while(temp != null)
      {
        if (temp != first) s.append(", ");
        s.append(temp.toString());
        temp = temp.next;
      }

      return s.toString();
    }

    LegendItem first;
    LegendItem last;
    int count = 0;
    double width;
    LegendRow next = null;
  }

  /**
   * One legend entry: a series, the renderer for its swatch, a position set by doLayout, a size
   * set by computeSize, and a link to the next entry.
   */
  private class LegendItem
  {
    public LegendItem(Series series, SwatchRenderer swatch)
    {
      this.series = series;
      this.swatch = swatch;
    }

    /**
     * Width is swatch width + PAD_AFTER_SWATCH + text width, and height is the larger of swatch
     * and font height. The lexicon default font is used when the widget font is null.
     */
    public void computeSize()
    {
      BFont font = getFont();
      if (font.isNull()) font = defFont;

      //determine textbox's size
      width = swatch.getWidth() +
              PAD_AFTER_SWATCH +
              font.width(series.getName());

      height = Math.max(swatch.getHeight(),font.getHeight());
    }

    public void setLocation(double x, double y)
    {
      this.x = x;
      this.y = y;
    }

    public void paint(Graphics g)
    {
      BFont font = getFont();
      if (font.isNull()) font = defFont;

      //draw swatch box and a line
      swatch.paintSwatch(series,g,0,(height-swatch.getHeight())/2);

      //draw text
      BBrush textBrush = getFill();
      // Text falls back to black when the widget fill is null.
      if (textBrush.isNull()) textBrush = BColor.black.toBrush();

      g.setBrush(textBrush);
      g.setFont(font);
      // Baseline for roughly vertical centering. For example, height 16 and ascent 10 put the
      // baseline at 16 - 3 = 13.
      g.drawString(series.getName(),
                   swatch.getWidth() + PAD_AFTER_SWATCH,
                   height - (height - font.getAscent())/2);
    }

    public String toString()
    {
      return series.getName();
    }

    Series series;
    SwatchRenderer swatch;

    double x;
    double y;

    double width;
    double height;

    LegendItem next = null;
  }

  public void setSwatchRenderer(SwatchRenderer swatchRenderer)
  {
    // getItems hands this renderer to every item, and computeSize and paint call it without
    // checking, so null is refused here.
    if (swatchRenderer == null) throw new NullPointerException("Swatch renderer cannot be null.");
    this.swatchRenderer = swatchRenderer;
  }

  private static Lexicon lex = Lexicon.make("chart");
  /**
   * The fallback font named by the "chart" lexicon, loaded once per class.
   */
  private static BFont defFont = BFont.make(lex.getText("chart.legend.font"));

  private static final double MARGIN = 4;
  private static final double SPACING = 8;
  // gap between the swatch and the series name
  private static final double PAD_AFTER_SWATCH = 4;

  private SwatchRenderer swatchRenderer = new DefaultSwatchRenderer();

  private LegendRow rows;
  private RectGeom bounds;
}
