/*
 * Theme for a text editor pane that reuses the text field border and leaves the background
 * unpainted. Its padding insets are registered in the constructor against the text-editor node,
 * and its background brush is read with getNSS().select rather than per widget.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TextEditorPaneTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.style.IStylable;

public class CustomTextEditorPaneTheme
    extends CustomTextFieldTheme
    implements TextEditorPaneTheme
{

  @Override
  String getNSSSelector()
  {
    return "text-editor";
  }

  ////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Padding is tlbr and defaults to 2.
   */
  private BInsets insets;

////////////////////////////////////////////////////////////////
//access
////////////////////////////////////////////////////////////////

  public CustomTextEditorPaneTheme()
  {
    NSS nss = getNSS();
    NSS textEditor = nss.selectNode("text-editor");
    // Registers insets against the text-editor node's padding value, passing "2" as the fallback.
    regFallbackValue(textEditor, "insets", "padding", "2");
  }

  public BInsets getInsets()
  {
    return insets;
  }

  public void setInsets(BInsets insets)
  {
    this.insets = insets;
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  /**
   * Paints the border that surrounds the content.
   * This is simply a proxy to TextFieldTheme.
   */
  @Override
  public void paintBorder(Graphics g, BWidget w)
  {
    // The widget must be a BScrollPane or the cast throws; the call passes the pane's content
    // together with the pane's own width and height.
    super.paintBorder(g, ((BScrollPane)w).getContent(), w.getWidth(), w.getHeight());
  }

  /**
   * Paints the background for the text editor pane.
   * Since the scroll pane makes the background transparent,
   * there is no real need to do anything here
   */
  @Override
  public void paintBackground(Graphics g, BPane pane)
  {

  }

  /**
   * Get the control background.
   */
  @Override
  public BBrush getControlBackground()
  {
    return (BBrush)getNSS().select("background-color");
  }

  @Override
  public BBrush getControlBackground(IStylable widget)
  {
    // Ignores the widget, so every editor gets the same brush from the non-widget lookup.
    return getControlBackground();
  }

}
