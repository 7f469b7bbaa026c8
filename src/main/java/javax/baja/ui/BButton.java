package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BButton is a push button; a dialog's default button is
 * clicked by the Enter key.
 */
public class BButton
  extends BAbstractButton
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButton.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BButton(Command command, boolean showLabel, boolean showIcon)
  {
    super(command, showLabel, showIcon);
  }

  /**
   * Bind to the command, showing its label and icon.
   */
  public BButton(Command command)
  {
    super(command, true, true);
  }

  public BButton(BImage image, String text)
  {
    setImage(image);
    setText(text);
  }

  public BButton(BImage image)
  {
    setImage(image);
  }

  public BButton(String text)
  {
    super(text);
  }

  public BButton()
  {
  }

////////////////////////////////////////////////////////////////
// Default button
////////////////////////////////////////////////////////////////

  public boolean isDefaultButton() { return defaultButton; }

  public void setDefaultButton(boolean defaultButton)
  {
    this.defaultButton = defaultButton;
    repaint();
  }

  private boolean defaultButton;
}
