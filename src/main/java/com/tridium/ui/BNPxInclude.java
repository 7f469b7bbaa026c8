/*
 * Wraps included Px content and changes it in place: it recolors brushes and colors, flips and
 * mirrors path and ellipse shapes, and swaps its own size for quarter turns. doLayout compares the
 * four properties with the lastFill, lastFlip, lastMirror and lastRotation fields. It applies each
 * changed transform to the loaded root widget before the base layout runs. Rotation is drawn by
 * paint through a graphics transform, while fill, flip and mirror rewrite the content's properties
 * and geometry.
 */
package com.tridium.ui;

import com.tridium.gx.util.ColorUtil;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BEllipseGeom;
import javax.baja.gx.BPathGeom;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.IPathGeom;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.shape.BEllipse;
import javax.baja.ui.shape.BPath;

/**
 * BPxInclude which can colorize, flip, mirror and rotate the included content.
 */
public class BNPxInclude
  extends BPxInclude
{
  /// slot : fill
/**
 * An optional color to apply to the icon. If null, then no colors are changed.
 *
 * There are some obvious limitations here. If you colorize multicolor images
 * then everything gets the same color.
 *
 */
  public BColor getFill() { return (BColor)get(fill); }
  public void setFill(BColor v) { set(fill, v, null); }
  /**
   * BColor.NULL by default, which leaves colors untouched; doLayout compares it with lastFill by
   * reference, not by value.
   */
  public static final Property fill = newProperty(0, BColor.NULL, null);

  /// slot : rotation
/**
 * Rotate the icon. Current supported values are 0, 90, 180, 270
 */
  public int getRotation() { return getInt(rotation); }
  public void setRotation(int v) { setInt(rotation, v, null); }
  /**
   * Read through getNormalizedRotation; paint turns the content only for 90, 180 and 270 and
   * treats any other normalized value as 0.
   */
  public static final Property rotation = newProperty(0, 0, null);

  /// slot : flip
/**
 * Flip up to down
 */
  public boolean getFlip() { return getBoolean(flip); }
  public void setFlip(boolean v) { setBoolean(flip, v, null); }
  /**
   * Toggling rewrites geometry in place; since y becomes h-y, applying it twice restores the
   * shape.
   */
  public static final Property flip = newProperty(0, false, null);

  /// slot : mirror
/**
 * Mirror right to left
 */
  public boolean getMirror() { return getBoolean(mirror); }
  public void setMirror(boolean v) { setBoolean(mirror, v, null); }
  public static final Property mirror = newProperty(0, false, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType (BNPxInclude.class);

  public BNPxInclude()
  {
    super();
  }

  /**
   * Makes the first paint request a relayout and draw nothing, so the doLayout transforms are in
   * place before anything is shown.
   */
  boolean firstTime = true;
//////////////////////////////////////////////////////////////////////////
// BWidget
//////////////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    super.computePreferredSize();
    if(!isLoaded())
      return;
    int r = getNormalizedRotation();
    // A quarter turn swaps the axes, so content preferring 200 by 100 asks for 100 by 200.
    if(r == 90 || r == 270)
      setPreferredSize(getPreferredHeight(), getPreferredWidth());
  }

  public void doLayout(BWidget[] kids)
  {
    if(!isLoaded())
    {
      super.doLayout(kids);
      return;
    }

    if (getRootWidget() == null) return;

    // Each helper records its last field once applied, so an unchanged property does no work on
    // later layouts.
    if(lastFill != getFill())
      colorize();
    if(lastFlip != getFlip())
      flip();
    if(lastMirror != getMirror())
      mirror();
    if(lastRotation != getRotation())
      rotate();

    // Transforms run before the base layout so that it sizes the already rewritten content.
    super.doLayout(kids);

    int r = getNormalizedRotation();
    // The root is laid out unrotated with width and height swapped; paint's rotation then turns it
    // to fill this widget.
    if(r == 90|| r == 270)
      getRootWidget().setBounds(0, 0, getHeight(), getWidth());
  }

  public void paint(Graphics g)
  {
    if(firstTime)
    {
      firstTime = false;
      relayout();
      return;
    }
    g.push();
    try
    {
      // At 90 the origin moves to the top-right corner (w, 0) before the turn, so a root laid out
      // h wide and w tall lands inside the w by h box.
      int r = getNormalizedRotation();
      double w = getWidth(), h = getHeight();
      if(r != 0)
      {
        switch(r)
        {
          case 90: g.translate(w, 0.0); break;
          case 180: g.translate(w, h); break;
          case 270: g.translate(0.0, h); break;
          // Any other value, such as 360, becomes 0 and gives a rotation of zero.
          default: r = 0;
        }
        g.transform(BTransform.makeRotate(r));
      }
      super.paint(g);
    }
    finally
    {
      g.pop();
    }
  }

  private int getNormalizedRotation()
  {
    // -90 gives 270 and 450 gives 90, while 360 stays 360 and -450 gives -90.
    int r = getRotation();
    if(r < 0) r = 360 + r;
    if(r > 360) r  -= 360;
    return r;
  }

//////////////////////////////////////////////////////////////////////////
// Colorize
//////////////////////////////////////////////////////////////////////////

  //
  // There are some obvious limitations here. If you colorize multicolor images
  // then everything gets the same color...
  //

  /**
   * Colorize all children brushes and colors: hue and saturation are
   * taken from the fill, brightness is kept.
   */
  public void colorize()
  {
    BWidget root = getRootWidget();
    if(root != null)
    {
      // Colorizing overwrites properties, so the original colors come back only by reloading the
      // content; this is skipped while lastFill is still its initial null.
      if(getFill().isNull())
      {
        // decolorize
        if(lastFill != null)
          reload();
      }
      else
      {
        // colorize
        colorize(root);
      }
      lastFill = getFill();
    }
  }

  private void colorize(BWidget w)
  {
    // don't process BCanvasPane
    if(!w.getType().is(BCanvasPane.TYPE))
    {
      SlotCursor<Property> c = w.getProperties();
      while(c.next())
      {
        Property p = c.property();
        Type pt = p.getType();
        if(pt.is(BBrush.TYPE))
        {
          w.set(p, toFill((BBrush)w.get(p)));
        }
        else if(pt.is(BColor.TYPE))
        {
          w.set(p, toFill((BColor)w.get(p)));
        }
      }
    }

    BWidget[] kids = w.getChildWidgets();
    for(int i=0; i<kids.length; ++i)
      colorize(kids[i]);
  }

  private BBrush toFill(BBrush b)
  {
    // Only solid paints supply a source color; any other paint is replaced by a solid brush built
    // from the fixed color #888 recolored with the fill.
    BColor c = (b.getPaint() instanceof BBrush.Solid)
      ? ((BBrush.Solid)b.getPaint()).getColor() : BColor.make("#888");
    return toFill(c).toBrush();
  }

  private BColor toFill(BColor c)
  {
    // A null color stays null, so unset properties remain unset.
    if(c.isNull()) return c;
    double[] fhsb = ColorUtil.toHsb(getFill());
    double[] thsb = ColorUtil.toHsb(c);
    // Indexes 0 and 1, hue and saturation, come from the fill, while index 2, brightness, is kept:
    // with a red fill a dark source becomes dark red.
    thsb[0] = fhsb[0];
    thsb[1] = fhsb[1];
    return ColorUtil.toRgb(thsb);
  }

//////////////////////////////////////////////////////////////////////////
// Flip
//////////////////////////////////////////////////////////////////////////

  private void flip()
  {
    BWidget root = getRootWidget();
    if(root != null)
    {
      // Only a canvas pane root supplies the view height used as the axis; for any other root
      // nothing flips and lastFlip is not updated.
      if(root instanceof BCanvasPane)
      {
        BCanvasPane c = (BCanvasPane)root;
        double h = c.getViewSize().height;
        flip(root, h);
        lastFlip = getFlip();
      }
    }
  }

  private void flip(BWidget w, double h)
  {
    if(w instanceof BPath)
    {
      BPath p = (BPath)w;
      BPathGeom g = (BPathGeom)p.getShapeGeom();
      IPathGeom.Segment[] s = g.segments();
      for(int i=0; i<s.length; ++i)
      {
        IPathGeom.Segment seg = s[i];
        if(seg instanceof IPathGeom.MoveTo)
        {
          // Only an absolute MoveTo and a relative LineTo are handled: with h 100, MoveTo(10, 30)
          // becomes (10, 70) and LineTo(5, 20) becomes (5, -20); any other segment throws.
          if(!seg.isAbsolute()) throw new RuntimeException("rel MoveTo not supported");
          double x = ((IPathGeom.MoveTo)seg).getX();
          double y = ((IPathGeom.MoveTo)seg).getY();
          s[i] = new IPathGeom.MoveTo(true, x, h-y);
        }
        else if(seg instanceof IPathGeom.LineTo)
        {
          if(seg.isAbsolute()) throw new RuntimeException("abs LineTo not supported");
          double x = ((IPathGeom.LineTo)seg).getX();
          double y = ((IPathGeom.LineTo)seg).getY();
          s[i] = new IPathGeom.LineTo(false, x, -y);
        }
        else if(seg instanceof IPathGeom.ClosePath)
        {
          // ignore
        }
        else
        {
          throw new RuntimeException("not supported: " + seg);
        }
      }
      p.setShapeGeom(BPathGeom.make(s));
    }
    else if(w instanceof BEllipse)
    {
      BEllipse e = (BEllipse)w;
      BEllipseGeom g = e.getGeom();
      double ex = g.x();
      double ey = g.y();
      double ew = g.width();
      double eh = g.height();
      // The new top is h-ey-eh: with h 100, ey 10 and eh 20 the box moves from 10..30 to 70..90.
      e.setGeom(BEllipseGeom.make(ex, h-ey-eh, ew, eh));
    }
    else
    {
      // Paths and ellipses end the descent; every other widget passes the same h on to its
      // children.
      BWidget[] kids = w.getChildWidgets();
      for(int i=0; i<kids.length; ++i)
        flip(kids[i], h);
    }
  }

//////////////////////////////////////////////////////////////////////////
// Mirror
//////////////////////////////////////////////////////////////////////////

  private void mirror()
  {
    BWidget root = getRootWidget();
    if(root != null)
    {
      if(root instanceof BCanvasPane)
      {
        BCanvasPane c = (BCanvasPane)root;
        double w = c.getViewSize().width;
        mirror(root, w);
        lastMirror = getMirror();
      }
    }
  }

  private void mirror(BWidget wg, double width)
  {
    if(wg instanceof BPath)
    {
      BPath p = (BPath)wg;
      BPathGeom g = (BPathGeom)p.getShapeGeom();
      IPathGeom.Segment[] s = g.segments();
      for(int i=0; i<s.length; ++i)
      {
        IPathGeom.Segment seg = s[i];
        if(seg instanceof IPathGeom.MoveTo)
        {
          if(!seg.isAbsolute()) throw new RuntimeException("rel MoveTo not supported");
          double x = ((IPathGeom.MoveTo)seg).getX();
          double y = ((IPathGeom.MoveTo)seg).getY();
          // With width 100, MoveTo(10, 30) becomes (90, 30) and a relative step dx becomes -dx.
          s[i] = new IPathGeom.MoveTo(true, width-x, y);
        }
        else if(seg instanceof IPathGeom.LineTo)
        {
          if(seg.isAbsolute()) throw new RuntimeException("abs LineTo not supported");
          double x = ((IPathGeom.LineTo)seg).getX();
          double y = ((IPathGeom.LineTo)seg).getY();
          s[i] = new IPathGeom.LineTo(false, -x, y);
        }
        else if(seg instanceof IPathGeom.ClosePath)
        {
          // ignore
        }
        else
        {
          throw new RuntimeException("not supported: " + seg);
        }
      }
      p.setShapeGeom(BPathGeom.make(s));
    }
    else if(wg instanceof BEllipse)
    {
      BEllipse e = (BEllipse)wg;
      BEllipseGeom g = e.getGeom();
      double ex = g.x();
      double ey = g.y();
      double ew = g.width();
      double eh = g.height();
      // With width 100, ex 10 and ew 20 the box spans 70..90 instead of 10..30.
      e.setGeom(BEllipseGeom.make(width-ex-ew, ey, ew, eh));
    }
    else
    {
      BWidget[] kids = wg.getChildWidgets();
      for(int i=0; i<kids.length; ++i)
        mirror(kids[i], width);
    }
  }

//////////////////////////////////////////////////////////////////////////
// Rotate
//////////////////////////////////////////////////////////////////////////

  private void rotate()
  {
    int last = lastRotation;
    int r = getNormalizedRotation();
    double x = getX(), y = getY();
    double w = getWidth(), h = getHeight();

    // if switching between portrait and landscape then resize
    if(((last == 0 || last == 180) && (r == 90 || r == 270)) ||
       ((last == 90 || last == 270) && (r == 0 || r == 180)))
    {
      setLayout(BLayout.makeAbs(x, y, h, w));
      // Set only on an orientation change, so going from 0 to 180 leaves lastRotation as it was.
      lastRotation = r;
    }

  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  BColor lastFill;
  /**
   * These hold the state already applied; lastFill starts null, so any non-null fill colorizes on
   * the first layout.
   */
  boolean lastFlip;
  boolean lastMirror;
  int lastRotation;
}
