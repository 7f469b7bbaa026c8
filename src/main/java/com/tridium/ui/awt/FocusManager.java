package com.tridium.ui.awt;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.TextUtil;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BKeyEvent;

final class FocusManager
{
  //////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////
  
  FocusManager(AwtShellManager shellManager)
  {
    this.shellManager = shellManager;
    this.shell        = shellManager.getShell();
  }
  
  //////////////////////////////////////////////////////////////////////////
  // Process
  //////////////////////////////////////////////////////////////////////////

  final void process(FocusEvent event)
  {
    shellManager.userActivity();

    switch(event.getID())
    {
      case FocusEvent.FOCUS_GAINED:
        inFocus = true;
        if (focusBeforeLoss == null)
          focusBeforeLoss = traverse(true);
        changed(focusBeforeLoss, true);
        break;

      case FocusEvent.FOCUS_LOST:

        inFocus = false;
        focusBeforeLoss = focus;
        inPress = null;

        // if we haven't yet granted focus to an AWT window,
        // but this is a temporary FOCUS_LOST which passes to
        // something else, then we hijack it; otherwise we'll
        // end up in this silly case where our Baja windows
        // are active, but have no focus
        if (takeBack && ((AwtUiEnv)AwtUiEnv.get()).getOpposite(event) == null)
        {
          takeBack = false;
          shellManager.requestFocus();
          break;
        }

        changed(null, true);

        break;
    }
  }

  /**
   * Process a key event: escape, tab traversal, enter,
   * accelerators, and dispatch to the focused widget.
   */
  final void process(KeyEvent event)
  {
    shellManager.userActivity();
    trace("process", event);

    final int      id      = event.getID();
    final int      keyCode = event.getKeyCode();
    BWidget        inPress = this.inPress;


    if (NPopup.cancel(event)) return;
    // Keep track of state
    if      (id == KeyEvent.KEY_PRESSED)
      inPress = this.inPress = focus;
    else if (id == KeyEvent.KEY_RELEASED)
      this.inPress = null;


    // debug

    if (id == KeyEvent.KEY_PRESSED && event.getKeyCode() == KeyEvent.VK_F12)
      shellManager.debug();

    // Check for Esc
    if (id == KeyEvent.KEY_PRESSED && keyCode == KeyEvent.VK_ESCAPE && shell instanceof BWidgetShell)
    {
      ((BWidgetShell)shell).handleEscape();
      return;
    }

    // If we are in press state, then forward event to
    // component which accepted the press so that Tab events
    // don't always go to a traversal manager
    if (inPress != null && !ignoreUntilTabRelease)
      if (fireKeyEvent(inPress, event)) return;

    // If we aren't processed it yet, then look for a traversal
    // event.  Once we traverse we must consume events until
    // the Tab key is released
    if (keyCode == KeyEvent.VK_TAB)
    {
      if (id == KeyEvent.KEY_PRESSED)
      {
        if (event.isShiftDown())
          changed(traverse(false), false);
        else
          changed(traverse(true), false);

        ignoreUntilTabRelease = true;
      }
      else if (id == KeyEvent.KEY_RELEASED)
      {
        ignoreUntilTabRelease = false;
      }
      return;
    }
    
    // fire enter key to shell
    if (id == KeyEvent.KEY_PRESSED && keyCode == KeyEvent.VK_ENTER && shell instanceof BWidgetShell)
    {
      ((BWidgetShell)shell).handleEnter();
      return;
    }    

    // look for an accelerator to fire
    if(id == KeyEvent.KEY_PRESSED && shell instanceof BWidgetShell)
    {
      BActionMenuItem item = getAccelerator(convert(null, event));
      if (item != null)
        item.invokeAction();
      onlyAltPressed = keyCode == KeyEvent.VK_ALT;
    }
    
    onlyAltPressed = onlyAltPressed && keyCode == KeyEvent.VK_ALT;
    
    if (id == KeyEvent.KEY_RELEASED && keyCode == KeyEvent.VK_ALT && shell instanceof BWidgetShell && onlyAltPressed)
    {
      BWidget menuBar = ((BWidgetShell) shell).getMenuBar();
      if(menuBar instanceof BMenuBar)
      {
        BWidget[] children = menuBar.getChildWidgets();
        if(children.length > 0)
          ((BMenuBar) menuBar).focus((BMenu)children[0]);
        return;
      }
    }
    
    // If focus wasn't traverse (or pressed in some other
    // way provided it directly) then fire it directly to
    // the current focus domain
    if (focus != null && keyCode != KeyEvent.VK_ENTER)
      fireKeyEvent(focus, event);
  }

  /**
   * Search a menubar looking for a menu item which matches
   * the accelerator.
   */
  BActionMenuItem getAccelerator(BKeyEvent event)
  {
    BWidget menuBar = ((BWidgetShell)shell).getMenuBar();
    if (menuBar == null) return null;
    return getAccelerator(event, menuBar);
  }

  /**
   * Search a menubar looking for a menu item which matches
   * the accelerator.
   */
  BActionMenuItem getAccelerator(BKeyEvent event, BWidget widget)
  {
    if (widget instanceof BActionMenuItem)
    {
      BActionMenuItem action = (BActionMenuItem)widget;
      BAccelerator acc = action.getAccelerator();
      if (!acc.isNull() && acc.isMatch(event) && action.isEnabled()) return action;
    }

    BWidget[] kids = widget.getChildWidgets();
    for(int i=0; i<kids.length; ++i)
    {
      BActionMenuItem found = getAccelerator(event, kids[i]);
      if (found != null) return found;
    }
    return null;
  }

  //////////////////////////////////////////////////////////////////////////
  // Access
  //////////////////////////////////////////////////////////////////////////

  /**
   * Is the specified widget the one with focus.
   */
  final boolean hasFocus(BWidget c)
  {
    return c == focus;
  }

  /**
   * Get the current focused widget.
   */
  final BWidget getCurrentFocus()
  {
    return focus;
  }

  /**
   * Fire a focus request.
   */
  final void requestFocus(BWidget c)
  {
    if (c != focus)
    {
      if (inFocus)
        changed(c, false);
      else
        focusBeforeLoss = c;
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Temp Focus
  //////////////////////////////////////////////////////////////////////////

  /**
   * Temp focus transfer is used to handle popups.
   */
  final void takeTempFocus(AwtShellManager tempShellManager)
  {    
    // if we already took temp focus (we have a fullscreen popup
    // and a regular popup) then leave what we have stored
    if (focusBeforeTemp == null)
    {
      focusBeforeTemp = focus;
    }

    if (log.isLoggable(Level.FINE))
      log.fine(this + " takeTempFocus beforeTemp=" + toString(focusBeforeTemp));
    
    shellManager = tempShellManager;
    shell        = tempShellManager.getShell();
    changed(traverse(true), true);
  }

  /**
   * Release temp focus taken away.
   */
  final void releaseTempFocus(AwtShellManager origShellManager)
  {
    if (log.isLoggable(Level.FINE))
      log.fine(this + " releaseTempFocus beforeTemp=" + toString(focusBeforeTemp));
      
    shellManager = origShellManager;
    shell        = origShellManager.getShell();
    BWidget restore = focusBeforeTemp;
    requestFocus(focusBeforeTemp);
    focusBeforeTemp = null;

    // since we might not have focus yet, this next line will
    // be used to hijack an AWT temp focus lost event meant to
    // actually go somewhere besides us; see comments in process
    focusBeforeLoss = inFocus ? focus : restore;
    takeBack = true;
    shellManager.requestFocus();
  }

  //////////////////////////////////////////////////////////////////////////
  // Impl
  //////////////////////////////////////////////////////////////////////////

  private BKeyEvent convert(BWidget src, KeyEvent e)
  {
    return new
      BKeyEvent(e.getID(), src, e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
  }

  private boolean fireKeyEvent(BWidget src, KeyEvent e)
  {
    if (log.isLoggable(Level.FINE))
      log.fine(" fire on " + src + " for event" + e);
    
    BKeyEvent event = convert(src, e);
    this.lastKeyEvent = event;
    src.fireKeyEvent(event);
    
    // sync consume state of original AWT event
    if (event.isConsumed()) e.consume();
    return event.isConsumed();
  }

  private void changed(BWidget newFocus, boolean temp)
  {
    if (focus == newFocus) return;
    if (log.isLoggable(Level.FINE))
      log.fine(this + " changed " + toString(focus) + " -> " + toString(newFocus));

    lastKeyEvent = null;

    if (focus != null) fireFocusEvent(FocusEvent.FOCUS_LOST, this.focus, temp);
    if (newFocus != null) fireFocusEvent(FocusEvent.FOCUS_GAINED, newFocus, temp);
    focus = newFocus;
  }

  private void fireFocusEvent(int id, BWidget src, boolean temp)
  {
    try
    {
      BFocusEvent event = new BFocusEvent(id, src, temp);
      src.fireFocusEvent(event);
    }
    catch(Throwable e) { e.printStackTrace(); }
  }

  private BWidget traverse(boolean forward)
  {
    BWidget w = focus != null ? focus : shell;
    Traversal t = traversal(this.shell, w, new Traversal());
    if (forward)
      return t.next == null ? t.first : t.next;
    else
      return t.prev == null ? t.last : t.prev;
  }

  private static Traversal traversal(BWidget w, BWidget current, Traversal t)
  {
    // if the widget is not enabled or visible, we can
    // skip it and all its children
    if (!w.isVisible() || !w.getEnabled()) return t;

    if (w.isFocusTraversable())
    {
      if (t.first == null) t.first = w;
      if (t.saveNext) { t.next = w; t.saveNext = false; }
      if (w == current) { t.prev = t.last; t.saveNext = true; }
      t.last = w;
    }

    BWidget[] kids = w.getChildWidgets();
    for(int i=0; i<kids.length; ++i)
      traversal(kids[i], current, t);

    return t;
  }

  static class Traversal
  {
    BWidget first;
    BWidget prev;
    BWidget next;
    BWidget last;
    boolean saveNext;

    void dump()
    {
      System.out.println("  first: " + first);
      System.out.println("  prev:  " + prev);
      System.out.println("  next:  " + next);
      System.out.println("  last:  " + last);
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Debugging
  //////////////////////////////////////////////////////////////////////////

  public String toString()
  {
    String peer = "FocusManager";
    try
    {
      peer = TextUtil.getClassName(shellManager.getWindow().getClass());
      int dollar = peer.indexOf('$');
      if (dollar > 0) peer = peer.substring(dollar+1);
    }
    catch (Exception ex) {}

    return peer + " ["+Integer.toString(hashCode(), Character.MAX_RADIX)+"]";
  }

  public static String toString(BWidget w)
  {
    if (w == null) return "null";
    return w.getType().getTypeName() + ":" + Integer.toString(w.hashCode(), Character.MAX_RADIX);
  }

  String str(Component c)
  {
    if (c == null) return "null";
    while (!(c instanceof Window)) c = c.getParent();
    return TextUtil.getClassName(c.getClass()) + ":" +
       Integer.toString(c.hashCode(), Character.MAX_RADIX);
  }

  String str(FocusEvent e)
  {
    return (e.isTemporary() ? "temp" : "perm") + " src=" + str(e.getComponent()) +
           " opp=" + str(((AwtUiEnv)AwtUiEnv.get()).getOpposite(e));
  }

  void trace(String msg, KeyEvent event)
  {
    trace(msg, event.getID(), event.getKeyCode(), event.getKeyChar(), event.getModifiers());
  }

  void trace(String msg, int id, int code, char ch, int mods)
  {
    if (!log.isLoggable(Level.FINE)) return;

    StringBuffer s = new StringBuffer(toString());
    s.append(' ').append(msg).append(' ');
    switch(id)
    {
      case KeyEvent.KEY_PRESSED:  s.append("KeyPressed"); break;
      case KeyEvent.KEY_TYPED:    s.append("KeyTyped"); break;
      case KeyEvent.KEY_RELEASED: s.append("KeyReleased"); break;
      default:                    s.append("KeyEvent"); break;
    }
    s.append("[code=").append(code);
    s.append(" char=");
    if      (ch == '\n') s.append("'\\n'");
    else if (ch == '\r') s.append("'\\r'");
    else if (ch == '\t') s.append("'\\t'");
    else if (ch <  0x20) s.append("'?'");
    else s.append("'").append(ch).append("'");

    if ((mods & KeyEvent.ALT_MASK) != 0)   s.append(" Alt");
    if ((mods & KeyEvent.CTRL_MASK) != 0)  s.append(" Ctrl");
    if ((mods & KeyEvent.META_MASK) != 0)  s.append(" Meta");
    if ((mods & KeyEvent.SHIFT_MASK) != 0) s.append(" Shift");
    s.append("]");

    log.fine(s.toString());
  }

  //////////////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////////////

  final static Logger log = Logger.getLogger("ui.focus");

  static final int TYPED    = 400;
  static final int PRESSED  = 401;
  static final int RELEASED = 402;

  static final int GAINED  = 1004;
  static final int LOST    = 1005;

  private AwtShellManager shellManager;
  private BWidget shell;
  private boolean inFocus;
  private BWidget focus;
  private BWidget focusBeforeLoss;
  private boolean ignoreUntilTabRelease;
  private boolean onlyAltPressed;
  private BWidget focusBeforeTemp;
  private BWidget inPress;
  BKeyEvent lastKeyEvent;
  boolean takeBack;
}
