/*
 * Holds the ordered Target links of one component and answers lookups by slot name or by
 * PxProperty, which is compared by reference.
 */
package com.tridium.ui.px;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.ui.px.PxProperty;

public class TargetArray
{
  public void add(PxProperty group, String propName)
  {
    // No duplicate check is made, so adding the same pair twice stores two entries.
    arr.add(new Target(group, propName));
  }
  public void remove(PxProperty group, String propName)
  {
    // Removes only the first entry named propName; it must belong to group, and
    // IllegalStateException is thrown on a mismatch or when no entry matches.
    for (int i=0; i<size(); i++)
    {
      Target gt = get(i);
      if (gt.getPropertyName().equals(propName))
      {
        if (gt.getPxProperty() != group)
          throw new IllegalStateException();
        arr.remove(i);
        return;
      }
    }
    throw new IllegalStateException();
  }
  
  public int size()
  {
    return arr.size();
  }
  public Target get(int index)
  {
    return arr.get(index);
  }
  
  public void addAll(Target[] t)
  {
    arr.addAll(new ArrayList(Arrays.asList(t)));
  }
  public void removeAll(Target[] t)
  {
    // Target does not override equals, so only the very same Target instances are removed.
    arr.removeAll(new ArrayList<Target>(Arrays.asList(t)));
  }
  
  public PxProperty getPxProperty(String propName)
  {
    for (int i = 0; i < size(); i++)
    {
      if (this.get(i).getPropertyName().equals(propName))
        return this.get(i).getPxProperty();
    }
    return null;
  }

  public boolean hasProperty(PxProperty group)
  {
    for (int i = 0; i < size(); i++)
    {
      if (this.get(i).getPxProperty() == group)
        return true;
    }
    return false;
  }
  
  public Target[] forProperty(PxProperty group)
  {
    List<Target> arr = new ArrayList<Target>();
    for (int i = 0; i < size(); i++)
    {
      if (this.get(i).getPxProperty() == group)
        arr.add(this.get(i));
    }
    return arr.toArray(new Target[0]);
  }

  public String toString()
  {
    return arr.toString();
  }
  
  private List<Target> arr = new ArrayList<Target>();
}
