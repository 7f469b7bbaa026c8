// Stand-in for the desktop shell's field editor framework (javax.baja.workbench.fieldeditor):
// a widget that loads a value, lets the user edit it and saves it back, with the editor for a
// value found among the registry agents on the value's type, else a plain text editor; and the
// value dialog that InvokeActionCommand reaches by reflection, editing a simple value as text.
package javax.baja.workbench.fieldeditor;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

/**
 * BWbFieldEditor edits one value.
 */
public class BWbFieldEditor
  extends BWidget
{
  /**
   * Marks the editor modified and fires pluginModified.
   */
  public static final Action setModified = newAction(Flags.HIDDEN, null);

  public void setModified() { invoke(setModified, null, null); }

  /**
   * Fired when the user changed the value.
   */
  public static final Topic pluginModified = newTopic(0, null);

  public void firePluginModified(BValue event) { fire(pluginModified, event, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);

  /**
   * An editor for the value: the first field editor among the
   * agents on its type, else a text editor of its encoding.
   */
  public static BWbFieldEditor makeFor(BObject value)
  {
    AgentList agents = Sys.getRegistry().getAgents(value.getType().getTypeInfo());
    for (int i=0; i<agents.size(); ++i)
    {
      AgentInfo info = agents.get(i);
      if (info.getAgentType().is(TYPE)) return (BWbFieldEditor)info.getAgentType().getInstance();
    }
    return new BTextFieldFE();
  }

  /**
   * Open a modal dialog editing the value; return the edited value,
   * or null when cancelled.  A simple value is edited as its string
   * encoding.
   */
  public static BObject dialog(BWidget owner, String title, BObject value, Context cx)
    throws Exception
  {
    if (!(value instanceof BSimple))
      throw new UnsupportedOperationException("no editor for " + value.getType());
    BSimple simple = (BSimple)value;
    String text = BDialog.prompt(owner, title, simple.encodeToString(cx), 30);
    if (text == null) return null;
    return simple.decodeFromString(text, cx);
  }

  public void doSetModified()
  {
    modified = true;
    firePluginModified(null);
  }

  public boolean isModified() { return modified; }

  /**
   * The value loaded last.
   */
  public BObject getCurrentValue() { return value; }

  public final void loadValue(BObject value)
  {
    loadValue(value, null);
  }

  public final void loadValue(BObject value, Context cx)
  {
    this.value = value;
    try
    {
      doLoadValue(value, cx);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
    modified = false;
  }

  public final BObject saveValue()
    throws Exception
  {
    return saveValue(null);
  }

  public final BObject saveValue(Context cx)
    throws Exception
  {
    value = doSaveValue(value, cx);
    modified = false;
    return value;
  }

  public boolean isReadonly() { return readonly; }

  public void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    return value;
  }

  protected void doSetReadonly(boolean readonly)
  {
  }

  private BObject value;
  private boolean modified;
  private boolean readonly;
}
