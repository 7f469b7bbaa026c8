/*
 * Adds a selected flag to Command and pushes every change of it to the registered toggle buttons,
 * check box menu items and radio button menu items, then lets an optional group enforce
 * exclusivity. The constructors only forward to Command.
 */
package javax.baja.ui;

import java.util.Properties;

import javax.baja.gx.BImage;
import javax.baja.sys.BModule;
import javax.baja.util.Lexicon;

/**
  * ToggleCommand models a selectable command.  ToggleCommands also
  * handle associated with ToggleButtons, CheckBoxMenuItems, and 
  * RadioButtonMenuItems.
  *
  */
public class ToggleCommand
         extends Command
{ 

////////////////////////////////////////////////////////////////
// Contructors
////////////////////////////////////////////////////////////////

  public ToggleCommand(BWidget owner, String label, BImage icon, BAccelerator accelerator, String shortDesc)
  {
    super(owner, label, icon, accelerator, shortDesc);
  }

  public ToggleCommand(BWidget owner, String label)
  {
    super(owner, label);
  }

  public ToggleCommand(BWidget owner, BModule module, String baseKey)
  {
    super(owner, module, baseKey);
  }

  public ToggleCommand(BWidget owner, Properties resources, String baseKey)
  {
    super(owner, resources, baseKey);
  }

  public ToggleCommand(BWidget owner, Lexicon lexicon, String baseKey)
  {
    super(owner, lexicon, baseKey);
  }
  
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  /**
   * If this ToggleCommand is in a group, return the parent.
   */
  public ToggleCommandGroup getGroup()
  {
    return group;
  }

  /**
   * Get the selected state.
   */
  public synchronized boolean isSelected()
  {
    return selected;
  }

  /**
   * Set the selected state and update the registered widgets.
   */
  public synchronized void setSelected(boolean on)
  {
    // Returning on an unchanged value means widgets and the group are only touched when the state
    // really flips, e.g. calling setSelected(true) twice updates them once.
    if (on == selected) return;
    selected = on;

    // Registered widgets of other types are left alone; only the three toggle widget kinds receive
    // the new state.
    BWidget[] buttons = getRegistry();
    for(int i=0; i<buttons.length; i++)
    {
      BWidget w = buttons[i];
      if (w instanceof BToggleButton)
        ((BToggleButton)w).setSelected(on);
      else 
      if (w instanceof BCheckBoxMenuItem)
        ((BCheckBoxMenuItem)w).setSelected(on);
      else 
      if (w instanceof BRadioButtonMenuItem)
        ((BRadioButtonMenuItem)w).setSelected(on);
    }

    // The group check runs after the widgets are updated and still inside this object's lock.
    if (group != null)
      group.checkExclusive(this);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  boolean selected;
  /**
   * Stays null unless assigned from within the package; null means no exclusivity check is made.
   */
  ToggleCommandGroup group;
}
