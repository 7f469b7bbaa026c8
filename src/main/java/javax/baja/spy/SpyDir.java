package javax.baja.spy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SpyDir is a spy page holding named child pages; by default
 * it writes a list of links to its children.
 */
public class SpyDir
  extends Spy
{
  /**
   * Add a child page under the name, replacing any page of that name.
   */
  public synchronized void add(String name, Spy spy)
  {
    children.put(name, spy);
  }

  /**
   * Remove the child page of the name.
   */
  public synchronized void remove(String name)
  {
    children.remove(name);
  }

  /**
   * Get the child page of the name, or null.
   */
  public synchronized Spy find(String name)
  {
    return children.get(name);
  }

  /**
   * Write a link to each child page.
   */
  public void write(SpyWriter out)
    throws Exception
  {
    String[] names;
    synchronized (this)
    {
      names = children.keySet().toArray(new String[0]);
    }
    out.startTable(true);
    for (String name : names)
      out.tr("<a href='" + out.href(name) + "'>" + SpyWriter.escape(name) + "</a>");
    out.endTable();
  }

  private final Map<String, Spy> children = new LinkedHashMap<>();
}
