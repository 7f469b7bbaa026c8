/*
 * Shows a line of text with an optional image, held in widget properties for text, image, font,
 * brush and the two alignments. computePreferredSize and paintLabel measure one content box the
 * same way: the image at a fixed icon size, a gap only when both image and text are present, and
 * the height as the larger of image and font height. paintLabel then places that box in the given
 * rectangle according to the alignments. A null font or brush falls back to the LabelTheme.
 * changed relays out on content properties and repaints on every change.
 */
package javax.baja.ui;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

import com.tridium.ui.theme.LabelTheme;
import com.tridium.ui.theme.Theme;

/**
 * BLabel shows a line of text with an optional image to its left,
 * aligned within its bounds.
 */
public class BLabel
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The text shown.
   */
  public static final Property text = newProperty(0, "", null);

  public String getText() { return getString(text); }

  public void setText(String v) { setString(text, v, null); }

  /**
   * The image shown left of the text.
   */
  public static final Property image = newProperty(0, BImage.NULL, null);

  public BImage getImage() { return (BImage)get(image); }

  public void setImage(BImage v) { set(image, v, null); }

  /**
   * The font of the text; null font means the theme's.
   */
  public static final Property font = newProperty(0, BFont.NULL, null);

  public BFont getFont() { return (BFont)get(font); }

  public void setFont(BFont v) { set(font, v, null); }

  /**
   * The text brush; null brush means the theme's.
   */
  public static final Property foreground = newProperty(0, BBrush.NULL, null);

  public BBrush getForeground() { return (BBrush)get(foreground); }

  public void setForeground(BBrush v) { set(foreground, v, null); }

  /**
   * Horizontal alignment of the text and image.
   */
  public static final Property halign = newProperty(0, BHalign.center, null);

  public BHalign getHalign() { return (BHalign)get(halign); }

  public void setHalign(BHalign v) { set(halign, v, null); }

  /**
   * Vertical alignment of the text and image.
   */
  public static final Property valign = newProperty(0, BValign.center, null);

  public BValign getValign() { return (BValign)get(valign); }

  public void setValign(BValign v) { set(valign, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabel.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BLabel(BImage image, String text, BHalign halign)
  {
    // Null arguments leave the property defaults: empty text, NULL image and centered alignment.
    if (image != null) setImage(image);
    if (text != null) setText(text);
    if (halign != null) setHalign(halign);
  }

  public BLabel(BImage image, String text)
  {
    this(image, text, null);
  }

  public BLabel(BImage image)
  {
    this(image, null, null);
  }

  public BLabel(String text, BHalign halign)
  {
    this(null, text, halign);
  }

  public BLabel(String text)
  {
    this(null, text, null);
  }

  public BLabel() {}

////////////////////////////////////////////////////////////////
// Theme
////////////////////////////////////////////////////////////////

  LabelTheme labelTheme() { return Theme.label(); }

  /**
   * The font the text is drawn in.
   */
  BFont textFont()
  {
    BFont f = getFont();
    // A null or NULL font falls back to the theme's text font for this label, and textBrush does
    // the same for the brush.
    if (f == null || f.isNull()) f = labelTheme().getTextFont(this);
    return f;
  }

  /**
   * The brush the text is drawn with.
   */
  BBrush textBrush()
  {
    BBrush b = getForeground();
    if (b == null || b.isNull()) b = labelTheme().getTextBrush(this);
    return b;
  }

  /**
   * A label only shows text: its input goes to its parent.
   */
  public boolean receiveInputEvents() { return false; }

  public String getStyleSelector() { return "label"; }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  /**
   * Width and height of an image; images are drawn at icon size.
   */
  static double imageSize(BImage img)
  {
    // Any non-null image counts as ICON_SIZE square, whatever its pixel size.
    return img == null || img.isNull() ? 0 : ICON_SIZE;
  }

  public void computePreferredSize()
  {
    BFont f = textFont();
    String s = getText();
    double iw = imageSize(getImage());
    // Empty text measures zero, so no gap is added for it.
    double tw = s.isEmpty() ? 0 : f.width(s);
    // An image plus text 40 wide gives 16+40+4 = 60; text alone gives 40.
    double w = iw + tw + (iw > 0 && tw > 0 ? GAP : 0);
    double h = Math.max(iw, f.getHeight());
    // Rounded up to whole pixels so the content is not clipped.
    setPreferredSize(Math.ceil(w), Math.ceil(h));
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    paintLabel(g, 0, 0, getWidth(), getHeight());
  }

  /**
   * Paint the image and text aligned inside the rectangle.
   */
  void paintLabel(Graphics g, double x, double y, double w, double h)
  {
    BFont f = textFont();
    String s = getText();
    // The painted image comes from the theme's getIcon for this label, while computePreferredSize
    // measures getImage.
    BImage img = labelTheme().getIcon(this);
    double iw = imageSize(img);
    double tw = s.isEmpty() ? 0 : f.width(s);
    double cw = iw + tw + (iw > 0 && tw > 0 ? GAP : 0);
    double ch = Math.max(iw, f.getHeight());

    double cx = x;
    // LEFT keeps cx at x. With w=100 and cw=60, CENTER gives x+20 and RIGHT gives x+40.
    switch (getHalign().getOrdinal())
    {
      case BHalign.CENTER: cx = x + (w - cw) / 2; break;
      case BHalign.RIGHT:  cx = x + w - cw; break;
    }
    double cy = y;
    // TOP keeps cy at y; the other cases mirror the horizontal ones.
    switch (getValign().getOrdinal())
    {
      case BValign.CENTER: cy = y + (h - ch) / 2; break;
      case BValign.BOTTOM: cy = y + h - ch; break;
    }

    if (iw > 0)
      g.drawImage(img, cx, cy + (ch - iw) / 2);
    if (tw > 0)
    {
      double tx = cx + iw + (iw > 0 ? GAP : 0);
      // drawString takes a baseline, so the text is centered in the content box and then moved
      // down by the font ascent.
      double ty = cy + (ch - f.getHeight()) / 2 + f.getAscent();
      g.setFont(f);
      if (isEnabled())
      {
        g.setBrush(textBrush());
        g.drawString(s, tx, ty);
      }
      else
      {
        // Disabled text is drawn by the theme instead of with textBrush.
        labelTheme().paintDisabledText(g, this, s, tx, ty);
      }
    }
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    // Only text, image and font change the preferred size. Foreground and alignment changes just
    // repaint.
    if (p == text || p == image || p == font) relayout();
    repaint();
  }

  static final double ICON_SIZE = 16;
  static final double GAP = 4;
}
