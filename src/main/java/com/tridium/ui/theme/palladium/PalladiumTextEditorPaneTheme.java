package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TextEditorPaneTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BScrollPane;

public class PalladiumTextEditorPaneTheme
  extends PalladiumTextFieldTheme
  implements TextEditorPaneTheme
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
  public void paintBorder(Graphics g, BWidget widget)
  {
    super.paintBorder(g, ((BScrollPane)widget).getContent(), widget.getWidth(), widget.getHeight());
  }

  /**
   * Paint the background for the specified pane; nothing is painted.
   */
  public void paintBackground(Graphics g, BPane pane)
  {
  }

  /**
   * Insets
   */
  static final BInsets insets =
    BInsets.make(2, 2, 2, 2);
}
