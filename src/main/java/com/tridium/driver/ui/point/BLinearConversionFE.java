/*
 * Builds a small editor for a linear conversion made of a scale and an offset, shown as two
 * labelled text fields in one grid row. Loading writes the conversion's two doubles into the
 * fields as text. Saving parses the text back into a new conversion. Edits and Enter presses in
 * either field are forwarded as the editor's own modified and action events.
 */
package com.tridium.driver.ui.point;

import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconModule;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field editor for a linear conversion: a scale and an offset.
 */
public class BLinearConversionFE
  extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinearConversionFE.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BLinearConversionFE()
  {
    // The scale field already exists here because its field initializer runs before the
    // constructor body, while offset has to be created first on the next lines.
    linkTo(scale, BTextField.textModified, setModified);
    linkTo(scale, BTextField.actionPerformed, actionPerformed);
    offset = new BTextField("0", 10);
    linkTo(offset, BTextField.textModified, setModified);
    linkTo(offset, BTextField.actionPerformed, actionPerformed);

    // These locals shadow the fields with the lexicon label text, so the widgets below must be
    // reached through this.scale and this.offset.
    String scale = LEXICON.get("LinearConversion.scale", null);
    String offset = LEXICON.get("LinearConversion.offset", null);

    // Four columns put label, field, label, field side by side in a single row.
    BGridPane grid = new BGridPane(4);
    grid.add("a", new BLabel(scale));
    grid.add("b", this.scale);
    grid.add("c", new BLabel(offset));
    grid.add("d", this.offset);

    this.setContent(grid);
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  protected void doSetReadonly(boolean readonly)
  {
    scale.setEditable(!readonly);
    offset.setEditable(!readonly);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BLinearConversion conv = (BLinearConversion)value;
    // Text is produced by BDouble.encode, so the same text round-trips through BDouble.decode on
    // save.
    scale.setText(BDouble.encode(conv.getScale()));
    offset.setText(BDouble.encode(conv.getOffset()));
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    // Builds a fresh conversion rather than changing the loaded value; any exception from parsing
    // the field text leaves this method, since it declares throws Exception.
    return BLinearConversion.make(BDouble.decode(scale.getText()), BDouble.decode(offset.getText()));
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final LexiconModule LEXICON = LexiconModule.make("driver");

  /**
   * Starts at "1" with 10 columns, matching the offset field that starts at "0".
   */
  BTextField scale = new BTextField("1", 10);

  BTextField offset;

}
