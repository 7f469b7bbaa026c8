/*
 * Checks the text widgets: syntax colouring by four parsers, line splitting, caret and editing
 * commands with undo and redo, clipboard use, paste validation, focus moving on tab, find, replace
 * and go-to-line, find history, validating controllers, password masking and a progress pane. Some
 * tests fire key events straight into an editor with no frame. Others open a BFrame and send keys
 * through the UiTestSupport helpers. Commands that open a modal prompt are invoked off the event
 * thread through CompletableFuture, the dialog is found with shell, and the future is awaited with
 * a timeout. FindPattern's current pattern is static and is shared by the find commands.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.baja.gx.BBrush;
import javax.baja.ui.BFrame;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.options.BMruTextDropDown;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextEditorOptions;
import javax.baja.ui.text.TextParser;
import javax.baja.ui.text.commands.DocumentEnd;
import javax.baja.ui.text.commands.Find;
import javax.baja.ui.text.commands.FindNext;
import javax.baja.ui.text.commands.Goto;
import javax.baja.ui.text.commands.LineStart;
import javax.baja.ui.text.commands.MoveRight;
import javax.baja.ui.text.commands.MoveUp;
import javax.baja.ui.text.commands.PageDown;
import javax.baja.ui.text.commands.RemoveText;
import javax.baja.ui.text.commands.SelectAll;
import javax.baja.ui.text.commands.TabBack;
import javax.baja.ui.text.commands.TabForward;
import javax.baja.ui.text.parsers.CssParser;
import javax.baja.ui.text.parsers.HtmlParser;
import javax.baja.ui.text.parsers.SedonaParser;
import javax.baja.ui.text.parsers.XmlParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tridium.gx.awt.AwtGraphics;
import com.tridium.ui.util.BProgressTextPane;
import com.tridium.ui.util.ValidatingTextController;

class TextEditingTest
{
  @BeforeAll
  static void start() throws Exception
  {
    // Runs once before any test in this class.
    boot();
  }

////////////////////////////////////////////////////////////////
// 1. Syntax colouring
////////////////////////////////////////////////////////////////

  static final String CSS = "body {\n  color: red; /* note\n  more */\n}";
  static final String HTML = "<a href=\"x\">t</a>\n<!-- one\ntwo -->";
  static final String XML = "<x a=\"v w\">\n<!-- c\nd -->\n</x>";
  static final String SEDONA = "class Foo\n{\n  // line\n  /* multi\n  comment */\n  Str s = \"in str\"\n}";

  @Test
  void parsersColourKeywordsBracketsStringsAndComments() throws Exception
  {
    BTextEditor css = editor(CSS, new CssParser());
    assertEquals(cc(css).getKeyword(), colour(css, 0, "body"));
    assertEquals(cc(css).getBracket(), colour(css, 0, "{"));
    assertEquals(cc(css).getComment(), colour(css, 1, "note"));
    assertEquals(cc(css).getComment(), colour(css, 2, "more"), "multi-line comment goes on");
    assertEquals(cc(css).getBracket(), colour(css, 3, "}"), "and ends at */");

    BTextEditor html = editor(HTML, new HtmlParser());
    assertEquals(cc(html).getBracket(), colour(html, 0, "<"));
    assertEquals(cc(html).getKeyword(), colour(html, 0, "href"));
    // "x" is the quoted value of href.
    assertEquals(cc(html).getString(), colour(html, 0, "x"));
    assertEquals(cc(html).getComment(), colour(html, 2, "two"));

    BTextEditor xml = editor(XML, new XmlParser());
    // "w" is inside the quoted "v w", so it has the string colour.
    assertEquals(cc(xml).getString(), colour(xml, 0, "w"), "inside the quotes");
    assertEquals(cc(xml).getBracket(), colour(xml, 0, ">"), "after the closing quote");
    assertEquals(cc(xml).getComment(), colour(xml, 2, "d"));
    assertEquals(cc(xml).getBracket(), colour(xml, 3, "</"));

    BTextEditor sedona = editor(SEDONA, new SedonaParser());
    assertEquals(cc(sedona).getKeyword(), colour(sedona, 0, "class"));
    // Foo is a plain name, not a keyword, so it gets the default foreground.
    assertEquals(cc(sedona).getForeground(), colour(sedona, 0, "Foo"));
    assertEquals(cc(sedona).getComment(), colour(sedona, 2, "line"));
    assertEquals(cc(sedona).getComment(), colour(sedona, 4, "comment"));
    assertEquals(cc(sedona).getString(), colour(sedona, 5, "str"));
    assertEquals(cc(sedona).getBracket(), colour(sedona, 6, "}"));

    // an edit that opens a comment recolours the lines after it
    sedona.getModel().insert(new Position(0, 0), "/*");
    assertEquals(cc(sedona).getComment(), colour(sedona, 0, "Foo"));
    assertEquals(cc(sedona).getComment(), colour(sedona, 2, "line"));

    BTextEditorPane pane = new BTextEditorPane(SEDONA + "\n" + CSS + "\n" + XML, 20, 40, true);
    pane.getEditor().setParser(new SedonaParser());
    BFrame f = onEdt(() -> { BFrame fr = new BFrame("Editor", pane); fr.setScreenBounds(60, 60, 420, 380); fr.open(); return fr; });
    try
    {
      shown(f);
      screenshot(f, "text-editor");
    }
    finally
    {
      onEdt(() -> { f.close(); return null; });
    }
  }

  @Test
  void parserSplitsLinesAfterEachNewlineKind()
  {
    // Lines are "a" with CR LF, "b" with CR, "c" with LF and "d" with none, and each newline is
    // its own segment.
    Line[] lines = new TextParser().parse("a\r\nb\rc\nd".toCharArray());
    assertEquals(4, lines.length);
    // toString writes the newline characters as escape sequences.
    assertEquals("a\\r\\n", lines[0].toString());
    assertEquals(2, lines[0].segments.length);
    assertTrue(lines[0].segments[1].isNewlineRN());
    assertTrue(lines[1].segments[1].isNewlineR());
    assertTrue(lines[2].segments[1].isNewlineN());
    assertEquals(1, lines[0].getColumnCountWithoutNewline());
    assertEquals(1, new TextParser().parse(new char[0]).length, "empty text is one empty line");
  }

////////////////////////////////////////////////////////////////
// 2. Editing commands and undo
////////////////////////////////////////////////////////////////

  @Test
  void tabReachesTheNextStopAndEnterKeepsTheLineEnding() throws Exception
  {
    // Tab size 4, with the caret between 'a' and 'b' at column 1.
    BTextEditor e = new BTextEditor("ab\r\ncd");
    e.getOptions().setTabToSpaceConversion(4);
    e.moveCaretPosition(new Position(0, 1));
    // Three spaces take column 1 to the next stop at column 4.
    new TabForward(e).invoke();
    assertEquals("a   b\r\ncd", e.getText(), "tab at column 1 fills to column 4");
    // Column 5 is the end of "a   b".
    e.moveCaretPosition(new Position(0, 5));
    pressed(e, KeyEvent.VK_ENTER, 0);
    assertEquals("a   b\r\n\r\ncd", e.getText(), "enter on a CR LF line inserts CR LF");
  }

  @Test
  void commandsChangeTextAndCaretAndUndoTakesThemBack() throws Exception
  {
    BTextEditor e = new BTextEditor("abc\ndef");
    // Records the text after each undoable edit, so the undo and redo loops can check every step
    // in both directions.
    List<String> states = new ArrayList<>();
    states.add(e.getText());

    typed(e, 'X');
    assertEquals("Xabc\ndef", e.getText());
    assertEquals(new Position(0, 1), e.getCaretPosition());
    states.add(e.getText());

    // Three moves take the caret from column 1 to column 4, the end of "Xabc".
    new MoveRight(e).invoke();
    new MoveRight(e).invoke();
    new MoveRight(e).invoke();
    assertEquals(new Position(0, 4), e.getCaretPosition());
    new MoveRight(e).invoke();
    assertEquals(new Position(1, 0), e.getCaretPosition(), "right at a line end goes to the next line");
    new MoveUp(e).invoke();
    assertEquals(new Position(0, 0), e.getCaretPosition());
    new DocumentEnd(e).invoke();
    assertEquals(new Position(1, 3), e.getCaretPosition());
    new LineStart(e).invoke();
    assertEquals(new Position(1, 0), e.getCaretPosition());

    // Delete at (1,0) removes the 'd'.
    pressed(e, KeyEvent.VK_DELETE, 0);
    assertEquals("Xabc\nef", e.getText());
    states.add(e.getText());

    pressed(e, KeyEvent.VK_BACK_SPACE, 0);
    assertEquals("Xabcef", e.getText(), "backspace at a line start joins the lines");
    // The caret stays at the join point, after "Xabc".
    assertEquals(new Position(0, 4), e.getCaretPosition());
    states.add(e.getText());

    // From column 4, the tab inserts two spaces and the caret reaches column 6.
    new TabForward(e).invoke();
    assertEquals("Xabc  ef", e.getText());
    assertEquals(new Position(0, 6), e.getCaretPosition());
    states.add(e.getText());

    new SelectAll(e).invoke();
    // With everything selected, tab indents the line by two spaces instead of replacing the
    // selection, and TabBack removes the indent again.
    new TabForward(e).invoke();
    assertEquals("  Xabc  ef", e.getText(), "tab with a selection shifts its lines");
    states.add(e.getText());
    new TabBack(e).invoke();
    assertEquals("Xabc  ef", e.getText());
    states.add(e.getText());

    // Columns 1 to 4 are "abc", so the cut leaves "X  ef" with the caret at column 1.
    e.getSelection().select(new Position(0, 1), new Position(0, 4));
    pressed(e, KeyEvent.VK_X, BInputEvent.CTRL_MASK);
    assertEquals("X  ef", e.getText());
    assertEquals(new Position(0, 1), e.getCaretPosition());
    states.add(e.getText());

    // Starts at size-2 because the last state is the current text; each ctrl-Z must restore the
    // state before it, and the redo loop then replays forward from state 1.
    for (int i=states.size()-2; i>=0; --i)
    {
      pressed(e, KeyEvent.VK_Z, BInputEvent.CTRL_MASK);
      assertEquals(states.get(i), e.getText(), "undo " + i);
    }
    for (int i=1; i<states.size(); ++i)
    {
      pressed(e, KeyEvent.VK_Y, BInputEvent.CTRL_MASK);
      assertEquals(states.get(i), e.getText(), "redo " + i);
    }
  }

  @Test
  void typedTextIsCopiedCutAndPastedThroughTheClipboard() throws Exception
  {
    BTextEditorPane pane = new BTextEditorPane("", 5, 30, true);
    BTextEditor e = pane.getEditor();
    BFrame f = onEdt(() -> { BFrame fr = new BFrame("Clipboard", pane); fr.setScreenBounds(60, 60, 360, 200); fr.open(); return fr; });
    try
    {
      shown(f);
      // The click gives the editor focus so that the keys sent next reach it.
      click(e);
      type(KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_C);
      ctrl(KeyEvent.VK_A);
      ctrl(KeyEvent.VK_C);
      assertEquals("abc", clipboard());
      // End puts the caret after "abc", so both pastes append.
      type(KeyEvent.VK_END);
      ctrl(KeyEvent.VK_V);
      ctrl(KeyEvent.VK_V);
      assertEquals("abcabcabc", e.getText());
      // Columns 3 to 7 of "abcabcabc" are "abca", so cutting them leaves "abcbc".
      onEdt(() -> { e.getSelection().select(new Position(0, 3), new Position(0, 7)); return null; });
      ctrl(KeyEvent.VK_X);
      assertEquals("abcbc", e.getText());
      assertEquals("abca", clipboard(), "cut puts the text on the clipboard");
      screenshot(f, "text-clipboard");
      ctrl(KeyEvent.VK_Z);
      assertEquals("abcabcabc", e.getText(), "cut is undone");
    }
    finally
    {
      onEdt(() -> { f.close(); return null; });
    }
  }

  @Test
  void pasteIsTakenOnlyWhereTheFieldsControllerAcceptsIt() throws Exception
  {
    BTextField digits = new BTextField("", 10);
    // Accepts zero to four digits only.
    digits.setController(ValidatingTextController.make(s -> s.matches("\\d{0,4}")));
    BFrame f = onEdt(() -> { BFrame fr = new BFrame("Paste", digits); fr.setScreenBounds(60, 60, 260, 100); fr.open(); return fr; });
    try
    {
      shown(f);
      click(digits);
      // Each pair is the clipboard text and the field text expected after pasting it: "12ab" has
      // letters, and adding "45" to "123" would make five digits, so both pastes are refused.
      for (String[] paste : new String[][] { {"12ab", ""}, {"123", "123"}, {"45", "123"} })
      {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(paste[0]), null);
        ctrl(KeyEvent.VK_V);
        assertEquals(paste[1], digits.getText(), "after pasting " + paste[0]);
      }
    }
    finally
    {
      onEdt(() -> { f.close(); return null; });
    }
  }

  @Test
  void aTextFieldKeepsOneLineAndTabLeavesIt() throws Exception
  {
    BTextField first = new BTextField("", 20);
    BTextField second = new BTextField("", 20);
    BTextEditor area = new BTextEditor();
    BGridPane grid = new BGridPane(1);
    grid.add(null, first);
    grid.add(null, second);
    grid.add(null, area);
    BFrame f = onEdt(() -> { BFrame fr = new BFrame("Fields", grid); fr.setScreenBounds(60, 60, 300, 120); fr.open(); return fr; });
    try
    {
      shown(f);
      click(first);
      // The pasted text spans two lines, yet the field keeps only "alpha" and stays one line.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("alpha\nbeta"), null);
      ctrl(KeyEvent.VK_V);
      type(KeyEvent.VK_X);
      assertEquals("alphax", first.getText());
      assertEquals(1, first.getModel().getLineCount());
      // Tab moves focus to the second field, and 'y' is typed there.
      type(KeyEvent.VK_TAB, KeyEvent.VK_Y);
      assertEquals("alphax", first.getText());
      assertEquals("y", second.getText(), "tab moved the focus on");
      // The next tab moves focus to the editor, which gets only the 'z'.
      type(KeyEvent.VK_TAB, KeyEvent.VK_Z);
      assertEquals("z", area.getText(), "the tab that moved the focus is not typed into the next editor");
    }
    finally
    {
      onEdt(() -> { f.close(); return null; });
    }
  }

  /**
   * Reads the system clipboard as a string.
   */
  static Object clipboard() throws Exception
  {
    return Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  @Test
  void shiftExtendsTheSelectionAndTypingReplacesIt() throws Exception
  {
    BTextEditor e = new BTextEditor("one two");
    // Three shift-rights from (0,0) select "one".
    pressed(e, KeyEvent.VK_RIGHT, BInputEvent.SHIFT_MASK);
    pressed(e, KeyEvent.VK_RIGHT, BInputEvent.SHIFT_MASK);
    pressed(e, KeyEvent.VK_RIGHT, BInputEvent.SHIFT_MASK);
    assertEquals("one", e.getModel().getSelectedText());
    // Typing replaces the selection with '1'.
    typed(e, '1');
    assertEquals("1 two", e.getText());
    pressed(e, KeyEvent.VK_Z, BInputEvent.CTRL_MASK);
    assertEquals("one two", e.getText(), "one undo brings the selected text back");
  }

  @Test
  void pageDownMovesByTheVisibleLinesAndKeepsTheColumn() throws Exception
  {
    BTextEditor e = new BTextEditor("aaaa\nb\ncc\ndddd\ne");
    // Bounds are set directly, without a frame, so the visible height is exactly 3.5 lines.
    e.setBounds(0, 0, 200, e.getRenderer().getLineHeight() * 3.5);
    e.moveCaretPosition(new Position(0, 2));
    new PageDown(e).invoke();
    assertEquals(new Position(2, 2), e.getCaretPosition());
    new PageDown(e).invoke();
    assertEquals(4, e.getCaretPosition().line);
    assertNull(new PageDown(e).invoke(), "nothing below the last line");
  }

////////////////////////////////////////////////////////////////
// 3. Find and replace
////////////////////////////////////////////////////////////////

  @Test
  void findReplaceAndGotoLine() throws Exception
  {
    // The lines are "Cat cat" and "catalog cat".
    BTextEditor e = new BTextEditor("Cat cat\ncatalog cat");
    BStatusFrame f = new BStatusFrame("Find", e);

    // Case-insensitive and not whole-word: the first four calls find Cat, cat, the start of
    // catalog and the last cat; the fifth finds nothing, reports "Not found: cat" and leaves the
    // last match selected.
    FindPattern.setCurrent(new FindPattern("cat", false, false, false));
    assertEquals(Arrays.asList(new Position(0, 0), new Position(0, 4), new Position(1, 0), new Position(1, 8)), finds(e, 5));
    assertEquals("cat", e.getModel().getSelectedText());
    assertEquals("Not found: cat", f.status.get(f.status.size()-1));

    e.moveCaretPosition(new Position(0, 0));
    FindPattern.setCurrent(new FindPattern("cat", true, true, false));
    // Matching case and whole words skips "Cat" and "catalog", leaving two matches from three
    // calls.
    assertEquals(Arrays.asList(new Position(0, 4), new Position(1, 8)), finds(e, 3), "match case and whole word");

    FindPattern.setCurrent(new FindPattern("Cat", true, false, true));
    // With the last flag set, the search for the only "Cat" starts again at the top and finds
    // (0,0) a second time.
    assertEquals(Arrays.asList(new Position(0, 0), new Position(0, 0)), finds(e, 2), "from top goes on at the top");

    BReplaceDialog dlg = new BReplaceDialog(e);
    e.moveCaretPosition(new Position(0, 0));
    dlg.finder.string.setText("cat");
    dlg.finder.replace.setText("dog");
    dlg.finder.matchCase.setSelected(true);
    // No match has been found yet, so replace changes nothing.
    dlg.replace();
    assertEquals("Cat cat\ncatalog cat", e.getText(), "replace needs a match found first");
    // With case matched, the search from (0,0) skips "Cat" and finds "cat" at (0,4).
    assertTrue(dlg.findNext());
    assertEquals(new Position(0, 4), e.getSelection().getStart());
    // Replaces the current match and then selects the next one, the start of "catalog" at (1,0).
    dlg.replaceNext();
    assertEquals("Cat dog\ncatalog cat", e.getText());
    assertEquals(new Position(1, 0), e.getSelection().getStart(), "replace next finds the next one");
    dlg.replace();
    assertEquals("Cat dog\ndogalog cat", e.getText());
    assertEquals("dog", e.getModel().getSelectedText(), "the replacement is selected");

    dlg.finder.replace.setText("cow");
    dlg.finder.matchCase.setSelected(false);
    dlg.replaceAll();
    assertEquals("cow dog\ndogalog cow", e.getText());
    assertEquals("Replaced 2 occurrences", f.status.get(f.status.size()-1));
    e.getUndoManager().undo();
    assertEquals("Cat dog\ndogalog cat", e.getText(), "one undo takes back all the replacements");

    BFrame shown = onEdt(() -> { f.setScreenBounds(80, 80, 300, 200); f.open(); return f; });
    try
    {
      shown(shown);
      // Goto blocks on its prompt, so it runs on another thread while the test fills in the
      // dialog; get times out after five seconds rather than hanging.
      CompletableFuture<Object> go = CompletableFuture.supplyAsync(() -> new Goto(e).invoke());
      javax.baja.ui.BDialog prompt = shell(BOptionDialog.class);
      // Line numbers in the prompt start at 1, so "2" moves the caret to (1,0).
      onEdt(() -> { ((BTextField)prompt.getContent()).setText("2"); return null; });
      click(((BOptionDialog)prompt).getOkButton());
      go.get(5, TimeUnit.SECONDS);
      assertEquals(new Position(1, 0), e.getCaretPosition());
    }
    finally
    {
      onEdt(() -> { f.close(); return null; });
    }
  }

  @Test
  void findHistoryIsKeptAcrossStartsAndOfferedInTheDropDown() throws Exception
  {
    BTextEditor e = new BTextEditor("one two three");
    BFrame f = onEdt(() -> { BFrame fr = new BFrame("Find", e); fr.setScreenBounds(80, 80, 300, 200); fr.open(); return fr; });
    try
    {
      shown(f);
      // Two finds record "two" and then "three" in the find history.
      for (String s : new String[] { "two", "three" })
      {
        CompletableFuture<Object> find = CompletableFuture.supplyAsync(() -> new Find(e).invoke());
        BOptionDialog dlg = shell(BOptionDialog.class);
        onEdt(() -> { find(dlg, BMruTextDropDown.class).get(0).setText(s); return null; });
        click(dlg.getOkButton());
        find.get(5, TimeUnit.SECONDS);
      }

      // the next start reads the options from the user home again and has no current pattern
      Field cache = BOptions.class.getDeclaredField("cache");
      cache.setAccessible(true);
      ((Map<?, ?>)cache.get(null)).clear();
      FindPattern.setCurrent(new FindPattern("", false, false, false));

      e.moveCaretPosition(new Position(0, 0));
      CompletableFuture<Object> find = CompletableFuture.supplyAsync(() -> new Find(e).invoke());
      BOptionDialog dlg = shell(BOptionDialog.class);
      BMruTextDropDown string = find(dlg, BMruTextDropDown.class).get(0);
      assertEquals("three", string.getText(), "the last text searched");
      // A press six pixels in from the right edge opens the drop-down, and waitFor polls until it
      // is open.
      clickAt(string, string.getWidth() - 6, string.getHeight() / 2);
      waitFor("the drop-down", () -> string.isDropDownOpen());
      // History lists the most recent text first.
      assertEquals(Arrays.asList("three", "two"), Arrays.asList(string.getList().getModel().getItem(0), string.getList().getModel().getItem(1)));
      screenshot(dlg, "find-history");
      // 1.5 item heights is the middle of the second item, "two".
      clickAt(string.getList(), 10, string.getList().getRenderer().getItemHeight() * 1.5);
      assertEquals("two", string.getText());
      click(dlg.getOkButton());
      find.get(5, TimeUnit.SECONDS);
      // "two" starts at column 4 of "one two three".
      assertEquals(new Position(0, 4), e.getSelection().getStart());
    }
    finally
    {
      onEdt(() -> { f.close(); return null; });
    }
  }

  /**
   * Runs FindNext the given number of times and keeps only the positions it found, so a miss adds
   * nothing and the list can be shorter than the count.
   */
  static List<Position> finds(BTextEditor e, int times)
  {
    List<Position> r = new ArrayList<>();
    for (int i=0; i<times; ++i)
    {
      FindNext fn = new FindNext(e);
      fn.invoke();
      if (fn.getFoundPosition() != null) r.add(fn.getFoundPosition());
    }
    return r;
  }

////////////////////////////////////////////////////////////////
// 4. Validating controller, password field
////////////////////////////////////////////////////////////////

  @Test
  void validatingControllerDropsRefusedKeysAndPasswordIsMasked() throws Exception
  {
    BTextField digits = new BTextField("");
    // Of "1a2b34", letters fail the check and a fourth digit would too, so the field ends as
    // "123".
    digits.setController(ValidatingTextController.make(s -> s.matches("\\d{0,3}")));
    for (char c : "1a2b34".toCharArray()) typed(digits, c);
    assertEquals("123", digits.getText());

    // The field may never be empty: backspace on "7" is refused, while "78" can lose its '8'.
    BTextField notEmpty = new BTextField("7");
    notEmpty.setController(ValidatingTextController.make(s -> !s.isEmpty()));
    notEmpty.moveCaretPosition(new Position(0, 1));
    pressed(notEmpty, KeyEvent.VK_BACK_SPACE, 0);
    assertEquals("7", notEmpty.getText());
    typed(notEmpty, '8');
    pressed(notEmpty, KeyEvent.VK_BACK_SPACE, 0);
    assertEquals("7", notEmpty.getText());

    // Masked fields with the same number of letters paint the same pixels, while unmasked ones
    // differ.
    assertArrayEquals(paint("abc", true), paint("cab", true), "bullets do not show which letters");
    assertFalse(Arrays.equals(paint("abc", false), paint("cab", false)));
    assertFalse(Arrays.equals(paint("abc", true), paint("abcd", true)), "one bullet per letter");
  }

  /**
   * Paints a 120x24 field into an RGB image through AwtGraphics and returns its 2880 pixels in row
   * order, so two results can be compared with Arrays.equals.
   */
  static int[] paint(String text, boolean password)
  {
    BTextField f = new BTextField(text);
    if (password) f.setRenderer(new PasswordRenderer());
    new javax.baja.ui.pane.BBorderPane(f);
    f.setBounds(0, 0, 120, 24);
    BufferedImage img = new BufferedImage(120, 24, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g2 = img.createGraphics();
    f.paint(new AwtGraphics(g2));
    g2.dispose();
    return img.getRGB(0, 0, 120, 24, null, 0, 120);
  }

////////////////////////////////////////////////////////////////
// 5. Progress text pane
////////////////////////////////////////////////////////////////

  @Test
  void progressPaneShowsTheWorkersOutputAsItRuns() throws Exception
  {
    // The latch holds the worker between its two outputs, so the test can see the first line
    // before the second exists.
    CountDownLatch step = new CountDownLatch(1);
    BProgressTextPane pane = new BProgressTextPane(new BProgressTextPane.WorkerRunnable()
    {
      public void doRun() throws Exception
      {
        add("step 1");
        step.await();
        add("step 2");
      }
    });
    assertFalse(pane.getEditor().isEditable());
    BFrame f = onEdt(() -> { BFrame fr = new BFrame("Progress", pane); fr.setScreenBounds(100, 100, 300, 200); fr.open(); return fr; });
    try
    {
      shown(f);
      // Each add shows as one line ending in a newline.
      waitFor("the first output", () -> pane.getText().equals("step 1\n"));
      step.countDown();
      waitFor("the second output", () -> pane.getText().equals("step 1\nstep 2\n"));
      waitFor("the caret at the end", () -> pane.getEditor().getCaretPosition().line == 2);
    }
    finally
    {
      onEdt(() -> { f.close(); return null; });
    }
  }

////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////

  static BTextEditor editor(String text, TextParser parser)
  {
    BTextEditor e = new BTextEditor(text);
    e.setParser(parser);
    return e;
  }

  static TextEditorOptions.ColorCoding cc(BTextEditor e) { return e.getOptions().getColorCoding(); }

  /** The colour of the segment of the line with the text. */
  static Object colour(BTextEditor e, int q, String text)
  {
    Line line = e.getModel().getLine(q);
    for (Segment s : line.segments)
      if (new String(line.buffer, s.offset, s.length).equals(text))
      {
        BBrush b = e.getRenderer().getForeground(s);
        for (javax.baja.gx.BColor c : new javax.baja.gx.BColor[] { cc(e).getKeyword(), cc(e).getString(), cc(e).getComment(),
               cc(e).getBracket(), cc(e).getNumber(), cc(e).getPreprocessor(), cc(e).getForeground() })
          if (c.toBrush().equals(b)) return c;
        return b;
      }
    throw new AssertionError("no segment " + text + " on line " + q + ": " + line);
  }

  static void typed(BTextEditor e, char c)
  {
    // 400 is the value of AWT's KEY_TYPED id, and the character is carried with no key code or
    // modifiers.
    e.fireKeyEvent(new BKeyEvent(400, e, 0, 0, c));
  }

  static void pressed(BTextEditor e, int code, int mods)
  {
    // 401 is the value of AWT's KEY_PRESSED id, and the event carries a key code and modifiers
    // with no character.
    e.fireKeyEvent(new BKeyEvent(401, e, mods, code, (char)0));
  }
}
