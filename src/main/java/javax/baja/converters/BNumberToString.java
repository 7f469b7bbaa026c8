package javax.baja.converters;

import java.text.DecimalFormat;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A simple configurable converter from a BNumber to a BString,
 * using a DecimalFormat.
 *
 */
public final class BNumberToString
    extends BConverter
    implements BIAgent
{

  /** Slot for the <code>format</code> property. */
  public static final Property format = newProperty(0,"",BFacets.NULL);

  /** Get the <code>format</code> property. */
  public final String getFormat() { return getString(format); }

  /** Set the <code>format</code> property. */
  public final void setFormat(String v) { setString(format,v,null); }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToString.class);

  /** 
   *  Convert the argument BNumber to a BString using the
   *  DecimalFormat in the format field.
   *  If the format is invalid then return
   *  <code>to</code>, as opposed to throwing an exception.
   *  NaNs are always converted to the string "NaN".
   */
  public BObject convert(BObject from,
                               BObject to, 
                               Context cx)
  {
    // deal with NaN's
    if ((from instanceof BFloat  &&
         from == BFloat.NaN)  ||
        (from instanceof BDouble &&
         from == BDouble.NaN))
    {
      return NaN;
    }

    // if we didn't hit a NaN then...
    BNumber number = (BNumber)from;
    if (getFormat().length() == 0)
    {
      return BString.make(number.toString(cx));
    }
    
    try
    {
      DecimalFormat decFormat = new DecimalFormat(getFormat());
      return BString.make(decFormat.format(number.getDouble()));
    }
    catch (IllegalArgumentException iae) 
    {
      return to;
    }
  }
  private static final BString NaN = BString.make("NaN");  
}
