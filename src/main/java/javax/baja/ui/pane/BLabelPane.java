/*
 * Holds a label and a content widget as properties and lays out neither itself, since doLayout is
 * empty. isParentLegal accepts only a BLabelPaneContainer as parent, which leaves placement to
 * that container. Enabling or disabling the pane is passed on to the label.
 */
package javax.baja.ui.pane;

import javax.baja.gx.BImage;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * BLabelPane pairs a label with a content widget; it may only be
 * placed inside a BLabelPaneContainer.
 */
public class BLabelPane
    extends BPane
{

////////////////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////////////////

  public static final Property label = newProperty(0, new BLabel("no label"), null);
  public BLabel getLabel() { return (BLabel)get(label); }
  public void setLabel(BLabel val) { set(label, val, null); }

  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget val) { set(content, val, null); }

////////////////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabelPane.class);

////////////////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////////////////

  public BLabelPane(BLabel label, BWidget widget)
  {
    setLabel(label);
    setContent(widget);
  }

  /**
   * Sets the text on the pane's current label in place instead of assigning a new BLabel.
   */
  public BLabelPane(String label, BWidget widget)
  {
    getLabel().setText(label);
    setContent(widget);
  }

  public BLabelPane(String label, BImage image, BWidget widget)
  {
    getLabel().setText(label);
    // A null image leaves the label's existing image unchanged.
    if (image != null) getLabel().setImage(image);
    setContent(widget);
  }

  public BLabelPane()
  {
  }

////////////////////////////////////////////////////////////////////////////
// BPane
////////////////////////////////////////////////////////////////////////////

  public void doLayout(BWidget[] kids)
  {
  }

  public boolean isParentLegal(BComponent parent)
  {
    // The parent must pass the base class checks and also be a BLabelPaneContainer.
    if (!super.isParentLegal(parent)) return false;
    return parent instanceof BLabelPaneContainer;
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // Only the label is updated here; the content widget's enabled state is not changed by this
    // override.
    getLabel().setEnabled(enabled);
  }
}
