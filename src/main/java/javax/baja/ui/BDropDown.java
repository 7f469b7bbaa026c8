/*
 * A button-like widget that shows a display widget on the left and, when pressed, opens a second
 * widget in a popup just below itself. A mouse press invokes the openDropDown action. Its handler
 * doOpenDropDown sizes the popup and asks the UI environment to open it, and doCloseDropDown
 * closes the current popup. Layout reserves a button strip on the right only while dropDownEnabled
 * is true. buttonBounds is computed in doLayout and read by paintButton, so layout must run before
 * painting. Changing dropDownEnabled toggles a readonly style class on both children.
 */
package javax.baja.ui;

import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

/**
 * BDropDown is a widget that mimicks a button but when pressed opens
 * up a popup window containing another widget.
 */
public class BDropDown 
  extends BWidget
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
  /**
   * The display widget is shown in the area to the left of the
   * drop down button.
   */
  public BWidget getDisplayWidget() { return (BWidget)get(displayWidget); }
  public void setDisplayWidget(BWidget v) { set(displayWidget, v, null); }
  /**
   * Defaults to a BNullWidget, which computePreferredSize, doLayout, paint and setEnabled call
   * directly with no null check.
   */
  public static final Property displayWidget = newProperty(0, new BNullWidget(), null);
  
  /**
   * The drop down widget is shown inside a popup window when the
   * user presses the button.
   */
  public BWidget getDropDownWidget() { return (BWidget)get(dropDownWidget); }
  public void setDropDownWidget(BWidget v) { set(dropDownWidget, v, null); }
  /**
   * Also defaults to a BNullWidget; isDropDownOpen asks the UI environment whether this widget is
   * the open popup.
   */
  public static final Property dropDownWidget = newProperty(0, new BNullWidget(), null);

  /** 
   * Is the drop down enabled.
   */
  public boolean getDropDownEnabled() { return getBoolean(dropDownEnabled); }
  public void setDropDownEnabled(boolean v) { setBoolean(dropDownEnabled, v, null); }
  /**
   * Defaults to true; when false the button strip takes no width, is not painted, and
   * doOpenDropDown returns without opening.
   */
  public static final Property dropDownEnabled = newProperty(0, true, null);
  
  
////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public void openDropDown() { invoke(openDropDown, null, null); }  
  /**
   * Invoking this action runs doOpenDropDown, as that method's javadoc links them; mousePressed
   * opens through here.
   */
  public static final Action openDropDown = newAction(0, null);
  
  public void closeDropDown() { invoke(closeDropDown, null, null); }
  /**
   * Invoking this action runs doCloseDropDown.
   */
  public static final Action closeDropDown = newAction(0, null);

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /**
   * The value modified topic.
   */
  public void fireValueModified(BWidgetEvent event) { fire(valueModified, event, null); }
  public static final Topic valueModified = newTopic(0, null);
  
  /**
   * The action performed topic.
   */
  public void fireActionPerformed(BWidgetEvent event) { fire(actionPerformed, event, null); }
  public static final Topic actionPerformed = newTopic(0, null);
  
////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDropDown.class);   

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BDropDown(BWidget displayWidget, BWidget dropDownWidget)
  {
    setDisplayWidget(displayWidget);
    setDropDownWidget(dropDownWidget);
  }
  
  public BDropDown()
  {
  }
  
////////////////////////////////////////////////////////////////
// Changed 
////////////////////////////////////////////////////////////////
  
  /**
   * Overriden to toggle the readonly style class of the children
   * when dropDownEnabled changes.
   */
  @Override
  public void changed(Property prop, Context context)
  {
    // Only the style toggle depends on this check; the relayout at the end runs for every property
    // change.
    if (prop == dropDownEnabled)
    {
      BWidget widget = getDropDownWidget();
      // Skips both null and BNullWidget children; the flag passed is the inverse of
      // dropDownEnabled.
      if (widget != null && !widget.isNull())
        StyleUtils.toggleStyleClass(widget, "readonly", !getBoolean(dropDownEnabled));
      
      widget = getDisplayWidget();
      if (widget != null && !widget.isNull())
        StyleUtils.toggleStyleClass(widget,  "readonly", !getBoolean(dropDownEnabled));
    }
    
    // A change can alter the preferred width, since the button strip is added only while enabled.
    relayout();
  }
  
////////////////////////////////////////////////////////////////
// Layout 
////////////////////////////////////////////////////////////////

  /**
   * The display widget gets first dibs at the preferred size, 
   * and then we accomidate the drop down button.
   */
  @Override
  public void computePreferredSize()
  {
    BWidget display = getDisplayWidget();
    // Computed first so the preferred width and height read next are current.
    display.computePreferredSize();
    double pw = display.getPreferredWidth();
    double ph = display.getPreferredHeight();

    BInsets insets = getBorderInsets();
    pw += (insets.left + insets.right);
    ph += (insets.top  + insets.bottom);

    // Reserves a square button as wide as the total height; a 100x20 display with insets of 2 on
    // each side gives 104x24, then 128x24 when enabled. doLayout caps the actual button at 16
    // wide, so the preferred width can exceed what layout uses.
    if (getDropDownEnabled()) pw += ph;
    setPreferredSize(pw, ph);
  }
  
  /**
   * The display widget gets the spare room, and we shortchange it
   * the width of the button area.
   */
  @Override
  public void doLayout(BWidget[] kids)
  {
    // get bounds, compute insets/display width/height
    double w = getWidth(), h = getHeight();
    BWidget display = getDisplayWidget();
    display.computePreferredSize();
    BInsets insets = getBorderInsets();

    // size button
    if (getDropDownEnabled())
    {
      // The button width is the inner height, capped by the display's preferred height and then by
      // 16. For h=30, top and bottom insets of 2 and a display preferred height of 20:
      // ph=min(26,20)=20 and width=min(20,16)=16. The button spans the full inner height of 26 and
      // sits flush against the right inset.
      double ph = Math.min(h - insets.top - insets.bottom, display.getPreferredHeight());     
      buttonBounds.width = Math.min(ph, 16);     
      buttonBounds.height = h - insets.top - insets.bottom;     
      buttonBounds.x = w - insets.right - buttonBounds.width;
      buttonBounds.y = insets.top;
    }
    else 
    {
      // A zero-size rectangle, so the display width below subtracts nothing for the button.
      buttonBounds.x = 0.0;
      buttonBounds.y = 0.0;
      buttonBounds.width = 0.0;
      buttonBounds.height = 0.0;
    }
     
    // size display
    double dw = w - insets.left - insets.right - buttonBounds.width;
    double dh = h - insets.top - insets.bottom;
    // The display fills the inner area left of the button; at w=200 with insets of 2 and a 16-wide
    // button, dw=200-2-2-16=180.
    display.setBounds(insets.left, insets.top, dw, dh);
    
    // resize drop down window
    if (!isDropDownOpen())
    {
      BWidget dropDown = getDropDownWidget();
      // While closed, the drop-down widget is parked at zero size at this widget's bottom edge;
      // while open its bounds are left untouched.
      dropDown.setBounds(0, h, 0, 0);
    }
  }
  
  /**
   * Border insets the edge and the display.
   */
  public BInsets getBorderInsets()
  {
    // The same theme insets drive both preferred size and layout.
    return Theme.dropDown().getBorderInsets();    
  }
  
////////////////////////////////////////////////////////////////
// Paint 
////////////////////////////////////////////////////////////////
  
  @Override
  public void setEnabled(boolean v)
  {
    // Also sets dropDownEnabled, which passes through changed above, so disabling hides the button
    // and applies the readonly style.
    super.setEnabled(v);
    getDisplayWidget().setEnabled(v);
    setDropDownEnabled(v);
  }

  /**
   * Paint the border, button, and the display.
   */
  @Override
  public void paint(Graphics g)
  {
    // The display is painted first, so the border and button are drawn over it.
    paintChild(g, getDisplayWidget());
    paintBorder(g);
    if (getDropDownEnabled())
      paintButton(g);
  }
  
  /**
   * Paint the border.
   */
  void paintBorder(Graphics g)
  {
    Theme.dropDown().paintBorder(g, this);
  }
  
  /**
   * Paint the button.
   */
  void paintButton(Graphics g)
  {
    // Reads buttonBounds from the last doLayout and passes the open state for the theme to draw.
    Theme.dropDown().paintButton(g, this, buttonBounds, isDropDownOpen());
  }

  
  @Override
  public String getStyleSelector()
  {
    // The selector under which theme styles for this widget are looked up.
    return "drop-down";
  }
  
////////////////////////////////////////////////////////////////
// Drop Down
////////////////////////////////////////////////////////////////

  /**
   * Is the drop down view is open.
   */
  public boolean isDropDownOpen()
  {
    // No open flag is stored here; the state is always taken from the UI environment.
    return UiEnv.get().isPopupOpen(getDropDownWidget());
  }
  
  /**
   * Impl the close drop down action.
   *
   * @see #closeDropDown
   */
  public void doCloseDropDown()
  {
    // Passes null rather than the drop-down widget; the repaint redraws the button in its closed
    // state.
    UiEnv.get().closePopup(null);
    repaint();
  }
  
  /**
   * Impl the open drop down action.
   *
   * @see #openDropDown
   */
  public void doOpenDropDown()
  {
    // Together these guards make opening a no-op while disabled or already open.
    if (!getDropDownEnabled()) return;
    if (isDropDownOpen()) return;

    // open window just below us
    BWidget dropDown = getDropDownWidget(); 
    // -1 is passed unless the preferred height exceeds 300, then 308: a preferred height of 450
    // gives 308, and one of 300 keeps -1.
    int fixedHeight = -1;
    
    dropDown.computePreferredSize();
    // The popup is at least as wide as this widget: a 120-wide widget with a 90-wide drop-down
    // gives 120.
    double width = Math.max(getWidth(), dropDown.getPreferredWidth());     
    double ph = dropDown.getPreferredHeight();
    if (ph > 300) fixedHeight = 308;
    // Anchored at x 0, y getHeight() relative to this widget, so the popup opens directly below
    // it.
    UiEnv.get().openPopup(dropDown, this, 0, getHeight(), width, fixedHeight);
    
    // Redraws the button in its open state.
    repaint();
  }
  
////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////
  
  /**
  * When the user presses the button, open the drop-down 
  */
  @Override
  public void mousePressed(BMouseEvent e) 
  {
    // A press anywhere on the widget opens the popup, not only on the button strip, and it goes
    // through the action rather than calling doOpenDropDown directly.
    openDropDown(); 
  }
  
////////////////////////////////////////////////////////////////
// BIcon
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() { return icon; }
  /**
   * Shared by all instances.
   */
  private static final BIcon icon = BIcon.std("widgets/comboBox.png");

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private RectGeom buttonBounds = new RectGeom();
      
}
