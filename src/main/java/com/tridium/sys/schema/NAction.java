package com.tridium.sys.schema;

import java.lang.reflect.Method;

import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * NAction is a frozen action: the component's do method
 * of the same name handles it.
 */
public class NAction
  extends NSlot
  implements Action
{
  public NAction(int flags, BValue parameterDefault, BFacets facets)
  {
    super(null, flags, facets);
    this.parameterDefault = parameterDefault;
  }

  public Type getParameterType()
  {
    return parameterDefault == null ? null : parameterDefault.getType();
  }

  public BValue getParameterDefault() { return parameterDefault; }

  /**
   * The return type is the type of the do method's result,
   * or null if it returns no value.
   */
  public Type getReturnType()
  {
    String method = "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (Method m : declaringType.getTypeClass().getMethods())
    {
      if (m.getName().equals(method) && BValue.class.isAssignableFrom(m.getReturnType()))
        return Sys.loadType(m.getReturnType());
    }
    return null;
  }

  public final boolean isAction() { return true; }

  final BValue parameterDefault;
}
