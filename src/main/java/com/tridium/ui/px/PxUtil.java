/*
 * Builds the component-to-target entries from the slot paths stored on each PxProperty, the
 * reverse of PxPropertyComponentArray.updateTargets.
 */
package com.tridium.ui.px;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxProperty;

public class PxUtil
{         
  private PxUtil()
  {
  }
  
  public static void loadProperties(BWidget root, PxProperty[] props, PxPropertyComponentArray propComps)
  {    
    for (PxProperty pxProperty : props)
    {
      for (SlotPath slotPath : pxProperty.getTargets())
      {
        // resolve each target slot path relative to the root widget
        BOrd ord = BOrd.make("slot:" + slotPath.getBody());
        OrdTarget ot = ord.resolve(root);
        // The resolved target supplies both the owning component, which keys the entry, and the
        // slot, cast to Property, whose name becomes the target.
        BComponent comp = ot.getComponent();
        Property prop = (Property)ot.getSlotInComponent();
        PxPropertyComponent gc = propComps.get(comp);
        if (gc == null)
          propComps.add(gc = new PxPropertyComponent(comp));     
        gc.addTarget(pxProperty, prop.getName());
      }
    }
  }  
}
