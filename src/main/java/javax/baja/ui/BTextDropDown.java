package javax.baja.ui;

import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;

/**
 * BTextDropDown is a text field with a list of texts dropping down
 * below it: the text may be typed or chosen from the list.
 */
public class BTextDropDown extends BDropDown
{
  /** Linked to the list's mouse events: a release chooses. */
  public static final Action listMouse = newAction(Flags.HIDDEN, new BMouseEvent(), null);
  public void listMouse(BMouseEvent event) { invoke(listMouse, event, null); }

  /** Linked to the editor's textModified. */
  public static final Action editorModified = newAction(Flags.HIDDEN, null);
  public void editorModified() { invoke(editorModified, null, null); }

  public static final Type TYPE = Sys.loadType(BTextDropDown.class);
  public Type getType() { return TYPE; }

  public BTextDropDown()
  {
    super(new BTextField(), new BList());
    getList().setMultipleSelection(false);
    linkTo(null, getList(), BWidget.mouseEvent, listMouse);
    linkTo(null, getEditor(), BTextField.textModified, editorModified);
    linkTo(null, getEditor(), BTextField.actionPerformed, actionPerformed);
  }

  public BTextField getEditor() { return (BTextField)getDisplayWidget(); }

  public BList getList() { return (BList)getDropDownWidget(); }

  public String getText() { return getEditor().getText(); }

  public void setText(String text) { getEditor().setText(text); }

  public void doListMouse(BMouseEvent event)
  {
    if (event.getId() != BMouseEvent.MOUSE_RELEASED) return;
    Object item = getList().getSelectedItem();
    closeDropDown();
    if (item == null) return;
    setText(String.valueOf(item));
    fireActionPerformed(new BWidgetEvent(2, this));
  }

  public void doEditorModified()
  {
    fireValueModified(new BWidgetEvent(1, this));
  }
}
