package com.tridium.chart;

import static com.tridium.chart.ChartTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.baja.chart.binding.BAxisBound;
import javax.baja.chart.binding.BAxisSpec;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.util.BTypeSpec;

import org.junit.jupiter.api.Test;

/**
 * BAxisSpecFE.main opens the axis spec editor on a numeric spec
 * with auto bounds; the axis types come from the registry, and a
 * bound switched to fixed saves its value.
 */
class AxisSpecEditorTest
{
  @Test
  void mainOpensTheEditorAndAFixedBoundSaves() throws Exception
  {
    boot();
    BWidgetShell[] before = shells();
    onEdt(() -> { BAxisSpecFE.main(new String[0]); return null; });
    BWindow w = newWindow(before);
    try
    {
      BAxisSpecFE fe = find(w, BAxisSpecFE.class);
      assertNotNull(fe);
      BListDropDown types = (BListDropDown)fe.get("typeSelect");
      assertEquals(BINumeric.TYPE.getTypeSpec(), types.getSelectedItem());
      // the null spec, then the value types of the axis types in the registry
      java.util.List<Object> items = new java.util.ArrayList<>();
      for (int i=0; i<types.getList().getItemCount(); ++i) items.add(types.getList().getModel().getItem(i));
      assertEquals(BTypeSpec.NULL, items.get(0));
      assertTrue(items.contains(BAbsTime.TYPE.getTypeSpec()), items.toString());
      assertTrue(items.contains(BINumeric.TYPE.getTypeSpec()), items.toString());
      screenshot(w, "axis-spec-editor");

      BAxisSpec saved = onEdt(() -> (BAxisSpec)fe.saveValue());
      assertTrue(saved.getMin().isAuto());
      assertTrue(saved.getMax().isAuto());

      BAxisBoundFE min = (BAxisBoundFE)fe.get("minEditor");
      onEdt(() ->
      {
        find(min, BListDropDown.class).setSelectedIndex(1);
        min.updateLayout();
        find(min, BTextField.class).setText("5");
        return null;
      });
      saved = onEdt(() -> (BAxisSpec)fe.saveValue());
      assertFalse(saved.getMin().isAuto());
      assertEquals(BDouble.make(5), saved.getMin().getValue());
      assertTrue(saved.getMax().isAuto());
      assertEquals(saved.getMin(), BAxisBound.DEFAULT.decodeFromString(saved.getMin().encodeToString()));

      // a bound loaded again shows and saves the new value and kind
      BAxisBound seven = BAxisBound.make(BDouble.make(7));
      assertEquals(seven, onEdt(() -> { min.loadValue(seven); return min.saveValue(); }));
      BNumericAxisBoundFE numeric = new BNumericAxisBoundFE();
      assertTrue(onEdt(() ->
      {
        numeric.loadValue(seven);
        numeric.loadValue(BAxisBound.makeAuto());
        return (BAxisBound)numeric.saveValue();
      }).isAuto());
      screenshot(w, "axis-spec-editor-fixed");
    }
    finally
    {
      onEdt(() -> { w.close(); return null; });
    }
  }
}
