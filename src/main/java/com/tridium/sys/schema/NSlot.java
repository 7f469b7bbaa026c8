package com.tridium.sys.schema;

import com.tridium.sys.engine.SlotKnobs;

import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * NSlot is the implementation of Slot.  A frozen slot is
 * shared by every instance of its type, and its flags field
 * holds the default flags; a dynamic slot belongs to one
 * component instance.
 */
public abstract class NSlot
  implements Slot
{
  NSlot(String name, int flags, BFacets facets)
  {
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public final String getName() { return name; }

  /**
   * The display name comes from the declaring module's
   * lexicon (key = slot name), otherwise from the name.
   */
  public String getDisplayName(Context cx)
  {
    if (displayName != null) return displayName;
    if (declaringType != null)
    {
      String s = Lexicon.make(declaringType.getModuleName(), cx).get(name);
      if (s != null) return s;
    }
    return friendly(name);
  }

  public final Type getDeclaringType() { return declaringType; }

  public final int getDefaultFlags() { return flags; }

  public final BFacets getFacets() { return facets; }

  public final boolean isFrozen() { return isFrozen; }

  public final boolean isDynamic() { return !isFrozen; }

  public boolean isProperty() { return false; }

  public boolean isAction() { return false; }

  public boolean isTopic() { return false; }

  public Property asProperty() { return (Property)this; }

  public Action asAction() { return (Action)this; }

  public Topic asTopic() { return (Topic)this; }

  public String toString()
  {
    return declaringType == null ? name : declaringType + "." + name;
  }

  /**
   * "outputValue" becomes "Output Value".
   */
  static String friendly(String name)
  {
    StringBuilder s = new StringBuilder();
    for (int i=0; i<name.length(); ++i)
    {
      char c = name.charAt(i);
      if (i == 0) c = Character.toUpperCase(c);
      else if (Character.isUpperCase(c) && !Character.isUpperCase(name.charAt(i-1))) s.append(' ');
      s.append(c);
    }
    return s.toString();
  }

  String name;
  int flags;
  BFacets facets;
  int index = -1;
  boolean isFrozen;
  Type declaringType;
  String displayName;
  SlotKnobs knobs;
}
