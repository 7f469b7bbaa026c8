package javax.baja.query;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BProjection is the list of columns a query selects.
 */
public class BProjection
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProjection.class);

  /**
   * Add a column, as the query's store makes them.
   */
  public void add(Object column)
  {
    columns.add(column);
  }

  public Object[] getColumns()
  {
    return columns.toArray();
  }

  private final List<Object> columns = new ArrayList<>();
}
