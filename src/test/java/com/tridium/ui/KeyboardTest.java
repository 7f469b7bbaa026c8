package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BFrame;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * BKeyboard.main opens a frame with a text field and the on-screen
 * keyboard; clicking keys types into the field, Shift and Alt toggle.
 */
class KeyboardTest
{
  static BFrame frame;

  @BeforeAll
  static void open() throws Exception
  {
    boot();
    BKeyboard.main(new String[0]);
    frame = shell(BFrame.class);
  }

  @AfterAll
  static void close() throws Exception
  {
    if (frame != null) onEdt(() -> { frame.close(); return null; });
  }

  @Test
  void clickingKeysTypesIntoTheField() throws Exception
  {
    BEdgePane pane = (BEdgePane)frame.getContent();
    BTextField field = (BTextField)pane.getTop();
    BKeyboard keyboard = (BKeyboard)pane.getCenter();

    click(key(keyboard, "h"));
    click(key(keyboard, "i"));
    click(key(keyboard, "Space"));
    click(key(keyboard, "Shift"));
    click(key(keyboard, "A"));             // labels follow the shift state
    click(key(keyboard, "Shift"));
    click(key(keyboard, "1"));
    click(key(keyboard, "Alt"));
    click(key(keyboard, "\u00e7"));        // the alt character of c
    click(key(keyboard, "Alt"));
    screenshot(frame, "keyboard");
    assertEquals("hi A1\u00e7", field.getText());

    click(key(keyboard, "Backspace"));
    assertEquals("hi A1", field.getText());
  }

  /** The key button whose command shows the label. */
  static BAbstractButton key(BWidget w, String label)
  {
    if (w instanceof BAbstractButton && ((BAbstractButton)w).getCommand() != null
        && label.equals(((BAbstractButton)w).getCommand().getLabel()))
      return (BAbstractButton)w;
    for (BWidget kid : w.getChildWidgets())
    {
      BAbstractButton b = key(kid, label);
      if (b != null) return b;
    }
    return null;
  }
}
