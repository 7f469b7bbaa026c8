package javax.baja.sys;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import com.tridium.sys.schema.EnumType;

/**
 * BEnumRange is the set of legal ordinals of an enum and
 * the tag of each: either the frozen range of a BFrozenEnum
 * class, or a dynamic list of ordinal/tag pairs.
 */
public final class BEnumRange
  extends BSimple
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRange.class);

  /**
   * Make a dynamic range from ordinals and tags.
   */
  public static BEnumRange make(int[] ordinals, String[] tags)
  {
    if (ordinals.length != tags.length) throw new IllegalArgumentException("ordinals.length != tags.length");
    if (ordinals.length == 0) return NULL;
    return new BEnumRange(null, ordinals.clone(), tags.clone());
  }

  /**
   * Make a dynamic range of the tags, ordinals 0 to n-1.
   */
  public static BEnumRange make(String[] tags)
  {
    int[] ordinals = new int[tags.length];
    for (int i=0; i<ordinals.length; ++i) ordinals[i] = i;
    return make(ordinals, tags);
  }

  /**
   * A range of fixed enum instances: the frozen range of an enum
   * class (made by EnumType), or the range of BBoolean.
   */
  public static BEnumRange makeFrozen(EnumType type, BEnum[] values, String[] tags)
  {
    int[] ordinals = new int[values.length];
    for (int i=0; i<values.length; ++i) ordinals[i] = values[i].getOrdinal();
    BEnumRange r = new BEnumRange(type, ordinals, tags);
    r.frozenValues = values;
    return r;
  }

  private BEnumRange(EnumType frozen, int[] ordinals, String[] tags)
  {
    this.frozen = frozen;
    this.ordinals = ordinals;
    this.tags = tags;
    for (int i=0; i<ordinals.length; ++i)
    {
      byOrdinal.put(ordinals[i], i);
      byTag.put(tags[i], i);
    }
  }

  public static final BEnumRange NULL = new BEnumRange(null, new int[0], new String[0]);
  public static final BEnumRange DEFAULT = NULL;

  public boolean isNull() { return ordinals.length == 0; }

  /**
   * Get the ordinals in range order.
   */
  public int[] getOrdinals() { return ordinals.clone(); }

  /**
   * Return true if the ordinal is in the range.
   */
  public boolean isOrdinal(int ordinal) { return byOrdinal.containsKey(ordinal); }

  /**
   * Return true if the tag is in the range.
   */
  public boolean isTag(String tag) { return byTag.containsKey(tag); }

  /**
   * Get the tag of an ordinal; an ordinal outside the
   * range is tagged with its number.
   */
  public String getTag(int ordinal)
  {
    Integer i = byOrdinal.get(ordinal);
    return i == null ? String.valueOf(ordinal) : tags[i];
  }

  /**
   * Get the display text of an ordinal: its tag with
   * spaces before inner capitals and the first letter upper case.
   */
  public String getDisplayTag(int ordinal, Context cx)
  {
    String tag = getTag(ordinal);
    StringBuilder s = new StringBuilder();
    for (int i=0; i<tag.length(); ++i)
    {
      char c = tag.charAt(i);
      if (i == 0) c = Character.toUpperCase(c);
      else if (Character.isUpperCase(c) && !Character.isUpperCase(tag.charAt(i-1))) s.append(' ');
      s.append(c);
    }
    return s.toString();
  }

  /**
   * Get the ordinal of a tag.
   */
  public int tagToOrdinal(String tag)
  {
    Integer i = byTag.get(tag);
    if (i == null) throw new InvalidEnumException(tag);
    return ordinals[i];
  }

  /**
   * Get the enum of an ordinal; for a dynamic range an
   * ordinal outside the range is allowed unless strict.
   */
  public BEnum get(int ordinal, boolean strict)
  {
    Integer i = byOrdinal.get(ordinal);
    if (frozenValues != null)
    {
      if (i == null) throw new InvalidEnumException(ordinal);
      return frozenValues[i];
    }
    if (i == null && strict) throw new InvalidEnumException(ordinal);
    return BDynamicEnum.make(ordinal, this);
  }

  /**
   * Get the enum of an ordinal, which must be in the range.
   */
  public BEnum get(int ordinal)
  {
    return get(ordinal, true);
  }

  /**
   * Get the enum of a tag.
   */
  public BEnum get(String tag)
  {
    return get(tagToOrdinal(tag), true);
  }

  public int hashCode()
  {
    return Arrays.hashCode(ordinals) * 31 + Arrays.hashCode(tags);
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BEnumRange)) return false;
    BEnumRange x = (BEnumRange)obj;
    return x.frozen == frozen && Arrays.equals(x.ordinals, ordinals) && Arrays.equals(x.tags, tags);
  }



  /**
   * A frozen range is encoded as its type spec, a dynamic
   * one as "{tag=ordinal,tag=ordinal}".
   */
  public String encodeToString()
  {
    if (frozen != null) return frozen.toString();
    StringBuilder s = new StringBuilder("{");
    for (int i=0; i<ordinals.length; ++i)
    {
      if (i > 0) s.append(',');
      s.append(tags[i]).append('=').append(ordinals[i]);
    }
    return s.append('}').toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    s = s.trim();
    if (s.length() == 0 || s.equals("{}")) return NULL;
    if (!s.startsWith("{"))
    {
      Type t = Sys.getType(s);
      return ((BEnum)t.getInstance()).getRange();
    }
    if (!s.endsWith("}")) throw new IOException("Invalid enum range: " + s);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (String item : s.substring(1, s.length()-1).split(","))
    {
      int eq = item.lastIndexOf('=');
      if (eq < 0) throw new IOException("Invalid enum range: " + s);
      try
      {
        map.put(item.substring(0, eq), Integer.parseInt(item.substring(eq+1)));
      }
      catch (NumberFormatException e)
      {
        throw new IOException("Invalid enum range: " + s);
      }
    }
    int[] ords = new int[map.size()];
    String[] tagArray = map.keySet().toArray(new String[0]);
    for (int i=0; i<tagArray.length; ++i) ords[i] = map.get(tagArray[i]);
    return make(ords, tagArray);
  }

  private final EnumType frozen;
  private final int[] ordinals;
  private final String[] tags;
  private BEnum[] frozenValues;
  private final Map<Integer, Integer> byOrdinal = new java.util.HashMap<>();
  private final Map<String, Integer> byTag = new java.util.HashMap<>();
}
