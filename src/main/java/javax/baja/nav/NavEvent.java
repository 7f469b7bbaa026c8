package javax.baja.nav;

import javax.baja.category.BCategoryMask;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

/**
 * NavEvent tells of a change among the nav children of a node:
 * a child added, removed or renamed, the children reordered,
 * or the node recategorized.
 */
public final class NavEvent
{
  public static final int ADDED         = 1;
  public static final int REMOVED       = 2;
  public static final int RENAMED       = 3;
  public static final int REORDERED     = 4;
  public static final int RECATEGORIZED = 5;

  /**
   * A child named childName was added to the parent.
   */
  public static NavEvent makeAdded(BComponent parent, String childName, Context cx)
  {
    return new NavEvent(ADDED, parent, childName, null, null, cx);
  }

  /**
   * The child named childName was removed from the parent.
   */
  public static NavEvent makeRemoved(BComponent parent, String childName, Context cx)
  {
    return new NavEvent(REMOVED, parent, childName, null, null, cx);
  }

  /**
   * The child named oldName is now named newName.
   */
  public static NavEvent makeRenamed(BComponent parent, String oldName, String newName, Context cx)
  {
    return new NavEvent(RENAMED, parent, newName, oldName, null, cx);
  }

  /**
   * The children of the parent now stand in the given order of names.
   */
  public static NavEvent makeReordered(BComponent parent, String[] newOrder, Context cx)
  {
    return new NavEvent(REORDERED, parent, null, null, newOrder.clone(), cx);
  }

  /**
   * The category mask of the node changed from oldMask to newMask.
   */
  public static NavEvent makeRecategorized(BComponent node, BCategoryMask oldMask, BCategoryMask newMask, Context cx)
  {
    NavEvent e = new NavEvent(RECATEGORIZED, node, null, null, null, cx);
    e.oldMask = oldMask;
    e.newMask = newMask;
    return e;
  }

  private NavEvent(int id, BComponent parent, String childName, String oldChildName, String[] newOrder, Context cx)
  {
    this.id = id;
    this.parent = parent;
    this.parentOrd = parent.getNavOrd();
    this.childName = childName;
    this.oldChildName = oldChildName;
    this.newOrder = newOrder;
    this.cx = cx;
  }

  /** One of ADDED, REMOVED, RENAMED, REORDERED, RECATEGORIZED. */
  public int getId() { return id; }

  /** The node whose children changed (the node itself for RECATEGORIZED). */
  public BComponent getParent() { return parent; }

  /** The nav ord of the parent at the time of the event. */
  public BOrd getParentOrd() { return parentOrd; }

  /** The name of the child added, removed, or its new name when renamed. */
  public String getChildName() { return childName; }

  /** The old name of a renamed child. */
  public String getOldChildName() { return oldChildName; }

  /** The names of the children in their new order. */
  public String[] getNewChildOrder() { return newOrder == null ? null : newOrder.clone(); }

  /** The old category mask of a recategorized node. */
  public BCategoryMask getOldCategoryMask() { return oldMask; }

  /** The new category mask of a recategorized node. */
  public BCategoryMask getNewCategoryMask() { return newMask; }

  /** The context of the change, or null. */
  public Context getContext() { return cx; }

  public String toString()
  {
    return "NavEvent " + id + " " + parentOrd + (childName == null ? "" : " " + childName);
  }

  private final int id;
  private final BComponent parent;
  private final BOrd parentOrd;
  private final String childName;
  private final String oldChildName;
  private final String[] newOrder;
  private final Context cx;
  private BCategoryMask oldMask;
  private BCategoryMask newMask;
}
