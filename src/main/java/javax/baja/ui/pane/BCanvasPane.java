package javax.baja.ui.pane;

import javax.baja.gx.BSize;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.enums.BValign;

/**
 * BCanvasPane is a view of viewSize on which children sit at their
 * own bounds.  The view is scaled to the pane by scale (within the
 * min and max scale factors) and placed by halign and valign.
 */
public class BCanvasPane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property halign = newProperty(0, BHalign.center, null);

  public BHalign getHalign() { return (BHalign)get(halign); }

  public void setHalign(BHalign v) { set(halign, v, null); }

  public static final Property valign = newProperty(0, BValign.center, null);

  public BValign getValign() { return (BValign)get(valign); }

  public void setValign(BValign v) { set(valign, v, null); }

  public static final Property scale = newProperty(0, BScaleMode.none, null);

  public BScaleMode getScale() { return (BScaleMode)get(scale); }

  public void setScale(BScaleMode v) { set(scale, v, null); }

  /**
   * The size of the canvas in its own coordinates.
   */
  public static final Property viewSize = newProperty(0, BSize.make(500, 500), null);

  public BSize getViewSize() { return (BSize)get(viewSize); }

  public void setViewSize(BSize v) { set(viewSize, v, null); }

  /**
   * The smallest scale factor, zero or less for no bound.
   */
  public static final Property minScaleFactor = newProperty(0, 0.0, null);

  public double getMinScaleFactor() { return getDouble(minScaleFactor); }

  public void setMinScaleFactor(double v) { setDouble(minScaleFactor, v, null); }

  /**
   * The largest scale factor, zero or less for no bound.
   */
  public static final Property maxScaleFactor = newProperty(0, 0.0, null);

  public double getMaxScaleFactor() { return getDouble(maxScaleFactor); }

  public void setMaxScaleFactor(double v) { setDouble(maxScaleFactor, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCanvasPane.class);

  public BCanvasPane()
  {
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    BSize s = getViewSize();
    setPreferredSize(s.width, s.height);
  }

  /**
   * A child that changed its layout property while being laid out
   * (an include turned on load) asks for a layout the shell manager
   * does not queue from its layout thread, so lay out once more.
   */
  public void layout()
  {
    super.layout();
    if (needsLayout()) super.layout();
  }

  /**
   * A child with a layout property is placed by it in the view's
   * coordinates; others keep their own positions, and one without a
   * size gets its preferred size.
   */
  public void doLayout(BWidget[] kids)
  {
    BSize view = getViewSize();
    for (int i=0; i<kids.length; ++i)
    {
      BWidget kid = kids[i];
      if (kid.get("layout") instanceof BLayout)
      {
        BLayout l = (BLayout)kid.get("layout");
        kid.computePreferredSize();
        kid.setBounds(dimension(l.getX(), l.getXUnit(), view.width, 0),
          dimension(l.getY(), l.getYUnit(), view.height, 0),
          dimension(l.getWidth(), l.getWidthUnit(), view.width, kid.getPreferredWidth()),
          dimension(l.getHeight(), l.getHeightUnit(), view.height, kid.getPreferredHeight()));
      }
      else if (kid.getWidth() <= 0 || kid.getHeight() <= 0)
      {
        kid.computePreferredSize();
        kid.setSize(kid.getPreferredWidth(), kid.getPreferredHeight());
      }
    }
  }

  private static double dimension(double v, int unit, double whole, double pref)
  {
    return unit == BLayout.PERCENT ? v * whole / 100 : unit == BLayout.PREF ? pref : v;
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    paintBackground(g);
    g.push();
    try
    {
      g.transform(getViewTransform());
      paintChildren(g);
    }
    finally
    {
      g.pop();
    }
  }

  /**
   * The transform from the view's coordinates to this pane's: the
   * view is scaled by the scale mode, within the min and max scale
   * factors, and placed by halign and valign.
   */
  public BTransform getViewTransform()
  {
    BSize view = getViewSize();
    double ow = getWidth(), oh = getHeight();
    double iw = view.width == 0 ? ow : view.width;
    double ih = view.height == 0 ? oh : view.height;
    double min = getMinScaleFactor();
    double max = getMaxScaleFactor() <= 0 ? Double.POSITIVE_INFINITY : getMaxScaleFactor();
    double xr = iw == 0 ? 1 : ow / iw, yr = ih == 0 ? 1 : oh / ih;
    double sx = 1, sy = 1;
    switch (getScale().getOrdinal())
    {
      case BScaleMode.STRETCH: sx = range(xr, min, max); sy = range(yr, min, max); break;
      case BScaleMode.FIT: sx = sy = range(Math.min(xr, yr), min, max); break;
      case BScaleMode.FIT_WIDTH: sx = range(xr, min, max); break;
      case BScaleMode.FIT_HEIGHT: sy = range(yr, min, max); break;
    }
    double tx = align(ow - iw*sx, getHalign().getOrdinal());
    double ty = align(oh - ih*sy, getValign().getOrdinal());
    return BTransform.make(new BTransform.Translate(tx, ty), new BTransform.Scale(sx, sy));
  }

  private static double range(double v, double min, double max)
  {
    return Math.max(min, Math.min(v, max));
  }

  /**
   * Offset of the extra space for start (0), center (1) or end.
   */
  private static double align(double extra, int ordinal)
  {
    return ordinal == 0 ? 0 : ordinal == 1 ? extra / 2 : extra;
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    if (p != enabled && p != visible) { relayout(); repaint(); }
  }

}
