/*
 * Shows a small floating panel over a chart pane with six image buttons: zoom out, cancel zoom and
 * four pan arrows. Each button's actionPerformed is linked to the inherited panUp, panDown,
 * panLeft, panRight, zoomOut or noZoom slot. updateActionStates enables the buttons according to
 * which axes the chart reports as zoomed. Layout places the buttons at fixed coordinates inside a
 * 100 by 70 panel, and paint draws a filled background and a border under them. With a null chart,
 * state updates, layout and paint all return early.
 */
package com.tridium.chart;

import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChartPane;
import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BFrame;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;

/**
 * BPanControl is a pan control of a {@link javax.baja.chart.BChartPane}.
 * It shows a number of arrow buttons to pan the chart.
 *
 */
public class BPanControl extends BAbstractPanControl
{
  /**
   * Get the type.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanControl.class);

  public BPanControl() {}
  public BPanControl(BChartPane chart)
  {
    this.chart = chart;
    upButton = new BButton(BImage.make(BOrd.make("module://icons/x16/arrowUp.png")));
    add("upButton", upButton);
    // The up button is linked with an explicit BLink added under the name upLink; the other
    // buttons use linkTo.
    add("upLink", new BLink(upButton, BButton.actionPerformed, panUp));

    downButton = new BButton(BImage.make(BOrd.make("module://icons/x16/arrowDown.png")));
    add("downButton", downButton);
    linkTo(downButton, BButton.actionPerformed, panDown);

    leftButton = new BButton(BImage.make(BOrd.make("module://icons/x16/arrowLeft.png")));
    add("leftButton", leftButton);
    linkTo(leftButton, BButton.actionPerformed, panLeft);

    rightButton = new BButton(BImage.make(BOrd.make("module://icons/x16/arrowRight.png")));
    add("rightButton", rightButton);
    linkTo(rightButton, BButton.actionPerformed, panRight);

    zoomOutButton = new BButton(BImage.make(BOrd.make("module://icons/x16/zoomOut.png")));
    add("zoomOutButton", zoomOutButton);
    linkTo(zoomOutButton, BButton.actionPerformed, zoomOut);

    noZoomButton = new BButton(BImage.make(BOrd.make("module://icons/x16/noZoom.png")));
    add("noZoomButton", noZoomButton);
    linkTo(noZoomButton, BButton.actionPerformed, noZoom);

    // Sets the initial enabled states; this does nothing when chart is null.
    updateActionStates();
  }

////////////////////////////////////////////////////////////
// Code
////////////////////////////////////////////////////////////

  public void updateActionStates()
  {
    if( chart == null ) return;
    zoomOutButton.setEnabled(chart.isZoomed(BAxisDimension.x) || chart.isZoomed(BAxisDimension.y));
    // Cancel zoom follows zoom out, so both are enabled only while either axis is zoomed.
    noZoomButton.setEnabled(zoomOutButton.getEnabled());
    upButton.setEnabled(chart.isZoomed(BAxisDimension.y));
    downButton.setEnabled(chart.isZoomed(BAxisDimension.y));
    leftButton.setEnabled(chart.isZoomed(BAxisDimension.x));
    rightButton.setEnabled(chart.isZoomed(BAxisDimension.x));
  }

////////////////////////////////////////////////////////////
// Paint/layout
////////////////////////////////////////////////////////////

  /**
   * Compute the preferredSize.
   */
  public void computePreferredSize()
  {
    // A fixed size that the layout below fits: the right button ends at x 95 and the lowest
    // buttons end at y 65.
    setPreferredSize(100, 70);
  }

  /**
   * Layout child widgets.
   */
  public void doLayout(BWidget[] kids)
  {
    if( chart == null ) return;
    double bx = 5, by = 5, bw = 20, bh = 20;
    // Trace: zoom out at (5,5) and cancel zoom at (5,45); the arrows form a cross with up (55,5),
    // down (55,45), left (35,25) and right (75,25).
    zoomOutButton.setBounds(bx, by, bw, bh);    by += 40;
    noZoomButton.setBounds(bx, by, bw, bh);     by -= 40; bx += 50;
    upButton.setBounds(bx, by, bw, bh);         by += 40;
    downButton.setBounds(bx, by, bw, bh);       by -= 20; bx -= 20;
    leftButton.setBounds(bx, by, bw, bh);       bx += 40;
    rightButton.setBounds(bx, by, bw, bh);
  }

  /**
   * Render this widget.
   */
  public void paint(Graphics g)
  {
    if( chart == null ) return;
    double w = getWidth();
    double h = getHeight();
    g.setBrush(bg);
    g.fillRect(0, 0, w, h);
    g.setBrush(fg);
    // Stroking to w-1 and h-1 keeps the border inside the widget's bounds.
    g.strokeRect(0, 0, w-1, h-1);
    paintChildren(g);
  }

////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////

  static BBrush bg = BBrush.make("#bfffffff");
  /**
   * Border brush; paint fills with the brush above first, then strokes with this one.
   */
  static BBrush fg = BBrush.make("#666");

  private BButton upButton;
  private BButton downButton;
  private BButton leftButton;
  private BButton rightButton;
  private BButton zoomOutButton;
  private BButton noZoomButton;

////////////////////////////////////////////////////////////
// main/test
////////////////////////////////////////////////////////////

  public static void main(String[] args)
  {
    // Built with a null chart, so state updates, layout and paint all return early and the frame
    // shows only an empty panel.
    BPanControl pan = new BPanControl(null);
    BFrame f = new BFrame();
    BGridPane grid = new BGridPane();
    grid.add(null, pan);
    f.setContent(grid);
    f.setScreenBounds(200, 10, 200, 200);
    f.open();
  }

}
