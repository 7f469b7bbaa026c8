/*
 * Adds paging controls to a BPagedTable: first, previous and next buttons, a page-number field, a
 * total-pages label, a last button and a row-range label. The buttons run commands that call the
 * table's page actions. The table's pageChanged topic is linked to updateState, which reads the
 * PagedTableModel and refreshes every control. Typing a page and pressing Enter goes through
 * navigate to the table's gotoPage. Cancelling the field, or typing input that fails, runs
 * updateState again. Each layout pass also refreshes the controls.
 */
package com.tridium.ui.table;

import javax.baja.gx.Graphics;
import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
 * PageNavigator is a widget-related thing which lets you flip through
 * the table pages.<p>
 * Locally most of the work is done through the commands.
 */
public class BPageNavigator
    extends BWidget
{
    /**
     * Hidden action that re-syncs the controls with the model; it is reached from the table's
     * pageChanged topic, from the field's cancelled topic and from doLayout.
     */
    public final static Action updateState = newAction(Flags.HIDDEN, null); 
    public void updateState() { invoke(updateState, null, null); } 

   /**
    * Hidden action carrying the text field's event; it fires when the user commits text in the
    * currentPage field.
    */
   public final static Action navigate = newAction(Flags.HIDDEN, new BWidgetEvent(), null); 
   public void navigate(BWidgetEvent event) { invoke(navigate, event, null); } 

   	public Type getType()   { return TYPE; }
	public final static Type TYPE = Sys.loadType(BPageNavigator.class);

//
//// Lifecycle
//////////////////////////////////////////////////////////////////
    public BPageNavigator()
    {
        // A navigator cannot exist without a table, because every command and update uses it, so
        // the no-argument constructor always throws.
        throw new IllegalStateException();
    }

    public BPageNavigator(BPagedTable table)
    {
        this.table = table;
        // currentPage is only assigned inside buildNavigator, so it must run before the links
        // below use that field.
        buildNavigator();

        // Connect the event listeners to the slots
        linkTo(table, BPagedTable.pageChanged, updateState);
        // Enter in the field runs doNavigate; cancelling the field shows the model's real page
        // again.
        linkTo( currentPage, BTextField.actionPerformed, navigate);
        linkTo( currentPage, BTextField.cancelled, updateState);
    }
//
//
//// Behavior
//////////////////////////////////////////////////////////////////
    protected void buildNavigator()
    {
        // Kept in a field because computePreferredSize and doLayout size this pane directly.
        border = new BBorderPane();
        BEdgePane edges = new BEdgePane();

        // Construct the widgets
        BFlowPane flow = new BFlowPane();
        flow.setAlign(BHalign.fill);

        // Each command is kept in a field so doUpdateState can enable or disable it as the page
        // changes.
        flow.add("firstPage", new BButton(
            firstPageCmd = new FirstPageCommand(this, table)));

        flow.add("prevPage", new BButton(
            prevPageCmd = new PrevPageCommand(this, table)));

        // The field is four columns wide and starts at "1". The label shows " / ?" until the first
        // updateState fills in the page count.
        flow.add("currentPage", currentPage = new BTextField("1", 4));
        flow.add("totalPages", totalPages = new BLabel(" / ?"));

        flow.add("nextPage", new BButton(
            nextPageCmd = new NextPageCommand(this, table)));

        flow.add("lastPage", new BButton(
            lastPageCmd = new LastPageCommand(this, table)));

        // Construct the row info label
        edges.setRight(rowInfo = new BLabel(""));

        edges.setCenter(flow);
        border.setContent(edges);

        // The border pane is this widget's only child.
        add("pageNav", border);
    }

    public void doNavigate(BWidgetEvent event)
    {
        try {
            // Any exception from turning the text into a page, or from the page change, is caught,
            // and the field is reset from the model. An out-of-range number is clamped by
            // PagedTableModel.gotoPage, so entering 99 with 5 pages lands on page 5.
            table.gotoPage(BInteger.make(currentPage.getText()));
        }
        catch (Exception x) { updateState(); }
    }

    public void doUpdateState()
    {
        // The cast holds for models set through BPagedTable.setModel, which wraps any other model
        // in a PagedTableModel.
        PagedTableModel model = (PagedTableModel)table.getModel();

        int curPage = model.getCurrentPage();
        int lastPage = model.getPageCount();

        // Update the comands
        firstPageCmd.setEnabled(curPage != 1);
        // First and previous are off on page 1, and next and last are off on the final page. With
        // a single page, all four are disabled.
        prevPageCmd.setEnabled(curPage != 1);
        nextPageCmd.setEnabled(curPage != lastPage);
        lastPageCmd.setEnabled(curPage != lastPage);

        // Update the page spinner
        currentPage.setText(Integer.toString(curPage));
        totalPages.setText(" / " + Integer.toString(lastPage));

        // Update the details
        int[] range = model.getRowRange();
        // The range is 1-based and inclusive. For example, with 20 visible rows and 35 rows in
        // all, page 2 shows "Rows 21 through 35". An empty root model shows "Rows 0 through 0".
        rowInfo.setText("Rows " + range[0] + " through " + range[1]);

        // Pull the current page back into range if it went past the end
        if (curPage > lastPage) table.lastPage();
    }

    /** Layout the children */
    public void computePreferredSize()
    {
        border.computePreferredSize();
        // The preferred size is exactly the border pane's.
        setPreferredSize(border.getPreferredWidth(), border.getPreferredHeight());
    }


    public void doLayout(BWidget[] kids)
    {
        border.setBounds(0, 0, getWidth(), getHeight());
        // The page count depends on the table's visible row count, which changes with size, so
        // every layout re-syncs the controls.
        updateState();
    }



    /** Paint it */
    public void paint(Graphics g)
    {
        // The navigator paints nothing of its own; it only paints its children.
        paintChildren(g);
    }
//
//
//// Commands
//////////////////////////////////////////////////////////////////

    private class FirstPageCommand extends Command
    {
        private BPagedTable table;
        public FirstPageCommand(BWidget owner, BPagedTable table)
        {
            // The command text is resolved from the bajaui UiLexicon under this key; the other
            // three commands use the same pattern.
            super(owner, lex, "pageNav.firstPage");
            this.table = table;
        }

        public CommandArtifact doInvoke()
        {
            table.firstPage();
            return null;
        }
    }

    private class PrevPageCommand extends Command
    {
        private BPagedTable table;
        public PrevPageCommand(BWidget owner, BPagedTable table)
        {
            super(owner, lex, "pageNav.prevPage");
            this.table = table;
        }

        public CommandArtifact doInvoke()
        {
            // On page 1 this is harmless, because the model clamps page 0 back to 1.
            table.previousPage();
            return null;
        }
    }

    private class NextPageCommand extends Command
    {
        private BPagedTable table;
        public NextPageCommand(BWidget owner, BPagedTable table)
        {
            super(owner, lex, "pageNav.nextPage");
            this.table = table;
        }

        public CommandArtifact doInvoke()
        {
            // On the last page the model clamps the request, so the page stays the same.
            table.nextPage();
            return null;
        }
    }

    private class LastPageCommand extends Command
    {
        private BPagedTable table;
        public LastPageCommand(BWidget owner, BPagedTable table)
        {
            super(owner, lex, "pageNav.lastPage");
            this.table = table;
        }

        public CommandArtifact doInvoke()
        {
            table.lastPage();
            return null;
        }
    }

//
//
//// Attributes
//////////////////////////////////////////////////////////////////


    private static final UiLexicon lex = UiLexicon.bajaui();

    /**
     * The same table is handed to each command and read by doUpdateState.
     */
    protected BPagedTable table;

    private BBorderPane border;

    // Commands
    private FirstPageCommand firstPageCmd;
    private PrevPageCommand prevPageCmd;
    private NextPageCommand nextPageCmd;
    private LastPageCommand lastPageCmd;

    // Labels and text field
    private BTextField currentPage;
    private BLabel totalPages;
    private BLabel rowInfo;
}
