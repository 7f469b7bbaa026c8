package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIHyperlinkShell is implemented by shells which can
 * process hyperlinks.
 */
public interface BIHyperlinkShell
  extends BInterface
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * The type
   */
  public static final Type TYPE = Sys.loadType(BIHyperlinkShell.class);

////////////////////////////////////////////////////////////////
// Hyperlink
////////////////////////////////////////////////////////////////

  /**
   * Open the specified ord.
   */
  public void hyperlink(BOrd ord);

  /**
   * Open the specified HyperlinkInfo.
   */
  public void hyperlink(HyperlinkInfo info);

}
