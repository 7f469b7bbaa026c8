package com.tridium.ui.theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.pane.BTabbedPane;

/**
 * TabbedPaneTheme defines the theme API for tabbed panes.
 */
public interface TabbedPaneTheme
  extends WidgetTheme
{

  /**
   * Get the tab button insets for the specified alignment.
   */
  public BInsets getTabInsets(BAlign align);

  /**
   * Get the content insets for the tabbed pane - don't
   * clip inside the content pane but alignment does matter.
   */
  public BInsets getContentInsets(BAlign align, boolean first);

  /**
   * Paint a tab pane's contents.
   */
  public void paintContentBackground(Graphics g, BTabbedPane tabbed, BAlign align, BWidget content, boolean first);

  /**
   * Paint a tab for the tab pane.
   */
  public void paintTabBackground(Graphics g, BTabbedPane tabbed, BAlign align, BLabel tab, boolean first, BWidget content, boolean focused);

}
