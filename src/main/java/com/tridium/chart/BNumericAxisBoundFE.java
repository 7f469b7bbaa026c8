/*
 * Edits a BAxisBound as either automatic or fixed, using a drop-down for the mode and a nested
 * field editor made for BDouble for the fixed number. The last loaded or saved bound is kept in a
 * field. When the selection changes, doUpdateLayout reloads the value editor from that bound, then
 * relayouts. Saving returns an auto bound, or wraps the nested editor's saved value with
 * BAxisBound.make. The readonly state is passed on to both children.
 */
package com.tridium.chart;

import javax.baja.chart.binding.BAxisBound;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BNumericAxisBoundFE extends BWbFieldEditor
{
  /**
   * Hidden action fired by layoutLink on each selection change and handled by doUpdateLayout.
   */
  public static final Action updateLayout = newAction(Flags.HIDDEN, null);

  public void updateLayout()
  {
    invoke(updateLayout, null, null);
  }

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNumericAxisBoundFE.class);

  /**
   * Selected position compared against in showValue to detect that nothing is chosen.
   */
  private static final int UNKNOWN = -1;
  private static final int AUTO = 0;
  private static final int FIXED = 1;
  private static final double GAP = 4d;

  public BNumericAxisBoundFE()
  {
    BList typeList = typeSelect.getList();
    typeList.addItem(lex.getText("auto"));
    typeList.addItem(lex.getText("fixed"));

    add("typeSelect", typeSelect);
    // The nested editor is chosen for a BDouble, so the fixed value is edited as a double.
    valueEditor = BWbFieldEditor.makeFor(BDouble.DEFAULT);
    add("valueEditor", valueEditor);

    add("typeLink", new BLink(typeSelect, BListDropDown.valueModified, setModified));
    add("layoutLink", new BLink(typeSelect, BListDropDown.valueModified, updateLayout));

    // A change inside the nested editor also marks this editor modified.
    linkTo("valueEditorModified", valueEditor, pluginModified, setModified);
  }

  public void doLoadValue(BObject value, Context cx)
  {
    bound = (BAxisBound)value;
    // The selection is set before showValue runs, so a fixed bound takes the FIXED branch there
    // and its value is loaded.
    typeSelect.setSelectedIndex(bound.isAuto() ? AUTO : FIXED);
    showValue(bound);
    relayout();
  }

  private void showValue(BAxisBound bound)
  {
    BList typeList = typeSelect.getList();
    // With no selection, the mode is taken from the bound itself.
    if(typeList.getSelectedIndex() == UNKNOWN)
    {
      if(bound.isAuto())
      {
        typeSelect.setSelectedIndex(AUTO);
      }
      else
      {
        typeSelect.setSelectedIndex(FIXED);
      }
    }

    if(typeList.getSelectedIndex() == FIXED)
    {
      // Asks the nested editor for a field width of 10.
      final BFacets facets = BFacets.make("fieldWidth", BInteger.make(10));
      BObject value = bound.getValue();
      if(value == null)
      {
        // A null value is replaced by BDouble.DEFAULT so the editor always has a value to load.
        value = BDouble.DEFAULT;
      }
      valueEditor.loadValue(value, facets);
    }
  }

  public BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    final int type = typeSelect.getSelectedIndex();
    if(type == AUTO)
    {
      bound = BAxisBound.makeAuto();
    }
    else
    {
      // The nested editor's result must be a BSimple, and any exception from its save passes out
      // through this method.
      BSimple fixed = (BSimple)valueEditor.saveValue(cx);
      bound = BAxisBound.make(fixed);
    }
    // The saved bound is kept so a later selection change reloads from it.
    return bound;
  }

  public void doSetReadonly(boolean ro)
  {
    typeSelect.setEnabled(!ro);
    valueEditor.setReadonly(ro);
  }

  public void computePreferredSize()
  {
    double pw = 0d;
    double ph = 0d;
    typeSelect.computePreferredSize();
    valueEditor.computePreferredSize();

    // Width always includes the value editor, even for auto; for example 70 + 4 + 90 = 164.
    pw = typeSelect.getPreferredWidth() + GAP + valueEditor.getPreferredWidth();

    ph = Math.max(typeSelect.getPreferredHeight(),
      valueEditor.getPreferredHeight());

    setPreferredSize(pw, ph);

  }

  public void doLayout(BWidget[] kids)
  {
    final double w = getWidth();
    final double h = getHeight();

    typeSelect.computePreferredSize();
    valueEditor.computePreferredSize();

    typeSelect.setBounds(0, (h-typeSelect.getPreferredHeight())/2, typeSelect.getPreferredWidth(), typeSelect.getPreferredHeight());

    // the value editor is only shown for fixed bounds
    final int type = typeSelect.getSelectedIndex();
    if(type == FIXED)
    {
      valueEditor.setBounds(typeSelect.getPreferredWidth() + GAP, (h-valueEditor.getPreferredHeight())/2,
        valueEditor.getPreferredWidth(), valueEditor.getPreferredHeight());
    }
    else
    {
      // Zero bounds hide the value editor while keeping its contents and link.
      valueEditor.setBounds(0, 0, 0, 0);
    }
  }

  public void doUpdateLayout()
  {
    // Reloads the value editor before relayout, so switching to fixed shows the stored value.
    showValue(bound);
    relayout();
  }
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make("chart");

  /**
   * Null until the first load or save, yet showValue dereferences it.
   */
  private BAxisBound bound;
  private BTypeSpec valueType = BTypeSpec.NULL;
  private BListDropDown typeSelect = new BListDropDown();
  private BWbFieldEditor valueEditor;
}
