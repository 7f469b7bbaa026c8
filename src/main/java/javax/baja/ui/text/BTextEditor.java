/*
 * Copyright 2000, Tridium, Inc. All Rights Reserved.
 */
package javax.baja.ui.text;

import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

import com.tridium.ui.theme.Theme;

/**
 * BTextEditor edits a line of text: its text property is the model,
 * a caret column marks where typing goes, a TextSelection marks a
 * range, and a TextController turns input events into edits.
 */
public class BTextEditor
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The text edited.
   */
  public static final Property text = newProperty(0, "", null);

  public String getText() { return getString(text); }

  public void setText(String v)
  {
    setString(text, v == null ? "" : v, null);
    caret = Math.min(caret, getText().length());
  }

  /**
   * Can the user change the text.
   */
  public static final Property editable = newProperty(0, true, null);

  public boolean getEditable() { return getBoolean(editable); }

  public void setEditable(boolean v) { setBoolean(editable, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextEditor.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BTextEditor(String text)
  {
    setText(text);
    setController(new TextController());
  }

  public BTextEditor()
  {
    this("");
  }

////////////////////////////////////////////////////////////////
// Controller, selection, caret
////////////////////////////////////////////////////////////////

  public TextController getController() { return controller; }

  public void setController(TextController c)
  {
    controller = c;
    c.setEditor(this);
  }

  public TextSelection getSelection() { return selection; }

  public int getCaret() { return caret; }

  /**
   * Move the caret to the column, kept inside the text.
   */
  public void setCaret(int column)
  {
    caret = Math.max(0, Math.min(column, getText().length()));
    repaint();
  }

  public Position getCaretPosition() { return new Position(0, caret); }

////////////////////////////////////////////////////////////////
// Edits
////////////////////////////////////////////////////////////////

  /**
   * Replace the selection, if any, with the string at the caret.
   */
  public void insert(String s)
  {
    removeSelection();
    String t = getText();
    int c = caret;
    setText(t.substring(0, c) + s + t.substring(c));
    setCaret(c + s.length());
  }

  /**
   * Remove the selection, or the character before the caret.
   */
  public void backspace()
  {
    if (removeSelection() || caret == 0) return;
    String t = getText();
    int c = caret;
    setText(t.substring(0, c - 1) + t.substring(c));
    setCaret(c - 1);
  }

  /**
   * Remove the selection, or the character after the caret.
   */
  public void delete()
  {
    if (removeSelection()) return;
    String t = getText();
    if (caret >= t.length()) return;
    setText(t.substring(0, caret) + t.substring(caret + 1));
  }

  private boolean removeSelection()
  {
    if (selection.isEmpty()) return false;
    String t = getText();
    int s = Math.min(selection.getStart().column, t.length());
    int e = Math.min(selection.getEnd().column, t.length());
    selection.deselect();
    setText(t.substring(0, s) + t.substring(e));
    setCaret(s);
    return true;
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public boolean isFocusTraversable() { return isEnabled(); }

  public void keyPressed(BKeyEvent event) { controller.keyPressed(event); }
  public void keyReleased(BKeyEvent event) { controller.keyReleased(event); }
  public void keyTyped(BKeyEvent event) { controller.keyTyped(event); }
  public void mousePressed(BMouseEvent event) { controller.mousePressed(event); }
  public void focusGained(BFocusEvent event) { controller.focusGained(event); }
  public void focusLost(BFocusEvent event) { controller.focusLost(event); }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  public BFont getFont() { return Theme.textEditor().getFont(); }

  /**
   * Left edge of the text.
   */
  protected double textX() { return 2; }

  /**
   * The x coordinate of the caret.
   */
  double caretX()
  {
    String t = getText();
    return textX() + getFont().width(t.substring(0, Math.min(caret, t.length())));
  }

  /**
   * Pass an input method's text to the controller.
   */
  public void fireInputMethodEvent(BInputMethodEvent event)
  {
    controller.imTextChanged(event);
  }

  /**
   * The column nearest the x coordinate.
   */
  int columnAt(double x)
  {
    BFont f = getFont();
    String t = getText();
    double left = textX();
    for (int i=0; i<t.length(); ++i)
    {
      double w = f.width(t.substring(0, i+1));
      double prev = f.width(t.substring(0, i));
      if (x < left + (prev + w) / 2) return i;
    }
    return t.length();
  }

  public void computePreferredSize()
  {
    BFont f = getFont();
    setPreferredSize(Math.ceil(f.width(getText()) + 2 * textX() + 1), Math.ceil(f.getHeight()));
  }

  public void paint(Graphics g)
  {
    g.setBrush(Theme.textEditor().getTextBackground(this));
    g.fillRect(0, 0, getWidth(), getHeight());
    paintText(g, textX(), 0, getHeight());
  }

  /**
   * Paint the text, selection and caret on a line of the height.
   */
  protected void paintText(Graphics g, double x, double y, double h)
  {
    BFont f = getFont();
    String t = getText();
    double base = y + (h - f.getHeight()) / 2 + f.getAscent();
    g.setFont(f);
    if (!selection.isEmpty())
    {
      int s = Math.min(selection.getStart().column, t.length());
      int e = Math.min(selection.getEnd().column, t.length());
      double sx = x + f.width(t.substring(0, s));
      g.setBrush(Theme.textEditor().getSelectionBackground(this));
      g.fillRect(sx, base - f.getAscent(), f.width(t.substring(s, e)), f.getHeight());
    }
    g.setBrush(isEnabled() ? Theme.textEditor().getTextBrush(this) : Theme.textEditor().getDisabledTextBrush(this));
    g.drawString(t, x, base);
    if (hasFocus() && getEditable())
    {
      double cx = x + f.width(t.substring(0, Math.min(caret, t.length())));
      g.setBrush(Theme.textEditor().getTextBrush(this));
      g.strokeLine(cx, base - f.getAscent(), cx, base + f.getDescent());
    }
  }

  public String getStyleSelector() { return "text-editor"; }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    repaint();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private TextController controller;
  private TextSelection selection = new TextSelection(this);
  private int caret;
}
