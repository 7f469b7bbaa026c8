package javax.baja.naming;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OrdQueryList is the changeable list of queries that
 * OrdQuery.normalize works on.
 */
public class OrdQueryList
{
  /**
   * Make a list of the given queries.
   */
  public OrdQueryList(OrdQuery[] queries)
  {
    list = new ArrayList<>(Arrays.asList(queries));
  }

  public int size() { return list.size(); }

  public OrdQuery get(int index) { return list.get(index); }

  public void set(int index, OrdQuery query) { list.set(index, query); }

  public void remove(int index) { list.remove(index); }

  /**
   * Remove every query before the given index.
   */
  public void trim(int index)
  {
    list.subList(0, index).clear();
  }

  /**
   * Return true if the queries at both indices have the same scheme.
   */
  public boolean isSameScheme(int index1, int index2)
  {
    return list.get(index1).getScheme().equals(list.get(index2).getScheme());
  }

  public OrdQuery[] toArray()
  {
    return list.toArray(new OrdQuery[0]);
  }

  private final List<OrdQuery> list;
}
