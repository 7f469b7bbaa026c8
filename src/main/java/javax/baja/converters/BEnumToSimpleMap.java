/*
 * Maps groups of integer ordinals to BSimple values, with an optional default returned when no
 * group matches. The factories build the items from parallel arrays or parse the text that
 * encodeToString writes, and encode and decode carry that same text as one UTF string. The text
 * form is the value type, a space, then entries such as 1,2=on; followed by an optional
 * default=off; entry, with any semicolon inside a value doubled. A map with no items and no
 * default is the shared NULL instance. Framework call 205 is passed on to every held value.
 */
package javax.baja.converters;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.StringTokenizer;

import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;

/**
 * BEnumToSimpleMap defines mapping from a set of
 * BEnum ordinals to a set of BSimple values.
 *
 */
public final class BEnumToSimpleMap
  extends BSimple
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  /**
   * Factory non-null but empty map with only a default value.
   */
  public static BEnumToSimpleMap make(BSimple def)
  {
    // With a null default this yields the NULL singleton, because make returns NULL when there are
    // no items and no default.
    return make(new int[0][], new BSimple[0], def);
  }

  /**
   * Factory with array matching ordinals to values.
   */
  public static BEnumToSimpleMap make(int[][] ordinals, BSimple[] values, BSimple def)
  {
    // Index i of ordinals holds the group of keys for values[i], so the two arrays must have the
    // same length.
    if (ordinals.length != values.length) throw new IllegalArgumentException();

    if (ordinals.length == 0 && def == null) return NULL;

    Item[] items = new Item[ordinals.length];
    for (int i=0; i<items.length; i++)
    {
      items[i] = new Item();
      // Each group is cloned, so later changes to the caller's arrays do not reach the map.
      items[i].ordinals = ordinals[i].clone();
      items[i].value    = values[i];
    }
    return new BEnumToSimpleMap(items, def);
  }

  /**
   * Factory from string format.
   */
  public static BEnumToSimpleMap make(String s)
  {
    // The literal null is the text encodeToString writes for an empty map.
    if (s.equals("null")) return NULL;
    try
    {
      // The type name ends at the first space. With no space, indexOf gives -1, substring throws,
      // and the catch below turns that into IllegalArgumentException. TypeNotFoundException is
      // rethrown as it is.
      int space = s.indexOf(' ');
      Type type = Sys.getType(s.substring(0, space));
      // The prototype is used only to decode each value string into the map's value type.
      BSimple proto = (BSimple)type.getInstance();
      BSimple def = null;
      String[] tokens = tokenizeItems(s.substring(space + 1));
      Array<Item> items = new Array<Item>(Item.class);
      for (String tok : tokens)
      {
        // Only the first '=' splits the entry, so a value may itself contain '='. An entry with no
        // '=' throws and is reported as IllegalArgumentException.
        int eq = tok.indexOf('=');
        String key = tok.substring(0, eq);
        String str = tok.substring(eq+1);
        BSimple value = (BSimple)proto.decodeFromString(str);
        // If the default key appears more than once, the last one wins.
        if (key.equals("default"))
          def = value;
        else
        {
          Item item   = new Item();
          item.ordinals = tokenizeOrdinals(key);
          item.value    = value;
          items.add(item);
        }
      }
      // Unlike the array factory, this path builds a new instance even when nothing was parsed.
      // isNull and equals still treat that instance like NULL.
      return new BEnumToSimpleMap(items.trim(), def);
    }
    catch(TypeNotFoundException e) { throw e; }
    catch(Exception e) { throw new IllegalArgumentException(s); }
  }

// must remember that ordinals/default value may be empty strings
  static String[] tokenizeItems(String s)
  {
    // A single semicolon ends a token and a doubled one stands for a literal ';'. For example,
    // a;;b;c; gives the tokens a;b and c.
    final int len = s.length();
    final String[] temp = new String[len / 2];
    int n = 0;
    StringBuilder buf = new StringBuilder();
    for (int i=0; i<len; ++i)
    {
      char c = s.charAt(i);
      if (c == ';') // assume legit token seperator
      {
        // At the end of the string x is 0, so a trailing ';' closes the last token.
        char x = ((i+1)<len) ? s.charAt(i+1) : 0;
        if (x != ';')
        {
          temp[n++] = buf.toString();
          buf.setLength(0);
        }
        else
        {
          buf.append(';');
          ++i;
        }
      }
      else
      {
        buf.append(c);
      }
    }
    // Text after the last separator is kept as a token, but an empty remainder adds nothing.
    if (buf.length() > 0)
    {
      temp[n++] = buf.toString();
    }
    String sargs[] = new String[n];
    System.arraycopy(temp,0,sargs,0,n);
    return sargs;
  }

  static int[] tokenizeOrdinals(String s)
  {
    // The number of comma-separated numbers can never exceed the string length. StringTokenizer
    // skips empty pieces, so 1,,2 gives [1,2] and an empty key gives no ordinals. A bad number
    // throws NumberFormatException.
    final int[] temp = new int[s.length()];
    int n = 0;
    StringTokenizer st = new StringTokenizer(s,",");
    while(st.hasMoreTokens()) temp[n++] = Integer.parseInt(st.nextToken());
    int iargs[] = new int[n];
    System.arraycopy(temp,0,iargs,0,n);
    return iargs;
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Private constructor
   */
  private BEnumToSimpleMap(Item[] items, BSimple def)
  {
    this.items = items;
    this.def   = def;
  }

////////////////////////////////////////////////////////////////
// Use
////////////////////////////////////////////////////////////////

  /**
   * Get the value mapped to the given ordinal or default
   * value.  Return null is no mapping is found.
   */
  public BSimple get(int ordinal)
  {
    // Items are scanned in order, so an ordinal listed in two groups maps to the earlier group's
    // value. With no match the default is returned, which may be null.
    for(Item item : items)
    {
      for (int j=0; j<item.ordinals.length; ++j)
      {
        if (ordinal == item.ordinals[j]) return item.value;
      }
    }
    return def;
  }

  /**
   * Get the type of the values in this map.
   */
  public Type getValueType()
  {
    // The default's type is preferred. Without a default, the first item is used, so calling this
    // on an empty map with no default throws ArrayIndexOutOfBoundsException.
    if (def != null) return def.getType();
    return items[0].value.getType();
  }

  /**
   * Get the default value, or null if unspecified.
   */
  public BSimple getDefault() {
    return def;
  }

  /**
   * Get the ordinal keys, element indexes match values.
   */
  public int[][] getOrdinals() {
    // The ordinal arrays are deep-copied, so callers cannot change the map's keys.
    int[][] arr = new int[items.length][];
    for(int i=0; i<items.length; ++i)
    {
      int n = items[i].ordinals.length;
      arr[i] = new int[n];
      System.arraycopy(items[i].ordinals, 0, arr[i], 0, n);
    }
    return arr;
  }

  /**
   * Get the simple values, element indexes match ordinates.
   */
  public BSimple[] getValues() {
    BSimple[] arr = new BSimple[items.length];
    for(int i=0; i<items.length; ++i) arr[i] = items[i].value;
    return arr;
  }

  /**
   * Is this a null instance.
   */
  public boolean isNull() { return items.length == 0 && def == null; }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  public int hashCode()
  {
    // Item hashes are folded in order, which fits equals comparing items by position.
    int hash = def != null ? def.hashCode() : 0;
    for(Item i : items) hash = 31 * hash + i.hashCode();
    return hash;
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof BEnumToSimpleMap)
    {
      BEnumToSimpleMap x = (BEnumToSimpleMap)obj;
      // Items are compared pairwise by position, so the same mappings in a different order are
      // unequal.
      if (items.length != x.items.length) return false;
      for(int i=0; i<items.length; ++i)
        if (!items[i].equals(x.items[i])) return false;
      // A null default equals only another null default.
      if (this.def == null) return (x.def == null);
      if (x.def == null) return false;
      return this.def.equals(x.def);
    }
    return false;
  }

  public void encode(DataOutput out) throws IOException
  {
    out.writeUTF(encodeToString());
  }

  public BObject decode(DataInput in) throws IOException
  {
    return make(in.readUTF());
  }

  public String encodeToString() throws IOException
  {
    // The text is built once and then reused from the string field.
    if (string == null)
    {
      if (items.length == 0 && def == null) return (string = "null");
      StringBuilder s = new StringBuilder();
      // For items {1,2}→on and default off, the text is the type, a space, then
      // 1,2=on;default=off;.
      s.append(getValueType()).append(' ');
      for(Item item : items)
      {
        for (int j=0; j<item.ordinals.length; ++j)
        {
          if (j>0) s.append(',');
          s.append(item.ordinals[j]);
        }
        s.append('=');
        String value = item.value.encodeToString();
        // Semicolons are doubled so that tokenizeItems can tell them apart from entry separators.
        value = TextUtil.replace(value, ";", ";;");
        s.append(value).append(';');
      }

      if (def != null)
      {
        String value = def.encodeToString();
        value = TextUtil.replace(value, ";", ";;");
        s.append("default=").append(value).append(';');
      }
      string = s.toString();
    }
    return string;
  }

  public BObject decodeFromString(String s) throws IOException
  {
    return make(s);
  }

////////////////////////////////////////////////////////////////
// Framework
////////////////////////////////////////////////////////////////

  /**
   * Call 205 passes the base ordinal on to the default
   * value and to every mapped value.
   */
  public Object fw(int id, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    // Only id 205 is handled here, and the call then returns null; every other id goes to the
    // superclass.
    switch(id)
    {
      case 205: setBaseOrd(arg1); break;
      default:  return super.fw(id, arg1, arg2, arg3, arg4);
    }
    return null;
  }

  private void setBaseOrd(Object baseOri)
  {
    // The base ordinal is forwarded to the default and each item value, with the remaining
    // arguments set to null.
    if (def != null)
      def.fw( 205, baseOri, null, null, null );
    for(Item i : items)
      i.value.fw( 205, baseOri, null, null, null );
  }

////////////////////////////////////////////////////////////////
// Item
////////////////////////////////////////////////////////////////

  static class Item
  {
    int[]   ordinals;
    BSimple value;

    public boolean equals(Object obj)
    {
      if (!(obj instanceof Item)) return false;
      Item x = (Item)obj;

      // Ordinal groups must match element by element in order, so {1,2} and {2,1} differ.
      if (ordinals.length != x.ordinals.length) return false;
      for (int i=0; i<ordinals.length; ++i)
        if (ordinals[i] != x.ordinals[i]) return false;

      return value.equals(x.value);
    }

    @Override
    public int hashCode()
    {
      // Arrays.hashCode follows the same element-wise comparison that equals uses.
      return Objects.hash(Arrays.hashCode(ordinals), value);
    }
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumToSimpleMap.class);

////////////////////////////////////////////////////////////////
// Statics
////////////////////////////////////////////////////////////////

  /** Singleton for null instance */
  public static final BEnumToSimpleMap NULL = new BEnumToSimpleMap(new Item[0], null);

  /** Singleton for null instance */
  public static final BEnumToSimpleMap DEFAULT = NULL;

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private Item[] items;        // map ordinal -> simple
  BSimple def;                 // default val
  /**
   * Holds the cached result of encodeToString and stays null until its first call.
   */
  private String string;

}
