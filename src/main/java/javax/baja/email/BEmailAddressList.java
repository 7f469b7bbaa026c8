/*
 * Immutable list of BEmailAddress values, kept in a private array. The array is copied on the way
 * in through make(BEmailAddress[]) and on the way out through getAddresses, so callers cannot
 * change a list once it is built. The text form joins entries with ';' and decodeFromString hands
 * each piece to BEmailAddress, so the ban on ';' inside addresses keeps the round trip exact.
 * Equality and hashing walk the array in order, and validate delegates to the check each element
 * makes.
 */
package javax.baja.email;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIValidator;
import javax.baja.util.CannotValidateException;

/**       
 * BEmailAddressList is a list of email addresses. 
 * It is essentially an Array of BEmailAddress objects. 
 * 
 * BEmailAddressList objects are used to address an email object.
 * 
  @see         javax.baja.email.BEmailAddress
  @see         javax.baja.email.BIncomingAccount
  @see         javax.baja.email.BOutgoingAccount
 */
public final class BEmailAddressList
  extends BSimple
  implements BIValidator
{                   
/*
  The following are convenience factories, which return immutable instances.
*/
  public static BEmailAddressList make(BEmailAddress[] addr)
  {                        
    return new BEmailAddressList(clone(addr));
  }
  
  public static BEmailAddressList make(BEmailAddress addr)
  {
    return new BEmailAddressList(new BEmailAddress[]{addr});
  }

  public static BEmailAddressList make(String s)
  {  
    try
    {
      // Parses the ';'-separated text form through the decoder of the NULL instance. An empty or
      // null string yields NULL, and any failure while parsing or constructing is rethrown as an
      // unchecked BajaRuntimeException.
      return (BEmailAddressList)BEmailAddressList.NULL.decodeFromString(s);
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e.getMessage(), e);
    }
  }

  
  private BEmailAddressList(BEmailAddress[] addr)
  {
    this.addr = addr;
  }

  /**
   * Returns a copy of the array of addresses contained on this list,
   * or null if the list holds no array.
   */
  public BEmailAddress[] getAddresses() { return clone(addr); }      

  /**
   * A shallow copy: the element objects are shared. That is enough because BEmailAddress has no
   * setters.
   */
  private static BEmailAddress[] clone(BEmailAddress[] source)
  {
    if (source == null) return null;
    BEmailAddress[] copy = new BEmailAddress[source.length];
    System.arraycopy(source, 0, copy, 0, source.length);
    return copy;
  }

  /**
   * Compares identity only. An empty list built by make(new BEmailAddress[0]) is not null; only
   * NULL itself is.
   */
  public boolean isNull() { return this == NULL; }        
  
  public int hashCode()
  {
    int hash = 0;
    if (addr == null) 
      return hash;
    // An order-sensitive hash with multiplier 31. For example, two entries with hashes 5 and 7
    // give 5*31+7 = 162, while the reverse order gives 7*31+5 = 222.
    for (int i = 0; i < addr.length; ++i)
      hash = hash * 31 + addr[i].hashCode();
    return hash;
  }
  
  public boolean equals(Object obj)
  {
    if (obj instanceof BEmailAddressList)
    {
      BEmailAddressList r = (BEmailAddressList)obj;
      // Two lists are equal only when they have the same length and equal elements at each
      // position.
      if (addr == null) 
        return r.addr == null;
      if (r.addr == null)
        return false;
      if (r.addr.length != addr.length)
        return false;
      for (int i = 0; i < addr.length; ++i)
      {
        if (!addr[i].equals(r.addr[i]))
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
    if (isNull()) return "";
    if (addr == null) return "";
    
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < addr.length; ++i)
    {
      // The separator goes before every entry except the first, so a list with one entry contains
      // no ';'.
      if (i > 0) sb.append(";");
      sb.append(addr[i].toString());
    }
    return sb.toString(); 
  }
  
  public BObject decodeFromString(String s) throws IOException
  {
    if (s == null) return NULL;
    if (s.equals("")) return NULL;
    
    // Each ';'-separated piece becomes one address, and the '|' rule of BEmailAddress splits off
    // its personal name. A piece that is empty decodes to BEmailAddress.NULL.
    String[] parts = TextUtil.split(s, ';');
    BEmailAddress[] arr = new BEmailAddress[ parts.length ];
    for (int i = 0; i < parts.length; i++)
    {
      arr[i] = (BEmailAddress)BEmailAddress.NULL.decodeFromString(parts[i]);
    }
    return new BEmailAddressList(arr);
  }
      
////////////////////////////////////////////////////////////////
// Null
////////////////////////////////////////////////////////////////
        
  public static final BEmailAddressList DEFAULT = new BEmailAddressList(new BEmailAddress[0]);
  /**
   * NULL and DEFAULT are separate empty instances, so only NULL satisfies isNull.
   */
  public static final BEmailAddressList NULL = new BEmailAddressList(new BEmailAddress[0]);      
  
////////////////////////////////////////////////////////////////
// Validation
////////////////////////////////////////////////////////////////

   public void validate(BObject value, Context cx) throws CannotValidateException
  {
    try
    {
      BEmailAddressList bEmailAddress = (BEmailAddressList)value;

      BEmailAddress[] addresses = bEmailAddress.getAddresses();
      if (addresses == null) return;
      // getAddresses supplies a copy, so the list itself is untouched. The first element that
      // fails stops the loop, and its exception is wrapped again as CannotValidateException.
      for(int i=0; i<addresses.length; ++i)
        addresses[i].validate(addresses[i], cx);
    }
    catch (Exception e)
    {
      throw new CannotValidateException(e.getMessage(), e);
    }
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmailAddressList.class);

  private BEmailAddress[] addr;

}
