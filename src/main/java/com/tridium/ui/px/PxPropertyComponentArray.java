/*
 * Keeps the components that have px property targets and writes px property values into their
 * slots. Lookups compare components by reference, and addTarget creates an entry on demand, so
 * each component keeps a single entry; removeTarget drops the entry when its last target goes.
 * setValue, setDefaultValue, addTarget and doReplace write slots and then call bindingsChanged on
 * the owning widget. updateTargets rebuilds each PxProperty's slot path list from these entries,
 * the reverse of PxUtil.loadProperties.
 */
package com.tridium.ui.px;

import com.tridium.util.CompUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxProperty;

public class PxPropertyComponentArray
{
  public void add(PxPropertyComponent pc)
  {
    arr.add(pc);
  }
  public void remove(PxPropertyComponent pc)
  {
    arr.remove(pc);
  }
  public void remove(int idx)
  {
    arr.remove(idx);
  }
  /**
   * Linear search by reference (==), not equals; returns null when the component has no entry.
   */
  public PxPropertyComponent get(BComponent comp)
  {
    for (int i=0; i<size(); i++)
      if (get(i).getComponent() == comp) 
        return get(i);
    return null;
  }
  
  public int size()
  {
    return arr.size();
  }
  public PxPropertyComponent get(int index)
  {
    return arr.get(index);
  }
  
  /**
   * Results follow this array's order, not the order of w, and an entry is added once per matching
   * element of w. getWidget throws IllegalStateException for a component that is neither a widget
   * nor a binding.
   */
  public PxPropertyComponent[] forWidgets(BWidget[] w)
  {
    List<PxPropertyComponent> wa = new ArrayList<PxPropertyComponent>();
    for (int i = 0; i < this.size(); i++)
    {
      for (BWidget aW : w)
        if (this.get(i).getWidget() == aW)
          wa.add(this.get(i));
    }
    return wa.toArray(new PxPropertyComponent[0]);
  }
  
  public void addAll(PxPropertyComponent[] pc)
  {    
    Collections.addAll(arr, pc);   
  }
  public void removeAll(PxPropertyComponent[] pc)
  {
    for (PxPropertyComponent aPc : pc)
      arr.remove(aPc);
  }
  
  /**
   * Gets the distinct PxProperties linked to the named property of the
   * specified components.
   */
  public PxProperty[] getPxProperties(BComponent[] comps, String propName)
  {
    // The HashSet drops duplicates when several components link the named slot to the same
    // PxProperty; components with no link are skipped, and the result order is unspecified.
    Set<PxProperty> set = new HashSet<PxProperty>();
    for (BComponent comp : comps)
    {
      PxProperty g = getPxProperty(comp, propName);
      if (g != null) set.add(g);
    }
    return set.toArray(new PxProperty[0]);
  }

  /**
   * Gets the PxProperty linked to the specified component's property.
   */ 
  public PxProperty getPxProperty(BComponent comp, String propName)
  {
    PxPropertyComponent pc = get(comp);
    // If several targets share propName, the PxProperty of the first one is returned.
    return pc == null ? null : pc.getTargets().getPxProperty(propName);
  }
  
  public BWidget[] getWidgets(PxProperty pxProp)
  {
    List<BWidget> arr = new ArrayList<BWidget>();    
    for (int i = 0; i < this.size(); i++)
    {
      PxPropertyComponent pc = this.get(i);
      if (pc.getTargets().hasProperty(pxProp))
        arr.add(pc.getWidget());
    }
    return arr.toArray(new BWidget[0]);
  }
  
  public void setValue(PxProperty pxProp)
  {
    for (int i = 0; i < this.size(); i++)
    {
      PxPropertyComponent pc = this.get(i);
      BComponent comp = pc.getComponent();
      // One component may hold several targets for the same PxProperty, so each of those slots
      // gets the value and bindingsChanged runs once per slot.
      for (Target target : pc.getTargets().forProperty(pxProp))
      {
        comp.set(target.getPropertyName(), pxProp.getValue());       
        pc.getWidget().bindingsChanged();
      }
     }
  }  
  
  public void setDefaultValue(PxProperty pxProp)
  {
    for (int i = 0; i < this.size(); i++)
    {
      PxPropertyComponent pc = this.get(i);
      BComponent comp = pc.getComponent();
      for (Target target : pc.getTargets().forProperty(pxProp))
      {
        Property p = comp.getProperty(target.getPropertyName());
        comp.set(p, p.getDefaultValue());
        pc.getWidget().bindingsChanged();
      }
     }
  }  
  
  /**
   * Copies only the entries and their target lists; components and PxProperty objects are shared
   * with the source, so writes through the copy reach the same slots.
   */
  public PxPropertyComponentArray deepClone()
  {
    PxPropertyComponentArray gcomps = new PxPropertyComponentArray();
    for (int i = 0; i < this.size(); i++)
    {
      PxPropertyComponent oldC = this.get(i);
      PxPropertyComponent newC = new PxPropertyComponent(oldC.getComponent());
      gcomps.add(newC);
      
      TargetArray oldT = oldC.getTargets();
      TargetArray newT = newC.getTargets();
      for (int j = 0; j < oldT.size(); j++)
      {
        Target z = oldT.get(j);
        newT.add(z.getPxProperty(), z.getPropertyName());
      }
    }
    return gcomps;
  }
  
  public void replaceWidgets(BWidget[] oldWidgets, BWidget[] newWidgets)
  {
    // The arrays are paired by index, so oldWidgets[i] is replaced by newWidgets[i].
    if (oldWidgets.length != newWidgets.length)
      throw new IllegalStateException();
    
    for (int i = 0; i < oldWidgets.length; i++)
      doReplace(oldWidgets[i], newWidgets[i]);
    
  }
  
  private void doReplace(BWidget ow, BWidget nw)
  {
    for (int i = 0; i < this.size(); i++)
    {
      PxPropertyComponent pc = this.get(i);
      if (pc.getWidget() == ow)
      {
        BComponent comp = pc.getComponent();
        // A widget entry becomes the new widget itself; a binding entry is looked up on the new
        // widget under the slot name it had on the old parent, e.g. a binding in slot "b1" becomes
        // nw.get("b1").
        if (comp instanceof BWidget)
        {
          comp = nw;              
        }
        else
        {
          comp = (BComponent)nw.get(comp.getPropertyInParent().getName()); 
        }
                
        // After setComponent, getWidget resolves from the new component, and the current px values
        // are pushed into the new widget's slots.
        pc.setComponent(comp);        
        TargetArray gt = pc.getTargets();
        for (int j = 0; j < gt.size(); j++)
        {
          Target z = gt.get(j);
          comp.set(z.getPropertyName(), z.getPxProperty().getValue());
          pc.getWidget().bindingsChanged();
        }
      }
    }
  }
  
  public void addTarget(PxProperty pxProp, BComponent comp, String propName)
  {
    PxPropertyComponent pc = this.get(comp);
    if (pc == null)
    {
      this.add(pc = new PxPropertyComponent(comp));
    }
    pc.addTarget(pxProp, propName);
    // The slot takes the PxProperty's current value as soon as the link is made.
    comp.set(propName, pxProp.getValue());
    pc.getWidget().bindingsChanged();
  }
  
  public void removeTarget(PxProperty pxProp, BComponent comp, String propName)
  {
    PxPropertyComponent pc = get(comp);
    // Expects comp to have an entry; TargetArray.remove throws IllegalStateException if propName
    // is unlinked or linked to another PxProperty.
    pc.removeTarget(pxProp, propName);
    if (!pc.hasTargets())
      remove(pc);
    
    Property p = comp.getProperty(propName);
    comp.set(p, p.getDefaultValue());
    pc.getWidget().bindingsChanged();
  }
  
  public void updateTargets(BWidget root, PxProperty[] properties)
  {
    // Each given property is cleared first, so one with no remaining targets ends with an empty
    // array instead of stale paths.
    for (PxProperty property : properties)
      property.setTargets(new SlotPath[0]);
    
    Map<PxProperty, List<SlotPath>> hash = new HashMap<PxProperty, List<SlotPath>>();
    for (int i = 0; i < this.size(); i++)
    {
      PxPropertyComponent pc = this.get(i);      
      // Components not found under root contribute no paths.
      Optional<SlotPath> compSlot = CompUtil.slotPathFromAncestor(root, pc.getComponent());
      if (compSlot.isPresent())
      {
        TargetArray gt = pc.getTargets();
        for (int j = 0; j < gt.size(); j++)
        {
          Target t = gt.get(j);
          PxProperty prop = t.getPxProperty();
          List<SlotPath> arr = hash.computeIfAbsent(prop, k -> new ArrayList<SlotPath>());
          // Each path is the component's slot path body relative to root, a slash and the slot
          // name, e.g. body "a/b" and slot "text" give "a/b/text".
          arr.add(new SlotPath(compSlot.get().getBody() + "/" + t.getPropertyName()));
        }
      }
    }
    
    for (Map.Entry<PxProperty, List<SlotPath>> pxPropertyListEntry : hash.entrySet())
    {
      PxProperty prop = pxPropertyListEntry.getKey();
      List<SlotPath> arr = pxPropertyListEntry.getValue();
      // Only properties that appear in some target are set here, including any that were not in
      // the properties argument.
      prop.setTargets(arr.toArray(new SlotPath[0]));
    }
  }
  
  public String toString()
  {
    return arr.toString();
  }
  
  public String toDebugString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("---------------------------------------------\n");
    for (int i = 0; i < this.size(); i++)
    {
      PxPropertyComponent pc = this.get(i);
      sb.append(pc.getComponent().toDebugString()).append("\n");
      
      TargetArray gt = pc.getTargets();
      for (int j = 0; j < gt.size(); j++)
      {
        Target z = gt.get(j);
        sb.append("    ").append(z.getPxProperty().getName()).append(", ").append(z.getPropertyName()).append("\n");
      }
    }
    return sb.toString();
  }
  
  private List<PxPropertyComponent> arr = new ArrayList<PxPropertyComponent>();
}
