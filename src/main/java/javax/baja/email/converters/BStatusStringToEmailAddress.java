/*
 * Parses a status string's value into one email address using the inherited getEmailAddress. A
 * NULL status gives BEmailAddress.NULL. When parsing fails, the caller's `to` object is returned
 * unchanged.
 */
package javax.baja.email.converters;

import javax.baja.agent.BIAgent;
import javax.baja.email.BEmailAddress;
import javax.baja.status.BStatusString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatusStringToEmailAddress
  extends BAbstractStringToEmailAddressConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
//Type
//////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToEmailAddress.class);

  @Override
  public BObject convert(BObject from, BObject to, Context context)
  {
    BStatusString emailStatusString = (BStatusString)from;
    // Only a NULL status skips parsing; any other status still has its value parsed.
    if(emailStatusString.getStatus().isNull())
    {
      return BEmailAddress.NULL;
    }
    BEmailAddress address = getEmailAddress(emailStatusString.getValue());
    // getEmailAddress returns null when the pattern rejects the text or BEmailAddress.make throws.
    return (address != null) ? address : to;
  }
}
