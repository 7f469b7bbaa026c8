/*
 * Supplies TextController with the input-method attributes the AWT side supports, which are only
 * the input method highlight. The controller passed to the constructor is stored, and no method
 * here reads it.
 */
package com.tridium.ui.awt.se;

import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;

import javax.baja.ui.text.TextController;

/**
 *  AwtTextControllerImpl provides a native implementation for the
 *  TextController.
 */

public class AwtTextControllerImpl
  implements TextController.ITextControllerImpl
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public AwtTextControllerImpl(TextController textController)
  {
    this.textController = textController;
  }

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  /* @see ITextControllerImpl#getIMAtrributes() */
  public AttributedCharacterIterator.Attribute[] getIMAtrributes()
  {
    // The same static array is returned on every call, so every caller shares it and a change to
    // its contents would be seen by all of them.
    return IM_ATTRIBUTES;
  }

////////////////////////////////////////////////////////////////
// Constants and Variables
////////////////////////////////////////////////////////////////

  private TextController textController;

  /**
   * The single attribute marks composed text that the input method has not yet committed.
   */
  private static final AttributedCharacterIterator.Attribute[] IM_ATTRIBUTES =
    { TextAttribute.INPUT_METHOD_HIGHLIGHT };
}
