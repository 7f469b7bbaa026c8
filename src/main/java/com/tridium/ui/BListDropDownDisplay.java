/*
 * Draws the selected item of the list owned by its parent BListDropDown, and opens that drop-down
 * on a mouse press or on certain keys. Its methods reach the list and the drop-down state through
 * getParent() cast to BListDropDown. With no parent, getList returns null, and sizing and painting
 * then do nothing. Each closed paint fills a shared ListRenderer.Item from the current selection.
 * While the drop-down is open, paint redraws that stored item instead of reading the selection
 * again.
 */
package com.tridium.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListRenderer;

/**
 * BListDropDownDisplay is a read-only view of a list's selection.
 */
public class BListDropDownDisplay
  extends BWidget
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListDropDownDisplay.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BList getList()
  {
    // Returns null when there is no parent, which computePreferredSize and paint check before
    // doing any work.
    BListDropDown parent = (BListDropDown)getParent();
    if (parent != null) return parent.getList();
    else return null;
  }

  public void openDropDown()
  {
    BListDropDown parent = (BListDropDown)getParent();
    if (parent != null) parent.openDropDown();
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    BList list = getList();
    if (list == null) return;
    // The width is the list's preferred width plus 2 and the height is the item height minus 2.
    // For example, a width of 100 and an item height of 20 give a preferred size of 102 by 18.
    list.computePreferredSize();
    // subtract 2 from the item height
    setPreferredSize(list.getPreferredWidth() + 2, list.getRenderer().getItemHeight()-2);
  }

  /**
   * There are no children; the item is drawn directly in paint.
   */
  public void doLayout(BWidget[] kids)
  {
  }

  public void paint(Graphics g)
  {
    BListDropDown parent = (BListDropDown)getParent();
    BList list = getList();
    if (list == null) return;

    double w = getWidth();
    double h = getHeight();

    // if enabled paint the themed drop-down background,
    // otherwise fill with the control background
    if (parent.isEnabled() && parent.getDropDownEnabled())
      Theme.dropDown().paintBackground(g, this);
    else
    {
      g.setBrush(Theme.dropDown().getControlBackground(this));
      g.fillRect(0, 0, w, h);
    }

    g.push();
    try
    {
      // The item is shifted 2 units left, and it is sized w-2 wide below.
      g.translate(-2, 0);
      if (parent.isDropDownOpen())
      {
        // Redraws the item stored by the last closed paint. Nothing is drawn if no item has been
        // stored yet.
        if (item.value != null)
          list.getRenderer().paintItem(g, item);
      }
      else
      {
        int index = list.getSelectedIndex();
        // Nothing is drawn when there is no selection (index -1) or the list is empty.
        if (index != -1 && list.getItemCount() > 0)
        {
          item.index  = index;
          item.icon   = list.getModel().getItemIcon(index);
          item.value  = list.getModel().getItem(index);
          item.width  = w-2;
          item.height = h;
          list.getRenderer().paintItem(g, item);
        }
      }
    }
    finally { g.pop(); }
  }

  public String getStyleSelector()
  {
    return "drop-down";
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public boolean isFocusTraversable()
  {
    // Backed by a plain field that starts as true.
    return isFocusTraversable;
  }
  public void setFocusTraversable(boolean isFocusTraversable)
  {
    this.isFocusTraversable = isFocusTraversable;
  }

  public void mousePressed(BMouseEvent event)
  {
    // Any press takes focus, repaints and opens the parent's drop-down.
    requestFocus();
    repaint();
    openDropDown();
  }

  public void keyPressed(BKeyEvent event)
  {
    // only handle unmodified or shifted keys
    if (event.getModifiers() != 0 && event.getModifiers() != 1)
      return;
    
    BListDropDown parent = (BListDropDown)getParent();
    if (event.getKeyCode() == 10)  // enter
    {
      // Enter fires the parent's action event without opening the drop-down.
      parent.fireActionPerformed(new BWidgetEvent(2, parent));
    }
    else if (event.getKeyCode() == 40)  // down arrow
    {
      // The down arrow is consumed so it is not handled further, and then it opens the drop-down.
      event.consume();
      parent.openDropDown();
    }
    else
    {
      int key = event.getKeyCode();
      // For key codes 0x30–0x39 and 0x41–0x5A (digit and letter keys), the drop-down is opened and
      // the same event is passed on to the list.
      if ((0x30 <= key && key <= 0x39) || (0x41 <= key && key <= 0x5a))
      {
        parent.openDropDown();
        parent.getList().keyPressed(event);
      }
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private ListRenderer.Item item = new ListRenderer.Item();
  boolean isFocusTraversable = true;
}
