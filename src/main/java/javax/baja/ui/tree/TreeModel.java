/*
 * Supplies a tree's roots through abstract count and index accessors, finds a root's position by
 * identity scan, and relayouts the attached tree before firing a modification event.
 */
package javax.baja.ui.tree;

import javax.baja.ui.event.BWidgetEvent;

public abstract class TreeModel extends BTree.TreeSupport
{
/*
//  Defaults
*/

  public static class DefaultTreeModel extends TreeModel
  {
    public int getRootCount()
    {
      return 0;
    }
    
    public TreeNode getRoot(int index)
    {
      return null;
    }
  }

/*
// roots
*/

  public abstract int getRootCount();
  
  public abstract TreeNode getRoot(int index);
  
  public int getRootIndex(TreeNode node)
  {
    int max = getRootCount();
    for(int i=0; i<max; ++i)
    {
      // Nodes are compared by identity. The method returns -1 when the node is absent or there are
      // no roots.
      if (getRoot(i) == node) return i;
    }
    return -1;
  }
  
  /* 
   * Relayout the tree and notify listeners that it was modified.
   */
  public void updateTree()
  {
    BTree tree = getTree(); 
    if (tree == null) return;
    
    tree.relayout();
    tree.fireTreeModified(new BWidgetEvent(1, tree));
  }

}
