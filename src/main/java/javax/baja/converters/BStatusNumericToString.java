/*
 * Produces a new plain string from a status numeric. When format is empty it uses BDouble.toString
 * with the context; otherwise it uses a DecimalFormat pattern. A null status or a malformed
 * pattern returns the target unchanged rather than a new string.
 */
package javax.baja.converters;

import java.text.DecimalFormat;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusNumericToString supports the following conversion:
 * <PRE>
 *   BStatusNumeric+format  => BString  DecimalFormat
 *   BStatusNumeric         => BString  value.toString
 * </PRE>
 *
 */


public final class BStatusNumericToString
  extends BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  public final String getFormat() { return getString(format); }
  public final void setFormat(String v) { setString(format, v, null); }

  /**
   * The empty default selects the BDouble.toString branch.
   */
  public static final Property format = newProperty(0, "", BFacets.NULL);;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumericToString.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusNumeric statusNumeric = (BStatusNumeric)from;

    // Null status is checked first, so neither formatting path runs for it.
    if ( statusNumeric.getStatus().isNull() )
      return to;

    if ( getFormat().length() == 0 )
      return BString.make( BDouble.toString(statusNumeric.getValue(), cx) );
    else
    {
      try
      {
        // A fresh formatter per call means no formatter state is shared between conversions. A
        // malformed pattern throws IllegalArgumentException.
        DecimalFormat decFormat = new DecimalFormat(getFormat());
        // For example, the pattern "#,##0" formats 1234.6 as "1,235" in an English-style locale.
        return BString.make( decFormat.format(statusNumeric.getValue()) );
      }
      catch(IllegalArgumentException iae)
      {
        // A malformed pattern yields the unchanged target instead of a partial string.
        return to;
      }
    }
  }

}
