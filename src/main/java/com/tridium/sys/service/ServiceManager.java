package com.tridium.sys.service;

import java.util.ArrayList;
import java.util.List;

import com.tridium.sys.Nre;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Type;

/**
 * ServiceManager holds the services mounted in the station: a
 * service is found by any of its service types, first registered
 * first found.
 */
public class ServiceManager
{
  /**
   * Register a mounted service component.
   */
  public void register(BComponent service)
  {
    synchronized (services)
    {
      if (!services.contains(service)) services.add(service);
    }
  }

  /**
   * Unregister a service component.
   */
  public void unregister(BComponent service)
  {
    synchronized (services)
    {
      services.remove(service);
    }
  }

  /**
   * Get the first registered service of the type.
   *
   * @throws ServiceNotFoundException if there is none.
   */
  public BComponent getService(Type type)
  {
    synchronized (services)
    {
      for (BComponent s : services)
        if (isServiceOf(s, type)) return s;
    }
    throw new ServiceNotFoundException(String.valueOf(type));
  }

  /**
   * The data recovery recorder of a component space, or null when
   * there is none; this runtime records no data for recovery.
   */
  public Object getDataRecoveryComponentRecorder(Object space)
  {
    return null;
  }

  /**
   * Add the spy page.
   */
  public void postInit()
  {
    if (Nre.spySysManagers != null) Nre.spySysManagers.add("serviceManager", new Page());
  }

  private static boolean isServiceOf(BComponent s, Type type)
  {
    if (s.getType().is(type)) return true;
    if (s instanceof BIService)
    {
      Type[] types = ((BIService)s).getServiceTypes();
      if (types != null)
        for (Type t : types)
          if (t.is(type)) return true;
    }
    return false;
  }

  /**
   * Spy page of the registered services.
   */
  class Page
    extends Spy
  {
    public void write(SpyWriter out)
      throws Exception
    {
      BComponent[] all;
      synchronized (services)
      {
        all = services.toArray(new BComponent[0]);
      }
      out.startTable(true);
      out.trTitle("Services", 2);
      out.w("<tr>").th("Type").th("Component").w("</tr>\n");
      for (BComponent s : all)
        out.tr(SpyWriter.escape(s.getType()), SpyWriter.escape(s.toDebugString()));
      out.endTable();
    }
  }

  private final List<BComponent> services = new ArrayList<>();
}
