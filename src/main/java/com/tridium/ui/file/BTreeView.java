/*
 * Shows one space's navigation hierarchy as a tree, with a single Root for the space and Node
 * children loaded lazily from nav children and cached in kids. Only directories and nav nodes that
 * are not files become children, so plain files never appear. scrollToVisible walks a nav node's
 * parent chain down the tree by name and selects the node it reaches. When selector is on, the
 * controller and scrollToVisible copy the chosen file into the shared FileChooserModel.
 */
package com.tridium.ui.file;

import java.util.ArrayList;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;

public class BTreeView 
       extends BTree
{


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTreeView.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BTreeView(FileChooserModel fileModel)
  {
    this.fileModel = fileModel;

    // setup model
    setModel(model = new Model(fileModel.getSpace()));
    setController(new Controller());
    // Off by default, so clicks change only the tree selection until a caller enables it.
    setSelector( false );   
  }


  public BTreeView() {}

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public boolean getSelector() { return selector; }
  public void setSelector(boolean x) { this.selector = x; }

  /**
   * Scroll tree to make the specified file visible.
   */
  public void scrollToVisible(BINavNode nav)
  {
    // When the file model's space has changed, the tree model is rebuilt around the new space
    // before searching.
    if( model.root.space != fileModel.getSpace() )
    {
      setModel(model = new Model(fileModel.getSpace()));
      relayout();
    }

    // Collects the node and then its ancestors. For c inside b inside a, the list is [c, b, a],
    // and the loop below walks it from a down to c.
    ArrayList al = new ArrayList();
    BINavNode parent = nav;

    //build up the heirarchy
    while ( parent != null )
    {
      al.add(parent);
      BINavNode nP = parent.getNavParent();
      // The instanceof test also ends the walk at a null parent.
      if ( nP instanceof BINavNode )
        parent = nP;
      else
        parent = null;
    }

    // now take apart
    Node treeNode = (Node)model.root;
    int x = al.size() - 1;
    // Each level moves to the first child with the same nav name, and BNavRoot entries never
    // match. When a level finds no match, treeNode stays put and the next level searches the same
    // children.
    for (int i = x; i >= 0; --i)
    {
      for (int j=0; j < treeNode.getChildCount(); ++j)
      {
        String xname = ((BINavNode)al.get(i)).getNavName();
        String yname = ((Node)treeNode.getChild(j)).file.getNavName();
        if( xname.equals( yname ) && !( al.get(i) instanceof BNavRoot ) ) 
        {
          treeNode = (Node)treeNode.getChild(j);
          break;
        }
      }
    }

    // The root's file is null, so a walk that matches nothing selects nothing. Re-selecting the
    // node already selected is skipped.
    if( getSelection().getNode() != treeNode && treeNode.file instanceof BIFile )
    {
      scrollNodeToVisible(treeNode);
      getSelection().select(treeNode);  //selects TreeNode
      if (getSelector())          //selects the file in file model
      {
        // The file model ends up with exactly this one file selected.
        fileModel.deselectAll();
        fileModel.select((BIFile)treeNode.file);
      }
      treeNode.setExpanded(true);
    }
  }

////////////////////////////////////////////////////////////////
// TreeController
////////////////////////////////////////////////////////////////

  class Controller 
         extends TreeController
  {
   /**
    * Handle mouse down selection events
    */
    protected void mouseSelection(TreeNode target, BMouseEvent event )
    {
      super.mouseSelection(target, event);
      //if the target is not null and selector = true and
      //the target is a BIFile then set selection model
      //to point to that node
      if( target != null && getSelector())
      {
        BINavNode file = null;
        // A Root click yields a file only for a space whose type string equals the one checked;
        // any other root leaves the model untouched.
        if( target instanceof Root )
        {
          BSpace space = ((Root)target).space;

          // only allow root of fox file space
          if( space.getType().toString().equals( "fox:FoxFileSpace" ) )
            file = ((BFileSpace)space).findFile( new FilePath("^") );
        }
        else
          file = ((Node)target).file;

        // Nodes that are not files, such as the space root, never change the file model.
        if ( file instanceof BIFile )
        {
          fileModel.deselectAll();
          fileModel.select((BIFile)file);        
        }
      }
    }

   /**
    * Handle select action
    */
    protected void doSelectAction(TreeNode target, double x, double y )
    {
      // A Root is a Node with a null file, so a select action on it does nothing.
      BINavNode file = ((Node)target).file;
      if (getSelector()&& file instanceof BIFile)
      {
        fileModel.deselectAll();
        fileModel.select((BIFile)file);  
        // Inside the directory chooser, this closes the dialog, because a file is now selected.
        fileModel.chooseSelectedFiles();
      }
    }
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  /**
   * Tree model for access to a file system.
   */
  class Model
        extends TreeModel
  {
    /**
     * Constructor.
     */
    public Model(BSpace space)
    {
      root = new Root(this, space);
      // The root starts expanded, so the space's top-level children show at once.
      root.setExpanded(true);
    }

  /**
   * Get the number of root nodes for the model.
   */
    public int getRootCount() { return 1; }

  /**
   * Get a root node in the model.
   */
    public TreeNode getRoot(int index) { return root; }


    Root root;
  }

////////////////////////////////////////////////////////////////
// Root
////////////////////////////////////////////////////////////////

  /**
   * Root for an file space tree.
   */
  class Root
        extends Node
  {
    public Root(TreeModel model, BSpace space)
    {
      super(model, null);
      this.space = space;
    }

    public String getText()
    {
      return space.getNavDisplayName(null);
    }

    public BImage getIcon()
    {
      return BImage.make(space.getNavIcon());
    }

    public Object getSubject() { return space; }

    public boolean hasChildren()
    {
      // Reports children before loading, so an expander appears without reading the nav tree.
      if (kids == null) return true;
      return kids.length > 0;
    }

    public int getChildCount()
    {
      // getChild(-1) only fills the cache and returns null.
      if (kids == null) getChild(-1);
      return kids.length;
    }

    public TreeNode getChild(int index)
    {
      if (kids == null)
      {
        // For nav children [dirA, notes.txt, comp], the kids become [dirA, comp]: directories and
        // non-file nodes are kept, and plain files are dropped.
        BINavNode[] files = space.getNavChildren();
        ArrayList list = new ArrayList();
        for (int i=0; i<files.length; ++i)
          if( files[i] instanceof BIDirectory ) list.add(files[i]);
          else if( !( files[i] instanceof BIFile ) ) list.add(files[i]);  // make .factory refs and vectors visible
        kids = new Node[list.size()];
        for (int i=0; i<list.size(); ++i)
          kids[i] = new Node(this, (BINavNode)list.get(i));
      }
      // Indices are not range-checked, so an index outside 0 to count minus 1 throws.
      return index == -1 ? null : kids[index];
    }

    BSpace space;
    Node[] kids;
  }

  /**
   * Returns the nav node behind a tree node: null for a null node, and also null for the space
   * root, whose file is null.
   */
  public BINavNode getFileForNode ( TreeNode node )
  {
    if ( node != null && node instanceof Node )
      return ((Node)node).file;
    
    return null;
  }

////////////////////////////////////////////////////////////////
// Node
////////////////////////////////////////////////////////////////

  /**
   * Node is a tree node for the specified file.
   */
  public class Node
         extends TreeNode
  {
    /**
    * Constructor.
    */
    public Node(TreeModel model, BINavNode file)
    {
      super(model);
      this.file = file;
    }

    public Node(TreeNode parent, BINavNode file)
    {
      super(parent);
      this.file = file;
    }

    public String getText()
    {
      return file.getNavDisplayName(null);
    }

    public BImage getIcon()
    {
      return BImage.make( file.getNavIcon() );
    }

    public Object getSubject() { return file; }

    public boolean hasChildren()
    {
      if (kids == null) return true;
      return kids.length > 0;
    }

    public int getChildCount()
    {
      if (kids == null) getChild(-1);
      return kids.length;
    }

    public TreeNode getChild(int index)
    {
      if (kids == null)
      {  
        // Children are read once and cached; clearing kids makes the next call reload them.
        BINavNode[] files = file.getNavChildren();
        ArrayList list = new ArrayList();
        for (int i=0; i<files.length; ++i)
        {
          if( files[i] instanceof BIDirectory ) list.add(files[i]);
          else if( !( files[i] instanceof BIFile ) ) list.add(files[i]);  // make .factory refs and vectors visible
        }
        kids = new Node[list.size()];
        for (int i=0; i<list.size(); ++i)
          kids[i] = new Node(this, (BINavNode)list.get(i));
      }
      return index == -1 ? null : kids[index];
    }

    BINavNode file;
    Node[] kids;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  FileChooserModel fileModel;
  Model model;
  boolean selector;

}
