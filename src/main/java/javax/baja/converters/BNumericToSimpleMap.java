/*
 * Holds an ordered list of closed numeric ranges, each paired with a BSimple value, plus an
 * optional default, and answers lookups with the value of the first range containing a number.
 * Instances are built from parallel arrays or from the string form that encodeToString writes, and
 * the binary encode and decode carry that same string. An empty map with no default built from
 * arrays or from "null" is the shared NULL instance, and the encoded string is cached after its
 * first computation.
 */
package javax.baja.converters;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;

/**
 * BNumericToSimpleMap is used a map from NumericRanges to BSimples.
 *
 */

public final class BNumericToSimpleMap
    extends BSimple
{

////////////////////////////////////////////////////////////////
//Construction
////////////////////////////////////////////////////////////////

  /**
   * Make with no entries in the map with only a default.
   */
  public static BNumericToSimpleMap make(BSimple def)
  {
    // With a non-null def the result has no ranges and maps every number to def; with a null def
    // it is NULL.
    return make(new double[0], new double[0], new BSimple[0], def);
  }
  
  /**
   * Make with the given entries in the map and a default.
   */
  public static BNumericToSimpleMap make(double[] mins, double[] maxs, BSimple[] values, BSimple def)
  {
    // The three arrays are parallel, so entry i pairs mins[i], maxs[i] and values[i]; any length
    // mismatch is rejected.
    if (mins.length != maxs.length || maxs.length != values.length)
    {
      throw new IllegalArgumentException();
    }
    // Reusing NULL keeps the empty map a single shared instance, the same one make("null")
    // returns.
    if (mins.length == 0 && def == null)
    {
      return NULL;
    }
    Item[] items = new Item[mins.length];
    for (int i = 0; i < items.length; i++)
    {
      // Array order is kept, and get relies on it to choose among overlapping ranges.
      items[i] = new Item(mins[i], maxs[i], values[i]);
    }
    return new BNumericToSimpleMap(items, def);
  }

  /**
   * Make from string encoded form.
   */
  public static BNumericToSimpleMap make(String s)
  {
    if (s.equals("null"))
    {
      return NULL;
    }
    try
    {
      // The text before the first space names the value type, whose instance then serves as a
      // prototype to decode every value string.
      int space = s.indexOf(' ');
      Type type = Sys.getType(s.substring(0, space));
      BSimple proto = (BSimple)type.getInstance();
      
      BSimple def = null;
      
      // sequence of key=value
      String[] tokens = BEnumToSimpleMap.tokenizeItems(s.substring(space+1));
  
      Array<Item> items = new Array<>(Item.class);
      for(String tok : tokens)
      {
        // Each token has the form min:max=value or default=value; splitting on the first '=' lets
        // the value itself contain '='.
        int eq = tok.indexOf('=');
        String key = tok.substring(0, eq);
        String valueStr = tok.substring(eq+1);
        BSimple value = (BSimple)proto.decodeFromString(valueStr);
        
        if (key.equals("default"))
        {
          def = value;
        }
        else
        {
          // The part before the first ':' is decoded as the minimum and the rest as the maximum.
          int colon = key.indexOf(':');
          double min = BDouble.decode(key.substring(0, colon));
          double max = BDouble.decode(key.substring(colon + 1));
          items.add(new Item(min, max, value));
        }
      }
  
      // success
      return new BNumericToSimpleMap(items.trim(), def);
    }
    catch(TypeNotFoundException e)
    {
      // A missing value type is rethrown unchanged, so callers can tell it apart from malformed
      // text.
      throw e;
    }
    catch(Exception e)
    {
      // Any other failure, such as a token without '=' making substring throw, becomes an
      // IllegalArgumentException carrying the whole input.
      throw new IllegalArgumentException(s);
    }
  }

  private BNumericToSimpleMap(Item[] items, BSimple def)
  {
    this.items = items;
    this.def = def;
  }

////////////////////////////////////////////////////////////////
// BNumericToSimpleMap
////////////////////////////////////////////////////////////////

  /**
   * Lookup the value for the number.
   */
  public BSimple get(double num)
  {
    // Ranges are closed at both ends and scanned in order, so the first match wins: with items
    // [0,5]->a and [5,10]->b, get(5) returns a, get(7) returns b and get(12) falls through to def,
    // which may be null.
    for(Item item : items)
    {
      if (item.min <= num && num <= item.max)
      {
        return item.value;
      }
    }
    return def;
  }

  /**
   * Get the simple type which this map decodes.
   */
  public Type getValueType()
  {
    // The default is preferred; with no default the first item's value type is used, so this needs
    // at least one item.
    if (def != null)
    {
      return def.getType();
    }
    return items[0].value.getType();
  }

  /**
   * Get the default simple, which may be null.
   */
  public BSimple getDefault()
  {
    return def;
  }

  /**
   * Get the minimums of the ranges, corresponding to getMaximums and getValues.
   */
  public double[] getMinimums()
  {
    // Each accessor builds a fresh array in item order, so index i lines up across the three and
    // changing a returned array does not change the map.
    double[] arr = new double[items.length];
    for(int i=0; i < items.length; i++)
    {
      arr[i] = items[i].min;
    }
    return arr;
  }

  /**
   * Get the maximums of the ranges, corresponding to getMinimums and getValues.
   */
  public double[] getMaximums()
  {
    double[] arr = new double[items.length];
    for(int i=0; i < items.length; i++)
    {
      arr[i] = items[i].max;
    }
    return arr;
  }

  /**
   * Get the values, corresponding to getMinimums and getMaximums.
   */
  public BSimple[] getValues()
  {
    BSimple[] arr = new BSimple[items.length];
    for(int i=0; i < items.length; i++)
    {
      arr[i] = items[i].value;
    }
    return arr;
  }

  /**
   * Is this an empty map?
   */
  public boolean isNull()
  {
    // Matches the shape of NULL, though a map parsed from text with no entries is also reported
    // empty here.
    return items.length == 0 && def == null;  
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public int hashCode()
  {
    // Starts from the default's hash, or 0 when absent, and folds in each item with a factor of
    // 31, so item order changes the result.
    int hash = def != null ? def.hashCode() : 0;
    for(Item item : items)
    {
      hash = 31 * hash + item.hashCode();
    }
    return hash;
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof BNumericToSimpleMap)
    {
      BNumericToSimpleMap x = (BNumericToSimpleMap)obj;
      if (items.length != x.items.length)
      {
        return false;
      }
      // Items are compared pairwise by position, so the same ranges in a different order make the
      // maps unequal.
      for(int i=0; i < items.length; i++)
      {
        if (!items[i].equals(x.items[i]))
        {
          return false;
        }
      }
      // Two null defaults are equal, and a null default never equals a non-null one.
      if (def == null)
      {
        return x.def == null;
      }
      else if (x.def == null)
      {
        return false;
      }
      else
      {
        return def.equals(x.def);
      }
    }
    return false;
  }

////////////////////////////////////////////////////////////////
// Serialization
////////////////////////////////////////////////////////////////

  public void encode(DataOutput out)
    throws IOException
  {
    // The binary form is just the string form written as modified UTF-8, so decode reuses the
    // string parser.
    out.writeUTF(encodeToString());
  }
  
  public BObject decode(DataInput in)
    throws IOException
  {
    return make(in.readUTF());
  }
  
  public String encodeToString()
    throws IOException
  {
    // Computed once and then reused, which depends on items and def not changing after
    // construction.
    if (string == null)
    {
      if (items.length == 0 && def == null)
      {
        string = "null";
        return string;
      }
      
      StringBuilder s = new StringBuilder();
      // The type name is followed by one space, which make(String) uses to split the type from the
      // entries.
      s.append(getValueType()).append(' ');
      for(Item item : items)
      {
        s.append(BDouble.encode(item.min));
        s.append(':');
        s.append(BDouble.encode(item.max));
        s.append('=');
        String value = item.value.encodeToString();
        // Semicolons inside a value are doubled so that a single ';' can mark the end of each
        // entry.
        value = TextUtil.replace(value, ";", ";;");
        s.append(value).append(';');
      }
      if (def != null)
      {
        String defstr = def.encodeToString();
        defstr = TextUtil.replace(defstr, ";", ";;");
        // The default is written last, after all ranges, under the key default.
        s.append("default=").append(defstr).append(';');
      }
      
      string = s.toString();
    }
    return string;
  }
  
  public BObject decodeFromString(String s)
    throws IOException
  {
    return make(s);
  }
  
////////////////////////////////////////////////////////////////
// Admin
////////////////////////////////////////////////////////////////

  public Object fw(int x, Object baseOrd, Object a, Object b, Object c)
  {
    switch(x)
    {
      case 205: // set base ord
        setBaseOrd(baseOrd);
        return null;
  
      default:
        return super.fw(x, baseOrd, a, b, c);
    }
  }

  private void setBaseOrd(Object baseOrd)
  {
    // recursively set baseOrd into contained simples
    if (def != null)
    {
      // The same code is forwarded to the default and to every item value, so each contained
      // simple receives the base ord given to this map.
      def.fw(205, baseOrd, null, null, null);
    }
    for(Item item : items)
    {
      item.value.fw(205, baseOrd, null, null, null);
    }
  }
  
////////////////////////////////////////////////////////////////
// Statics
////////////////////////////////////////////////////////////////

  public static final BNumericToSimpleMap NULL = new BNumericToSimpleMap(new Item[0], null);
  /**
   * Same instance as NULL: no ranges and no default.
   */
  public static final BNumericToSimpleMap DEFAULT = NULL;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericToSimpleMap.class);

////////////////////////////////////////////////////////////////
// Attributes 
////////////////////////////////////////////////////////////////

  private Item[] items;
  /**
   * May be null, in which case get returns null for numbers outside every range.
   */
  BSimple def;
  
  private String string; // cache
  
////////////////////////////////////////////////////////////////
// Item 
////////////////////////////////////////////////////////////////

  static class Item
  {
    Item(double min, double max, BSimple value)
    {
      this.min = min;
      this.max = max;
      this.value = value;
    }

    public boolean equals(Object obj)
    {
      if (!(obj instanceof Item))
      {
        return false;
      }
      Item x = (Item)obj;
      // Two items match only when both bounds and the value are equal; value is dereferenced, so
      // items are expected to hold non-null values.
      return BDouble.equals(min, x.min) &&
             BDouble.equals(max, x.max) &&
             value.equals(x.value);
    }
    
    public int hashCode()
    {
      // Combines the same three fields that equals compares.
      return Objects.hash(min, max, value);
    }
    
    double min;
    double max;
    BSimple value;
  }

}
