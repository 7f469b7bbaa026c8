package javax.baja.ui.treetable;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.table.BTable;

/**
 * TreeTableNode is the base class that is freely subclassed to
 * model heararchical relationships between nodes.
 */
public abstract class TreeTableNode
{
  
////////////////////////////////////////////////////////////////
// TreeTableNode
////////////////////////////////////////////////////////////////
  
  /** 
   * Constructor for a root node of the given model. 
   */
  public TreeTableNode(TreeTableModel model)
  {
    if (model == null) throw new NullPointerException("null model");
    this.model  = model;
    this.parent = null;
    this.depth  = 0;
  }

  /** 
   * This is the constructor used to create
   * a node given a parent.  This construct
   * must be used to maintain parent-child
   * relationships in the hierarchy.
   */
  public TreeTableNode(TreeTableNode parent)
  {
    if (parent.model == null) throw new NullPointerException("null model");
    this.model = parent.model;
    this.parent = parent;
    this.depth  = parent.depth + 1;
  }

  /**
   * Get the table for this node.
   */
  public BTreeTable getTable() { return (BTreeTable)model.getTable(); }
  
  /**
   * Get the model for this node.
   */
  public TreeTableModel getModel() { return model; }
  
  /**
   * Get the shell for this node, or null if
   * the model has no table.
   */
  public BWidgetShell getShell()
  { 
    BTable table = model.getTable();
    if (table != null) return table.getShell();
    else               return null;
  }

  /**
   * Get whether or not this node is a group header.
   */
  public boolean isGroup()
  {
    return false;
  }
 
  /**
   * Get the value at a particular column index.
   * TreeTableNodes are not required to support
   * multiple columns.
   */
  public abstract Object getValueAt(int column);

  /**
   * Get the subject for this node.  The default
   * implementation is equivilent to
   * <code>return getValueAt(0)</code>.
   * Nodes are not required to use the subject
   * abstraction.
   */
  public Object getSubject() 
  { 
    return getValueAt(0); 
  }
  
  /**
   * Get the icon associated with this node.  
   * Default implementation returns null.
   */
  public BImage getIcon()
  {
    return null;
  }
  
  /**
   * Get the parent of this node.
   */
  public TreeTableNode getParent() { return parent; }

  /** 
   * Get the depth of this node from the root.  Root nodes
   * have depth 0, their children have depth 1, etc.
   */
  public int getDepth() { return depth; }
  
  /**
   * Get whether or not this node has any children,
   * that is whether getChildCount() is non-zero.
   */
  public boolean hasChildren()
  {
    return getChildCount() != 0;
  }

  /**
   * Get the number of children associated with this node. 
   * The default implementation returns 0.
   */
  public int getChildCount()
  {
    return 0;
  }

  /**
   * Get the child at the specified index. The default 
   * implementation always throws UnsupportedOperationException.
   */
  public TreeTableNode getChild(int index)
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Get the index of the specified child. The default 
   * implementation is based on the implementation of getChild().
   */
  public int getChildIndex(TreeTableNode child)
  {
    int count = getChildCount();
    for(int i=0; i<count; ++i)
      if (getChild(i) == child) return i;
    return -1;
  }
  
  /**
   * Return true if ancestor is found among the
   * ancestors of this node.
   */
  public boolean isDescendantOf(TreeTableNode ancestor)
  {
    TreeTableNode parent = getParent();
    while(parent != null && parent != ancestor)
      parent = parent.getParent();
    return parent == ancestor;
  }
  
  /**
   * Return an array representing the path from root node to
   * this node.  The root is at the start of the array and
   * this node is at the end.
   */
  public TreeTableNode[] getPathFromRoot()
  {
    ArrayList<TreeTableNode> temp = new ArrayList<TreeTableNode>(4);
    temp.add(this);
    TreeTableNode parent = getParent();
    while(parent != null)
    {
      temp.add(parent);
      parent = parent.getParent();
    }    
    int len = temp.size();
    TreeTableNode[] path = new TreeTableNode[len];
    for(int i=0; i<len; ++i)
      path[i] = temp.get(len-i-1);
    return path;
  }  
  
  /**
   * Set the expanded state of this node.
   * 
   * If the nodes expanded state changes, this method will invoke
   * expanded() or collapsed() as appropriate so subclasses 
   * can do any extra work.
   */
  public void setExpanded(boolean expanded)
  {
    if (this.expanded != expanded)
    {
      this.expanded = expanded;
      
      if (this.expanded)
        expanded();
      else
        collapsed();
      
      // columns are resized only when expanding
      boolean resize = expanded;
      getModel().updateTreeTable(resize);
    }
  }
  
  /**
   * Get the expanded state of this node.
   */
  public final boolean isExpanded()
  {
    return expanded;
  }
 
  /**
   * Callback when this node is expanded.
   */
  public void expanded()
  {
  }

  /**
   * Callback when this node is collapsed.
   */
  public void collapsed()
  {
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /** 
   * The model associated with this node.
   */
  TreeTableModel model;
  
  /** 
   * Nodes cache their parent.  This is null
   * only if this is a root node.
   */
  TreeTableNode parent;

  /**
   * Expansion state.
   */
  boolean expanded;
  
  int index;
  
  /**
   * Depth from root - root has depth 0,
   * and the depth of a child is 1 more
   * than the depth of its parent.
   */
  int depth;
  
}
