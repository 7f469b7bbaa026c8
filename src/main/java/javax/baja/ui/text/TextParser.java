package javax.baja.ui.text;

import java.util.ArrayList;

/**
 * TextParser splits text into Lines of Segments.  parse walks the
 * buffer calling nextSegment, which subclasses override to tag their
 * language's keywords, brackets, strings and comments; this class
 * tags plain words and symbols.  A Line ends after each newline.
 */
public class TextParser
  extends BTextEditor.TextSupport
{

////////////////////////////////////////////////////////////////
// Parse
////////////////////////////////////////////////////////////////

  /**
   * Parse the text into lines; there is always at least one.
   */
  public Line[] parse(char[] text)
  {
    buffer = text;
    pos = 0;
    lineStart = 0;
    current = at(0);
    next = at(1);
    last = lastLast = -1;
    ArrayList<Line> lines = new ArrayList<>();
    ArrayList<Segment> segs = new ArrayList<>();
    while (current != -1)
    {
      segmentStart = pos;
      Segment s = nextSegment();
      if (s == null || pos == segmentStart)
      {
        if (pos == segmentStart) advance();
        s = newSegment(Segment.TEXT);
      }
      segs.add(s);
      if (s.type == Segment.NEWLINE)
        endLine(lines, segs);
    }
    if (!segs.isEmpty() || lines.isEmpty())
      endLine(lines, segs);
    buffer = null;
    return lines.toArray(new Line[lines.size()]);
  }

  private void endLine(ArrayList<Line> lines, ArrayList<Segment> segs)
  {
    char[] buf = new char[pos - lineStart];
    System.arraycopy(buffer, lineStart, buf, 0, buf.length);
    lines.add(new Line(buf, segs.toArray(new Segment[segs.size()])));
    segs.clear();
    lineStart = pos;
  }

  /**
   * Return the segment starting at segmentStart, consuming its
   * characters with advance().
   */
  protected Segment nextSegment()
  {
    Segment s = parseWhitespace();
    if (s != null) return s;
    if (Character.isLetterOrDigit((char)current) || current == '_')
    {
      while (Character.isLetterOrDigit((char)current) || current == '_') advance();
      return newSegment(Segment.TEXT, Segment.MOD_WORD);
    }
    advance();
    return newSegment(Segment.TEXT);
  }

////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////

  /**
   * Consume a run of spaces, a run of tabs or a newline, or return null.
   */
  protected Segment parseWhitespace()
  {
    if (current == ' ')
    {
      while (current == ' ') advance();
      return newSegment(Segment.SPACES);
    }
    if (current == '\t')
    {
      while (current == '\t') advance();
      return newSegment(Segment.TAB);
    }
    if (current == '\n')
    {
      advance();
      return newSegment(Segment.NEWLINE, Segment.MOD_NEWLINE_N);
    }
    if (current == '\r')
    {
      advance();
      if (current == '\n')
      {
        advance();
        return newSegment(Segment.NEWLINE, Segment.MOD_NEWLINE_RN);
      }
      return newSegment(Segment.NEWLINE, Segment.MOD_NEWLINE_R);
    }
    return null;
  }

  /**
   * Step to the next character; false at the end of the buffer.
   */
  protected boolean advance()
  {
    if (pos >= buffer.length) return false;
    pos++;
    lastLast = last;
    last = current;
    current = at(pos);
    next = at(pos+1);
    return true;
  }

  /**
   * If the text at the current character is s, consume it and return true.
   */
  protected boolean isCurrent(String s)
  {
    int n = s.length();
    if (pos + n > buffer.length) return false;
    for (int i=0; i<n; ++i)
      if (buffer[pos+i] != s.charAt(i)) return false;
    for (int i=0; i<n; ++i) advance();
    return true;
  }

  /**
   * The segment from segmentStart to the current character.
   */
  protected Segment newSegment(int type)
  {
    return newSegment(type, 0);
  }

  protected Segment newSegment(int type, int modifiers)
  {
    return new Segment(type, modifiers, segmentStart - lineStart, pos - segmentStart);
  }

  private int at(int i)
  {
    return i < buffer.length ? buffer[i] : -1;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /** The text being parsed. */
  protected char[] buffer;
  /** Index in buffer where the segment being parsed starts. */
  protected int segmentStart;
  /** The current, next, previous and one before previous characters, -1 outside the buffer. */
  protected int current;
  protected int next;
  protected int last;
  protected int lastLast;
  private int pos;
  private int lineStart;
}
