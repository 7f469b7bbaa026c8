/*
 * A toggle button that takes the radio button theme and style selector and moves keyboard focus to
 * itself when pressed. The group constructors build a ToggleCommand bound to this button, attach
 * it, and add it to the given ToggleCommandGroup.
 */
package javax.baja.ui;

import com.tridium.ui.theme.AbstractButtonTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;

/**
 * BRadioButton visually models ToggleCommand.
 */
public class BRadioButton extends BToggleButton
{
  public BRadioButton(String text) {
    this();
    setText(text);
  }

  public BRadioButton(String text, boolean selected) {
    this();
    setText(text);
    setSelected(selected);
  }

  public BRadioButton(ToggleCommand cmd, boolean showLabel, boolean showIcon)
  {
    super(cmd, showLabel, showIcon);
  }

  public BRadioButton(ToggleCommand cmd)
  {
    super(cmd, true, false);
  }

  public BRadioButton(ToggleCommandGroup group, String text)
  {
    this(group, text, false);
  }

  /**
   * Text and selection are set first through the text constructor. setCommand then attaches the
   * new command with label and icon display off, and only after that is the command added to the
   * group.
   */
  public BRadioButton(ToggleCommandGroup group, String text, boolean selected) {
    this(text, selected);
    ToggleCommand cmd = new ToggleCommand(this, text);
    setCommand(cmd, false, false);
    group.add(cmd);
  }

  public BRadioButton() {}

  public void mousePressed(BMouseEvent event) {
    super.mousePressed(event);
    // Focus is requested only after the superclass has handled the press.
    requestFocus();
  }

  AbstractButtonTheme buttonTheme() { return Theme.radioButton(); }

  public String getStyleSelector() { return "button radio"; }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property halign = newProperty(0, BHalign.left);

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BRadioButton.class);

////////////////////////////////////////////////////////////////
// BIcon
////////////////////////////////////////////////////////////////  

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/radioButton.png");

}
