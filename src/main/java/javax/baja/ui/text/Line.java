package javax.baja.ui.text;

import java.io.IOException;
import java.io.Writer;

/**
 * Line is one line of a TextModel: its characters, the newline
 * included, and the segments a TextParser split them into.
 */
public class Line
{
  public Line(char[] buffer, Segment[] segments)
  {
    this.buffer = buffer;
    this.segments = segments;
  }

  /**
   * The number of characters, the newline included.
   */
  public int getColumnCount() { return buffer.length; }

  /**
   * The number of characters before the newline.
   */
  public int getColumnCountWithoutNewline()
  {
    int n = buffer.length;
    if (n > 0 && buffer[n-1] == '\n') n--;
    if (n > 0 && buffer[n-1] == '\r') n--;
    return n;
  }

  public boolean endsWithNewline()
  {
    int n = buffer.length;
    return n > 0 && (buffer[n-1] == '\n' || buffer[n-1] == '\r');
  }

  /**
   * This line without its newline characters and segment.
   */
  public Line stripNewline()
  {
    if (!endsWithNewline()) return this;
    char[] buf = new char[getColumnCountWithoutNewline()];
    System.arraycopy(buffer, 0, buf, 0, buf.length);
    int n = 0;
    for (int i=0; i<segments.length; ++i) if (segments[i].type != Segment.NEWLINE) n++;
    Segment[] segs = new Segment[n];
    n = 0;
    for (int i=0; i<segments.length; ++i) if (segments[i].type != Segment.NEWLINE) segs[n++] = segments[i];
    return new Line(buf, segs);
  }

  /**
   * The index of the segment holding the column, or -1.
   */
  public int getSegmentIndexAt(int column)
  {
    for (int i=0; i<segments.length; ++i)
    {
      Segment s = segments[i];
      if (s.offset <= column && column < s.offset + s.length) return i;
    }
    return -1;
  }

  /**
   * The segment holding the column, or null.
   */
  public Segment getSegmentAt(int column)
  {
    int i = getSegmentIndexAt(column);
    return i < 0 ? null : segments[i];
  }

  /**
   * The characters, padded with spaces when the column lies past them.
   */
  public char[] toCharArrayGrowAsNeeded(int column)
  {
    if (column <= buffer.length) return buffer;
    char[] buf = new char[column];
    System.arraycopy(buffer, 0, buf, 0, buffer.length);
    for (int i=buffer.length; i<column; ++i) buf[i] = ' ';
    return buf;
  }

  public void write(Writer out)
    throws IOException
  {
    out.write(buffer);
  }

  public String toString() { return TextModel.toString(buffer); }

  public final char[] buffer;
  public final Segment[] segments;
}
