package javax.baja.chart.binding;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAxisBound is one end of an axis range: auto (taken from the
 * data) or fixed to a value.  Encoded as "auto" or as
 * "typeSpec|value".
 */
public final class BAxisBound
  extends BSimple
{
  /**
   * The auto bound.
   */
  public static BAxisBound makeAuto()
  {
    return DEFAULT;
  }

  /**
   * A bound fixed to the value.
   */
  public static BAxisBound make(BSimple value)
  {
    return new BAxisBound(value);
  }

  public static final BAxisBound DEFAULT = new BAxisBound(null);

  private BAxisBound(BSimple value)
  {
    this.value = value;
  }

  public boolean isAuto()
  {
    return value == null;
  }

  /**
   * The fixed value, or null for an auto bound.
   */
  public BSimple getValue()
  {
    return value;
  }

  public int hashCode()
  {
    return value == null ? 0 : value.hashCode();
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BAxisBound)) return false;
    BSimple v = ((BAxisBound)obj).value;
    return value == null ? v == null : value.equals(v);
  }

  public String encodeToString()
    throws IOException
  {
    if (value == null) return "auto";
    return value.getType().getTypeSpec() + "|" + value.encodeToString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    if (s.equals("auto")) return DEFAULT;
    int bar = s.indexOf('|');
    if (bar < 0) throw new IOException("Invalid axis bound: " + s);
    try
    {
      BSimple proto = (BSimple)Sys.getType(s.substring(0, bar)).getInstance();
      return make((BSimple)proto.decodeFromString(s.substring(bar + 1)));
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid axis bound: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAxisBound.class);

  private final BSimple value;
}
