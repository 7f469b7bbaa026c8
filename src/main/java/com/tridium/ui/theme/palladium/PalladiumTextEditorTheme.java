package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TextEditorTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.text.BTextEditor;

/**
 * PalladiumTextEditorTheme is the Palladium theme implementation
 * for text editors.
 */
public class PalladiumTextEditorTheme
  extends PalladiumWidgetTheme
  implements TextEditorTheme
{
  /**
   * Get the brush used to paint the background for
   * the text editor (if not transparent).
   */
  public BBrush getTextBackground(BTextEditor editor)
  {
    boolean enabled = editor.isEnabled() && editor.getParentWidget().isEnabled();
    if(enabled && editor.getEditable())
      return getWindowBackground();
    else
      return getControlBackground();
  }

  /**
   * Brush for disabled text
   */
  public BBrush getDisabledTextBrush()
  {
    return controlShadow;
  }

  /**
   * Brush for disabled text
   */
  public BBrush getDisabledTextBrush(IStylable widget)
  {
    return getDisabledTextBrush();
  }
   
  /**
   * Get the font for the editor text.
   */
  public BFont getFont()
  {
    return getFixedWidthFont();
  }
}
