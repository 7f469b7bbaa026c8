/*
 * Tracks which rows of a list are selected in a BitSet, together with an anchor row and a lead row
 * taken from the most recent selection call. Most mutating methods edit or rebuild the bits, set
 * anchor and lead, and then call updateList, which repaints the owning list and fires a
 * selection-modified event if a list is attached. Queries scan the bits: getItems stops at the
 * model's item count, while getItemCount and getItem scan the whole BitSet size.
 */
package javax.baja.ui.list;

import java.util.BitSet;

import javax.baja.ui.event.BWidgetEvent;

/**
 * ListSelection models the selected items of a BList.
 */
public class ListSelection
  extends BList.ListSupport
{
////////////////////////////////////////////////////////////////
// ListSelection Interface
////////////////////////////////////////////////////////////////

  public boolean isSelected(int row) { return bits.get(row); }

  public void selectAll()
  {
    int count = getModel().getItemCount();
    if (count > 0)
      select(0, count-1);
  }

  public void select(int r) { select(r, false); }

  public void select(int r, boolean clear)
  {
    // A negative row only clears the selection and leaves anchor and lead as they were, so
    // select(-1) acts like deselectAll.
    if (clear || (r<0))
      bits = new BitSet(bits.size());
    if (r>=0)
    {
      bits.set(r);
      anchor = lead = r;
    }

    updateList();
  }

  public void select(int r1, int r2)
  {
    select(r1, r2, false);
  }

  public void select(int r1, int r2, boolean clear)
  {
    if (clear)
      bits = new BitSet(bits.size());
    // Anchor and lead keep the caller's order before the swap, so select(5, 2) sets anchor 5 and
    // lead 2 and marks rows 2 through 5.
    anchor = r1;
    lead   = r2;
    if (r2<r1) { int temp=r1; r1=r2; r2=temp; }
    for(int r=r1; r<=r2; r++) bits.set(r);
    updateList();
  }

  public void select(int[] rows)
  {
    bits = new BitSet(bits.size());
    // An empty array still clears the selection and notifies the list, but anchor and lead are
    // left unchanged.
    if (rows.length == 0) { updateList(); return; }
    anchor = rows[0];
    lead   = rows[rows.length-1];
    for(int i=0; i<rows.length; i++)
      bits.set(rows[i]);
    updateList();
  }

  public void deselect(int r)
  {
    bits.clear(r);
    anchor = lead = r;
    updateList();
  }

  public void deselectAll()
  {
    bits = new BitSet(bits.size());
    updateList();
  }

  public boolean isEmpty() { return getItemCount()==0; }

  public int getItemCount()
  {
    int count = bits.size();
    int n = 0;
    for(int i=0; i<count; i++)
      if (bits.get(i)) n++;
    return n;
  }

  public int getItem()
  {
    for(int r=0; r<bits.size(); r++)
      if (bits.get(r))
        return r;
    return -1;
  }

  public int[] getItems()
  {
    // Set bits at or beyond the model's item count are left out of the result.
    int itemCount = getList().getModel().getItemCount();
    int[] temp = new int[itemCount];
    int n = 0;
    for(int r=0; r<itemCount; r++)
      if (bits.get(r))
        temp[n++] = r;
    int[] result = new int[n];
    System.arraycopy(temp, 0, result, 0, n);
    return result;
  }

  /**
   * The active row is the lead, which is -1 until a row has been selected.
   */
  public final ListSubject getSubject() { return getSubject(lead); }
  public ListSubject getSubject(int active)
  {
    return new ListSubject(getList(), getItems(), active);
  }

  public int getAnchor() { return anchor; }

  public int getLead() { return lead; }

  public void updateList()
  {
    BList list = getList();
    if (list != null)
    {
      list.repaint();
      getList().fireSelectionModified(new BWidgetEvent(1, getList()));
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BitSet bits = new BitSet();
  private int lead   = -1;
  private int anchor = -1;

}
