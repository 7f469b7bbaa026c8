package javax.baja.ui;

import java.util.ArrayList;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.menu.BIMenu;

import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;

/**
 * BMenu is a popup list of menu items (and separators), stacked
 * from the top.  It opens beside its owner through the UiEnv's
 * popups; in a menu bar its text names it.
 */
public class BMenu
  extends BWidget
  implements BIMenu
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The menu's name in a menu bar.
   */
  public static final Property text = newProperty(0, "", null);

  public String getText() { return getString(text); }

  public void setText(String v) { setString(text, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenu.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BMenu(String text)
  {
    this();
    setText(text);
  }

  /**
   * A menu is hidden until it opens as a popup.
   */
  public BMenu()
  {
    setVisible(false);
  }

////////////////////////////////////////////////////////////////
// Items
////////////////////////////////////////////////////////////////

  /**
   * Add a menu item which invokes the command.
   */
  public BActionMenuItem add(String name, Command command)
  {
    BActionMenuItem item = new BActionMenuItem(command);
    add(name, item);
    return item;
  }

  /**
   * The menu items, in order.
   */
  public BMenuItem[] getMenuItems()
  {
    ArrayList<BMenuItem> list = new ArrayList<>();
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
      if (kids[i] instanceof BMenuItem) list.add((BMenuItem)kids[i]);
    return list.toArray(new BMenuItem[list.size()]);
  }

  /**
   * The number of menu items.
   */
  public int getItemCount() { return getMenuItems().length; }

  /**
   * A plain menu's items are fixed: it is not dynamic.
   */
  public boolean isDynamic() { return false; }

  /**
   * A plain menu has nothing to bring up to date.
   */
  public void update() {}

  public BWidget asWidget() { return this; }

////////////////////////////////////////////////////////////////
// Popup
////////////////////////////////////////////////////////////////

  /**
   * Open the menu at the point in the owner's coordinates.
   */
  public void open(BWidget owner, double x, double y)
  {
    computePreferredSize();
    UiEnv.get().openPopup(this, owner, x, y);
  }

  public void close()
  {
    if (isOpen()) UiEnv.get().closePopup(this);
  }

  public boolean isOpen()
  {
    return UiEnv.get().isPopupOpen(this);
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    BInsets in = Theme.menu().getInsets();
    double w = 0, h = 0;
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].computePreferredSize();
      w = Math.max(w, kids[i].getPreferredWidth());
      h += kids[i].getPreferredHeight();
    }
    setPreferredSize(w + in.left + in.right, h + in.top + in.bottom);
  }

  public void doLayout(BWidget[] kids)
  {
    BInsets in = Theme.menu().getInsets();
    double y = in.top;
    double w = getWidth() - in.left - in.right;
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) { kids[i].setBounds(0, 0, 0, 0); continue; }
      kids[i].computePreferredSize();
      double h = kids[i].getPreferredHeight();
      kids[i].setBounds(in.left, y, w, h);
      y += h;
    }
  }

  public void paint(Graphics g)
  {
    Theme.menu().paintBackground(g, this);
    paintChildren(g);
  }

  public String getStyleSelector() { return "menu"; }

////////////////////////////////////////////////////////////////
// MenuCloseListener
////////////////////////////////////////////////////////////////

  /**
   * MenuCloseListener is told, as the owner of an open menu, when
   * the popups have closed.
   */
  public static interface MenuCloseListener
  {
    public void menuClosed(BMenu menu);
  }
}
