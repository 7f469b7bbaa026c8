/*
 * Frozen enum that chooses whether an incoming account reads only unread mail or all mail when it
 * polls. Each constant also carries a count: 100 for unreadEmail and 0 for allEmail.
 * BIncomingAccount.poll uses the count as the cap on unread messages handled in one poll.
 */
package javax.baja.email;

import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraSlots
public final class BEmailRead
  extends BFrozenEnum
{                       
  public static final int UNREADEMAIL = 100;
  public static final int ALLEMAIL = 0;

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the {@code unreadEmail} enum constant of {@link BEmailRead}. */
  public static final BEmailRead unreadEmail = new BEmailRead(UNREADEMAIL, 101);
  
  /** Slot for the {@code allEmail} enum constant of {@link BEmailRead}. */
  public static final BEmailRead allEmail = new BEmailRead(ALLEMAIL, 102);
  
  /** 
   *  Returns the value matching the given ordinal
   */
  public static BEmailRead make(int ordinal)
  {                                     
    // Lookup goes through the range shared by both constants. The ordinals are 101 and 102, not
    // the counts 100 and 0, so make(101) returns unreadEmail.
    return (BEmailRead)unreadEmail.getRange().get(ordinal, false);
  }
                                                  
  /**
   *  Returns the slot in BEmailRead
   *  matching the input string
   */
  public static BEmailRead make(String tag)
  {
    return (BEmailRead)unreadEmail.getRange().get(tag);
  }                            
 
  /**
   * emailcount is stored separately from the ordinal, which goes to the base class, and
   * getEmailReadCount reads it back.
   */
  private BEmailRead(int emailcount, int ordinal)
  {
    super(ordinal);
    
    emailCount = emailcount;
  }

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

  /**
   * @return the runtime type for BEmailRead
  */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmailRead.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////    
    
  public int getEmailReadCount(){ return emailCount; }          
  /**
   * The count is used only in the unread-only branch of poll, so the 0 of allEmail never limits
   * how many messages are read.
   */
  private int emailCount = 0; // maximum number of unread emails to read per poll

  /**
   * DEFAULT matches the default of the emailToRead property in BIncomingAccount.
   */
  public static final BEmailRead DEFAULT = unreadEmail;

}
