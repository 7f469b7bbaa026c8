/*
 * Renders a BRelTime as text into a BStatusString and marks the target ok. The caller's context
 * facets are combined with CONVERSION_FACETS before formatting, so the text is asked to show
 * seconds and milliseconds; the target is changed in place and returned.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BRelTimeToStatusString is used to convert a 
 *  BRelTime number into a BStatusString.  
 */
public final class BRelTimeToStatusString
  extends BConverter
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BRelTimeToStatusString.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // A null context falls back to default facets so the combine step still has a base.
    BFacets facets = (cx != null) ? cx.getFacets() : BFacets.DEFAULT;
    facets = BFacets.make(facets, CONVERSION_FACETS);
    BStatusString statusString = (BStatusString)to;
    statusString.setValue(from.toString(facets));
    statusString.setStatus(BStatus.ok);
    return statusString;
  }

  /**
   * Built once and shared by every call.
   */
  private static final BFacets CONVERSION_FACETS =
    BFacets.make("showSeconds", BBoolean.TRUE, "showMilliseconds", BBoolean.TRUE);
}
