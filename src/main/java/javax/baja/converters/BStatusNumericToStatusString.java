/*
 * Renders a status numeric as text into the target status string in place, copying the source
 * status. When format is empty, the value object's context-aware toString is used. Otherwise the
 * number goes through a java.text.DecimalFormat built from the format pattern. A malformed pattern
 * leaves the target's text as it was and marks its status fault.
 */
package javax.baja.converters;

import java.text.DecimalFormat;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusNumericToStatusString supports the following conversion:
 * <PRE>
 *   BStatusNumeric+format  => BStatusString  DecimalFormat
 *   BStatusNumeric         => BStatusString  value.toString
 * </PRE>
 *
 */


public final class BStatusNumericToStatusString
  extends BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  public final String getFormat() { return getString(format); }
  public final void setFormat(String v) { setString(format, v, null); }

  /**
   * The empty default selects the context-aware toString branch rather than DecimalFormat.
   */
  public static final Property format = newProperty(0, "", BFacets.NULL);;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumericToStatusString.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {

    BStatusString  statusString  = (BStatusString)to;
    BStatusNumeric statusNumeric = (BStatusNumeric)from;

    // Format is read on every call and a new DecimalFormat is built each time, so a property
    // change affects the next conversion.
    if ( getFormat().length() == 0 )
    {
      statusString.setValue( statusNumeric.getValueValue().toString(cx) );
      statusString.setStatus( statusNumeric.getStatus() );
    }
    else
    {
      try
      {
        // The DecimalFormat constructor throws IllegalArgumentException for a malformed pattern,
        // which is caught below.
        DecimalFormat decFormat = new DecimalFormat(getFormat());

        // For example, the pattern "0.00" formats 3.14159 as "3.14" in a locale whose decimal
        // separator is a dot.
        statusString.setValue( decFormat.format(statusNumeric.getValue()) );
        statusString.setStatus( statusNumeric.getStatus() );
      }
      catch(IllegalArgumentException iae)
      {
        // Only the status is changed here, so the target keeps its previous text while signalling
        // the failure.
        statusString.setStatus( BStatus.fault );
      }
    }

    return statusString;
  }

}
