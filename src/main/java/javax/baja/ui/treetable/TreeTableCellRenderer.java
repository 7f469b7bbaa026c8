package javax.baja.ui.treetable;

import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.TreeTableTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;

/**
 * TreeTableCellRenderer
 */
public class TreeTableCellRenderer
  extends TableCellRenderer
{

  
////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  public final BTreeTable getTreeTable() { return (BTreeTable)getTable(); }
  public final TreeTableModel getTreeTableModel() { return ((BTreeTable)getTable()).model; }

////////////////////////////////////////////////////////////////
// TableCellRenderer
////////////////////////////////////////////////////////////////
  
  /** 
   * Include space for the expander if first column
   */
  public double getPreferredCellWidth(Cell cell)
  {
    double pw = super.getPreferredCellWidth(cell);
    if (cell.column == 0)
    {
      TreeTableTheme theme = Theme.treeTable();
      TreeTableModel model = getTreeTableModel();
      TreeTableNode node = model.rowToNode(cell.row);
      if (node.isGroup()) return 0;
      int depth = node.getDepth();
      pw += theme.getIndent(depth);
      if (model.isDepthExpandable(depth))
        pw += theme.getExpanderWidth() + 5d;
    }
    return pw;
  }

  /** 
   * If a group column, then clip to entire row
   */
  public IGeom getClip(Cell cell)
  {
    TreeTableModel model = getTreeTableModel();
    TreeTableNode node = model.rowToNode(cell.row);
    if (node.isGroup() )
    {
      if (cell.column == 0) 
      {
        double gw = getTable().getWidth() - getTable().getVscrollBar().getWidth(); // account for the scrollbar
        clip.set(0d, 0d, gw - 1d, cell.height);
        return clip;
      }
      else
      {
        clip.set(0d, 0d, 0d, 0d);
        return clip;
      }
    }
    return super.getClip(cell);
  }  
  private RectGeom clip = new RectGeom();
  
  /** 
   * Obtain foreground brush from theme
   */
  public BBrush getForeground(Cell cell)
  { 
    return Theme.treeTable().getTextBrush();
  }

  /** 
   * Obtain background brush from theme
   */
  public BBrush getBackground(Cell cell)
  { 
    if (getTreeTableModel().rowToNode(cell.row).isGroup())
      return Theme.treeTable().getGroupBackground();
    else
      return super.getBackground(cell);
  }
  
  /** 
   * Special support for TreeTableCell 
   */
  public void paintCell(Graphics g, Cell cell)
  {
    TreeTableTheme theme = Theme.treeTable();
    TreeTableModel model = getTreeTableModel();
    
    // get node for current row
    TreeTableNode node = model.rowToNode(cell.row);
    int depth = node.getDepth();
    boolean group = node.isGroup();

    // short-circuit any cell that isn't part
    // of the first column in the tree table
    if (cell.column > 0)
    {
      // The group row cells (based on the model and not present in the view) are special only with regards to clipping.
      if (!group)
      {
        super.paintCell(g, cell);
        paintVerticalLine(g, cell);
      }
      return;
    }
    
    if (group)
    {
      cell.width = getTable().getWidth() - getTable().getVscrollBar().getWidth(); // account for the scrollbar
    }

    paintCellBackground(g, cell);
    
    // get an instance of the foreground brush
    BBrush fg = g.getBrush();
    
    // start x position at appropriate indentation for depth
    double x = theme.getIndent(depth);
    
    // paint the expander if this is a hierarchical
    // model and the row is at an expandable part
    // of the tree (the tip leaves have no expander button)
    if (model.isDepthExpandable(depth))
    {
      if (node.hasChildren())
      {
        // draw the +/- expander button on the left side, vertically centered
        int state = node.isExpanded() ? 2 : 1;
        double y = (cell.height - theme.getExpanderHeight()) / 2d;
        theme.paintExpander(g, x, y, cell.selected, state, group);
      }
  
      // advance x to the end of the expander button and some margin
      x += theme.getExpanderWidth() + 5d;
    }
    
    // icon
    BImage icon = model.getRowIcon(cell.row);
    if (icon != null)
    {
      double y = (cell.height-16d)/2;
      g.drawImage(icon, x, y);
      x += 16d + 2d;
    }    
            
    // cell text
    String text = getCellText(cell);
    if (text != null && text.length() > 0)
    {
      BFont font = getFont(cell);
      g.setBrush(fg);
      g.setFont(font);
      g.drawString(text, x, (cell.height + font.getAscent() - font.getDescent()) / 2d);
    }
    
    // Only non-group rows get the vertical grid line.
    if (! group) paintVerticalLine(g, cell);
  }  
  
  public void paintVerticalLine(Graphics g, Cell cell)
  {
    BTable table = getTable();
    
    if (!table.getVgridVisible()) return;
    
    BBrush c = getTable().getGridBrush();
    if (c.isNull()) c = Theme.table().getGridBrush();
    
    g.setBrush(c);
    g.strokeLine(cell.width - 1, 0, cell.width - 1, cell.height);
  }
  
}
