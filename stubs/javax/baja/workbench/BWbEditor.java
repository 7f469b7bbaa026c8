// Stand-in for the desktop shell's editor plugin (javax.baja.workbench.BWbEditor): a widget
// holding one content widget which loads a value, shows it and saves the changed value back.
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.pane.BBorderPane;

/**
 * BWbEditor loads a value into its widgets and saves it back.
 */
public abstract class BWbEditor
  extends BBorderPane
{
  /** Fired when the user changes the loaded value. */
  public static final Topic pluginModified = newTopic(0, null);

  /** Marks the editor modified. */
  public static final Action setModified = newAction(0, null);
  public void setModified() { invoke(setModified, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbEditor.class);

  public void doSetModified()
  {
    if (loading) return;
    modified = true;
    fire(pluginModified, null, null);
  }

  public boolean isModified() { return modified; }

  public BObject getCurrentValue() { return value; }

  public void loadValue(BObject value) { loadValue(value, null); }

  /**
   * Load the value into the editor's widgets.
   */
  public void loadValue(BObject value, Context cx)
  {
    this.value = value;
    loading = true;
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
      throw new BajaRuntimeException(e);
    }
    finally
    {
      loading = false;
    }
    modified = false;
  }

  public BObject saveValue() throws Exception { return saveValue(null); }

  /**
   * Save the value shown back: the new value is returned and becomes the current one.
   */
  public BObject saveValue(Context cx) throws Exception
  {
    BObject v = doSaveValue(value, cx);
    value = v;
    modified = false;
    return v;
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}

  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  public boolean isReadonly() { return readonly; }

  public void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  protected void doSetReadonly(boolean readonly) {}

  /**
   * The shell as a desktop shell, or null when the editor is shown elsewhere.
   */
  public BWbShell getWbShell()
  {
    BWidgetShell s = getShell();
    return s instanceof BWbShell ? (BWbShell)s : null;
  }

  private BObject value;
  private boolean modified;
  private boolean loading;
  private boolean readonly;
}
