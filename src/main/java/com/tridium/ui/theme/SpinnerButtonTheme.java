package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.ui.BAbstractButton;

/**
 * SpinnerButtonTheme defines the theme API for spinner buttons.
 */
public interface SpinnerButtonTheme
  extends WidgetTheme
{

  /**
   * Return a non-zero value if the spinner js horizontal.
   */
  public double getSpinnerWidth();

  /**
   * This method notifies the model that arrows are stacked (as
   * opposed to next to each other).  If this method returns true,
   * then the previous button should be painted first with the next
   * button directly below it.
   */
  public boolean isStacked();


  /**
   * Get the label offset for a spinner button.
   */
  public IPoint getLabelOffset(BAbstractButton button);

  /**
   * Paint the spinner up/down arrows.
   */
  public void paintArrows(Graphics g,
                          BAbstractButton up,
                          BAbstractButton dn,
                          boolean upPushed,
                          boolean dnPushed);

}
