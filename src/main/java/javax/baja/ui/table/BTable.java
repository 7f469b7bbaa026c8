/*
 * Lays out and paints a grid of rows and columns whose values come from a TableModel. The model,
 * controller, selection and both renderers are pluggable supports, and each gets a back reference
 * to the table when installed so they can reach one another through it. Layout sizes the hidden
 * vertical scroll bar to the rows' total height and then recomputes column widths. Painting walks
 * only the rows from the scroll offset down, clipped below the header, then paints the header and
 * the scroll bar on top. Mouse and key events go unchanged to the controller, and scroll bar
 * changes reach the scrolled action through a link made in the constructor.
 */
package javax.baja.ui.table;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

import com.tridium.ui.theme.Theme;

/**
 * BTable shows the rows and columns of a TableModel.  The model
 * supplies the values, the TableSelection keeps the selected rows,
 * the TableController turns input into selection, sorting and cell
 * callbacks, and the cell and header renderers paint.  Rows which do
 * not fit scroll with the table's own vertical scroll bar.
 */
public class BTable
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /** Are the column headers shown. */
  public static final Property headerVisible = newProperty(0, true, null);
  public boolean getHeaderVisible() { return getBoolean(headerVisible); }
  public void setHeaderVisible(boolean v) { setBoolean(headerVisible, v, null); }

  /** Are the lines between rows painted. */
  public static final Property hgridVisible = newProperty(0, true, null);
  public boolean getHgridVisible() { return getBoolean(hgridVisible); }
  public void setHgridVisible(boolean v) { setBoolean(hgridVisible, v, null); }

  /** Are the lines between columns painted. */
  public static final Property vgridVisible = newProperty(0, true, null);
  public boolean getVgridVisible() { return getBoolean(vgridVisible); }
  public void setVgridVisible(boolean v) { setBoolean(vgridVisible, v, null); }

  /** May more than one row be selected. */
  public static final Property multipleSelection = newProperty(0, true, null);
  public boolean getMultipleSelection() { return getBoolean(multipleSelection); }
  public void setMultipleSelection(boolean v) { setBoolean(multipleSelection, v, null); }

  /** The brush of the grid lines; null for the theme's. */
  public static final Property gridBrush = newProperty(0, BBrush.NULL, null);
  public BBrush getGridBrush() { return (BBrush)get(gridBrush); }
  public void setGridBrush(BBrush v) { set(gridBrush, v, null); }

  /** The vertical scroll bar; zero sized while every row fits. */
  public static final Property vscrollBar = newProperty(Flags.HIDDEN, new BScrollBar(BOrientation.vertical), null);
  public BScrollBar getVscrollBar() { return (BScrollBar)get(vscrollBar); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /** Linked to the scroll bar's valueModified: repaint at the new offset. */
  public static final Action scrolled = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
  public void scrolled(BWidgetEvent event) { invoke(scrolled, event, null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /** Fired when the selected rows change. */
  public static final Topic selectionModified = newTopic(0, null);
  public void fireSelectionModified(BWidgetEvent event) { fire(selectionModified, event, null); }

  /** Fired when the model's rows change. */
  public static final Topic tableModified = newTopic(0, null);
  public void fireTableModified(BWidgetEvent event) { fire(tableModified, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTable.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BTable(TableModel model, TableController controller)
  {
    // The model is installed before any selection exists, which is why setModel checks selection
    // for null.
    setModel(model);
    setController(controller);
    setSelection(new TableSelection());
    setCellRenderer(new TableCellRenderer());
    setHeaderRenderer(new TableHeaderRenderer());
    // Each valueModified of the scroll bar invokes the scrolled action, whose repaint picks up the
    // new offset.
    linkTo(null, getVscrollBar(), BScrollBar.valueModified, scrolled);
  }

  public BTable(TableModel model)
  {
    this(model, new TableController());
  }

  public BTable()
  {
    this(new DefaultTableModel(), new TableController());
  }

////////////////////////////////////////////////////////////////
// Supports
////////////////////////////////////////////////////////////////

  public TableModel getModel() { return model; }

  public void setModel(TableModel model)
  {
    // A new model clears the sort column and the selection, because old row indexes say nothing
    // about the new rows. It also drops the cached widths so they are recomputed on next use.
    this.model = install(model);
    sortColumn = -1;
    if (selection != null) selection.deselectAll();
    widths = null;
    relayout();
  }

  public TableController getController() { return controller; }
  public void setController(TableController controller) { this.controller = install(controller); }

  public TableSelection getSelection() { return selection; }
  public void setSelection(TableSelection selection) { this.selection = install(selection); }

  public TableCellRenderer getCellRenderer() { return cellRenderer; }
  public void setCellRenderer(TableCellRenderer renderer) { this.cellRenderer = install(renderer); }

  public TableHeaderRenderer getHeaderRenderer() { return headerRenderer; }
  public void setHeaderRenderer(TableHeaderRenderer renderer) { this.headerRenderer = install(renderer); }

  /**
   * Sets the back reference and returns the same object, so each setter assigns and installs in
   * one expression while keeping the caller's type.
   */
  private <T extends TableSupport> T install(T support)
  {
    support.setTable(this);
    return support;
  }

////////////////////////////////////////////////////////////////
// Rows and columns
////////////////////////////////////////////////////////////////

  /**
   * Called through TableModel.updateTable when the rows changed.
   */
  public void tableModified(boolean resizeColumns)
  {
    // Dropping the cached widths makes the next getColumnWidth recompute every column; without the
    // flag the old widths stay until sizeColumnsToFit runs again.
    if (resizeColumns) widths = null;
    relayout();
    repaint();
    // Listeners of tableModified are told only after the relayout and repaint have been requested.
    fireTableModified(new BWidgetEvent(1, this));
  }

  /** The height of one row. */
  public double getRowHeight() { return Theme.table().getCellHeight(); }

  /** The height of the header, zero when it is hidden. */
  public double getHeaderHeight() { return getHeaderVisible() ? Theme.table().getCellHeight() + 4 : 0; }

  /** How many whole rows fit in the view. */
  public int getVisibleRowCount()
  {
    // A partly visible row is not counted: with height 200, header 24 and row height 20, (200 -
    // 24) / 20 = 8.8 floors to 8.
    return (int)Math.floor((getHeight() - getHeaderHeight()) / getRowHeight());
  }

  /** The width of a column as last laid out. */
  public double getColumnWidth(int col)
  {
    // Widths are computed lazily, and asking for a column past the cached array resizes every
    // column, not just that one.
    if (widths == null || col >= widths.length) sizeColumnsToFit();
    return widths[col];
  }

  /**
   * Size the columns to their preferred widths and give the spare
   * width to the last column.
   */
  public void sizeColumnsToFit()
  {
    // Each preferred width is summed so the spare room can be measured against the width left for
    // columns.
    int cols = model.getColumnCount();
    double[] w = new double[cols];
    double total = 0;
    for (int c=0; c<cols; ++c)
    {
      w[c] = preferredColumnWidth(c);
      total += w[c];
    }
    // The scroll bar's width is zero while every row fits, so then the columns get the full table
    // width.
    double avail = getWidth() - getVscrollBar().getWidth();
    // Only a shortfall is handed out: with 300 available and preferred widths 80 and 100, the last
    // column grows by 120 to 220. When the total already exceeds the space, the widths stay as
    // preferred and run past the right edge. The cols > 0 test guards the index on an empty model.
    if (cols > 0 && total < avail) w[cols-1] += avail - total;
    widths = w;
  }

  private double preferredColumnWidth(int col)
  {
    // The result is the larger of the header's width and every sampled cell's width, rounded up.
    double pw = headerRenderer.getPreferredHeaderWidth(col);
    // One Cell is reused for every row; only row and value change per step.
    TableCellRenderer.Cell cell = new TableCellRenderer.Cell();
    cell.column = col;
    cell.height = getRowHeight();
    // At most the first 200 rows are measured, which bounds the cost on large models; wider values
    // further down are not seen.
    int rows = Math.min(model.getRowCount(), 200);
    for (int r=0; r<rows; ++r)
    {
      cell.row = r;
      cell.value = model.getValueAt(r, col);
      pw = Math.max(pw, cellRenderer.getPreferredCellWidth(cell));
    }
    return Math.ceil(pw);
  }

  /** The row at y in this table's coordinates, or -1. */
  public int rowAt(double y)
  {
    // Rows are measured from below the header, so a press on the header gives -1.
    y -= getHeaderHeight();
    if (y < 0) return -1;
    // The scroll offset turns view y into content y: with header 24, row height 20, offset 40 and
    // y 70, (46 + 40) / 20 = 4.3 gives row 4.
    int row = (int)Math.floor((y + getVscrollBar().getValue()) / getRowHeight());
    // A y below the last row also gives -1.
    return row < model.getRowCount() ? row : -1;
  }

  /** The column at x in this table's coordinates, or -1. */
  public int columnAt(double x)
  {
    int cols = model.getColumnCount();
    double cx = 0;
    for (int c=0; c<cols; ++c)
    {
      // Accumulates right edges until x falls inside one; x past the last column's right edge
      // gives -1.
      cx += getColumnWidth(c);
      if (x < cx) return c;
    }
    return -1;
  }

  /** The x of a column's left edge. */
  public double getColumnX(int col)
  {
    double x = 0;
    // Sums the widths of the columns before col, so column 0 starts at 0.
    for (int c=0; c<col; ++c) x += getColumnWidth(c);
    return x;
  }

  /** Scroll so that the row is in the view. */
  public void scrollRowToVisible(int row)
  {
    BScrollBar sb = getVscrollBar();
    double top = row * getRowHeight();
    double view = getHeight() - getHeaderHeight();
    // A row above the view is scrolled to the top. A row below it is scrolled so its bottom meets
    // the view's bottom. For example, row 10 with row height 20, view 100 and offset 0 has top
    // 200, and since 220 > 100 the offset becomes 120.
    if (top < sb.getValue()) sb.setValue(top);
    else if (top + getRowHeight() > sb.getValue() + view) sb.setValue(top + getRowHeight() - view);
  }

////////////////////////////////////////////////////////////////
// Sorting
////////////////////////////////////////////////////////////////

  public int getSortColumn() { return sortColumn; }
  public boolean isSortAscending() { return sortAscending; }

  /**
   * Sort the model by a column; a column of -1 forgets the sort.
   */
  public void sortByColumn(int col, boolean ascending)
  {
    // Both values are stored before the early return, so -1 only repaints and the header loses its
    // sort icon while the model keeps its current order.
    sortColumn = col;
    sortAscending = ascending;
    if (col < 0) { repaint(); return; }
    // The selection is cleared because the sort moves rows, and the selected indexes would then
    // point at other rows.
    selection.deselectAll();
    model.sortByColumn(col, ascending);
    // updateTable leads back to tableModified, which relays out, repaints and fires tableModified.
    model.updateTable();
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    int cols = model.getColumnCount();
    double pw = 0;
    for (int c=0; c<cols; ++c) pw += preferredColumnWidth(c);
    int rows = Math.min(model.getRowCount(), 20);
    // The preferred size is the sum of preferred column widths plus 2, and the height of at most
    // 20 rows but at least one. An empty model with header 24 and row height 20 still asks for 44.
    setPreferredSize(pw + 2, getHeaderHeight() + Math.max(rows, 1) * getRowHeight());
  }

  public void doLayout(BWidget[] kids)
  {
    BScrollBar sb = getVscrollBar();
    sb.computePreferredSize();
    double view = getHeight() - getHeaderHeight();
    double content = model.getRowCount() * getRowHeight();
    // The bar is shown only when the rows' total height exceeds the space below the header.
    if (content > view)
    {
      // The bar sits at the right edge, below the header, with the same height as the row area;
      // one unit of scrolling is one row.
      sb.setBounds(getWidth() - sb.getPreferredWidth(), getHeaderHeight(), sb.getPreferredWidth(), view);
      sb.setMax(content);
      sb.setExtent(view);
      sb.setUnitIncrement(getRowHeight());
      // The offset is clamped so shrinking content leaves no blank space at the bottom: with
      // content 400, view 150 and offset 300, the offset becomes 250.
      if (sb.getValue() > content - view) sb.setValue(content - view);
    }
    else
    {
      // When every row fits, the bar shrinks to nothing at the right edge and the offset resets to
      // 0, so paint and rowAt do not use a stale offset.
      sb.setBounds(getWidth(), getHeaderHeight(), 0, 0);
      if (sb.getValue() != 0) sb.setValue(0);
    }
    // Column widths are computed after the bar's width is settled, since sizeColumnsToFit
    // subtracts it.
    sizeColumnsToFit();
  }

  public void doScrolled(BWidgetEvent event)
  {
    // Painting reads the offset from the scroll bar, so a repaint is all a scroll needs.
    repaint();
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    Theme.table().paintBackground(g, this);
    int cols = model.getColumnCount();
    double rh = getRowHeight();
    double hh = getHeaderHeight();
    double offset = getVscrollBar().getValue();
    // The bar's width is excluded so rows and grid lines stop at the bar's left edge.
    double right = getWidth() - getVscrollBar().getWidth();

    // rows
    g.push();
    try
    {
      // Rows are clipped to the area below the header so a partly scrolled row cannot paint over
      // it.
      g.clip(0, hh, right, getHeight() - hh);
      int rows = model.getRowCount();
      // The first row painted is the one under the offset. With offset 45 and row height 20, row 2
      // starts at hh + 40 - 45, five pixels above the clip.
      int first = (int)Math.floor(offset / rh);
      TableCellRenderer.Cell cell = new TableCellRenderer.Cell();
      cell.height = rh;
      for (int r=first; r<rows; ++r)
      {
        double y = hh + r*rh - offset;
        // Painting stops at the first row whose top is below the table.
        if (y > getHeight()) break;
        double x = 0;
        for (int c=0; c<cols; ++c)
        {
          cell.row = r;
          cell.column = c;
          cell.width = getColumnWidth(c);
          cell.height = rh;
          // Every field of the shared Cell is overwritten per cell, so no value leaks from the
          // previous one.
          cell.selected = selection.isSelected(r, c);
          cell.value = model.getValueAt(r, c);
          g.push();
          try
          {
            // The translate and clip are undone by pop before the next cell, so each renderer call
            // works in its own cell coordinates.
            g.translate(x, y);
            g.clip(cellRenderer.getClip(cell));
            cellRenderer.paintCell(g, cell);
          }
          finally { g.pop(); }
          x += getColumnWidth(c);
        }
        if (getHgridVisible())
        {
          g.setBrush(gridBrush());
          // The row line is drawn on the last pixel row of each row.
          g.strokeLine(0, y + rh - 1, right, y + rh - 1);
        }
      }
    }
    finally { g.pop(); }

    // header
    if (hh > 0)
    {
      // The header is painted after the row clip is popped, so it is drawn over any row scrolled
      // up beneath it.
      TableHeaderRenderer.Header header = new TableHeaderRenderer.Header();
      double x = 0;
      for (int c=0; c<cols; ++c)
      {
        header.column = c;
        header.width = getColumnWidth(c);
        header.height = hh;
        g.push();
        try
        {
          g.translate(x, 0);
          g.clip(0, 0, header.width, header.height);
          headerRenderer.paintHeader(g, header);
        }
        finally { g.pop(); }
        x += header.width;
      }
    }
    // The scroll bar is painted last, on top of the rows.
    paintChild(g, getVscrollBar());
  }

  BBrush gridBrush()
  {
    BBrush b = getGridBrush();
    // A null grid brush falls back to the theme's grid brush; the cell renderer also calls this
    // for the column lines.
    return b.isNull() ? Theme.table().getGridBrush(this) : b;
  }

  public String getStyleSelector() { return "table"; }

////////////////////////////////////////////////////////////////
// Input
////////////////////////////////////////////////////////////////

  public boolean isFocusTraversable() { return true; }

  public void mousePressed(BMouseEvent event) { controller.mousePressed(event); }
  public void mouseReleased(BMouseEvent event) { controller.mouseReleased(event); }
  public void mouseMoved(BMouseEvent event) { controller.mouseMoved(event); }
  public void mouseExited(BMouseEvent event) { controller.mouseExited(event); }
  public void mouseWheel(BMouseEvent event) { controller.mouseWheel(event); }
  public void keyPressed(BKeyEvent event) { controller.keyPressed(event); }

////////////////////////////////////////////////////////////////
// TableSupport
////////////////////////////////////////////////////////////////

  /**
   * TableSupport is the base of the model, selection, controller
   * and renderers: each knows the table it is installed on.
   */
  public static class TableSupport
  {
    public BTable getTable() { return table; }

    public void setTable(BTable table) { this.table = table; }

    /**
     * These lookups go through the table, so they work only after setTable and return whatever
     * support is currently installed.
     */
    public TableModel getModel() { return table.getModel(); }

    public TableSelection getSelection() { return table.getSelection(); }

    public TableController getController() { return table.getController(); }

    BTable table;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private TableModel model;
  private TableController controller;
  private TableSelection selection;
  private TableCellRenderer cellRenderer;
  private TableHeaderRenderer headerRenderer;
  private double[] widths;
  /**
   * -1 means no column is sorted.
   */
  private int sortColumn = -1;
  private boolean sortAscending = true;
}
