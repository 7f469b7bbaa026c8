/*
 * Read-only column that shows the history name taken from each row's history id.
 */
package javax.baja.driver.ui.history;

import javax.baja.history.BIHistory;
import javax.baja.workbench.mgr.MgrColumn;

/**
 * Display the history name of the historyId.
 */
public class HistoryNameColumn
  extends MgrColumn
{
  public HistoryNameColumn(String name)
  {
    super(name, 1);
  }

  public Object get(Object row)
  {
    // Rows must be BIHistory instances, otherwise this cast throws.
    BIHistory h = (BIHistory)row;
    return h.getId().getHistoryName();
  }
}
