package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.text.BTextEditor;

/**
 * BTextEditorTheme defines the theme used for all classes which extend
 * from BTextEditor.  The widgets that are covered by this theme are 
 * BTextField, BOrdField, BTextEditorPanel and the BTextEditors used for 
 * the Edit Side Bar and Details Pane in the browser.
 */

public interface TextEditorTheme
  extends WidgetTheme
{
  public BFont getFont();

  public BBrush getDisabledTextBrush();
  
  public BBrush getDisabledTextBrush(IStylable style);
  
  public BBrush getTextBackground(BTextEditor textEditor);
}
