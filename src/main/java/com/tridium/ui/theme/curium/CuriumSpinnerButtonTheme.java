/*
 * Paints the up and down arrows of a curium spinner and reports the spinner's fixed width and
 * label offset. getLabelOffset decides whether a button looks pressed. paintArrows applies that
 * offset around each arrow, so a pressed button's arrow shifts down and right by one pixel.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.SpinnerButtonTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * The theme object which renders a spinner in the curium style.
 */
public class CuriumSpinnerButtonTheme
  extends CuriumWidgetTheme
  implements SpinnerButtonTheme
{
  public static final double SPINNER_WIDTH = 80;

  /**
   * The prefered width of a spinner.
   */
  public double getSpinnerWidth()
  {
    return SPINNER_WIDTH;
  }

  public boolean isStacked()
  {
    return false;
  }

  public IPoint getLabelOffset(BAbstractButton b)
  {
    BAbstractButton.MenuController c = b.getMenuController();
    // A button counts as pressed in three cases: its menu is pressed and not distinct, it is held
    // with the mouse over it, or it is a selected toggle. Any of these returns the (1, 1) offset.
    if (c != null && !c.isMenuDistinct() && b.isMenuPressed())
      return pressedOffset;
    if (b.isPressed() && b.isMouseOver())
      return pressedOffset;
    if (b instanceof BToggleButton && ((BToggleButton)b).isSelected())
      return pressedOffset;
    return noOffset;
  }

  public void paintArrows(Graphics g, BAbstractButton up, BAbstractButton down, boolean translateUp, boolean translateDown)
  {
    IPoint offset = getLabelOffset(up);
    if (translateUp) g.translate(offset.x(), offset.y());

    int width = (int)up.getWidth();
    int height = (int)up.getHeight();
    int centerX = width / 2 + 1;
    int centerY = height / 2 + 1;
    // Both arrows take the up button's size, and the down arrow is drawn at x = up's width. Each
    // translation is undone right after its arrow, so the down arrow never picks up the up
    // button's offset.
    CuriumThemeUtils.paintArrow(g, 0, 0, 0, width, height);

    if (translateUp) g.translate(-offset.x(), -offset.y());
    offset = getLabelOffset(down);
    if (translateDown) g.translate(offset.x(), offset.y());

    CuriumThemeUtils.paintArrow(g, 1, up.getWidth(), 0, width, height);
    if (translateDown) g.translate(-offset.x(), -offset.y());
  }

  /**
   * These are shared by every call to getLabelOffset, which returns the same two Point objects
   * each time.
   */
  static Point noOffset = new Point(0, 0);
  static Point pressedOffset = new Point(1, 1);
}
