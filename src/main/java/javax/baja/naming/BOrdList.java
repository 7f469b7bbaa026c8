package javax.baja.naming;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrdList is an immutable list of ords.  Its string encoding is
 * the encodings of its ords, one a line.
 */
public final class BOrdList
  extends BSimple
{
  /**
   * Get the list of the given ords; none gives NULL.
   */
  public static BOrdList make(BOrd[] ords)
  {
    if (ords.length == 0) return NULL;
    return new BOrdList(ords.clone());
  }

  /**
   * Get the list of one ord.
   */
  public static BOrdList make(BOrd ord)
  {
    return make(new BOrd[] { ord });
  }

  /**
   * Get the list of the given encoding, one ord a line; blank
   * lines are skipped.
   */
  public static BOrdList make(String s)
  {
    String[] lines = TextUtil.split(s, '\n');
    BOrd[] ords = new BOrd[lines.length];
    int n = 0;
    for (String line : lines)
    {
      if (!line.isBlank()) ords[n++] = BOrd.make(line.trim());
    }
    BOrd[] result = new BOrd[n];
    System.arraycopy(ords, 0, result, 0, n);
    return make(result);
  }

  /**
   * Get the list with the ord added at its end.
   */
  public static BOrdList add(BOrdList list, BOrd ord)
  {
    BOrd[] ords = new BOrd[list.ords.length + 1];
    System.arraycopy(list.ords, 0, ords, 0, list.ords.length);
    ords[list.ords.length] = ord;
    return new BOrdList(ords);
  }

  private BOrdList(BOrd[] ords)
  {
    this.ords = ords;
  }

  /** The empty list. */
  public static final BOrdList NULL = new BOrdList(new BOrd[0]);

  /** The default is the empty list. */
  public static final BOrdList DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdList.class);

  public int size() { return ords.length; }

  public BOrd get(int index) { return ords[index]; }

  /**
   * Get a copy of the ords.
   */
  public BOrd[] toArray() { return ords.clone(); }

  public int hashCode()
  {
    int hash = 0;
    for (BOrd ord : ords) hash = hash * 31 + ord.hashCode();
    return hash;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BOrdList)) return false;
    BOrd[] other = ((BOrdList)obj).ords;
    if (other.length != ords.length) return false;
    for (int i = 0; i < ords.length; ++i)
    {
      if (!ords[i].equals(other[i])) return false;
    }
    return true;
  }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < ords.length; ++i)
    {
      if (i > 0) sb.append('\n');
      sb.append(ords[i].encodeToString());
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    return make(s);
  }

  private final BOrd[] ords;
}
