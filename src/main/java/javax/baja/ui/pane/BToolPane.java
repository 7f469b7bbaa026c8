/*
 * Stacks the BLabelPane children, as found by getLabelPanes, from top to bottom: each gets a
 * header as tall as its label plus the label insets, and the contents share the height the headers
 * leave. doLayout sizes each label pane and places its label and content inside it; paint fills
 * each header with the theme's background before the children paint. Adding or removing a child
 * triggers a relayout.
 */
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;

import com.tridium.ui.theme.Theme;

/**
 * BToolPane stacks its label panes from top to bottom: each shows
 * its label as a header bar above its content, and the contents
 * share the height left by the headers equally.
 */
public class BToolPane
  extends BLabelPaneContainer
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToolPane.class);

  public BToolPane()
  {
  }

  /**
   * Add a label pane with the label and content.
   */
  public BLabelPane addPane(BLabel label, BWidget content)
  {
    // The label pane holds the label and content; adding it as a child is what makes it part of
    // getLabelPanes and so of the layout.
    BLabelPane pane = new BLabelPane(label, content);
    add(null, pane);
    return pane;
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  private BInsets labelInsets()
  {
    // Without a tool pane theme the labels use BInsets.DEFAULT.
    return Theme.toolPane() == null ? BInsets.DEFAULT : Theme.toolPane().getLabelInsets(this);
  }

  private double headerHeight(BLabelPane pane)
  {
    BInsets in = labelInsets();
    // The label's preferred size is computed here, so callers can read the label's preferred width
    // after calling this.
    pane.getLabel().computePreferredSize();
    return pane.getLabel().getPreferredHeight() + in.top + in.bottom;
  }

  public void computePreferredSize()
  {
    BInsets in = labelInsets();
    BLabelPane[] panes = getLabelPanes();
    double w = 0, h = 0;
    for (int i=0; i<panes.length; ++i)
    {
      BWidget c = panes[i].getContent();
      c.computePreferredSize();
      double hh = headerHeight(panes[i]);
      // The width is the widest of all contents and of all labels with their insets.
      w = Math.max(w, Math.max(c.getPreferredWidth(), panes[i].getLabel().getPreferredWidth() + in.left + in.right));
      h += hh + c.getPreferredHeight();
    }
    setPreferredSize(w, h);
  }

  public void doLayout(BWidget[] kids)
  {
    BInsets in = labelInsets();
    BLabelPane[] panes = getLabelPanes();
    // Returning for no panes avoids dividing by zero below.
    if (panes.length == 0) return;
    double headers = 0;
    for (int i=0; i<panes.length; ++i) headers += headerHeight(panes[i]);
    // Each content gets an equal share of what the headers leave, clamped at zero. Example: height
    // 300 with two headers of 20 gives 130 each; the first pane spans 0 to 150 and the second 150
    // to 300.
    double each = Math.max(0, (getHeight() - headers) / panes.length);
    double y = 0, w = getWidth();
    for (int i=0; i<panes.length; ++i)
    {
      BLabelPane pane = panes[i];
      double hh = headerHeight(pane);
      pane.setBounds(0, y, w, hh + each);
      // The label is placed in the label pane's own coordinates, inside the insets of its header,
      // and the content sits directly under the header.
      pane.getLabel().setBounds(in.left, in.top, Math.max(0, w - in.left - in.right), hh - in.top - in.bottom);
      pane.getContent().setBounds(0, hh, w, each);
      y += hh + each;
    }
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    paintBackground(g);
    BLabelPane[] panes = getLabelPanes();
    for (int i=0; i<panes.length; ++i)
    {
      BLabelPane pane = panes[i];
      if (Theme.toolPane() != null)
      {
        BBrush bg = Theme.toolPane().getBackground(this, false);
        // A missing or null brush skips the fill, so only the pane background shows behind the
        // header.
        if (bg != null && !bg.isNull())
        {
          g.setBrush(bg);
          // The fill covers only the header strip at the top of each pane, before paintChildren
          // draws the labels over it.
          g.fillRect(pane.getX(), pane.getY(), pane.getWidth(), headerHeight(pane));
        }
      }
    }
    paintChildren(g);
  }

  public void added(Property p, javax.baja.sys.Context cx)
  {
    // Any added child may be a label pane, which changes the shares every other pane gets.
    relayout();
  }

  public void removed(Property p, javax.baja.sys.BValue old, javax.baja.sys.Context cx)
  {
    relayout();
  }

}
