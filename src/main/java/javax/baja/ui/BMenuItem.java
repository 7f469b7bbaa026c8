package javax.baja.ui;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.menu.BIMenuItem;

import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.MenuItemTheme;
import com.tridium.ui.theme.Theme;

/**
 * BMenuItem is one row of a menu: image, text and accelerator.
 * It highlights under the mouse and is clicked by releasing the
 * mouse over it.  Resting on an item runs a short timer (sub menus
 * open on it; other items close their siblings' sub menus).
 */
public class BMenuItem
  extends BWidget
  implements BIMenuItem
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The item's text.
   */
  public static final Property text = newProperty(0, "", null);

  public String getText() { return getString(text); }

  public void setText(String v) { setString(text, v, null); }

  /**
   * The image left of the text.
   */
  public static final Property image = newProperty(0, BImage.NULL, null);

  public BImage getImage() { return (BImage)get(image); }

  public void setImage(BImage v) { set(image, v, null); }

  /**
   * The key which clicks the item.
   */
  public static final Property accelerator = newProperty(0, BAccelerator.NULL, null);

  public BAccelerator getAccelerator() { return (BAccelerator)get(accelerator); }

  public void setAccelerator(BAccelerator v) { set(accelerator, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenuItem.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BMenuItem(String text, BAccelerator accelerator)
  {
    if (text != null) setText(text);
    if (accelerator != null) setAccelerator(accelerator);
  }

  public BMenuItem(String text)
  {
    this(text, null);
  }

  public BMenuItem()
  {
  }

////////////////////////////////////////////////////////////////
// BIMenuItem
////////////////////////////////////////////////////////////////

  /**
   * The command the item invokes, or null.
   */
  public Command getCommand() { return null; }

  public BWidget asWidget() { return this; }

////////////////////////////////////////////////////////////////
// Click
////////////////////////////////////////////////////////////////

  /**
   * Close the open menus, then act.
   */
  void doClick(BInputEvent event)
  {
    if (!isEnabled()) return;
    stopTimer();
    UiEnv.get().closePopup(null);
    invokeAction();
  }

  /**
   * The action of the item; none by default.
   */
  public void invokeAction()
  {
  }

////////////////////////////////////////////////////////////////
// Mouse
////////////////////////////////////////////////////////////////

  public void mouseEntered(BMouseEvent event)
  {
    isOver = true;
    isSelected = isEnabled();
    repaint();
    startTimer();
  }

  public void mouseExited(BMouseEvent event)
  {
    isOver = false;
    isSelected = false;
    repaint();
  }

  public void mouseReleased(BMouseEvent event)
  {
    if (contains(event.getX(), event.getY())) doClick(event);
  }

////////////////////////////////////////////////////////////////
// Timer
////////////////////////////////////////////////////////////////

  void startTimer()
  {
    stopTimer();
    timer = new javax.swing.Timer(TIMER_DELAY, e -> { timer = null; timerExpired(); });
    timer.setRepeats(false);
    timer.start();
  }

  void stopTimer()
  {
    if (timer != null) timer.stop();
    timer = null;
  }

  /**
   * The mouse rested on the item: close the siblings' sub menus.
   */
  void timerExpired()
  {
    if (isOver) closeSiblings();
  }

  /**
   * Close the open sub menus of the other items of this menu.
   */
  void closeSiblings()
  {
    BWidget parent = getParentWidget();
    if (parent == null) return;
    BWidget[] kids = parent.getChildWidgets();
    for (int i=0; i<kids.length; ++i)
      if (kids[i] != this && kids[i] instanceof BSubMenuItem) ((BSubMenuItem)kids[i]).closeMenu();
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  BFont textFont() { return Theme.menuItem().getTextFont(this); }

  String acceleratorText()
  {
    BAccelerator a = getAccelerator();
    return a == null || a.isNull() ? "" : a.toString();
  }

  public void computePreferredSize()
  {
    MenuItemTheme theme = Theme.menuItem();
    BInsets in = theme.getInsets();
    BFont f = textFont();
    double w = in.left + f.width(getText()) + in.right;
    String acc = acceleratorText();
    if (!acc.isEmpty()) w += ACCEL_GAP + theme.getAcceleratorFont().width(acc);
    double h = in.top + Math.max(f.getHeight(), BLabel.imageSize(getImage())) + in.bottom;
    setPreferredSize(Math.ceil(w), Math.ceil(h));
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    MenuItemTheme theme = Theme.menuItem();
    paintBackground(g, theme);
    paintImage(g);

    BInsets in = theme.getInsets();
    BFont f = textFont();
    double ty = (getHeight() - f.getHeight()) / 2 + f.getAscent();
    g.setFont(f);
    if (!isEnabled())
      theme.paintDisabledText(g, this, getText(), in.left, ty);
    else
    {
      g.setBrush(isSelected ? theme.getSelectionForeground(this) : theme.getTextBrush(this));
      g.drawString(getText(), in.left, ty);
    }

    String acc = acceleratorText();
    if (!acc.isEmpty())
    {
      BFont af = theme.getAcceleratorFont();
      g.setFont(af);
      g.setBrush(theme.getAcceleratorBrush(this));
      g.drawString(acc, getWidth() - in.right - af.width(acc), (getHeight() - af.getHeight()) / 2 + af.getAscent());
    }
  }

  void paintBackground(Graphics g, MenuItemTheme theme)
  {
    theme.paintBackground(g, this, isSelected);
  }

  /**
   * Paint the image in the icon column.
   */
  void paintImage(Graphics g)
  {
    BImage img = getImage();
    if (img == null || img.isNull()) return;
    g.drawImage(img, Theme.menuItem().getIconIndent(), (getHeight() - BLabel.ICON_SIZE) / 2);
  }

  public String getStyleSelector() { return "menu-item"; }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    repaint();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static final int TIMER_DELAY = 300;
  static final double ACCEL_GAP = 16;

  /**
   * Is the item highlighted.
   */
  boolean isSelected;
  /**
   * Is the mouse over the item.
   */
  boolean isOver;
  private javax.swing.Timer timer;
}
