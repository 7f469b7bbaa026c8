package com.tridium.ui.table;

import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableModel;

/**
 * PagedTableModel wraps a root model and exposes one page of its rows.
 */
public class PagedTableModel
    extends DynamicTableModel
{

//
//// Lifecycle
////////////////////////////////////////////////////////////////
    public PagedTableModel(TableModel root)
    {
        this(root, -1);
    }

    public PagedTableModel(TableModel root, int minRowsPerPage)
    {
        super(root);
        this.root = root;
        this.currentPage = 1;
        this.minRowsPerPage = minRowsPerPage;
    }



////////////////////////////////////////////////////////////////
//// Behavior
////////////////////////////////////////////////////////////////
// // AbstractTableModel
////////////////////////////////////////////////////////////////
    /** Return the number of rows in the model. */
    public int getRowCount()
    {
        int visibleRows = getVisibleRows();
        return Math.max(0, Math.min(root.getRowCount() - (visibleRows * (currentPage-1)), visibleRows));
    }

// // TableModel
////////////////////////////////////////////////////////////////
    /** Return the value. */
    public Object getValueAt(int row, int col)
    {
        return root.getValueAt(translateRow(row), col);
    }

    /** Return the subject. */
    public Object getSubject(int row)
    {
        return root.getSubject(translateRow(row));
    }

    /** Return the row icon. */
    public BImage getRowIcon(int row)
    {
        return root.getRowIcon(translateRow(row));
    }

    /** Return the row values. */
    public Object[] getRowValues(int row)
    {
        return root.getRowValues(translateRow(row));
    }

    /** Return the column export value. */
    public BObject export(int row, int col)
    {
        return root.export(translateRow(row), col);
    }



    /**
     * Sort by the specified column by the table.
     */
    public void sortByColumn(int col, boolean ascending)
    {
        root.sortByColumn(col, ascending);
        gotoPage(1);
    }



////////////////////////////////////////////////////////////////
//// Local methods
////////////////////////////////////////////////////////////////
    /*
    * Translates an active row number to the row number in the model
    *
    */
    private int translateRow(int row)
    {
        return (currentPage - 1) * getVisibleRows() + row;
    }

   /** Returns the number of visible rows for this model.
    *  Calculated as the larger of the number of visible rows
    *  on the table or the minRowsPerPage, if that is positive
    */

    private int getVisibleRows()
    {
        int visRows = Math.max(0, root.getTable().getVisibleRowCount());
        if (minRowsPerPage > 0) return Math.max(visRows, minRowsPerPage);
        else                    return visRows;
    }


////////////////////////////////////////////////////////////////
//// Pager methods
////////////////////////////////////////////////////////////////

    public int getPageCount()
    {
        int maxRowsPerPage = Math.min(root.getRowCount(), getVisibleRows());
        if (maxRowsPerPage == 0) return 1;
        else return (root.getRowCount() - 1) / maxRowsPerPage + 1;
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public void gotoPage(int pageNum)
    {
        if (pageNum < 1) currentPage = 1;
        else if (pageNum > getPageCount()) currentPage = getPageCount();
        else currentPage = pageNum;

        // We need to clear the selection manually
        root.getSelection().deselectAll();
        updateTable();
    }

    public void flipPages(int numPages)
    {
        gotoPage(currentPage + numPages);
    }

    public int[] getRowRange()
    {
        if (root.getRowCount() == 0) return new int[] {0, 0};

        int visible = getVisibleRows();
        int first = (currentPage - 1) * visible + 1;
        int last =  first + getRowCount() - 1;
        return new int[] {first, last};
    }






////////////////////////////////////////////////////////////////
//// Attributes
////////////////////////////////////////////////////////////////
    private int currentPage;
    private int minRowsPerPage;
    private TableModel root;
}
