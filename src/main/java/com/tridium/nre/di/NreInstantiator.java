package com.tridium.nre.di;

import java.util.HashMap;
import java.util.Map;

/**
 * NreInstantiator hands out instances of registered types
 * from their suppliers.
 */
public class NreInstantiator
{
  /**
   * Register a supplier for its type; a later one replaces an earlier one.
   */
  public synchronized void addSupplier(SingletonSupplier<?> supplier)
  {
    suppliers.put(supplier.getType(), supplier);
  }

  /**
   * Get the instance of the given type.
   *
   * @throws IllegalStateException if no supplier is registered for type
   */
  public synchronized <T> T instance(Class<T> type)
  {
    SingletonSupplier<?> supplier = suppliers.get(type);
    if (supplier == null) throw new IllegalStateException("No supplier for " + type.getName());
    return type.cast(supplier.get());
  }

  private final Map<Class<?>, SingletonSupplier<?>> suppliers = new HashMap<>();
}
