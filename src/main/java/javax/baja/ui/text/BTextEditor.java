package javax.baja.ui.text;

import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.UndoManager;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BScrollPane;

import com.tridium.ui.theme.Theme;

/**
 * BTextEditor edits text held in a TextModel as parsed lines.  A
 * TextParser splits the text into lines of segments, a TextRenderer
 * paints them with the colours of the options, a caret Position marks
 * where typing goes, a TextSelection marks a range, and a
 * TextController turns input events into commands whose artifacts
 * go to the editor's UndoManager.
 */
public class BTextEditor
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The text edited; kept equal to the model's text.
   */
  public static final Property text = newProperty(0, "", null);

  public String getText() { return model.getText(); }

  public void setText(String v)
  {
    model.setText(v == null ? "" : v);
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
    install(new TextEditorOptions());
    install(new TextRenderer());
    install(isSingleLine() ? new SingleLineParser() : new TextParser());
    install(new TextModel());
    setController(new TextController());
    setText(text);
  }

  public BTextEditor()
  {
    this("");
  }

////////////////////////////////////////////////////////////////
// Supports
////////////////////////////////////////////////////////////////

  public TextModel getModel() { return model; }

  public TextParser getParser() { return parser; }

  /**
   * Parse the text again with another parser.
   */
  public void setParser(TextParser parser)
  {
    String t = getText();
    install(parser);
    model.setText(t);
  }

  public TextRenderer getRenderer() { return renderer; }

  public void setRenderer(TextRenderer renderer)
  {
    install(renderer);
    relayout();
  }

  public TextEditorOptions getOptions() { return options; }

  public TextCommandFactory getCommandFactory() { return commandFactory; }

  public TextController getController() { return controller; }

  public void setController(TextController c)
  {
    controller = c;
    c.setEditor(this);
  }

  public TextSelection getSelection() { return selection; }

  /**
   * The undo stack of the edits made in this editor.
   */
  public UndoManager getUndoManager() { return undoManager; }

  public boolean isEditable() { return getEditable(); }

  /**
   * Is the text kept on one line (text fields).
   */
  public boolean isSingleLine() { return false; }

  private void install(TextSupport s)
  {
    s.editor = this;
    if (s instanceof TextModel) model = (TextModel)s;
    else if (s instanceof TextParser) parser = (TextParser)s;
    else if (s instanceof TextRenderer) renderer = (TextRenderer)s;
    else if (s instanceof TextEditorOptions) options = (TextEditorOptions)s;
  }

////////////////////////////////////////////////////////////////
// Caret
////////////////////////////////////////////////////////////////

  public Position getCaretPosition() { return caret; }

  /**
   * Move the caret, kept inside the text, and scroll it into view.
   */
  public void moveCaretPosition(Position pos)
  {
    if (model != null)
    {
      int q = Math.max(0, Math.min(pos.line, model.getLineCount()-1));
      Line line = model.getLine(q);
      int max = q == model.getLineCount()-1 ? line.getColumnCount() : line.getColumnCountWithoutNewline();
      pos = new Position(q, Math.max(0, Math.min(pos.column, max)));
    }
    caret = pos;
    scrollToCaret();
    repaint();
  }

  /**
   * Remember the caret's x coordinate for vertical moves.
   */
  public void updateAnchorX()
  {
    updateAnchorX(caret);
  }

  public void updateAnchorX(Position pos)
  {
    model.setAnchorX(renderer.getLineWidth(model.getLine(pos.line), 0, pos.column));
  }

  /**
   * The number of whole lines the view shows.
   */
  public int getVisibleLineCount()
  {
    BWidget p = getParentWidget();
    double h = p instanceof BScrollPane ? p.getHeight() : getHeight();
    return Math.max(1, (int)(h / renderer.getLineHeight()));
  }

  private void scrollToCaret()
  {
    BWidget p = getParentWidget();
    if (!(p instanceof BScrollPane) || renderer == null || model == null) return;
    double lh = renderer.getLineHeight();
    double x = textX() + renderer.getLineWidth(model.getLine(caret.line), 0, caret.column);
    ((BScrollPane)p).scrollToVisible(new RectGeom(getX() + x, getY() + caret.line * lh, 2, lh));
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  /**
   * Called by the model after each change of the text.
   */
  public void fireTextModified(BWidgetEvent event)
  {
    syncing = true;
    try { setString(text, model.getText(), null); }
    finally { syncing = false; }
  }

  public boolean isFocusTraversable() { return isEnabled(); }

  public void keyPressed(BKeyEvent event) { controller.keyPressed(event); }
  public void keyReleased(BKeyEvent event) { controller.keyReleased(event); }
  public void keyTyped(BKeyEvent event) { controller.keyTyped(event); }
  public void mousePressed(BMouseEvent event) { controller.mousePressed(event); }
  public void mouseDragged(BMouseEvent event) { controller.mouseDragged(event); }
  public void focusGained(BFocusEvent event) { controller.focusGained(event); }
  public void focusLost(BFocusEvent event) { controller.focusLost(event); }

  /**
   * Pass an input method's text to the controller.
   */
  public void fireInputMethodEvent(BInputMethodEvent event)
  {
    controller.imTextChanged(event);
  }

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
    return textX() + renderer.getLineWidth(model.getLine(caret.line), 0, caret.column);
  }

  /**
   * The position nearest the point.
   */
  Position positionAt(double x, double y)
  {
    int q = isSingleLine() ? 0 : (int)Math.max(0, Math.min(y / renderer.getLineHeight(), model.getLineCount()-1));
    return new Position(q, renderer.xToColumn(model.getLine(q), x - textX()));
  }

  public void computePreferredSize()
  {
    if (isSingleLine())
      setPreferredSize(Math.ceil(renderer.getLineWidth(model.getLine(0)) + 2 * textX() + 1), Math.ceil(getFont().getHeight()));
    else
      setPreferredSize(Math.ceil(model.getPreferredWidth() + 2 * textX() + 2), Math.ceil(model.getPreferredHeight()));
  }

  public void paint(Graphics g)
  {
    g.setBrush(Theme.textEditor().getTextBackground(this));
    g.fillRect(0, 0, getWidth(), getHeight());
    if (isSingleLine())
    {
      paintText(g, textX(), 0, getHeight());
      return;
    }
    double lh = renderer.getLineHeight();
    int n = model.getLineCount();
    for (int q=0; q<n; ++q)
      paintLine(g, q, textX(), q * lh, 0);
  }

  /**
   * Paint the first line, with selection and caret, on a line of the height.
   */
  protected void paintText(Graphics g, double x, double y, double h)
  {
    paintLine(g, 0, x, y, (h - renderer.getLineHeight()) / 2);
  }

  private void paintLine(Graphics g, int q, double x, double y, double pad)
  {
    Line line = model.getLine(q);
    double lh = renderer.getLineHeight();
    double top = y + pad;
    if (!selection.isEmpty())
    {
      Position s = selection.getStart(), e = selection.getEnd();
      if (q >= s.line && q <= e.line)
      {
        int c1 = q == s.line ? s.column : 0;
        int c2 = q == e.line ? e.column : line.getColumnCount();
        double sx = renderer.getLineWidth(line, 0, c1);
        double ex = renderer.getLineWidth(line, 0, c2) + (q == e.line ? 0 : 4);
        g.setBrush(Theme.textEditor().getSelectionBackground(this));
        g.fillRect(x + sx, top, ex - sx, lh);
      }
    }
    g.push();
    try
    {
      g.translate(x, top);
      renderer.paintLine(g, line, q);
    }
    finally
    {
      g.pop();
    }
    if (q == caret.line && hasFocus() && getEditable())
    {
      double cx = x + renderer.getLineWidth(line, 0, caret.column);
      g.setBrush(Theme.textEditor().getTextBrush(this));
      g.strokeLine(cx, top, cx, top + lh);
    }
  }

  public String getStyleSelector() { return "text-editor"; }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    if (p == text && !syncing && !getString(text).equals(model.getText()))
      model.setText(getString(text));
    repaint();
  }

////////////////////////////////////////////////////////////////
// TextSupport
////////////////////////////////////////////////////////////////

  /**
   * TextSupport is the base of the parts an editor is made of
   * (model, parser, renderer, options), each knowing its editor.
   */
  public static class TextSupport
  {
    public BTextEditor getEditor() { return editor; }

    public TextModel getModel() { return editor.model; }

    public TextParser getParser() { return editor.parser; }

    public TextRenderer getRenderer() { return editor.renderer; }

    public TextSelection getSelection() { return editor.selection; }

    public TextEditorOptions getOptions() { return editor.options; }

    public TextCommandFactory getCommandFactory() { return editor.commandFactory; }

    protected BTextEditor editor;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private TextModel model;
  private TextParser parser;
  private TextRenderer renderer;
  private TextEditorOptions options;
  private TextCommandFactory commandFactory = new TextCommandFactory(this);
  private TextController controller;
  private TextSelection selection = new TextSelection(this);
  private UndoManager undoManager = new UndoManager(this);
  private Position caret = new Position(0, 0);
  private boolean syncing;
}
