package javax.baja.space;

import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSpace is a named space of objects in the nav tree, such as a
 * component space or a file space.  The ord in its session
 * resolves to the space.
 */
public abstract class BSpace
  extends BObject
  implements BINavNode
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpace.class);

  /**
   * Make a space with a nav name, a display name (null for the
   * nav name) and the ord of the space in its session.
   */
  protected BSpace(String name, String displayName, BOrd ordInSession)
  {
    this.name = name;
    this.displayName = displayName;
    this.ordInSession = ordInSession;
  }

  /**
   * Get the ord of the space within its session.
   */
  public BOrd getOrdInSession() { return ordInSession; }

  public String getNavName() { return name; }

  public String getNavDisplayName(Context cx) { return displayName != null ? displayName : name; }

  public String getNavDescription(Context cx) { return null; }

  public BOrd getNavOrd() { return ordInSession; }

  /**
   * The ord of the space from its host: its nav ord.
   */
  public BOrd getAbsoluteOrd() { return getNavOrd(); }

  public BINavNode getNavParent() { return null; }

  public BIcon getNavIcon() { return getIcon(); }

  /**
   * Whether the space is mounted in its session.  A space of this
   * build is mounted from its making on: no session unmounts one.
   */
  public boolean isMounted() { return true; }

  /**
   * The session which holds the space: its nav parent, or null for
   * a space of this VM.
   */
  public BINavNode getSession() { return getNavParent(); }

  public String toString(Context cx) { return getNavDisplayName(cx); }

  private final String name;
  private final String displayName;
  private final BOrd ordInSession;
}
