// Stand-in for the desktop shell's field editors of simple values (javax.baja.workbench.fieldeditor):
// edits a simple value as the text of its encoding.
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;

/**
 * BTextFieldFE edits a simple value as text.
 */
public class BTextFieldFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextFieldFE.class);

  public BTextFieldFE()
  {
    add("field", field);
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    field.setText(value instanceof BSimple ? ((BSimple)value).encodeToString() : "");
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    return ((BSimple)value).decodeFromString(field.getText().trim());
  }

  protected void doSetReadonly(boolean readonly)
  {
    field.setEnabled(!readonly);
  }

  private final BTextField field = new BTextField("", 12);
}
