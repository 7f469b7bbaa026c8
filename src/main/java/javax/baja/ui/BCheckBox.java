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
 * Implements a "check box" toggle button with text label.
 * A checkbox normally looks like an square outline with an
 * X in it which can be toggled on or off.  To the right of
 * the checkbox there is an optional text label.
 *   
 * @see javax.baja.ui.BToggleButton
 */
public class BCheckBox
  extends BToggleButton
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  
  /**
   * Constructor with text label.
   */
  public BCheckBox(String text) { setText(text); }

  /**
   * Constructor with text label and selected state.
   */
  public BCheckBox(String text, boolean selected)
  { 
    setText(text);
    setSelected(selected);
  }
  
  public BCheckBox(ToggleCommand cmd)
  {
    super(cmd, true, false);
  }

  /**
   * Default constructor.
   */
  public BCheckBox() {}
  
////////////////////////////////////////////////////////////////
// BWidget
////////////////////////////////////////////////////////////////
  
  public void computePreferredSize()
  {                  
    super.computePreferredSize();

    int checkBoxSize = Theme.checkBox().getCheckBoxSize();
    double w = getPreferredWidth();
    double h = getPreferredHeight();
    
    boolean changed = false;
    
    if (w < checkBoxSize) { w = checkBoxSize; changed = true; }
    if (h < checkBoxSize) { h = checkBoxSize; changed = true; }

    if (changed) setPreferredSize(w, h);
  }

  public void mousePressed(BMouseEvent e)
  {
    super.mousePressed(e);
    requestFocus();
  }
  
////////////////////////////////////////////////////////////////
// Theme
////////////////////////////////////////////////////////////////

  AbstractButtonTheme buttonTheme()
  { 
    return Theme.checkBox(); 
  }
  
  public String getStyleSelector()
  {
    return "button checkbox"; 
  }

////////////////////////////////////////////////////////////////
// BWidget
////////////////////////////////////////////////////////////////
  
  public BIcon getIcon() { return icon; }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckBox.class);
  
  public static final Property halign = newProperty(0, BHalign.left);
  
  private static final BIcon icon = BIcon.std("widgets/checkBox.png");
}
