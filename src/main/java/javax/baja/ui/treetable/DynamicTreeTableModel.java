/*
 * Presents a column-filtered view of a wrapped tree table model, while rows, subjects and tree
 * structure pass through unchanged. Which root columns are shown is kept in showCols, and only
 * root columns set in showable may be toggled. columnsModified builds toRootMap (shown index to
 * root index), fromRootMap (root index to shown index, -1 when hidden) and showCount. It runs
 * lazily on first use and again after each show or hide. Column-indexed calls translate the shown
 * index to a root index before delegating.
 */
package javax.baja.ui.treetable;

import java.util.BitSet;

import javax.baja.sys.BObject;
import javax.baja.ui.enums.BHalign;

/**
 * DynamicTreeTableModel
 */
public class DynamicTreeTableModel
  extends WrapperTreeTableModel
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public DynamicTreeTableModel(TreeTableModel root, int[] showColumns)
  {
    // Each listed root column is shown; listing one twice is harmless. Every root column below the
    // root's current column count is showable.
    super(root);
    for(int i=0; i<showColumns.length; ++i)
      showCols.set(showColumns[i]);
    set(showable, 0, root.getColumnCount());
  }

  /**
   * Shows and makes showable root columns 0 through 254, since the upper bound is exclusive;
   * columnsModified reads only bits below the root column count.
   */
  public DynamicTreeTableModel(TreeTableModel root)
  {
    super(root);
    set(showCols, 0, 255);
    set(showable, 0, 255);
  }

////////////////////////////////////////////////////////////////
// TableModel
////////////////////////////////////////////////////////////////

  public int getColumnCount() { if (showCount < 0) columnsModified(); return showCount; }
  /**
   * A negative shown index passes to the root unchanged, because toRootColumnIndex returns
   * negatives as they are.
   */
  public String getColumnName(int col) { return root.getColumnName(toRootColumnIndex(col)); }
  public Object getValueAt(int row, int col) { return root.getValueAt(row, toRootColumnIndex(col)); }
  public Object getSubject(int row) { return root.getSubject(row); }
  public BHalign getColumnAlignment(int col) { return root.getColumnAlignment(toRootColumnIndex(col)); }
  public boolean isColumnSortable(int col) { return root.isColumnSortable(toRootColumnIndex(col)); } 

  public void sortByColumn(int col, boolean ascending)
  {
    // The index is translated, so the root sorts by its own column and not by the shown position.
    root.sortByColumn(toRootColumnIndex(col), ascending);
  }

////////////////////////////////////////////////////////////////
// Root Map
////////////////////////////////////////////////////////////////

  public int getRootColumnCount() { return root.getColumnCount(); }
  public String getRootColumnName(int rootCol) { return root.getColumnName(rootCol); }

  /**
   * The maps are built on first use when fromRootMap is still null; toRootMap and fromRootMap are
   * always assigned together.
   */
  public int toRootColumnIndex(int showCol)
  {
    if (showCol < 0) return showCol;
    if (fromRootMap == null) columnsModified();
    return toRootMap[showCol];
  }

  public int fromRootColumnIndex(int rootCol)
  {
    // Negative indexes pass through; a hidden root column maps to -1.
    if (rootCol < 0) return rootCol;
    if (fromRootMap == null) columnsModified();
    return fromRootMap[rootCol];
  }

////////////////////////////////////////////////////////////////
// Show
////////////////////////////////////////////////////////////////

  public boolean showColumn(int rootCol)
  { 
    return showCols.get(rootCol);
  }

  /**
   * Example: root columns 0 to 3 are all shown and the table is sorted by shown column 2, which is
   * root 2. Hiding root 1 rebuilds the maps, so root 2 becomes shown column 1, and the sort is
   * restored on 1.
   */
  public void setShowColumn(int rootCol, boolean show)
  {     
    // short circuit if not showable
    if (!showable.get(rootCol)) return;
    
    // short circuit if not changing
    BTreeTable table = getTreeTable();    
    if (showCols.get(rootCol) == show) return;
    
    // within the table we must take care in dealing with sort column
    int sortCol = -1;
    boolean sortAscending = true;
    if (table != null)
    { 
      // The sort column must be converted to a root index before the maps are rebuilt. Afterwards
      // the same shown index may name a different root column.
      sortCol = toRootColumnIndex(table.getSortColumn());
      sortAscending = table.isSortAscending();
    }
    
    // show/hide
    set(showCols, rootCol, show);
    columnsModified();
     
    // size and sort
    if (table != null) getTable().sizeColumnsToFit();     
    if (table != null)  
    { 
      // The table is sorted with -1 first. The old sort is restored only if its root column is
      // still shown and the root reports it sortable.
      table.sortByColumn(-1, sortAscending);

      if (sortCol >= 0 && showColumn(sortCol))
      { 
        int relSortCol = fromRootColumnIndex(sortCol);
        if (relSortCol >= 0 && root.isColumnSortable(sortCol))
          table.sortByColumn(relSortCol, sortAscending);
      }
    }
  }

  /**
   * Example: with 4 root columns and shown set {0,2,3}, toRootMap is [0,2,3,0], fromRootMap is
   * [0,-1,1,2] and showCount is 3. Entries of toRootMap at or beyond showCount stay 0.
   */
  public void columnsModified()
  {   
    int count = getRootColumnCount();
    int showCount = 0;
    int[] toRootMap = new int[count];
    int[] fromRootMap = new int[count];

    for(int i=0; i<count; ++i)
    { 
      if (showColumn(i))
      { 
        toRootMap[showCount++] = i;
        fromRootMap[i] = showCount-1;
      }
      else fromRootMap[i] = -1;
    }

    // The fields are assigned only after the new arrays are complete.
    this.showCount   = showCount;
    this.toRootMap   = toRootMap;
    this.fromRootMap = fromRootMap;
  }

////////////////////////////////////////////////////////////////
// Show
////////////////////////////////////////////////////////////////

  /** 
   * Mark a column as being showable.  Only columns marked
   * as showable will be able to show/hide in a model.
   */
  public void setColumnShowable(int rootCol, boolean show)
  {
    set(showable, rootCol, show);
  }

  /**
   * Is column marked showable
   */
  public boolean isColumnShowable(int rootCol)
  {
    return showable.get(rootCol);
  }

////////////////////////////////////////////////////////////////
// Export
////////////////////////////////////////////////////////////////

  public BObject export(int row, int col)
  {
    return root.export(row, toRootColumnIndex(col));
  }
  
////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  static void set(BitSet bits, int fromIndex, int toIndex)
  {
    // Sets bits from fromIndex up to, but not including, toIndex.
    for(int i=fromIndex; i<toIndex; ++i)
      bits.set(i);
  }

  static void set(BitSet bits, int index, boolean bit)
  {
    if (bit)
      bits.set(index);
    else
      bits.clear(index);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  BitSet showCols  = new BitSet();
  BitSet showable  = new BitSet();
  /**
   * A value of -1 means the maps have not been built yet, so getColumnCount triggers
   * columnsModified.
   */
  int showCount    = -1;
  int[] toRootMap;
  int[] fromRootMap;
}
