package com.tridium.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BDesktopApplication is the application of a desktop started by a
 * class's main: it is created when the first window opens.
 */
public class BDesktopApplication
  extends BNiagaraWidgetApplication
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDesktopApplication.class);

  /**
   * Create the application unless one runs.
   */
  public static synchronized void startApplication()
  {
    if (BWidget.getApplication() == null) new BDesktopApplication().start();
  }
}
