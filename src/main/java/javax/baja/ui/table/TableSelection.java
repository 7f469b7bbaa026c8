/*
 * Tracks which table rows are selected, keeping a BitSet of row flags plus an anchor and a lead
 * row index that start at -1. Each method that changes the selection edits or replaces the bits,
 * sets anchor and lead where it applies, then calls updateTable to repaint the table and fire a
 * selection-modified event. Queries such as getRowCount and getRows scan only rows below the
 * model's current row count.
 */
package javax.baja.ui.table;

import java.util.BitSet;

import javax.baja.ui.event.BWidgetEvent;

/**
  * TableSelection models the selection attributes of the table.
  * TableSelection keeps track of which rows are being selected and
  * whether or not the rows between / inclusive the anchor and lead are to be selected.
  *
  */
public class TableSelection extends BTable.TableSupport
{
  public boolean isSelected(int row, int col) { return isSelected(row); }
  public boolean isSelected(int row) { return bits.get(row); }

  public void selectAll()
  {
    int n = getModel().getRowCount();
    if (n > 0)
      select(0, n-1);
  }

  public void select(int row) { select(row, false); }

  public void select(int row, boolean clear)
  {
    // A negative row clears the selection but leaves anchor and lead unchanged, so select(-1)
    // deselects everything.
    if (clear || row < 0) bits = new BitSet(bits.size());
    if (row >= 0)
    {
      bits.set(row);
      lead = row;
      anchor = row;
    }
    updateTable();
  }

  public void select(int anchor, int lead) { select(anchor, lead, false); }

  public void select(int anchor, int lead, boolean clear)
  {
    if (clear) bits = new BitSet(bits.size());
    this.anchor = anchor;
    this.lead = lead;

    // select every row between anchor and lead, in either direction
    int b1 = anchor;
    int b2 = lead;
    // Swapping lets the loop always run upward: anchor 5 and lead 2 select rows 2, 3, 4 and 5,
    // while anchor stays 5.
    if (b2 < b1)
    {
      int t = b1;
      b1 = b2;
      b2 = t;
    }

    for(int r = b1; r <= b2; ++r)
      bits.set(r);

    updateTable();
  }

  public void select(int[] rows)
  {
    bits = new BitSet(bits.size());

    if (rows.length == 0)
    {
      updateTable();
      return;
    }

    // Anchor and lead come from the first and last array entries, not from the smallest and
    // largest row.
    anchor = rows[0];
    lead = rows[rows.length-1];

    for(int i=0; i<rows.length; i++)
      bits.set(rows[i]);

    updateTable();
  }

  public void deselect(int row)
  {
    bits.clear(row);
    lead = row;
    anchor = row;
    updateTable();
  }

  public void deselectAll()
  {
    bits = new BitSet(bits.size());
    updateTable();
  }

  public boolean isEmpty() { return getRowCount() == 0; }

  public int getRowCount()
  {
    // Bits at or past the model's row count are left out of the count.
    int n = getTable().getModel().getRowCount();
    int num = 0;
    for(int r=0; r<n; ++r)
      if (bits.get(r)) num++;
    return num;
  }

  public int getRow()
  {
    // Returns the lowest selected row, or -1 when no bit is set.
    for(int r=0; r<bits.size(); ++r)
      if (bits.get(r)) return r;
    return -1;
  }

  public int[] getRows()
  {
    int n = getTable().getModel().getRowCount();
    // This buffer is large enough because at most n rows below n can be set.
    int[] temp = new int[n];
    int num = 0;
    for(int r=0; r<n; ++r)
    {
      if (bits.get(r)) temp[num++] = r;
    }

    int[] t = new int[num];
    System.arraycopy(temp, 0, t, 0, num);
    return t;
  }


  public int getAnchor() { return anchor; }

  public int getLead() { return lead; }

  public final TableSubject getSubject()
  {
    return getSubject(lead);
  }

  public TableSubject getSubject(int activeRow)
  {
    return new TableSubject(getTable(), getRows(), activeRow);
  }

  public void updateTable()
  {
    BTable table = getTable();
    // With no table attached, nothing is repainted and no event fires.
    if (table != null)
    {
      table.repaint();
      getTable().fireSelectionModified(new BWidgetEvent(1, getTable()));
    }
  }

  private BitSet bits = new BitSet();
  private int lead = -1;
  private int anchor = -1;
}
