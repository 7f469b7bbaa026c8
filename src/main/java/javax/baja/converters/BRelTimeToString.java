/*
 * Formats a BRelTime as a new BString, asking for seconds and milliseconds in the text; the to
 * argument is never read and a fresh object is returned.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BRelTimeToString is used to convert a 
 *  BRelTime into a BString.  
 */
public final class BRelTimeToString 
  extends BConverter
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BRelTimeToString.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // A null context falls back to default facets so the combine step still has a base.
    BFacets facets = (cx != null) ? cx.getFacets() : BFacets.DEFAULT;
    facets = BFacets.make(facets, CONVERSION_FACETS);
    return BString.make(from.toString(BFacets.make(facets, CONVERSION_FACETS)));
  }

  /**
   * Built once and shared by every call; requests both seconds and milliseconds.
   */
  private static final BFacets CONVERSION_FACETS =
    BFacets.make("showSeconds", BBoolean.TRUE, "showMilliseconds", BBoolean.TRUE);
}
