/*
 * Base widget application that registers itself as the GxEnv listener and shares one daemon
 * animation thread, which the static initializer starts along with a spy entry. The thread wakes
 * every animateDelay milliseconds to animate each shell of the current application. Every 100th
 * wake it checks input idleness, and when enabled it forces one garbage collection after a quiet
 * spell.
 */
package com.tridium.ui;

import com.tridium.gx.GxEnv;
import com.tridium.gx.GxEnvListener;
import com.tridium.sys.Nre;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Logger;

import javax.baja.spy.Spy;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetApplication;
import javax.baja.ui.BWidgetShell;

public abstract class BNiagaraWidgetApplication
  extends BWidgetApplication
  implements GxEnvListener
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraWidgetApplication.class);

  public BNiagaraWidgetApplication()
  {
    // register ourself with the GxEnv
    GxEnv.get().setGxEnvListener(this);
  }

  public boolean useAntiAlias() { return false; }

  static class AnimateThread extends Thread
  {
    AnimateThread()
    {
      super(Nre.mainThreadGroup, "Ui:AnimateThread");
      setDaemon(true);
    }

    public void run()
    {
      BNiagaraWidgetApplication app = null;
      int count = 0;
      for(;;)
      {
        try
        {
          Thread.sleep(animateDelay);
          count++;
          // The application is looked up until one is found, then cached; any failure, a cast
          // included, is printed and the loop continues.
          if (app == null) app = (BNiagaraWidgetApplication)BWidget.getApplication();
          if (app != null)
          {
            app.animate();
            // With the default 100 ms delay, the idle check runs about every ten seconds.
            if (count % 100 == 0) app.inactivityCheck();
          }
        }
        catch(Throwable e) { e.printStackTrace(); }
      }
    }
  }

  void animate()
  {
    BWidgetShell[] shells =getShells();
    for(int i=0; i<shells.length; ++i)
    {
      try
      {
        shells[i].animate();
      }
      catch(Throwable e) { e.printStackTrace(); }
    }
  }

  void inactivityCheck()
  {
    long inactivity = Clock.ticks() - lastInputTicks;
    // Collects once per idle spell: needGc stays false until inputActivity records new input, and
    // inactivity is measured in Clock ticks.
    if (inactivity > 60000 && needGc && runGc)
    {
      inputMonitorLog.info("System.gc()");
      System.gc();
      needGc = false;
    }
    checkInputActivity(inactivity);
  }

  public static void inputActivity()
  {
    lastInputTicks = Clock.ticks();
    needGc = true;
  }

  /**
   * Empty hook called on every idle check with the current inactivity, for subclasses to override.
   */
  public void checkInputActivity(long inactivity) {}

  static long lastInputTicks = Clock.ticks();
  static boolean needGc = true;
  public static Logger inputMonitorLog = 
    Logger.getLogger("inputMonitor");

  public void repaintAll()
  {
    BWidgetShell[] shells =getShells();
    for(int i=0; i<shells.length; ++i)
       shells[i].repaint();
  }

  static
  {
    PrivilegedAction adp = new PrivilegedAction()
    {
      public Object run()
      {
        return Long.getLong("bajaui.animateDelay", 100L);
      }
    };

    animateDelay = (Long)AccessController.doPrivileged(adp);

    PrivilegedAction adp2 = new PrivilegedAction()
    {
      public Object run()
      {
        return System.getProperty("bajaui.runGc", "true");
      }
    };

    // Any value other than exactly true turns off the idle collection.
    runGc = ((String)AccessController.doPrivileged(adp2)).equals("true");

    Spy.ROOT.add("userInterface", new UiSpy());
    new AnimateThread().start();
  }

  public static long animateDelay;
  public static boolean runGc;
}
