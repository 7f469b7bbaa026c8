/*
 * Immutable simple value that pairs an email address with an optional personal name. The
 * constructor rejects '|' and ';' because encodeToString joins the address and name with '|', and
 * BEmailAddressList separates its entries with ';', so decodeFromString can split them apart
 * again. Whether an address is null is decided by its content. Equality and hashing compare both
 * fields and treat null as a value of its own, while validate passes the real syntax check to
 * InternetAddress.
 */
package javax.baja.email;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIValidator;
import javax.baja.util.CannotValidateException;
import javax.mail.internet.InternetAddress;

/**
 * BEmailAddress is used in conjunction with an
 * outgoing email account to address an email message.
 * 
  @see         javax.baja.email.BOutgoingAccount
 */
public final class BEmailAddress
  extends BSimple
  implements BIValidator
{                   
/*
  The following are convenience factories, which return immutable instances.
*/
  public static BEmailAddress make(String address, String personal)
  {
    // Both factories go through the private constructor, so every instance gets the separator
    // check and has its address trimmed.
    return new BEmailAddress(address, personal);
  }
  
  public static BEmailAddress make(String address)
  {
    return new BEmailAddress(address, null);
  }
  
  private BEmailAddress(String address, String personal)
  {
    // Reject the separator characters of the text form. For example, an address of "a@b|c" would
    // later decode into the address "a@b" with the personal name "c".
    if ((address != null) && 
        (address.indexOf('|') != -1 || address.indexOf(';') != -1))
    {
      throw new LocalizableRuntimeException("email", "illegalAddress", new Object[] { address });
    }
    if ((personal != null) && 
        (personal.indexOf('|') != -1 || personal.indexOf(';') != -1))
    {
      throw new LocalizableRuntimeException("email", "illegalPersonalName", new Object[] { personal });
    }
    
    // Only the address is trimmed. The personal name keeps any surrounding spaces, so " Bob" and
    // "Bob" stay unequal in equals.
    if (address == null)
      this.address = null;
    else  
      this.address = address.trim();
    this.personal = personal;
  }
  
    
  public String getAddress()
  {
    return address;
  }
    
  public String getPersonal()
  {
    return personal;
  }        
  
  /**
   * True for the shared NULL instance and for any address whose fields are both null or empty. So
   * make("", "") counts as null and encodes as "".
   */
  public boolean isNull()
  {
    return (this == NULL) ||
           (((personal == null) || (personal.length() == 0)) &&
            ((address == null) || (address.length() == 0)));
  }                    
  
  public int hashCode()
  {
    // Uses the XOR of the two string hashes when both fields are present, and a missing field adds
    // nothing. This agrees with equals, where null is equal only to null.
    if (personal != null && address != null)
      return address.hashCode() ^ personal.hashCode();
    else if (address != null)
      return address.hashCode();
    else if (personal != null)
      return personal.hashCode();
    else
      return 0;
  }
  
  public boolean equals(Object obj)
  {
    if (obj instanceof BEmailAddress)
    {
      BEmailAddress r = (BEmailAddress)obj;
      
      // Each field is compared null to null, or else with String.equals. An empty string and null
      // are unequal here, even though isNull treats both as empty.
      if (address == null && r.address != null)
        return false;
        
      if (address != null && r.address == null)
        return false;
        
      if (address != null &&
          !address.equals(r.address))
      {
        return false;
      }
      
      if (personal == null && r.personal != null)
        return false;
        
      if (personal != null && r.personal == null)
        return false;
        
      if (personal != null &&
          !personal.equals(r.personal))
      {
        return false;
      }
      
      return true;
    }
    
    return false;
  }
                      
  
  
////////////////////////////////////////////////////////////////
// Serialization
////////////////////////////////////////////////////////////////

  public void encode(DataOutput out) throws IOException
  {
    out.writeUTF(encodeToString());
  }

  public BObject decode(DataInput in) throws IOException
  {
    return decodeFromString(in.readUTF());
  }                                
  
  public String encodeToString() throws IOException
  {                         
    // A null-valued address encodes to the empty string, and decodeFromString maps that back to
    // NULL.
    if (isNull()) return "";
    if (address == null && personal == null) return "";
    
    StringBuffer sb = new StringBuffer();
    if (address != null) sb.append(address);
    if (personal != null) sb.append('|').append(personal);
    return sb.toString();                
  }
  
  public BObject decodeFromString(String s) throws IOException
  {
    if (s == null) return NULL;
    if (s.equals("")) return NULL;
    
    // Splits at the first '|' only. The constructor forbids '|' in either field, so a valid
    // encoding contains at most one.
    int c = s.indexOf('|');
    if (c == -1) return make(s);

    return make(s.substring(0, c), s.substring(c+1));
  }

////////////////////////////////////////////////////////////////
// Null
////////////////////////////////////////////////////////////////
        
  public static final BEmailAddress DEFAULT = new BEmailAddress(null, null);
  /**
   * NULL and DEFAULT are the same instance, and it holds null for both fields.
   */
  public static final BEmailAddress NULL = DEFAULT;      
  
  
////////////////////////////////////////////////////////////////
// Validation
////////////////////////////////////////////////////////////////

  public void validate(BObject value, Context cx) throws CannotValidateException
  {
    // The check runs on the value argument, not on this instance, so any BEmailAddress can act as
    // the validator. A value of another type fails with ClassCastException.
    BEmailAddress bEmailAddress = (BEmailAddress)value;
    // An empty or missing address passes without consulting InternetAddress. A personal name on
    // its own is never checked.
    if((bEmailAddress.getAddress() == null) || (bEmailAddress.getAddress().length() == 0))
      return;
    
    // checks whether the address is valid as per javax.mail.internet.InternetAddress
    InternetAddress iAddress = new InternetAddress();
    try
    {   
      iAddress.setAddress(bEmailAddress.getAddress());
      iAddress.setPersonal(bEmailAddress.getPersonal());
      iAddress.validate();
    }
    catch (Exception e)
    {
      // Any failure from InternetAddress, including an unsupported encoding raised by setPersonal,
      // is rethrown as CannotValidateException with the original exception as its cause.
      throw new CannotValidateException(e.getMessage(), e);
    }
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmailAddress.class);

  private String address;
  private String personal;

}
