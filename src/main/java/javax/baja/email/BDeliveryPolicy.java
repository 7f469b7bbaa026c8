package javax.baja.email;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDeliveryPolicy is used to control the action performed on an Incoming Email Account post delivery of an Email.
 *
 */
public final class BDeliveryPolicy
  extends BFrozenEnum
{

  /**
   * delete the message
   */
  public static final int DELETE       = 0;

  /**
   * mark the message as read
   */
  public static final int MARK_AS_READ = 1;

  /**
   * mark the message as unread
   */
  public static final int MARK_AS_UNREAD = 2;

  public static final BDeliveryPolicy delete = new BDeliveryPolicy(DELETE);
  public static final BDeliveryPolicy markAsRead = new BDeliveryPolicy(MARK_AS_READ);
  public static final BDeliveryPolicy markAsUnread = new BDeliveryPolicy(MARK_AS_UNREAD);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeliveryPolicy.class);

  /**
   * Get a BDeliveryPolicy by its ordinal ID.
   */
  public static BDeliveryPolicy make(int ordinal)
  {
    return (BDeliveryPolicy)delete.getRange().get(ordinal, false);
  }

  /**
   * Make a BDeliveryPolicy from its string tag.
   */
  public static BDeliveryPolicy make(String s)
  {
    return (BDeliveryPolicy)delete.getRange().get(s);
  }

  private BDeliveryPolicy(int ordinal) { super(ordinal); }

  /**
   * Default value.
   */
  public static final BDeliveryPolicy DEFAULT = BDeliveryPolicy.delete;

}
