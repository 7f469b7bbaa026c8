package javax.baja.xml;

import java.util.ArrayList;

/**
 * XElem is one element of a parsed XML document: its name, its
 * attributes in document order, its child elements and its text.
 */
public class XElem
{
  XElem(String qname, int line)
  {
    this.qname = qname;
    this.line = line;
  }

////////////////////////////////////////////////////////////////
// Name
////////////////////////////////////////////////////////////////

  /**
   * Name without any namespace prefix.
   */
  public String name()
  {
    int colon = qname.indexOf(':');
    return colon < 0 ? qname : qname.substring(colon + 1);
  }

  /**
   * Name as written, with any namespace prefix.
   */
  public String qname()
  {
    return qname;
  }

  /**
   * Line of the start tag in the source, or 0 if unknown.
   */
  public int line()
  {
    return line;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Number of attributes.
   */
  public int attrSize()
  {
    return attrs.size() / 2;
  }

  /**
   * Name of the attribute at the index.
   */
  public String attrName(int index)
  {
    return attrs.get(index * 2);
  }

  /**
   * Value of the attribute at the index.
   */
  public String attrValue(int index)
  {
    return attrs.get(index * 2 + 1);
  }

  /**
   * Value of the named attribute.
   *
   * @throws XException if the element has no such attribute
   */
  public String get(String name)
  {
    String value = get(name, null);
    if (value == null)
      throw new XException("Missing attribute '" + name + "' on <" + qname + ">", this);
    return value;
  }

  /**
   * Value of the named attribute, or def if the element has none.
   */
  public String get(String name, String def)
  {
    for (int i = 0; i < attrs.size(); i += 2)
      if (attrs.get(i).equals(name)) return attrs.get(i + 1);
    return def;
  }

////////////////////////////////////////////////////////////////
// Content
////////////////////////////////////////////////////////////////

  /**
   * All child elements in document order.
   */
  public XElem[] elems()
  {
    return elems.toArray(new XElem[elems.size()]);
  }

  /**
   * Child elements with the given name, in document order.
   */
  public XElem[] elems(String name)
  {
    ArrayList<XElem> acc = new ArrayList<>();
    for (XElem e : elems)
      if (e.name().equals(name)) acc.add(e);
    return acc.toArray(new XElem[acc.size()]);
  }

  /**
   * First child element with the given name, or null if none.
   */
  public XElem elem(String name)
  {
    for (XElem e : elems)
      if (e.name().equals(name)) return e;
    return null;
  }

  /**
   * Character data directly inside this element, untrimmed.
   */
  public String string()
  {
    return text.toString();
  }

  /**
   * Remove the child element, if it is a child of this element.
   */
  public void removeContent(XElem child)
  {
    elems.remove(child);
  }

  void addAttr(String name, String value)
  {
    attrs.add(name);
    attrs.add(value);
  }

  void addElem(XElem child)
  {
    elems.add(child);
  }

  void addText(char[] ch, int start, int length)
  {
    text.append(ch, start, length);
  }

  private final String qname;
  private final int line;
  private final ArrayList<String> attrs = new ArrayList<>(4);
  private final ArrayList<XElem> elems = new ArrayList<>(4);
  private final StringBuilder text = new StringBuilder();
}
