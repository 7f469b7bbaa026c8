/*
 * Paints one cell in its own coordinates, after BTable has translated and clipped to it. Text is
 * read from the model rather than from cell.value, and colours and font come from the theme. The
 * same methods also measure a cell's preferred width.
 */
package javax.baja.ui.table;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.enums.BHalign;

import com.tridium.ui.theme.Theme;

/**
 * TableCellRenderer paints one cell of a table: its background
 * (selection or band), the row icon in the first column and the
 * value's text.
 */
public class TableCellRenderer
  extends BTable.TableSupport
{
  /**
   * The width the cell wants.
   */
  public double getPreferredCellWidth(Cell cell)
  {
    // Adds 4 pixels of margin on each side of the text, and 18 more in the first column when the
    // row has an icon.
    double pw = getFont(cell).width(getCellText(cell)) + 8;
    if (cell.column == 0 && getModel().getRowIcon(cell.row) != null) pw += 18;
    return pw;
  }

  /**
   * The clip of the cell in its own coordinates.
   */
  public IGeom getClip(Cell cell)
  {
    // One RectGeom is reused and reset on each call, so a returned clip holds only until the next
    // call.
    clip.set(0d, 0d, cell.width, cell.height);
    return clip;
  }

  public BBrush getForeground(Cell cell)
  {
    if (cell.selected) return Theme.widget().getSelectionForeground(getTable());
    return Theme.table().getCellTextBrush();
  }

  public BBrush getBackground(Cell cell)
  {
    if (cell.selected) return Theme.widget().getSelectionBackground(getTable());
    // Odd rows get the band brush; unselected even rows return null and get no background at all.
    if (cell.row % 2 == 1) return Theme.table().getBandBrush(getTable());
    return null;
  }

  public BFont getFont(Cell cell)
  {
    return Theme.table().getCellFont(getTable());
  }

  /**
   * The text of the cell's value.
   */
  public String getCellText(Cell cell)
  {
    Object v = getModel().getValueAt(cell.row, cell.column);
    // A null value shows as empty text.
    return v == null ? "" : String.valueOf(v);
  }

  public void paintCellBackground(Graphics g, Cell cell)
  {
    BBrush bg = getBackground(cell);
    if (bg != null && !bg.isNull())
    {
      g.setBrush(bg);
      g.fillRect(0, 0, cell.width, cell.height);
    }
    g.setBrush(getForeground(cell));
  }

  public void paintCell(Graphics g, Cell cell)
  {
    paintCellBackground(g, cell);
    double x = 4;
    if (cell.column == 0)
    {
      BImage icon = getModel().getRowIcon(cell.row);
      if (icon != null)
      {
        // The icon is centred on the assumption that it is 16 high: a cell 20 high puts it at y 2.
        g.drawImage(icon, 2, (cell.height - 16d) / 2);
        x += 16;
      }
    }
    String text = getCellText(cell);
    BFont font = getFont(cell);
    BHalign align = getModel().getColumnAlignment(cell.column);
    // Alignment replaces the left offset, including the icon's. With width 100 and text width 40,
    // right alignment gives x 56 and centre alignment gives x 30.
    if (align == BHalign.right) x = cell.width - font.width(text) - 4;
    else if (align == BHalign.center) x = (cell.width - font.width(text)) / 2;
    g.setFont(font);
    g.setBrush(getForeground(cell));
    // The baseline sits so the text's ascent and descent are centred in the cell height.
    g.drawString(text, x, (cell.height + font.getAscent() - font.getDescent()) / 2d);
    if (getTable().getVgridVisible())
    {
      g.setBrush(getTable().gridBrush());
      // Each cell draws its own column line on its last pixel column.
      g.strokeLine(cell.width - 1, 0, cell.width - 1, cell.height);
    }
  }

  private RectGeom clip = new RectGeom();

  /**
   * Cell describes the cell being painted.
   */
  public static class Cell
  {
    public int row;
    public int column;
    public double width;
    public double height;
    public boolean selected;
    public Object value;
  }
}
