/*
 * Pane theme whose inherited lookups are prefixed with the pane title selector.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TitlePaneTheme;

/**
 * CustomTitlePaneTheme
 *
 */

public class CustomTitlePaneTheme extends CustomPaneTheme implements TitlePaneTheme 
{
  String getNSSSelector()
  {
    return "pane title";
  }

}
