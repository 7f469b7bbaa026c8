package javax.baja.ui.tree;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

import com.tridium.ui.theme.Theme;

/**
 * TreeController turns the mouse and keys into selection, expansion
 * and the select action: a press on an expander opens or closes the
 * node, a press on a node selects it, a double click or enter runs
 * doSelectAction.
 */
public class TreeController
  extends BTree.TreeSupport
{
  public void mousePressed(BMouseEvent event)
  {
    BTree tree = getTree();
    tree.requestFocus();
    TreeNode target = tree.nodeAt(event.getY());
    if (target != null && target.hasChildren())
    {
      double ex = tree.getNodeX(target);
      if (event.getX() >= ex && event.getX() < ex + Theme.tree().getExpanderWidth() + 4)
      {
        target.setExpanded(!target.isExpanded());
        return;
      }
    }
    mouseSelection(target, event);
    if (target != null && event.getClickCount() == 2)
      doSelectAction(target, event.getX(), event.getY());
  }

  /**
   * Select the node pressed, or nothing when the press missed.
   */
  protected void mouseSelection(TreeNode target, BMouseEvent event)
  {
    if (target == null) getSelection().deselectAll();
    else getSelection().select(target);
  }

  public void mouseMoved(BMouseEvent event)
  {
    BTree tree = getTree();
    TreeNode over = tree.nodeAt(event.getY());
    if (over != tree.mouseOver) { tree.mouseOver = over; tree.repaint(); }
  }

  public void mouseExited(BMouseEvent event)
  {
    getTree().mouseOver = null;
    getTree().repaint();
  }

  public void keyPressed(BKeyEvent event)
  {
    TreeNode node = getSelection().getNode();
    TreeNode[] rows = getTree().getVisibleNodes();
    int i = indexOf(rows, node);
    switch (event.getKeyCode())
    {
      case 38: // up
        event.consume();
        if (i > 0) getSelection().select(rows[i-1]);
        break;
      case 40: // down
        event.consume();
        if (i < rows.length - 1) getSelection().select(rows[i+1]);
        break;
      case 39: // right
        event.consume();
        if (node != null) node.setExpanded(true);
        break;
      case 37: // left
        event.consume();
        if (node != null) node.setExpanded(false);
        break;
      case 10: // enter
        event.consume();
        if (node != null) doSelectAction(node, 0, node.getY());
        break;
    }
  }

  private static int indexOf(TreeNode[] rows, TreeNode node)
  {
    for (int i=0; i<rows.length; ++i) if (rows[i] == node) return i;
    return -1;
  }

  /**
   * Run the node's action; nothing unless overridden.
   */
  protected void doSelectAction(TreeNode target, double x, double y) {}
}
