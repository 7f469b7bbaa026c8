package javax.baja.ui.table;

/**
 * TableSubject is a set of rows of a table, one of them active,
 * the rows selected when it was made.
 */
public class TableSubject
{
  public TableSubject(BTable table, int[] rows, int activeRow)
  {
    this.table = table;
    this.rows = rows;
    this.activeRow = activeRow;
  }

  public BTable getTable() { return table; }

  public int[] getRows() { return rows.clone(); }

  private BTable table;
  private int[] rows;
  private int activeRow;
}
