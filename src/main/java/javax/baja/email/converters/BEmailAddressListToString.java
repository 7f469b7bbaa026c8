/*
 * Renders an email address list as a new BString. Each address is formatted with the format
 * property and the results are joined with the delimiter property. The `to` argument is never read
 * or written. A null list gives BString.DEFAULT, which BStringToEmailAddressList maps back to a
 * null list, so null survives a conversion in both directions.
 */
package javax.baja.email.converters;

import javax.baja.agent.BIAgent;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.BFormat;

public final class BEmailAddressListToString extends BConverter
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
   * @see javax.baja.email.converters.BEmailAddressListToString#getFormat
   * @see javax.baja.email.converters.BEmailAddressListToString#setFormat
   */
  public static final Property format = newProperty(0, BFormat.make("\"%personal%\" <%address%>"),BFacets.NULL);
   
  /**
   * Get the <code>format</code> property.
   * @see javax.baja.email.converters.BEmailAddressListToString#format
   */
  public final BFormat getFormat() { return (BFormat)get(format); }
   
  /**
   * Set the <code>format</code> property.
   * @see javax.baja.email.converters.BEmailAddressListToString#format
   */
  public final void setFormat(BFormat v) { set(format,v,null); }

  //////////////////////////////////////////////////////////////
  // Property "delimiter"
  //////////////////////////////////////////////////////////////
   
  /**
   * Slot for the <code>delimiter</code> property.
   * @see javax.baja.email.converters.BEmailAddressListToString#getDelimiter
   * @see javax.baja.email.converters.BEmailAddressListToString#setDelimiter
   */
  public static final Property delimiter = newProperty(0, ",",BFacets.make(BFacets.MIN, BInteger.make(1), BFacets.MAX, BInteger.make(1), BFacets.FIELD_WIDTH,BInteger.make(1)));
   
  /**
   * Get the <code>delimiter</code> property.
   * @see javax.baja.email.converters.BEmailAddressListToString#delimiter
   */
  public final String getDelimiter() { return getString(delimiter); }
   
  /**
   * Set the <code>delimiter</code> property.
   * @see javax.baja.email.converters.BEmailAddressListToString#delimiter
   */
  public final void setDelimiter(String v) { setString(delimiter,v,null); }
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
////////////////////////////////////////////////////////////////
//Type
//////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailAddressListToString.class);
  
  @Override
  public BObject convert(BObject from, BObject to, Context context)
  {
    // The cast expects a list source; any other type throws ClassCastException.
    BEmailAddressList emailAddressList = (BEmailAddressList)from;
    
    if(emailAddressList.isNull())
    {
      // BString.DEFAULT stands for null here. An empty list that is not null goes to the else
      // branch and produces an empty string as well, so the two cases give equal strings.
      return BString.DEFAULT;
    }
    else
    {
      StringBuffer buffer = new StringBuffer();
      BEmailAddress[] addresses = emailAddressList.getAddresses();
      // For addresses a and b with delimiter ",", the loop appends a's formatted text, then ","
      // because 1 < 2, then b's text; the check 2 < 2 fails, so no trailing delimiter is added.
      for(int i = 0; i< addresses.length; i++)
      {
        buffer.append(getFormat().format(addresses[i]));
        if((i+1) < addresses.length)
        {
          buffer.append(getDelimiter());
        }
      }
      // A fresh BString is built from the joined text on every call; the caller's `to` object is
      // left untouched.
      return BString.make(buffer.toString());
    }
  }
}
