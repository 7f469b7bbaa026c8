/*
 * Keeps a node's place in a tree model (model, parent and depth) and its expanded flag, and
 * answers selection, focus and hover questions by asking the model's tree, which gives false while
 * there is no tree. A subclass supplies text, icon, subject and children by overriding the
 * defaults below.
 */
package javax.baja.ui.tree;

import javax.baja.gx.BImage;

/**
 * TreeNode is one node of a TreeModel.  Subclasses give the text,
 * icon, subject and children.
 */
public abstract class TreeNode
{
  public TreeNode(TreeModel model)
  {
    this.model = model;
    this.parent = null;
    this.depth = 0;
  }

  public TreeNode(TreeNode parent)
  {
    this.model = parent.model;
    this.parent = parent;
    // A root has depth 0 and each child sits one level deeper, so a root's grandchild has depth 2;
    // the child shares its parent's model.
    this.depth = parent.depth + 1;
  }

  public TreeModel getModel() { return model; }
  public BTree getTree() { return model.getTree(); }
  public TreeNode getParent() { return parent; }
  public int getDepth() { return depth; }

  /**
   * With the default null subject the text is the string "null".
   */
  public String getText() { return String.valueOf(getSubject()); }
  public BImage getIcon() { return null; }
  public Object getSubject() { return null; }

  public boolean hasChildren() { return getChildCount() > 0; }
  public int getChildCount() { return 0; }
  public TreeNode getChild(int index) { throw new IndexOutOfBoundsException(String.valueOf(index)); }

  public boolean isExpanded() { return expanded; }

  public void setExpanded(boolean expanded)
  {
    // Returning on an unchanged value spares the tree a needless relayout.
    if (this.expanded == expanded) return;
    this.expanded = expanded;
    BTree tree = getTree();
    // Without a tree the flag is only recorded.
    if (tree != null) tree.relayout();
  }

  public boolean isSelected()
  {
    BTree tree = getTree();
    return tree != null && tree.getSelection().isSelected(this);
  }

  public boolean hasFocus()
  {
    BTree tree = getTree();
    return tree != null && tree.hasFocus() && tree.getSelection().getNode() == this;
  }

  public boolean isMouseOver()
  {
    BTree tree = getTree();
    return tree != null && tree.mouseOver == this;
  }

  /** The y of the node's row as last laid out. */
  public double getY() { return y; }

  public String toString() { return getText(); }

  TreeModel model;
  TreeNode parent;
  int depth;
  boolean expanded;
  double y;
}
