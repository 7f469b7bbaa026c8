/*
 * Edits a tuning policy name, held as a string property, by offering the tuning policies of the
 * enclosing device network as choices. Loading and saving convert between the picker's name and a
 * BString. The list method finds the network first through the widget tree and, failing that, by
 * walking up the parents of the active ord target's component. It then reads the network's
 * tuningPolicies map and returns that map's tuning policy children.
 */
package com.tridium.driver.ui.point;

import com.tridium.workbench.fieldeditors.BComponentNamePickerFE;
import com.tridium.workbench.util.WbUtil;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Field editor used as name picker for tuningPolicyName  property.
 */
public class BTuningPolicyNameFE extends BComponentNamePickerFE
{
////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTuningPolicyNameFE.class);

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  /** 
   * TuningPolicyName property is stored as a BString.
   */
  protected void doLoadValue(BObject value, Context cx)
  {
    // The value is read through toString, so any BObject whose string form is the name can be
    // loaded.
    loadName(value.toString());
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    return BString.make(saveName());
  }

  public BComponent[] list()
      throws Exception
  {
    // find DeviceNetwork in ancestors
    BDeviceNetwork network = (BDeviceNetwork)(BComponent) WbUtil.findAncenstorViaWidgetTree(this, BDeviceNetwork.TYPE);
    if (network == null)
    {
      // find DeviceNetwork by walking up ord chain
      BComplex c = this.getWbShell().getActiveOrdTarget().getComponent();
      // Walking ends at the first BDeviceNetwork ancestor, or when getParent returns null at the
      // root.
      while (c != null)
      {
        if (c instanceof BDeviceNetwork)
        {
          network = (BDeviceNetwork)c;
          break;
        }
        c = c.getParent();
      }
    }

    if (network != null)
    {
      // list tuning policies on the network
      network.lease();
      BTuningPolicyMap tp = (BTuningPolicyMap)(BComponent)network.get("tuningPolicies");
      tp.lease(1);
      // Only children of class BTuningPolicy are returned, so other children of the map are
      // skipped.
      return (BComponent[])tp.getChildren(BTuningPolicy.class);
    }
    else throw new IllegalStateException("Could not locate ancestor device network to find tuning policies");
  }
}
