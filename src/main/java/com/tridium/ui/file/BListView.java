/*
 * Table of the chooser's current directory, shown as a one-column list or a three-column details
 * form. populateChildren pulls the model's children, drops those hidden by the show flags in file
 * spaces, and moves directories ahead of files. The Selection subclass mirrors table selection
 * changes into the chooser model, so the model's selected files track the rows. Enter and
 * double-click either enter a directory or ask the model to choose its selected files, and Alt+Up
 * moves to the parent directory.
 */
package com.tridium.ui.file;

import com.tridium.sys.module.BModuleNavNode;

import java.util.ArrayList;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavContainer;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.UiLexicon;

public class BListView
  extends BTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListView.class);
  FileChooserModel fileModel;
  ListModel model;
  boolean showDirs;
  boolean showFiles;
  
  public BListView(FileChooserModel achooser)
  {
    model = new ListModel();
    fileModel = achooser; 
    // The flags must be set before populateChildren: both default to false, and filter would then
    // drop every file.
    setShowDirectories(true);
    setShowFiles(true);
    populateChildren();
    setModel(model);
    setController(new Controller());
    setSelection(new Selection());
    setHeaderVisible(false);
    setHgridVisible(false);
    setVgridVisible(false);
  }
  
  public BListView() {}
  
  public boolean getShowDirectories() { return showDirs; }
  public void setShowDirectories(boolean showdirs) { showDirs = showdirs; }  
  public boolean getShowFiles() { return showFiles; }
  public void setShowFiles(boolean showfiles) { showFiles = showfiles; }  

  public void populateChildren()
  { 
    BINavNode[] kids = fileModel.getChildren();
    // Filter runs before sort, and the result replaces the current model's rows.
    model.kids = sort(filter(kids));
  }
  
  private BINavNode[] filter(BINavNode[] files)
  {
    // Outside a file space children are neither filtered nor cast to BIFile.
    if(!(fileModel.getSpace() instanceof BFileSpace))
      return files; 
    
    ArrayList<BIFile> list = new ArrayList<BIFile>();
    for(int i=0; i<files.length; i++)
    { 
      BIFile file = (BIFile)files[i];
      // A node is kept only if it is a directory while directories are shown, or a plain file
      // while files are shown.
      if(!(showDirs && file instanceof BIDirectory) && 
         !(showFiles && !(file instanceof BIDirectory)))
        continue; // skip
          
      list.add(file);
    }      
     
    BINavNode[] result = new BIFile[list.size()];    
    return list.toArray(result);
  }
  
  private BINavNode[] sort(BINavNode[] files) 
  {
    // Sorting is skipped unless both directories and files are shown.
    if(!showDirs || !showFiles) 
      return files; // only one type of file so no sorting needed
        
    // Insertion pass in place that moves each directory left past the files before it, keeping
    // relative order: [f1, d1, f2, d2] becomes [d1, f1, f2, d2] and then [d1, d2, f1, f2].
    for(int i=1; i<files.length; i++) 
    {
      if (files[i] instanceof BIDirectory) 
      {                          
        for(int j=i; j>0; j--) 
        {
          if (files[j-1] instanceof BIDirectory)
            break; // leave, fully sorted now
          else 
          {
            // switch
            BINavNode temp = files[j-1];
            files[j-1]=files[j];
            files[j]=temp;  
          }
        }
      }
    }    
    return files;
  }
  
  public void select(BIFile file)
  {    
    for(int i=0; i<model.kids.length; i++)
    {
      // Matches by nav name, first match only; an already selected row is left as it is.
      if(file.getNavName().equals(model.kids[i].getNavName()))
      {
        if(!getSelection().isSelected(i))
          getSelection().select(i);
        break;
      }
    }
  }
  
  public void setListView()
  {
    // The new model is stored in the field as well as the table, so the controller and selection
    // read the same rows.
    setModel(model = new ListModel());
    setHeaderVisible(false);
    populateChildren();
  }
  
  public void setDetailsView()
  {
    // Same as the list form but with a header showing the column names.
    setModel(model = new DetailsModel());
    setHeaderVisible(true);
    populateChildren();
  }
  
//////////////////////////////////////////////////////////////////
// Controllers
//////////////////////////////////////////////////////////////////   

  class Controller
    extends TableController
  {
    public void handleEnter(BKeyEvent event)
    {
      // Acts on the selection's row, if there is one.
      int row = getTable().getSelection().getRow();
      if(row >= 0)
        handleSelection(model.kids[row]);      
    }

    protected void cellDoubleClicked(BMouseEvent mouse, int row, int col)
    {
      handleSelection(model.kids[row]);
    }
    
    void handleSelection(BINavNode file)
    {
      // navigate directory  
      if(file instanceof BIDirectory ||
         file instanceof BNavContainer)
        fileModel.setDirectory(file);
      else // choose the file     
        fileModel.chooseSelectedFiles();
    }
    
    public void keyPressed(BKeyEvent event)
    {
      super.keyPressed(event);
      // alt + up arrow
      if(event.getKeyCode() == 38 &&
         event.isAltDown())
        fileModel.moveUpDirectory();
    }
    
    // search on column 0 rather than the focus row
    public int getTextSearchColumn() { return 0; }
    
  }
  
//////////////////////////////////////////////////////////////////
// Selection
//////////////////////////////////////////////////////////////////   

  class Selection
    extends TableSelection
  {
    public void select(int row, boolean clear)
    {
      super.select(row, clear);
      // With clear set, the model's selection is emptied after the table's, then the new row is
      // added if it exists.
      if(clear) 
        fileModel.deselectAll();
      if(row < model.getRowCount())
        handleSelect(row);
    }
  
    public void select(int anchorRow, int leadRow, boolean clear)
    {
      super.select(anchorRow,leadRow,clear);
      if(clear) 
        fileModel.deselectAll();
      // The range may run either way: anchor 5 and lead 2 mirror rows 2 through 5.
      int start = anchorRow, end = leadRow;
      if(end < start) 
      { 
        int temp = start; start = end; end = temp; 
      }      
      for(int r=start; r<=end; ++r)
        handleSelect(r);
    }
  
    public void select(int[] rows)
    {
      super.select(rows);
      for(int i=0; i<rows.length; i++)
        handleSelect(rows[i]);
    }
    
    public void deselect(int row)
    {
      super.deselect(row);
      BINavNode nav = model.get(row);
      if(nav instanceof BIFile)
        fileModel.deselect((BIFile)nav);
    }
    
    public void deselectAll()
    {
      super.deselectAll(); 
      fileModel.deselectAll();    
    }

    private void handleSelect(int row)
    {
      // Only file nodes are passed to the model; other nodes are selected in the table alone.
      BINavNode nav = model.get(row);
      if(nav instanceof BIFile)
        fileModel.select((BIFile)nav);      
    }
  }
  
//////////////////////////////////////////////////////////////////
// Models
//////////////////////////////////////////////////////////////////
  
  class ListModel extends TableModel
  {
    public int getRowCount() { return kids.length; }
    public int getColumnCount() { return 1; }
    public String getColumnName(int c) { return ""; }
    public Object getValueAt(int row, int col) 
    { return kids[row].getNavDisplayName(null); }
    public BImage getRowIcon(int row) 
    { return BImage.make(kids[row].getNavIcon()); }
    public Object getSubject(int row) { return kids[row]; }
    public BINavNode get(int row) { return kids[row]; } 

    BINavNode[] kids;
  }
  
  class DetailsModel extends ListModel
  {
    public int getColumnCount() 
    { 
      // The column set depends on the first row only: file rows, or an empty list, get name, size
      // and last modified; anything else gets one name column.
      if(kids.length == 0 || 
         kids[0] instanceof BIFile) 
        return 3; 
      else if(kids[0] instanceof BModuleNavNode)  
        return 1; 
      return 1;
    }

    public String getColumnName(int col) { 
      if(kids.length == 0 ||
         kids[0] instanceof BIFile)
        switch(col) {
          case 0:
            return UiLexicon.bajaui().getText("fileChooser.name");
          case 1:
            return UiLexicon.bajaui().getText("fileChooser.size");
          case 2:
            return UiLexicon.bajaui().getText("fileChooser.lastModified");   
          default: 
            return ""; 
        }        
      else if(kids[0] instanceof BModuleNavNode)  
        switch(col) {
          case 0:
            return "Name";
          default:
            return ""; 
        }        
      return UiLexicon.bajaui().getText("fileChooser.name");
    }
    public Object getValueAt(int row, int col) 
    {
      // Each row picks its detail by its own node kind; other nodes show only their display name
      // via ListModel.
      if (kids[row] instanceof BIFile)
       return getFileDetail(row, col); 
      else if(kids[row] instanceof BModuleNavNode) 
       return getModuleDetail(row, col);
      else 
        return super.getValueAt(row,col); 
    }
    
    private Object getFileDetail(int row, int col)
    {
      BIFile file = (BIFile)kids[row];
      switch(col)
      {
        case 0:
          return super.getValueAt(row,col);
        case 1:
        {
          if(file instanceof BIDirectory) return "";
          long bytes = file.getSize();
          // Sizes are whole kilobytes by integer division, and anything under 1024 bytes shows as
          // 1 KB: 5000 bytes gives 4 KB.
          String size = (bytes < 1024) ? "1 KB" : String.valueOf(bytes/1024) + " KB";
          return size;
        }
        case 2:
          // A zero timestamp is left blank.
          return (file.getLastModified().getMillis() == 0) ? "" : String.valueOf(file.getLastModified());
        default:
          return null;
      }
    }    
    
    private Object getModuleDetail(int row, int col)
    {
      switch(col)
      {
        case 0:
          return super.getValueAt(row,col);
        default:
          return null;
      }
    }     
  }
}
