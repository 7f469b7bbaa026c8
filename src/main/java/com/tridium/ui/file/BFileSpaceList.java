/*
 * Single-column table listing the spaces the file chooser can browse, each with its icon and
 * display name. Pressing a row switches the chooser model to that space and sets its directory to
 * null; hovering shows the row's text blue and underlined with a hand cursor. Rows live in an
 * ArrayList inside the inner table model, which addSpace and setSpaces edit directly.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import java.util.ArrayList;

import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.space.BSpace;
import javax.baja.sys.BIcon;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;

/**
 * BFileSpaceList.
 *
 */
public class BFileSpaceList
  extends BTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileSpaceList.class);

  public BFileSpaceList(FileChooserModel f) 
  { 
    this(f,false); 
  }

  public BFileSpaceList(FileChooserModel f, boolean isSave)
  {
    fileModel = f;
    model = new Model();
    // The chooser's current space is the first row; the module space is added as a second row only
    // when not saving.
    model.kids.add(f.getSpace());
    if(!isSave)
      model.kids.add(BModuleSpace.INSTANCE);
    setModel(model);
    setController(new Controller());
    setCellRenderer(new CellRenderer());
    setHeaderVisible(false);
    setHgridVisible(false);
    setVgridVisible(false);
    setMultipleSelection(false);
  }  
  
  public BFileSpaceList() {}
  
  public void addSpace(BSpace c)
  {
    // Duplicates by equals are skipped, so setSpaces with a repeated space keeps one row for it.
    if (!model.kids.contains(c))
    {
      model.kids.add(c);
    }
  }
  
  public BSpace[] getSpaces()
  {
    return model.kids.toArray(new BSpace[model.kids.size()]);
  }
  
  public void setSpaces(BSpace[] spaces)
  {
    model.kids.clear();
    for(int i=0; i<spaces.length; i++)
    {
      addSpace(spaces[i]);
    }    
  }

//////////////////////////////////////////////////////////////////
// Model
//////////////////////////////////////////////////////////////////
  
  class Model extends TableModel
  { 
    
    public int getRowCount() { return kids.size(); }
    public int getColumnCount() { return 1; }
    public String getColumnName(int c) { return ""; }
    public Object getValueAt(int row, int col)
    { 
      BSpace space = kids.get(row);
      String s = space.getNavDisplayName(null);     
      // File spaces other than the local file system carry their session's name, giving "<space>
      // on <session>".
      if(space instanceof BFileSpace && space != BFileSystem.INSTANCE)           
        s = s + " on " + space.getSession().getNavDisplayName(null);
      return s;
    }
    public BImage getRowIcon(int row)
    {
      BIcon icon = (kids.get(row)).getIcon();   
      return BImage.make(icon);
    }
    public Object getSubject(int row) { return kids.get(row); }
    public BSpace getSpace(int row) { return kids.get(row); }

    ArrayList<BSpace> kids = new ArrayList<BSpace>();
  }

  class Controller extends TableController
  { 
    protected void cellPressed(BMouseEvent mouse, int row, int col) 
    {
      BSpace space = model.getSpace(row);
      fileModel.setSpace(space);
      fileModel.setDirectory(null);     
    }
    
    protected void cellEntered(BMouseEvent mouse, int row, int col)
    {
      // The cursor is saved only on the first entry, so moving from row to row keeps the original.
      if(origCursor==null)
      {
        origCursor = getTable().getMouseCursor();
        getTable().setMouseCursor(MouseCursor.hand);
      }      
      focusedRow = row;
      getTable().repaint();
    }
    
    protected void cellExited(BMouseEvent mouse, int row, int col)
    {
      getTable().setMouseCursor(origCursor);
      origCursor = null;
      focusedRow = -1;
      getTable().repaint();
    }
  }

  class CellRenderer extends TableCellRenderer
  { 
    public void paintCell(Graphics g, Cell cell)
    {
      int row = cell.row;
      // Forces the cell unselected so its background never shows selection; only the hover state
      // is shown.
      cell.selected = false;
      paintCellBackground(g, cell);
      if(row == focusedRow)
        g.setBrush(BColor.blue);
      else
        g.setBrush(BColor.black);
      
      String text = String.valueOf(model.getValueAt(row, 0));
      
      int x = 2;
      BImage image = model.getRowIcon(row);  
      g.drawImage(image, x, (cell.height - image.getHeight())/2.0);
      // Text starts 18 pixels after the icon, at x 20.
      x += 18;
      
      BFont f = Theme.widget().getTextFont();
      // Centres the text vertically: for a 20-pixel cell with ascent 10 and descent 3, y =
      // (20+10-3)/2 = 13.5.
      double y = (cell.height+f.getAscent()-f.getDescent())/2.0;
      g.setFont(f);
      g.drawString(text,x,y);    
    
      if(row == focusedRow)
        g.strokeLine(x,cell.height-1,x+f.width(text)-1,cell.height-1); 
    }    
  }

  Model model;
  
  FileChooserModel fileModel;
  /**
   * Row under the mouse, or -1.
   */
  int focusedRow = -1;
  MouseCursor origCursor;
}
