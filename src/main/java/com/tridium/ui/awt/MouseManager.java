package com.tridium.ui.awt;

import com.tridium.sys.Nre;
import com.tridium.ui.UiEnv;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.gx.Point;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;

/**
 * MouseManager is responsible for mapping java mouse events
 * into tridium mouse events when an AWT shell owns the mouse.
 */
public class MouseManager
{

  public static final int PRESSED   = MouseEvent.MOUSE_PRESSED;
  public static final int RELEASED  = MouseEvent.MOUSE_RELEASED;
  public static final int ENTERED   = MouseEvent.MOUSE_ENTERED;
  public static final int EXITED    = MouseEvent.MOUSE_EXITED;
  public static final int MOVED     = MouseEvent.MOUSE_MOVED;
  public static final int DRAGGED   = MouseEvent.MOUSE_DRAGGED;
  public static final int WHEEL     = MouseEvent.MOUSE_WHEEL;
  public static final int PULSED    = 510;
  public static final int DRAG_STARTED = 511;
  public static final int HOVER = 512;

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  MouseManager(AwtShellManager shellManager)
  {
    this.shellManager = shellManager;

    synchronized(pulseThread)
    {
      if (pulseThread.getState()==Thread.State.NEW) pulseThread.start();
    }
    synchronized(hoverThread)
    {
      if (hoverThread.getState()==Thread.State.NEW) hoverThread.start();
    }
  }

  ////////////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////////////

  /** The widget that the mouse is currently over. */
  public BWidget over() { return over; }
  
  /**
   * Return the last mouse X location in shell pixels.
   * If the mouse has not entered the window yet, then
   * return -1.
   */
  public int lastX() { return lastX; }
  /**
   * Return the last mouse Y location in shell pixels.
   * If the mouse has not entered the window yet, then
   * return -1.
   */
  public int lastY() { return lastY; }

  /**
   * Lets a caller override popup trigger handling.
   */
  public interface IMouseOverride
  {
    boolean isPopupTrigger();
    void    mouseReleased();
  };

  /**
   * Install an override for popup trigger handling.
   */
  public void setMouseOverride(IMouseOverride override)
  {
    this.override = override;
  }

  ////////////////////////////////////////////////////////////////
  // Callbacks
  ////////////////////////////////////////////////////////////////

  final void process(MouseEvent event)
  {
    // indicate user activity
    shellManager.userActivity();

    // check if we should consume this event because
    // we recently cancelled via the keyboard; once
    // the ESC key is pressed, we consume the current
    // mouse "stroke" (as determined by mouse button
    // held down until is released)
    if (NPopup.cancel(event)) return;

    switch(event.getID())
    {
      case PRESSED:   pressed(event);   break;
      case RELEASED:  released(event);  break;
      case MOVED:     moved(event);     break;
      case EXITED:    exited(event);    break;
      case DRAGGED:   dragged(event);   break;
    }
  }

  /**
   * Mouse pressed on the widget.
   * - Set the active widget to x,y
   * - Fire the pressed event to x,y
   */
  private void pressed(MouseEvent event)
  {
    BWidget t = getTarget(event);
    active = t;
    pressX = event.getX();
    pressY = event.getY();
    firedDragStarted = false;
    fire(PRESSED, event, t);
    startPulse();
  }

  /**
   * Mouse released from a pressed event.
   * - Fire released event to active widget
   * - Set active widget to null
   * - Set over widget to x,y
   * - Fire entered event to x,y if necessary
   */
  private void released(MouseEvent event)
  {
    stopPulse();

    if (holdRelease) holdRelease = false;
    else fire(RELEASED, event, active);
    BWidget t = getTarget(event);
    if (t != active)
    {
      if (t != null) fire(ENTERED, event, t);
      if (over != t && over != null) fire(EXITED, event, over);
      over = t;
    }
    active = null;
  }

  /**
   * Exited the shell:
   * - Fire exited event to over widget.
   * - Flush over to null.
   */
  private void exited(MouseEvent event)
  {
    if (over != null) fire(EXITED, event, over);
    over = null;
  }

  /**
   * Unless an enabled, attached widget is active, synthesize a
   * moved event at the last mouse location so that the "over"
   * widget is brought up to date.
   */
  void checkOver()
  {
    if (active != null && active.isEnabled() && active.widgetSupport(null) != null) return;

    AccessController.doPrivileged((PrivilegedAction<Object>)() -> {
      moved(new MouseEvent(shellManager, MOVED, System.currentTimeMillis(), lastModifiers, lastX, lastY, 0, false));
      return null;
    });
  }

  /**
   * Mouse moved over non-active window:
   * - Set over widget
   * - Fire exited event to old over
   * - Fire entered event to new over
   */
  private void moved(MouseEvent event)
  {
    // check if over target has changed
    BWidget t = getTarget(event);
    if (t != over)
    {
      if (over != null) fire(EXITED, event, over);
      if (t != null) fire(ENTERED, event, t);
      over = t;
      shellManager.updateMouseCursor();
    }
    else // target is unchanged
    {
      // we have a target
      if (t != null) fire(MOVED, event, t);
    }
  }

  /**
   * Mouse moved while pressed (mouse dragged is only fired
   * to the widget that was originally pressed):
   * - Fire dragged event to active widget
   * - Set over widget to x,y
   * - Fire entered or exited event from over widget if necessary
   */
  private void dragged(MouseEvent event)
  {
    // check if over target has changed
    BWidget t = getTarget(event);
    if (t != over)
    {
      if (t == active) fire(ENTERED, event, active);
      else fire(EXITED, event, active);
      over = t;
    }

    // fire to active widget
    fire(DRAGGED, event, active);

    // if the drag start hasn't be fired, then check if we have dragged
    // sufficient distance that it should be fired now
    if (!firedDragStarted)
    {
      int mx = event.getX();
      int my = event.getY();
      int dx = mx - pressX; if (dx < 0) dx = -dx;
      int dy = my - pressY; if (dy < 0) dy = -dy;
      int dist = Math.max(dx, dy);
      if (dist > DRAG_TOLERANCE)
      {
        firedDragStarted = true;
        BWidget w = active;
        if (w != null)
        {
          Point pt = new Point(pressX, pressY);
          shellManager.shellToWidget(w, pt);
          fire(new BMouseEvent(DRAG_STARTED, w, event.getWhen(), lastModifiers, pt.x, pt.y, -1, false));
        }
      }
    }
  }

  private void hover()
  {
    BWidget w = over;
    if (w!=null)
    {
      Point pt = new Point(lastX, lastY);
      shellManager.shellToWidget(w, pt);
      fire(new BMouseEvent(HOVER, w, lastModifiers, pt.x, pt.y, -1, false));
    }
  }

  private void pulse()
  {
    BWidget w = active;
    if (w != null)
    {
      Point pt = new Point(lastX, lastY);
      shellManager.shellToWidget(w, pt);
      fire(new BMouseEvent(PULSED, w, lastModifiers, pt.x, pt.y, -1, false));
      DragOperation dragOp = AwtShellManager.dragOperation;
      if (dragOp != null) dragOp.pulse();
    }
  }

  ////////////////////////////////////////////////////////////////
  // Utils
  ////////////////////////////////////////////////////////////////

  /**
   * Translate AWT mouse event into Baja event and fire
   * it to the specified widget.
   */
  public BMouseEvent fire(int id, MouseEvent src, BWidget w)
  {
    // sanity check
    if (w == null) return null;

    try
    {
      // if AWT has no mouse...
      if (!UiEnv.get().hasMouse())
      {
        // construct fake move and enter events so
        // we know where to deliver mouse events
        if (id == PRESSED)
        {
          fire(ENTERED, src, w);
          fire(MOVED, src, w);
        }
      }

      // cache the last shell (x, y)
      lastX = src.getX();
      lastY = src.getY();
      lastModifiers = src.getModifiers();

      // map shell x,y into widget coordinates
      Point pt = new Point(src.getX(), src.getY());
      shellManager.shellToWidget(w, pt);

      // construct the baja mouse event specific to baja
      BMouseEvent event;
      if (id == WHEEL)
      {
        event = ((AwtUiEnv)AwtUiEnv.get()).makeMouseWheelEvent(id, src, w, pt);
      }
      else
      {
        boolean isPopupTrigger = src.isPopupTrigger();
        if (override != null && override.isPopupTrigger())
        {
          if (id == RELEASED)
          {
            isPopupTrigger = true;
            override.mouseReleased();
          }
          lastModifiers &= ~InputEvent.BUTTON1_MASK;
          lastModifiers |= InputEvent.META_MASK;
        }

        event = new BMouseEvent(id, w, src.getWhen(), lastModifiers, pt.x, pt.y, src.getClickCount(), isPopupTrigger);
      }

      // fire the event
      fire(event);

      // start the hover timer when a widget is entered
      if (id==ENTERED) startHover();

      // if AWT has no mouse...
      if (!UiEnv.get().hasMouse())
      {
        // construct fake exit event so we know
        // we don't have a target for any mouse events
        if (id == RELEASED)
        {
          fire(EXITED, src, w);
        }
      }

      // return event which was fired
      return event;
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Fire the specified mouse event.  If an exception is thrown
   * from handling the event, report the exception, but don't
   * rethrow it or else we would leave UI in a bad state.
   */
  private void fire(BMouseEvent event)
  {
    try
    {
      event.getWidget().fireMouseEvent(event);
    }
    catch(Throwable e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Return the target for the specified shell (x, y):
   * the widget under the pointer or its nearest ancestor
   * which receives input events.
   */
  private BWidget getTarget(MouseEvent event)
  {
    // check for widget under pointer
    Point pt = new Point(event.getX(), event.getY());
    BWidget target = shellManager.widgetAt(pt, true);

    // walk up the chain to who should receive the mouse
    while (target != null && !target.receiveInputEvents())
      target = target.getParentWidget();

    // return the mouse target
    return target;
  }

  private String eventIdToString(int id)
  {
    switch(id)
    {
      case PRESSED:  return "Pressed";
      case RELEASED: return "Released";
      case MOVED:    return "Moved";
      case ENTERED:  return "Entered";
      case EXITED:   return "Exited";
      case DRAGGED:  return "Dragged";
    }
    return "????";
  }

  private String toString(BMouseEvent event, BWidget widget)
  {
    switch(event.getId())
    {
      case PRESSED:  return "Pressed:  " + widget;
      case RELEASED: return "Released: " + widget;
      case MOVED:    return "Moved:    " + widget;
      case ENTERED:  return "Entered:  " + widget;
      case EXITED:   return "Exited:   " + widget;
      case DRAGGED:  return "Dragged:  " + widget;
    }
    return "????";
  }

  private void startHover()
  {
    hoverThread.interrupt();
    hoverManager = this;
  }

  private void stopHover()
  {
    hoverManager = null;
  }

  void resetHover(BWidget w)
  {
    startHover();
  }

  private static class HoverThread extends Thread
  {
    HoverThread()
    {
      super(Nre.mainThreadGroup,"Ui:HoverThread");
      setDaemon(true);
    }

    public void run()
    {
      for(;;)
      {
        try
        {
          try
          {
            sleep(HOVER_MILLIS);
            {
              if (hoverManager != null)
              {
                try
                {
                  hoverManager.hover();
                }
                catch(Throwable e)
                {
                  e.printStackTrace();
                }
              }
            }
            Thread.sleep(Long.MAX_VALUE);
          }
          catch(InterruptedException e) { }
        }
        catch(Throwable e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  private void startPulse()
  {
    pulseManager = this;
    pulseThread.interrupt();
  }

  private void stopPulse()
  {
    pulseManager = null;
  }

  private static class PulseThread extends Thread
  {
    PulseThread()
    {
      super(Nre.mainThreadGroup,"Ui:PulseThread");
      setDaemon(true);
    }

    public void run()
    {
      for(;;)
      {
        try
        {
          try
          {
            synchronized(this)
            {
              while(pulseManager == null)
              {
                pulseTime = FIRST_PULSE_MILLIS;
                this.wait();
              }
            }

            MouseManager mgr = pulseManager;
            if (mgr != null)
            {
              try
              {
                mgr.pulse();
              }
              catch(Throwable e)
              {
                e.printStackTrace();
              }
            }

            Thread.sleep(pulseTime);
            pulseTime = PULSE_MILLIS;
          }
          catch(InterruptedException e) { pulseTime = FIRST_PULSE_MILLIS; }
        }
        catch(Throwable e)
        {
          e.printStackTrace();
        }
      }
    }

    int pulseTime;
  }


  final static int FIRST_PULSE_MILLIS  = 700;
  final static int PULSE_MILLIS        = 150;
  final static int DRAG_TOLERANCE = 10;
  final static int HOVER_MILLIS = 700;

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  static MouseManager hoverManager = null;
  static final HoverThread hoverThread = new HoverThread();

  static MouseManager pulseManager = null;
  static final PulseThread pulseThread = new PulseThread();

  AwtShellManager shellManager;
  BWidget over;
  BWidget active;
  int lastX = -1;
  int lastY = -1;
  int lastModifiers;
  int pressX;
  int pressY;
  boolean firedDragStarted;
  IMouseOverride override;
  public boolean holdRelease;
}
