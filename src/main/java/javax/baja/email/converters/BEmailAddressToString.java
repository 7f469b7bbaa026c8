/*
 * Formats a single email address as a new BString using the format property. The `to` argument is
 * ignored. A null address gives BString.DEFAULT, and BStringToEmailAddress turns that same value
 * back into BEmailAddress.NULL.
 */
package javax.baja.email.converters;

import javax.baja.agent.BIAgent;
import javax.baja.email.BEmailAddress;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.BFormat;

public final class BEmailAddressToString extends BConverter
  implements BIAgent
{
 ////////////////////////////////////////////////////////////////
 // Property
 ////////////////////////////////////////////////////////////////
 
 /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////
  // Property "format"
  //////////////////////////////////////////////////////////////
   
  /**
   * Slot for the <code>format</code> property.
   * @see javax.baja.email.converters.BEmailAddressToString#getFormat
   * @see javax.baja.email.converters.BEmailAddressToString#setFormat
   */
  public static final Property format = newProperty(0, BFormat.make("\"%personal%\" <%address%>"),BFacets.NULL);
   
  /**
   * Get the <code>format</code> property.
   * @see javax.baja.email.converters.BEmailAddressToString#format
   */
  public final BFormat getFormat() { return (BFormat)get(format); }
   
  /**
   * Set the <code>format</code> property.
   * @see javax.baja.email.converters.BEmailAddressToString#format
   */
  public final void setFormat(BFormat v) { set(format,v,null); }
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//////////////////////////////////////////////////////////////
//Type
//////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailAddressToString.class);
  
  @Override
  public BObject convert(BObject from, BObject to, Context context)
  {
    // The cast expects an address source; any other type throws ClassCastException.
    BEmailAddress emailAddress = (BEmailAddress)from;
    
    if(emailAddress.isNull())
    {
      // This is the value that BStringToEmailAddress treats as a null address.
      return BString.DEFAULT;
    }
    else
    {
      // Each call creates a new BString from the current format property.
      return BString.make(getFormat().format(emailAddress));
    }
  }
}
