/*
 * Shows a summary widget with an optional expander button beside it, and below them an expansion
 * widget that is laid out and painted only while the pane is expanded. Clicking the button flips
 * the expanded flag, triggers a relayout and fires expanderEvent. computePreferredSize and
 * doLayout both treat the summary row as at least MIN_EXPANDER_HEIGHT tall. doLayout writes the
 * button rectangle into the shared button field, which paint, the mouse hit tests and
 * getButtonGeom all read. The overButton hover flag is kept current by mouse enter, move and exit,
 * and is passed to the theme when the button is painted.
 */
package javax.baja.ui.pane;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

/**
 * BExpandablePane is a pane which allows you to collapse and expand between
 * a summary field and expanded area.
 */
public class BExpandablePane
    extends BPane
{

////////////////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////////////////

  public static final Property summary = newProperty(0, new BNullWidget(), null);
  public BWidget getSummary() { return (BWidget)get(summary); }
  public void setSummary(BWidget val) { set(summary, val, null); }

  /**
   * Laid out below the summary row only while expanded; when collapsed it gets zero bounds and is
   * not painted.
   */
  public static final Property expansion = newProperty(0, new BNullWidget(), null);
  public BWidget getExpansion() { return (BWidget)get(expansion); }
  public void setExpansion(BWidget val) { set(expansion, val, null); }

  /** expander button on the left or right of the summary */
  public static final Property expanderHalign = newProperty(0, BHalign.right, null);
  public BHalign getExpanderHalign() { return (BHalign)get(expanderHalign); }
  public void setExpanderHalign(BHalign val) { set(expanderHalign, val, null); }

  /** brush set on the summary line background */
  public static final Property summaryBackground = newProperty(0, BBrush.NULL, null);
  public BBrush getSummaryBackground() { return (BBrush)get(summaryBackground); }
  public void setSummaryBackground(BBrush val) { set(summaryBackground, val, null); }

////////////////////////////////////////////////////////////////////////////
// Topic
////////////////////////////////////////////////////////////////////////////

  public static final Topic expanderEvent = newTopic(0, null);
  /**
   * Called from mouseReleased after the toggle, so listeners already see the new isExpanded value.
   */
  public void fireExpanderEvent(BWidgetEvent event) { fire(expanderEvent, event, null); }

////////////////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExpandablePane.class);

////////////////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////////////////

  public BExpandablePane(BWidget summary, BWidget expansion, BHalign align)
  {
    setSummary(summary);
    setExpansion(expansion);
    setExpanderHalign(align);
  }

  /**
   * Leaves expanderHalign at its default of right.
   */
  public BExpandablePane(BWidget summary, BWidget expansion)
  {
    setSummary(summary);
    setExpansion(expansion);
  }

  public BExpandablePane()
  {
  }

////////////////////////////////////////////////////////////////////////////
// BPane
////////////////////////////////////////////////////////////////////////////

  public boolean isExpanded() { return isExpanded; }

  public void setExpanded(boolean x)
  {
    // Setting the current value again does nothing, so there is no relayout and no scroll.
    if (isExpanded != x)
    {
      isExpanded = x;
      if (isExpanded)
      {
        // Layout is redone with relayoutSync before getWidth and getHeight are read, so the
        // rectangle given to scrollToVisible covers the pane at its expanded size; collapsing only
        // requests the ordinary relayout.
        relayoutSync();
        scrollToVisible(new RectGeom(0, 0, getWidth(), getHeight()));
      }
      else
      {
        relayout();
      }
    }
  }

  /**
   * Hiding the expander drops its width and minimum height from the preferred size, and the next
   * layout zeroes the button rectangle.
   */
  public void setExpanderVisible(boolean x)
  {
    if (expanderVisible != x)
    {
      expanderVisible = x;
      relayout();
    }
  }

  public boolean isExpanderVisible() { return expanderVisible; }

  /**
   * Example: a 100x12 summary with the expander visible gives width 100+2+ew and height
   * max(12,17)=17, where ew is the theme's expander width; when expanded with a 150x40 expansion,
   * the width becomes max(102+ew,150) and the height 57.
   */
  public void computePreferredSize()
  {
    BWidget summary = getSummary();
    summary.computePreferredSize();
    double pw = summary.getPreferredWidth();
    double ph = summary.getPreferredHeight();

    if (expanderVisible)
    {
      pw += GAP + Theme.expandablePane().getExpanderWidth();
      ph = Math.max(ph, MIN_EXPANDER_HEIGHT);
    }

    if (isExpanded)
    {
      BWidget expansion = getExpansion();
      expansion.computePreferredSize();
      pw = Math.max(pw, expansion.getPreferredWidth());
      ph += expansion.getPreferredHeight();
    }

    setPreferredSize(pw, ph);
  }

  public void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    double h = getHeight();

    BWidget summary = getSummary();
    summary.computePreferredSize();
    double sw = summary.getPreferredWidth();
    double sh = summary.getPreferredHeight();
    // seh is the height of the summary row, and the expansion starts at this y.
    double seh = Math.max(sh, MIN_EXPANDER_HEIGHT);
    // A null summary gets no gap, so the button sits flush against the summary's empty slot.
    double gap = summary.isNull() ? 0 : GAP;

    if (expanderVisible)
    {
      double ew = Theme.expandablePane().getExpanderWidth();
      double yoffset = sh >= seh ? seh-sh : 0;

      if (getExpanderHalign() == BHalign.right)
      {
        // The summary is clamped so that the gap and the button still fit in width w; a summary
        // shorter than seh is centred vertically, e.g. sh 12 and seh 17 give y 2.5.
        double summaryWidth = Math.min(sw, w-gap-ew);
        summary.setBounds(0, (seh-sh)/2, summaryWidth, sh);
        button.set(summaryWidth+gap, yoffset, ew, seh);
      }
      else
      {
        // Left alignment puts the button at x 0 and starts the summary after the button plus the
        // gap.
        button.set(0, yoffset, ew, seh);
        summary.setBounds(ew+gap, (seh-sh)/2, Math.min(sw, w-gap-ew), sh);
      }
    }
    else
    {
      // Without an expander the summary keeps its full preferred width, and the button rectangle
      // is zeroed.
      summary.setBounds(0, (seh-sh)/2, sw, sh);
      button.set(0, 0, 0, 0);
    }

    BWidget expansion = getExpansion();
    // The expansion fills the full width and all the height left under the summary row.
    if (isExpanded) expansion.setBounds(0, seh, w, h-seh);
    else expansion.setBounds(0, 0, 0, 0);
  }

  public void paint(Graphics g)
  {
    BBrush bg = getSummaryBackground();
    if (!bg.isNull())
    {
      g.setBrush(bg);
      // The background spans the full width and the summary's laid-out height, but never less than
      // 17.
      g.fillRect(0, 0, getWidth(), Math.max(getSummary().getHeight(), MIN_EXPANDER_HEIGHT));
    }

    paintChild(g, getSummary());
    if (isExpanded) paintChild(g, getExpansion());
    // The button is painted after the children, so it draws over them.
    if (expanderVisible) Theme.expandablePane().paintButton(g, this, button, isExpanded, overButton);
  }

////////////////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////////////////

  public void mouseReleased(BMouseEvent event)
  {
    // A disabled pane ignores clicks, so it neither toggles nor fires.
    if (!getEnabled()) return;
    if (button.contains(event.getX(), event.getY()))
    {
      setExpanded(!isExpanded);
      fireExpanderEvent(new BWidgetEvent(2, this));
    }
  }

  public void mouseEntered(BMouseEvent event)
  {
    if (!getEnabled()) return;
    // Hover is rechecked on entry as well as on movement, because the pointer can enter directly
    // over the button.
    super.mouseEntered(event);
    checkOverButton(event);
  }

  public void mouseExited(BMouseEvent event)
  {
    if (!getEnabled()) return;
    overButton = false;
    repaint();
  }

  public void mouseMoved(BMouseEvent event)
  {
    if (!getEnabled()) return;
    super.mouseMoved(event);
    checkOverButton(event);
  }

  /**
   * Repaints only when the hover state actually changes, not on every mouse move.
   */
  private void checkOverButton(BMouseEvent event)
  {
    double mx = event.getX();
    double my = event.getY();
    boolean nowOverButton = button.contains(mx, my);
    if (nowOverButton != overButton)
    {
      overButton = nowOverButton;
      repaint();
    }
  }

  /**
   * Returns the live field that doLayout mutates in place, so its values change after each layout.
   */
  public RectGeom getButtonGeom() { return button; }

////////////////////////////////////////////////////////////////////////////
// Icon
////////////////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }

////////////////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("widgets/expandablePane.png");

  private static final double GAP = 2;
  /**
   * The minimum summary row height, used for layout, preferred size and the background fill.
   */
  private static final double MIN_EXPANDER_HEIGHT = 17;
  private boolean isExpanded = false;
  private boolean expanderVisible = true;
  private RectGeom button = new RectGeom();
  private boolean overButton;

}
