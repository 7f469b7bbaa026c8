// Stand-in for the desktop shell's plain field editor (com.tridium.workbench.fieldeditors):
// a text field showing a simple value's encoding; saving decodes the text, so an entry the
// value's type cannot decode is refused. Other values are shown and kept as they are.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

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
    linkTo(field, BTextField.textModified, setModified);
    linkTo(field, BTextField.actionPerformed, actionPerformed);
    setContent(field);
  }

  protected void doSetReadonly(boolean readonly)
  {
    field.setEditable(!readonly);
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    field.setText(value instanceof BSimple ? ((BSimple)value).encodeToString() : String.valueOf(value));
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    if (!(value instanceof BSimple)) return value;
    return ((BSimple)value).decodeFromString(field.getText());
  }

  private BTextField field = new BTextField("", 12);
}
