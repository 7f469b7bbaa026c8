/*
 * Builds a frame holding a sortable table, a paged table with its navigator, a tree table, a tree
 * and a list, then drives them with synthetic mouse presses and button clicks on the event thread
 * and checks the models after each step. The helpers at and press run their event work through
 * onEdt and then call settle before the caller's next assertion. Two more tests check the paged
 * model's page arithmetic and that a selection of no rows still notifies listeners, without
 * opening a frame. A third checks how a dynamic tree-table model maps shown columns to root
 * columns. The nested Model/Node and Tree/Folder classes are small in-memory tree models that
 * serve as fixed data.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Comparator;

import javax.baja.ui.BButton;
import javax.baja.ui.BFrame;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.treetable.BTreeTable;
import javax.baja.ui.treetable.DynamicTreeTableModel;
import javax.baja.ui.treetable.TreeTableModel;
import javax.baja.ui.treetable.TreeTableNode;

import org.junit.jupiter.api.Test;

import com.tridium.sys.TestHome;

import com.tridium.ui.table.BPageNavigator;
import com.tridium.ui.table.BPagedTable;
import com.tridium.ui.table.PagedTableModel;

/**
 * Tables, a paged table with its navigator, a tree table, a tree and
 * a list show their rows, sort and select.
 */
class TablesTest
{
  @Test
  void tablesTreesAndListsShowSortAndSelect() throws Exception
  {
    boot();
    // Three rows in the order pear, apple, quince, so an ascending name sort puts apple first and
    // quince last.
    DefaultTableModel fruit = new DefaultTableModel(new String[] { "Fruit", "Count" });
    fruit.addRow(new Object[] { "pear", 3 });
    fruit.addRow(new Object[] { "apple", 7 });
    fruit.addRow(new Object[] { "quince", 1 });
    BTable table = new BTable(fruit);

    DefaultTableModel numbers = new DefaultTableModel(new String[] { "N", "Square" });
    // Rows 1 to 45 with ten rows a page give five pages, the last holding rows 41 to 45.
    for (int i=1; i<=45; ++i) numbers.addRow(new Object[] { i, i*i });
    BPagedTable paged = new BPagedTable(new PagedTableModel(numbers, 10));
    BPageNavigator nav = new BPageNavigator(paged);
    BEdgePane pagedPane = new BEdgePane();
    pagedPane.setCenter(paged);
    pagedPane.setBottom(nav);

    Model rootModel = new Model();
    // The array lists the root columns to show, so root column 2 ("Extra") starts hidden and the
    // model reports two columns.
    DynamicTreeTableModel dyn = new DynamicTreeTableModel(rootModel, new int[] { 0, 1 });
    BTreeTable treeTable = new BTreeTable(dyn);

    Tree treeModel = new Tree();
    BTree tree = new BTree(treeModel);
    BList list = new BList();
    list.addItem("red");
    list.addItem("green");
    list.addItem("blue");

    BGridPane grid = new BGridPane(2);
    grid.add("table", table);
    grid.add("paged", pagedPane);
    grid.add("treeTable", treeTable);
    grid.add("tree", tree);
    grid.add("list", list);
    // The frame is created and opened on the event thread and handed back so that the finally
    // block can close it.
    BFrame frame = onEdt(() -> { BFrame f = new BFrame("Tables", grid); f.setScreenBounds(500, 460, 760, 540); f.open(); return f; });
    try
    {
      shown(frame);
      // Click points are derived from these heights: hh/2 is the middle of the header and hh +
      // rh*k.5 is the middle of row k (0-based).
      double rh = table.getRowHeight();
      double hh = table.getHeaderHeight();

      // a table sorts by a header click, then the other way round
      at(table, 10, hh/2);
      assertEquals("apple", fruit.getValueAt(0, 0));
      assertEquals("quince", fruit.getValueAt(2, 0));
      at(table, 10, hh/2);
      assertEquals("quince", fruit.getValueAt(0, 0));
      assertFalse(table.isSortAscending());
      // a row click selects it alone
      at(table, 10, hh + rh*1.5);
      assertArrayEquals(new int[] { 1 }, table.getSelection().getRows());
      // getSubject returns the row array, and element 0 is the fruit name.
      assertEquals("pear", ((Object[])table.getSelection().getSubject().getTable().getModel().getSubject(1))[0]);

      // the paged table shows ten rows a page; the navigator flips pages
      PagedTableModel pages = (PagedTableModel)paged.getModel();
      // getRowCount counts only the rows on the current page, not the 45 in the root model.
      assertEquals(5, pages.getPageCount());
      assertEquals(10, pages.getRowCount());
      // The navigator's buttons and page field live in a flow pane at the center of an edge pane
      // inside its "pageNav" border pane, and each is looked up by name.
      BFlowPane flow = (BFlowPane)((BEdgePane)((BBorderPane)nav.get("pageNav")).getContent()).getCenter();
      press((BButton)flow.get("nextPage"));
      assertEquals(2, pages.getCurrentPage());
      // Page 2 starts at root offset 10, whose N value is 11.
      assertEquals(11, pages.getValueAt(0, 0));
      press((BButton)flow.get("lastPage"));
      assertEquals(5, pages.getCurrentPage());
      assertEquals(5, pages.getRowCount(), "the last page holds the rest");
      // The range is the first and last N on the page: 41 and 45.
      assertArrayEquals(new int[] { 41, 45 }, pages.getRowRange());
      press((BButton)flow.get("prevPage"));
      assertEquals(4, pages.getCurrentPage());
      BTextField goTo = (BTextField)flow.get("currentPage");
      onEdt(() -> { goTo.setText("3"); return null; });
      // Key code 10 with '\n' is Enter, which commits the typed page number.
      onEdt(() -> { goTo.fireKeyEvent(new BKeyEvent(BKeyEvent.KEY_PRESSED, goTo, 0, 10, '\n')); return null; });
      assertEquals(3, pages.getCurrentPage(), "enter in the page field goes to that page");
      press((BButton)flow.get("firstPage"));
      assertEquals(1, pages.getCurrentPage());
      // sorting a paged table sorts every row and goes back to the first page
      press((BButton)flow.get("nextPage"));
      // The first header click sorts ascending and the second descending, so 45 ends up at the top
      // of page 1.
      at(paged, 10, paged.getHeaderHeight()/2);
      at(paged, 10, paged.getHeaderHeight()/2);
      assertEquals(1, pages.getCurrentPage());
      assertEquals(45, pages.getValueAt(0, 0));
      screenshot(frame, "tables");

      // the tree table hides the third column and expands a node at its expander
      assertEquals(2, treeTable.getModel().getColumnCount());
      assertEquals(2, treeTable.getModel().getRowCount());
      // x=8 hits the expander of the first root, alpha; its children b1 and b2 join the rows,
      // giving alpha, b1, b2, zeta.
      at(treeTable, 8, hh + rh/2);
      assertEquals(4, treeTable.getModel().getRowCount(), "the first root shows its two children");
      assertEquals("b1", treeTable.getModel().getValueAt(1, 0));
      // hh + rh*2.5 is the middle of row 2 (b2), and x=60 lies past the expander, so the press
      // selects the row instead of toggling it.
      at(treeTable, 60, hh + rh*2.5);
      assertEquals("b2", rootModel.rowToNode(treeTable.getSelection().getRow()).getValueAt(0));
      // Two header clicks make the sort descending, so zeta comes before alpha.
      at(treeTable, 10, hh/2);
      at(treeTable, 10, hh/2);
      assertEquals("zeta", treeTable.getModel().getValueAt(0, 0), "a descending sort puts zeta first");

      // the tree expands at the expander and selects the node pressed
      TreeNode root = treeModel.getRoot(0);
      // nh is one node row's height; nh/2 is the first row and nh*2.5 the third.
      double nh = tree.getRenderer().getHeight();
      // Four pixels right of the node's x lands on the root's expander.
      at(tree, tree.getNodeX(root) + 4, nh/2);
      assertTrue(root.isExpanded());
      // Once the root is expanded the rows are root, one, two, so the third row is child 1; +40
      // moves past its expander onto the node.
      at(tree, tree.getNodeX(root.getChild(1)) + 40, nh*2.5);
      assertSame(root.getChild(1), tree.getSelection().getNode());

      // the list selects the item pressed
      double ih = list.getRenderer().getItemHeight();
      // ih*2.5 is the middle of the third item, "blue".
      at(list, 10, ih*2.5);
      assertEquals("blue", list.getSelectedItem());
      screenshot(frame, "tables-trees-lists");
    }
    finally
    {
      // Closing in finally keeps a failed assertion from leaving the frame open for later tests.
      onEdt(() -> { frame.close(); return null; });
    }
  }

  /** Press and release the mouse at a point of a widget, on the event thread. */
  static void at(BWidget w, double x, double y) throws Exception
  {
    // Press and release run in one event-thread task, so no other event can fall between them, and
    // settle runs only after that task returns.
    onEdt(() ->
    {
      w.fireMouseEvent(new BMouseEvent(BMouseEvent.MOUSE_PRESSED, w, BMouseEvent.BUTTON1_MASK, x, y, 1, false));
      w.fireMouseEvent(new BMouseEvent(BMouseEvent.MOUSE_RELEASED, w, BMouseEvent.BUTTON1_MASK, x, y, 1, false));
      return null;
    });
    settle();
  }

  /** Click a button as the user would, on the event thread. */
  static void press(BButton b) throws Exception
  {
    // doClick runs on the event thread, as a real click would.
    onEdt(() -> { b.doClick(); return null; });
    settle();
  }

  /** Paging: the rows of a page come from the root at the page's offset. */
  @Test
  void pagedModelTranslatesRows() throws Exception
  {
    TestHome.boot();
    DefaultTableModel numbers = new DefaultTableModel(new String[] { "N" });
    for (int i=1; i<=25; ++i) numbers.addRow(new Object[] { i });
    BPagedTable paged = new BPagedTable(new PagedTableModel(numbers, 10));
    PagedTableModel pages = (PagedTableModel)paged.getModel();
    // Twenty-five rows at ten a page give three pages.
    assertEquals(3, pages.getPageCount());
    // Page 9 is past the end and lands on page 3, which starts at offset 20 (N=21) and holds five
    // rows.
    pages.gotoPage(9);
    assertEquals(3, pages.getCurrentPage(), "a page past the end goes to the last");
    assertEquals(5, pages.getRowCount());
    assertEquals(21, pages.getValueAt(0, 0));
    // Removing index 10 fifteen times leaves rows 1 to 10, so page 3's offset of 20 is past the
    // root's end.
    for (int i=0; i<15; ++i) numbers.removeRow(10);
    assertEquals(0, pages.getRowCount(), "a page the root shrank away holds no rows");
    // Page 0 is below the first page and lands on page 1, so page numbers start at 1.
    pages.gotoPage(0);
    assertEquals(1, pages.getCurrentPage());
  }

  /** Choosing no rows tells the table's and the list's listeners. */
  @Test
  void emptySelectionIsAnnounced() throws Exception
  {
    TestHome.boot();
    // fired[0] counts the table's notifications and fired[1] the list's.
    int[] fired = new int[2];
    DefaultTableModel fruit = new DefaultTableModel(new String[] { "Fruit" });
    fruit.addRow(new Object[] { "pear" });
    BTable table = new BTable(fruit)
    {
      // Counts each call, then delegates so normal notification still happens.
      public void fireSelectionModified(BWidgetEvent event) { fired[0]++; super.fireSelectionModified(event); }
    };
    BList list = new BList()
    {
      public void fireSelectionModified(BWidgetEvent event) { fired[1]++; super.fireSelectionModified(event); }
    };
    list.addItem("red");
    // Each widget selects one row and then none; two counts each show that the empty selection is
    // announced too.
    table.getSelection().select(new int[] { 0 });
    list.getSelection().select(new int[] { 0 });
    table.getSelection().select(new int[0]);
    list.getSelection().select(new int[0]);
    assertArrayEquals(new int[] { 2, 2 }, fired);
  }

  /** Columns a dynamic model hides are mapped out of the shown indices. */
  @Test
  void dynamicTreeTableMapsShownColumns() throws Exception
  {
    TestHome.boot();
    Model root = new Model();
    // Root columns 0 and 2 are shown, so shown column 1 is "Extra" and root column 1 has no shown
    // index (-1).
    DynamicTreeTableModel dyn = new DynamicTreeTableModel(root, new int[] { 0, 2 });
    assertEquals(2, dyn.getColumnCount());
    assertEquals("Extra", dyn.getColumnName(1));
    assertEquals(-1, dyn.fromRootColumnIndex(1));
    // Showing root column 1 puts "Size" back between Name and Extra, giving three columns.
    dyn.setShowColumn(1, true);
    assertEquals(3, dyn.getColumnCount());
    assertEquals("Size", dyn.getColumnName(1));
  }

  /**
   * Two roots: alpha, with leaf children b1 and b2, and zeta, with none. Three columns, of which
   * only column 0 is sortable. sortByColumn reorders only the roots array by name, in place,
   * reversing the comparator for a descending sort, so the children keep their order, and then
   * calls updateTreeTable(false).
   */
  static class Model extends TreeTableModel
  {
    Model()
    {
      roots = new Node[] { new Node(this, "alpha", new String[] { "b1", "b2" }), new Node(this, "zeta", new String[0]) };
    }
    public int getRootCount() { return roots.length; }
    public TreeTableNode getRoot(int index) { return roots[index]; }
    public int getColumnCount() { return 3; }
    public String getColumnName(int col) { return new String[] { "Name", "Size", "Extra" }[col]; }
    public boolean isColumnSortable(int col) { return col == 0; }
    public void sortByColumn(int col, boolean ascending)
    {
      Comparator<Node> c = Comparator.comparing(n -> n.name);
      Arrays.sort(roots, ascending ? c : c.reversed());
      updateTreeTable(false);
    }
    /**
     * Set in the constructor and reordered in place by sortByColumn.
     */
    Node[] roots;
  }

  /**
   * The first constructor makes a root owned by a model and builds its leaf children from the
   * given names; the second makes a leaf under a parent. Column 0 is the name, column 1 its length
   * (for example, 5 for "alpha") and any other column the constant "x".
   */
  static class Node extends TreeTableNode
  {
    Node(TreeTableModel model, String name, String[] kids)
    {
      super(model);
      this.name = name;
      this.kids = new Node[kids.length];
      for (int i=0; i<kids.length; ++i) this.kids[i] = new Node(this, kids[i]);
    }
    Node(TreeTableNode parent, String name)
    {
      super(parent);
      this.name = name;
      this.kids = new Node[0];
    }
    public Object getValueAt(int col) { return col == 0 ? name : col == 1 ? name.length() : "x"; }
    public int getChildCount() { return kids.length; }
    public TreeTableNode getChild(int i) { return kids[i]; }
    String name;
    Node[] kids;
  }

  /**
   * One root folder named "root" with leaf children "one" and "two".
   */
  static class Tree extends TreeModel
  {
    public int getRootCount() { return 1; }
    public TreeNode getRoot(int index) { return root; }
    /**
     * Created once per model, so getRoot returns the same node each time, which the test's
     * assertSame against getChild depends on.
     */
    final TreeNode root = new Folder(this);
  }

  /**
   * The first constructor makes the root under a model with two leaf children; the second makes a
   * leaf under a parent. getText returns the name.
   */
  static class Folder extends TreeNode
  {
    Folder(TreeModel model) { super(model); name = "root"; kids = new TreeNode[] { new Folder(this, "one"), new Folder(this, "two") }; }
    Folder(TreeNode parent, String name) { super(parent); this.name = name; kids = new TreeNode[0]; }
    public String getText() { return name; }
    public int getChildCount() { return kids.length; }
    public TreeNode getChild(int i) { return kids[i]; }
    String name;
    TreeNode[] kids;
  }
}
