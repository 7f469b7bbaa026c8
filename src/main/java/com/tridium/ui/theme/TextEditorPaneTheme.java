package com.tridium.ui.theme;

/**
 * BTextEditorPaneTheme defines the theme used for the Notepad Pane
 * in the browser.  This is simply defined as a BScrollPaneTheme.
 */

public interface TextEditorPaneTheme
  extends ScrollPaneTheme
{
}
