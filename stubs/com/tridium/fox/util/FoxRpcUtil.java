/*
 * Stand-in for the remote station protocol's rpc helper: the call that would be sent to the
 * station's copy of a component runs on the component in this VM.
 */
package com.tridium.fox.util;

import java.lang.reflect.Method;
import java.util.Optional;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;

/**
 * FoxRpcUtil invokes rpc methods on components.
 */
public final class FoxRpcUtil
{
  private FoxRpcUtil() {}

  /**
   * Invoke the public method of the given name and argument count on
   * the value of the component's property; empty when the value has
   * no such method, the call fails or it returns no BObject.
   */
  public static Optional<BObject> doRpcProperty(BComponent comp, Property prop, String methodName, Object[] args)
  {
    Object target = comp.get(prop);
    for (Method m : target.getClass().getMethods())
    {
      if (!m.getName().equals(methodName) || m.getParameterCount() != args.length) continue;
      try
      {
        Object result = m.invoke(target, args);
        return result instanceof BObject ? Optional.of((BObject)result) : Optional.empty();
      }
      catch (Exception e)
      {
        return Optional.empty();
      }
    }
    return Optional.empty();
  }
}
