package com.tridium.ui.awt;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.ImageManager;
import com.tridium.sys.Nre;
import com.tridium.ui.BNiagaraWidgetApplication;
import com.tridium.ui.PxIncludeManager;
import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.theme.Theme;
import com.tridium.util.ThrowableUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.baja.gx.Point;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BKeyEvent;

/**
 * AwtShellManager is the Awt implementation of ShellManager.  It
 * manages a single shell widget.
 */
public abstract class AwtShellManager
  extends Panel
  implements ShellManager
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public AwtShellManager(BWidget shell, ShellPeer peer)
  {
    this.shell = shell;
    this.peer = peer;

    // lay it out all manually
    setLayout(null);

    // install back reference on shell peer
    peer.installShellManager(this);
    if (getParent() != peer) throw new IllegalStateException();

    // install shell into component hierarchy
    relayout(shell, false);

    // listen for events
    this.enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);

    // create managers
    this.mouseManager = new MouseManager(this);
    this.focusManager = new FocusManager(this);
    this.windowManager = new WindowManager(this);
  }

////////////////////////////////////////////////////////////////
// ShellManager
////////////////////////////////////////////////////////////////

  public void activate()
  {
    // add widget to base application
    mountProperty = BWidget.getApplication().add(null, shell, null);

    // start widget
    shell.start();

    // add window manager as a listener
    java.awt.Window w = getWindow();
    if (w != null)
    {
      w.addWindowListener(this.windowManager);
      w.addComponentListener(this.windowManager);
    }

    // activated
    isActivated = true;
  }

  public void deactivate()
  {
    // deactivated - avoid rendering trash to screen
    isActivated = false;

    // stop widget
    shell.stop();

    // dispose graphics buffer
    disposeBuffer();

    // dispose component hierarchy
    if (mountProperty != null)
    {
      BWidget.getApplication().remove(mountProperty, null);
      mountProperty = null;
    }

    // no longer add window manager as a listener
    java.awt.Window w = getWindow();
    if (w != null)
    {
      w.removeWindowListener(this.windowManager);
      w.removeComponentListener(this.windowManager);
    }


  }

  /**
   * Destroy the offscreen buffer. Normally this will be done in deactivate.
   */
  void disposeBuffer()
  {
    if (buffer != null)
    {
      buffer.flush();
      buffer = null;
    }
  }

  public final BWidget getShell() { return shell; }

  public final ShellPeer getShellPeer() { return peer; }

  public final void repaint(BWidget c, int x, int y, int w, int h)
  {
    Point tl = widgetToShell(c, new Point(x, y));
    Point br = widgetToShell(c, new Point(x+w, y+h));

    if (tl.x < 0) tl.x = 0;
    if (tl.y < 0) tl.y = 0;
    if (br.x < 0) br.x = 0;
    if (br.y < 0) br.y = 0;

    repaint((int)tl.x, (int)tl.y, (int)(br.x-tl.x), (int)(br.y-tl.y));
  }

  public final boolean hasFocus(BWidget c)
  {
    return focusManager.hasFocus(c);
  }

  public final void requestFocus(BWidget c)
  {
    this.requestFocus();
    focusManager.requestFocus(c);
  }

  public final BWidget getCurrentFocus()
  {
    return focusManager.getCurrentFocus();
  }

  // hand temporary focus from the master's focus manager to this shell manager
  public void takeTempFocus(AwtShellManager pseudoMaster)
  {
    pseudoMaster.focusManager.takeTempFocus(this);
  }

  // give temporary focus back to the master
  public void releaseTempFocus(AwtShellManager master)
  {
    master.focusManager.releaseTempFocus(master);
  }

  // do not take back temporary focus at the next focus event
  public void clearTempFocus()
  {
    this.focusManager.takeBack = false;
  }

  public final java.awt.Window getWindow()
  {
    Component p = getParent();
    while(!(p instanceof java.awt.Window))
    {
      if (p == null) return null;
      p = p.getParent();
    }
    return (java.awt.Window)p;
  }

  public final Point translateToScreen(BWidget c, Point pt)
  {
    java.awt.Point p = getLocationOnScreen();
    widgetToShell(c, pt);
    pt.translate((double)p.x, (double)p.y);
    return pt;
  }

  /** Get the last BKeyEvent recorded by the focus manager. */
  public final BKeyEvent getLastKeyEvent()
  {
    return this.focusManager.lastKeyEvent;
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  public void update(Graphics g)
  {
    paint(g);
  }

  public void paint(Graphics g)
  {

    long t1 = Perf.now();

    // no painting during deactivate
    if (!isActivated) return;

    // analyze current dirty rectangle and dimensions
    Rectangle clip = g.getClipBounds();
    Dimension dim  = getSize();
    clip.width  = Math.min(clip.width,  dim.width);
    clip.height = Math.min(clip.height, dim.height);

    // check if size changed
    if (dim.width != lastWidth || dim.height != lastHeight)
    {
      // update shell size, note it will lazily layout
      shell.setSize(dim.width, dim.height);
      lastWidth = dim.width;
      lastHeight = dim.height;

      // flush offscreen graphics
      if (buffer != null) buffer.flush();
      buffer = null;
    }

    // if we don't have a graphics buffer, create one
    if (buffer == null)
    {
      if (dim.width <= 0) dim.width = 1;
      if (dim.height <= 0) dim.height = 1;

      long cb1 = Perf.now();
      buffer = createImage(dim.width, dim.height);
      clip = new Rectangle(0, 0, dim.width, dim.height);

      long cb2 = Perf.now();
      perf.durCreateBuffer += cb2-cb1;
    }

    Graphics2D bufGraphics = null;
    try
    {
      if (!disableDoubleBuff)
        bufGraphics = (Graphics2D)buffer.getGraphics();
    }
    catch (Exception e1)
    {
      System.out.println("AwtShellManager.paint.getGraphics "+e1);
      return;
    }
    if (bufGraphics != null)
	    bufGraphics.setClip(clip.x, clip.y, clip.width, clip.height);

    // setup graphics context
    long l1 = Perf.now();
    layoutWidgets();
    long l2 = Perf.now();
    perf.durWidgetLayout += l2-l1;

    long c1 = Perf.now();

    boolean useAA = ((BNiagaraWidgetApplication)BWidget.getApplication()).useAntiAlias();
    // set all rendering hints to high quality
    Graphics2D g2d = bufGraphics==null ? (Graphics2D)g : bufGraphics;
    AwtEnv.makeHighQuality(g2d);
    javax.baja.gx.Graphics graphics = AwtEnv.get().makeGraphics(g2d);
    graphics.useAntiAliasing(useAA);

    // default clear to control background
    graphics.setBrush(Theme.widget().getControlBackground());
    graphics.fillRect(clip.x, clip.y, clip.width, clip.height);

    long c2 = Perf.now();
    perf.durClearClip += c2-c1;

    // paint hierarchy
    long p1 = Perf.now();
    shell.paint(graphics);
    long p2 = Perf.now();
    perf.durWidgetPaint += p2-p1;

    // any drag operation paints itself
    DragOperation op = dragOperation;
    if (op != null) op.paintDragEffect(this, graphics);

    // flush double buffer
    if (bufGraphics != null)
    {
	    // dispose graphics contexts
      graphics.dispose();
	    graphics = null;
	    bufGraphics.dispose();
	    bufGraphics = null;
	
	    // draw to actual screen
	    try
	    {
        long db1 = Perf.now();
	      g.drawImage(buffer, 0, 0, null);
        long db2 = Perf.now();
        perf.durDrawBuffer += db2-db1;
	    }
	    catch(Exception e)
	    {
	      System.out.println("AwtShellManager.paint.drawImage: "+e);
	    }
    }

    long t2 = Perf.now();
    perf.numShellPaint++;
    perf.durTotalPaint += (t2-t1);
  }

  private void layoutWidgets()
  {
    BWidget[] relayout = null;

    // if widgets are queued for relayout, then process them now
    synchronized(relayoutQueue)
    {
      if (relayoutQueue.size() > 0)
      {
        Collection<?> c = relayoutQueue.values();
        relayout = new BWidget[c.size()];
        c.toArray(relayout);
        relayoutQueue.clear();
      }
    }

    // do the layout and check mouse over
    if (relayout != null)
    {
      layoutThread = Thread.currentThread();
      for (int i=0; i<relayout.length; ++i) relayout[i].layout();
      layoutThread = null;
      checkMouseOver();
    }
  }

  /**
   * All BWidget layout is funneled through here.  Thread safety is
   * provided by synchronizing on the relayoutQueue.  The widget is
   * queued unless the current thread is the layoutThread.  If sync
   * is true the queue is laid out and repainted immediately,
   * otherwise the repaint is coalesced by the coalesceThread.
   */
  public final void relayout(BWidget c, boolean sync)
  {
    // add widget to queue 
    synchronized(relayoutQueue)
    {
      if (layoutThread != Thread.currentThread() && relayoutQueue.get(c) == null) 
        relayoutQueue.put(c, c);
    }

    // request repaint
    if (sync)
    {
      layoutWidgets();
      repaint();
    }
    else
    {
      coalesceThread.repaint(this);
    }
  }

  /**
   * Push a relayout of the widget into the queue without requesting
   * a repaint; the widget is responsible for calling repaint().
   * @param widget the widget to lay out
   * @return False if the widget wasn't enqueued.
   */
  public boolean enqueueRelayout(BWidget widget)
  {
    synchronized(relayoutQueue)
    {
      if (layoutThread != Thread.currentThread() && relayoutQueue.get(widget) == null)
      {
        relayoutQueue.put(widget, widget);
        return true;
      }
      return false;
    }
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void processMouseEvent(MouseEvent e)
  {
    // ignore input while it is disabled
    if(isInputDisabled()) return;

    // if any drag operation is active, let it peek at the event
    DragOperation op = dragOperation;
    if (op != null) op.process(this, e);

    // then process normally
    mouseManager.process(e);
    super.processMouseEvent(e);
  }

  public void processMouseMotionEvent(MouseEvent e)
  {
    // ignore input while it is disabled
    if(isInputDisabled()) return;

    // if any drag operation is active, let it peek at the event
    DragOperation op = dragOperation;
    if (op != null) op.process(this, e);
    
    // then process normally
    mouseManager.process(e);
    super.processMouseMotionEvent(e);
  }

  public void processFocusEvent(FocusEvent e)
  {
    // ignore input while it is disabled
    if (isInputDisabled()) return;
    
    focusManager.process(e);
    super.processFocusEvent(e);
  }

  public void processKeyEvent(KeyEvent e)
  {
    // ignore input while it is disabled
    if (isInputDisabled()) return;

    // if any drag operation is active, let it peek at the event
    DragOperation op = dragOperation;
    if (op != null) op.process(this, e);

    // then process normally
    focusManager.process(e);
    super.processKeyEvent(e);
  }

  public void resetHover(BWidget w)
  {
    mouseManager.resetHover(w);
  }

  public void enableInput()
  {
    synchronized(disableInputLock)
    {
      if(disableInputCount > 0)
        disableInputCount--;
    }
  }

  public void disableInput()
  {
    synchronized(disableInputLock)
    {
      disableInputCount++;
    }
  }

  private boolean isInputDisabled()
  {
    return disableInputCount > 0;
  }

////////////////////////////////////////////////////////////////
// Widget Utils
////////////////////////////////////////////////////////////////

  public final BWidget widgetAt(Point pt, boolean enableCheck)
  {
    if (enableCheck && !shell.isEnabled()) return null;
    return widgetAt(shell, pt, enableCheck);
  }

  public final BWidget widgetAt(BWidget parent, Point pt, boolean enableCheck)
  {
    BWidget child = parent.childAt(pt);
    if (child == null) return parent;
    if (enableCheck && !child.isEnabled()) return parent;
    return widgetAt(child, parent.translateToChild(child, pt), enableCheck);
  }

  public final Point widgetToShell(BWidget w, Point pt)
  {
    return w.translateToAncestor(shell, pt);
  }

  public final Point shellToWidget(BWidget w, Point pt)
  {
    try
    {
      return w.translateFromAncestor(shell, pt);
    }
    catch (NullPointerException e1)
    {
      System.out.println("WARNING: NWidgetContext.shellToWidget() NullPointerException");
      return new Point(0.0, 0.0);
    }
  }

////////////////////////////////////////////////////////////////
// Misc
////////////////////////////////////////////////////////////////

  public void checkMouseOver()
  {
    mouseManager.checkOver();
  }

  public void updateMouseCursor()
  {
    synchronized(busyLock)
    {
      if (this.busyCount == 0)
      {
        BWidget over = mouseManager.over;
        MouseCursor c = null;
        if (over != null) c = over.getMouseCursor();
        if (c == null) c = MouseCursor.normal;
        setCursor(((NMouseCursor)c).cursor);
      }
    }
  }

  public void enterBusy(BWidget w)
  {
    synchronized(busyLock)
    {
      busyCount++;
      if (busyCount == 1) setCursor(busyCursor);
      busyStack.add(ThrowableUtil.getStack());
    }
  }

  public void exitBusy(BWidget w)
  {
    synchronized(busyLock)
    {
      busyCount--;
      if (busyCount < 0) busyCount = 0;
      if (busyCount == 0) updateMouseCursor();
      if (busyStack.size() > 0) busyStack.remove(busyStack.size()-1);
    }
  }

  public void userActivity()
  {
    BNiagaraWidgetApplication.inputActivity();
    if (shell instanceof BWidgetShell) ((BWidgetShell)shell).userActivity();
  }

////////////////////////////////////////////////////////////////
// DesignShellManager
////////////////////////////////////////////////////////////////

  public boolean isDesignTime()
  {
    return false;
  }

////////////////////////////////////////////////////////////////
// Debug
////////////////////////////////////////////////////////////////

  public interface DebugShell
  {
    public abstract void debug();
  }

  public void debug()
  {
    // console output
    BWidget focus = focusManager.getCurrentFocus();
    System.out.println("###########################################################################");
    System.out.println("# " + dumpCounter++ + "  [" + new java.util.Date() + "]");
    System.out.println("# Focus: " + (focus==null ? "null" : focus.toDebugString()) );

    // busy stacks
    for(int i=0; i<busyStack.size(); ++i)
    {
      System.out.println("----- busyStack[" + i + "] -----");
      System.out.println(busyStack.get(i));
    }


    // dump debug info to console
    if (shell instanceof ShellManager.DebugShell) ((ShellManager.DebugShell)shell).debug();

    // trim caches
    ImageManager.trimAll();
    PxIncludeManager.trimAll();

    // print cache info
    perf.dump();

    System.gc();

    System.out.println("###########################################################################");
  }

////////////////////////////////////////////////////////////////
// ShellPeer Factory
////////////////////////////////////////////////////////////////

/**
 * ShellPeerFactory creates a ShellPeer subclass
 */
  public interface ShellPeerFactory
  {
    public abstract ShellPeer newShellPeer();
  }


////////////////////////////////////////////////////////////////
// Thread to repaint pending repaint areas
////////////////////////////////////////////////////////////////

  static
  {
    coalesceThread = new CoalesceThread();
    AwtShellManager.coalesceThread.start();
  }

  static class CoalesceThread
    extends Thread
  {
    CoalesceThread()
    {
      super(Nre.mainThreadGroup, "Ui:CoalesceThread");
      setDaemon(true);
    }

    public void repaint(AwtShellManager manager)
    {
      long now = Clock.ticks();
      synchronized(lock)
      {
        if (manager.coalesceDeadline == 0)
        {
          if (head == null) head = tail = manager;
          else { tail.coalesceNext = manager; tail = manager; }
        }
        manager.coalesceDeadline = now + 10;
      }
    }

    @Override
    public void run()
    {
      while (true)
      {
        try
        {
          Thread.sleep(10);  // poll every 10ms
          long now = Clock.ticks();
          synchronized(lock)
          {
            AwtShellManager prev = null;
            for (AwtShellManager cur=head; cur != null; )
            {
              AwtShellManager next = cur.coalesceNext;
              if (cur.coalesceDeadline <= now)
              {
                cur.coalesceDeadline = 0;
                if (prev == null) head = next;
                else prev.coalesceNext = next;
                if (next == null) tail = prev;
                cur.coalesceNext = null;
                cur.repaint();
              }
              else
              {
                prev = cur;
              }
              cur = next;
            }
          }
        }
        catch (Throwable e) { e.printStackTrace(); }
      }
    }

    Object lock = new Object();
    AwtShellManager head;
    AwtShellManager tail;
  }

  private int lastWidth  = -1;
  private int lastHeight = -1;
  private Image buffer;
  private HashMap<BWidget, BWidget> relayoutQueue = new HashMap<>();
  private Thread layoutThread;
  private Property mountProperty;
  private Object busyLock = new Object();
  private int busyCount;
  private ArrayList<String> busyStack = new ArrayList<>();
  private boolean isActivated = true;

  public Perf perf = new Perf(this);
  public final MouseManager mouseManager;
  public final BWidget shell;
  public final FocusManager focusManager;
  public final WindowManager windowManager;

  public static volatile DragOperation dragOperation;
  private volatile int disableInputCount = 0;
  private Object disableInputLock = new Object();

  long coalesceDeadline;
  AwtShellManager coalesceNext;
  static CoalesceThread coalesceThread;
  static int dumpCounter;
  static Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
  private static final boolean disableDoubleBuff = AccessController.doPrivileged(
    new PrivilegedAction<Boolean>() { public Boolean run() {
      return Boolean.getBoolean("bajaui.disableDoubleBuff"); }});

  private ShellPeer peer;
}
