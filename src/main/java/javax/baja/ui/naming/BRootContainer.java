package javax.baja.ui.naming;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

/**
 * BRootContainer manages a single root widget which fills
 * the bounds of the container.
 */
public class BRootContainer
  extends javax.baja.ui.pane.BPane
{

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /** root */
  public BWidget getRoot() { return (BWidget)get(root); }
  public void setRoot(BWidget v) { set(root, v, null); }
  public static final Property root = newProperty(0, new BNullWidget(), null);

////////////////////////////////////////////////////////////////
// Virtuals
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRootContainer.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BRootContainer() {}

  public BRootContainer(BWidget root)
  {
    setRoot(root);
  }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  /**
   * Callback to ask for this widget's preferred dimensions.
   */
  public void computePreferredSize()
  {
    BWidget root = getRoot();
    root.computePreferredSize();
    setPreferredSize(root.getPreferredWidth(), root.getPreferredHeight());
  }

  /**
   * Callback to lay out the root widget over this container's bounds.
   */
  public void doLayout(BWidget[] kids)
  {
    getRoot().setBounds(0.0, 0.0, getWidth(), getHeight());
  }

}
