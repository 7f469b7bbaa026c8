/*
 * Lists every string-valued system property as one row, with keys in alphabetical order.
 */
package com.tridium.sys.spy;

import java.util.Properties;
import java.util.TreeSet;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * SystemPropertiesSpy is the spy page of the sorted system properties.
 */
public class SystemPropertiesSpy
  extends Spy
{
  public void write(SpyWriter out)
    throws Exception
  {
    Properties props = System.getProperties();
    out.startProps();
    out.trTitle("System Properties", 2);
    // The TreeSet copy sorts the keys; both key and value are escaped before writing.
    for (String key : new TreeSet<>(props.stringPropertyNames()))
      out.prop(SpyWriter.escape(key), SpyWriter.escape(props.getProperty(key)));
    out.endProps();
  }
}
