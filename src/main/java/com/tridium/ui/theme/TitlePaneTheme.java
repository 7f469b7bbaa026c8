package com.tridium.ui.theme;

/**
 * BTitlePaneTheme inherits from BPaneTheme.  It defines
 * the theme to used for all Panes employing the control.pane.title
 * Style.  These are paned that have a shiny "title pane look" to them.
 * They are drawn with bold text, an etched border, and header font.
 */

public interface TitlePaneTheme
  extends PaneTheme
{
}
