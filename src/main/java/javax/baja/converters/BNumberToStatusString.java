package javax.baja.converters;

import java.text.DecimalFormat;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A simple configurable converter from a BNumber to a BStatusString,
 * using a DecimalFormat.
 */
public final class BNumberToStatusString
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
  public static final Type TYPE = Sys.loadType(BNumberToStatusString.class);

  /** 
   *  Convert the argument BNumber to a BStatusString
   */
  public BObject convert(BObject from,
                               BObject to, 
                               Context cx)
  {
    BStatusString statusString = (BStatusString) to;    

    // deal with NaN's
    if ((from instanceof BFloat  &&
         from == BFloat.NaN)  ||
        (from instanceof BDouble &&
         from == BDouble.NaN))
    {
      statusString.setStatus(64);
      return statusString;
    }

    // if we didn't hit a NaN then...
    if (getFormat().length() == 0) 
    {
      statusString.setValue(from.toString(cx));
      statusString.setStatus(BStatus.ok);
    }
    else
    {
      try
      {
        DecimalFormat decFormat = new DecimalFormat(getFormat());
        statusString.setValue(decFormat.format(((BNumber)from).getDouble()));
        statusString.setStatus(BStatus.ok);
      }
      catch (IllegalArgumentException iae)
      {
        statusString.setStatus(BStatus.fault);
      }
    }
    return statusString;
  }
  
}
