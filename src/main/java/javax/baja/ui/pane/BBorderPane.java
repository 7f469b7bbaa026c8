/*
 * Places one content widget inside the border's insets plus the padding. Those combined insets
 * come from getAccumulatedBorder, which both computePreferredSize and doLayout call, so the size a
 * parent is asked for matches the room the content is given. Painting goes in a fixed order: the
 * fill brush, or the normal background when there is none, then the border over the full pane,
 * then the children. Changes to the border, padding or content trigger a new layout, while a fill
 * change only repaints.
 */
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * BBorderPane holds one content widget inside a border and
 * padding, over an optional fill brush.
 */
public class BBorderPane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The border drawn around the pane.
   */
  public static final Property border = newProperty(0, BBorder.none, null);

  public BBorder getBorder() { return (BBorder)get(border); }

  public void setBorder(BBorder v) { set(border, v, null); }

  /**
   * The space between the border and the content.
   */
  public static final Property padding = newProperty(0, BInsets.DEFAULT, null);

  public BInsets getPadding() { return (BInsets)get(padding); }

  public void setPadding(BInsets v) { set(padding, v, null); }

  /**
   * The brush filling the pane behind the content, null brush for none.
   */
  public static final Property fill = newProperty(0, BBrush.NULL, null);

  public BBrush getFill() { return (BBrush)get(fill); }

  public void setFill(BBrush v) { set(fill, v, null); }

  /**
   * The content widget.
   */
  public static final Property content = newProperty(0, new BNullWidget(), null);

  public BWidget getContent() { return (BWidget)get(content); }

  public void setContent(BWidget v) { set(content, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorderPane.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BBorderPane(BWidget content, BBorder border, BInsets padding)
  {
    // Each setter goes through the property system, so the values end up stored exactly as
    // properties set later would be.
    setContent(content);
    setBorder(border);
    setPadding(padding);
  }

  public BBorderPane(BWidget content, BBorder border)
  {
    this(content, border, BInsets.DEFAULT);
  }

  public BBorderPane(BWidget content, BInsets padding)
  {
    this(content, BBorder.none, padding);
  }

  /**
   * Padding top, right, bottom, left.
   */
  public BBorderPane(BWidget content, double top, double right, double bottom, double left)
  {
    // For example, (w, 2, 4, 2, 4) gives 2 above and below and 4 on the right and left, with no
    // border.
    this(content, BBorder.none, BInsets.make(top, right, bottom, left));
  }

  public BBorderPane(BWidget content)
  {
    this(content, BBorder.none, BInsets.DEFAULT);
  }

  /**
   * Leaves every property at its default: no border, default insets, the null brush, and a null
   * widget as content.
   */
  public BBorderPane()
  {
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  /**
   * The border widths plus the padding on each side.
   */
  public BInsets getAccumulatedBorder()
  {
    // Border widths and padding add per side, so a border of 1 all round with padding 4 gives
    // insets of 5 on each side.
    BInsets b = getBorder().getInsets();
    BInsets p = getPadding();
    return BInsets.make(b.top+p.top, b.right+p.right, b.bottom+p.bottom, b.left+p.left);
  }

  public void computePreferredSize()
  {
    BInsets in = getAccumulatedBorder();
    BWidget c = getContent();
    // The content is measured first because its preferred width and height are read next; content
    // of 100 by 20 with insets of 5 gives 110 by 30.
    c.computePreferredSize();
    setPreferredSize(c.getPreferredWidth() + in.left + in.right,
                     c.getPreferredHeight() + in.top + in.bottom);
  }

  public void doLayout(BWidget[] kids)
  {
    BInsets in = getAccumulatedBorder();
    // Clamping at zero means a pane of width 8 with insets of 5 on each side gives the content
    // width 0, never a negative width.
    getContent().setBounds(in.left, in.top,
      Math.max(0, getWidth() - in.left - in.right),
      Math.max(0, getHeight() - in.top - in.bottom));
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    BBrush f = getFill();
    // Both checks are needed because either a null reference or the null brush means no fill.
    if (f != null && !f.isNull())
    {
      g.setBrush(f);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    else
    {
      paintBackground(g);
    }
    // The border is drawn after the fill and before the children, so content overlapping the
    // border paints over it.
    getBorder().paint(g, 0, 0, getWidth(), getHeight());
    paintChildren(g);
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    // A fill change leaves the geometry unchanged, so it only repaints.
    if (p == border || p == padding || p == content) relayout();
    else if (p == fill) repaint();
  }

}
