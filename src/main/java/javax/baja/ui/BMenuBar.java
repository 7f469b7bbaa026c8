/*
 * Lays out a row of menu titles from the menu bar theme. The BMenu children, in child order, are
 * measured by their text widths into a row of x edges. Preferred size, hit testing, painting and
 * opening each recompute that row when they run. A press inside an enabled title records that menu
 * in open and opens it at the bar's bottom edge under its title; paint highlights it only while
 * that menu still reports itself open.
 */
package javax.baja.ui;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;

import com.tridium.ui.theme.MenuBarTheme;
import com.tridium.ui.theme.Theme;

/**
 * BMenuBar shows the texts of its menus in a row; pressing one
 * opens that menu below it.  The menus themselves are only shown
 * as popups, so they get no bounds in the bar.
 */
public class BMenuBar
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenuBar.class);

  public BMenuBar() {}

  /**
   * Keeps only BMenu children, in child order, so other child widgets take no slot in the bar and
   * indices match those of itemEdges.
   */
  BMenu[] menus()
  {
    BWidget[] kids = getChildWidgets();
    java.util.ArrayList<BMenu> list = new java.util.ArrayList<>();
    for (int i=0; i<kids.length; ++i)
      if (kids[i] instanceof BMenu) list.add((BMenu)kids[i]);
    return list.toArray(new BMenu[list.size()]);
  }

  /**
   * The x of each menu's item and, last, the right end.
   */
  double[] itemEdges()
  {
    MenuBarTheme t = Theme.menuBar();
    BInsets bar = t.getBarInsets(), item = t.getItemInsets();
    BFont f = t.getItemFont(this);
    BMenu[] m = menus();
    double[] x = new double[m.length + 1];
    x[0] = bar.left;
    // Each slot is the text width plus the item's left and right insets; e.g. bar.left 4, item
    // insets 6 and 6, and texts 30 and 40 wide give edges 4, 46, 98.
    for (int i=0; i<m.length; ++i)
      x[i+1] = x[i] + item.left + f.width(m[i].getText()) + item.right;
    return x;
  }

  /**
   * Open the menu below its item.
   */
  public void focus(BMenu menu)
  {
    BMenu[] m = menus();
    double[] x = itemEdges();
    for (int i=0; i<m.length; ++i)
      if (m[i] == menu)
      {
        open = menu;
        repaint();
        // Opens at y = height, under the title's left edge; open is recorded and a repaint queued
        // first so the title paints as selected.
        menu.open(this, x[i], getHeight());
      }
  }

  public void computePreferredSize()
  {
    MenuBarTheme t = Theme.menuBar();
    BInsets bar = t.getBarInsets(), item = t.getItemInsets();
    double[] x = itemEdges();
    // Width ends at the last edge plus the bar's right inset; height is one line of the item font
    // inside the item and bar insets.
    setPreferredSize(x[x.length-1] + bar.right,
      bar.top + item.top + t.getItemFont(this).getHeight() + item.bottom + bar.bottom);
  }

  public void doLayout(BWidget[] kids)
  {
    // Each child gets an empty rectangle at the bar's bottom edge, so it takes no room in the bar.
    for (int i=0; i<kids.length; ++i) kids[i].setBounds(0, getHeight(), 0, 0);
  }

  public void mousePressed(BMouseEvent event)
  {
    BMenu[] m = menus();
    double[] x = itemEdges();
    for (int i=0; i<m.length; ++i)
      if (event.getX() >= x[i] && event.getX() < x[i+1] && m[i].isEnabled()) focus(m[i]);
  }

  public void paint(Graphics g)
  {
    MenuBarTheme t = Theme.menuBar();
    t.paintBackground(g, this);
    BInsets bar = t.getBarInsets(), item = t.getItemInsets();
    BFont f = t.getItemFont(this);
    BMenu[] m = menus();
    double[] x = itemEdges();
    double h = getHeight() - bar.top - bar.bottom;
    g.setFont(f);
    for (int i=0; i<m.length; ++i)
    {
      // A menu that was focused but has since closed paints in the default state, so open does not
      // have to be cleared when its popup goes away.
      int state = (m[i] == open && m[i].isOpen()) ? MenuBarTheme.SELECTED : MenuBarTheme.DEFAULT;
      t.paintItemBackground(g, this, new RectGeom(x[i], bar.top, x[i+1]-x[i], h), state);
      g.setBrush(t.getItemTextBrush(state, this));
      javax.baja.gx.Point off = t.getItemTextOffset(state);
      // The text is centered vertically in the height inside the bar insets, then shifted by the
      // theme's offset for the state.
      g.drawString(m[i].getText(), x[i] + item.left + off.x, bar.top + (h - f.getHeight()) / 2 + f.getAscent() + off.y);
    }
  }

  public String getStyleSelector() { return "menu-bar"; }

  private BMenu open;
}
