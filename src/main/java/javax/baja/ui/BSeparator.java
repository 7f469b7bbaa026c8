/*
 * Defines a divider widget that ignores input and hands both its sizing and its drawing to the
 * theme's separator support. Its orientation is held as a property that defaults to horizontal.
 */
package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BOrientation;

/**
 * BSeparator defines a divider between widgets.
 * Separators define the orientation of the divider
 * relative to the parent layout.
 *
 */
public class BSeparator extends BWidget
{


////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  static public final Property orientation = newProperty(0, BOrientation.horizontal, null);
  public BOrientation getOrientation() { return (BOrientation)get(orientation); }
  public void setOrientation(BOrientation v) { set(orientation, v, null); }

  public Type getType() { return TYPE; }
  static public final Type TYPE = Sys.loadType(BSeparator.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

/**
 * Construct a BSeparator with specified orientation.
 */
public BSeparator(BOrientation orientation)
{
  // Setting through the orientation property keeps the value in the property store, while the
  // no-argument constructor leaves the property default of horizontal.
  setOrientation(orientation);
}

/**
 * No argument constructor defaults to horizontal.
 */
public BSeparator() {}


////////////////////////////////////////////////////////////////
// BWidget overrides
////////////////////////////////////////////////////////////////

  public boolean receiveInputEvents() { return false; }

  /**
   * The theme's fixed width is used for both dimensions, so a fixed width of 4 gives a 4 by 4
   * preferred size whatever the orientation.
   */
  @Override
  public void computePreferredSize()
  {
    double w = Theme.separator().getFixedWidth(this);
    setPreferredSize(w, w);
  }

  /**
   * The theme separator does all drawing, so any orientation-specific rendering happens there.
   */
  @Override
  public void paint(Graphics g)
  {
    Theme.separator().paintSeparator(g, this);
  }

  public String getStyleSelector() { return "separator"; }
  public BIcon getIcon() { return icon; }
  
  /**
   * One static icon is shared by every separator and returned by getIcon.
   */
  private static final BIcon icon = BIcon.std("widgets/separator.png");

}
