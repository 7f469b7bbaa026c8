/*
 * Parses a status string holding several addresses into an email address list. A NULL status gives
 * BEmailAddressList.NULL. Otherwise the value is split on the first character of the delimiter
 * property, and each trimmed piece is parsed with the inherited getEmailAddress. Pieces that fail
 * to parse are dropped without error.
 */
package javax.baja.email.converters;

import javax.baja.agent.BIAgent;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatusString;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatusStringToEmailAddressList
  extends BAbstractStringToEmailAddressConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////
  // Property "delimiter"
  //////////////////////////////////////////////////////////////
   
  /**
   * Slot for the <code>delimiter</code> property.
   * @see javax.baja.email.converters.BStatusStringToEmailAddressList#getDelimiter
   * @see javax.baja.email.converters.BStatusStringToEmailAddressList#setDelimiter
   */
  public static final Property delimiter = newProperty(0, ",",BFacets.make(BFacets.MIN, BInteger.make(1), BFacets.MAX, BInteger.make(1), BFacets.FIELD_WIDTH,BInteger.make(1)));
   
  /**
   * Get the <code>delimiter</code> property.
   * @see javax.baja.email.converters.BStatusStringToEmailAddressList#delimiter
   */
  public final String getDelimiter() { return getString(delimiter); }
   
  /**
   * Set the <code>delimiter</code> property.
   * @see javax.baja.email.converters.BStatusStringToEmailAddressList#delimiter
   */
  public final void setDelimiter(String v) { setString(delimiter,v,null); }
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
////////////////////////////////////////////////////////////////
//Type
//////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToEmailAddressList.class);
  
  @Override
  public BObject convert(BObject from, BObject to, Context context)
  {
    BStatusString emailStatusString = (BStatusString)from;
    // Only a NULL status short-circuits here; statuses such as fault still have their value
    // parsed.
    if(emailStatusString.getStatus().isNull())
    {
      return BEmailAddressList.NULL;
    }
    Array<BEmailAddress> list = new Array<BEmailAddress>(BEmailAddress.class);
    // Only charAt(0) of the delimiter is used, so the delimiter must not be empty, or this line
    // throws StringIndexOutOfBoundsException.
    String[] addresses = TextUtil.split(emailStatusString.getValue(), getDelimiter().toString().charAt(0));
    for(int i = 0; i < addresses.length; i++)
    {
      BEmailAddress address = getEmailAddress(addresses[i].trim());
      if(address != null)
      {
        list.add(address);
      }
    }
    // The list holds only the pieces that parsed, in input order; if none parse, the result is an
    // empty list, not NULL.
    return BEmailAddressList.make(list.trim());
  }
}
