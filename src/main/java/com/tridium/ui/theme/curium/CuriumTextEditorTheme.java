package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TextEditorTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.text.BTextEditor;

/**
 * Curium implementation of TextEditorTheme.
 */
public class CuriumTextEditorTheme extends CuriumWidgetTheme
  implements TextEditorTheme
{
  /**
   * Get text background from state.
   */
  public BBrush getTextBackground(BTextEditor editor)
  {
    boolean enabled = editor.isEnabled() && editor.getParentWidget().isEnabled();
    return (enabled && editor.getEditable()) ? getWindowBackground() : getControlBackground();
  }

  /**
   * Get the disabled text brush.
   */
  public BBrush getDisabledTextBrush()
  {
    return controlShadow;
  }

  /**
   * Get the disabled text brush.
   */
  public BBrush getDisabledTextBrush(IStylable w)
  {
    return getDisabledTextBrush();
  }

  /**
   * Get the font for the editor.
   */
  public BFont getFont() {
    return getFixedWidthFont();
  }

}
