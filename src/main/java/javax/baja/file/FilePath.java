package javax.baja.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;

/**
 * FilePath is an OrdQuery naming a file by the names on the
 * way to it, as in "file:^logs/a.txt".  The body may start with
 * a root:
 * <ul>
 * <li>"/" the root of the file space,</li>
 * <li>"!" the installation home,</li>
 * <li>"^" the station home,</li>
 * <li>"~" the user home,</li>
 * <li>"//authority/" an authority such as a module.</li>
 * </ul>
 * A body without a root is relative to the path before it.
 */
public class FilePath
  implements OrdQuery
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Make a path of the "file" scheme from its body.
   */
  public FilePath(String body)
  {
    this("file", body);
  }

  /**
   * Make a path of the given scheme from its body.
   */
  public FilePath(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
    String rest = body;
    String r = null;
    String auth = null;
    if (body.startsWith("//"))
    {
      rest = body.substring(2);
      int slash = rest.indexOf('/');
      auth = slash < 0 ? rest : rest.substring(0, slash);
      rest = slash < 0 ? "" : rest.substring(slash);
      r = "//";
    }
    else if (!body.isEmpty() && ROOTS.indexOf(body.charAt(0)) >= 0)
    {
      r = body.substring(0, 1);
      rest = body.substring(1);
    }
    this.root = r;
    this.authority = auth;
    List<String> list = new ArrayList<>();
    for (String name : rest.split("/"))
    {
      if (!name.isEmpty()) list.add(name);
    }
    names = list.toArray(new String[0]);
  }

  private FilePath(String scheme, String root, String authority, String[] names)
  {
    this.scheme = scheme;
    this.root = root;
    this.authority = authority;
    this.names = names;
    StringBuilder s = new StringBuilder();
    if (root != null) s.append(root);
    if (authority != null) s.append(authority).append('/');
    for (int i = 0; i < names.length; ++i)
    {
      if (i > 0) s.append('/');
      s.append(names[i]);
    }
    this.body = s.toString();
  }

////////////////////////////////////////////////////////////////
// OrdQuery
////////////////////////////////////////////////////////////////

  public String getScheme() { return scheme; }

  public String getBody() { return body; }

  /**
   * A file path is no host query.
   */
  public boolean isHost() { return false; }

  /**
   * A file path is no session query.
   */
  public boolean isSession() { return false; }

  /**
   * An absolute path drops a path of the same scheme before it; a
   * relative one is merged into it.
   */
  public void normalize(OrdQueryList list, int index)
  {
    if (index == 0 || !(list.get(index - 1) instanceof FilePath) || !list.isSameScheme(index - 1, index))
      return;

    if (isAbsolute())
    {
      list.remove(index - 1);
    }
    else
    {
      list.set(index - 1, ((FilePath)list.get(index - 1)).merge(this));
      list.remove(index);
    }
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Get a copy of the names of this path, without its root.
   */
  public String[] getNames() { return names.clone(); }

  /**
   * Get the last name, or null if the path has no names.
   */
  public String getName()
  {
    return names.length == 0 ? null : names[names.length - 1];
  }

  /**
   * Get the path without its last name, or null if it has no names.
   */
  public FilePath getParent()
  {
    if (names.length == 0) return null;
    return new FilePath(scheme, root, authority, Arrays.copyOf(names, names.length - 1));
  }

  /**
   * Get the authority of a "//authority/..." path, or null.
   */
  public String getAuthority() { return authority; }

  /**
   * Return true if the path starts at a root.
   */
  public boolean isAbsolute() { return root != null; }

  /**
   * Return true if the path starts at the installation home ("!").
   */
  public boolean isSysHomeAbsolute() { return "!".equals(root); }

  /**
   * Return true if the path starts at the station home ("^").
   */
  public boolean isStationHomeAbsolute() { return "^".equals(root); }

  /**
   * Return true if the path starts at the user home ("~").
   */
  public boolean isUserHomeAbsolute() { return "~".equals(root); }

////////////////////////////////////////////////////////////////
// Merge
////////////////////////////////////////////////////////////////

  /**
   * Get this path followed by the given relative path text.
   */
  public FilePath merge(String child)
  {
    return merge(new FilePath(scheme, child));
  }

  /**
   * Get this path followed by the given one.  An absolute child
   * is returned as it is; the names of a relative one are
   * appended, where ".." goes back one name.
   */
  public FilePath merge(FilePath child)
  {
    if (child.isAbsolute()) return child;
    List<String> list = new ArrayList<>(Arrays.asList(names));
    for (String name : child.names)
    {
      if (name.equals("..") && !list.isEmpty() && !list.get(list.size() - 1).equals(".."))
        list.remove(list.size() - 1);
      else if (!name.equals("."))
        list.add(name);
    }
    return new FilePath(scheme, root, authority, list.toArray(new String[0]));
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public boolean equals(Object obj)
  {
    if (!(obj instanceof FilePath)) return false;
    FilePath p = (FilePath)obj;
    return scheme.equals(p.scheme) && body.equals(p.body);
  }

  public int hashCode()
  {
    return scheme.hashCode() * 31 + body.hashCode();
  }

  public String toString()
  {
    return scheme + ":" + body;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final String ROOTS = "/!^~";

  private final String scheme;
  private final String body;
  private final String root;
  private final String authority;
  private final String[] names;
}
