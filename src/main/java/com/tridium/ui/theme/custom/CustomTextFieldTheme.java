/*
 * Text-field theme whose padding is read from NSS into the insets property at construction. Its
 * border is a one-pixel outline rectangle, framed by shadow on the top and left edges and by
 * highlight on the bottom and right edges.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TextFieldTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * CustomTextFieldTheme
 *
 */

public class CustomTextFieldTheme extends CustomTextEditorTheme implements TextFieldTheme
{
  public CustomTextFieldTheme()
  {
    NSS nss  = getNSS();
    NSS tf   = nss.selectNode("text-field");
    // If the text-field padding value is not accepted, the default of 3 is applied instead.
    regFallbackValue(tf, "insets", "padding", "3");
  }

  String getNSSSelector()
  {
    return "text-field";
  }

  ////////////////////////////////////////////////////////////////
  // TextFieldTheme Interface
  ////////////////////////////////////////////////////////////////

  /**
   * Used to return the insets to use when painting
   * the text field border.
   */
  public BInsets getInsets()
  {
    return insets;
  }

  public void setInsets(BInsets i)
  {
    insets = i;
  }

  /**
   * Paint the text field border.
   */
  public void paintBorder(Graphics g, BWidget w, double width, double height)
  {
    g.setBrush(getControlForeground(w));
    // The rectangle runs from 1 to width-2, so for width 20 it spans x 1..18, leaving column 0 for
    // the shadow and column 19 for the highlight.
    g.strokeRect(1, 1, width - 3, height - 3);

    // control shadow
    g.setBrush(getControlShadow(w));
    g.strokeLine(0,0,width-1,0);
    g.strokeLine(0,0,0,height-1);

    // control highlight
    g.setBrush(getControlHighlight(w));
    g.strokeLine(width - 1, 1, width - 1, height - 1);
    g.strokeLine(1, height - 1, width - 1, height - 1);
  }

  private BInsets insets;

}
