package com.tridium.sys.schema;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;

/**
 * SchemaManager answers which types are loaded and drops the
 * types of a module whose classes are reloaded.
 */
public class SchemaManager
{
  public SchemaManager() {}

  /**
   * Called once the registry and modules are up.
   */
  public void postInit()
  {
    postInit = true;
  }

  /**
   * True if the type of the "module:Name" spec is loaded.
   */
  public synchronized boolean isTypeLoaded(String typeSpec)
  {
    try
    {
      Type t = Sys.getType(typeSpec);
      return !unloaded.contains(t.getTypeClass());
    }
    catch (TypeNotFoundException e)
    {
      return false;
    }
  }

  /**
   * Mark the types of these classes as unloaded; the next load of a
   * reloaded class makes a new type.
   */
  public synchronized void unload(Set<Class<?>> classes)
  {
    unloaded.addAll(classes);
    log.fine("Unloaded " + classes.size() + " types");
  }

  private static final Logger log = Logger.getLogger("sys.schema");
  private final Set<Class<?>> unloaded = new HashSet<>();
  boolean postInit;
}
