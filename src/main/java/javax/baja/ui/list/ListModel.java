package javax.baja.ui.list;

import javax.baja.gx.BImage;

/**
 * ListModel supplies the items a BList shows.
 */
public abstract class ListModel
  extends BList.ListSupport
{
  public abstract int getItemCount();

  public abstract Object getItem(int index);

  public BImage getItemIcon(int index) { return null; }

  /**
   * The index of the first item equal to the value, or -1.
   */
  public int indexOfItem(Object value)
  {
    int n = getItemCount();
    for (int i=0; i<n; ++i)
    {
      Object item = getItem(i);
      if (item == null ? value == null : item.equals(value)) return i;
    }
    return -1;
  }

  /**
   * Tell the list its items changed.
   */
  public void updateList()
  {
    BList list = getList();
    if (list == null) return;
    list.relayout();
    list.repaint();
  }
}
