/*
 * Edits a BAxisSpec with a drop-down that picks the axis value type and two BAxisBoundFE children
 * for the minimum and maximum bounds. The drop-down lists a null spec, shown as auto, followed by
 * the sorted value types of every concrete BAxis type found in the registry. Loading selects the
 * type, loads each bound and then passes the type to both bound editors. A selection change fires
 * the hidden updateType action, which pushes the new type into both bound editors. Saving writes
 * the selection and both bounds back into the passed-in spec and returns that same object.
 */
package com.tridium.chart;

import java.util.ArrayList;

import javax.baja.chart.BAxis;
import javax.baja.chart.binding.BAxisBound;
import javax.baja.chart.binding.BAxisSpec;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.util.SortUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListRenderer;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * A field editor for editing axis specs (value type,
 * min bound, and max bound).
 */
@NiagaraAction(
  name = "updateType",
  flags = {Flags.HIDDEN}
)
public class BAxisSpecFE extends BWbFieldEditor
{
/*-
class BAxisSpecFE
{
  actions
  {
    updateType();
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//region /BAxisSpecFE Binary Code/

//----------------------------------------------------------------
// Action "updateType"
//----------------------------------------------------------------
  
  /**
   * Slot for the {@code updateType} action.
   * @see #updateType()
   */
  public static final Action updateType = newAction(Flags.HIDDEN, null);
  
  /** Invoke the {@code updateType} action. */
  public void updateType() { invoke(updateType, null, null); }            
                                                              
//endregion /BAxisSpecFE Binary Code/
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAxisSpecFE.class);

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static final int LABEL_GAP = 8;
  // LABEL_GAP separates the drop-down from the label column, EDITOR_GAP separates labels from
  // editors, and VGAP separates the min row from the max row.
  private static final int EDITOR_GAP = 4;
  private static final int VGAP = 4;

  private static Lexicon lex = Lexicon.make("chart");
  
  // List items are BTypeSpec objects, not strings; doSaveValue and doUpdateType cast the selected
  // item back to BTypeSpec.
  private BListDropDown typeSelect = new BListDropDown();
  private BLabel minLabel;
  private BAxisBoundFE minEditor;
  private BLabel maxLabel;
  private BAxisBoundFE maxEditor;

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BAxisSpecFE() 
  {    
    BList list = typeSelect.getList();    
    // A custom renderer is needed so that the NULL item is shown as the lexicon's auto text
    // instead of the default rendering.
    list.setRenderer(new TypeListRenderer());

    // NULL is added first, before sorting, so it always stays at the top of the list.
    list.addItem(BTypeSpec.NULL);

    // Looks up the registered types for BAxis's type info; abstract entries are skipped below
    // because getInstance is needed to read a value type.
    TypeInfo[] types = Sys.getRegistry().getTypes(BAxis.TYPE.getTypeInfo());
    
    ArrayList<BTypeSpec> temp = new ArrayList<BTypeSpec>(types.length);
    
    for(int i=0; i<types.length; i++)
      if (!types[i].isAbstract())
        temp.add (((BAxis)types[i].getInstance()).getValueType().getTypeSpec());
    
    BTypeSpec[] typeSpecs = temp.toArray(new BTypeSpec[temp.size()]);
  
    // Sorting makes the list order independent of registry order.
    SortUtil.sort(typeSpecs);
    
    for(int i=0; i<typeSpecs.length; i++)
      list.addItem(typeSpecs[i]);

    add("typeSelect", typeSelect);
    
    minLabel = new BLabel(lex.getText("min"));
    add("minLabel", minLabel);
      
    minEditor = new BAxisBoundFE();
    add("minEditor", minEditor);
    
    maxLabel = new BLabel(lex.getText("max"));
    add("maxlabel", maxLabel);
      
    maxEditor = new BAxisBoundFE();
    add("maxEditor", maxEditor);
    
    // Like BAxisBoundFE, a single drop-down event both marks this editor modified and fires
    // updateType.
    add("typeModLink", new BLink(typeSelect, BListDropDown.valueModified, setModified));
    add("typeUpdate", new BLink(typeSelect, BListDropDown.valueModified, updateType));
    
    // Changes in either bound editor mark this editor modified.
    add("minLink", new BLink(minEditor, BWbFieldEditor.setModified, setModified));
    add("maxLink", new BLink(maxEditor, BWbFieldEditor.setModified, setModified));    
  }

  ////////////////////////////////////////////////////////////////
  // Work
  ////////////////////////////////////////////////////////////////

  public void doLoadValue(BObject value, Context cx)
  {
    BAxisSpec spec = (BAxisSpec)value;
    
    BTypeSpec valueType = spec.getValueType();    
    typeSelect.setSelectedItem(valueType);
      
    minEditor.loadValue(spec.getMin(), cx);    
    // The type is set after loading because, for a null type or an abstract type other than
    // numeric, setValueType replaces the loaded bound with auto and disables that editor's
    // selector.
    minEditor.setValueType(valueType);
    
    maxEditor.loadValue(spec.getMax(), cx);
    maxEditor.setValueType(valueType);
  }
   
  public BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    BAxisSpec spec = (BAxisSpec)value;

    // The passed-in spec is mutated and returned; no new spec is created.
    spec.setValueType((BTypeSpec)typeSelect.getSelectedItem());    
      
    // If a bound editor's saveValue throws, the spec is left with its value type already set but
    // its bounds unchanged.
    spec.setMin((BAxisBound)minEditor.saveValue(cx));
    spec.setMax((BAxisBound)maxEditor.saveValue(cx));    
      
    return spec;
  }

  public void doSetReadonly(boolean ro)
  {
    typeSelect.setEnabled(!ro);
    minEditor.setReadonly(ro);
    maxEditor.setReadonly(ro);
  }

  ////////////////////////////////////////////////////////////////
  // Layout
  ////////////////////////////////////////////////////////////////
      
  public void computePreferredSize()
  {
    double pw = 0;
    double ph = 0;

    typeSelect.computePreferredSize();

    minLabel.computePreferredSize();
    minEditor.computePreferredSize();
    maxLabel.computePreferredSize();
    maxEditor.computePreferredSize();
    
    // Width is the drop-down, LABEL_GAP, the widest label, EDITOR_GAP and the widest editor.
    // Example: 100 + 8 + 30 + 4 + 200 = 342.
    pw = typeSelect.getPreferredWidth();
    pw += LABEL_GAP;
    pw += Math.max(minLabel.getPreferredWidth(), maxLabel.getPreferredWidth());
    pw += EDITOR_GAP;
    pw += Math.max(minEditor.getPreferredWidth(), maxEditor.getPreferredWidth());

    double rowHeight1 = Math.max(minLabel.getPreferredHeight(), minEditor.getPreferredHeight());
    double rowHeight2 = Math.max(maxLabel.getPreferredHeight(), maxEditor.getPreferredHeight());

    ph = typeSelect.getPreferredHeight();
    // Height is the taller of the drop-down and the two stacked rows plus VGAP. Example: rows of
    // 20 and 20 give 44 against a drop-down height of 22.
    ph = Math.max(ph, rowHeight1 + VGAP + rowHeight2);
       
    setPreferredSize(pw, ph);  
  }

  public void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    double h = getHeight();

    typeSelect.computePreferredSize();
    minLabel.computePreferredSize();
    minEditor.computePreferredSize();
    maxLabel.computePreferredSize();
    maxEditor.computePreferredSize();

    double x = 0;
    
    // The drop-down is centred vertically in the left column.
    typeSelect.setBounds(x, (h - typeSelect.getPreferredHeight()) / 2.0,
                         typeSelect.getPreferredWidth(), typeSelect.getPreferredHeight());

    x += typeSelect.getPreferredWidth() + LABEL_GAP;

    double rowHeight1 = Math.max(minLabel.getPreferredHeight(), minEditor.getPreferredHeight());
    double rowHeight2 = Math.max(maxLabel.getPreferredHeight(), maxEditor.getPreferredHeight());

    double y = 0;
    
    // The labels form one column, each centred vertically within its own row height.
    minLabel.setBounds(x, y + (rowHeight1-minLabel.getPreferredHeight()) / 2.0, 
                       minLabel.getPreferredWidth(), minLabel.getPreferredHeight());    
    
    y += (rowHeight1 + VGAP);
    
    maxLabel.setBounds(x, y + (rowHeight2-maxLabel.getPreferredHeight()) / 2.0, 
                       maxLabel.getPreferredWidth(), maxLabel.getPreferredHeight());    

    // The editor column starts after the widest label plus EDITOR_GAP, and y restarts at the top
    // so editors line up with their labels.
    x += Math.max(minLabel.getPreferredWidth(), maxLabel.getPreferredWidth()) + EDITOR_GAP;    
    y = 0;
    
    minEditor.setBounds(x, y + (rowHeight1-minEditor.getPreferredHeight()) / 2.0, 
                     minEditor.getPreferredWidth(), minEditor.getPreferredHeight());    
    
    y += rowHeight1 + VGAP;
    
    maxEditor.setBounds(x, y + (rowHeight2-maxEditor.getPreferredHeight()) / 2.0, 
                     maxEditor.getPreferredWidth(), maxEditor.getPreferredHeight());    
  }

  // Fired by the typeUpdate link. Both bound editors get the same type, and the relayout is needed
  // because their value editors may have been replaced with editors of different sizes.
  public void doUpdateType()
  {                         
    minEditor.setValueType((BTypeSpec)typeSelect.getSelectedItem());
    maxEditor.setValueType((BTypeSpec)typeSelect.getSelectedItem());

    relayout();
  }
  
  private class TypeListRenderer extends ListRenderer
  {
    public String getItemText(Item item)
    {
      // The null spec is shown with the same lexicon auto text that BAxisBoundFE uses; every other
      // spec falls back to default rendering.
      if (((BTypeSpec)item.value).isNull()) return lex.getText("auto");
      
      return super.getItemText(item);
    }
  }
  
  // Opens a frame showing this editor loaded with a numeric spec whose bounds are both auto, at
  // screen position 200,10 with size 400 by 300.
  public static void main(String[] args)
  {
    BAxisSpec spec = new BAxisSpec();
    
    spec.setValueType(BINumeric.TYPE.getTypeSpec());
    spec.setMin(BAxisBound.makeAuto());
    spec.setMax(BAxisBound.makeAuto());
    
    BAxisSpecFE ed = new BAxisSpecFE();
    
    ed.loadValue(spec);
    
    BEdgePane pane = new BEdgePane();
    pane.setTop(ed);
    
    BFrame f = new BFrame();
    f.setContent(pane);
    f.setScreenBounds(200, 10, 400, 300);
    f.open();
  }
}
