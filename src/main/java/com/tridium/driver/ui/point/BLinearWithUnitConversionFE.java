/*
 * Builds an editor for a linear conversion that also records whether units apply on the device
 * side or on the proxy side. Scale and offset are edited as text, and the side is picked from a
 * two-item drop-down whose items are localized lexicon strings. Loading fills all three widgets
 * from the value. Saving rebuilds the conversion from them, mapping the selected string back to a
 * boolean by comparing it with the device label. Changes in any widget raise the editor's modified
 * and action events.
 */
package com.tridium.driver.ui.point;

import javax.baja.driver.point.conv.BLinearWithUnitConversion;
import javax.baja.gx.BBrush;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.list.ListRenderer;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconModule;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field editor for a linear conversion with a choice of where units apply.
 */
public class BLinearWithUnitConversionFE
  extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinearWithUnitConversionFE.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BLinearWithUnitConversionFE()
  {
    scale = new BTextField("1", 10);
    linkTo(scale, BTextField.textModified, setModified);
    linkTo(scale, BTextField.actionPerformed, actionPerformed);
    offset = new BTextField("0", 10);
    linkTo(offset, BTextField.textModified, setModified);
    linkTo(offset, BTextField.actionPerformed, actionPerformed);

    combo = new BListDropDown();
    // The custom renderer uses the fg and bg brushes when they are set and the default list colors
    // otherwise.
    combo.getList().setRenderer(new Renderer());
    linkTo(combo, BListDropDown.valueModified, setModified);
    linkTo(combo, BListDropDown.actionPerformed, actionPerformed);

    // These locals shadow the fields, so the widgets below are reached through this.scale,
    // this.offset and this.combo.
    String scale = LEXICON.get("LinearConversion.scale", null);
    String offset = LEXICON.get("LinearConversion.offset", null);
    String conversion = LEXICON.get("LinearWithUnitConversion.unit.conversion", null);

    // Six columns lay out the three label and widget pairs in one row.
    BGridPane grid = new BGridPane(6);
    grid.add("a", new BLabel(scale));
    grid.add("b", this.scale);
    grid.add("c", new BLabel(offset));
    grid.add("d", this.offset);
    grid.add("e", new BLabel(conversion));
    grid.add("f", this.combo);

    setContent(grid);
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  /**
   * @see javax.baja.workbench.fieldeditor.BWbFieldEditor#doSetReadonly(boolean)
   */
  protected void doSetReadonly(boolean readonly)
  {
    scale.setEditable(!readonly);
    offset.setEditable(!readonly);
    // The drop-down is disabled rather than made non-editable, because it has no editable text to
    // lock.
    combo.setDropDownEnabled(!readonly);
  }

  /**
   * @see javax.baja.workbench.fieldeditor.BWbFieldEditor#doLoadValue(javax.baja.sys.BObject, javax.baja.sys.Context)
   */
  protected void doLoadValue(BObject value, Context cx)
  {
    BLinearWithUnitConversion conversion = (BLinearWithUnitConversion)value;

    scale.setText(BDouble.encode(conversion.getScale()));
    offset.setText(BDouble.encode(conversion.getOffset()));

    // Labels are looked up with the load context, so the item text follows that context's
    // language.
    String device = LEXICON.get("LinearWithUnitConversion.unit.conversion.device", cx);
    String proxy = LEXICON.get("LinearWithUnitConversion.unit.conversion.proxy", cx);

    // Items are rebuilt on every load so that repeated loads do not add duplicates and the labels
    // match the current context.
    combo.getList().removeAllItems();
    combo.getList().addItem(device);
    combo.getList().addItem(proxy);

    // For example, getApplyUnitsToDevice() returning true selects the device label, and false
    // selects the proxy label.
    combo.setSelectedItem(conversion.getApplyUnitsToDevice() ? device : proxy);
  }

  /**
   * @see javax.baja.workbench.fieldeditor.BWbFieldEditor#doSaveValue(javax.baja.sys.BObject, javax.baja.sys.Context)
   */
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // The boolean is recovered by string equality, so the device label looked up here has to equal
    // the one added at load; otherwise every save yields false.
    String applyTo = (String)combo.getSelectedItem();
    String device = LEXICON.get("LinearWithUnitConversion.unit.conversion.device", cx);

    return BLinearWithUnitConversion.make(BDouble.decode(scale.getText()), BDouble.decode(offset.getText()), applyTo.equals(device));
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final LexiconModule LEXICON = LexiconModule.make("driver");

  /**
   * Each color method falls back to the superclass whenever its brush is BBrush.NULL, which is the
   * starting value of both fields.
   */
  class Renderer extends ListRenderer {
    public BBrush getBackground(ListRenderer.Item item) {
      if (bg.isNull() == true) {
        return super.getBackground(item);
      }
      else {
        return bg;
      }
    }
    public BBrush getForeground(ListRenderer.Item item) {
      if (fg.isNull() == true) {
        return super.getForeground(item);
      }
      else {
        return fg;
      }
    }
  }

  BTextField scale;

  BTextField offset;

  BListDropDown combo;

  /**
   * Stays BBrush.NULL unless other code assigns it, which keeps the renderer's default foreground.
   */
  BBrush fg = BBrush.NULL;

  BBrush bg = BBrush.NULL;
}
