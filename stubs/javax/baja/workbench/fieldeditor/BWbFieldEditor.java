/*
 * Stand-in for the desktop shell's field editors (javax.baja.workbench.fieldeditor): only the
 * value dialog that InvokeActionCommand reaches by reflection, editing a simple value as text.
 */
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

/**
 * BWbFieldEditor stand-in: a dialog editing a value.
 */
public class BWbFieldEditor
{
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
}
