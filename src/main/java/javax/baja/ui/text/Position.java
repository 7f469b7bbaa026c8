package javax.baja.ui.text;

/**
 * Position is a line and column in a text editor's text.
 */
public class Position
  implements Comparable<Position>
{
  public Position(int line, int column)
  {
    this.line = line;
    this.column = column;
  }

  public boolean equals(Object obj)
  {
    return obj instanceof Position && ((Position)obj).line == line && ((Position)obj).column == column;
  }

  /**
   * Order by line, then by column.
   */
  public int compareTo(Position p)
  {
    if (line != p.line) return line < p.line ? -1 : 1;
    return Integer.compare(column, p.column);
  }

  public int hashCode() { return line * 31 + column; }

  public String toString() { return line + ":" + column; }

  public final int line;
  public final int column;
}
