/*
 * Parses a plain BString into one email address using the inherited getEmailAddress.
 * BString.DEFAULT maps to BEmailAddress.NULL, which mirrors BEmailAddressToString. On a parse
 * failure the caller's `to` object is returned unchanged.
 */
package javax.baja.email.converters;

import javax.baja.agent.BIAgent;
import javax.baja.email.BEmailAddress;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStringToEmailAddress
  extends BAbstractStringToEmailAddressConverter
  implements BIAgent
{

//////////////////////////////////////////////////////////////
//Type
//////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringToEmailAddress.class);

////////////////////////////////////////////////////////////////
//Methods
//////////////////////////////////////////////////////////////

  @Override
  public BObject convert(BObject from, BObject to, Context context)
  {
    BString emailString = (BString)from;
    // The comparison uses equals, so any string equal to BString.DEFAULT counts as null, not just
    // one particular instance.
    if(emailString.equals(BString.DEFAULT))
    {
      return BEmailAddress.NULL;
    }
    BEmailAddress address = getEmailAddress(emailString.toString());
    // When the text fails the pattern or BEmailAddress.make throws, the result is `to`, not null.
    return (address != null) ? address : to;
  }
}
