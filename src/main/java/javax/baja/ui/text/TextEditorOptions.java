package javax.baja.ui.text;

import javax.baja.gx.BColor;

/**
 * TextEditorOptions holds how a text editor behaves and colours
 * its text.
 */
public class TextEditorOptions
  extends BTextEditor.TextSupport
{
  /**
   * The number of spaces a tab stands for.
   */
  public int getTabToSpaceConversion() { return tabToSpaceConversion; }

  public void setTabToSpaceConversion(int n) { tabToSpaceConversion = Math.max(1, n); }

  /**
   * Does a word-right move stop at the end of a word (else at the
   * start of the next).
   */
  public boolean getWordRightToEndOfWord() { return wordRightToEndOfWord; }

  public ColorCoding getColorCoding() { return colorCoding; }

  /**
   * ColorCoding is the colour of each kind of segment.
   */
  public static class ColorCoding
  {
    public BColor getForeground() { return foreground; }
    public BColor getKeyword() { return keyword; }
    public BColor getString() { return string; }
    public BColor getComment() { return comment; }
    public BColor getBracket() { return bracket; }
    public BColor getNumber() { return number; }
    public BColor getIdentifier() { return identifier; }
    public BColor getPreprocessor() { return preprocessor; }

    BColor foreground   = BColor.make(0x000000);
    BColor keyword      = BColor.make(0x0000c0);
    BColor string       = BColor.make(0x008000);
    BColor comment      = BColor.make(0x808080);
    BColor bracket      = BColor.make(0x800080);
    BColor number       = BColor.make(0xc00000);
    BColor identifier   = BColor.make(0x000000);
    BColor preprocessor = BColor.make(0x808000);
  }

  private int tabToSpaceConversion = 2;
  private boolean wordRightToEndOfWord;
  private ColorCoding colorCoding = new ColorCoding();
}
