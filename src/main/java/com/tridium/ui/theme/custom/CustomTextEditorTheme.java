/*
 * Maps the text-editor theme interface onto the base widget theme's NSS lookups under the
 * text-editor selector. The editor's font is the fixed-width font, and its text background is the
 * control background of the editor widget.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TextEditorTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.text.BTextEditor;

/**
 * CustomTextEditorTheme
 *
 */

public class CustomTextEditorTheme extends CustomWidgetTheme implements TextEditorTheme
{

  ////////////////////////////////////////////////////////////////
  // TextEditorTheme Interface
  ////////////////////////////////////////////////////////////////

  String getNSSSelector()
  {
    return "text-editor";
  }

  public BBrush getTextBackground(BTextEditor te)
  {
    return getControlBackground(te);
  }

  public BBrush getDisabledTextBrush()
  {
    return getTextDisabled();
  }

  public BBrush getDisabledTextBrush(IStylable s)
  {
    return getTextDisabled();
  }

  /**
   * Resolved at theme level, for example as text-editor fixed-font.
   */
  public BFont getFont()
  {
    return getFixedWidthFont();
  }

}
