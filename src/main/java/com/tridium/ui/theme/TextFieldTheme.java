package com.tridium.ui.theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * BTextFieldTheme defines the theme used for the text field, ord field
 * and time/date/int/float fields in a Property Sheet.  There is one
 * state used by this theme which is used to represent whether or not
 * the field is editable.
 */

public interface TextFieldTheme
  extends TextEditorTheme
{
  public BInsets getInsets();

  public void paintBorder(Graphics g, BWidget w, double width, double height);
}
