/*
 * Reports a preferred size that, on each axis, is the larger of the content's preferred size and
 * the configured minimum. Changes to the content or to either minimum trigger a new layout.
 */
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * BConstrainedPane holds one content widget and keeps its own
 * preferred size at least minWidth by minHeight.  The content
 * fills the pane.
 */
public class BConstrainedPane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property content = newProperty(0, new BNullWidget(), null);

  public BWidget getContent() { return (BWidget)get(content); }

  public void setContent(BWidget v) { set(content, v, null); }

  public static final Property minWidth = newProperty(0, 0.0, null);

  public double getMinWidth() { return getDouble(minWidth); }

  public void setMinWidth(double v) { setDouble(minWidth, v, null); }

  public static final Property minHeight = newProperty(0, 0.0, null);

  public double getMinHeight() { return getDouble(minHeight); }

  public void setMinHeight(double v) { setDouble(minHeight, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BConstrainedPane(BWidget content)
  {
    setContent(content);
  }

  /**
   * Both minimums default to 0, so until they are set the preferred size equals the content's.
   */
  public BConstrainedPane()
  {
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    BWidget c = getContent();
    // The content has to be measured before its preferred size is read; with minWidth 200,
    // minHeight 0 and content of 150 by 30, the result is 200 by 30.
    c.computePreferredSize();
    setPreferredSize(Math.max(getMinWidth(), c.getPreferredWidth()),
                     Math.max(getMinHeight(), c.getPreferredHeight()));
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    // Each of these three properties affects the preferred size, so any of them changing requires
    // a new layout.
    if (p == content || p == minWidth || p == minHeight) relayout();
  }

}
