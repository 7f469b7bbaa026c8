// Stand-in for the desktop shell's utilities (com.tridium.workbench.util.WbUtil).
package com.tridium.workbench.util;

import javax.baja.sys.BObject;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbEditor;

/**
 * WbUtil holds helpers of the desktop shell.
 */
public class WbUtil
{
  /**
   * The first value of the given type which an editor enclosing the widget
   * has loaded, or null.
   */
  public static BObject findAncenstorViaWidgetTree(BWidget widget, Type type)
  {
    for (BWidget w = widget.getParentWidget(); w != null; w = w.getParentWidget())
    {
      if (!(w instanceof BWbEditor)) continue;
      BObject v = ((BWbEditor)w).getCurrentValue();
      if (v != null && v.getType().is(type)) return v;
    }
    return null;
  }
}
