package com.tridium.ui;

import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.util.UiLexicon;

/**
 * BZoomPane is a pane that renders a child with the zoom level applied.
 */
public final class BZoomPane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  /**
   * The wrapped content
   */
  public BWidget getContent()                      { return (BWidget) get(content); }
  public void setContent(BWidget v)                  { set(content, v, null); }
  public static final Property content = newProperty(0, new BNullWidget(), null);
  
  /**
   * @return the current zoom level in double format. 1.0 is 100%. 0.5 is 50%.
   */
  public double getZoomLevel()                      { return getDouble(zoomLevel); }
  public void setZoomLevel(double v)                  { setDouble(zoomLevel, v, null); }
  public static final Property zoomLevel = newProperty(0, 1.0, null);

////////////////////////////////////////////////////////////////
// Type, lifecycle methods
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BZoomPane.class);

  public BZoomPane() {}
  
  /**
   * Constructor with an optional child widget
   */
  public BZoomPane(BWidget content)
  {
    setContent(content);
  }
  
  public Object fw(int code, Object a1, Object a2, Object a3, Object a4)
  {
    switch(code)
    {
    case 2: // property changed
      if (a1.equals(zoomLevel))
        relayout();
      break;
    }
    return super.fw(code, a1, a2, a3, a4);
  }

////////////////////////////////////////////////////////////////
// Pane API
////////////////////////////////////////////////////////////////
  /**
   * Compute the preferred size of the pane based on
   * the preferred size of the child widget.
   */
  @Override
  public void computePreferredSize()
  {
    calcTransform();
    
    BWidget child = getContent();
    child.computePreferredSize();
    Point pnt = new Point(child.getPreferredWidth(), child.getPreferredHeight());
    pnt = transform.transform(pnt, pnt);
    setPreferredSize(Math.round(pnt.x), Math.round(pnt.y));
  }
  
  /**
   * Perform layout of widgets.
   */
  @Override
  public void doLayout(BWidget[] kids)
  {
    calcTransform();
    
    // VERY IMPORTANT: we must undo the zoom level to calculate child widths
    Point pnt = new Point(getWidth(), getHeight());
    pnt = transform.getInverse().transform(pnt, pnt);
    getContent().setBounds(0, 0, Math.round(pnt.x), Math.round(pnt.y));
  }
  
////////////////////////////////////////////////////////////////
// Rendering
////////////////////////////////////////////////////////////////
  /**
   * Paint this wrapper into the graphics context.
   */
  @Override
  public void paint(Graphics g)
  {
    BWidget child = getContent();
    if (!isVisible() || !child.isVisible())
    {
      return;
    }
    
    double w = getWidth();
    double h = getHeight();
    if (!g.getClip().intersects(0, 0, w, h))
    {
      return;
    }
    
    g.push();
    try
    {
      g.clip(0, 0, w, h);
      g.translate(0, 0);
      
      // now setup transform for zooming
      g.transform(transform);

      child.paint(g);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      g.pop();
    }
  }

////////////////////////////////////////////////////////////////
// Hit Test
////////////////////////////////////////////////////////////////
  /**
   * Return the widget which contains the coordinate.
   * This is overridden to check if the child contains the
   * point by converting it first to child coordinate space.
   */
  @Override
  public BWidget childAt(Point pt)
  { 
    return super.childAt(transform.getInverse().transform(pt, null));
  }

////////////////////////////////////////////////////////////////
// Translation
////////////////////////////////////////////////////////////////
  /**
   * Translate the specified point which is in the
   * pane's widget space into the child's widget
   * space.  Return the child's point in the
   * same Point instance.
   */
  @Override
  public Point translateToChild(BWidget child, Point pt)
  {
    if (child == getContent())
      transform.getInverse().transform(pt, pt);
    else
      pt = super.translateToChild(child, pt);
    return pt;
  }
  
  /**
   * Translate the specified point which is in the
   * child's widget space into the pane's widget
   * space.  Return the pane's point in the
   * same Point instance.
   */
  @Override
  public Point translateFromChild(BWidget child, Point pt)
  {
    if (child == getContent())
      transform.transform(pt, pt);
    else
      pt = super.translateFromChild(child, pt);
    return pt;
  }

////////////////////////////////////////////////////////////////
// Zoom
////////////////////////////////////////////////////////////////
  public void zoomIn()
  {
    double z = getZoomLevel() + zoomIncrement;
    setZoomLevel(round((z >= maxZoomLimit) ? maxZoomLimit : z));
  }
  
  public void zoomOut()
  {
    double z = getZoomLevel() - zoomIncrement;
    setZoomLevel(round((z < zoomIncrement) ? zoomIncrement : z));
  }
  
  public void zoomReset()
  {
    setZoomLevel(1.0);
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////
  /**
   * All of the zoom commands contain a reference to the
   * BZoomPane they will interact with when invoked. 
   */
  private abstract static class ZoomCommand extends Command
  {
    protected ZoomCommand(BWidget owner, BZoomPane zoomPane, String key)
    {
      super(owner, UiLexicon.bajaui(), key);
      this.zoomPane = zoomPane;
    }
    
    public BZoomPane getZoomPane()
    {
      return zoomPane;
    }
    
    protected BZoomPane zoomPane;
  }
  
  /**
   * Zoom in one increment
   */
  public static final class ZoomInCommand
    extends ZoomCommand
  {
    public ZoomInCommand(BWidget owner, BZoomPane zoomPane)
    {
      super(owner, zoomPane, "commands.zoomIn");
    }

    public CommandArtifact doInvoke() throws Exception
    {
      zoomPane.zoomIn();
      return null;
    }
  }
  
  /**
   * Zoom out one increment
   */
  public static final class ZoomOutCommand
    extends ZoomCommand
  {
    public ZoomOutCommand(BWidget owner, BZoomPane zoomPane)
    {
      super(owner, zoomPane, "commands.zoomOut");
    }

    public CommandArtifact doInvoke() throws Exception
    {
      zoomPane.zoomOut();
      return null;
    }
  }
  
  /**
   * Reset the zoom level to 100%
   */
  public static final class ZoomResetCommand
    extends ZoomCommand
  {
    public ZoomResetCommand(BWidget owner, BZoomPane zoomPane)
    {
      super(owner, zoomPane, "commands.zoomReset");
    }

    public CommandArtifact doInvoke() throws Exception
    {
      zoomPane.zoomReset();
      return null;
    }
  }
  
////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////
  /**
   * Recalculate new transform instance
   */
  private void calcTransform()
  {
    double z = getZoomLevel();
    transform = BTransform.makeScale(z, z);
  }
  
  /**
   * @return the value rounded to 2 decimal places
   */
  private static double round(double d)
  {
    return Math.round(d * 100.0) / 100.0;
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  private volatile BTransform transform = BTransform.DEFAULT;
  private static final double zoomIncrement = 0.2;
  private static final double maxZoomLimit = 10.0;

}
