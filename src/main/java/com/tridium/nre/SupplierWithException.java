package com.tridium.nre;

/**
 * A supplier whose get may throw a checked exception.
 */
@FunctionalInterface
public interface SupplierWithException<T, E extends Exception>
{
  /**
   * Get the value.
   */
  T get()
    throws E;
}
