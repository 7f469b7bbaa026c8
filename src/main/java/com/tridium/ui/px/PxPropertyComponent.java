/*
 * Pairs one component, either a widget or a binding on a widget, with the (PxProperty, slot name)
 * targets that link its slots to px properties. PxPropertyComponentArray creates these entries,
 * adds and removes targets, and swaps the component when widgets are replaced. getWidget maps the
 * component back to the widget whose bindingsChanged is called after a slot is written.
 */
package com.tridium.ui.px;

import javax.baja.sys.BComponent;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxProperty;

public class PxPropertyComponent
{
  public PxPropertyComponent(BComponent comp)
  {
    this.comp = comp;
    this.targets = new TargetArray();
  }
  
  public void addTarget(PxProperty group, String propName)
  {
    targets.add(group, propName);
  }
  
  public void removeTarget(PxProperty group, String propName)
  {
    targets.remove(group, propName);
  }

  public boolean hasTargets()
  {
    return targets.size() > 0;
  }
  
  /**
   * Appends copies of oldC's targets to the ones already held rather than replacing them, so
   * calling it twice stores each pair twice.
   */
  public void cloneTargets(PxPropertyComponent oldC)
  {
    TargetArray oldT = oldC.getTargets();
    for (int j = 0; j < oldT.size(); j++)
    {
      Target z = oldT.get(j);
      targets.add(z.getPxProperty(), z.getPropertyName());
    }
  }
  
  public BComponent getComponent()
  {
    return comp;
  }
  
  /**
   * Returns the component itself if it is a widget, or the parent widget
   * if the component is a binding.
   */
  public BWidget getWidget()
  {
    if (comp instanceof BWidget)
      return (BWidget)comp;
    else if (comp instanceof BBinding)
      return (BWidget) comp.getParent();
    else
      throw new IllegalStateException();
  }
  
  public TargetArray getTargets()
  {
    return targets;
  }
  
  public String toString()
  {
    return "PxPropertyComponent:" + comp.getClass().getName() + ":" + targets;
  }  
  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
  
  void setComponent(BComponent comp)
  {
    this.comp = comp;
  }

  private final TargetArray targets;
  private BComponent comp;
}
