/*
 * Shows a modal dialog for picking a directory, built around one FileChooserModel that the
 * directory tree, the space list, the commands and the DirChooserSupport callbacks all read and
 * change. A tree click selects a file in the model, and selectionModified then makes that file the
 * current directory. pathModified scrolls the tree to it and refreshes which commands are enabled.
 * The confirm action closes the dialog only when something is selected, and show() returns the
 * first selected file's ord, or null after cancel. The dialog's size and screen position are
 * recorded on each paint and reused the next time show() opens it.
 */
package com.tridium.ui.file;

import java.io.File;
import java.lang.reflect.Method;

import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.Size;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.space.BSpace;
import javax.baja.sys.BModule;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkOptions;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.pane.BToolPane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.tree.TreeSelection;
import javax.baja.ui.util.UiLexicon;

/**
 * BNDirectoryChooser acts as a browser for directories in
 * the Baja file system.  It will allow the user to browse
 * for, or select an existing directory.
 */
public class BNDirectoryChooser
  extends BDirectoryChooser
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNDirectoryChooser.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BNDirectoryChooser(BWidget owner)
  {
    // Uses the localized confirm label and, through the next constructor, the default BFileSystem
    // space.
    this(owner, UiLexicon.bajaui().getText("dirChooser.confirm"));
  }

  public BNDirectoryChooser(BWidget owner, BFileSpace space)
  {
    this(owner, space, UiLexicon.bajaui().getText("dirChooser.confirm"));
  }

  public BNDirectoryChooser(BWidget owner, String confirm)
  {
    this(owner, BFileSystem.INSTANCE, confirm);
  }

  /**
   * Builds the model first, because the tree, the space list and the commands all read it when
   * they are created.
   */
  public BNDirectoryChooser(BWidget owner, BFileSpace space, String confirm)
  {
    super(owner, UiLexicon.bajaui().getText("dirChooser.title"));

    model = new FileChooserModel( space ) ;
    model.setSupport(new DirChooserSupport());

    treeView = new BTreeView(model);
    // With selector on, clicks and select actions in the tree push the clicked file into the
    // model; BTreeView leaves it off by default.
    treeView.setSelector(true);
    // The custom Selection re-checks command enablement each time the tree selection updates.
    treeView.setSelection(new Selection());

    spaceList = new BFileSpaceList(model);

    // Selecting a bookmark runs BookmarkController, which moves the model to the bookmarked
    // directory.
    bookmarks = new BTree(new BNFileChooser.BookmarkModel());
    bookmarks.setController(new BookmarkController());

    confirmCommand = new ConfirmCommand(confirm);
    cancelCommand  = new CancelCommand(lex.getText("fileChooser.cancel"));
    // Create-folder is enabled only when the space is a BFileSpace and the directory is a BIFile;
    // pathModified and Selection.updateTree repeat this test.
    createDirCommand = new CreateDirCommand();
    
    // create buttons
    createDirCommand.setEnabled(model.getSpace() instanceof BFileSpace && model.getDirectory() instanceof BIFile);

    bookmarkCommand = new BookmarkCommand();
    
    BToolBar tool = new BToolBar();
    tool.addButton(null, createDirCommand);
    tool.add(null, new BSeparator());
    tool.addButton(null, bookmarkCommand);

    BGridPane buttons = new BGridPane(2);
    buttons.setUniformColumnWidth(true);
    buttons.add(null, new BButton(confirmCommand));
    buttons.add(null, new BButton(cancelCommand));

    BEdgePane content = new BEdgePane();
    content.setTop(tool);
    content.setCenter(new BBorderPane(new BScrollPane(treeView), BBorder.inset,BInsets.make(0,0,0,0)));
    content.setBottom(new BBorderPane(buttons,5,0,0,0));

    // create toolPane, spaceList and bookmarks
    BImage spaceImg = BImage.make("module://icons/x16/computer.png");
    BImage bookmarkImg = BImage.make("module://icons/x16/bookmark.png");
    
    BLabel spaceLabel = new BLabel(spaceImg, lex.getText("fileChooser.spaces"));
    BLabel bookmarkLabel = new BLabel(bookmarkImg, lex.getText("fileChooser.bookmarks"));

    spaceListPane = new BLabelPane(spaceLabel, spaceList);
    bookmarksPane = new BLabelPane(bookmarkLabel, bookmarks);

    toolPane = new BToolPane();
    toolPane.add("spaceList", spaceListPane);
    toolPane.add("bookmarks", bookmarksPane);

    // split pane for content and toolpane
    split = new BSplitPane();
    split.setDividerPosition(40);
    split.setWidget1(new BBorderPane(toolPane,BBorder.inset, BInsets.make(0,0,0,0)));
    split.setWidget2(content);

    // show() sets the divider to 0 when both side panes are hidden, so the left side collapses.
    setContent(new BBorderPane(split,5,5,5,5));
  }

  /**
   * Default constructor
   */
  public BNDirectoryChooser()
  {
    // Creates no model, widgets or commands, so every method that uses them needs one of the other
    // constructors.
    super(null, "");
  }

////////////////////////////////////////////////////////////////
// BDirectoryChooser Interface
////////////////////////////////////////////////////////////////

  /**
   * Show this window as a modal dialog showing a specific directory.
   *
   * @return The pointer of the directory selected by the user. If the user
   * cancels the dialog, this will return null.
   */
  public BOrd show()
  {
    // reset bookmarks every time this is shown
    bookmarks.setModel(new BNFileChooser.BookmarkModel());
    // The bookmark tree is rebuilt on every show, so bookmarks saved elsewhere since the last show
    // appear.
    bookmarks.relayout();
       
    // Re-applying the current directory lets the model's path-change handling bring the tree to it
    // before the dialog opens.
    model.setDirectory(model.getDirectory());
        
    // lastLocation stays null until the first paint, so only the first show is centred on the
    // owner; later shows reuse the saved geometry.
    if( lastLocation == null )
    {
      setBoundsCenteredOnOwner();
    }
    else
    {
      setScreenBounds(lastLocation.x, lastLocation.y, lastSize.width, lastSize.height);
    }
    
    if( !getSpaceListVisible() && !getBookmarksVisible() )
    {
      split.setDividerPosition(0);
    }

    bookmarkCommand.setEnabled(getBookmarksVisible());
    // Refreshes enablement now, because the directory may have changed since the selection last
    // updated.
    treeView.getSelection().updateTree();
    open();
    // The confirm path closes only with a non-empty selection, while cancel and window closing
    // deselect everything first. So the array is empty exactly when the user backed out, and
    // show() then returns null.
    BIFile[] files = model.getSelectedFiles();
    // return the first selected directory, if any
    return files.length == 0 ? null : files[0].getNavOrd();
  }

  /**
   * Get the current directory as an ord.
   */
  public BOrd getCurrentDirectory()
  {
    return model.getDirectory().getNavOrd();
  }

  /**
   * Set the current directory from an ord.
   */
  public void setCurrentDirectory(BOrd ord)
  {
    // A null ord leaves the chooser unchanged. A failing resolve or a non-nav result throws to the
    // caller.
    if (ord.isNull()) return;

    BINavNode node = (BINavNode)ord.resolve().get();
    model.setSpace(BOrd.toSpace( (BObject)node ));
    // A file is also selected, so show() returns it even if the user confirms without clicking;
    // any other nav node only becomes the current directory.
    if( node instanceof BIFile ) {
      model.setDirectory(node);
      model.select((BIFile)node);
    }
    else model.setDirectory(node);
  }

  /**
   * Get the spaces shown in the left hand list of spaces
   */
  public BSpace[] getSpaces() { return spaceList.getSpaces(); }

  /**
   * Set the spaces list
   */
  public void setSpaces(BSpace[] spaces) { spaceList.setSpaces(spaces); }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * FileChooserModel being visualized by this chooser.
   */
  public FileChooserModel getModel()
  {
    return model;
  }

  /**
   * Get the current space.
   */
  public BSpace getCurrentSpace()
  {
    return model.getSpace();
  }

  /**
   * Set the current space.
   */
  public void setCurrentSpace(BSpace space)
  {
    model.setSpace(space);
  }

  /**
   * Get the current directory as a BNavNode.
   */
  public BINavNode getCurrentNavDirectory()
  {
    return model.getDirectory();
  }

  /**
   * Set the current directory using a nav node.
   */
  public void setCurrentNavDirectory(BINavNode dir)
  {
    model.setDirectory(dir);
  }

  /**
   * Show a directory using a java File.
   */
  public void setCurrentDirectory(File dir)
  {
    // Converts the local file to an ord in the default file system and casts it to BIFile. The
    // space is not changed, so this assumes the model already shows BFileSystem.
    BIFile bdir = (BIFile)BFileSystem.INSTANCE.localFileToOrd(dir).get();
    model.setDirectory(bdir);
  }

  /**
   * Does the SpaceList pane have its visible switch turned on?
   */
  public boolean getSpaceListVisible()
  {
    // A pane counts as visible exactly when it is currently added to the tool pane.
    return toolPane.get("spaceList") != null;
  }

  /**
   * Turn the SpaceList pane left hand pane on or off.
   */
  public void setSpaceListVisible(boolean visible)
  {
    // Adds or removes the pane only when that changes its state, so repeated calls are harmless.
    // The pane objects are kept, so it can be re-added later.
    if( visible && toolPane.get("spaceList") == null )
      toolPane.add("spaceList",spaceListPane);
    else if( !visible && toolPane.get("spaceList") != null )
      toolPane.remove("spaceList");
    toolPane.relayout();
  }

  /**
   * Does the BookMarks pane have its visible switch turned on?
   */
  public boolean getBookmarksVisible()
  {
    return toolPane.get("bookmarks") != null;
  }

  /**
   * Turn the BookMarks pane left hand pane on or off.
   */
  public void setBookmarksVisible(boolean visible)
  {
    if( visible && toolPane.get("bookmarks") == null )
      toolPane.add("bookmarks",bookmarksPane);
    else if( !visible && toolPane.get("bookmarks") != null )
      toolPane.remove("bookmarks");
    toolPane.relayout();
  }


////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    // The preferred size is the last painted size, or 450 by 430 before any paint.
    setPreferredSize(lastSize.width, lastSize.height);
  }

  public void paint(Graphics g)
  {
    super.paint(g);

    // save away location and size
    lastSize.width  = getWidth();
    lastSize.height = getHeight();
    // If translating to screen coordinates fails, the previous location is kept.
    try { lastLocation = translateToScreen(new Point(0,0)); } catch(Exception e) { }
  }

////////////////////////////////////////////////////////////////
// BWindowListener
////////////////////////////////////////////////////////////////

  public void windowClosing(BWindowEvent event) { cancelCommand.invoke(); }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  /**
   * ConfirmCommand
   */
  class ConfirmCommand extends Command
  {
    ConfirmCommand(String label)
    {
      super(BNDirectoryChooser.this, label);
    }

    public CommandArtifact doInvoke()
    {
      // Goes through the model. DirChooserSupport.chooseSelectedFiles below closes the dialog only
      // when a file is selected.
      model.chooseSelectedFiles();
      return null;
    }
  }

  /**
   * CancelCommand
   */
  class CancelCommand extends Command
  {
    CancelCommand(String label)
    {
      super(BNDirectoryChooser.this, label);
    }

    public CommandArtifact doInvoke()
    {
      // Deselecting before close is what makes show() return null.
      model.deselectAll();
      close();
      return null;
    }
  }

  /**
   * CreateDir Command.
   */
  class CreateDirCommand extends Command
  {

    CreateDirCommand()
    {
      super(BNDirectoryChooser.this, lex.module, "fileChooser.createDir");
    }

    public CommandArtifact doInvoke()
    {

      String title = lex.getText("fileChooser.title");

      try
      {

        // These casts throw when the space is not a BFileSpace or the directory is not a BIFile.
        // The catch then reports that as a failed create.
        BFileSpace space = (BFileSpace)model.getSpace();
        BIFile dir       = (BIFile)model.getDirectory();

        String name  = lex.getText("fileChooser.newFolder");
        // prompt returns null when the user cancels, and then nothing is created.
        name = BDialog.prompt(BNDirectoryChooser.this, title, name, 20);
        if (name != null)
        {
          // The new directory is named by appending the entered name to the current directory's
          // file path.
          space.makeDir(dir.getFilePath().merge(name));

          // drop the cached children so the new folder shows up
          Object node = (Object)treeView.getSelection().getNode();
          // Root declares its own kids field, which hides Node's. A Root must therefore be cast to
          // Root for the clear to reach the array its getChild uses.
          if( node instanceof BTreeView.Root )
            ((BTreeView.Root)node).kids = null;
          else if( node != null )
            ((BTreeView.Node)node).kids = null;

          treeView.relayout();

        }
      }
      catch (Exception e)
      {
        BDialog.error(BNDirectoryChooser.this, title, lex.getText("fileChooser.createDirFailed"), e);
      }
      return null;
    }
  }

  /**
   * Add Bookmark command.
   */
  class BookmarkCommand extends Command
  {
    BookmarkCommand()
    {
      super(BNDirectoryChooser.this, lex.module,"fileChooser.bookmarks");
    }

    public CommandArtifact doInvoke()
    {
      try
      {
         // Adds the bookmark to the shared file bookmarks, persists the options, and rebuilds this
         // dialog's bookmark tree from them.
         BBookmark bm = makeForCurrentContext();
         BNFileChooser.getFileBookmarks().add(null, bm);
         BBookmarkOptions.make().save();
         bookmarks.setModel(new BNFileChooser.BookmarkModel());
         bookmarks.relayout();
      }
      catch (Exception e)
      {
        // A failed add returns here, so the listener notification below is skipped.
        BDialog.error(getOwner(), "Error", "Add failed", e);
        return null;
      }
      
      // notify workbench listeners, if workbench is available
      try
      {
        // Notifies bookmark listeners by reflection, so this code does not depend on that module
        // at compile time. Any failure, including the class being absent, is ignored.
        Class bmCls = Sys.loadClass("workbench", "com.tridium.workbench.bookmark.BookmarkEvents");
        Object bmInst = bmCls.newInstance();
        Method bmMeth = bmCls.getDeclaredMethod("fireBookmarkChanged");
        bmMeth.invoke(bmInst);
      }
      catch (Exception e) {}

      return null;
    }

  }

////////////////////////////////////////////////////////////////
// TreeController
////////////////////////////////////////////////////////////////

  /**
   * BookmarkController
   */
  class BookmarkController
        extends TreeController
  {
    protected void doSelectAction(TreeNode target, double x, double y )
    {
      // Only nodes whose item is a BBookmark open; other nodes, such as folders, are ignored.
      BNFileChooser.Node node = (BNFileChooser.Node)target;
      if (node.item instanceof BBookmark)
        openBookmark((BBookmark)node.item);
    }
  }

  /**
   * Logic for performing the bookmark opening behaviour.
   */
  void openBookmark(BBookmark bm)
  {
    try
    {

      // Resolves the bookmark, requires a BFileSpace, and sets the space before the directory. Any
      // failure is shown as an error dialog, and the model is left unchanged.
      BINavNode dir = (BINavNode)bm.getBookmarkOrd().resolve().get();
      BSpace space  = BOrd.toSpace( (BObject)dir );

      if (!(space instanceof BFileSpace))
        throw new Exception("Space not instance of BFileSpace");

      model.setSpace(space);
      model.setDirectory(dir);

    }
    catch (Exception e)
    {
      BDialog.error(this, lex.getText("fileChooser.error"), lex.getText("fileChooser.bookmarkResolveError"), e);
    }
  }

  /**
   * Make an bookmark for the current context.
   */
  BBookmark makeForCurrentContext()
  {
    BSpace space = model.getSpace();
    BINavNode dir = model.getDirectory();
    String name = dir.getNavDisplayName(null);

    // At the top of a module's file space there is no nav parent. The bookmark then targets that
    // module's child of the module space, named by the module, instead of the raw directory.
    if (BModule.isModuleFileSpace(space) && dir.getNavParent() == null)
    {
      name = BModule.getModule(space).get().getModuleName();
      space = BModuleSpace.INSTANCE;
      dir = space.getNavChild(name);
    }

    // make the bookmark
    return new BBookmark(name, dir.getNavOrd(), dir.getNavIcon());
  }

  
  class DirChooserSupport extends FileChooserModel.Support
  {
    /**
     * Callback when the directory has been modified.
     */
    public void pathModified()
    {
      // bring the tree in line with the model's directory
      treeView.scrollToVisible(model.getDirectory());

      // Clears the tree selection when it points at neither the current directory nor the current
      // space. That stops a stale node from driving enablement.
      TreeNode node = treeView.getSelection().getNode();
      if (node!=null && node.getSubject() != model.getDirectory() &&
         node.getSubject() != model.getSpace() )
      {
        treeView.getSelection().deselectAll();
      }
      createDirCommand.setEnabled(model.getSpace() instanceof BFileSpace && model.getDirectory() instanceof BIFile);
      // Redraws the space list so its highlight follows the model's current space.
      spaceList.relayout();
    }
  
    public void selectionModified()
    {
      BIFile files[] = model.getSelectedFiles();
      // Selecting a file makes it the current directory, so getCurrentDirectory follows the
      // selection.
      if( files.length > 0 ) model.setDirectory(files[0]);
    }
  
    public void chooseSelectedFiles()
    {
      BIFile files[] = model.getSelectedFiles();
      // With nothing selected, confirm leaves the dialog open.
      if (files.length == 0) return;
      close();
    }

  }



////////////////////////////////////////////////////////////////
// TreeSelection
////////////////////////////////////////////////////////////////

  /**
   * Tree selection that keeps the command enablement
   * in step with the selected node.
   */
  class Selection
    extends TreeSelection
  {
    public void updateTree()
    {
      super.updateTree();
      // Both commands also require a selected tree node. The bookmark command is enabled only
      // while the bookmarks pane is shown.
      boolean sel = (getNode() != null);
      createDirCommand.setEnabled(sel && model.getSpace() instanceof BFileSpace && model.getDirectory() instanceof BIFile);
      bookmarkCommand.setEnabled(sel && getBookmarksVisible());
    }
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  final UiLexicon lex = UiLexicon.bajaui();
  /**
   * The single model shared by the tree, the space list, the commands and the support callbacks.
   */
  FileChooserModel model;
  BTreeView treeView;
  BTree  bookmarks;
  BFileSpaceList spaceList;
  BToolPane toolPane;
  BSplitPane split;
  BLabelPane spaceListPane;
  BLabelPane bookmarksPane;

  ConfirmCommand confirmCommand;
  CancelCommand cancelCommand;
  CreateDirCommand createDirCommand;
  BookmarkCommand bookmarkCommand;

  /**
   * Screen position saved by paint; it stays null until the first paint.
   */
  Point lastLocation;
  Size lastSize = new Size(450, 430);

}
