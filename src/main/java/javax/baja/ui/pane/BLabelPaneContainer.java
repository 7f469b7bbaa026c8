package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BLabelPaneContainer is the base of the panes which hold BLabelPanes
 * and lay out each one's label and content themselves.
 */
public abstract class BLabelPaneContainer
  extends BPane
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabelPaneContainer.class);

  /**
   * The label panes among the children, in order.
   */
  public BLabelPane[] getLabelPanes()
  {
    BWidget[] kids = getChildWidgets();
    int n = 0;
    for (int i=0; i<kids.length; ++i) if (kids[i] instanceof BLabelPane) n++;
    BLabelPane[] panes = new BLabelPane[n];
    n = 0;
    for (int i=0; i<kids.length; ++i) if (kids[i] instanceof BLabelPane) panes[n++] = (BLabelPane)kids[i];
    return panes;
  }

}
