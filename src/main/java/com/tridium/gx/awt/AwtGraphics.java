/*
 * Carries out the gx Graphics drawing calls on a Java2D Graphics2D. Pen and font are turned into a
 * stroke and a java.awt font as soon as they are set, while the brush becomes a paint only at each
 * draw, because gradients and image fills are laid over the bounds of the shape being painted.
 * Geometry is turned into java.awt shapes, paths following SVG rules including elliptical arcs.
 * push and pop keep a stack of saved states, so each push needs a matching pop.
 */
package com.tridium.gx.awt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BPen;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.IEllipseGeom;
import javax.baja.gx.IGeom;
import javax.baja.gx.ILineGeom;
import javax.baja.gx.IPathGeom;
import javax.baja.gx.IPolygonGeom;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;

import com.tridium.gx.FontPeer;

/**
 * AwtGraphics draws the gx Graphics calls through a Java2D
 * Graphics2D.  Gradient and image brushes are laid over the
 * bounds of the geometry they paint; push saves the brush, pen,
 * font, transform, clip and anti-aliasing, which pop restores.
 */
public class AwtGraphics
  implements Graphics
{
  /**
   * Draw on the graphics; the AWT environment is installed if it
   * is not yet, so fonts are measured as they are drawn.
   */
  public AwtGraphics(Graphics2D g)
  {
    this.g = g;
    // Called for its effect: if another environment is installed, an AwtEnv replaces it, so font
    // peers made afterwards are AWT ones.
    AwtEnv.get();
    // Pen and font are applied at once so the Graphics2D matches the gx state and getPen, getFont
    // and pop never meet a null.
    setPen(BPen.DEFAULT);
    setFont(BFont.DEFAULT);
  }

  /**
   * The Java2D graphics drawn on.
   */
  public Graphics2D getAwtGraphics()
  {
    return g;
  }

////////////////////////////////////////////////////////////////
// Bit Ops
////////////////////////////////////////////////////////////////

  public void useAntiAliasing(boolean yes)
  {
    // The one flag drives both shape and text anti-aliasing.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
      yes ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
      yes ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  public BBrush getBrush() { return brush; }

  public void setBrush(BBrush brush) { this.brush = brush; }

  public void setBrush(BColor color) { this.brush = color.toBrush(); }

  public BPen getPen() { return pen; }

  public void setPen(BPen pen)
  {
    this.pen = pen;
    // Dash lengths are copied to floats for BasicStroke; dashed pens get butt caps, since square
    // caps would lengthen each dash, and solid pens get square caps, with a miter limit of 10.
    double[] dash = pen.getDash();
    float[] d = null;
    if (dash != null)
    {
      d = new float[dash.length];
      for (int i = 0; i < dash.length; ++i) d[i] = (float)dash[i];
    }
    g.setStroke(new BasicStroke((float)pen.getWidth(),
      d == null ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, d, 0f));
  }

  public BFont getFont() { return font; }

  public void setFont(BFont font)
  {
    this.font = font;
    FontPeer peer = font.getPeer();
    // The AWT font of an AwtFontPeer is reused; a font with any other peer is converted afresh
    // through the installed AwtEnv.
    g.setFont(peer instanceof AwtFontPeer ? ((AwtFontPeer)peer).getAwtFont() : AwtEnv.get().toAwtFont(font));
  }

////////////////////////////////////////////////////////////////
// Transform and Clip
////////////////////////////////////////////////////////////////

  public void transform(BTransform transform)
  {
    // The transform is composed onto the current one, not put in its place.
    g.transform(toAffine(transform));
  }

  public void translate(double x, double y)
  {
    g.translate(x, y);
  }

  /**
   * The clip in the current coordinates: a rectangle, or the
   * bounds of the clip when it is not one.
   */
  public IGeom getClip()
  {
    return getClipBounds();
  }

  public IRectGeom getClipBounds()
  {
    Shape clip = g.getClip();
    Rectangle2D r;
    if (clip != null)
    {
      r = clip.getBounds2D();
    }
    else
    {
      try
      {
        // With no clip, the device bounds are mapped back through the inverse transform into user
        // coordinates; a 100x50 device under a translate of 10,10 gives a 100x50 rectangle at
        // -10,-10. A transform with no inverse gives an empty rectangle.
        r = g.getTransform().createInverse().createTransformedShape(g.getDeviceConfiguration().getBounds()).getBounds2D();
      }
      catch (NoninvertibleTransformException e)
      {
        r = new Rectangle2D.Double();
      }
    }
    return new RectGeom(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public void clip(IGeom geom)
  {
    // Intersects with the current clip, so the clip only shrinks until pop restores it.
    g.clip(toShape(geom));
  }

  public void clip(double x, double y, double width, double height)
  {
    g.clip(new Rectangle2D.Double(x, y, width, height));
  }

////////////////////////////////////////////////////////////////
// Draw
////////////////////////////////////////////////////////////////

  public void stroke(IGeom geom)
  {
    paint(toShape(geom), false);
  }

  public void fill(IGeom geom)
  {
    paint(toShape(geom), true);
  }

  public void strokeLine(double x1, double y1, double x2, double y2)
  {
    paint(new Line2D.Double(x1, y1, x2, y2), false);
  }

  public void strokeRect(double x, double y, double width, double height)
  {
    paint(new Rectangle2D.Double(x, y, width, height), false);
  }

  public void fillRect(double x, double y, double width, double height)
  {
    paint(new Rectangle2D.Double(x, y, width, height), true);
  }

  /**
   * Stroke or fill a shape with the brush, laid over its bounds.
   */
  private void paint(Shape shape, boolean fill)
  {
    BBrush.Paint p = brush.getPaint();
    // Bounds come from the shape itself, not its stroke, so a gradient on a stroked shape spans
    // the geometry, not the pen's outer edge.
    Rectangle2D bounds = shape.getBounds2D();
    if (p instanceof BBrush.Image)
    {
      // Image brushes fill an area; for a stroke that area is the outline of the stroke.
      fillImage((BBrush.Image)p, fill ? shape : g.getStroke().createStrokedShape(shape), bounds);
      return;
    }
    usePaint(p, bounds);
    if (fill) g.fill(shape);
    else g.draw(shape);
    // Puts back paint mode, since usePaint sets XOR mode for an inverse brush and later drawing
    // would otherwise stay in XOR.
    g.setPaintMode();
  }

  private void usePaint(BBrush.Paint p, Rectangle2D bounds)
  {
    if (p instanceof BBrush.Inverse)
    {
      // every pixel becomes itself xor the inverse of the color
      g.setPaint(Color.white);
      // XOR mode stays on until the caller calls setPaintMode.
      g.setXORMode(toColor(((BBrush.Inverse)p).getColor()));
    }
    else if (p instanceof BBrush.Solid)
    {
      g.setPaint(toColor(((BBrush.Solid)p).getColor()));
    }
    else if (p instanceof BBrush.Gradient)
    {
      g.setPaint(toGradient((BBrush.Gradient)p, bounds));
    }
  }

  /**
   * The gradient over the bounds, or the color of its only stop.
   */
  private static java.awt.Paint toGradient(BBrush.Gradient p, Rectangle2D b)
  {
    BBrush.Stop[] stops = p.getStops();
    float[] fractions = new float[stops.length];
    Color[] colors = new Color[stops.length];
    int n = 0;
    for (int i = 0; i < stops.length; ++i)
    {
      // Offsets are percents clamped to 0..100, so 25 becomes 0.25 and 120 becomes 1.
      float f = (float)Math.max(0, Math.min(1, stops[i].getOffset() / 100));
      // The gradient paints need fractions that strictly increase, so a stop not past the previous
      // one is moved just above it; offsets 50 and 50 give 0.5 and the next float after 0.5.
      if (n > 0 && f <= fractions[n - 1]) f = Math.nextUp(fractions[n - 1]);
      // A stop pushed above 1 is dropped; with two stops at 100, only the first is kept.
      if (f > 1) continue;
      fractions[n] = f;
      colors[n++] = toColor(stops[i].getColor());
    }
    // No stops paint fully transparent; one stop paints its color alone, because the gradient
    // paints need at least two stops.
    if (n == 0) return new Color(0, true);
    if (n == 1) return colors[0];
    // Trims both arrays to the stops that were kept.
    fractions = java.util.Arrays.copyOf(fractions, n);
    colors = java.util.Arrays.copyOf(colors, n);
    // Any spread other than reflect or repeat pads with the end colors.
    MultipleGradientPaint.CycleMethod cycle =
      p.getSpread() == BBrush.REFLECT ? MultipleGradientPaint.CycleMethod.REFLECT :
      p.getSpread() == BBrush.REPEAT ? MultipleGradientPaint.CycleMethod.REPEAT :
      MultipleGradientPaint.CycleMethod.NO_CYCLE;

    if (p instanceof BBrush.LinearGradient)
    {
      // the vector at the angle through the center, long enough to span the bounds
      double a = Math.toRadians(((BBrush.LinearGradient)p).getAngle());
      double dx = Math.cos(a), dy = Math.sin(a);
      // half is half the length of the bounds projected onto the direction, so the two end points
      // fall on lines through the corners; a 100x40 box gives half 50 at angle 0 and 20 at angle
      // 90.
      double half = (b.getWidth() * Math.abs(dx) + b.getHeight() * Math.abs(dy)) / 2;
      // Bounds with no extent along the direction paint the first color.
      if (half <= 0) return colors[0];
      return new LinearGradientPaint(
        new Point2D.Double(b.getCenterX() - dx * half, b.getCenterY() - dy * half),
        new Point2D.Double(b.getCenterX() + dx * half, b.getCenterY() + dy * half),
        fractions, colors, cycle);
    }

    // radial: center, radius and focal point in percent of the bounds
    BBrush.RadialGradient r = (BBrush.RadialGradient)p;
    // A zero or negative radius paints the color of the last stop.
    if (r.getRadius() <= 0) return colors[n - 1];
    // The transform maps the unit square onto the bounds, so percents of center, focal point and
    // radius become fractions of width and height; center 50,50 in a 200x100 box at 0,0 lands at
    // 100,50. Sizes under 1 are raised to 1 so the transform keeps an inverse.
    AffineTransform unit = new AffineTransform(Math.max(b.getWidth(), 1), 0, 0, Math.max(b.getHeight(), 1), b.getX(), b.getY());
    return new RadialGradientPaint(
      new Point2D.Double(r.getCenter().x / 100, r.getCenter().y / 100), (float)(r.getRadius() / 100),
      new Point2D.Double(r.getFocal().x / 100, r.getFocal().y / 100),
      fractions, colors, cycle, MultipleGradientPaint.ColorSpaceType.SRGB, unit);
  }

  /**
   * Fill an area with an image aligned in, or tiled over, the bounds.
   */
  private void fillImage(BBrush.Image p, Shape area, Rectangle2D b)
  {
    // The image's pixels must be a BufferedImage, as TexturePaint needs one.
    BufferedImage img = (BufferedImage)ImageManager.fetchImageData(p.getImage()).getImage();
    double iw = img.getWidth(), ih = img.getHeight();
    int tile = p.getTile();
    boolean tileX = tile == BBrush.TILE_TRUE || tile == BBrush.TILE_X;
    boolean tileY = tile == BBrush.TILE_TRUE || tile == BBrush.TILE_Y;
    // On a tiled axis the texture starts at the edge of the bounds; on any other axis the image is
    // placed by align from the brush's alignment.
    double x = tileX ? b.getX() : align(p.getHalign() == BBrush.LEFT, p.getHalign() == BBrush.RIGHT, b.getX(), b.getWidth(), iw);
    double y = tileY ? b.getY() : align(p.getValign() == BBrush.TOP, p.getValign() == BBrush.BOTTOM, b.getY(), b.getHeight(), ih);
    // The filled area is cut to the bounds on a tiled axis and to the image's own extent on an
    // untiled one, so an untiled image is drawn just once.
    Area a = new Area(area);
    a.intersect(new Area(new Rectangle2D.Double(
      tileX ? b.getX() : x, tileY ? b.getY() : y, tileX ? b.getWidth() : iw, tileY ? b.getHeight() : ih)));
    // The anchor rectangle sets where the texture starts and the size of one tile.
    g.setPaint(new TexturePaint(img, new Rectangle2D.Double(x, y, iw, ih)));
    g.fill(a);
  }

  /**
   * Start keeps pos, end puts the image's far edge on the far edge of the bounds, anything else
   * centers it; pos 10, size 100 and image 40 give 10, 70 or 40.
   */
  private static double align(boolean start, boolean end, double pos, double size, double imageSize)
  {
    if (start) return pos;
    if (end) return pos + size - imageSize;
    return pos + (size - imageSize) / 2;
  }

////////////////////////////////////////////////////////////////
// Text
////////////////////////////////////////////////////////////////

  public void drawString(String text, double x, double y)
  {
    BBrush.Paint p = brush.getPaint();
    if (p instanceof BBrush.Solid)
    {
      // A solid paint needs no bounds, so null is passed.
      usePaint(p, null);
      g.drawString(text, (float)x, (float)y);
      g.setPaintMode();
    }
    else if (!text.isEmpty())
    {
      // other brushes fill the outline of the glyphs
      paint(new TextLayout(text, g.getFont(), g.getFontRenderContext())
        .getOutline(AffineTransform.getTranslateInstance(x, y)), true);
    }
  }

  public void drawString(char[] data, int offset, int length, double x, double y)
  {
    // offset and length must lie within data.
    drawString(new String(data, offset, length), x, y);
  }

////////////////////////////////////////////////////////////////
// Images
////////////////////////////////////////////////////////////////

  public void drawImage(BImage image, double x, double y)
  {
    // A null image, or one whose isNull is true, draws nothing.
    if (image == null || image.isNull()) return;
    // An image that has an AWT buffer, such as one from makeImageBuffer, is drawn from it; any
    // other has its loaded pixels fetched.
    Image img = image.getBuffer() instanceof Image ? (Image)image.getBuffer() : ImageManager.fetchImageData(image).getImage();
    // Drawn at its own size at x,y, under the current transform.
    g.drawImage(img, AffineTransform.getTranslateInstance(x, y), null);
  }

////////////////////////////////////////////////////////////////
// Transient State and Memory
////////////////////////////////////////////////////////////////

  public void push()
  {
    // State reads every field as it is built, so this takes a snapshot of the current values.
    stack.push(new State());
  }

  public void pop()
  {
    // A pop without a matching push throws, as ArrayDeque.pop does on an empty deque.
    State s = stack.pop();
    g.setTransform(s.transform);
    // A saved clip of null puts back the unclipped state.
    g.setClip(s.clip);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, s.aa);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, s.textAa);
    brush = s.brush;
    // Pen and font are applied again only when they differ by reference from the saved ones, which
    // avoids rebuilding the stroke and the AWT font; the brush holds no Java2D state.
    if (pen != s.pen) setPen(s.pen);
    if (font != s.font) setFont(s.font);
  }

  public void dispose()
  {
    g.dispose();
  }

  private final class State
  {
    final BBrush brush = AwtGraphics.this.brush;
    final BPen pen = AwtGraphics.this.pen;
    final BFont font = AwtGraphics.this.font;
    final AffineTransform transform = g.getTransform();
    final Shape clip = g.getClip();
    final Object aa = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    final Object textAa = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
  }

////////////////////////////////////////////////////////////////
// Conversions
////////////////////////////////////////////////////////////////

  /**
   * The java.awt color of a color.
   */
  static Color toColor(BColor c)
  {
    // The alpha of the ARGB value is kept.
    return new Color(c.getArgb(), true);
  }

  /**
   * The affine transform of a transform, kept on the transform.
   */
  static AffineTransform toAffine(BTransform t)
  {
    Object cached = t.fw(201, null, null, null, null);
    if (cached instanceof AffineTransform) return (AffineTransform)cached;
    // The matrix is read by mapping three points: the image of the origin gives the translation,
    // and the images of 1,0 and 0,1 less it give the columns; scaling by 2 then moving by 5,0 maps
    // them to 5,0, 7,0 and 5,2, giving scale 2 on each axis and translation 5.
    Point o = t.transform(new Point(0, 0), null);
    Point x = t.transform(new Point(1, 0), null);
    Point y = t.transform(new Point(0, 1), null);
    AffineTransform a = new AffineTransform(x.x - o.x, x.y - o.y, y.x - o.x, y.y - o.y, o.x, o.y);
    t.fw(202, a, null, null, null);
    return a;
  }

  /**
   * The java.awt shape of a geometry.
   */
  public static Shape toShape(IGeom geom)
  {
    switch (geom.getGeomCase())
    {
      case IGeom.LINE:
        ILineGeom l = (ILineGeom)geom;
        return new Line2D.Double(l.x1(), l.y1(), l.x2(), l.y2());
      case IGeom.RECT:
        IRectGeom r = (IRectGeom)geom;
        return new Rectangle2D.Double(r.x(), r.y(), r.width(), r.height());
      case IGeom.ELLIPSE:
        IEllipseGeom e = (IEllipseGeom)geom;
        return new Ellipse2D.Double(e.x(), e.y(), e.width(), e.height());
      case IGeom.POLYGON:
        IPolygonGeom p = (IPolygonGeom)geom;
        Path2D.Double poly = new Path2D.Double();
        // The first point moves and the rest draw lines; a polygon with points is closed, one
        // without gives an empty path.
        for (int i = 0; i < p.size(); ++i)
        {
          if (i == 0) poly.moveTo(p.x(i), p.y(i));
          else poly.lineTo(p.x(i), p.y(i));
        }
        if (p.size() > 0) poly.closePath();
        return poly;
      case IGeom.PATH:
        return toPath((IPathGeom)geom);
      default:
        // Any other geometry case throws.
        throw new IllegalArgumentException("geom " + geom.getGeomCase());
    }
  }

  /**
   * A path by the SVG rules: relative points are from the current
   * point, smooth curves reflect the control point before them, and
   * a close returns to the start of the subpath.
   */
  private static Path2D toPath(IPathGeom geom)
  {
    Path2D.Double path = new Path2D.Double();
    double cx = 0, cy = 0;    // current point
    double sx = 0, sy = 0;    // start of the subpath
    double kx = 0, ky = 0;    // last control point
    char last = 0;            // last curve: 'C' cubic, 'Q' quadratic
    boolean started = false;
    for (IPathGeom.Segment seg : geom.segments())
    {
      // Relative segments are offset from the current point, absolute ones from 0,0.
      double ox = seg.isAbsolute() ? 0 : cx;
      double oy = seg.isAbsolute() ? 0 : cy;
      char curve = 0;
      if (seg instanceof IPathGeom.MoveTo)
      {
        IPathGeom.MoveTo m = (IPathGeom.MoveTo)seg;
        cx = sx = ox + m.getX();
        cy = sy = oy + m.getY();
        path.moveTo(cx, cy);
        started = true;
        // A move breaks any chain of smooth curves.
        last = 0;
        continue;
      }
      if (seg instanceof IPathGeom.ClosePath)
      {
        // A close before any move draws nothing and only resets the current point.
        if (started) path.closePath();
        cx = sx;
        cy = sy;
        last = 0;
        continue;
      }
      if (!started)
      {
        // A drawing segment before any move starts a subpath at the current point, 0,0 at that
        // stage, as Path2D needs a moveTo first.
        path.moveTo(cx, cy);
        started = true;
      }
      if (seg instanceof IPathGeom.LineTo)
      {
        IPathGeom.LineTo s = (IPathGeom.LineTo)seg;
        cx = ox + s.getX();
        cy = oy + s.getY();
        path.lineTo(cx, cy);
      }
      else if (seg instanceof IPathGeom.HLineTo)
      {
        cx = ox + ((IPathGeom.HLineTo)seg).getX();
        path.lineTo(cx, cy);
      }
      else if (seg instanceof IPathGeom.VLineTo)
      {
        cy = oy + ((IPathGeom.VLineTo)seg).getY();
        path.lineTo(cx, cy);
      }
      else if (seg instanceof IPathGeom.CurveTo)
      {
        IPathGeom.CurveTo s = (IPathGeom.CurveTo)seg;
        kx = ox + s.getX2();
        ky = oy + s.getY2();
        // kx, ky keep the second control point for a smooth curve that follows.
        path.curveTo(ox + s.getX1(), oy + s.getY1(), kx, ky, cx = ox + s.getX(), cy = oy + s.getY());
        curve = 'C';
      }
      else if (seg instanceof IPathGeom.SmoothCurveTo)
      {
        IPathGeom.SmoothCurveTo s = (IPathGeom.SmoothCurveTo)seg;
        // Only after a cubic is the last control point reflected through the current point:
        // current 10,10 and control 8,6 give 12,14; otherwise the current point is the first
        // control point.
        double x1 = last == 'C' ? 2 * cx - kx : cx;
        double y1 = last == 'C' ? 2 * cy - ky : cy;
        kx = ox + s.getX2();
        ky = oy + s.getY2();
        path.curveTo(x1, y1, kx, ky, cx = ox + s.getX(), cy = oy + s.getY());
        curve = 'C';
      }
      else if (seg instanceof IPathGeom.QuadTo)
      {
        IPathGeom.QuadTo s = (IPathGeom.QuadTo)seg;
        kx = ox + s.getX1();
        ky = oy + s.getY1();
        path.quadTo(kx, ky, cx = ox + s.getX(), cy = oy + s.getY());
        curve = 'Q';
      }
      else if (seg instanceof IPathGeom.SmoothQuadTo)
      {
        IPathGeom.SmoothQuadTo s = (IPathGeom.SmoothQuadTo)seg;
        // The reflected or current point is stored in kx, ky, so a chain of smooth quads keeps
        // reflecting.
        kx = last == 'Q' ? 2 * cx - kx : cx;
        ky = last == 'Q' ? 2 * cy - ky : cy;
        path.quadTo(kx, ky, cx = ox + s.getX(), cy = oy + s.getY());
        curve = 'Q';
      }
      else if (seg instanceof IPathGeom.ArcTo)
      {
        IPathGeom.ArcTo s = (IPathGeom.ArcTo)seg;
        double x = ox + s.getX(), y = oy + s.getY();
        // Negative radii are taken by their size.
        arcTo(path, cx, cy, Math.abs(s.getRx()), Math.abs(s.getRy()), s.getXAxisRotation(), s.isLargeArc(), s.isSweep(), x, y);
        cx = x;
        cy = y;
      }
      // Segments other than curves leave curve at 0, so a smooth curve after a line or arc starts
      // from the current point.
      last = curve;
    }
    return path;
  }

  /**
   * Append an SVG elliptical arc from x1,y1 to x2,y2: its center is
   * found from the end points, radii and flags (radii too small to
   * reach are scaled up); no radius draws a line.
   */
  private static void arcTo(Path2D path, double x1, double y1, double rx, double ry,
                            double rotation, boolean largeArc, boolean sweep, double x2, double y2)
  {
    // A zero radius draws a straight line, and matching end points draw nothing.
    if (rx == 0 || ry == 0)
    {
      path.lineTo(x2, y2);
      return;
    }
    if (x1 == x2 && y1 == y2) return;
    double phi = Math.toRadians(rotation);
    double cos = Math.cos(phi), sin = Math.sin(phi);
    double dx = (x1 - x2) / 2, dy = (y1 - y2) / 2;
    // px, py is the half chord turned into the axes of the ellipse.
    double px = cos * dx + sin * dy;
    double py = -sin * dx + cos * dy;
    double lambda = (px * px) / (rx * rx) + (py * py) / (ry * ry);
    // A lambda above 1 means the radii cannot span the chord; scaling both by its square root
    // makes the ellipse just reach it: radii 1 with a chord of 4 along x give lambda 4 and radii
    // 2.
    if (lambda > 1)
    {
      rx *= Math.sqrt(lambda);
      ry *= Math.sqrt(lambda);
    }
    double num = rx * rx * ry * ry - rx * rx * py * py - ry * ry * px * px;
    double den = rx * rx * py * py + ry * ry * px * px;
    // The sign picks one of the two possible centers from the flags; max(0, ...) absorbs a
    // slightly negative result from rounding once the radii were scaled up.
    double coef = (largeArc == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
    double qx = coef * rx * py / ry;
    double qy = -coef * ry * px / rx;
    // The center is turned back by the rotation and moved to the midpoint of the chord.
    double centerX = cos * qx - sin * qy + (x1 + x2) / 2;
    double centerY = sin * qx + cos * qy + (y1 + y2) / 2;
    double start = Math.atan2((py - qy) / ry, (px - qx) / rx);
    double extent = Math.atan2((-py - qy) / ry, (-px - qx) / rx) - start;
    // A full turn is added or taken away so the extent runs positive when sweep is set and
    // negative when it is not.
    if (sweep && extent < 0) extent += 2 * Math.PI;
    else if (!sweep && extent > 0) extent -= 2 * Math.PI;

    // a unit arc (whose angles turn the other way to the svg ones) placed on the ellipse
    AffineTransform at = new AffineTransform();
    at.translate(centerX, centerY);
    at.rotate(phi);
    at.scale(rx, ry);
    Arc2D arc = new Arc2D.Double(-1, -1, 2, 2, -Math.toDegrees(start), -Math.toDegrees(extent), Arc2D.OPEN);
    // connect true joins the arc to the current point instead of starting a new subpath.
    path.append(arc.getPathIterator(at), true);
  }

  private final Graphics2D g;
  /**
   * States saved by push, newest first.
   */
  private final ArrayDeque<State> stack = new ArrayDeque<>();
  private BBrush brush = BBrush.DEFAULT;
  private BPen pen;
  private BFont font;
}
