/*
 * Draws each ListModel item in a row of the renderer's item height and turns mouse and key input
 * into ListSelection changes. Model, selection and renderer are ListSupport objects linked back to
 * this list by install. Painting, layout, hit testing and scrolling all use the same row height h,
 * so item i spans y from i*h to (i+1)*h.
 */
package javax.baja.ui.list;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

import com.tridium.ui.theme.Theme;

/**
 * BList shows the items of a ListModel one under the other; the
 * ListSelection keeps the selected items.  A press selects (ctrl
 * toggles and shift extends when multiple selection is on), a
 * double click or enter fires actionPerformed.
 */
public class BList
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /** May more than one item be selected. */
  public static final Property multipleSelection = newProperty(0, true, null);
  public boolean getMultipleSelection() { return getBoolean(multipleSelection); }
  public void setMultipleSelection(boolean v) { setBoolean(multipleSelection, v, null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /** Fired when the selected items change. */
  public static final Topic selectionModified = newTopic(0, null);
  public void fireSelectionModified(BWidgetEvent event) { fire(selectionModified, event, null); }

  /** Fired on a double click or enter. */
  public static final Topic actionPerformed = newTopic(0, null);
  public void fireActionPerformed(BWidgetEvent event) { fire(actionPerformed, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BList.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BList(ListModel model)
  {
    // setModel runs before setSelection, so selection is still null here; setModel checks for that
    // before deselecting.
    setModel(model);
    setSelection(new ListSelection());
    setRenderer(new ListRenderer());
  }

  public BList()
  {
    this(new DefaultListModel());
  }

////////////////////////////////////////////////////////////////
// Supports
////////////////////////////////////////////////////////////////

  public ListModel getModel() { return model; }

  public void setModel(ListModel model)
  {
    this.model = install(model);
    // Old indices would point at the wrong rows of a new model, so the selection is cleared;
    // relayout then sizes the list for the new items.
    if (selection != null) selection.deselectAll();
    relayout();
  }

  public ListSelection getSelection() { return selection; }
  public void setSelection(ListSelection selection) { this.selection = install(selection); }

  public ListRenderer getRenderer() { return renderer; }
  public void setRenderer(ListRenderer renderer) { this.renderer = install(renderer); }

  /**
   * Sets the support's list field and returns the same object, so each setter can install and
   * store in one expression.
   */
  private <T extends ListSupport> T install(T support)
  {
    support.list = this;
    return support;
  }

////////////////////////////////////////////////////////////////
// Items
////////////////////////////////////////////////////////////////

  public int getItemCount() { return model.getItemCount(); }

  public int indexOfItem(Object value) { return model.indexOfItem(value); }

  /** Add an item to a DefaultListModel. */
  public void addItem(Object value) { addItem(null, value); }

  /**
   * Works only while the model is a DefaultListModel; any other model makes the cast throw
   * ClassCastException, as in removeAllItems.
   */
  public void addItem(BImage icon, Object value) { ((DefaultListModel)model).addItem(icon, value); }

  public void removeAllItems()
  {
    selection.deselectAll();
    ((DefaultListModel)model).removeAllItems();
  }

  /** The index of the first selected item, or -1. */
  public int getSelectedIndex() { return selection.getItem(); }

  public void setSelectedIndex(int index) { selection.select(index, true); }

  /** The first selected item, or null. */
  public Object getSelectedItem()
  {
    int index = getSelectedIndex();
    return index < 0 ? null : model.getItem(index);
  }

  /** Select the item equal to the value alone; null selects nothing. */
  public void setSelectedItem(Object value)
  {
    // A null value, or one no item equals, passes -1 to setSelectedIndex.
    setSelectedIndex(value == null ? -1 : model.indexOfItem(value));
  }

  /** The item at y, or -1. */
  public int itemAt(double y)
  {
    // With rows 18 tall, y = 40 gives floor(2.22) = 2; negative y, or a row at or past the item
    // count, gives -1.
    int i = (int)Math.floor(y / renderer.getItemHeight());
    return i >= 0 && i < getItemCount() ? i : -1;
  }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    ListRenderer.Item item = new ListRenderer.Item();
    // The width starts at 20 and grows to the widest item; the height below keeps one row even
    // when the list is empty.
    double pw = 20;
    int n = getItemCount();
    for (int i=0; i<n; ++i)
    {
      item.index = i;
      item.icon = model.getItemIcon(i);
      item.value = model.getItem(i);
      pw = Math.max(pw, renderer.getItemWidth(item));
    }
    setPreferredSize(pw, Math.max(1, n) * renderer.getItemHeight());
  }

  public void paint(Graphics g)
  {
    // The whole widget is filled first, so rows whose renderer paints no background show the
    // window background.
    g.setBrush(Theme.widget().getWindowBackground(this));
    g.fillRect(0, 0, getWidth(), getHeight());
    ListRenderer.Item item = new ListRenderer.Item();
    double h = renderer.getItemHeight();
    int n = getItemCount();
    for (int i=0; i<n; ++i)
    {
      item.index = i;
      item.icon = model.getItemIcon(i);
      item.value = model.getItem(i);
      item.width = getWidth();
      item.height = h;
      item.selected = selection.isSelected(i);
      // Each row is translated to its offset and clipped to its height, so the renderer draws at
      // 0,0 within its row; pop in finally restores the graphics even if paintItem throws.
      g.push();
      try
      {
        g.translate(0, i*h);
        g.clip(0, 0, item.width, h);
        renderer.paintItem(g, item);
      }
      finally { g.pop(); }
    }
  }

  public String getStyleSelector() { return "list"; }

////////////////////////////////////////////////////////////////
// Input
////////////////////////////////////////////////////////////////

  public boolean isFocusTraversable() { return true; }

  public void mousePressed(BMouseEvent event)
  {
    requestFocus();
    int i = itemAt(event.getY());
    if (i < 0) return;
    boolean multi = getMultipleSelection();
    // Ctrl toggles and shift selects from the anchor only with multiple selection on; otherwise
    // item i replaces the selection.
    if (multi && event.isControlDown())
    {
      if (selection.isSelected(i)) selection.deselect(i); else selection.select(i);
    }
    else if (multi && event.isShiftDown() && selection.getAnchor() >= 0)
      selection.select(selection.getAnchor(), i, true);
    else
      selection.select(i, true);
    // The action fires after the selection update, so double-click listeners see the clicked item
    // selected.
    if (event.getClickCount() == 2) fireActionPerformed(new BWidgetEvent(2, this));
  }

  public void keyPressed(BKeyEvent event)
  {
    int n = getItemCount();
    int lead = selection.getLead();
    int key = event.getKeyCode();
    // Key codes follow java.awt.event.KeyEvent: 38 (up) and 40 (down) move one item, stopping at
    // the ends, and 10 is enter; with a lead of -1, up does nothing and down selects item 0.
    if (key == 38 && lead > 0) { event.consume(); select(lead - 1); }
    else if (key == 40 && lead < n - 1) { event.consume(); select(lead + 1); }
    else if (key == 10) { event.consume(); fireActionPerformed(new BWidgetEvent(2, this)); }
    else
    {
      char c = Character.toLowerCase(event.getKeyChar());
      // With no usable character (0 or 65535) the key code stands in, so code 65 becomes 'a'.
      if (c == 0 || c == 65535) c = Character.toLowerCase((char)key);
      if (!Character.isLetterOrDigit(c)) return;
      // The search starts after the lead and wraps, ending at the lead: with n = 5 and lead = 3 it
      // tries 4, 0, 1, 2, 3; a lead of -1 starts at 0.
      for (int i=1; i<=n; ++i)
      {
        int r = (lead + i + n) % n;
        String s = renderer.getItemText(itemOf(r));
        if (s.length() > 0 && Character.toLowerCase(s.charAt(0)) == c)
        {
          event.consume();
          select(r);
          return;
        }
      }
    }
  }

  /**
   * Selects item i alone and scrolls its row into view, so keyboard moves keep it visible.
   */
  private void select(int i)
  {
    selection.select(i, true);
    double h = renderer.getItemHeight();
    scrollToVisible(new RectGeom(0, i*h, getWidth(), h));
  }

  /**
   * Only index, icon and value are filled; width, height and selected keep their defaults.
   */
  private ListRenderer.Item itemOf(int i)
  {
    ListRenderer.Item item = new ListRenderer.Item();
    item.index = i;
    item.icon = model.getItemIcon(i);
    item.value = model.getItem(i);
    return item;
  }

////////////////////////////////////////////////////////////////
// ListSupport
////////////////////////////////////////////////////////////////

  /**
   * ListSupport is the base of the model, selection and renderer:
   * each knows the list it is installed on.
   */
  public static class ListSupport
  {
    public BList getList() { return list; }

    public ListModel getModel() { return list.getModel(); }

    /**
     * Null until BList.install sets it.
     */
    BList list;
  }

  private ListModel model;
  private ListSelection selection;
  private ListRenderer renderer;
}
