/*
 * Renders a chart pane for hx. It prepares and builds the pane, gives the operation's facets to
 * every x and y axis, sizes the pane to the given width and height, and lays out its whole widget
 * tree before handing off to the base graphics update. It reports no child widgets and returns no
 * mouse handler.
 */
package com.tridium.chart.hx;

import com.tridium.hx.px.BHxPxGraphics;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChartPane;
import javax.baja.hx.HxOp;
import javax.baja.hx.px.MouseEventCommand;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BHxPxChartPane is the rendering strategy for rendering a BChartPane.
 *
 */
public class BHxPxChartPane
  extends BHxPxGraphics
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BHxPxChartPane()
  {
    super();
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  /**
   * Return children 'px' objects.
   */
  public BWidget[] getChildWidgets(BWidget widget, Context cx)
  {
    return new BWidget[0];
  }

  /**
   * Update.
   */
  public void update(int width, int height, boolean loaded, HxOp op)
    throws Exception
  {
    BChartPane pane  = (BChartPane)op.get();
    pane.prepare();
    pane.getController().setTraceOn(false);
    pane.build();

    // inject facets
    BAxis[] x_axes = pane.getAxes(BAxisDimension.x);
    BAxis[] y_axes = pane.getAxes(BAxisDimension.y);
    for(int i=0; i<x_axes.length; ++i)
      x_axes[i].updateFacets(op.getFacets());
    for(int i=0; i<y_axes.length; ++i)
      y_axes[i].updateFacets(op.getFacets());
   
    // Bounds are set before the layout pass so each doLayout call sees the final size, and the
    // base update runs only once the tree is laid out.
    pane.setBounds(0, 0, width, height);
    layout(pane);
    super.update(width, height, loaded, op);
  }

  /**
   * Perform a recursive layout.
   */
  private void layout(BWidget w)
  {
    // Depth-first: each widget lays out its own children before the recursion reaches them, so
    // parents place children before those children arrange theirs.
    BWidget[] kids = w.getChildWidgets();
    w.doLayout(kids);
    for(int i=0; i<kids.length; ++i)
      layout(kids[i]);
  }

  /**
   * Get mouse event handler.
   */
  public MouseEventCommand getMouseEventHandler()
  {
    return null;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final BHxPxChartPane INSTANCE = new BHxPxChartPane();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BHxPxChartPane.class);

}
