package com.tridium.ui.awt;

import com.tridium.ui.UiEnv;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Stack;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Point;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

public class NPopup
  extends Window
{

///////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public static NPopup open(BWidget widget, BWidget owner, double x, double y)
  {
    return open(widget, owner, x, y, -1, -1);
  }

  public static NPopup open(BWidget widget, BWidget owner, double x, double y, double fixedWidth, double fixedHeight)
  {
    AwtShellManager masterShellManager = null;
    if (stack.size()==0)
    {
      masterShellManager = (AwtShellManager) owner.widgetSupport(null);
    }
    else
    {
      masterShellManager = stack.elementAt(0).popup.masterShellManager;
    }
    NPopup popup = (NPopup)AccessController.doPrivileged(new PrivilegedPopupFactory(masterShellManager, widget, owner, x, y, fixedWidth, fixedHeight));

    PopupEntry entry = new PopupEntry(popup, widget, owner);
    stack.push(entry);

    // open and focus
    widget.setVisible(true);
    popup.setVisible(true);
    popup.takeTempFocus();
    return popup;
  }

  /**
   * Close all the stacked popups back to the
   * specified widget.  If widget is null,
   * then close all the popups.
   */
  public static void close(BWidget widget)
  {
    // nothing to do if the widget is not an open popup
    if (widget!=null && !isOpen(widget)) return;

    while(!stack.isEmpty())
    {
      PopupEntry entry = stack.pop();

      //if the popup is actually closed (ie the stack is empty), we notify the widget owner that the menu is closed
      if (stack.isEmpty() && entry.owner instanceof BMenu.MenuCloseListener && entry.widget instanceof BMenu)
      {
        try
        {
          ((BMenu.MenuCloseListener)entry.owner).menuClosed((BMenu)entry.widget);
        }
        catch(Throwable e)
        {
          e.printStackTrace();
        }
      }

      // close
      entry.close();

      // if stack is not empty, retake temp focus
      if (stack.size() > 0)
        stack.peek().popup.takeTempFocus();

      // Dispose of the popups shellManager's buffer in order to promptly
      // free up any resources
      (entry.popup.shellManager).disposeBuffer();

      // done if we found it
      if (entry.widget == widget)
      {
        return;
      }
    }
  }



  /**
   * Return true if the specified widget is an
   * open popup on the stack.
   */
  public static boolean isOpen(BWidget widget)
  {
    for(int i=0; i<stack.size(); ++i)
      if (stack.elementAt(i).widget == widget)
        return true;
    return false;
  }

////////////////////////////////////////////////////////////////
// API
////////////////////////////////////////////////////////////////

  /**
   * If we've interecepted ESC, then consume the key
   * event.  If we get a non-ESC key, then return false.
   * Otherwise let the key be consumed normally
   */
  public static boolean cancel(KeyEvent event)
  {
    // consume to release
    if (consumeUntilRelease)
    {
      if (event.getID() == KeyEvent.KEY_RELEASED)
      {
        consumeUntilRelease = false;
      }
      return true;
    }

    // no open popups
    if (stack.size() == 0)
      return false;

    if (event.getID() == KeyEvent.KEY_PRESSED && event.getKeyCode()==KeyEvent.VK_ESCAPE)
      return doCancel();

    return false;
  }

  /**
   * If we've interecepted an ESC, then consume the mouse
   * event.  If we get a mouse, then cancel the popup.
   * Otherwise let the mouse be consumed normally
   */
  public static boolean cancel(MouseEvent event)
  {
    // consume to release
    if (consumeUntilRelease)
    {
      if (event.getID() == MouseEvent.MOUSE_RELEASED)
      {
        consumeUntilRelease = false;
      }
      return true;
    }

    // no open popups
    if (stack.size() == 0)
      return false;

    if (event.getID() == MouseEvent.MOUSE_PRESSED)
    {
      // if the component's parent is a popup, we don't cancel
      // the mouse event so the popup stays open
      if (event.getComponent().getParent() instanceof NPopup)
        return false;

      return doCancel();
    }

    return false;
  }

  static boolean doCancel()
  {
    // cancel
    try
    {
      PopupEntry top = stack.get(0);
      if (top.widget instanceof BMenu)
      {
        BMenuItem[] items = ((BMenu)top.widget).getMenuItems();
        if (items.length > 0)
        {
          Command cmd = items[0].getCommand();
          if (cmd instanceof DragOperation.PopupCommand)
          {
            ((DragOperation.PopupCommand)cmd).popupCanceled();
          }
        }
      }
    }
    catch(Exception e) { e.printStackTrace(); }
    close(null);

    // consume mouse event until release
    consumeUntilRelease = true;
    return true;
  }

////////////////////////////////////////////////////////////////
// Shell
////////////////////////////////////////////////////////////////

  static class PrivilegedPopupFactory implements PrivilegedAction
  {
    AwtShellManager masterShellManager;
    BWidget widget;
    BWidget owner;
    double x, y, w, h;

    PrivilegedPopupFactory(AwtShellManager masterShellManager, BWidget widget, BWidget owner, double x, double y, double w, double h)
    {
      this.masterShellManager = masterShellManager;
      this.widget = widget;
      this.owner = owner;
      this.x = x;
      this.y = y;
      this.w = w;
      this.h = h;

    }
    public Object run()
    {
      return new NPopup(masterShellManager, widget, owner, x, y, w, h);
    }
  }

  private NPopup(AwtShellManager masterShellManager, BWidget widget, BWidget owner, double x, double y, double w, double h)
  {
    super(masterShellManager.getWindow());

    this.masterShellManager = masterShellManager;

    // create shell manager
    this.shellManager = ((AwtUiEnv) AwtUiEnv.get()).makeAwtShellManager(widget, new PanelPeer());
    this.widget = widget;
    
    // link shell and widget
    widget.widgetSupport(shellManager);
    
    // setup layout
    setLayout(new BorderLayout());
    add(shellManager, BorderLayout.CENTER);
    
    // bounds
    Point pt= owner.translateToScreen(new Point(x, y));
    x = pt.x;
    y = pt.y;
    if (w==-1 || h==-1)
    {
      widget.computePreferredSize();
      if (w==-1) w = widget.getPreferredWidth(); 
      if (h==-1) h = widget.getPreferredHeight();
    }
    setBounds((int)x, (int)y, (int)w, (int)h);
    insureOnScreen(owner, (int)x, (int)y, (int)w, (int)h);
  }

  public void takeTempFocus()
  {
    shellManager.takeTempFocus(masterShellManager);
  }

  public void releaseTempFocus()
  {
    shellManager.releaseTempFocus(masterShellManager);
  }

  public void update(Graphics g)
  {
    paint(g);
  }
  
  private void insureOnScreen(BWidget owner, int x, int y, int w, int h)
  {
    IRectGeom srect = UiEnv.get().getScreenBounds(owner);
    int sx = (int)srect.x();
    int sy = (int)srect.y();
    int sw = (int)srect.width();
    int sh = (int)srect.height();
    if (x+w > sx+sw) x = fitX(x, w, sx, sw);
    if (y+h > sy+sh) y = fitY(y, h, sy, sh);
    if (x < sx) x = sx;
    if (y < sy) y = sy;
    setLocation(x, y);
  }

  private int fitX(int x, int w, int sx, int sw)
  {
    NPopup parent = parentOnStack();
    if (parent == null) return sx+sw-w;
    else return parent.getX() - w;
  }

  private int fitY(int y, int h, int sy, int sh)
  {
    NPopup parent = parentOnStack();
    if (parent == null) return sy+sh-h;
    else return y - h + 14;
  }

  private NPopup parentOnStack()
  {
    for(int i=0; i<stack.size(); ++i)
    {
      PopupEntry entry = stack.elementAt(i);
      if (entry.popup == this)
      {
        return i > 0 ? stack.elementAt(i-1).popup : null;
      }
    }
    return stack.isEmpty() ? null : stack.peek().popup;
  }

////////////////////////////////////////////////////////////////
// PopupEntry
////////////////////////////////////////////////////////////////

  static class PopupEntry
  {
    PopupEntry(NPopup popup, BWidget widget, BWidget owner)
    {
      this.popup = popup;
      this.widget = widget;
      this.owner = owner;
    }

    void close()
    {
      popup.releaseTempFocus();

      widget.setVisible(false);
      popup.setVisible(false);

      // if the owner is a drop down, tell it that its popup closed
      try
      {
        popup.widget.getParent();
        if (owner instanceof BDropDown)
        {
          ((BDropDown)owner).doCloseDropDown();
        }
      }
      catch(Throwable e) { e.printStackTrace(); }

      popup.dispose();
    }

    NPopup popup;
    BWidget widget;
    BWidget owner;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static Stack<PopupEntry> stack = new Stack<PopupEntry>();
  private static boolean consumeUntilRelease;
  private AwtShellManager shellManager;
  private AwtShellManager masterShellManager;
  private BWidget widget;

}
