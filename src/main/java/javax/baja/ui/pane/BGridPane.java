package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

/**
 * BGridPane lays out its visible children row by row in a grid of
 * columnCount columns.  Each column is as wide as its widest child
 * and each row as tall as its tallest child.  Extra width goes to
 * the stretch column (or is placed by halign), extra height to the
 * stretch row (or is placed by valign); within a cell a child is
 * placed by columnAlign and rowAlign.
 */
public class BGridPane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property columnCount = newProperty(0, 2, null);

  public int getColumnCount() { return getInt(columnCount); }

  public void setColumnCount(int v) { setInt(columnCount, v, null); }

  public static final Property rowGap = newProperty(0, 4.0, null);

  public double getRowGap() { return getDouble(rowGap); }

  public void setRowGap(double v) { setDouble(rowGap, v, null); }

  public static final Property columnGap = newProperty(0, 4.0, null);

  public double getColumnGap() { return getDouble(columnGap); }

  public void setColumnGap(double v) { setDouble(columnGap, v, null); }

  /**
   * How a child is placed across its cell.
   */
  public static final Property columnAlign = newProperty(0, BHalign.left, null);

  public BHalign getColumnAlign() { return (BHalign)get(columnAlign); }

  public void setColumnAlign(BHalign v) { set(columnAlign, v, null); }

  /**
   * How a child is placed down its cell.
   */
  public static final Property rowAlign = newProperty(0, BValign.center, null);

  public BValign getRowAlign() { return (BValign)get(rowAlign); }

  public void setRowAlign(BValign v) { set(rowAlign, v, null); }

  /**
   * Where the grid goes across the pane when no column stretches.
   */
  public static final Property halign = newProperty(0, BHalign.center, null);

  public BHalign getHalign() { return (BHalign)get(halign); }

  public void setHalign(BHalign v) { set(halign, v, null); }

  /**
   * Where the grid goes down the pane when no row stretches.
   */
  public static final Property valign = newProperty(0, BValign.center, null);

  public BValign getValign() { return (BValign)get(valign); }

  public void setValign(BValign v) { set(valign, v, null); }

  /**
   * The column taking the extra width, -1 for none.
   */
  public static final Property stretchColumn = newProperty(0, -1, null);

  public int getStretchColumn() { return getInt(stretchColumn); }

  public void setStretchColumn(int v) { setInt(stretchColumn, v, null); }

  /**
   * The row taking the extra height, -1 for none.
   */
  public static final Property stretchRow = newProperty(0, -1, null);

  public int getStretchRow() { return getInt(stretchRow); }

  public void setStretchRow(int v) { setInt(stretchRow, v, null); }

  /**
   * Are all columns as wide as the widest.
   */
  public static final Property uniformColumnWidth = newProperty(0, false, null);

  public boolean getUniformColumnWidth() { return getBoolean(uniformColumnWidth); }

  public void setUniformColumnWidth(boolean v) { setBoolean(uniformColumnWidth, v, null); }

  /**
   * The brush of banded rows; the null brush leaves the choice to the theme.
   */
  public static final Property bandBrush = newProperty(0, BBrush.NULL, null);

  public BBrush getBandBrush() { return (BBrush)get(bandBrush); }

  public void setBandBrush(BBrush v) { set(bandBrush, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridPane.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BGridPane(int columnCount)
  {
    setColumnCount(columnCount);
  }

  public BGridPane()
  {
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    BWidget[] kids = visibleKids();
    measure(kids);
    setPreferredSize(sum(colWidths, getColumnGap()), sum(rowHeights, getRowGap()));
  }

  public void doLayout(BWidget[] all)
  {
    BWidget[] kids = visibleKids();
    measure(kids);
    int cols = colWidths.length, rows = rowHeights.length;
    if (cols == 0 || rows == 0) return;

    double cgap = getColumnGap(), rgap = getRowGap();
    double x0 = place(getWidth() - sum(colWidths, cgap), colWidths, getStretchColumn(), getHalign().getOrdinal());
    double y0 = place(getHeight() - sum(rowHeights, rgap), rowHeights, getStretchRow(), getValign().getOrdinal());

    int calign = getColumnAlign().getOrdinal();
    int ralign = getRowAlign().getOrdinal();
    double y = y0;
    for (int r=0; r<rows; ++r)
    {
      double x = x0;
      for (int c=0; c<cols; ++c)
      {
        int i = r*cols + c;
        if (i >= kids.length) break;
        BWidget kid = kids[i];
        double cw = colWidths[c], rh = rowHeights[r];
        double kw = Math.min(kid.getPreferredWidth(), cw);
        double kh = Math.min(kid.getPreferredHeight(), rh);
        double kx = x, ky = y;
        if (calign == BHalign.FILL) kw = cw;
        else if (calign == BHalign.CENTER) kx += (cw - kw) / 2;
        else if (calign == BHalign.RIGHT) kx += cw - kw;
        if (ralign == BValign.FILL) kh = rh;
        else if (ralign == BValign.CENTER) ky += (rh - kh) / 2;
        else if (ralign == BValign.BOTTOM) ky += rh - kh;
        kid.setBounds(kx, ky, kw, kh);
        x += cw + cgap;
      }
      y += rowHeights[r] + rgap;
    }
  }

  /**
   * Give the extra space to the stretch band, or to all bands for
   * fill; return the offset of the first band.
   */
  private static double place(double extra, double[] sizes, int stretch, int align)
  {
    if (extra <= 0) return 0;
    if (stretch >= 0 && stretch < sizes.length)
    {
      sizes[stretch] += extra;
      return 0;
    }
    switch (align)
    {
      case BHalign.FILL:
        for (int i=0; i<sizes.length; ++i) sizes[i] += extra / sizes.length;
        return 0;
      case BHalign.CENTER: return extra / 2;
      case BHalign.RIGHT: return extra;
      default: return 0;
    }
  }

  private void measure(BWidget[] kids)
  {
    int cols = Math.max(1, getColumnCount());
    int rows = (kids.length + cols - 1) / cols;
    if (kids.length < cols) cols = kids.length;
    colWidths = new double[cols];
    rowHeights = new double[rows];
    for (int i=0; i<kids.length; ++i)
    {
      BWidget kid = kids[i];
      kid.computePreferredSize();
      int c = i % Math.max(1, getColumnCount()), r = i / Math.max(1, getColumnCount());
      colWidths[c] = Math.max(colWidths[c], kid.getPreferredWidth());
      rowHeights[r] = Math.max(rowHeights[r], kid.getPreferredHeight());
    }
    if (getUniformColumnWidth())
    {
      double max = 0;
      for (int c=0; c<cols; ++c) max = Math.max(max, colWidths[c]);
      for (int c=0; c<cols; ++c) colWidths[c] = max;
    }
  }

  private static double sum(double[] sizes, double gap)
  {
    double s = 0;
    for (int i=0; i<sizes.length; ++i) s += sizes[i];
    if (sizes.length > 1) s += gap * (sizes.length - 1);
    return s;
  }

  private BWidget[] visibleKids()
  {
    BWidget[] kids = getChildWidgets();
    int n = 0;
    for (int i=0; i<kids.length; ++i) if (kids[i].isVisible()) kids[n++] = kids[i];
    BWidget[] result = new BWidget[n];
    System.arraycopy(kids, 0, result, 0, n);
    return result;
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    if (p != bandBrush && p != enabled && p != visible) relayout();
  }

  public void added(Property p, javax.baja.sys.Context cx)
  {
    relayout();
  }

  public void removed(Property p, javax.baja.sys.BValue old, javax.baja.sys.Context cx)
  {
    relayout();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private double[] colWidths = new double[0];
  private double[] rowHeights = new double[0];
}
