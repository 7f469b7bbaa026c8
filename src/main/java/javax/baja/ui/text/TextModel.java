/*
 * Holds a document as an array of parsed lines, each with a char buffer and segments, and answers
 * a BTextEditor's text requests against it. Every content change ends in update(Line[]). setText,
 * read and update(char[]) reparse the whole text, while insert and remove build new text for the
 * lines they touch and hand it to splice, which reparses only those lines and patches them into
 * the array. update then clears the cached string, walks the lines to set syntax modifier bits and
 * size statistics, clamps the caret, repaints or relayouts the editor and fires a text-modified
 * event. Positions are (line, column) pairs, and most helpers index the lines array directly,
 * expecting at least one line, as the initial single empty line provides.
 */
package javax.baja.ui.text;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import javax.baja.nre.util.TextUtil;
import javax.baja.ui.event.BWidgetEvent;

/**
 * TextModel defines a model for the lines and the contents of a BTextEditor.
 * It supports moving the caret word by word and to the start/end of the
 * document, finding text, inserting and removing characters, and updating
 * the actual text of the document.
 */
public class TextModel
  extends BTextEditor.TextSupport
{

////////////////////////////////////////////////////////////////
// Lines
////////////////////////////////////////////////////////////////


  /**
   * Return the number of lines within the buffer.
   */
  public int getLineCount() { return lines.length; }


  /**
   * Get the line at the specified index.  The index should be
   * limited to [0,lineCount-1], however this method will bound
   * the index to those limits if out of range.
   */
  public Line getLine(int line)
  {
    // The clamping below can only fail when lines is empty: a non-negative index then reads
    // lines[-1] and a negative one reads lines[0]. The catch logs the request and the length
    // before rethrowing.
    try
    {
      // Out-of-range indexes are clamped, not rejected: with 5 lines, getLine(7) returns lines[4]
      // and getLine(-2) returns lines[0].
      if (line >= lines.length)
        return lines[lines.length - 1];

      if (line < 0)
        return lines[0];

      return lines[line];
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      System.out.println("ERROR TextModel.getLine(" + line + ") length=" + lines.length);
      throw e;
    }
  }


////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /** Cached text.  setText stores the string it was given so that getText
   returns that same object; update clears the cache. */
  private String text;


  /**
   * Return the text currently in the buffer as a string.
   * This method is not necessarily fast since it may need
   * to rebuild the string from a char array.
   */
  public String getText()
  {
    // The cache is null after every update, so the first call after a change rebuilds the string
    // by writing every line in order through write. An IOException is rethrown as
    // IllegalStateException.
    if (text == null)
    {
      try
      {
        StringWriter out = new StringWriter();
        write(out);
        text = out.toString();
      }
      catch(IOException e) { e.printStackTrace(); throw new IllegalStateException(e.toString()); }
    }
    return text;
  }


  /**
   * Return a sub string starting at the specified start
   * position and ending at the stop position (inclusive).
   */
  public String getText(Position fromPos, Position toPos)
  {
    return new String(getCharArray(fromPos, toPos));
  }


  public char[] getCharArray(Position fromPos, Position toPos)
  {
    if (toPos.compareTo(fromPos) < 0)
      throw new IllegalArgumentException("toPos < fromPos");

    char[] buf = new char[256];
    int count = 0;
    for(int q = fromPos.line; q <= toPos.line; ++q)
    {
      Line line = getLine(q);
      int lineLen = line.buffer.length;
      int c1 = (q == fromPos.line) ? Math.min(fromPos.column, lineLen-1) : 0;
      int c2 = (q == toPos.line) ? Math.min(toPos.column, lineLen-1) : lineLen-1;
      int len = c2-c1+1;
      // Grows the work buffer when the next copy would reach its end, to at least count+len and
      // otherwise to double. Example: count 200 and len 100 against 256 gives a new length of 400.
      if (count + len >= buf.length)
      {
        char[] temp = new char[Math.max(count*2, count+len)];
        System.arraycopy(buf, 0, temp, 0, count);
        buf = temp;
      }
      try
      {
        // An empty line clamps c1 to -1, so it adds nothing. Its len of 1 only affects the growth
        // check above.
        if (c1 >= 0)
        {
          System.arraycopy(line.buffer, c1, buf, count, len);
          count += len;
        }
      }
      catch(RuntimeException e)
      {
        System.out.println("ERROR: TextModel.getCharArray("+fromPos+","+toPos+")");
        System.out.println("  q          = " + q);
        System.out.println("  buf.length = " + buf.length);
        System.out.println("  count      = " + count);
        System.out.println("  len        = " + len);
        System.out.println("  lineLen    = " + lineLen);
        System.out.println("  c1         = " + c1);
        System.out.println("  c2         = " + c2);
        System.out.println("  e          = " + e);
        throw e;
      }
    }

    // Trims the work buffer to exactly the chars copied.
    char[] result = new char[count];
    System.arraycopy(buf, 0, result, 0, count);
    return result;
  }


////////////////////////////////////////////////////////////////
// Mutation
////////////////////////////////////////////////////////////////

  public void setText(String text)
  {
    // This must run before the assignment below, because update nulls the cache. update also fires
    // the modified event first, so a listener that calls getText then rebuilds the string from the
    // lines.
    update(text.toCharArray());
    this.text = text;   // update clears the cache; keep the string that was set
  }


////////////////////////////////////////////////////////////////
// BTextEditor.TextSupport
////////////////////////////////////////////////////////////////

  public double getAnchorX() { return anchorX; }

  public void setAnchorX(double anchorX) { this.anchorX = anchorX; }

  /** Anchor x coordinate. */
  double anchorX = 0;

  /**
   * Read `length` chars from the reader and call update.
   */
  public void read(Reader in, int length)
    throws IOException
  {
    // Keeps reading until exactly length chars arrive, since a Reader may return fewer per call. A
    // length of 0 skips the loop and updates with empty text.
    char[] buf = new char[length];
    int count = 0;
    while(count < length)
    {
      int n = in.read(buf, count, length-count);
      if (n < 0) throw new IOException("Unexpected EOF: " + this);
      count += n;
    }
    update(buf);
  }


  /**
   * Read all the chars from the reader and call update.
   */
  public void read(Reader in)
    throws IOException
  {
    // Collects the reader's chars in chunks of 256 until read returns -1, then parses everything
    // with one update.
    CharArrayWriter out = new CharArrayWriter();
    char[] buf = new char[256];
    while(true)
    {
      int n = in.read(buf);
      if (n < 0) break;
      out.write(buf, 0, n);
    }

    update(out.toCharArray());
  }

  /**
   * Set the data into the model and parse it.
   */
  public void read(char[] buf)
  {
    update(buf);
  }


  /**
   * Writes each line in order, so the output is the lines' buffers joined together. getText
   * depends on this to rebuild its cache.
   */
  public void write(Writer out)
    throws IOException
  {
    for(int q=0; q<lines.length; ++q)
      lines[q].write(out);
  }


////////////////////////////////////////////////////////////////
// Find Positions
////////////////////////////////////////////////////////////////


  /**
   * Get the initial position of the document.
   */
  public Position getStartPosition()
  {
    return new Position(0, 0);
  }


  /**
   * Get the last line possible position of the document.
   */
  public Position getEndPosition()
  {
     // The column is the column count of the last line, one past its last char, so the caret can
     // sit after the final character.
     int q = getLineCount()-1;
     return new Position(q, getLine(q).getColumnCount() -0);
  }


  /**
   * Get the previous character's position.
   */
  public Position getPrevPosition(Position pos)
  {
    int c = pos.column - 1;
    int q = pos.line;
    if (c < 0)
    {
      if (q == 0)
      {
        return getStartPosition();
      }
      q--;
      c = getLine(q).getColumnCount() -1;
    }
    return new Position(q, c);
  }


  /**
   * Get the next character's position.
   */
  public Position getNextPosition(Position pos)
  {
    // Only increments the column; it never wraps to the next line or checks the line length.
    return new Position(pos.line, pos.column+1);
  }


  /**
   * Finds the start of the nearest word segment at or before pos, scanning segments backward
   * across earlier lines and returning the start position if none is found. s begins one past the
   * first segment to examine: the segment containing pos, or past all segments when the column
   * lies beyond them. A word starting exactly at pos is skipped, so repeated calls keep moving
   * left.
   */
  public Position getWordLeft(Position pos)
  {
    int q = pos.line;
    int s = lines[q].getSegmentIndexAt(pos.column);
    if (s == -1)
      s = lines[q].segments.length;
    else
      s++;

    while(true)
    {
      if (--s < 0)
      {
        if (--q < 0) return getStartPosition();
        s = lines[q].segments.length-1;
      }

      Segment seg = lines[q].segments[s];
      if (seg.isWord())
      {
        Position left = new Position(q, seg.offset);
        if (!left.equals(pos)) return left;
      }
    }
  }


  /**
   * Get the position of the next word to the right of pos: the end
   * of that word if the editor options ask for it, otherwise its start.
   */
  public Position getWordRight(Position pos)
  {
    // Chooses between landing on the end of the next word and landing on its start.
    boolean wordEnd = editor.getOptions().getWordRightToEndOfWord();

    int q = pos.line;
    // -1 means the column lies past all segments, so scanning starts on the next line. With
    // wordEnd, s is backed up so the containing segment is checked again and its end can be
    // returned. Otherwise the containing segment is skipped and the next word's start is found.
    int s = getLine(q).getSegmentIndexAt(pos.column);
    if (s == -1)
      s = lines[q].segments.length;
    else if (wordEnd)
      s--;

    // When not seeking word ends and the caret is in the second-to-last segment, returns that
    // segment's end instead of scanning on. Example: with four segments and the caret in segment
    // 2, the result is offset+length of segment 2.
    if (!wordEnd && s==lines[q].segments.length - 2)
    {
      Segment seg = lines[q].segments[s];
      return new Position(q, seg.offset + seg.length);
    }
    else
    {
      while(true)
      {
        if (++s >= lines[q].segments.length)
        {
          if (++q >= lines.length) return getEndPosition();
          s = 0;
          // Lines with one segment or none are skipped whole: s stays 0, and the next ++s reaches
          // the length and moves on.
          if (lines[q].segments.length <= 1)
          {
            continue;
          }
        }

        Segment seg = lines[q].segments[s];
        if (seg.isWord())
        {
          return new Position(q, wordEnd ? seg.offset + seg.length : seg.offset);
        }
      }
    }
  }


////////////////////////////////////////////////////////////////
// Find
////////////////////////////////////////////////////////////////


  /**
   * Find the next occurrence of the string after the caret position.
   */
  public Position findNext(FindPattern pattern)
  {
    // A null or empty pattern finds nothing. The search does not wrap past the last line; it
    // returns null instead.
    String s = pattern.string;
    if( (s == null) || (s.length() == 0) )
      return null;

    Position cur = getEditor().getCaretPosition();
    int c = cur.column;

    // The caret line is searched from the caret column and each later line from column 0. The
    // first match's position is returned.
    for (int q=cur.line; q<lines.length; c=0, ++q)
    {
      char[] buffer = lines[q].buffer;
      int x = pattern.findNext(buffer, c, buffer.length-c);
      if (x != -1)
        return new Position(q, x);
    }

    return null;
  }


  /**
   * Find the previous occurrence of the string before the caret position.
   */
  public Position findPrev(FindPattern pattern)
  {
    String s = pattern.string;
    if( (s == null) || (s.length() == 0) )
      return null;

    Position cur = getEditor().getCaretPosition();
    int s_len = s.length();

    for (int q=cur.line; q>=0; --q)
    {
      char[] buffer = lines[q].buffer;
      int c_len = buffer.length;
      int c = c_len;

      // On the caret line the search starts before the caret, when that column lies within the
      // buffer. Earlier lines start from their full length.
      if (q == cur.line)
      {
        if( (cur.column - 1) < buffer.length )
          c = cur.column - 1;
      }

      // Backs the start up by the pattern length. Example: caret column 10 and a 3-char pattern
      // give c = 9 - 3 = 6, passed with length buffer.length - 6. On earlier lines the start is
      // buffer.length - 3.
      c -= s_len;
      int x = pattern.findPrev(buffer, c, buffer.length-c);
      if (x != -1)
        return new Position(q, x);
    }

    return null;

  }


////////////////////////////////////////////////////////////////
// Update
////////////////////////////////////////////////////////////////


  /**
   * Insert a string at the specified position.  Return the position
   * of the caret after the insert.  The insert may be across line
   * boundaries.
   */
  public Position insert(Position pos, String s)
  {
    char[] buf = s.toCharArray();
    return insert(pos, buf, 0, buf.length);
  }
  /**
   * Insert a char array at the specified position.  Return the position
   * of the caret after the insert.  The insert may be across line
   * boundaries.
   */
  public Position insert(Position pos, char[] buf, int offset, int len)
  {
    // Only a line past the end is rejected here.
    if (pos.line >= lines.length)
      throw new IllegalArgumentException("Position out of bounds: " + pos);

    Line origLine = lines[pos.line];
    // Builds head + inserted chars + tail in mix. Example: line "abcd", column 2, insert "XY"
    // gives "abXYcd".
    char[] orig = origLine.toCharArrayGrowAsNeeded(pos.column);
    char[] mix = new char[orig.length + len];

    int c = pos.column;
    System.arraycopy(orig, 0, mix, 0, c);

    System.arraycopy(buf, offset, mix, c, len);
    c += len;

    if (orig.length > pos.column)
      System.arraycopy(orig, pos.column, mix, c, orig.length-pos.column);

    // Replaces the single target line. The parser may split mix into several lines when the
    // inserted text spans line boundaries.
    splice(pos.line, 1, mix);

    int iq = pos.line;
    int ic = pos.column;
    for(int i=0; i<len && iq < lines.length; ++i)
    {
      if (++ic >= lines[iq].buffer.length)
      {
        iq++;
        ic = 0;
      }
    }

    // Stepping past the last line puts the caret at the document end.
    if (iq >= lines.length)
      return getEndPosition();

    return new Position(iq, ic);
  }



  /**
   * Remove a substring starting at the specified fromPos
   * through the specified toPos.
   */
  public void remove(Position fromPos, Position toPos)
  {
    if (toPos.compareTo(fromPos) < 0)
      throw new IllegalArgumentException("toPosition < fromPosition");

    Line line1 = lines[fromPos.line];
    Line line2 = lines[toPos.line];

    char[] line1Char = line1.toCharArrayGrowAsNeeded(fromPos.column);
    char[] line2Char = line2.toCharArrayGrowAsNeeded(toPos.column);

    // leftIn1 counts the chars kept before fromPos and leftIn2 the chars kept after toPos, which
    // is inclusive. Example: "abcdef", removing (0,1) through (0,3) gives leftIn1=1 and
    // leftIn2=6-3-1=2, so cut is "aef". A negative total or a negative part returns with no
    // change.
    int leftIn1 = fromPos.column;
    int leftIn2 = (line2Char.length - toPos.column) - 1;
    if ((leftIn1 + leftIn2) < 0)
    {
      return;
    }

    char[] cut = new char[leftIn1+leftIn2];
    if ( (leftIn1) < 0 ||  (leftIn2) < 0 )
    {
      return;
    }

    System.arraycopy(line1Char, 0, cut, 0, leftIn1);
    System.arraycopy(line2Char, toPos.column+1, cut, fromPos.column, leftIn2 );

    // Replaces every line from fromPos.line through toPos.line with the joined remainder.
    splice(fromPos.line, toPos.line-fromPos.line+1, cut);
  }


  /**
   * The specified lines are stripped out from the lines array
   * and replaced with the parsed lines of buf.  If buf does not
   * end with a newline, the following line is joined onto it
   * before parsing.
   */
  private void splice(int q, int origLineCount, char[] buf)
  {
    // if the new text ends with a newline or there is no line after
    // the replaced ones, no concatenation is needed; otherwise the
    // following line is joined and replaced as well
    if ((buf.length == 0 || buf[buf.length-1] != '\n') && (q+origLineCount < lines.length) )
    {
      Line join = lines[q+origLineCount];
      char[] temp = new char[buf.length + join.buffer.length];
      System.arraycopy(buf, 0, temp, 0, buf.length);
      System.arraycopy(join.buffer, 0, temp, buf.length, join.buffer.length);
      buf = temp;
      origLineCount++;
    }

    // The code below reads the last parsed line, so the parser is expected to return at least one
    // line.
    Line[] modLines = getParser().parse(buf); // incrementally parse

    // if the last parsed line ends with a newline and there are no more
    // lines after it, append an empty last line
    Line lastModLine = modLines[modLines.length-1];
    if (lastModLine.endsWithNewline() && q+origLineCount >= lines.length)
    {
      Line[] temp =  new Line[modLines.length +1];
      System.arraycopy(modLines, 0, temp, 0, modLines.length);
      // The added line has the same empty form as the model's initial line.
      temp[modLines.length] = new Line(new char[0], new Segment[0]);
      modLines = temp;
    }

    // check length of lines to determine how to splice
    // if identical length do a simple array copy
    if (origLineCount == modLines.length)
    {
      // With equal counts the lines are overwritten in place and the array is kept.
      for(int i=0; i< modLines.length; ++i)
        lines[i+q] = modLines[i];
    }
    // otherwise copy the head, modified, and tail to a new
    // array of lines
    else
    {
      Line[] temp = new Line[lines.length + modLines.length - origLineCount];
      System.arraycopy(lines, 0, temp, 0, q);
      System.arraycopy(modLines, 0, temp, q, modLines.length);
      System.arraycopy(lines, q+origLineCount, temp, q+modLines.length, lines.length-q-origLineCount);
      lines = temp;
    }

    // Passing the whole array re-walks every line, since comment and string states can carry
    // across lines.
    update(lines);
  }


////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  /**
   * Cut the current selection using the "cut" command.
   */
  public void cut()
  {
     getCommandFactory().make("cut").invoke();
  }


  /**
   * Copy the current selection using the "copy" command.
   */
  public void copy()
  {
    getCommandFactory().make("copy").invoke();
  }


  public void paste()
  {
    getCommandFactory().make("paste").invoke();
  }


  /**
   * The selection end is treated as exclusive: stepping back one char gives getText its inclusive
   * end. Example: a selection (0,2)-(0,5) yields columns 2..4. An empty selection yields null.
   */
  public String getSelectedText()
  {
    if (!getSelection().isEmpty())
    {
      Position start = getSelection().getStart();
      Position end   = getSelection().getEnd();
      end = getPrevPosition(end);
      return getText(start, end);
    }
    else
    {
      return null;
    }
  }


  /**
   * Same end adjustment as getSelectedText, but returns the raw chars.
   */
  public char[] getSelectedCharArray()
  {
    if (!getSelection().isEmpty())
    {
      Position start = getSelection().getStart();
      Position end = getSelection().getEnd();
      end = getPrevPosition(end);
      return getCharArray(start, end);
    }
    return null;
  }


////////////////////////////////////////////////////////////////
// Update
////////////////////////////////////////////////////////////////


  /**
   * Internal helper used to parse the new incoming chars.
   */
  protected void update(char[] buf)
  {
    // Reparses the whole text, unlike splice, which reparses only the changed lines.
    update(getParser().parse(buf));
  }

   /**
   * Update the number of lines and text of the model.  Update
   * any other references dependent on lines.
   */
  protected void update(Line[] lines)
  {
    BTextEditor editor = getEditor();
    boolean singleLine = editor.isSingleLine();
    this.lines = lines;
    this.text  = null;

    // Saves the preferred size before walkLines recomputes it, so a size change can be detected
    // below.
    double pw = prefWidth;
    double ph = prefHeight;
    // Single-line editors skip the walk, so their sizes never change here and they always just
    // repaint.
    if (!singleLine) walkLines(lines);

    Position caret = editor.getCaretPosition();
    Position end   = getEndPosition();
    // Pulls the caret back when the new text is shorter than its old position.
    if (caret.compareTo(end) > 0) editor.moveCaretPosition(end);

    // A relayout happens only when a multi-line document's preferred size changed; otherwise a
    // repaint is enough.
    if (pw != prefWidth || ph != prefHeight)
      if (singleLine)
        editor.repaint();
      else
        editor.relayout();
    else
      editor.repaint();

    // event id 1: text modified
    editor.fireTextModified(new BWidgetEvent(1, getEditor()));
    // The subclass hook runs last, after the editor's listeners have been notified.
    textModified();
  }

  /**
   * Called when the Text has been changed.
   */
  protected void textModified() {}

  /**
   * Pass through the lines and do two things:
   * 1 - figure out the syntax highlighting.  This can cross lines
   *     such as with multi line comments.  Keep track of states using
   *     finite state machine.
   * 2 - calculate some statistics about the document like length,
   *     width and height.
   */
  private void walkLines(Line[] lines)
  {
    // initialize

    TextRenderer renderer = getRenderer();

    int len = lines.length;
    Segment string = null;
    Segment multi  = null;
    Segment line   = null;
    char stringChar = 0;
    int mask = 0;
    double maxw = 10;
    // clears the newline and syntax modifier bits
    int clear = ~(1|2|4|32|64|128|256);
    // The newline style of the first line's last segment picks the bit applied to every newline
    // segment in the document: 1 by default, 2 for isNewlineR, 4 for isNewlineRN.
    int newlineMask = 1;
    Line first = lines[0];
    if (first.segments.length > 0)
    {
      Segment seg = first.segments[first.segments.length-1];
      if (seg.isNewlineR())
        newlineMask = 2;
      else
        if (seg.isNewlineRN())
          newlineMask = 4;
    }
    // Sums the buffer lengths of all lines into textLength.
    int ml = 0;

    // for each line
    for(int q=0; q<len; ++q)
    {
      // pass through segments in the line
      Segment[] segments = lines[q].segments;
      char[]   buffer   = lines[q].buffer;
      ml += buffer.length;

      maxw = Math.max(maxw, renderer.getLineWidth(lines[q]));

      int segmentsLen = segments.length;
      for(int i=0; i<segmentsLen; ++i)
      {
        Segment segment = segments[i];
        int type = segment.type;
        // Bits are cleared first because lines left untouched by splice keep their segments, which
        // would otherwise carry old bits.
        segment.modifiers &= clear;
        // newline segment
        if (type == 3)
          segment.modifiers |= newlineMask;

        // Only one construct is open at a time, checked in order: multi-line comment, line
        // comment, string, then a new opening. Each segment inside, including the closing one,
        // gets the open construct's mask. Only the multi-line comment state carries over to the
        // next line.
        if (multi != null)
        {
          segment.modifiers |= mask;
          // end of multi line comment
          if (type == 12)
          {
            multi = null;
            mask = 0;
          }
        }
        else if (line != null)
        {
          segment.modifiers |= mask;
        }
        else if (string != null)
        {
          segment.modifiers |= mask;
          // closing quote of the same kind
          if (type == 9)
            if (buffer[segment.offset] == stringChar)
            {
              string = null;
              mask = 0;
            }
        }
        // start of multi line comment
        else if (type == 11)
        {
          multi = segment;
          mask = 128;
          // Segments that report isNonJavadoc get an extra bit, and it spreads to every segment of
          // that comment.
          if (segment.isNonJavadoc())
            mask |= 0x100;
          segment.modifiers |= mask;
        }
        // start of line comment
        else if (type == 10)
        {
          line = segment;
          mask = 64;
          segment.modifiers |= mask;
        }
        // opening quote
        else if (type == 9)
        {
          string = segment;
          stringChar = buffer[segment.offset];
          mask = 32;
          segment.modifiers |= mask;
        }
      }
      // Line comments and strings end at the end of their line.
      line = null;
      string = null;
    }  // end for lines

    // The preferred width is never below 10, and the height is the line height times the line
    // count.
    textLength = ml;
    prefWidth  = maxw;
    prefHeight = renderer.getLineHeight() * len;
  }

////////////////////////////////////////////////////////////////
// Debug
////////////////////////////////////////////////////////////////


  public int getTextLength() { return textLength; }

  public double getPreferredWidth() { return prefWidth; }

  public double getPreferredHeight() { return prefHeight; }


  public void dump() { PrintWriter out = new PrintWriter(System.out); dump(out); out.flush(); }


  public void dump(PrintWriter out)
  {
    // Prints at most the first 20 lines, each followed by its segments.
    for(int q=0; q<lines.length && q<20; ++q)
    {
      dump(out, q, lines[q]);
    }
  }


  void dump(PrintWriter out, int q, Line line)
  {
    // Pads the line number to 3 chars so short numbers line up.
    out.println(TextUtil.padRight(""+q+": ", 3) + toString(line.buffer));
    Segment[] segs = line.segments;
    for(int i=0; i<segs.length; ++i)
      out.println("   " + segs[i]);
  }


  /**
   * Escapes \n and \r so that each line prints on one row; a null buffer prints as "null".
   */
  public static String toString(char[] buf)
  {
    if (buf == null)
      return "null";

    StringBuffer s = new StringBuffer();
    for(int i=0; i<buf.length; ++i)
    {
      char c = buf[i];
      if (c == '\n')
        s.append("\\n");
      else if (c == '\r')
        s.append("\\r");
      else
        s.append(c);
    }
    return s.toString();
  }


/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////


  private Line[] lines = { new Line(new char[0], new Segment[0]) };
  /**
   * Written only by walkLines, so in single-line editors these keep their previous values.
   */
  double prefWidth;
  double prefHeight;
  int textLength = 0;
}
