package javax.baja.ui;

import java.awt.EventQueue;
import java.util.ArrayList;

import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.style.IStylable;

import com.tridium.ui.ShellManager;

/**
 * BWidget is the base of the widget tree.  A widget is a component
 * whose widget children are its properties; it has bounds in its
 * parent's coordinates, a preferred size, lays out its children in
 * doLayout, paints itself and its children through the gx Graphics,
 * and receives mouse, key and focus events from its shell manager.
 */
public class BWidget
  extends BComponent
  implements IStylable
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Is the widget enabled for input.
   */
  public static final Property enabled = newProperty(0, true, null);

  public boolean getEnabled() { return getBoolean(enabled); }

  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /**
   * Is the widget painted and laid out.
   */
  public static final Property visible = newProperty(0, true, null);

  public boolean getVisible() { return getBoolean(visible); }

  public void setVisible(boolean v) { setBoolean(visible, v, null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /**
   * Fired with every mouse event the widget receives.
   */
  public static final Topic mouseEvent = newTopic(0, null);

  public void fireMouseEventTopic(BMouseEvent event) { fire(mouseEvent, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidget.class);

////////////////////////////////////////////////////////////////
// Application
////////////////////////////////////////////////////////////////

  /**
   * The application the shells are mounted under, or null when no
   * desktop application runs.
   */
  public static BWidgetApplication getApplication()
  {
    return BWidgetApplication.application;
  }

  /**
   * Run the given code on the user interface thread.
   */
  public static void invokeLater(Runnable r)
  {
    EventQueue.invokeLater(r);
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  /**
   * Is this the null widget.
   */
  public boolean isNull() { return false; }

  /**
   * The parent widget or null.
   */
  public BWidget getParentWidget()
  {
    return getParent() instanceof BWidget ? (BWidget)getParent() : null;
  }

  /**
   * The widgets which are properties of this widget.
   */
  public BWidget[] getChildWidgets()
  {
    ArrayList<BWidget> list = new ArrayList<>();
    Property[] props = getPropertiesArray();
    for (int i=0; i<props.length; ++i)
    {
      BValue v = get(props[i]);
      if (v instanceof BWidget) list.add((BWidget)v);
    }
    return list.toArray(new BWidget[list.size()]);
  }

  /**
   * The visible child containing the point in this
   * widget's coordinates, the topmost first; null if none.
   */
  public BWidget childAt(Point pt)
  {
    BWidget[] kids = getChildWidgets();
    for (int i=kids.length-1; i>=0; --i)
    {
      BWidget kid = kids[i];
      if (!kid.isVisible()) continue;
      if (pt.x >= kid.x && pt.y >= kid.y && pt.x < kid.x+kid.width && pt.y < kid.y+kid.height)
        return kid;
    }
    return null;
  }

  /**
   * The shell at the root of this widget's tree or null.
   */
  public BWidgetShell getShell()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w instanceof BWidgetShell) return (BWidgetShell)w;
    return null;
  }

  /**
   * The shell manager which hosts this widget's tree or null.
   */
  public ShellManager getShellManager()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w.support instanceof ShellManager) return (ShellManager)w.support;
    return null;
  }

  /**
   * Attach the support object (the shell manager hosting this widget
   * as a root) when not null; return the shell manager hosting the
   * widget's tree.
   */
  public Object widgetSupport(Object support)
  {
    if (support != null) this.support = support;
    return getShellManager();
  }

////////////////////////////////////////////////////////////////
// Bounds
////////////////////////////////////////////////////////////////

  public double getX() { return x; }
  public double getY() { return y; }
  public double getWidth() { return width; }
  public double getHeight() { return height; }

  /**
   * The bounds in the parent's coordinates.
   */
  public RectGeom getBounds()
  {
    return new RectGeom(x, y, width, height);
  }

  /**
   * Is the point, in this widget's coordinates, inside its bounds.
   */
  public boolean contains(double px, double py)
  {
    return px >= 0 && py >= 0 && px < width && py < height;
  }

  public void setBounds(double x, double y, double width, double height)
  {
    this.x = x;
    this.y = y;
    setSize(width, height);
  }

  public void setLocation(double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  public void setSize(double width, double height)
  {
    if (this.width == width && this.height == height) return;
    this.width = width;
    this.height = height;
    needsLayout = true;
  }

  public double getPreferredWidth() { return prefWidth; }
  public double getPreferredHeight() { return prefHeight; }

  public void setPreferredSize(double width, double height)
  {
    prefWidth = width;
    prefHeight = height;
  }

  /**
   * Compute the preferred size and store it with setPreferredSize;
   * by default the largest preferred size of the children.
   */
  public void computePreferredSize()
  {
    double pw = 0, ph = 0;
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      kids[i].computePreferredSize();
      pw = Math.max(pw, kids[i].getPreferredWidth());
      ph = Math.max(ph, kids[i].getPreferredHeight());
    }
    setPreferredSize(pw, ph);
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  /**
   * Ask the shell manager to lay the tree out again before the next
   * paint: a change of this widget's size can move its ancestors'
   * other children.
   */
  public void relayout()
  {
    needsLayout = true;
    ShellManager mgr = getShellManager();
    if (mgr != null) mgr.relayout(mgr.getShell(), false);
  }

  /**
   * Lay the tree out now and repaint.
   */
  public void relayoutSync()
  {
    needsLayout = true;
    ShellManager mgr = getShellManager();
    if (mgr != null) mgr.relayout(mgr.getShell(), true);
  }

  public boolean needsLayout() { return needsLayout; }

  /**
   * Lay out the children with doLayout, then the children's children.
   */
  public void layout()
  {
    needsLayout = false;
    BWidget[] kids = getChildWidgets();
    doLayout(kids);
    for (int i=0; i<kids.length; ++i) kids[i].layout();
  }

  /**
   * Place the children with setBounds; by default each fills this widget.
   */
  public void doLayout(BWidget[] kids)
  {
    for (int i=0; i<kids.length; ++i) kids[i].setBounds(0, 0, width, height);
  }

  /**
   * Called when a binding of this widget got a new target or a
   * bound value changed; by default a repaint.
   */
  public void bindingsChanged()
  {
    repaint();
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  /**
   * Paint in this widget's coordinates; by default the children.
   */
  public void paint(Graphics g)
  {
    paintChildren(g);
  }

  public void paintChildren(Graphics g)
  {
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i) paintChild(g, kids[i]);
  }

  /**
   * Paint a child translated and clipped to its bounds.
   */
  public void paintChild(Graphics g, BWidget child)
  {
    if (!child.isVisible() || child.width <= 0 || child.height <= 0) return;
    g.push();
    try
    {
      g.translate(child.x, child.y);
      g.clip(0, 0, child.width, child.height);
      child.paint(g);
    }
    finally
    {
      g.pop();
    }
  }

  public void repaint()
  {
    repaint(0, 0, width, height);
  }

  public void repaint(double x, double y, double w, double h)
  {
    ShellManager mgr = getShellManager();
    if (mgr == null || !isVisible()) return;
    mgr.repaint(this, (int)Math.floor(x), (int)Math.floor(y), (int)Math.ceil(w)+1, (int)Math.ceil(h)+1);
  }

  /**
   * Scroll the ancestors so that the rectangle becomes visible.
   */
  public void scrollToVisible(RectGeom r)
  {
    BWidget p = getParentWidget();
    if (p != null) p.scrollToVisible(new RectGeom(r.x+x, r.y+y, r.width, r.height));
  }

  /**
   * Called periodically by the application's animation thread on
   * each shell; by default animates the children.
   */
  public void animate()
  {
    BWidget[] kids = getChildWidgets();
    for (int i=0; i<kids.length; ++i) kids[i].animate();
  }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  /**
   * Enabled, and all ancestors are enabled.
   */
  public boolean isEnabled()
  {
    if (!getEnabled()) return false;
    BWidget p = getParentWidget();
    return p == null || p.isEnabled();
  }

  public boolean isVisible() { return getVisible(); }

  /**
   * Does this widget take the focus on tab traversal.
   */
  public boolean isFocusTraversable() { return false; }

  /**
   * Are input events delivered to this widget (or to its parent).
   */
  public boolean receiveInputEvents() { return true; }

  public boolean hasFocus()
  {
    ShellManager mgr = getShellManager();
    return mgr != null && mgr.hasFocus(this);
  }

  public void requestFocus()
  {
    ShellManager mgr = getShellManager();
    if (mgr != null) mgr.requestFocus(this);
  }

  /**
   * The cursor shown over this widget, null for the default.
   */
  public MouseCursor getMouseCursor() { return mouseCursor; }

  public void setMouseCursor(MouseCursor cursor)
  {
    mouseCursor = cursor;
    ShellManager mgr = getShellManager();
    if (mgr != null) mgr.updateMouseCursor();
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    if (p == enabled || p == visible) repaint();
    if (p == visible) { BWidget parent = getParentWidget(); if (parent != null) parent.relayout(); }
  }

////////////////////////////////////////////////////////////////
// Coordinates
////////////////////////////////////////////////////////////////

  /**
   * Translate the point in place from this widget's coordinates
   * into the child's; return it.
   */
  public Point translateToChild(BWidget child, Point pt)
  {
    return pt.translate(-child.x, -child.y);
  }

  /**
   * Translate the point in place from this widget's coordinates
   * into the ancestor's; return it.
   */
  public Point translateToAncestor(BWidget ancestor, Point pt)
  {
    for (BWidget w = this; w != ancestor; w = w.getParentWidget())
    {
      BWidget p = w.getParentWidget();
      if (p == null) break;
      p.translateFromChild(w, pt);
    }
    return pt;
  }

  /**
   * Translate the point in place from the child's coordinates
   * into this widget's; return it.
   */
  public Point translateFromChild(BWidget child, Point pt)
  {
    return pt.translate(child.x, child.y);
  }

  /**
   * Translate the point in place from the ancestor's coordinates
   * into this widget's; return it.
   */
  public Point translateFromAncestor(BWidget ancestor, Point pt)
  {
    ArrayList<BWidget> path = new ArrayList<>();
    for (BWidget w = this; w != ancestor && w.getParentWidget() != null; w = w.getParentWidget())
      path.add(w);
    for (int i=path.size()-1; i>=0; --i)
      path.get(i).getParentWidget().translateToChild(path.get(i), pt);
    return pt;
  }

  /**
   * Translate the point in place into screen coordinates; return it.
   */
  public Point translateToScreen(Point pt)
  {
    return getShellManager().translateToScreen(this, pt);
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  /**
   * Dispatch a mouse event to its handler and fire the mouseEvent topic.
   */
  public void fireMouseEvent(BMouseEvent e)
  {
    switch (e.getId())
    {
      case BMouseEvent.MOUSE_PRESSED:  mousePressed(e); break;
      case BMouseEvent.MOUSE_RELEASED: mouseReleased(e); break;
      case BMouseEvent.MOUSE_ENTERED:  mouseEntered(e); break;
      case BMouseEvent.MOUSE_EXITED:   mouseExited(e); break;
      case BMouseEvent.MOUSE_MOVED:    mouseMoved(e); break;
      case BMouseEvent.MOUSE_DRAGGED:  mouseDragged(e); break;
      case BMouseEvent.MOUSE_WHEEL:    mouseWheel(e); break;
      case BMouseEvent.MOUSE_PULSED:   mousePulsed(e); break;
      case BMouseEvent.MOUSE_DRAG_STARTED: mouseDragStarted(e); break;
      case BMouseEvent.MOUSE_HOVER:    mouseHover(e); break;
    }
    fireMouseEventTopic(e);
  }

  public void mousePressed(BMouseEvent event) {}
  public void mouseReleased(BMouseEvent event) {}
  public void mouseEntered(BMouseEvent event) {}
  public void mouseExited(BMouseEvent event) {}
  public void mouseMoved(BMouseEvent event) {}
  public void mouseDragged(BMouseEvent event) {}
  public void mouseWheel(BMouseEvent event) {}
  public void mousePulsed(BMouseEvent event) {}
  public void mouseDragStarted(BMouseEvent event) {}
  public void mouseHover(BMouseEvent event) {}

  /**
   * Restart the wait before the next hover event; the shell sends
   * no hover events, so there is nothing to restart.
   */
  public void resetHover() {}

  /**
   * The widget's binding children.
   */
  public BBinding[] getBindings()
  {
    return getChildren(BBinding.class);
  }

  /**
   * Dispatch a key event to its handler.
   */
  public void fireKeyEvent(BKeyEvent e)
  {
    switch (e.getId())
    {
      case BKeyEvent.KEY_PRESSED:  keyPressed(e); break;
      case BKeyEvent.KEY_RELEASED: keyReleased(e); break;
      case BKeyEvent.KEY_TYPED:    keyTyped(e); break;
    }
  }

  public void keyPressed(BKeyEvent event) {}
  public void keyReleased(BKeyEvent event) {}
  public void keyTyped(BKeyEvent event) {}

  /**
   * Dispatch a focus event to its handler.
   */
  public void fireFocusEvent(BFocusEvent e)
  {
    if (e.getId() == BFocusEvent.FOCUS_GAINED) focusGained(e);
    else if (e.getId() == BFocusEvent.FOCUS_LOST) focusLost(e);
    repaint();
  }

  public void focusGained(BFocusEvent event) {}
  public void focusLost(BFocusEvent event) {}

////////////////////////////////////////////////////////////////
// IStylable
////////////////////////////////////////////////////////////////

  public String getStyleId() { return styleId; }
  public void setStyleId(String styleId) { this.styleId = styleId; }
  public String getStyleClasses() { return styleClasses; }
  public void setStyleClasses(String styleClasses) { this.styleClasses = styleClasses; }

  /**
   * The stylesheet selector of this kind of widget.
   */
  public String getStyleSelector() { return ""; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private double x, y, width, height;
  private double prefWidth, prefHeight;
  private boolean needsLayout = true;
  private Object support;
  private MouseCursor mouseCursor;
  private String styleId;
  private String styleClasses;
}
