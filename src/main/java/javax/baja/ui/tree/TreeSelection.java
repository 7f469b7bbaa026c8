package javax.baja.ui.tree;

import java.util.ArrayList;

import javax.baja.ui.event.BWidgetEvent;

/**
 * TreeSelection keeps the selected nodes of a tree.
 */
public class TreeSelection
  extends BTree.TreeSupport
{
  public boolean isSelected(TreeNode node) { return nodes.contains(node); }

  /** The first selected node or null. */
  public TreeNode getNode() { return nodes.isEmpty() ? null : nodes.get(0); }

  public TreeNode[] getNodes() { return nodes.toArray(new TreeNode[nodes.size()]); }

  public void select(TreeNode node)
  {
    nodes.clear();
    if (node != null) nodes.add(node);
    updateTree();
  }

  public void deselectAll()
  {
    nodes.clear();
    updateTree();
  }

  /**
   * Repaint the tree and fire its selectionModified.
   */
  public void updateTree()
  {
    BTree tree = getTree();
    if (tree == null) return;
    tree.repaint();
    tree.fireSelectionModified(new BWidgetEvent(1, tree));
  }

  private ArrayList<TreeNode> nodes = new ArrayList<>();
}
