/*
 * Closes any open popup whenever the top-level peer window or component it listens to changes
 * state. Every window event except activation and deactivation goes through processWindowEvent.
 * Every component event (hidden, moved, resized, shown) goes through processComponentEvent. Both
 * end in the same NPopup.close(null) call, so the event's type and contents never affect the
 * result.
 */
package com.tridium.ui.awt;

import com.tridium.ui.ShellManager;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * WindowManager handles the top level peer window/component
 * events by closing any open popup.
 */
public class WindowManager
  implements WindowListener, ComponentListener
{

  ///////////////////////////////////////////////////////////////
  // construct/install
  ///////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  WindowManager(ShellManager shellManager)
  {
    this.shellManager = shellManager;
  }

  ///////////////////////////////////////////////////////////////
  // WindowListener
  ///////////////////////////////////////////////////////////////

  /**
   * Invoked when a Window is activated.
   * @see java.awt.event.WindowListener
   */
  public void windowActivated(WindowEvent e)
  {
  }
  
  /**
   * Invoked when a Window is de-activated.
   * @see java.awt.event.WindowListener
   */
  public void windowDeactivated(WindowEvent e)
  {
  }
  
  /**
   * Invoked when a Window has been closed as the result 
   * of calling dispose on the window.
   * @see java.awt.event.WindowListener
   */
  public void windowClosed(WindowEvent e)
  {
    // Disposing the window closes the popup as well, even when windowClosing was never delivered
    // for it.
    processWindowEvent(e);
  }
  
  /**
   * Invoked when the user attempts to close the Window from the 
   * Window's system menu.  If the program does not explicitly hide 
   * or dispose the window while processing this event, the window 
   * close operation will be cancelled.
   * @see java.awt.event.WindowListener
   */
  public void windowClosing(WindowEvent e)
  {
    // Runs while the window is still showing, before any hide or dispose, so the popup is gone
    // before the window goes away.
    processWindowEvent(e);
  }

  /**
   * Invoked when a Window is no longer minimized.
   * @see java.awt.event.WindowListener
   */
  public void windowDeiconified(WindowEvent e)
  {
    processWindowEvent(e);
  }

  
  /**
   * Invoked when a Window is minimized.
   * @see java.awt.event.WindowListener
   */
  public void windowIconified(WindowEvent e)
  {
    // Minimizing closes the popup, and restoring in windowDeiconified closes it again. No popup
    // survives an iconify and deiconify cycle.
    processWindowEvent(e);
  }

  /**
   * Invoked the first time a Window is made visible.
   * @see java.awt.event.WindowListener
   */
  public void windowOpened(WindowEvent e)
  {
    processWindowEvent(e);
  }

  ///////////////////////////////////////////////////////////////
  // ComponentListener
  ///////////////////////////////////////////////////////////////

  /**
   * Invoked when the component has been made invisible.
   * @see java.awt.event.ComponentListener
   */
  public void componentHidden(ComponentEvent e)
  {
    processComponentEvent(e);
  }

  /**
   * Invoked when the component's position changes.
   * @see java.awt.event.ComponentListener
   */
  public void componentMoved(ComponentEvent e)
  {
    processComponentEvent(e);
  }

  /**
   * Invoked when the component's size changes.
   * @see java.awt.event.ComponentListener
   */
  public void componentResized(ComponentEvent e)
  {
    processComponentEvent(e);
  }

  /**
   * Invoked when the component has been made visible.
   * @see java.awt.event.ComponentListener
   */
  public void componentShown(ComponentEvent e)
  {
    processComponentEvent(e);
  }

  ///////////////////////////////////////////////////////////////
  // Internal
  ///////////////////////////////////////////////////////////////

  public void processWindowEvent(WindowEvent e)
  {
    // The event is not inspected. windowActivated and windowDeactivated have empty bodies, so
    // focus changes between windows are the only window events that leave a popup open.
    NPopup.close(null);
  }
  
  /**
   * Moves and resizes also close the popup, so a popup never stays where its owner window used to
   * be.
   */
  public void processComponentEvent(ComponentEvent e)
  {
    NPopup.close(null);
  }

  ///////////////////////////////////////////////////////////////
  // Members
  ///////////////////////////////////////////////////////////////
  
  private ShellManager shellManager;
}
