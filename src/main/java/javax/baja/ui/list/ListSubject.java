package javax.baja.ui.list;

/**
 * ListSubject is a set of items of a list, one of them active.
 */
public class ListSubject
{
  public ListSubject(BList list, int[] items, int active)
  {
    this.list = list;
    this.items = items;
    this.active = active;
  }

  public BList getList() { return list; }

  public int[] getItems() { return items.clone(); }

  private BList list;
  private int[] items;
  private int active;
}
