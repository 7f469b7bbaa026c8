/*
 * Specializes the inherited text editor to a single line whose preferred width comes from a column
 * count. Painting fills the theme background, clips the text to the theme insets and then draws
 * the border over it. Enter and Escape are consumed and turned into actionPerformed and cancelled,
 * and any change of the text property fires textModified.
 */
package javax.baja.ui;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.text.BTextEditor;

import com.tridium.ui.theme.Theme;

/**
 * BTextField is a one line text editor in a themed border, as wide
 * as its number of columns.
 */
public class BTextField
  extends BTextEditor
{
  /** Fired when enter is pressed. */
  public static final Topic actionPerformed = newTopic(0, null);
  public void fireActionPerformed(BWidgetEvent event) { fire(actionPerformed, event, null); }

  /** Fired when escape is pressed. */
  public static final Topic cancelled = newTopic(0, null);
  public void fireCancelled(BWidgetEvent event) { fire(cancelled, event, null); }

  /** Fired when the text changed. */
  public static final Topic textModified = newTopic(0, null);
  public void fireTextModified(BWidgetEvent event) { fire(textModified, event, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextField.class);

  public BTextField(String text, int columns)
  {
    super(text);
    // columns is read only by computePreferredSize.
    this.columns = columns;
  }

  public BTextField(String text)
  {
    this(text, 20);
  }

  public BTextField()
  {
    this("", 20);
  }

  public int getColumns() { return columns; }

  public void setColumns(int columns)
  {
    this.columns = columns;
    // Relayout lets the new column count reach the preferred size.
    relayout();
  }

  public boolean isSingleLine() { return true; }

  protected double textX() { return Theme.textField().getInsets().left; }

  public void computePreferredSize()
  {
    BFont f = getFont();
    BInsets in = Theme.textField().getInsets();
    // Fits the wider of columns letters "m" and the current text; e.g. "m" 8 wide and 20 columns
    // give 160, unless the text is wider.
    double w = Math.max(f.width("m") * columns, f.width(getText()));
    setPreferredSize(Math.ceil(w + in.left + in.right), Math.ceil(f.getHeight() + in.top + in.bottom));
  }

  public void paint(Graphics g)
  {
    BInsets in = Theme.textField().getInsets();
    g.setBrush(Theme.textField().getTextBackground(this));
    g.fillRect(0, 0, getWidth(), getHeight());
    // push and pop bracket the clip so it ends in finally even if painting the text throws, and
    // the border, painted after pop, is not clipped.
    g.push();
    try
    {
      g.clip(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
      paintText(g, in.left, in.top, getHeight() - in.top - in.bottom);
    }
    finally
    {
      g.pop();
    }
    Theme.textField().paintBorder(g, this, getWidth(), getHeight());
  }

  public String getStyleSelector() { return "text-field"; }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    // Fired with a null event for any change of the text property.
    if (p == text) fireTextModified(null);
  }

  /**
   * Enter fires actionPerformed and escape cancelled; other keys
   * edit the text.
   */
  public void keyPressed(BKeyEvent event)
  {
    // Consuming the key keeps the editor from handling it too; 10 and 27 are Java's key codes for
    // Enter and Escape.
    if (event.getKeyCode() == 10) { event.consume(); fireActionPerformed(new BWidgetEvent(2, this)); }
    else if (event.getKeyCode() == 27) { event.consume(); fireCancelled(new BWidgetEvent(3, this)); }
    else super.keyPressed(event);
  }

  private int columns;
}
