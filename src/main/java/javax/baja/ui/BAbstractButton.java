package javax.baja.ui;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

import com.tridium.ui.theme.AbstractButtonTheme;
import com.tridium.ui.theme.LabelTheme;
import com.tridium.ui.theme.Theme;

/**
 * BAbstractButton is the base of the push and toggle buttons: a
 * label drawn on a themed background, pressed with the mouse or
 * the space key, which fires actionPerformed and invokes the
 * command it is bound to.  A MenuController adds a drop-down menu
 * part on the right.
 */
public class BAbstractButton
  extends BLabel
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Extra space around the label; null insets means the theme's.
   */
  public static final Property padding = newProperty(0, BInsets.NULL, null);

  public BInsets getPadding() { return (BInsets)get(padding); }

  public void setPadding(BInsets v) { set(padding, v, null); }

  /**
   * The button's background; the null brush paints the theme's.
   */
  public static final Property background = newProperty(0, BBrush.NULL, null);

  public BBrush getBackground() { return (BBrush)get(background); }

  public void setBackground(BBrush v) { set(background, v, null); }

  /**
   * How the button is drawn.
   */
  public static final Property buttonStyle = newProperty(0, BButtonStyle.normal, null);

  public BButtonStyle getButtonStyle() { return (BButtonStyle)get(buttonStyle); }

  public void setButtonStyle(BButtonStyle v) { set(buttonStyle, v, null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /**
   * Fired when the button is clicked.
   */
  public static final Topic actionPerformed = newTopic(0, null);

  public void fireActionPerformed(BWidgetEvent event) { fire(actionPerformed, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractButton.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BAbstractButton(Command command, boolean showLabel, boolean showIcon)
  {
    setCommand(command, showLabel, showIcon);
  }

  public BAbstractButton(String text)
  {
    setText(text);
  }

  public BAbstractButton()
  {
  }

  /**
   * Make the button for a command: a toggle button for a toggle
   * command, else a push button.
   */
  public static BAbstractButton make(Command cmd, boolean showLabel, boolean showIcon)
  {
    if (cmd instanceof ToggleCommand)
      return new BToggleButton((ToggleCommand)cmd, showLabel, showIcon);
    return new BButton(cmd, showLabel, showIcon);
  }

////////////////////////////////////////////////////////////////
// Command
////////////////////////////////////////////////////////////////

  public Command getCommand() { return command; }

  /**
   * The tip shown over the button: its command's description, or null.
   */
  public String getToolTip() { return command == null ? null : command.getDescription(); }

  /**
   * Bind the button to the command: register with it, take its
   * enabled state, and its label and icon when asked to.
   */
  public void setCommand(Command cmd, boolean showLabel, boolean showIcon)
  {
    if (command != null && command != cmd) command.unregister(this);
    command = cmd;
    if (cmd == null) return;
    cmd.register(this);
    if (showLabel) setText(cmd.getLabel());
    if (showIcon && cmd.getIcon() != null) setImage(cmd.getIcon());
    setEnabled(cmd.isEnabled());
  }

  /**
   * The menu part of the button, or null.
   */
  public MenuController getMenuController() { return menuController; }

  public void setMenuController(MenuController c)
  {
    menuController = c;
    relayout();
  }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  public boolean isPressed() { return pressed; }

  public boolean isMouseOver() { return mouseOver; }

  public boolean isMenuPressed() { return menuPressed; }

  public boolean isFocusTraversable() { return focusTraversable && isEnabled(); }

  public void setFocusTraversable(boolean focusTraversable) { this.focusTraversable = focusTraversable; }

////////////////////////////////////////////////////////////////
// Click
////////////////////////////////////////////////////////////////

  /**
   * Click the button as the user would.
   */
  public void doClick()
  {
    doClick(null);
  }

  /**
   * Fire actionPerformed, then invoke the command.
   */
  void doClick(BInputEvent event)
  {
    if (!isEnabled()) return;
    fireActionPerformed(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
    invokeCommand(event);
  }

  /**
   * Act on a click made outside the widget (a hosted button): fire
   * actionPerformed, then invoke the command with the event.
   */
  public void doInvokeAction(CommandEvent event)
  {
    if (!isEnabled()) return;
    fireActionPerformed(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
    if (command != null) command.invoke(event);
  }

  void invokeCommand(BInputEvent event)
  {
    if (command != null) command.invoke(new CommandEvent(event));
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void mouseEntered(BMouseEvent event)
  {
    mouseOver = true;
    repaint();
  }

  public void mouseExited(BMouseEvent event)
  {
    mouseOver = false;
    repaint();
  }

  public void mousePressed(BMouseEvent event)
  {
    if (!isEnabled()) return;
    if (menuController != null && event.getX() >= getWidth() - buttonTheme().getMenuWidth())
    {
      menuPressed = true;
      repaint();
      BMenu menu = menuController.getMenu(this);
      if (menu != null) menu.open(this, 0, getHeight());
      return;
    }
    pressed = true;
    mouseOver = true;
    repaint();
  }

  public void mouseReleased(BMouseEvent event)
  {
    boolean click = pressed && contains(event.getX(), event.getY());
    pressed = false;
    menuPressed = false;
    repaint();
    if (click) doClick(event);
  }

  public void mouseDragged(BMouseEvent event)
  {
    boolean over = contains(event.getX(), event.getY());
    if (over != mouseOver) { mouseOver = over; repaint(); }
  }

  public void keyPressed(BKeyEvent event)
  {
    if (event.getKeyCode() != ' ' && event.getKeyCode() != 10) return;
    doClick(event);
    event.consume();
  }

  public void focusLost(BFocusEvent event)
  {
    pressed = false;
  }

////////////////////////////////////////////////////////////////
// Theme
////////////////////////////////////////////////////////////////

  AbstractButtonTheme buttonTheme() { return Theme.button(); }

  LabelTheme labelTheme() { return buttonTheme(); }

  public boolean receiveInputEvents() { return true; }

  public String getStyleSelector() { return "button"; }

  /**
   * The padding set on the button, or the theme's.
   */
  IInsets paddingInsets()
  {
    BInsets p = getPadding();
    if (p == null || p.isNull()) return buttonTheme().getPadding(this);
    return p;
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    super.computePreferredSize();
    IInsets p = paddingInsets();
    double w = getPreferredWidth() + p.left() + p.right();
    double h = getPreferredHeight() + p.top() + p.bottom();
    if (menuController != null) w += buttonTheme().getMenuWidth();
    setPreferredSize(w, h);
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    AbstractButtonTheme theme = buttonTheme();
    theme.paintBackground(g, this);
    IInsets p = paddingInsets();
    IPoint off = theme.getLabelOffset(this);
    double mw = menuController == null ? 0 : theme.getMenuWidth();
    double w = getWidth() - p.left() - p.right() - mw;
    double h = getHeight() - p.top() - p.bottom();
    paintLabel(g, p.left() + off.x(), p.top() + off.y(), w, h);
    if (hasFocus())
      theme.paintFocus(g, new RectGeom(2, 2, getWidth() - mw - 5, getHeight() - 5));
  }

////////////////////////////////////////////////////////////////
// MenuController
////////////////////////////////////////////////////////////////

  /**
   * MenuController gives a button a menu part which opens a menu.
   */
  public static interface MenuController
  {
    /**
     * Is the menu part drawn as its own part beside the button.
     */
    public boolean isMenuDistinct();

    /**
     * The menu to open for the button.
     */
    public BMenu getMenu(BAbstractButton button);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private Command command;
  private MenuController menuController;
  private boolean pressed;
  private boolean mouseOver;
  private boolean menuPressed;
  private boolean focusTraversable = true;
}
