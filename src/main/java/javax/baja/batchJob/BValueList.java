/*
 * Holds an ordered list of values that share one item type spec, and encodes it as text: the type
 * spec on the first line, then one escaped value encoding per line. No method changes a list once
 * it is built, so adding or removing builds a new list with a fresh array. Decoding reads the
 * first line as the type spec and uses one instance of that type to decode every later line. The
 * encoded string and the hash code are computed on first use and then cached. An empty list
 * encodes to the empty string, which decodes back to DEFAULT.
 */
package javax.baja.batchJob;

import com.tridium.util.EscUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.baja.collection.AbstractCursor;
import javax.baja.io.BIEncodable;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public final class BValueList
extends BSimple
{
  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////
  
  public static BValueList make(BValue val)
  {
    // The item type is taken from the value itself, so a null value throws NullPointerException.
    return new BValueList(val.getType().getTypeSpec(), new BValue[] { val }, null);
  }
  
  public static BValueList make(BValue[] values)
  {
    // Null and empty arrays both give the shared DEFAULT list. Otherwise the first element's type
    // becomes the item type, and the array is cloned so later changes by the caller do not reach
    // the list.
    if (values == null || values.length == 0) return NULL;
    return new BValueList(values[0].getType().getTypeSpec(), values.clone(), null);
  }
  
  public static BValueList add(BValueList orig, BValue t)
  {
    // Copies the old values and appends t. The new list's item type comes from t, not from orig,
    // so appending a value of another type gives the whole list that value's type.
    BValue[] vals = new BValue[orig.values.length+1];
    System.arraycopy(orig.values, 0, vals, 0, orig.values.length);
    vals[vals.length-1] = t;
    return new BValueList(t.getType().getTypeSpec(), vals, null);
  }

  public static BValueList remove(BValueList orig,int index)
  {
    // Builds an array one shorter, copies the elements before index, then shifts the later ones
    // down by one; for example, removing index 1 from [a,b,c] gives [a,c]. The item type is kept
    // from orig.
    BValue[] vals = new BValue[orig.values.length-1];
    System.arraycopy(orig.values, 0, vals, 0, index);
    if(index<orig.values.length)
      System.arraycopy(orig.values, index+1, vals, index,orig.values.length - index - 1);
    return new BValueList(orig.getItemType(), vals, null);
  }

  public static BValueList make(String s) throws IOException
  {
    // Uses the DEFAULT instance as the decoder, so the empty string returns DEFAULT itself.
    return (BValueList)DEFAULT.decodeFromString(s);
  }
  
  ////////////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////////////

  public BValue getValue(int i)
  {
    return values[i];
  }
  
  public BTypeSpec getItemType()
  {
    return itemType;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueList.class);

  public int size() { return values.length; }
  
  public boolean isNull() { return values.length == 0; }

  public BValue[] toArray()
  {
    // The array's runtime component type is the resolved item type's class, so callers can cast
    // the result to that specific array type. The values are copied into it rather than shared.
    BValue[] temp = (BValue[])Array.newInstance(itemType.getResolvedType().getTypeClass(), values.length);
    System.arraycopy(values, 0, temp, 0, values.length);
    return temp;
  }

  ////////////////////////////////////////////////////////////////
  // Static Utils
  ////////////////////////////////////////////////////////////////
  
  public static String encodeValue(BValue val) throws IOException
  {
    // The value must implement BIEncodable or the cast throws ClassCastException. Its string form
    // is passed through ESCAPER before it goes into the list encoding.
    return ESCAPER.escape(((BIEncodable)val).encodeToString());
  }

  public static BValue decodeValue(BIEncodable itemProto, String encodedValue) throws IOException
  {
    // Reverses encodeValue: it unescapes the text first, then lets the prototype decode it.
    return (BValue)itemProto.decodeFromString(ESCAPER.unescape(encodedValue));
  }

  public static BValue decodeValue(BTypeSpec itemType, String encodedValue) throws IOException
  {
    // Creates a new prototype instance on every call, whereas decodeFromString creates one
    // prototype per decode and reuses it.
    return decodeValue((BIEncodable)itemType.getInstance(),encodedValue);
  }
  
  public boolean contains(BValue bv)
  {
    // Linear scan that compares with each element's equals method.
    for(BValue v : values)
      if(v.equals(bv)) return true;
    return false;
  }

  public BObject[] list()
  {
    return toArray();
  }
  
  public BObject[] list(BObject[] in)
  {
    // Rejects an output array whose component type cannot hold the resolved item type class.
    if (!in.getClass().getComponentType().isAssignableFrom(getItemType().getResolvedType().getTypeClass()))
      throw new ClassCastException(in.getClass().getComponentType().getName()+" != "+getItemType().getResolvedType().getTypeClass().getName());
    BObject[] s;
    // Assume the output references are decendents of getItemType()
    if (in.length != size())
      s = (BObject[])Array.newInstance(in.getClass().getComponentType(), size());
    else
      s = in;
    
    // The array in is reused only when its length matches exactly; otherwise a new array of the
    // same component type is filled. Callers must therefore use the return value.
    for(int i=0; i<size(); i++)
      s[i] = get(i);
    return s;
  }
  
  public BObject get(int i)
  {
    return (BObject)getValue(i);
  }
  
  ////////////////////////////////////////////////////////////////
  // Conversions
  ////////////////////////////////////////////////////////////////
  
  @Override public int hashCode()
  {
    // A value of -1 means the hash has not been computed yet. The item type's hash and every
    // value's hash are XORed onto a seed of 11, and the result is cached, which works because no
    // method changes the values after construction.
    if (hashCode == -1)
    {
      int x = 11;
      x ^= itemType.hashCode();
      for (BValue val : values)
        x ^= val.hashCode();
      hashCode = x;
    }
    return hashCode;
  }
  
  @Override public boolean equals(Object obj)
  {
    if (obj instanceof BValueList)
    {
      BValueList other = (BValueList)obj;
      // Two lists are equal only when their item types are equal and their values are pairwise
      // equal in the same order.
      if(!getItemType().equals(other.getItemType())) return false;
      BValue[] v1 = this.values;
      BValue[] v2 = other.values;
      if(v1.length != v2.length) return false;
      for(int i=0; i<v1.length; i++)
        if(!v1[i].equals(v2[i])) return false;
      return true;
    }
    return false;
  }
  
  /**
   * The binary form is the string encoding written with writeUTF, which rejects strings that
   * encode to more than 65535 bytes.
   */
  public void encode(DataOutput out) throws IOException { out.writeUTF(encodeToString()); }
  public BObject decode(DataInput in) throws IOException { return decodeFromString(in.readUTF()); }
  ////////////////////////////////////////////////////////////////////////////
  // Encoding
  ////////////////////////////////////////////////////////////////////////////
  public String encodeToString() throws IOException
  {
    // Computed once; a list that was decoded keeps its exact input string as its encoding.
    if (string == null)
    {
      if (values.length == 0)
      {
        string = "";
      }
      else
      {
        StringBuilder s = new StringBuilder();
        // For example, two values give the type spec line followed by two escaped value lines,
        // each preceded by a newline character.
        s.append(getItemType().encodeToString());
        for (BValue val : values) s.append('\n').append(encodeValue(val));
        string = s.toString();
      }
    }
    return string;
  }
  
  public BObject decodeFromString(String s) throws IOException
  {
    // An empty string returns the shared DEFAULT, whose item type is BValue.
    if (s.length() == 0) return DEFAULT;
    
    int nl = s.indexOf('\n');
    // Text with no newline is a type spec alone. It gives an empty list of that type, with s
    // cached as its encoding.
    if (nl < 0) return new BValueList((BTypeSpec)BTypeSpec.DEFAULT.decodeFromString(s), new BValue[0], s);
    List<BValue> list = new ArrayList<BValue>();
    BTypeSpec resultType = null;
    BIEncodable resultProto = null;
    // StringTokenizer skips empty tokens, so blank lines are ignored rather than decoded. The
    // first token is always the type spec.
    for(StringTokenizer st = new StringTokenizer(s, "\n"); st.hasMoreTokens();)
    {
      if(resultType == null)
      {
        resultType = (BTypeSpec)BTypeSpec.DEFAULT.decodeFromString(st.nextToken());
        resultProto = (BIEncodable)resultType.getInstance();
      }
      else
        list.add(decodeValue(resultProto, st.nextToken()));
    }
    return new BValueList(resultType, list.toArray(new BValue[list.size()]), s);
  }
  
  public String toString(Context cx)
  {
    // A single value prints as that value alone, several values are joined with "; ", and an empty
    // list prints as the empty string.
    if (values.length == 1) return values[0].toString(cx);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < values.length; ++i)
    {
      if (i > 0) buf.append("; ");
      buf.append(values[i].toString(cx));
    }
    return buf.toString();
  }
  
////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////
  
  private class ArrayCursor extends AbstractCursor<BValue>
  {
    /**
     * The index starts at -1, before the first element; each advance moves one step until the last
     * index and then reports false.
     */
    protected boolean advanceCursor()
    {
      if (index < size()-1) { index++; return true; }
      return false;
    }
    @Override protected BValue doGet() { return getValue(index); }
    private int index = -1;
  }
  
  /**
   * Stores the array as given, without copying it. The string argument is either a ready encoding
   * or null, in which case it is computed on demand.
   */
  private BValueList(BTypeSpec itemType, BValue[] values, String string)  { this.itemType = itemType; this.values = values; this.string = string; }
  
  /**
   * DEFAULT and NULL are the same empty instance, with BValue as the item type and the empty
   * string already cached as its encoding.
   */
  public final static BValueList DEFAULT = new BValueList(BValue.TYPE.getTypeSpec(), new BValue[0], "");
  public final static BValueList NULL = DEFAULT;
  
  private int hashCode = -1;
  private BValue[] values;
  private String string;
  private BTypeSpec itemType;
  
  // Escapes + and - signs and further punctuation on top of the regular slot name escaping.
  private static final EscUtil ESCAPER = new EscUtil()
  {
    // isStart applies the same rule as isPart, so the first character gets no special treatment.
    public boolean isStart(int c) { return isPart(c); }
    public boolean isPart(int c)
    {
      switch(c)
      {
        case '+':
        case '-':
        case '&':
        case '\'':
        case '(':
        case ')':
        case '[':
        case ']':
        case '@':
        case '.':
        case '`':
          return true;
        default:
          // Any other character falls back to the slot name rule.
          return slot.isPart(c);
      }
    }
  };
}
