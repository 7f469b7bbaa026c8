package com.tridium.ui.swing;

import com.tridium.gx.awt.AwtGraphics;
import com.tridium.ui.ShellManager;
import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.NMouseCursor;
import com.tridium.ui.theme.Theme;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * BSwingWidget is a widget that hosts SWING content
 * inside the Baja UI.
 *
 */
public abstract class BSwingWidget extends BTransferWidget
{
  static
  {
    String enableRepaintManager =
      AccessController.doPrivileged((PrivilegedAction<String>) () ->
        System.getProperty("bajaui.enableRepaintManager", "true")
      );
    if(enableRepaintManager.equals("true"))
      SwingUtilities.invokeLater(() -> RepaintManager.setCurrentManager(new BajauiRepaintManager()));
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////



  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BWidget; }
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSwingWidget.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public abstract JComponent createContent();

  /**
   * Get a string to be drawn when not in the shell.
   */
  public String getWidgetDisplayName(Context cx) { return TextUtil.toFriendly(getType().getTypeName()); }

  /**
   * Called once the SWING content/gui has been added to the workbench.  Subclasses may override
   * this method.
   */
   protected void doInitialize() {}

  /**
   * Return false to disable rendering in the current {@link javax.baja.ui.BWidget#getShellManager() shell}.
   * By default true only when an AwtShellManager is available.  Set the "forceInitialize"
   * property to true to override this restriction.
   */
  protected boolean canInitialize()
  {
    return getAwtShellManager() != null || BBoolean.TRUE.equals(get("forceInitialize"));
  }

////////////////////////////////////////////////////////////////
// FW
////////////////////////////////////////////////////////////////

  @Override
  public Object fw(int id, Object a, Object b, Object c, Object d)
  {

    // 11: initialized, 12: destroyed, 2: property changed
    if(id == 11 && canInitialize())
    {
      addToShell();
      AccessController.doPrivileged((PrivilegedAction<Object>) () -> {
        rootPane.setGlassPane(new GlassPane(rootPane.getContentPane()));
        rootPane.getGlassPane().setVisible(getVisible());
        rootPane.setVisible(getVisible());
        rootPane.getContentPane().setVisible(getVisible());
        rootPane.setEnabled(getEnabled());
        rootPane.getContentPane().setEnabled(getEnabled());
        return null;
      });
      layoutSwing();
      relayout();
      doInitialize();
    }
    else if(id == 12)
    {
      removeFromShell();
    }
    else if(id == 2)
    {
      swChanged((Property)a);
    }

    return super.fw(id, a, b, c, d);
  }

  /**
   * Add SWING content/gui to workbench.
   */
  protected void addToShell()
  {
    // create our root pane if needed
    if (rootPane == null)
    {
      rootPane = new JRootPane()
      {
        @Override
        protected Container createContentPane() { return new NullPanel(); }
      };
    }

    // get the content pane from the root pane, create if needed
    JComponent content = (JComponent)rootPane.getContentPane();
    if (content == null || content instanceof NullPanel)
    {
      content = createContent();
      rootPane.setContentPane(content);
    }
    content.setOpaque(true);

    // if there is a non-null AwtShellManager, send the input
    final AwtShellManager shellManager = getAwtShellManager();
    if (shellManager != null)
    {
      contentKeyListener = new KeyAdapter()
      {
        public void keyPressed(KeyEvent e)
        {
          if (e.isControlDown() || e.isShiftDown() || e.isAltDown()) shellManager.processKeyEvent(e);
        }
      };
    }

    // forward key presses with modifiers to the shell manager
    content.addKeyListener(contentKeyListener);

    rootPane.setContentPane(content);
    if (shellManager != null) {
      AccessController.doPrivileged((PrivilegedAction<Object>) () -> {shellManager.add(rootPane); return null;});
    }
  }

  private static class NullPanel extends JPanel { };
  /**
   * Remove SWING content/gui from workbench
   */
  protected void removeFromShell()
  {
    AccessController.doPrivileged((PrivilegedAction<Object>)() -> {
      if (rootPane != null && rootPane.getParent() != null)
        rootPane.getParent().remove(rootPane);
      if (rootPane != null && rootPane.getContentPane() != null && contentKeyListener != null)
        rootPane.getContentPane().removeKeyListener(contentKeyListener);
      return null;
    });
  }

  /**
   * SwingWidget property changed hook.
   */
  private void swChanged(final Property prop)
  {
    SwingUtilities.invokeLater(() -> {
      if (canInitialize() && rootPane != null && rootPane.getContentPane() != null)
      {
        if (prop == BWidget.visible) {
          AccessController.doPrivileged((PrivilegedAction<Object>) () -> {
            rootPane.setVisible(getVisible());
            rootPane.getContentPane().setVisible(getVisible());
            return null;
          });
        }
        else if (prop == BWidget.enabled) {
          AccessController.doPrivileged((PrivilegedAction<Object>) () -> {
            rootPane.setEnabled(getEnabled());
            rootPane.getContentPane().setEnabled(getEnabled());
            return null;
          });
        }

        repaint();
      }
    });
  }

////////////////////////////////////////////////////////////////
// Rendering
////////////////////////////////////////////////////////////////

  /**
   * Paint the content pane into the Baja graphics.
   */
  public void paint(Graphics g)
  {
    if (g instanceof AwtGraphics && canInitialize())
    {
      layoutSwing();
      AwtGraphics awtg = (AwtGraphics)g;

      if (rootPane != null)
        rootPane.paintAll(awtg.getAwtGraphics());
    }
    else
    {
      g.setBrush(BColor.lightCyan);
      g.fillRect(0.0, 0.0, getWidth(), getHeight());

      String str = getWidgetDisplayName(null);
      BFont font = Theme.label().getTextFont(this);
      g.setFont(font);
      g.setBrush(BColor.black);
      double tw      = font.width(str);
      double th      = font.getHeight();
      double x       = getWidth()/2.0 - tw/2.0;
      double y       = getHeight()/2.0 - th/2.0;
      if (x < 0.0) x = 0.0;
      if (y < 0.0) y = 0.0;
      g.drawString(str, x, y);
    }
    paintChildren(g);
  }

  /**
   * Layout the content pane.
   */
  public void doLayout(BWidget[] kids)
  {
    layoutSwing();
  }

  /**
   * Layout the SWING content/gui in AWT coordinates.  Given the
   * transform from SWING to BSWING is as follows:
   * <pre>
   *   ancestor   --> UiContext
   *   ...
   *   shell      --> UiContext
   *   &lt;skip&gt;     --> AWT
   *   widget     --> UiContext
   *   this       --> UiContext
   *   rootPane   --> UiContext
   *   contentPane
   * </pre>
   */
  private void layoutSwing()
  {
    if (rootPane != null)
    {
      // the root pane coords are in terms of its host shell manager
      Point point = new Point(0.0, 0.0);
      AwtShellManager shell = getAwtShellManager();
      if (shell != null)
      {
        point = translateToTopMostShell(shell.getShell(), point);
      }
      rootPane.setBounds((int)point.x, (int)point.y, (int)getWidth(), (int)getHeight());
      // the content pane covers the entire root pane
      rootPane.getContentPane().setBounds(new Rectangle((int)getWidth(), (int)getHeight()));
      rootPane.revalidate();
    }
  }

  /**
   * Translate the given point in terms of the ancestor shell manager's
   * UiContext.
   */
  private Point translateToTopMostShell(BWidget ancestor, Point pt)
  {
    BWidget p = findParentWidget(this);
    BWidget w = this;
    while (w != ancestor)
    {
      p.translateFromChild(w, pt);
      w = p;
      p = findParentWidget(p);
    }
    return pt;
  }

  private BWidget findParentWidget(BComplex c)
  {
    if (c == null) return null;
    BComplex p = c.getParent();
    if (p == null) return null;
    if (p instanceof BWidget)
      return (BWidget)p;
    else
      return findParentWidget(p);
  }

  @Override
  public void computePreferredSize()
  {
    if (rootPane != null && rootPane.getContentPane() != null)
    {
      Dimension dim = rootPane.getContentPane().getPreferredSize();
      setPreferredSize(dim.getWidth(), dim.getHeight());
    }
    else
    {
      setPreferredSize(640, 480);
    }
  }

////////////////////////////////////////////////////////////////
// Key Events
////////////////////////////////////////////////////////////////

  /**
   * Set the KeyListener used to process key events from the content pane
   */
  public void setContentKeyListener(KeyListener listener)
  {
    if (rootPane != null && rootPane.getContentPane() != null)
    {
      if (contentKeyListener != null)
        rootPane.getContentPane().removeKeyListener(contentKeyListener);
      contentKeyListener = listener;
      rootPane.getContentPane().addKeyListener(listener);
    }
  }

////////////////////////////////////////////////////////////////
// Transfers
////////////////////////////////////////////////////////////////

  /**
   * If there is a single, special type of data that this widget
   * exposes.  Subsclasses should override this default implementation
   * of null.
   */
  public TransferEnvelope getTransferData() throws Exception
  {
    return null;
  }

  /**
   * If there is a single, special type of data that this widget
   * can add/paste.  Subsclasses should override this default
   * implementation of null.
   */
  public CommandArtifact insertTransferData(TransferContext cx) throws Exception
  {
    return null;
  }

  /**
   * If there is a single, special type of data that this widget
   * can cut.  Subsclasses should override this default
   * implementation of null.
   */
  public CommandArtifact removeTransferData(TransferContext cx) throws Exception
  {
    return null;
  }

  /**
   * Drag over base implementation.  This method will set the
   * mouse cursor based on the return value from doDragOver.
   *
   * @see #doDragOver
   * @see javax.baja.ui.transfer.BTransferWidget#dragOver(TransferContext)
   */
  public final int dragOver(TransferContext cx)
  {
    int res = doDragOver(cx);
    setMouseCursor(new NMouseCursor(res == 0 ?
                                    DragSource.DefaultCopyNoDrop : DragSource.DefaultCopyDrop));
    return res;
  }

  /**
   * Default implementation returns 0, which shows the no-drop cursor.
   *
   * @see javax.baja.ui.transfer.BTransferWidget#dragOver(TransferContext)
   */
  public int doDragOver(TransferContext cx) { return 0; }

  /**
   * Drag drop base implementation.  This method will set the
   * mouse cursor to the default cursor no matter what the result
   * from doDrop.
   *
   * @see #doDrop
   * @see javax.baja.ui.transfer.BTransferWidget#drop(TransferContext)
   */
  public final CommandArtifact drop(TransferContext cx) throws Exception
  {
    CommandArtifact res;
    try
    {
      res = doDrop(cx);
    }
    finally
    {
      setMouseCursor(new NMouseCursor(Cursor.getDefaultCursor()));
    }
    return res;
  }

  /**
   * Default implementation returns null.
   *
   * @see javax.baja.ui.transfer.BTransferWidget#drop(TransferContext)
   */
  public CommandArtifact doDrop(TransferContext cx) throws Exception { return null; }

////////////////////////////////////////////////////////////////
// AWT Events
////////////////////////////////////////////////////////////////

  /**
   * GlassPane is the highest component in a root pane.  It is
   * positioned over the content pane.
   */
  private final class GlassPane extends JComponent
  {
    private GlassPane(Container contentPane)
    {
      GlassMouseListener mouseListener = new GlassMouseListener(contentPane, this);
      addMouseListener(mouseListener);
      addMouseMotionListener(mouseListener);
      addMouseWheelListener(mouseListener);
    }

    @Override
    public void paintComponent(java.awt.Graphics g)
    {
      if (!getEnabled())
      {
        Graphics2D g2 = (Graphics2D) g;
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
        g2.setColor(Color.lightGray);
        g2.fillRect(getX(), getY(), getWidth(), getHeight());
      }
      else
          super.paintComponent(g);
    }
    
    
  }
  /**
   * GlassMouseListener handles the routing of events to the
   * correct component.
   */
  private final class GlassMouseListener extends MouseAdapter
  {
    private GlassMouseListener(Container contentPane, GlassPane glassPane)
    {
      this.contentPane = contentPane;
      this.glassPane   = glassPane;
    }

    public void mouseMoved(MouseEvent e)   { redispatchMouseEvent(e); }
    public void mouseDragged(MouseEvent e) { redispatchMouseEvent(e); }
    public void mouseClicked(MouseEvent e) { redispatchMouseEvent(e); }
    public void mouseEntered(MouseEvent e) { redispatchMouseEvent(e); }
    public void mouseExited(MouseEvent e)  { redispatchMouseEvent(e); }
    public void mousePressed(MouseEvent e) { redispatchMouseEvent(e); }
    public void mouseReleased(MouseEvent e) { redispatchMouseEvent(e); }
    public void mouseWheelMoved(MouseWheelEvent e) { redispatchMouseEvent(e); }

    /**
     * Redispatch the given mouse event to the correct component.
     */
    private void redispatchMouseEvent(MouseEvent e)
    {
      // find the deepest component at this event point - if we find ourselves
      // then translate the point to shell coords and redispatch

      AwtShellManager shellManager = getAwtShellManager();
      if (shellManager == null) return;
      
      shellManager.userActivity();

      // convert to shell coordinates
      MouseEvent shellEvent = SwingUtilities.convertMouseEvent(glassPane, e, shellManager);
      BWidget w = shellManager.widgetAt(new Point(shellEvent.getX(), shellEvent.getY()), false);

      // if this event is outside this SWING widget then translate it for
      // shell manager processing, otherwise proceed
      if (e.getID() == MouseEvent.MOUSE_ENTERED ||
          e.getID() == MouseEvent.MOUSE_EXITED  ||
          (w == BSwingWidget.this && AwtShellManager.dragOperation == null))
      {
        // normalize this awt event to the nested component, and finally re-dispatch it
        Point translated;
        java.awt.Point containerPoint = SwingUtilities.convertPoint(glassPane, e.getPoint(), contentPane);
        Component deepestComponent;
        if (e.getID() == MouseEvent.MOUSE_EXITED && lastMouseEntered != null)
        {
          deepestComponent = lastMouseEntered;
          lastMouseEntered = null;
        }
        else
        {
          deepestComponent = SwingUtilities.getDeepestComponentAt(contentPane, containerPoint.x, containerPoint.y);
          if (deepestComponent == null)
            deepestComponent = contentPane;
        }

        if (e.getID() == MouseEvent.MOUSE_ENTERED)
            lastMouseEntered = deepestComponent;

        MouseEvent deepestComponentEvent = SwingUtilities.convertMouseEvent(glassPane, e, deepestComponent);
        translated = shellManager.shellToWidget(w, new Point(shellEvent.getX(), shellEvent.getY()));
        deepestComponentEvent.translatePoint((int)(translated.x - deepestComponentEvent.getX()),
                                             (int)(translated.y - deepestComponentEvent.getY()));
        deepestComponent.dispatchEvent(deepestComponentEvent);

        // handle to drag drop
        if (!mouseDragged && e.getID() == MouseEvent.MOUSE_DRAGGED)
        {
          mouseDragged = true;
          dragSource   = deepestComponent;
        }
        else if (e.getID() == MouseEvent.MOUSE_RELEASED)
        {
          mouseDragged = false;
          dragSource = null;
        }

        // change the mouse cursor to that of the nested component
        BSwingWidget.this.setMouseCursor(new NMouseCursor(deepestComponent.getCursor()));

        // skip the right mouse button
        if (SwingUtilities.isRightMouseButton(e)) return;

        // proceed with normal mouse shell processing
        if (e.getID() == MouseEvent.MOUSE_MOVED)
          shellManager.processMouseMotionEvent(shellEvent);
        else
          shellManager.processMouseEvent(shellEvent);

        // request focus for the deepest component in response to a mouse click
        if (e.getID() == MouseEvent.MOUSE_CLICKED)
          deepestComponent.requestFocus();
      }
      else if (w instanceof BSwingWidget && w != BSwingWidget.this &&
               ((BSwingWidget)w).rootPane != null &&
               ((BSwingWidget)w).rootPane.getGlassPane() != glassPane && AwtShellManager.dragOperation == null)
      {
        BSwingWidget sw = (BSwingWidget)w;
        int zorder = shellManager.getComponentZOrder(sw.rootPane);
        if (zorder != 0) shellManager.setComponentZOrder(sw.rootPane, 0);
        Component otherGlassPane = sw.rootPane.getGlassPane();
        MouseEvent otherGlassPaneEvent = SwingUtilities.convertMouseEvent(glassPane, e, otherGlassPane);
        otherGlassPane.dispatchEvent(otherGlassPaneEvent);
      }
      else if (e.getID() == MouseEvent.MOUSE_MOVED)
      {
         shellManager.processMouseMotionEvent(shellEvent);
      }
      else
      {
        checkDragDrop(shellEvent);
        shellManager.processMouseEvent(shellEvent);
      }
    }

    /**
     * When a glass pane asked for the mouse press, then the glass pane
     * owns the subsequent mouse drag, and must send it along at mouse
     * release time.
     */
    private void checkDragDrop(MouseEvent e)
    {
      if (e.getID() == MouseEvent.MOUSE_RELEASED && mouseDragged)
      {
        mouseDragged = false;
        if (dragSource != null)
        {
          dragSource.dispatchEvent(e);
        }
      }
    }

    // a flag to track when we were draging
    private boolean mouseDragged = false;
    // the original source of the drag
    private Component dragSource;
    // the component that received the last mouse entered event
    private Component lastMouseEntered;

    // parent container of glass pane
    private Container contentPane;
    private GlassPane glassPane;
  }
  
////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////

  /**
   * Get the AwtShellManager for this widget, starting with this
   * widget and walking up its parents.
   */
  protected final AwtShellManager getAwtShellManager()
  {
    return findAwtShellManager(this);
  }

  /** Survey this component and its parents for an AwtShellManager */
  private AwtShellManager findAwtShellManager(BComplex c)
  {
    if (c == null) return null;

    // walk up untill we get to a widget
    if (!(c instanceof BWidget))
      return findAwtShellManager(c.getParent());

    // now test base on shell parent/ancestor
    ShellManager shell = ((BWidget)c).getShellManager();
    if (shell != null && shell instanceof AwtShellManager)
      return (AwtShellManager)shell;

    // walk up the hierarchy...
    return findAwtShellManager(c.getParent());
  }

  private static class BajauiRepaintManager extends RepaintManager
  {
    @Override
    public void addDirtyRegion(JComponent c, int x, int y, int w, int h)
    {
      AwtShellManager shellManager = findShellManager(c);
      if (shellManager != null)
      {
        java.awt.Point pnt = translateToShell(new java.awt.Point(x, y), c);
        shellManager.repaint(pnt.x, pnt.y, w, h);
      }
      else
      {
        super.addDirtyRegion(c, x, y, w, h);
      }
    }
    private AwtShellManager findShellManager(Component c)
    {
      if (c == null) return null;
      if (c instanceof AwtShellManager) return (AwtShellManager) c;
      return findShellManager(c.getParent());
    }
    private java.awt.Point translateToShell(java.awt.Point pnt, Component c)
    {
      if (c == null || c instanceof AwtShellManager) return pnt;
      pnt.translate(c.getX(), c.getY());
      return translateToShell(pnt, c.getParent());
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected JRootPane                rootPane;
  private KeyListener                contentKeyListener;
}
