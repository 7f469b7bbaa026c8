package com.tridium.sys.schema;

import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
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
   * The return type is the type of the do method's result.
   */
  public Type getReturnType()
  {
    return returnType;
  }

  public final boolean isAction() { return true; }

  final BValue parameterDefault;
  Type returnType;
}
