/*
 * Frozen enum selecting POP3, ordinal 0, or IMAP, ordinal 1, with pop3 as default; both make
 * methods look the value up in the range obtained from the pop3 constant.
 */
package javax.baja.email;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Indicates whether to use POP3 or IMAP.
 */
public final class BStore
  extends BFrozenEnum 
{
  public static final int POP_3 = 0;
  public static final int IMAP = 1;
  public static final BStore pop3 = new BStore(POP_3);
  public static final BStore imap = new BStore(IMAP);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStore.class);

  public static BStore make(int ordinal)
  {
    return (BStore)pop3.getRange().get(ordinal, false);
  }

  public static BStore make(String tag)
  {
    return (BStore)pop3.getRange().get(tag);
  }

  private BStore(int ordinal)
  {
    super(ordinal);
  }

  public static final BStore DEFAULT = pop3;
}
