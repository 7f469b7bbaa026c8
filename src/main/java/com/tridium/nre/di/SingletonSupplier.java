package com.tridium.nre.di;

import java.lang.reflect.Constructor;
import java.util.function.Supplier;

/**
 * SingletonSupplier makes one instance of an implementation class,
 * on the first get, with the public constructor that takes the
 * given arguments, and hands out that instance afterwards.
 */
public class SingletonSupplier<T>
  implements Supplier<T>
{
  /**
   * Supply type with an instance of impl made from args.
   */
  public SingletonSupplier(Class<T> type, Class<? extends T> impl, Object... args)
  {
    this.type = type;
    this.impl = impl;
    this.args = args == null ? new Object[0] : args.clone();
  }

  /**
   * The type this supplier is registered for.
   */
  public Class<T> getType()
  {
    return type;
  }

  /**
   * Get the single instance, making it on the first call.
   */
  public synchronized T get()
  {
    if (instance == null) instance = type.cast(make());
    return instance;
  }

  private Object make()
  {
    for (Constructor<?> c : impl.getConstructors())
    {
      Class<?>[] params = c.getParameterTypes();
      if (params.length != args.length) continue;
      boolean match = true;
      for (int i = 0; i < params.length && match; ++i)
        match = args[i] == null ? !params[i].isPrimitive() : params[i].isInstance(args[i]);
      if (!match) continue;
      try
      {
        return c.newInstance(args);
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException("Cannot make " + impl.getName(), e);
      }
    }
    throw new IllegalStateException("No public constructor of " + impl.getName() + " takes the given arguments");
  }

  private final Class<T> type;
  private final Class<? extends T> impl;
  private final Object[] args;
  private T instance;
}
