/*
 * Paints the sunken two-pixel border of a text field and supplies its 3-pixel insets and colours.
 * The inner frame and outer top-left edge use dimmer brushes when the widget or its parent is
 * disabled, while the lower-right edge always uses the highlight. Foreground and background come
 * from the window colours unless the widget has the readonly style.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TextFieldTheme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

public class PalladiumTextFieldTheme
  extends PalladiumTextEditorTheme
  implements TextFieldTheme
{
  /**
   * Get the widget insets.
   */
  public BInsets getInsets()
  {
    return insets;
  }

  /**
   * Paint the border for the specified widget.
   */
  public void paintBorder(Graphics g, BWidget widget, double w, double h)
  {
    // The border counts as enabled only when both the widget and its parent widget are enabled.
    boolean enabled = widget.isEnabled() && widget.getParentWidget().isEnabled();

    // inner dark frame
    if (enabled)
      g.setBrush(getControlForeground());
    else
      g.setBrush(getControlShadow());

    // The frame is inset one pixel with size w-3 by h-3, so it spans columns 1 to w-2 and leaves
    // the outer ring for the edges below.
    g.strokeRect(1, 1, w - 3, h - 3);

    // outer upper-left edge
    if (enabled)
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlAuxiliary());

    g.strokeLine(0  , 0  , w - 1, 0  );
    g.strokeLine(0  , 0  , 0  , h - 1);

    // outer lower-right edge
    g.setBrush(getControlHighlight());
    g.strokeLine(w - 1, 1, w - 1, h - 1);
    g.strokeLine(1, h - 1, w - 1, h - 1);
  }

  @Override
  public BBrush getControlForeground(IStylable widget) {
    // A readonly widget keeps the superclass control colour, and any other widget gets the window
    // colour; getControlBackground follows the same rule.
    return StyleUtils.hasStyle(widget, "readonly") ?
            super.getControlForeground(widget) : getWindowForeground(widget);
  }

  @Override
  public BBrush getControlBackground(IStylable widget) {
    return StyleUtils.hasStyle(widget, "readonly") ?
            super.getControlBackground(widget) : getWindowBackground(widget);
  }

  /**
   * Insets
   */
  static final BInsets insets = BInsets.make(3, 3, 3, 3);
}
