package javax.baja.ui.table;

import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;

import com.tridium.ui.theme.Theme;

/**
 * TableHeaderRenderer paints the column headers of a table: the
 * theme's header background, the column name and, on the sorted
 * column, the sort icon.
 */
public class TableHeaderRenderer
  extends BTable.TableSupport
{
  /**
   * The width the header of a column wants.
   */
  public double getPreferredHeaderWidth(int col)
  {
    if (!getTable().getHeaderVisible()) return 0;
    String name = getModel().getColumnName(col);
    return Theme.table().getHeaderFont().width(name == null ? "" : name) + Theme.table().getSortIconWidth() + 10;
  }

  /**
   * Paint one header in its own coordinates.
   */
  public void paintHeader(Graphics g, Header header)
  {
    Theme.table().paintHeaderBackground(g, header, null);
    String name = getModel().getColumnName(header.column);
    if (name != null && name.length() > 0)
    {
      BFont font = Theme.table().getHeaderFont();
      g.setFont(font);
      g.setBrush(Theme.table().getHeaderTextBrush());
      g.drawString(name, 4, (header.height + font.getAscent() - font.getDescent()) / 2d);
    }
    if (getTable().getSortColumn() == header.column)
      Theme.table().paintSortIcon(g, header, getTable().isSortAscending());
  }

  /**
   * Header describes one column header being painted: its column
   * and its size in the header's own coordinates.
   */
  public static class Header
  {
    public int column;
    public double width;
    public double height;
  }
}
