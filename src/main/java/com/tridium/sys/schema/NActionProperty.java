/*
 * Makes a dynamic property whose BAction value also serves as the slot's action, so one slot owned
 * by a single component is both a property and an action.
 */
package com.tridium.sys.schema;

import javax.baja.sys.Action;
import javax.baja.sys.BAction;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Type;

/**
 * NActionProperty is a dynamic action: a property whose
 * BAction value handles the action.
 */
public class NActionProperty
  extends NProperty
  implements Action
{
  public NActionProperty(String name, int flags, BAction value, BFacets facets)
  {
    super(name, flags, value, facets);
  }

  /**
   * Parameter type, default and return type are read from the current value on each call, so
   * replacing the value changes them; the value must be a BAction.
   */
  public Type getParameterType() { return ((BAction)value).getParameterType(); }

  public BValue getParameterDefault() { return ((BAction)value).getParameterDefault(); }

  public Type getReturnType() { return ((BAction)value).getReturnType(); }

  /**
   * isProperty stays true through NProperty, so both property and action cursors yield this slot.
   */
  public boolean isAction() { return true; }
}
