package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWidgetShell is the root of a widget tree shown by a shell manager:
 * it lays out an optional menu bar on top and its content below.
 */
public class BWidgetShell
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The widget shown in the shell.
   */
  public static final Property content = newProperty(0, new BNullWidget(), null);

  public BWidget getContent() { return (BWidget)get(content); }

  public void setContent(BWidget v) { set(content, v, null); }

  /**
   * The menu bar shown above the content.
   */
  public static final Property menuBar = newProperty(0, new BNullWidget(), null);

  public BWidget getMenuBar() { return (BWidget)get(menuBar); }

  /**
   * Set the menu bar; null removes it.
   */
  public void setMenuBar(BWidget v) { set(menuBar, v == null ? new BNullWidget() : v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetShell.class);

////////////////////////////////////////////////////////////////
// Shell
////////////////////////////////////////////////////////////////

  /**
   * Show a status message; the base shell has no status line.
   */
  public void showStatus(String msg) {}

  /**
   * Called on every user input to the shell.
   */
  public void userActivity() {}

  /**
   * The Enter key was pressed in the shell.
   */
  public void handleEnter() {}

  /**
   * The Escape key was pressed in the shell.
   */
  public void handleEscape() {}

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    BWidget bar = getMenuBar();
    BWidget c = getContent();
    bar.computePreferredSize();
    c.computePreferredSize();
    setPreferredSize(Math.max(bar.getPreferredWidth(), c.getPreferredWidth()),
                     (bar.isVisible() ? bar.getPreferredHeight() : 0) + c.getPreferredHeight());
  }

  public void doLayout(BWidget[] kids)
  {
    BWidget bar = getMenuBar();
    bar.computePreferredSize();
    double bh = bar.isVisible() ? bar.getPreferredHeight() : 0;
    bar.setBounds(0, 0, getWidth(), bh);
    getContent().setBounds(0, bh, getWidth(), getHeight()-bh);
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    if (p == content || p == menuBar) relayout();
  }
}
