/*
 * Formats a time of day as a string by placing it on the current moment through BAbsTime.make and
 * passing the result to TimeFormat with a set of facets. The facets combine three sources: the
 * context's facets, the format property as timeFormat when it is not empty, and fixed flags. The
 * fixed flags hide the date and time zone and show the time, seconds and milliseconds.
 */
package javax.baja.converters;

import com.tridium.util.TimeFormat;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Converter for BTime to BString.
 */
public final class BTimeToString
    extends BConverter
    implements BIAgent
{
  public BTimeToString()
  {
  }

  /**
   * Get time format.
   */
  public final String getFormat()
  {
    return getString(format);
  }

  /**
   * Set time format.
   */
  public final void setFormat(String f)
  {
    setString(format, f, null);
  }

  /**
   * The time format used to convert the time to a string.
   * Defaults to "HH:mm:ssZ".
   */
  public static final Property format = newProperty(0, "HH:mm:ssZ", BFacets.NULL);

  //////////////////////////////////////////////////////////////////
  // Private
  //////////////////////////////////////////////////////////////////

  private static final BFacets CONVERSION_FACETS;
  /**
   * Built once when the class loads. Each BFacets.make call adds one key to the set built so far,
   * so the chain ends with all five display flags.
   */
  static
  {
    BFacets facets = BFacets.make("showDate", BBoolean.FALSE);
    facets = BFacets.make(facets, "showSeconds", BBoolean.TRUE);
    facets = BFacets.make(facets, "showMilliseconds", BBoolean.TRUE);
    facets = BFacets.make(facets, "showTimeZone", BBoolean.FALSE);
    facets = BFacets.make(facets, "showTime", BBoolean.TRUE);
    CONVERSION_FACETS = facets;
  }

  //////////////////////////////////////////////////////////////////
  // BConverter
  //////////////////////////////////////////////////////////////////

  public BObject convert(BObject fromObj, BObject toObj, Context cx)
  {
    String format = getFormat();
    // A null context falls back to BFacets.DEFAULT as the base set.
    BFacets facets = (cx != null ? cx.getFacets() : BFacets.DEFAULT);
    // An empty format property skips the timeFormat entry, so a timeFormat already present in the
    // context's facets stays in effect.
    if (format.length() > 0)
    {
      facets = BFacets.make(facets, BFacets.make("timeFormat", BString.make(format)));
    }
    facets = BFacets.make(facets, CONVERSION_FACETS);
    return BString.make(TimeFormat.format(BAbsTime.make(BAbsTime.now(), (BTime)fromObj), facets));
  }

  //////////////////////////////////////////////////////////////////
  // BIAgent
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTimeToString.class);
}
