/*
 * Parses text like TextParser but keeps only the first Line, with its newline stripped, so callers
 * get a one-element array.
 */
package javax.baja.ui.text;

/**
  * SingleLineParser overrides TextParser.parse(char[]) to ensure that only
  * one Line is returned.
  */
public class SingleLineParser
  extends TextParser
{

////////////////////////////////////////////////////////////////
// Parsing
////////////////////////////////////////////////////////////////
    
  /**
    * Parse the text into segments and returns it in a Line[].
    * @return  Line[] containing only the first parsed Line, without its newline.
    */
  public Line[] parse(char[] text)
  {
    Line[] lines = super.parse(text);
    if (lines.length>1) 
      lines = new Line[] { lines[0] };

    // Indexing [0] requires the superclass to return at least one Line.
    lines[0] = lines[0].stripNewline();

    return lines;
  }
            
}
