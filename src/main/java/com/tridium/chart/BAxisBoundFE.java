/*
 * Edits an axis bound as either automatic or a fixed value. A drop-down picks auto or fixed, and a
 * child field editor holds the fixed value; that editor is swapped for one that suits the current
 * value type. Loading sets the drop-down and, for a fixed bound, loads its value into a matching
 * editor; saving returns an auto bound or wraps the editor's saved value. Links send modifications
 * from both children to this editor's setModified, and a drop-down change also fires the hidden
 * updateLayout action, which reapplies the value type and relayouts. setValueType can override a
 * loaded value: for a null type, or an abstract type other than BINumeric, it loads an auto bound
 * and disables the drop-down.
 */
package com.tridium.chart;

import javax.baja.chart.binding.BAxisBound;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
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

/**
 * A field editor for editing axis bound values.  
 * Bounds can be specified as auto or fixed (a fixed
 * numeric or date value).
 * 
 */
@NiagaraAction(
  name = "updateLayout",
  flags = {Flags.HIDDEN}
)
public class BAxisBoundFE extends BWbFieldEditor
{
/*-
class BAxisBoundFE
{
  actions
  {
    updateLayout();
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//region /BAxisBoundFE Binary Code/

//----------------------------------------------------------------
// Action "updateLayout"
//----------------------------------------------------------------
  
  /**
   * Slot for the {@code updateLayout} action.
   * @see #updateLayout()
   */
  public static final Action updateLayout = newAction(Flags.HIDDEN, null);
  
  /** Invoke the {@code updateLayout} action. */
  public void updateLayout() { invoke(updateLayout, null, null); }            
                                                              
//endregion /BAxisBoundFE Binary Code/
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAxisBoundFE.class);

  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static final int AUTO = 0;
  // AUTO and FIXED are drop-down indices and must match the order in which the constructor adds
  // the two items.
  private static final int FIXED = 1;
  // Horizontal gap between the drop-down and the value editor, used by both computePreferredSize
  // and doLayout.
  private static final double GAP = 4.0;

  private static final Lexicon lex = Lexicon.make("chart");
  
  // Holds the last type passed to setValueType so doUpdateLayout can reapply it. It starts as
  // NULL, so an update before any setValueType call loads an auto bound and disables the
  // drop-down.
  private BTypeSpec valueType = BTypeSpec.NULL;  
  private BListDropDown typeSelect = new BListDropDown();
  // Replaced by replaceEditor whenever a value needs a different field-editor type, so other code
  // should not keep its own reference to this editor.
  private BWbFieldEditor valueEditor;
   
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BAxisBoundFE() 
  {            
    // Items added in this order get indices 0 and 1, which match AUTO and FIXED.
    BList typeList = typeSelect.getList();
    typeList.addItem(lex.getText("auto"));
    typeList.addItem(lex.getText("fixed"));
 
    add("typeSelect", typeSelect);
    // The first editor is made for a string value; setValueType or doLoadValue replace it with one
    // made for the bound's type.
    valueEditor = BWbFieldEditor.makeFor(BString.DEFAULT);
    add("valueEditor", valueEditor);
    
    // Two links hang off the same drop-down event. One marks this editor modified, and the other
    // fires updateLayout so that the value editor is shown or hidden.
    add("typeLink", new BLink(typeSelect, BListDropDown.valueModified, setModified));
    add("layoutLink", new BLink(typeSelect, BListDropDown.valueModified, updateLayout));
    // This link is tied to the current valueEditor instance; replaceEditor removes it and re-adds
    // it under the same name.
    add("valueLink", new BLink(valueEditor, BWbFieldEditor.setModified, setModified));
  }

  ////////////////////////////////////////////////////////////////
  // subclass interface
  ////////////////////////////////////////////////////////////////
  
  /**
   * Set the type (numeric, simple or AbsTime) of
   * the bound values.
   */
  public void setValueType(BTypeSpec valueType)
  {    
    // Computed before the abstract check so that a numeric spec still gets a value editor even if
    // its type info reports abstract.
    boolean isNumeric = !valueType.isNull() && valueType.getResolvedType() == BINumeric.TYPE;
    
    this.valueType = valueType;
    
    // With no concrete type there is nothing to build a fixed-value editor from, so the bound is
    // forced to auto and the selector is locked.
    if (valueType.isNull() || valueType.getTypeInfo().isAbstract())
    {
      if (!isNumeric)
      {
        // don't enable for abstracts; only autos (which can be defaulted here)
        this.loadValue(BAxisBound.makeAuto());
        typeSelect.setEnabled(false);
        return;
      }
    }
    
    // Re-enabled here because an earlier call may have disabled it.
    typeSelect.setEnabled(!isReadonly());
    
    // Each branch builds an editor for a sample value of the chosen type, swaps it in only if its
    // class differs from the current editor, and loads the sample. For example, switching from
    // numeric to AbsTime replaces the double editor with a time editor that starts at the current
    // time.
    if (valueType.getResolvedType() == BINumeric.TYPE) 
    {
      BDouble bd = BDouble.DEFAULT;
      
      BWbFieldEditor ed = BWbFieldEditor.makeFor(bd);
      
      if (!ed.getType().equals(valueEditor.getType()))
        replaceEditor(ed);
      
      ed.loadValue(bd); 
    }
    else if (valueType.getResolvedType() == BAbsTime.TYPE)
    {
      BAbsTime time = BAbsTime.now();
      
      BWbFieldEditor ed = BWbFieldEditor.makeFor(time);
      
      if (!ed.getType().equals(valueEditor.getType()))
        replaceEditor(ed);
      
      ed.loadValue(time);      
    }
    else
    {
      // Any other type must produce a BSimple instance; the default instance seeds the editor, and
      // a non-BSimple type throws ClassCastException here.
      BSimple proto = (BSimple)valueType.getInstance();
    
      BWbFieldEditor ed = BWbFieldEditor.makeFor(proto);
  
      if (!ed.getType().equals(valueEditor.getType()))      
        replaceEditor(ed);
      
      ed.loadValue(proto);
    }
  }
   
  ////////////////////////////////////////////////////////////////
  // Work
  ////////////////////////////////////////////////////////////////

  public void doLoadValue(BObject value, Context cx)
  {
    // The value must be a BAxisBound. For an auto bound the value editor keeps whatever it held
    // and doLayout collapses it.
    BAxisBound bound = (BAxisBound)value;
    
    if (bound.isAuto()) 
    {
      typeSelect.setSelectedIndex(AUTO);
    }
    else
    {
      typeSelect.setSelectedIndex(FIXED);
      
      BSimple val = bound.getValue();
      
      // The editor is built only to compare types. If its type matches, the existing editor is
      // reused and this one is dropped.
      BWbFieldEditor ed = BWbFieldEditor.makeFor(val);
      
      if (!ed.getType().equals(valueEditor.getType()))
        replaceEditor(ed);
      
      valueEditor.loadValue(val);
    }
            
    // Relayout so the value editor is shown or collapsed to match the new selection.
    relayout();
  }
   
  public BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    // Any index other than AUTO, including -1 when nothing is selected, takes the fixed branch.
    int type = typeSelect.getSelectedIndex();
    
    if (type == AUTO)
    {
      return BAxisBound.makeAuto();
    }
    else
    {
      // The value editor must yield a BSimple; any exception from its saveValue propagates out of
      // doSaveValue.
      BSimple fixed = (BSimple)valueEditor.saveValue(cx);
    
      return BAxisBound.make(fixed);
    }
  }

  // Read-only applies to both children; replaceEditor passes the current state on to any new
  // editor.
  public void doSetReadonly(boolean ro)
  {
    typeSelect.setEnabled(!ro);
    valueEditor.setReadonly(ro);
  }

  // The old link is removed before the old editor, and the new link is added only after the new
  // editor is in place, so the link always refers to the child that is present.
  private void replaceEditor(BWbFieldEditor ed)
  {
    remove("valueLink");
    remove("valueEditor");
    
    valueEditor = ed;
    valueEditor.setReadonly(isReadonly());
    
    add("valueEditor", valueEditor);
    add("valueLink", new BLink(valueEditor, BWbFieldEditor.setModified, setModified));
  }

  ////////////////////////////////////////////////////////////////
  // Layout
  ////////////////////////////////////////////////////////////////
   
  public void computePreferredSize()
  {
    double pw = 0;
    double ph = 0;

    typeSelect.computePreferredSize();
    
    valueEditor.computePreferredSize();
    
    // The width always includes the value editor, even when auto hides it, so the preferred width
    // does not change with the selection. Example: 80 + 4 + 120 = 204.
    pw = typeSelect.getPreferredWidth() + GAP + valueEditor.getPreferredWidth();
    ph = Math.max(typeSelect.getPreferredHeight(), valueEditor.getPreferredHeight());  
       
    setPreferredSize(pw, ph);  
  }

  public void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    double h = getHeight();

    typeSelect.computePreferredSize();
    
    valueEditor.computePreferredSize();

    // The drop-down sits at x 0 at its preferred size, centred vertically in this editor's height.
    typeSelect.setBounds(0, (h - typeSelect.getPreferredHeight()) / 2.0,
                         typeSelect.getPreferredWidth(), typeSelect.getPreferredHeight());
    
    int type = typeSelect.getSelectedIndex();
    
    // Only a fixed selection places the value editor to the right of the drop-down; otherwise zero
    // bounds hide it.
    if (type == FIXED)
      valueEditor.setBounds(typeSelect.getPreferredWidth() + GAP, (h - valueEditor.getPreferredHeight()) / 2.0, 
                            valueEditor.getPreferredWidth(), valueEditor.getPreferredHeight());
    else
      valueEditor.setBounds(0.0, 0.0, 0.0, 0.0);            
  }
  
  // Fired by layoutLink. Reapplying the stored type rebuilds the value editor, and for a concrete
  // type it loads a sample: BDouble.DEFAULT for numeric, the current time for AbsTime, or the
  // type's default instance otherwise.
  public void doUpdateLayout()
  {
    setValueType(this.valueType);
    relayout();
  }
  
}
