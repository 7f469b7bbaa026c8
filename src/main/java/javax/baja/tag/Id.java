package javax.baja.tag;

/**
 * Id names a tag or a relation: a dictionary namespace and a
 * name, written "namespace:name", or the name alone when it
 * belongs to no dictionary.
 */
public final class Id
{
  /**
   * Make an id from its written form "namespace:name" or "name".
   */
  public static Id newId(String qname)
  {
    int colon = qname.indexOf(':');
    if (colon < 0) return new Id("", qname);
    return new Id(qname.substring(0, colon), qname.substring(colon + 1));
  }

  /**
   * Make an id from a namespace (may be empty) and a name.
   */
  public static Id newId(String namespace, String name)
  {
    return new Id(namespace == null ? "" : namespace, name);
  }

  private Id(String namespace, String name)
  {
    if (name == null || name.isEmpty()) throw new IllegalArgumentException("empty name");
    this.namespace = namespace;
    this.name = name;
  }

  /** The dictionary namespace, or "" if none. */
  public String getDictionary() { return namespace; }

  /** The name within the dictionary. */
  public String getName() { return name; }

  /** The written form "namespace:name", or the name alone. */
  public String getQName() { return namespace.isEmpty() ? name : namespace + ":" + name; }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof Id)) return false;
    Id x = (Id)obj;
    return namespace.equals(x.namespace) && name.equals(x.name);
  }

  public int hashCode() { return namespace.hashCode() * 31 + name.hashCode(); }

  public String toString() { return getQName(); }

  private final String namespace;
  private final String name;
}
