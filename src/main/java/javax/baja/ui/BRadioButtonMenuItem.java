/*
 * A toggle menu item drawn with a radio mark. paintImage asks the menu item theme to paint a radio
 * box for the current isSelected state. isRadioButtonItem returns true so callers can tell this
 * kind of item apart. Each constructor only passes its arguments on to BToggleMenuItem.
 */
package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRadioButtonMenuItem represents a selectable item on a Menu,
 * which is rendered as a radio button.
 */
public class BRadioButtonMenuItem extends BToggleMenuItem
{

/////////////////////////////////////////////////////////
// Object
/////////////////////////////////////////////////////////   

  public Type getType() { return TYPE; }       
  public static final Type TYPE = Sys.loadType(BRadioButtonMenuItem.class);
  
/////////////////////////////////////////////////////////
// Constructors
/////////////////////////////////////////////////////////   

  public BRadioButtonMenuItem(String text, BAccelerator accelerator, boolean selected) { super(text, accelerator, selected); }
  public BRadioButtonMenuItem(String text, boolean selected) { super(text, selected); }
  public BRadioButtonMenuItem(String text) { super(text); }
  public BRadioButtonMenuItem(ToggleCommand command) { super(command); }
  /**
   * The no-argument form leaves text, accelerator and selection at the superclass defaults.
   */
  public BRadioButtonMenuItem() {}
  
/////////////////////////////////////////////////////////
// Access
/////////////////////////////////////////////////////////   

  public boolean isRadioButtonItem() { return true; }

////////////////////////////////////////////////////////////////
// BAbstractMenuItem Implementation
////////////////////////////////////////////////////////////////

  void paintImage(Graphics g)
  {
    // Passes the inherited isSelected field straight to the theme, so the mark follows the
    // selection state each time the item paints.
    Theme.menuItem().paintRadioBox(g, this, isSelected);
  }
    
/////////////////////////////////////////////////////////
// BIcon
/////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/radioButtonMenuItem.png");
}
