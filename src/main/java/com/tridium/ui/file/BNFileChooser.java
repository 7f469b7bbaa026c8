/*
 * Implements a dialog for opening or saving files across navigable spaces, built around a
 * FileChooserModel that holds the current space, directory, filter and selection. The constructor
 * builds the widgets and installs a FileChooserSupport whose pathModified, selectionModified and
 * chooseSelectedFiles callbacks feed model changes back into the list view, path bar, filename
 * field, back history and recent-directory list. Toolbar commands, bookmark clicks,
 * recent-directory picks and filter changes all work by changing the model. show() applies any
 * pending directory, opens the dialog and, after open() returns, reports either the model's
 * selected files or a single ord built in save mode. Screen bounds recorded during paint are
 * reused the next time the dialog is shown.
 */
package com.tridium.ui.file;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Stack;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.file.FilePath;
import javax.baja.file.IExtFileFilter;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.Point;
import javax.baja.gx.Size;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.space.BSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BModule;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.IllegalNameException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkFolder;
import javax.baja.ui.bookmark.BBookmarkItem;
import javax.baja.ui.bookmark.BBookmarkOptions;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.options.BMruButton;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.pane.BToolPane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.util.UiLexicon;

/**
 * BNFileChooser is an implementation of {@link BFileChooser}.
 * It is a dialog that allows a user to select files
 * or create new ones.
 */
public class BNFileChooser
        extends BFileChooser
{

////////////////////////////////////////////////////////////////
// NiagaraObject
////////////////////////////////////////////////////////////////    

    public static final Action changeFilter = newAction(0, null);
    /**
     * Fired by the filter drop-down link set up in the constructor; the work is done in
     * doChangeFilter.
     */
    public void changeFilter()    { invoke(changeFilter, null, null); }

    /**
     * Linked to the filename field's actionPerformed topic in the constructor, so pressing Enter
     * there reaches doActionPerformed and chooses the selected files just as the confirm button
     * does.
     */
    public static final Action actionPerformed = newAction(0, null);
    public void actionPerformed() { invoke(actionPerformed, null, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNFileChooser.class);

////////////////////////////////////////////////////////////////
// Static Factories
////////////////////////////////////////////////////////////////    
    
    /**
     * Make a dialog used for open.
     */
    public static BFileChooser makeOpen(BWidget parent)
    {
        // Open mode uses the file system space and a read-only filename field.
        return new BNFileChooser(parent, UiLexicon.bajaui().getText("fileChooser.open"));
    }

    /**
     * Make a dialog used for save.
     */
    public static BFileChooser makeSave(BWidget parent)
    {
        // Passing false selects save mode: the filename field becomes editable and the support
        // object gets type SAVE (2).
        return new BNFileChooser(parent, UiLexicon.bajaui().getText("fileChooser.save"), false);
    }
    
    
////////////////////////////////////////////////////////////////
// Convenience method
///////////////////////////////////////////////////////////////
    /**
     * Show the Open file chooser.
     */    
    public static BOrd showOpen(BWidget parent)
    {
    	BFileChooser chooser = makeOpen(parent);
        // The returned ord is whatever BFileChooser.show() derives from this dialog's
        // show(boolean) result.
        return chooser.show();
    }
     
    /**
     * Show the Save file chooser.
     */
    public static BOrd showSave(BWidget parent)
    {
    	BFileChooser chooser = makeSave(parent);
        return chooser.show();
    }    

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

    /**
     * Create dialog with open mode. 
     */
    private BNFileChooser(BWidget parent) { this(parent, UiLexicon.bajaui().getText("fileChooser.open")); }
   
    /**
     * Create a file chooser dialog by for the specified space.
     */
    private BNFileChooser(BWidget parent, BFileSpace space) { this(parent, space, UiLexicon.bajaui().getText("fileChooser.open"), true); }
    
    /**
     * Create open mode dialog with the given confirm label.
     */
    private BNFileChooser(BWidget parent, String confirmLabel) { this(parent, BFileSystem.INSTANCE, confirmLabel, true); }

    /**
     * Create open or save mode dialog with the given confirm label.
     */
    private BNFileChooser(BWidget parent, String confirmLabel, boolean open) { this(parent, BFileSystem.INSTANCE, confirmLabel, open); }

       
    /**
     * Construct file chooser.
     */
    private BNFileChooser(BWidget parent, BFileSpace space, String confirmLabel, boolean open)
    {
        // Each constructor shown here, except the empty public one, ends up here; the title comes
        // from the lexicon and the space defaults to BFileSystem.INSTANCE.
        super(parent, UiLexicon.bajaui().getText("fileChooser.title"));
        
        // create model and hook to it        
        this.model = new FileChooserModel(space);
        // open maps to FileChooserSupport.OPEN (1) and save to SAVE (2); the support object
        // receives the model's callbacks, so it must be installed before the model is used.
        model.setSupport(new FileChooserSupport(open?1:2));
        
        // build widgets
        this.filename      = new BTextField();
        this.filterList    = new BListDropDown();
        // The list view, preview, path bar and space list all share the same model, so a change
        // made through any of them shows up in the others.
        this.listView      = new BListView(model);
        this.preview       = new BFilePreview(model);
        this.pathBar       = new BFilePathBar(model);
        this.recentDirs    = new BMruButton("fileChooserRecentDir");
        recentDirs.setMruController(new MruController());
        this.bookmarks     = new BTree(new BookmarkModel());
        bookmarks.setController(new BookmarkController());
        
        // hook action for text field (press of ENTER)
        linkTo(null, filename, BTextField.actionPerformed, actionPerformed);

        // In open mode the name is filled only from selections in selectionModified; in save mode
        // the user types it.
        this.filename.setEditable(!open);
        
        // wire in filters
        String allstr = lex.getText("fileChooser.allFiles")+" (*.*)";
        // The "All files" entry is always the first list item and maps to IFileFilter.all until
        // clearFilters removes it.
        filterList.getList().addItem(allstr);
        filterList.getList().setSelectedIndex(0);
        // Filters are looked up by their description text, so two filters with the same
        // description share one map entry and the later one wins.
        filterMap = new Hashtable<String, IFileFilter>();
        filterMap.put(allstr, IFileFilter.all);
        linkTo(null, filterList, BListDropDown.listActionPerformed, changeFilter);
        
        // command buttons
        this.confirmCommand = new ConfirmCommand(confirmLabel);
        this.cancelCommand  = new CancelCommand(lex.getText("fileChooser.cancel"));
        
        // initialize history
        this.history = new Stack<HistoryArtifact>();
        // The history starts with the starting location, so pathModified always finds at least one
        // entry to compare with.
        history.push(new HistoryArtifact(model.getSpace(), model.getDirectory()));
        
        // navigation commands
        this.backCommand       = new BackCommand();
        // Back stays disabled until pathModified records a second history entry.
        backCommand.setEnabled(false);
        this.upLevelCommand    = new UpLevelCommand();
        // Going up needs a current directory; spaces without directory structure leave it null.
        upLevelCommand.setEnabled(model.getDirectory()!=null);
        this.createDirCommand  = new CreateDirCommand();
        // Creating a folder casts the space to BFileSpace, so the command is only enabled for such
        // spaces; pathModified keeps this in step.
        createDirCommand.setEnabled(model.getSpace() instanceof BFileSpace);
        this.homeCommand       = new HomeCommand();

        // view mode commands
        this.listCommand       = new ListCommand();
        this.detailsCommand    = new DetailsCommand();
        listCommand.setSelected(true);       

        // bookmark command
        this.bookmarkCommand = new BookmarkCommand();

        // toggle preview command
        this.togglePreviewCommand = new TogglePreviewCommand();
        // Preview starts on, matching buildPreview() being placed in the center below.
        togglePreviewCommand.setSelected(true);       
        
        // Grouping makes list and details mutually exclusive toggles.
        ToggleCommandGroup<ToggleCommand> group = new ToggleCommandGroup<ToggleCommand>();
        group.add(listCommand);
        group.add(detailsCommand);
        
        // build toolbar
        BToolBar toolbar = new BToolBar();
        toolbar.addButton(null, backCommand);
        toolbar.addButton(null, upLevelCommand);
        toolbar.addButton(null, homeCommand);
        toolbar.addButton(null, createDirCommand);
        toolbar.add(null, new BSeparator());
        toolbar.addButton(null, listCommand);
        toolbar.addButton(null, detailsCommand);
        toolbar.add(null, new BSeparator());
        toolbar.add(null, recentDirs);        
        toolbar.addButton(null, bookmarkCommand);        
        toolbar.addButton(null, togglePreviewCommand);
        
        // build top layout
        BEdgePane top = new BEdgePane();
        // Path bar on top, toolbar under it.
        top.setTop(new BBorderPane(pathBar, BBorder.inset, BInsets.make(0, 0, 0, 0)));
        top.setBottom(toolbar);

        // build middle layout
        BGridPane g1 = new BGridPane(2);
        g1.setStretchColumn(1);
        g1.setColumnAlign(BHalign.fill);
        g1.add(null, new BLabel(lex.getText("fileChooser.fileName"), BHalign.left));
        g1.add(null, filename);
        g1.add(null, new BLabel(lex.getText("fileChooser.fileType"), BHalign.left));
        g1.add(null, filterList);

        BGridPane g2 = new BGridPane(1);
        g2.setColumnAlign(BHalign.fill);
        g2.add(null, new BButton(confirmCommand));
        g2.add(null, new BButton(cancelCommand));
        
        BEdgePane bottom = new BEdgePane();
        // The top inset of 10 separates the name and type rows from the file list.
        bottom.setCenter(new BBorderPane(g1, 0, 10, 0, 0));
        bottom.setRight(g2);
        
        // build dialog surface layout by chaining the various layouts together
        this.content = new BEdgePane();

        content.setTop(top);
        content.setCenter(buildPreview());
        content.setBottom(new BBorderPane(bottom, 5, 0, 0, 0));

        BImage computerIcon = BImage.make("module://icons/x16/computer.png");
        BImage bookmarkIcon = BImage.make("module://icons/x16/bookmark.png");
        BLabel computerTab = new BLabel(computerIcon, lex.getText("fileChooser.spaces"));
        BLabel bookmarkTab = new BLabel(bookmarkIcon, lex.getText("fileChooser.bookmarks"));
        
        BToolPane toolpane = new BToolPane();
        // The space list is stored in spaceList because xSetCurrentDirectory, getSpaces and
        // pathModified use it later.
        toolpane.addPane(computerTab, spaceList = new BFileSpaceList(model, !open));
        toolpane.addPane(bookmarkTab, bookmarks);                        
        
        BSplitPane bigPicture = new BSplitPane();
        // Left tool pane takes 25 percent of the width; the rest holds the file area.
        bigPicture.setDividerPosition(25.0);
        bigPicture.setWidget1(new BBorderPane(toolpane, BBorder.inset, BInsets.make(0, 0, 0, 0)));        
        bigPicture.setWidget2(content);
        setContent(new BBorderPane(bigPicture, 5, 5, 5, 5));

    }

    /**
     * Construct an empty file chooser.
     */
    public BNFileChooser()
    {
        // Leaves the model, widgets and commands null; only the private constructors build a
        // usable dialog.
        super(null, "");
    }

	
////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

    /**
     * Build the center layout for the preview.
     */
    private BWidget buildPreview()
    {
        // The list gets 55 percent of the width and the preview the rest.
        BSplitPane split = new BSplitPane();
        split.setDividerPosition(55.0);
        split.setWidget1(new BBorderPane(listView, BBorder.inset, BInsets.make(0, 0, 0, 0)));
        split.setWidget2(new BBorderPane(preview, BBorder.inset, BInsets.make(0, 0, 0, 0)));
        return split;
    }
    
    /**
     * Build the center layout without preview.
     */
    private BWidget buildNoPreview()
    {
        return new BBorderPane(listView, BBorder.inset, BInsets.make(0, 0, 0, 0));
    }

////////////////////////////////////////////////////////////////
// File Chooser show
////////////////////////////////////////////////////////////////  

    /** 
     * @inheritDoc
     */
    public BOrd[] show(boolean multipleSelection)
    {    	
        // The bookmark tree is rebuilt on every show because BookmarkModel only reads the stored
        // bookmarks when it is constructed.
        bookmarks.setModel(new BookmarkModel());
        bookmarks.relayout();
    	model.setDirectory(model.getDirectory());
        // A directory set with setCurrentDirectory(BOrd) is applied only here; a failure to
        // resolve it is ignored and the pending value is cleared either way, so it is tried once.
        if(tempOrd != null)
        {
            try {
            	xSetCurrentDirectory(tempOrd);
            } catch(Exception e) {}
            tempOrd = null;
        }
        // lastLocation stays null until paint has run once, so the first show centers on the owner
        // and later shows reuse the last recorded bounds.
        if (lastLocation == null) {
        	setBoundsCenteredOnOwner();
        } else {
        	setScreenBounds(lastLocation.x, lastLocation.y, lastSize.width, lastSize.height);
        }
    	
        // If the current space is not mounted, use the File Space instead
        if (getCurrentSpace().isMounted() == false)
        {
            // The null directory makes pathModified try findCurrentDirectory for the file system
            // root.
            setCurrentSpace(BFileSystem.INSTANCE);
            setCurrentNavDirectory(null);
        }
        
        listView.setMultipleSelection(multipleSelection);
        // Cleared so a previous show's save result cannot leak into this one; only the SAVE branch
        // of chooseSelectedFiles sets it again.
        savedFileOrd = null;
        open();

        // With createOnSave false the result is at most one ord: the path typed in save mode, or
        // an empty array when the dialog was cancelled or nothing was saved.
        if (!this.createOnSave)
        	return savedFileOrd == null ? new BOrd[0] : new BOrd[] { savedFileOrd };

        // Otherwise the result is every file selected in the model; CancelCommand deselects all,
        // so a cancel gives an empty array.
        BIFile[] files = model.getSelectedFiles();        
        BOrd[] ords = new BOrd[files.length];
		for (int i=0; i<files.length; i++)
			ords[i] = files[i].getAbsoluteOrd();
		return ords;
    }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////  

    /**
     * Get the current directory.  This may be null if current
     * space is not a directory structured file space.
     */
    public BOrd getCurrentDirectory() 
    {
    	// Null when the current space has no directory structure.
    	BINavNode dir = model.getDirectory();
    	return dir == null ? null : dir.getNavOrd();
    }
    
    /**
     * Pending directory for the next show(); null means nothing pending.
     */
    BOrd tempOrd = null;

    /**
     * Set the current directory.  It is applied the next time
     * the dialog is shown.
     */
    public void setCurrentDirectory(BOrd ord)
    {
       tempOrd = ord;
    }
    
    /**
     * Set the current directory.
     */
    void xSetCurrentDirectory(BOrd ord)
    {
       // A null ord leaves the model unchanged.
       if(ord.isNull()) return;
       // The ord is resolved against the first space in the space list, which must therefore be
       // non-empty; a result that is not a BINavNode fails the cast.
       BINavNode node = (BINavNode)ord.resolve(spaceList.getSpaces()[0]).get();
       if(node instanceof BIDirectory)
       {
           // The space is derived from the resolved node itself, so an ord into another space
           // switches the model to that space.
           model.setSpace(BOrd.toSpace((BObject) node));
           model.setDirectory(node);
       }
       else if(node instanceof BIFile)
       {
           // For a file, the chooser opens its parent directory and selects the file.
           model.setSpace(BOrd.toSpace((BObject) node));
           model.setDirectory(node.getNavParent());
           model.select((BIFile)node);
       }
       else
       {
           // Anything else falls back to the first listed space with no directory.
           model.setSpace(spaceList.getSpaces()[0]);
           model.setDirectory(null);
       }
    }  
    
    /**
     * If we don't currently have a directory, attempt
     * to figure out one for the current space.  For some spaces,
     * the navRoot is a directory.
     */
    void findCurrentDirectory()
    {
        // Only fills in a missing directory; an existing one is kept.
        if (model.getDirectory() != null) return;
        
        BObject obj = null;  
        // Resolution failures are swallowed, leaving obj null and the directory unset.
        try { obj = model.getSpace().getNavOrd().resolve().get(); } catch(Exception e) {} 
        if (obj instanceof BIDirectory) 
            model.setDirectory((BINavNode)obj);
        else
        if (obj instanceof BIFile) 
            model.setDirectory(((BINavNode)obj).getNavParent());
    }

    /**
     * Set the default file name for the "File name" field of the dialog.
     */
    public void setDefaultFileName(String fname)
    {
        // Sets the field text directly; a later selection in open mode, or in save mode when any
        // file is selected, overwrites it.
        filename.setText(fname);
    }  
    
    /**
     * Indicate if the file selected in the case of Save should be 
     * created for real or just select.
     */
    public void setCreateFileOnSave(boolean create)
    {
        // When false, the save path is returned as an ord from show() instead of creating the
        // file; see the field comment.
        this.createOnSave = create;
    }

    /**
     * @inheritDoc
     */
    public void setConfirmOverwrite(boolean confirm)
    {
        // When true, the save path resolving to an existing object triggers a warning prompt
        // before continuing.
        this.confirmOverwrite = confirm;
    }

    /**
     * If true, the extension of the file name is updated from
     * the current filter in save mode.  Defaults to false.
     */
    public void setUpdateFilenameExtensionFromFilter(boolean updateFilenameExtensionFromFilter)
    {
        // The change takes effect at the next path change or save, where updateFilenameExtension
        // runs.
        this.updateFilenameExtensionFromFilter = updateFilenameExtensionFromFilter;
    }

    
////////////////////////////////////////////////////////////////
// File Filters
////////////////////////////////////////////////////////////////  

    /**
     * Add a filter option to use.
     */
    public void addFilter(IFileFilter filter)
    {
        // The description obtained with a null context is both the visible list text and the map
        // key.
        String name = filter.getDescription(null);
        filterList.getList().addItem(name);
        filterMap.put(name, filter);
        // Each added filter becomes the current one, so after addFilters the last filter in the
        // array is selected.
        setCurrentFilter(filter);
    }

    /**
     * Add a set of filter options to use.
     */
    public void addFilters(IFileFilter[] filters)
    {
        // Order of the array is the order of the drop-down entries.
        for(int i=0; i<filters.length; ++i)
            addFilter(filters[i]);
    }
    
    /**
     * Clear all the filters currently configured on the dialog.
     */
    public void clearFilters() 
    {
    	// Clearing the selection first keeps no file chosen under the old filter; afterwards the
    	// model has a null filter and the drop-down is empty, including the "All files" entry,
    	// until addFilter is called again.
    	model.deselectAll();
    	model.setFilter(null);
		filterList.getList().setSelectedItem(null);
		filterList.getList().removeAllItems();
		filterMap.clear();
    }

////////////////////////////////////////////////////////////////
// FileSpaceList
////////////////////////////////////////////////////////////////  
    
    /**
     * Get the list of BFileSpace instances to show.
     */
    public BSpace[] getSpaces()
    {
        // Delegates to the space list widget, which owns the list.
        return spaceList.getSpaces();
    }    

    /**
     * Set the list of BFileSpace instances to show.
     */
    public void setSpaces(BSpace[] spaces)
    {
        spaceList.setSpaces(spaces);
    }    

////////////////////////////////////////////////////////////////
// Selection Model
////////////////////////////////////////////////////////////////  

    /** 
     * Get backing selection model.
     */
    public FileChooserModel getModel()
    {
        return model;
    }

    /**
     * Get the current {@link BSpace}, which is the root of navigation
     * for this file chooser model.
     */
    public BSpace getCurrentSpace()
    {
        return model.getSpace();
    }

    /**
     * Set the current {@link BSpace}, which is the root of navigation
     * for this file chooser model.
     */
    public void setCurrentSpace(BSpace space)
    {
        // Only changes the model; any view updates come through the support callbacks.
        model.setSpace(space);
    }

    /**
     * Get the current  {@link BINavNode}, which is the current directory
     * for this file chooser model.
     */
    public BINavNode getCurrentNavDirectory()
    {
        return model.getDirectory();
    }

    /**
     * Set the current  {@link BINavNode}, which is the current directory
     * for this file chooser model.
     */
    public void setCurrentNavDirectory(BINavNode dir)
    {
        model.setDirectory(dir);
    }

    /**
     * Set the current  {@link File} directory for this file chooser model.
     */
    public void setCurrentDirectory(File dir) {
        // The local file is mapped to an ord in the file system space and cast to BIFile; the
        // current space is not changed.
        BIFile bdir = (BIFile)BFileSystem.INSTANCE.localFileToOrd(dir).get();
        model.setDirectory(bdir);
    }

    /**
     * Get the currently selected filter.
     */
    public IFileFilter getCurrentFilter()
    {
        return model.getFilter();
    }
	
    /**
     * Set the current filter to use.  The filter is added
     * first if it has not been added yet.
     */
    public void setCurrentFilter(IFileFilter filter)
    {
        // Filters are matched by description, so passing a different filter with an existing
        // description selects the already stored one.
        String name = filter.getDescription(null);
        // addFilter calls back into this method, but by then the map holds the name, so the
        // recursion stops after one level.
        if(filterMap.get(name) == null)
            addFilter(filter);
        // indexOfItem finds the first item with this text, which matters if the same description
        // was added twice.
        int index = filterList.getList().indexOfItem(name);
        filterList.getList().setSelectedIndex(index);
        // Selecting the index does not by itself update the model; doChangeFilter copies the
        // filter in.
        doChangeFilter();
    }

////////////////////////////////////////////////////////////////
// BWidget
////////////////////////////////////////////////////////////////  

    /**
     * @inheritDoc
     */
    public void computePreferredSize()
    {
        // use the last known size as the preferred size, so the
        // dialog is reopened at the same size
        setPreferredSize(lastSize.width, lastSize.height);
    }  

    /**
     * @inheritDoc
     */
    public void paint(Graphics g)
    {
        // After painting, the current screen bounds are copied into lastLocation and lastSize,
        // which show() and computePreferredSize reuse; any failure reading the bounds is ignored.
        super.paint(g);
        try
        { 
            if (lastLocation == null) lastLocation = new Point(0,0);

        	IRectGeom g2 = getScreenBounds(); 
            lastLocation.x = g2.x(); 
            lastLocation.y = g2.y();
            lastSize.width = g2.width(); 
            lastSize.height = g2.height();
        }
        catch (Exception e)
        { 
        }
    }

    /**
     * @inheritDoc
     */
    public void windowClosing(BWindowEvent e)
    {
        	// Closing the window is treated as Cancel, so the selection is cleared and show()
        	// reports no files.
        	cancelCommand.invoke();
    }
	
////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////  
    
    class ConfirmCommand extends Command
    {
        /**
         * Confirm does not close the dialog itself; FileChooserSupport.chooseSelectedFiles decides
         * whether to navigate, report an error or close.
         */
        ConfirmCommand(String label)
        {
           super(BNFileChooser.this, label);
        }
         
        public CommandArtifact doInvoke()
        {
            model.chooseSelectedFiles();
            return null;
        }
    }
    
    /**
     * CancelCommand
     */
    class CancelCommand
    extends Command
    {
        CancelCommand(String label)
        {
           super(BNFileChooser.this, label);
        }
         
        public CommandArtifact doInvoke()
        {
            // Deselecting before close makes show() return an empty array in create mode.
            model.deselectAll();
            close();
            return null;
        }
    }

    /**
     * Artifact for history mechanism
     */
    class HistoryArtifact
    { 
        /**
         * One back-history entry; dir may be null for spaces without directories.
         */
        HistoryArtifact(BSpace space, BINavNode dir) 
        { 
            this.space = space;
            this.dir = dir;
        }
              
        BSpace space; 
        BINavNode dir;
    }
    
    /**
     * BackCommand
     */
    class BackCommand
    extends Command
    {
        BackCommand()
        {
           super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.back");
        }
         
        public CommandArtifact doInvoke()
        {
            // The top entry is the current location, so it is discarded and the one below is the
            // target; it is popped as well, and if the model then calls pathModified for the
            // change, that target is pushed back as the new top. backCommand is only enabled with
            // at least two entries, which keeps both pops valid.
            history.pop();
            HistoryArtifact art = history.pop();
            model.setSpace(art.space);
            model.setDirectory(art.dir);
            return null;
        }
    }

    /**
     * UpLevelCommand
     */
    class UpLevelCommand
    extends Command
    {
        UpLevelCommand()
        {
           super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.upLevel");
        }
         
        public CommandArtifact doInvoke()
        {
            // Moving up is left to the model; pathModified then refreshes the views and history.
            model.moveUpDirectory();
            return null;
        }
    }
    
    /**
     * CreateDirCommand
     */
    class CreateDirCommand
    extends Command
    {
        CreateDirCommand()
        {
           super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.createDir");
        }
         
        public CommandArtifact doInvoke()
        {
            // The model's space and directory are cast to BFileSpace and BIFile; a failing cast, a
            // cancelled prompt or a makeDir failure cannot leave a partial state, and any
            // exception is shown in an error dialog.
            String title = lex.getText("fileChooser.title");
            try
            {
                BFileSpace space = (BFileSpace)model.getSpace();
                BIFile dir = (BIFile)model.getDirectory();
                String newFolderName = lex.getText("fileChooser.newFolder");

                // The lexicon's default folder name is offered as the initial text; null means the
                // prompt was cancelled and nothing is created.
                newFolderName = BDialog.prompt(BNFileChooser.this, title, newFolderName, 20);
                if(newFolderName != null)
                {
                    // The new folder is created inside the current directory and immediately
                    // becomes the current directory.
                    BDirectory newDir = space.makeDir(dir.getFilePath().merge(newFolderName));
                    model.setDirectory(newDir);
                }
            }
            catch(Exception e)
            {
                BDialog.error(BNFileChooser.this, title, lex.getText("fileChooser.createDirFailed"), e);
            }
            return null;
        }
    }
 
    /**
     * ListCommand
     */
    class ListCommand
    extends ToggleCommand
    {
        ListCommand()
        {
           super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.list");
        }
         
        public CommandArtifact doInvoke()
        {
            // Only switches the rendering; the model and selection are unchanged.
            listView.setListView();
            return null;
        }
    }

    /**
     * DetailsCommand
     */
    class DetailsCommand
    extends ToggleCommand
    {
        DetailsCommand()
        {
           super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.details");
        }
         
        public CommandArtifact doInvoke()
        {
            listView.setDetailsView();
            return null;
        }
    }
    
    /**
     * BookmarkCommand
     */
    class BookmarkCommand
    extends Command
    {
        BookmarkCommand()
        {
           super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.bookmarks");
        }
         
        public CommandArtifact doInvoke()
        {
            try
            {
                // makeForCurrentContext needs a current directory; selectionModified only enables
                // this command when one exists.
                BBookmark bm = makeForCurrentContext();
                BNFileChooser.getFileBookmarks().add(null, bm);
                // Saving the options persists the new bookmark before the tree is rebuilt from
                // them.
                BBookmarkOptions.make().save();

                // update the tree
                bookmarks.setModel(new BookmarkModel());
                bookmarks.relayout();

            }
            catch(Exception e)
            {
                BDialog.error(getOwner(), "Error", "Add failed", e);
                return null;
            }

            // notify any listeners in the workbench
            try
            {
                // Workbench listeners are notified by loading a class from the workbench module
                // reflectively; if that module or method is absent, the exception is swallowed and
                // the bookmark stays saved.
                Class<?> cls = Sys.loadClass("workbench", "com.tridium.workbench.bookmark.BookmarkEvents");
                Object obj = cls.newInstance();
                Method method = cls.getDeclaredMethod("fireBookmarkChanged");
                method.invoke(obj);
            }
            catch(Exception e) {}

            return null;
        }
    }

    /**
     * HomeCommand
     */
    class HomeCommand
    extends Command
    {
        HomeCommand()
        {
           super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.home");
        }
         
        public CommandArtifact doInvoke()
        {
            // Switches to the file system space, then sets the directory twice with two different
            // path strings; the second call is the one left in effect.
            model.setSpace(BFileSystem.INSTANCE);
            model.setDirectory(BFileSystem.INSTANCE.findFile(new FilePath("~")));
            model.setDirectory(BFileSystem.INSTANCE.findFile(new FilePath("!")));
            return null;
        }
    }

    /**
     * TogglePreviewCommand
     */
    class TogglePreviewCommand
    extends ToggleCommand
    {
        TogglePreviewCommand()
        {
           super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.togglePreview");
        }
         
        /**
         * listView and preview are first detached from their current border panes so they can be
         * placed into the new panes that buildPreview or buildNoPreview create; the choice follows
         * isSelected().
         */
        public CommandArtifact doInvoke()
        {
            // remove from dialog
            BBorderPane parent = (BBorderPane)listView.getParentWidget();
            if (parent != null)
                parent.setContent(new BNullWidget());
            parent = (BBorderPane)preview.getParentWidget();
            if (parent != null)
                parent.setContent(new BNullWidget());

            // select new one
            content.setCenter(isSelected() ? buildPreview() : buildNoPreview());
            // Relayout is needed because the center widget of content was replaced.
            content.relayout();
            return null;
        }
    }
    
////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
    
    public void doChangeFilter()
    {
        // No selection means the model keeps its previous filter.
        String filterName = (String)filterList.getList().getSelectedItem();
        // A name missing from the map would set a null filter, as after clearFilters.
        if (filterName != null) 
            model.setFilter(filterMap.get(filterName));
    }
    
    public void doActionPerformed()
    { 
        // Same path as the confirm button, so Enter in the filename field and Confirm behave
        // alike.
        getModel().chooseSelectedFiles(); 
    }
     
////////////////////////////////////////////////////////////////
// utils
////////////////////////////////////////////////////////////////  
       
    /**
     * Open the bookmark in the file chooser.
     */
    void openBookmark(BBookmark bm)
    {
        try
        {
        	// The bookmark ord must resolve to a nav node in a BFileSpace; anything else,
        	// including resolution failures, is reported in an error dialog and the location stays
        	// unchanged.
        	BINavNode dir = (BINavNode)bm.getBookmarkOrd().resolve().get();
        	BSpace space = BOrd.toSpace((BObject) dir);
            if (!(space instanceof BFileSpace)) throw new Exception("Space not instance of BFileSpace");

            model.setSpace(space);
            model.setDirectory(dir);
        } 
        catch(Exception e) 
        { 
            BDialog.error(this, lex.getText("fileChooser.error"), lex.getText("fileChooser.bookmarkResolveError"), e); 
        }        
    }

    /**
     * Construct a new bookmark for the current context.
     */
    BBookmark makeForCurrentContext()
    {
        // The current directory must be non-null, since its display name and ord are read below.
        BSpace space = model.getSpace();
        BINavNode dir = model.getDirectory();
        String name = dir.getNavDisplayName(null);
        // At the root of a module's file space the bookmark is rewritten to point at that module's
        // entry in the module space, named after the module, instead of at the module's file-space
        // root.
        if (BModule.isModuleFileSpace(space) && dir.getNavParent() == null)
        {
            name = BModule.getModule(space).get().getModuleName();
            space = BModuleSpace.INSTANCE;
            dir = space.getNavChild(name);
        }
        return new BBookmark(name, dir.getNavOrd(), dir.getNavIcon());        
    }

    /**
     * Get "file" folder within bookmarks options, creating it if missing.
     */
    static BBookmarkFolder getFileBookmarks()
    {
        // Bookmarks live under the root folder entry named "file"; the folder is created on first
        // use but only persisted when options are saved.
        BBookmarkOptions options = BBookmarkOptions.make();
        BBookmarkFolder folder = (BBookmarkFolder)options.getRootFolder().get("file");
        if (folder == null)
        {
            folder = new BBookmarkFolder(UiLexicon.bajaui().getText("bookmarks.file"));
            options.getRootFolder().add("file", folder);
        }
        return folder;
    }

////////////////////////////////////////////////////////////////
// Custom Support
////////////////////////////////////////////////////////////////  
    
    /**
     * File chooser support methods glue together various parts
     * of the GUI.
     */
    class FileChooserSupport extends FileChooserModel.Support
    {
        /**
         * Mode codes matching the constructor's open ? 1 : 2 choice.
         */
        static final int OPEN = 1;
        static final int SAVE = 2;

        public FileChooserSupport(int type)
        {
            this.type = type;
        }
        
        int type;
        
        /** FileChooserModel callback */
        public void pathModified()
        {
            // update file list
            model.deselectAll();
            
            // When the new path has no directory, the space's nav root is tried as one.
            if (model.getDirectory() == null) findCurrentDirectory();

            // With replace true, an extension not accepted by the current filter is swapped for
            // the filter's default rather than appended.
            updateFilenameExtension(true);

            // update command buttons
            upLevelCommand.setEnabled(model.getDirectory()!=null);

            // update history
            if(history.size() > 0)
            {
            	// A new history entry is pushed only when the location really changed: a different
            	// space object, a directory appearing or disappearing, or a directory with a
            	// different nav ord. For example, re-setting the same directory adds nothing,
            	// while moving from a folder to its parent adds one entry.
            	BINavNode dir = model.getDirectory();
                HistoryArtifact art = history.peek();
                if(art.space != model.getSpace())
                    history.push(new HistoryArtifact(model.getSpace(), dir));
                else if(art.dir == null && dir != null)
                    history.push(new HistoryArtifact(model.getSpace(), dir));
                else if(art.dir != null && dir == null)
                    history.push(new HistoryArtifact(model.getSpace(), dir));
                else if(art.dir != null && dir != null && !art.dir.getNavOrd().equals(dir.getNavOrd()))
                    history.push(new HistoryArtifact(model.getSpace(), model.getDirectory()));
            }
            else
                history.push(new HistoryArtifact(model.getSpace(), model.getDirectory()));

            // Back needs one entry for the current location plus one to return to.
            backCommand.setEnabled(history.size() > 1);       
            createDirCommand.setEnabled(model.getSpace() instanceof BFileSpace);
            
            // The space list, file list and path bar are all refreshed from the model after every
            // path change.
            spaceList.relayout();       
            listView.getSelection().deselectAll();
            listView.populateChildren();
            listView.relayout();
            pathBar.relayout();
        }
        
        /** FileChooserModel callback */
        public void selectionModified()
        {
            // Each selected file is also selected in the list view, and the names of the
            // non-directory files are joined with ";", so selecting a.txt, a folder and b.txt
            // gives "a.txt;b.txt".
            BIFile[] files = model.getSelectedFiles();
            StringBuffer selectedNames = new StringBuffer();
            int count = 0;
            for(int i=0; i<files.length; ++i)
            {
                listView.select(files[i]);
                if(!(files[i] instanceof BIDirectory))
                {
                    if(count>0) selectedNames.append(";");
                    selectedNames.append(files[i].getNavDisplayName(null));
                    ++count;
                }
            }
            
            // The preview only refreshes while it is visible.
            if (preview.isVisible())
                preview.relayout();
            
            // Bookmarking needs a directory, since makeForCurrentContext reads it.
            bookmarkCommand.setEnabled(model.getDirectory() != null);

            // Open mode always mirrors the selection, clearing the field if only folders are
            // selected; save mode only overwrites the typed name when at least one file is
            // selected.
            if(type==OPEN) 
            	filename.setText(selectedNames.toString());
            else if(count>0) 
            	filename.setText(selectedNames.toString());            

            filename.repaint();
        }
        
        /** FileChooserModel callback */
        public void chooseSelectedFiles()
        {
            // if we are in OPEN mode, then pickup directories
            if(type==OPEN)
            {
                // In open mode, choosing with nothing selected does nothing, and choosing a
                // selection that includes a folder opens the first such folder instead of closing.
                BIFile[] files = model.getSelectedFiles();
                
                // if no one selected, then no-op
                if(files.length == 0) return;
                
                // if any one is a directory, then open that directory
                for(int i=0; i<files.length; ++i)
                    if(files[i] instanceof BIDirectory)
                    {                        
                        model.setDirectory(files[i]);
                        return;
                    }
            }
            
            // if we are in SAVE mode, then act on the filename field
            else if(type==SAVE)
            {
                // In save mode the path is built from the current directory and the filename text;
                // a missing directory or failed cast ends in the "no directory" error without
                // closing.
                FilePath path = null;

                // make sure we can build the path name
                try
                {
                	// make sure we have extension set if we need to
                	updateFilenameExtension(false);
                    
                	// build path
                    path = ((BIFile)model.getDirectory()).getFilePath().merge(filename.getText());
                }
                catch(Exception e) 
                {                     
                    BDialog.error(BNFileChooser.this, lex.getText("fileChooser.error"), lex.getText("fileChooser.noDirectoryError"), e);
                    return;
                }

                try
                {
                	// confirm overwrite
                	if (confirmOverwrite)
                	{
                		// Resolving the path succeeds only if something is already there; an
                		// UnresolvedException means there is nothing to overwrite and the prompt
                		// is skipped.
                		try
                		{
                			BOrd.make(path).resolve(model.getSpace()).get();
                			// The save is abandoned unless the warning dialog returns 4.
                			if (4 != BDialog.open(BNFileChooser.this, lex.getText("fileChooser.fileExists"), lex.getText("fileChooser.fileExistsPrompt"), 14, BDialog.WARNING_ICON))
                				return;
                		}
                		catch(UnresolvedException e) {}            			            		
                	}

                	if (createOnSave)
                	{
	                    // create the file
	                    BIFile file = null;
	                    
	                    try
	                    {
                        	// A filename containing ":" is rejected with an IllegalNameException
                        	// before the space is asked to create the file.
                        	final CharSequence cs = ":";
                        	if (filename.getText().contains(cs)) {
                        		IllegalNameException illegalNameException = new IllegalNameException("baja", "IllegalNameException.name", new Object[] { filename.getText() });
                        				
                        		throw illegalNameException;
                        	}
	                        // makeFile needs the space to be a BFileSpace; any failure shows the
	                        // "cannot create" error and keeps the dialog open.
	                        file = ((BFileSpace)model.getSpace()).makeFile(path);
	                    }
	                    catch(Exception e) 
	                    { 
	                        BDialog.error(BNFileChooser.this, lex.getText("fileChooser.error"), lex.getText("fileChooser.cannotCreateFile"), e); 
	                        return; 
	                    }
	    
	                    // update model's file selection
	                    model.deselectAll();
	                    // The new file becomes the only selection, which show() then returns.
	                    model.select(file);
                	}
                	else
                	{
                		// Without creation, the result is the space's nav ord combined with the
                		// path, normalized, and show() returns it alone.
                		savedFileOrd = BOrd.make(model.getSpace().getNavOrd(), path).normalize();
                	}
                }
                catch(Exception e)
                {
                    BDialog.error(BNFileChooser.this, lex.getText("fileChooser.error"), lex.getText("fileChooser.cannotCreateFile"), e);
                    return;
                }
            }
            
            // The recent-directory list records the parent of the first selected file in create
            // mode, or the current directory otherwise; that second case needs a non-null
            // directory.
            if (createOnSave)
            {
                // add to recent directories - the first file
                BIFile[] files = model.getSelectedFiles();
                if(files.length > 0)
                    recentDirs.getMruOptions().save(files[0].getNavParent().getNavOrd().toString());
            }
            else
            {
            	recentDirs.getMruOptions().save(model.getDirectory().getNavOrd().toString());
            }

            // Closing only happens after a successful choice; every error path above returns first
            // and leaves the dialog open.
            close();
        }

    	/**
    	 * Only acts in save mode, with extension updating enabled and an extension-aware filter
    	 * with a default. If the default is "xml" and the name is "report.txt", replace uses
    	 * BajaFileUtil.replaceExtension, while replace false appends to give "report.txt.xml".
    	 */
    	private void updateFilenameExtension(boolean replace) 
    	{
            if (type == SAVE)
    		{
	    		// ensure the save file has an extension accepted by the current filter
    			if (updateFilenameExtensionFromFilter && model.getFilter() instanceof IExtFileFilter)
    			{
	    			IExtFileFilter filter = (IExtFileFilter) model.getFilter();
	    			if (!filter.acceptExtension(BajaFileUtil.getExtension(filename.getText())) && filter.getDefaultExtension() != null)
	    			{
	    				if (replace)
	    					filename.setText(BajaFileUtil.replaceExtension(filename.getText(), filter.getDefaultExtension()));
	    				else
	    					filename.setText(filename.getText() + "." + filter.getDefaultExtension());
	    			}
    			}
    		}
		}

    }
    
    /**
     * MruController controller for Recent Dirs button.
     */
    class MruController extends BMruButton.MruController
    {
        /**
         * The stored string is parsed back into an ord and must resolve to a BIFile; the space is
         * set from that file before the directory, and failures show the "no directory" error.
         */
        public void select(String value)
        {
            try
            {
                BIFile dir = (BIFile)BOrd.make(value).resolve().get();
                setCurrentSpace(dir.getFileSpace());
                setCurrentNavDirectory(dir);
            }
            catch(Exception e) 
            { 
                BDialog.error(BNFileChooser.this, lex.getText("fileChooser.error"), lex.getText("fileChooser.noDirectoryError"), e); 
            }
        }
    }
    
    /**
     * Tree model over a snapshot of the stored file bookmarks; each top-level bookmark item
     * becomes a root, so the model must be rebuilt to show later additions.
     */
    static class BookmarkModel extends TreeModel
    {
        public BookmarkModel()
        {
        	// Reading the folder can create it in memory when it does not exist yet.
        	BBookmarkFolder x = BNFileChooser.getFileBookmarks();
        	BBookmarkItem[] items = x.getChildren(BBookmarkItem.class);
            roots = new Node[items.length];
            for(int i=0; i<items.length; ++i)
                roots[i] = new Node(this, items[i]); 
        }
      
        public int getRootCount()
        {
            return roots.length;
        }
      
        public TreeNode getRoot(int index)
        {
            return roots[index];
        }
      
        Node[] roots;
    }
      
    /**
     * Tree node wrapping one bookmark item; load() builds the whole subtree at construction, so
     * nodes never change afterwards.
     */
    static class Node extends TreeNode
    {                           
        public Node(TreeModel model, BBookmarkItem item)
        {
            super(model);
            this.item = item;
            load();
        }
      
        public Node(TreeNode parent, BBookmarkItem  item)
        {
            super(parent);
            this.item = item;
            load();
        }
      
        public void load()
        {
        	BBookmarkItem[] items = item.getChildren(BBookmarkItem.class);
            kids = new Node[items.length];
            for(int i=0; i<items.length; ++i)
                kids[i] = new Node(this, items[i]); 
        }
      
        public String getText() { return item.getText(); }
      
        /**
         * The icon is rebuilt from the item's icon on each call.
         */
        public BImage getIcon() { return BImage.make(item.getIcon()); }
      
        public Object getSubject() { return item; }
      
        public int getChildCount() { return kids.length; }
      
        public TreeNode getChild(int index) { return kids[index]; }
      
        BBookmarkItem item;
        Node[] kids;
    }
      
    class BookmarkController extends TreeController
    {
        protected void doSelectAction(TreeNode target, double x, double y)
        {
            // Only BBookmark items open a location; selecting other items, such as folders, does
            // nothing here.
            Node node = (Node)target;
            if (node.item instanceof BBookmark)
                openBookmark((BBookmark)node.item);
        }
   
    }    
    
    /**
     * Demo entry point: shows an open dialog with two extension filters and multiple selection,
     * prints each returned ord and exits.
     */
    public static void main(String[] args)
    {
        BFrame frame = new BFrame();
        
        new ExtFileFilter("Image files (*.gif, *.jpeg, *.png)", "gif,jpg,png");
      
        IFileFilter[] filterList = new IFileFilter[]
        {
           new ExtFileFilter("Print files (*.print)", "print"),
           new ExtFileFilter("XML files (*.xml, *.bog)", new String[] { "xml", "bog" })
        };
      
        BFileChooser x = BNFileChooser.makeOpen(frame);
        x.addFilters(filterList);
        // With multiple selection on, several files can come back; the last filter added is
        // selected initially.
        BOrd[] files = x.show(true);
        for(int i=0; i<files.length; ++i)
            System.out.println("  " + files[i]);
        System.exit(0);
    }
    
    
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////  

    final UiLexicon lex = UiLexicon.bajaui();
    /**
     * Central state shared by every widget, command and callback in this dialog.
     */
    FileChooserModel model;
    BEdgePane content;
    BListView listView;
    BFilePreview preview;
    BFilePathBar pathBar;
    BTextField filename;
    BListDropDown filterList;
    BFileSpaceList spaceList;
    /**
     * Maps drop-down text to its filter; kept in step with filterList by addFilter and
     * clearFilters.
     */
    Hashtable<String,IFileFilter> filterMap;

    /**
     * When true, save mode asks before reusing an existing path.
     */
    boolean confirmOverwrite = true;
    boolean createOnSave = true;	//if true, the file is created in the user's selected directory if a new file name is entered.
    								//otherwise, a BOrd corresponding to the entered file name is returned
    
    BOrd savedFileOrd = null;
    private boolean updateFilenameExtensionFromFilter = false;
    
    ConfirmCommand confirmCommand;
    CancelCommand cancelCommand;
    /**
     * Back history; the top entry is the current location.
     */
    Stack<HistoryArtifact> history;
    BackCommand backCommand;
    UpLevelCommand upLevelCommand;
    CreateDirCommand createDirCommand;
    HomeCommand homeCommand;
    ListCommand listCommand;
    DetailsCommand detailsCommand;    
    TogglePreviewCommand togglePreviewCommand;  
    BookmarkCommand bookmarkCommand;
    BTree bookmarks;  
    
    BMruButton recentDirs;
    
    /**
     * Default dialog size before the first paint records real bounds; computePreferredSize returns
     * it.
     */
    Size lastSize  = new Size(630, 430);
    /**
     * Null until the first paint, which is how show() knows to center the dialog on the owner.
     */
    Point lastLocation = null;

}
