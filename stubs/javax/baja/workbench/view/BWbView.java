// Stand-in for the desktop shell's view framework (javax.baja.workbench.view): a widget showing a
// loaded value, placed in a shell that offers the refresh command and the view's exporters.
package javax.baja.workbench.view;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;

/**
 * BWbView shows a value in the desktop shell.
 */
public class BWbView
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbView.class);

  /**
   * The shell holding the view, or null.
   */
  public BWbShell getWbShell()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w instanceof BWbShell) return (BWbShell)w;
    return null;
  }

  /**
   * Make the widget the view's only content.
   */
  public void setContent(BWidget content)
  {
    if (get("content") != null) remove("content");
    add("content", content);
  }

  public final void loadValue(BObject value, Context cx)
    throws Exception
  {
    this.value = value;
    doLoadValue(value, cx);
  }

  public BObject getCurrentValue() { return value; }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
  }

  private BObject value;
}
