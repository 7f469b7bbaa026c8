package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BResponsivePane is a pane placed in a BFlowPane whose children
 * are laid out relative to the responsive pane itself.  Its children
 * fill it; its preferred size is the largest of theirs.
 */
public class BResponsivePane
  extends BPane
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BResponsivePane.class);

}
