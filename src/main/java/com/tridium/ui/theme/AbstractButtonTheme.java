package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.ui.BAbstractButton;

/**
 * AbstractButtonTheme defines the theme API for buttons.
 */
public interface AbstractButtonTheme
  extends LabelTheme
{

  /**
   * Get the button insets.
   */
  public IInsets getPadding(BAbstractButton button);

  /**
   * Get the label inset when pushed in.
   */
  public IPoint getLabelOffset(BAbstractButton button);

  /**
   * Return the fixed width size for menu buttons.  Return
   * zero for no width policy.
   */
  public double getMenuWidth();

  /**
   * Paint the background of a button.
   */
  public void paintBackground(Graphics g, BAbstractButton button);

}
