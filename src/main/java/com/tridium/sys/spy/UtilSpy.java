package com.tridium.sys.spy;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;

/**
 * UtilSpy holds utility actions of the VM; the page "gc" runs the
 * garbage collector and is reached only with the csrf token.
 */
public class UtilSpy
  extends SpyDir
{
  public UtilSpy()
  {
    add("gc", new GcPage());
  }

  public Spy find(String name)
  {
    if (SpyWriter.verifyNameAndCsrfToken(name, "gc")) return super.find("gc");
    return null;
  }

  public void write(SpyWriter out)
    throws Exception
  {
    out.startTable(true);
    out.tr("<a href='" + out.href(SpyWriter.addCsrfToken("gc")) + "'>Run Garbage Collection</a>");
    out.endTable();
  }

  /**
   * Collects garbage and shows the heap before and after.
   */
  static class GcPage
    extends Spy
  {
    public void write(SpyWriter out)
      throws Exception
    {
      Runtime rt = Runtime.getRuntime();
      long before = rt.totalMemory() - rt.freeMemory();
      System.gc();
      long after = rt.totalMemory() - rt.freeMemory();
      out.startProps();
      out.prop("used before", (before / 1024) + " KB");
      out.prop("used after", (after / 1024) + " KB");
      out.endProps();
    }
  }
}
