package javax.baja.query;

import java.util.ArrayList;
import java.util.List;

import javax.baja.query.util.Columns;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrdering is the list of sort keys of a query, the first the
 * most significant.
 */
public class BOrdering
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdering.class);

  public void add(Columns.OrderBy key)
  {
    keys.add(key);
  }

  public Columns.OrderBy[] getKeys()
  {
    return keys.toArray(new Columns.OrderBy[0]);
  }

  private final List<Columns.OrderBy> keys = new ArrayList<>();
}
