/*
 * Frozen enum of outgoing transport protocols whose only value, smtp at ordinal 0, is also the
 * default; make looks values up by ordinal or tag in that constant's range.
 */
package javax.baja.email;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Transport protocol.
 */
public final class BTransport
  extends BFrozenEnum 
{
  public static final int SMTP = 0;
  public static final BTransport smtp = new BTransport(SMTP);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTransport.class);

  public static BTransport make(int ordinal)
  {
    return (BTransport)smtp.getRange().get(ordinal, false);
  }

  public static BTransport make(String tag)
  {
    return (BTransport)smtp.getRange().get(tag);
  }

  private BTransport(int ordinal)
  {
    super(ordinal);
  }

  public static final BTransport DEFAULT = smtp;
}
