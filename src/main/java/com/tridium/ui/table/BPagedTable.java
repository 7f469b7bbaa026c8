/*
 * A BTable whose model is always a PagedTableModel, which shows one page of the root model's rows.
 * Its page actions (first, previous, goto, next and last) delegate to that model, which clamps the
 * page number and clears the selection. Each tableModified event is relinked to the pageChanged
 * topic, so a listener such as BPageNavigator can refresh. By default, PagedController maps the
 * paging keys to these actions.
 */
package com.tridium.ui.table;

import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;

/**
 * BPagedTable is a table which shows its model one page at a time.
 */
public class BPagedTable
    extends BTable
{
        /*+ -------------------- BEGIN GENERATED CODE -------------------- +*/
    
public final static Action firstPage = newAction(0, null); 
 public void firstPage() { invoke(firstPage, null, null); } 
 
 
 public final static Action nextPage = newAction(0, null); 
 public void nextPage() { invoke(nextPage, null, null); } 
 
 
 /**
  * When no page is given, the action's default argument is page 1.
  */
 public final static Action gotoPage = newAction(0, BInteger.make(1), null); 
 public void gotoPage(BInteger page) { invoke(gotoPage, page, null); } 
 
 
 public final static Action previousPage = newAction(0, null); 
 public void previousPage() { invoke(previousPage, null, null); } 
 
 
 public final static Action lastPage = newAction(0, null); 
 public void lastPage() { invoke(lastPage, null, null); } 
 
 
 /**
  * Fired through the link from tableModified, or directly by firePageChanged.
  */
 public final static Topic pageChanged = newTopic(0, null); 
 public void firePageChanged(BValue event) { fire(pageChanged, event, null); } 
 
 
 @Override public Type getType()   { return TYPE; } 
 public final static Type TYPE = Sys.loadType(BPagedTable.class);   

    /*+ ------------------- END GENERATED CODE -------------------- +*/


////////////////////////////////////////////////////////////////
//// Lifecycle
////////////////////////////////////////////////////////////////

    public BPagedTable()
    {
        // Starts with an empty DefaultTableModel, which setModel then wraps.
        this(new DefaultTableModel(), new PagedController());
    }

    public BPagedTable(TableModel model)
    {
        this(model, new PagedController());
    }

    public BPagedTable(TableModel model, TableController controller)
    {
        super(model, controller);

        // setModel runs again after super, so the given model is wrapped when needed and pageModel
        // is assigned.
        setModel(model);

        // And connect the table to pass on this change
        linkTo(this, BTable.tableModified, pageChanged);
    }




////////////////////////////////////////////////////////////////
//// Behavior
////////////////////////////////////////////////////////////////
   /** Sets the current model in use.  Models which are not
     *  PagedTableModels are wrapped in a PagedTableModel wrapper
     *  to adhere to the paged table specifics.
     */
    public void setModel(TableModel model)
    {
        // A model that is already a PagedTableModel is used as it is, so wrappers never nest.
        if (!(model instanceof PagedTableModel))
        {
            super.setModel(
                pageModel = new PagedTableModel(model));
        }
        else
        {
            super.setModel(
                pageModel = (PagedTableModel)model);
        }
    }


     /** Layout the children */
     public void doLayout(BWidget[] kids)
     {
         super.doLayout(kids);
     }



////////////////////////////////////////////////////////////////
//// Actions
////////////////////////////////////////////////////////////////

    public void doFirstPage()
    {
        // This goes through gotoPage, so it also clears the selection and updates the table.
        pageModel.gotoPage(1);
    }

    public void doPreviousPage()
    {
        // On page 1, flipPages(-1) asks for page 0, which gotoPage clamps to 1.
        pageModel.flipPages(-1);
    }

    public void doGotoPage(BInteger page)
    {
        // Out-of-range input is clamped: 0 becomes 1, and 99 with 5 pages becomes 5.
        pageModel.gotoPage(page.getInt());
    }

    public void doNextPage()
    {
        pageModel.flipPages(1);
    }

    public void doLastPage()
    {
        // For example, 45 rows with 20 visible gives (45 - 1) / 20 + 1 = 3 pages. With no rows or
        // no visible rows, the count is 1.
        pageModel.gotoPage(pageModel.getPageCount());
    }

////////////////////////////////////////////////////////////////
//// Attributes
////////////////////////////////////////////////////////////////

   protected PagedTableModel pageModel;


}
