package javax.baja.ui;

import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;

import com.tridium.ui.BListDropDownDisplay;

/**
 * BListDropDown shows the selected item of a BList and drops the
 * list down to choose another.  Choosing an item in the open list
 * closes it and fires valueModified and listActionPerformed.
 */
public class BListDropDown
  extends BDropDown
{

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /** Linked to the list's mouse events: a release chooses. */
  public static final Action listMouse = newAction(Flags.HIDDEN, new BMouseEvent(), null);
  public void listMouse(BMouseEvent event) { invoke(listMouse, event, null); }

  /** Linked to the list's actionPerformed (enter). */
  public static final Action listAction = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
  public void listAction(BWidgetEvent event) { invoke(listAction, event, null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /** Fired when an item was chosen from the list. */
  public static final Topic listActionPerformed = newTopic(0, null);
  public void fireListActionPerformed(BWidgetEvent event) { fire(listActionPerformed, event, null); }

  public static final Type TYPE = Sys.loadType(BListDropDown.class);
  public Type getType() { return TYPE; }

  public BListDropDown()
  {
    super(new BListDropDownDisplay(), new BList());
    getList().setMultipleSelection(false);
    linkTo(null, getList(), BWidget.mouseEvent, listMouse);
    linkTo(null, getList(), BList.actionPerformed, listAction);
  }

  public BList getList() { return (BList)getDropDownWidget(); }

  public int getSelectedIndex() { return getList().getSelectedIndex(); }

  public void setSelectedIndex(int index)
  {
    getList().setSelectedIndex(index);
    repaint();
  }

  public Object getSelectedItem() { return getList().getSelectedItem(); }

  public void setSelectedItem(Object item)
  {
    getList().setSelectedItem(item);
    repaint();
  }

  public void doListMouse(BMouseEvent event)
  {
    if (event.getId() == BMouseEvent.MOUSE_RELEASED) chosen();
  }

  public void doListAction(BWidgetEvent event)
  {
    chosen();
  }

  private void chosen()
  {
    closeDropDown();
    fireValueModified(new BWidgetEvent(1, this));
    fireListActionPerformed(new BWidgetEvent(2, this));
  }
}
