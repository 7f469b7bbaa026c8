// Stand-in for the desktop shell's component name picker (com.tridium.workbench.fieldeditors):
// a text field for a name and a button whose menu offers the names of the components list()
// gives.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BComponentNamePickerFE picks the name of one of the components list() gives.
 */
public abstract class BComponentNamePickerFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentNamePickerFE.class);

  public BComponentNamePickerFE()
  {
    linkTo(field, BTextField.textModified, setModified);
    linkTo(field, BTextField.actionPerformed, actionPerformed);
    BGridPane pane = new BGridPane(2);
    pane.add("name", field);
    pane.add("pick", new BButton(new Pick()));
    setContent(pane);
  }

  /** The components whose names are offered. */
  public abstract BComponent[] list() throws Exception;

  protected void loadName(String name) { field.setText(name); }

  protected String saveName() { return field.getText(); }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  class Pick extends Command
  {
    Pick() { super(BComponentNamePickerFE.this, "..."); }

    public CommandArtifact doInvoke() throws Exception
    {
      BMenu menu = new BMenu();
      BComponent[] c = list();
      for (int i = 0; i < c.length; ++i)
        menu.add(null, new Choose(c[i].getName()));
      menu.open(getOwner(), 0, getOwner().getHeight());
      return null;
    }
  }

  class Choose extends Command
  {
    Choose(String name) { super(BComponentNamePickerFE.this, name); }

    public CommandArtifact doInvoke()
    {
      field.setText(getLabel());
      return null;
    }
  }

  private BTextField field = new BTextField("", 16);
}
