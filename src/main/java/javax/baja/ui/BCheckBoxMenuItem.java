package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The checkbox menu item is a toggle menu item which
 * paints itself as a checkbox input.
 *   
 * @see javax.baja.ui.BToggleMenuItem
 */
public class BCheckBoxMenuItem
  extends BToggleMenuItem
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  
  /**
   * Constructor with mnemonic, accelerator hotkey,
   * and selection state.
   */  
  public BCheckBoxMenuItem(String text, BAccelerator accelerator, boolean selected)
  {
    super(text, accelerator, selected);
  }

  /**
   * Constructor with mnemonic and selection state.
   */  
  public BCheckBoxMenuItem(String text, boolean selected)
  {
    super(text, selected);
  }

  /**
   * Constructor with text mnemonic.
   */
  public BCheckBoxMenuItem(String text)
  {
    super(text);
  }
  
  /**
   * Construct with command.
   */  
  public BCheckBoxMenuItem(ToggleCommand command)
  {
    super(command);
  }

  /**
   * Default constructor.
   */
  public BCheckBoxMenuItem() {}

////////////////////////////////////////////////////////////////
// BMenuItem
////////////////////////////////////////////////////////////////
  
  public boolean isCheckBoxItem() { return true; }

  /**
   * Paint the checkbox.
   */
  void paintImage(Graphics g)
  {
    Theme.menuItem().paintCheckBox(g, this, isSelected);
  }

////////////////////////////////////////////////////////////////
// BWidget
////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckBoxMenuItem.class);
  
  private static final BIcon icon = BIcon.std("widgets/checkBoxMenuItem.png");
}
