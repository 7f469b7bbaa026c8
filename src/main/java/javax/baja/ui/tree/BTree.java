package javax.baja.ui.tree;

import java.util.ArrayList;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

import com.tridium.ui.theme.Theme;

/**
 * BTree shows the nodes of a TreeModel, one row each, indented by
 * depth, with an expander on the nodes which have children.  The
 * TreeSelection keeps the selected nodes and the TreeController
 * turns input into selection, expansion and the select action.
 */
public class BTree
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /** Fired when the selected nodes change. */
  public static final Topic selectionModified = newTopic(0, null);
  public void fireSelectionModified(BWidgetEvent event) { fire(selectionModified, event, null); }

  /** Fired when the model's nodes change. */
  public static final Topic treeModified = newTopic(0, null);
  public void fireTreeModified(BWidgetEvent event) { fire(treeModified, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTree.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BTree(TreeModel model)
  {
    setModel(model);
    setController(new TreeController());
    setSelection(new TreeSelection());
    setRenderer(new TreeNodeRenderer());
  }

  public BTree()
  {
    this(new TreeModel.DefaultTreeModel());
  }

////////////////////////////////////////////////////////////////
// Supports
////////////////////////////////////////////////////////////////

  public TreeModel getModel() { return model; }

  public void setModel(TreeModel model)
  {
    this.model = install(model);
    if (selection != null) selection.deselectAll();
    relayout();
  }

  public TreeController getController() { return controller; }
  public void setController(TreeController controller) { this.controller = install(controller); }

  public TreeSelection getSelection() { return selection; }
  public void setSelection(TreeSelection selection) { this.selection = install(selection); }

  public TreeNodeRenderer getRenderer() { return renderer; }
  public void setRenderer(TreeNodeRenderer renderer) { this.renderer = install(renderer); }

  private <T extends TreeSupport> T install(T support)
  {
    support.tree = this;
    return support;
  }

////////////////////////////////////////////////////////////////
// Rows
////////////////////////////////////////////////////////////////

  /**
   * The nodes shown, top to bottom: the roots and the children of
   * every expanded node.  Each node's y is set on the way.
   */
  public TreeNode[] getVisibleNodes()
  {
    ArrayList<TreeNode> rows = new ArrayList<>();
    int n = model.getRootCount();
    for (int i=0; i<n; ++i) addRows(rows, model.getRoot(i));
    double h = renderer.getHeight();
    for (int i=0; i<rows.size(); ++i) rows.get(i).y = i * h;
    return rows.toArray(new TreeNode[rows.size()]);
  }

  private void addRows(ArrayList<TreeNode> rows, TreeNode node)
  {
    rows.add(node);
    if (!node.isExpanded()) return;
    int n = node.getChildCount();
    for (int i=0; i<n; ++i) addRows(rows, node.getChild(i));
  }

  /** The x where a node's expander is painted. */
  public double getNodeX(TreeNode node)
  {
    return Theme.tree().getInsets().left + node.getDepth() * INDENT;
  }

  /** The node at y, or null. */
  public TreeNode nodeAt(double y)
  {
    TreeNode[] rows = getVisibleNodes();
    int i = (int)Math.floor(y / renderer.getHeight());
    return i >= 0 && i < rows.length ? rows[i] : null;
  }

  /**
   * Expand the node's ancestors, so that it is shown, and scroll an
   * enclosing pane so that the node is in view when the tree is
   * next laid out (the first time when its window opens).
   */
  public void scrollNodeToVisible(TreeNode node)
  {
    for (TreeNode p = node.getParent(); p != null; p = p.getParent()) p.setExpanded(true);
    scrollNode = node;
    relayout();
  }

  public void doLayout(BWidget[] kids)
  {
    TreeNode node = scrollNode;
    scrollNode = null;
    if (node == null) return;
    getVisibleNodes();
    scrollToVisible(new RectGeom(0, node.getY(), getWidth(), renderer.getHeight()));
  }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    TreeNode[] rows = getVisibleNodes();
    double pw = 0;
    for (int i=0; i<rows.length; ++i)
      pw = Math.max(pw, getNodeX(rows[i]) + INDENT + renderer.getWidth(rows[i]));
    setPreferredSize(pw + Theme.tree().getInsets().right, rows.length * renderer.getHeight());
  }

  public void paint(Graphics g)
  {
    g.setBrush(Theme.tree().getBackground(this));
    g.fillRect(0, 0, getWidth(), getHeight());
    TreeNode[] rows = getVisibleNodes();
    double h = renderer.getHeight();
    double ew = Theme.tree().getExpanderWidth();
    double eh = Theme.tree().getExpanderHeight();
    for (int i=0; i<rows.length; ++i)
    {
      TreeNode node = rows[i];
      double x = getNodeX(node);
      if (node.hasChildren())
        Theme.tree().paintExpander(g, this, x, node.getY() + (h - eh) / 2, node.isExpanded());
      renderer.paintNode(g, node, x + ew + 4, node.getY());
    }
  }

  public String getStyleSelector() { return "tree"; }

////////////////////////////////////////////////////////////////
// Input
////////////////////////////////////////////////////////////////

  public boolean isFocusTraversable() { return true; }

  public void mousePressed(BMouseEvent event) { controller.mousePressed(event); }
  public void mouseMoved(BMouseEvent event) { controller.mouseMoved(event); }
  public void mouseExited(BMouseEvent event) { controller.mouseExited(event); }
  public void keyPressed(BKeyEvent event) { controller.keyPressed(event); }

////////////////////////////////////////////////////////////////
// TreeSupport
////////////////////////////////////////////////////////////////

  /**
   * TreeSupport is the base of the model, selection, controller
   * and renderer: each knows the tree it is installed on.
   */
  public static class TreeSupport
  {
    public BTree getTree() { return tree; }

    public TreeModel getModel() { return tree.getModel(); }

    public TreeSelection getSelection() { return tree.getSelection(); }

    BTree tree;
  }

  static final double INDENT = 16;

  private TreeModel model;
  private TreeController controller;
  private TreeSelection selection;
  private TreeNodeRenderer renderer;
  TreeNode mouseOver;
  private TreeNode scrollNode;
}
