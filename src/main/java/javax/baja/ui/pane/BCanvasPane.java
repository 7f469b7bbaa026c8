/*
 * Copyright 2000, Tridium, Inc. All Rights Reserved.
 */
package javax.baja.ui.pane;

import javax.baja.gx.BSize;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.enums.BValign;

import com.tridium.ui.util.ScaledLayout;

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
   * Children keep their own positions; one without a size gets its
   * preferred size.
   */
  public void doLayout(BWidget[] kids)
  {
    for (int i=0; i<kids.length; ++i)
    {
      BWidget kid = kids[i];
      if (kid.getWidth() <= 0 || kid.getHeight() <= 0)
      {
        kid.computePreferredSize();
        kid.setSize(kid.getPreferredWidth(), kid.getPreferredHeight());
      }
    }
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
      g.transform(ScaledLayout.scaleToSelf(this).transform());
      paintChildren(g);
    }
    finally
    {
      g.pop();
    }
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    if (p != enabled && p != visible) { relayout(); repaint(); }
  }

}
