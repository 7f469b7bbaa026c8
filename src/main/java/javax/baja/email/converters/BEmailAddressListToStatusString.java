/*
 * Turns an email address list into a status string by filling in the target object passed as `to`
 * and returning that same object. A null list only sets the target's status to NULL. Otherwise
 * each address is rendered with the format property, the pieces are joined with the delimiter
 * property, and the value is stored with status ok. The default template puts the personal name in
 * quotes and the address in angle brackets, a shape that getEmailAddress in the string-to-address
 * converters can parse back.
 */
package javax.baja.email.converters;

import javax.baja.agent.BIAgent;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.BFormat;

public final class BEmailAddressListToStatusString extends BConverter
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
   * @see javax.baja.email.converters.BEmailAddressListToStatusString#getFormat
   * @see javax.baja.email.converters.BEmailAddressListToStatusString#setFormat
   */
  public static final Property format = newProperty(0, BFormat.make("\"%personal%\" <%address%>"),BFacets.NULL);
   
  /**
   * Get the <code>format</code> property.
   * @see javax.baja.email.converters.BEmailAddressListToStatusString#format
   */
  public final BFormat getFormat() { return (BFormat)get(format); }
   
  /**
   * Set the <code>format</code> property.
   * @see javax.baja.email.converters.BEmailAddressListToStatusString#format
   */
  public final void setFormat(BFormat v) { set(format,v,null); }

  //////////////////////////////////////////////////////////////
  // Property "delimiter"
  //////////////////////////////////////////////////////////////
   
  /**
   * Slot for the <code>delimiter</code> property.
   * @see javax.baja.email.converters.BEmailAddressListToStatusString#getDelimiter
   * @see javax.baja.email.converters.BEmailAddressListToStatusString#setDelimiter
   */
  public static final Property delimiter = newProperty(0, ",",BFacets.make(BFacets.MIN, BInteger.make(1), BFacets.MAX, BInteger.make(1), BFacets.FIELD_WIDTH,BInteger.make(1)));
   
  /**
   * Get the <code>delimiter</code> property.
   * @see javax.baja.email.converters.BEmailAddressListToStatusString#delimiter
   */
  public final String getDelimiter() { return getString(delimiter); }
   
  /**
   * Set the <code>delimiter</code> property.
   * @see javax.baja.email.converters.BEmailAddressListToStatusString#delimiter
   */
  public final void setDelimiter(String v) { setString(delimiter,v,null); }
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
////////////////////////////////////////////////////////////////
//Type
//////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailAddressListToStatusString.class);
  
  @Override
  public BObject convert(BObject from, BObject to, Context context)
  {
    // Both casts expect a list source and a status string target; any other type throws
    // ClassCastException before any work is done.
    BEmailAddressList emailAddressList = (BEmailAddressList)from;
    BStatusString statusString  = (BStatusString)to;

    if(emailAddressList.isNull())
    {
      // Only the status changes on this path, so a value left in the target by an earlier
      // conversion stays in place.
      statusString.setStatus(BStatus.NULL);
    }
    else
    {
      StringBuffer buffer = new StringBuffer();
      BEmailAddress[] addresses = emailAddressList.getAddresses();
      for(int i = 0; i< addresses.length; i++)
      {
        // getFormat() is read again on each pass, so every entry uses the property's current
        // value.
        buffer.append(getFormat().format(addresses[i]));
        // The delimiter goes only between entries, never after the last: for two addresses, i=0
        // appends the first and a delimiter because 1 < 2, then i=1 appends the second and stops
        // because 2 < 2 is false.
        if((i+1) < addresses.length)
        {
          buffer.append(getDelimiter());
        }
      }
      // An empty address array also reaches this line, and it gives an empty value with status ok
      // rather than NULL.
      statusString.setStatus(BStatus.ok);
      statusString.setValue(buffer.toString());
    }
    return statusString;
  }
}
