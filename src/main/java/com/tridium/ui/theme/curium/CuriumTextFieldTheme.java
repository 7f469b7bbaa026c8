package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TextFieldTheme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

/**
 * Curium implementation of TextFieldTheme.
 */
public class CuriumTextFieldTheme extends CuriumTextEditorTheme implements TextFieldTheme
{

////////////////////////////////////////////////////////////////
// TextFieldTheme
////////////////////////////////////////////////////////////////

  /**
   * Get the insets. The border must be painted
   * inside these insets.
   */
  public BInsets getInsets()
  {
    if (insets == null) insets = CuriumThemeUtils.calcTextBoxInsets();
    return insets;
  }

  /**
   * Paint the border.
   */
  public void paintBorder(Graphics g, BWidget widget, double w, double h)
  {
    boolean enabled = widget.isEnabled() && widget.getParentWidget().isEnabled();

    if (enabled) g.setBrush(getControlForeground());
    else g.setBrush(getControlShadow());
    g.strokeRect(1, 1, w-3, h-3);

    if(enabled) g.setBrush(getControlShadow());
    else g.setBrush(getControlAuxiliary());
    g.strokeLine(0, 0, w-1, 0);
    g.strokeLine(0, 0, 0, h-1);

    g.setBrush(getControlHighlight());
    g.strokeLine(w-1, 1, w-1, h-1);
    g.strokeLine(1, h-1, w-1, h-1);
  }

  /**
   * Get the text brush for the WidgetAdapter according its style tags.
   * If we are set to be read only, then we should shade to a control look.
   */
  public BBrush getControlForeground(IStylable widget)
  {
    return  StyleUtils.hasStyle(widget, "readonly") ? super.getControlForeground(widget) : getWindowForeground(widget);
  }

  /**
   * Get the background brush for the WidgetAdapter according its style tags.
   * If we are set to be read only, then we should shade to a control look.
   */
  public BBrush getControlBackground(IStylable widget)
  {
    return  StyleUtils.hasStyle(widget, "readonly") ? super.getControlBackground(widget) : getWindowBackground(widget);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static BInsets insets = null;

}
