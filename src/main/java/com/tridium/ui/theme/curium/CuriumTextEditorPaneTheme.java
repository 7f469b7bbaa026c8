package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TextEditorPaneTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BScrollPane;

/**
 * Curium implementation of TextEditorPaneTheme.
 */
public class CuriumTextEditorPaneTheme extends CuriumTextFieldTheme
  implements TextEditorPaneTheme
{

////////////////////////////////////////////////////////////////
// TextEditorPaneTheme
////////////////////////////////////////////////////////////////

  /**
   * Get the insets. The border must be painted
   * inside these insets.
   */
  public BInsets getInsets()
  {
    return insets;
  }

  /**
   * Paint the border.
   */
  public void paintBorder(Graphics g, BWidget w)
  {
    BScrollPane pane = (BScrollPane)w;
    super.paintBorder(g, pane.getContent(), w.getWidth(), w.getHeight());
  }


  /**
   * Paint the background of the text area.
   */
  public void paintBackground(Graphics g, BPane pane)
  {
    // intentionally paints nothing
  }

  static final BInsets insets = BInsets.make(2, 2, 2, 2);

}
