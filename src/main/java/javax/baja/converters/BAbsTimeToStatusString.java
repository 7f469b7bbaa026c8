/*
 * Formats an absolute time as text into a status string target, using the format property as the
 * time pattern and the context's facets as the base. A null time only sets null status. Any other
 * time is formatted by TimeFormat from the merged facets, and the status becomes ok. The target is
 * changed in place and returned.
 */
package javax.baja.converters;

import com.tridium.util.TimeFormat;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BAbsTimeToStatusString
 *
 */
public final class BAbsTimeToStatusString
  extends    BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>format</code> property.
   * See getFormat() and setFormat() for details.
   */
  public static final Property format = newProperty(0, "YYYY-MM-DDTHH:mm:ssZ", BFacets.NULL);
  /**
   * Holds the pattern handed to TimeFormat under the timeFormat facet. An empty string means no
   * timeFormat facet is added, so the context facets alone decide the pattern.
   */
  public final String getFormat()               { return getString(format); }
  public final void   setFormat(String v)       { setString(format, v, null); }
  
////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  { 
    BStatusString statusString = (BStatusString)to;
    BAbsTime absTime = (BAbsTime)from;
    
    // time null
    if (absTime.isNull())
    {
      // The previous string value is kept; only the status changes to show the time was null.
      statusString.setStatus(BStatus.nullStatus);
    }
    // time not null
    else
    {  
      String format = getFormat();
      // When there is no context, BFacets.DEFAULT is the starting set, so the converter also works
      // when called with a null cx.
      BFacets facets = cx != null ? cx.getFacets() : BFacets.DEFAULT;
      if (format.length() > 0)
        facets = BFacets.make(facets, BFacets.make("timeFormat", BString.make(format)));
      
      // The fixed show flags are merged in on every call, after the optional format facet, so each
      // conversion asks TimeFormat for the full date and time.
      facets = BFacets.make(facets, CONVERSION_FACETS);

      statusString.setValue(TimeFormat.format(absTime, facets));
      statusString.setStatus(BStatus.ok);
    }
    
    return statusString;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>TYPE</code>.
   */
  public Type getType() { return TYPE; }

  public static final Type  TYPE =  Sys.loadType(BAbsTimeToStatusString.class); 

  /**
   * Built once in the static block below, with showDate, showSeconds, showMilliseconds,
   * showTimeZone and showTime all set true. It is shared read-only by every conversion.
   */
  private static final BFacets CONVERSION_FACETS;
  static
  {
    BFacets s = BFacets.make("showDate",         BBoolean.TRUE);
    s = BFacets.make(s, "showSeconds",     BBoolean.TRUE);
    s = BFacets.make(s, "showMilliseconds",BBoolean.TRUE);
    s = BFacets.make(s, "showTimeZone",    BBoolean.TRUE);
    s = BFacets.make(s, "showTime",        BBoolean.TRUE);
    CONVERSION_FACETS = s;
  }
}
