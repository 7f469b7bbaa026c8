/*
 * Formats an absolute time as a new BString and ignores the target argument. It builds its facets
 * the same way as the status string converter: context facets or defaults, the optional timeFormat
 * pattern, then the fixed show flags. A null time is not formatted and gives the literal text
 * null.
 */
package javax.baja.converters;

import com.tridium.util.TimeFormat;

import javax.baja.agent.BIAgent;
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
 * BAbsTimeToString
 *
 */
public final class BAbsTimeToString
  extends BConverter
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
   * An empty format adds no timeFormat facet, so the pattern then comes only from the context
   * facets or the defaults.
   */
  public final String getFormat()               { return getString(format); }
  public final void   setFormat(String v)       { setString(BAbsTimeToString.format, v, null); }
  
////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  { 
    BAbsTime absTime = (BAbsTime)from;
    
    // time null
    if (absTime.isNull())
    {
      // Returns the four-character text null instead of an empty string or a formatted value.
      return BString.make("null");
    }
    // time not null
    else
    {  
      String format = getFormat();
      // The context facets form the base, or BFacets.DEFAULT when cx is null. For example, with a
      // null context and the default format, the facets hold just timeFormat plus the show flags.
      BFacets facets = cx != null ? cx.getFacets() : BFacets.DEFAULT;
      if (format.length() > 0)
        facets = BFacets.make(facets, BFacets.make("timeFormat", BString.make(format)));
      
      // Merging the show flags last makes every conversion request date, time, seconds,
      // milliseconds and time zone.
      facets = BFacets.make(facets, CONVERSION_FACETS);

      return BString.make(TimeFormat.format((BAbsTime)from, facets));
    }
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>TYPE</code>.
   */
  public Type getType() { return TYPE; }

  public static final Type  TYPE =  Sys.loadType(BAbsTimeToString.class); 

  /**
   * Shared, read-only facets built once by the static block below and reused on every call.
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
