/*
 * Writes a spy page for the user interface: a table naming the running widget application's type,
 * then each of its shells' widget trees in its own pre block, walked by recursive dump.
 */
package com.tridium.ui;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetApplication;
import javax.baja.ui.BWidgetShell;

/**
 * UiSpy is the spy page of the user interface: the open shells and
 * their widget trees.
 */
public class UiSpy
  extends Spy
{
  public void write(SpyWriter out)
    throws Exception
  {
    out.startProps();
    out.trTitle("User Interface", 2);
    BWidgetApplication app = BWidget.getApplication();
    out.prop("application", app == null ? "none" : app.getType().toString());
    out.endProps();
    // With no application there are no shells, so the page ends after the table.
    if (app == null) return;
    BWidgetShell[] shells = app.getShells();
    for (int i=0; i<shells.length; ++i)
    {
      out.w("<pre>");
      dump(out, shells[i], "");
      out.w("</pre>");
    }
  }

  private void dump(SpyWriter out, BWidget w, String indent)
  {
    // Escaped because names and bounds go into HTML; each level of children indents two more
    // spaces.
    out.w(SpyWriter.escape(indent + w.getName() + " " + w.getType() + " " + w.getBounds())).w("\n");
    BWidget[] kids = w.getChildWidgets();
    for (int i=0; i<kids.length; ++i) dump(out, kids[i], indent + "  ");
  }
}
